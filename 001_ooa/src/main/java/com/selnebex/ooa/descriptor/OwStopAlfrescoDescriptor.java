/*
 * Install action without parameters that only registers with its install descriptor and traces as
 * "Stop_Alfresco".
 */
package com.selnebex.ooa.descriptor;

public class OwStopAlfrescoDescriptor extends OwActionDescriptor {

	public OwStopAlfrescoDescriptor(OwOpenAirInstallDescriptor openAirDescriptor_p) {
		super(openAirDescriptor_p);
	}

	@Override
	public String getUniqueTraceName() {
		return "Stop_Alfresco";
	}

	public String toString() {
		return "[Stop Alfresco install action]";
	}
}
