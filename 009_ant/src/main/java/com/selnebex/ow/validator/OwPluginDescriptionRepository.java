package com.selnebex.ow.validator;

import com.selnebex.ow.eclipseconf.data.OwcVersionImpl;

import java.io.File;

/**
 * Finds the XSD of a plugin in a folder laid out as &lt;version&gt;/&lt;plugin type&gt;/&lt;ClassName&gt;.xsd.
 */
public class OwPluginDescriptionRepository {

	private static final String EXTENSION = ".xsd";

	private File xsdFolder;

	OwPluginDescriptionRepository(File xsdFolder) {
		this.xsdFolder = xsdFolder;
	}

	/**
	 * Looks for the XSD of the plugin's version, then of the lower fixpacks of that release
	 * (e.g. 4.1.2, 4.1.1, 4.1.0), as the configuration editor does.
	 * @param plugin the plugin
	 * @return the plugin's description, or null if no XSD is found for it
	 */
	public OwXSDDescription getDescription(OwPlugin plugin) {
		if (null == plugin.getVersion()) {
			return null;
		}
		OwcVersionImpl version = new OwcVersionImpl(plugin.getVersion());
		while (true) {
			File typeFolder = new File(new File(this.xsdFolder, version.getVersion()), plugin.getType());
			File xsdFile = new File(typeFolder, plugin.getClassName() + EXTENSION);
			if (xsdFile.isFile()) {
				return new OwXSDDescription(xsdFile);
			}
			// a version without fixpack has no lower one
			if (version.getVersion().indexOf(OwcVersionImpl.SEPARATOR) < 0) {
				return null;
			}
			OwcVersionImpl lowerFixpack = version.getDecreasedFixpack();
			if (lowerFixpack.equals(version)) {
				return null;
			}
			version = lowerFixpack;
		}
	}
}
