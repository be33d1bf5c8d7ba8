/*
 * Install action without parameters that only registers with its install descriptor and traces as
 * "Start_Alfresco".
 */
package com.selnebex.ooa.descriptor;

public class OwStartAlfrescoDescriptor extends OwActionDescriptor {

	public OwStartAlfrescoDescriptor(OwOpenAirInstallDescriptor openAirDescriptor_p) {
		super(openAirDescriptor_p);
	}

	@Override
	public String getUniqueTraceName() {
		return "Start_Alfresco";
	}

	public String toString() {
		return "[Start Alfresco install action]";
	}
}
