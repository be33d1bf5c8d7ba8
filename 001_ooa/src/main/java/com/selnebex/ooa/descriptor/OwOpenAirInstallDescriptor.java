package com.selnebex.ooa.descriptor;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class OwOpenAirInstallDescriptor {
	private String name;
	private File descriptorBaseDir;
	private List<OwActionDescriptor> actionDescriptors = new LinkedList<OwActionDescriptor>();

	public OwOpenAirInstallDescriptor(String name_p, File descriptorBaseDir_p) {
		this.name = name_p;
		descriptorBaseDir = descriptorBaseDir_p;
	}

	public String getName() {
		return name;
	}

	/**
	 * This is the directory where the installation descriptor file resides.<br/>
	 * When relative paths are referred from the installation descriptor file (i.e. for custom actions) these are relative to this directory.
	 * 
	 * @return the directory where the installation descriptor file resides
	 */
	public File getDescriptorBaseDir() {
		return descriptorBaseDir;
	}

	public List<OwActionDescriptor> getActionDescriptors() {
		return actionDescriptors;
	}

	public int add(OwActionDescriptor actionDescriptor_p) {
		int index = actionDescriptors.size();
		actionDescriptors.add(actionDescriptor_p);
		return index;
	}

	public String toString() {
		return name;
	} 
}
