/*
 * Install action for a named import context. The name serves as a path relative to the install
 * descriptor's base directory and, with an "ic_" prefix, as the trace name.
 */
package com.selnebex.ooa.descriptor;

import java.io.File;

public class OwImportContextDescriptor extends OwActionDescriptor {
	private static final String UNIQUE_TRACE_PREFIX = "ic_";
	private String contextName;

	public OwImportContextDescriptor(OwOpenAirInstallDescriptor openAirDescriptor_p, String contextName_p) {
		super(openAirDescriptor_p);
		contextName = contextName_p;
	}

	public String getContextName() {
		return contextName;
	}

	public File getContextFile() {
		return getDescriptorRelativeFile(contextName);
	}

	public String toString() {
		return "[Import Context '" + contextName + "' install action]";
	}

	@Override
	public String getUniqueTraceName() {
		// A context "a.xml" at index 2 traces as "3_ic_a.xml".
		return UNIQUE_TRACE_PREFIX + contextName;
	}

}
