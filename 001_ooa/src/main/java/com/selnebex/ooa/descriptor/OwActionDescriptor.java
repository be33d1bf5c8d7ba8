/*
 * Base for install actions. Each action appends itself to its owning install descriptor's list
 * when it is constructed, and resolves file paths against that descriptor's base directory.
 */
package com.selnebex.ooa.descriptor;

import java.io.File;

public abstract class OwActionDescriptor {
	private OwOpenAirInstallDescriptor openAirDescriptor;
	//index in open air descriptor's list
	private int descriptorIndex;

	public OwActionDescriptor(OwOpenAirInstallDescriptor openAirDescriptor_p) {
		super();
		this.openAirDescriptor = openAirDescriptor_p;
		this.descriptorIndex = openAirDescriptor.add(this);
	}

	public OwOpenAirInstallDescriptor getOpenAirDescriptor() {
		return openAirDescriptor;
	}

	public File getDescriptorBaseDir() {
		return openAirDescriptor.getDescriptorBaseDir();
	}

	public File getDescriptorRelativeFile(String filePath_p) {
		return new File(getDescriptorBaseDir(), filePath_p);
	}

	public final String getIndexedTraceName() {
			// The stored index is zero-based, so a start action registered first yields
			// "1_Start_Alfresco".
			return (descriptorIndex + 1) + "_" + getUniqueTraceName();
	}

	/**
	 * @return a unique name for this Open Air descriptor's action descriptor
	 */
	public abstract String getUniqueTraceName();

}
