package com.selnebex.ow.validator;

import java.io.File;

/**
 * Creates the repositories of the plugin XSDs in one folder.
 */
public class OwPluginDescriptionRepositoryFactory {

	private File xsdFolder;

	/**
	 * @param xsdFolder folder laid out as &lt;version&gt;/&lt;plugin type&gt;/&lt;ClassName&gt;.xsd
	 */
	public OwPluginDescriptionRepositoryFactory(File xsdFolder) {
		this.xsdFolder = xsdFolder;
	}

	public OwPluginDescriptionRepository newRepository() {
		return new OwPluginDescriptionRepository(this.xsdFolder);
	}
}
