package com.selnebex.ooa;

import com.selnebex.ooa.descriptor.OwOpenAirInstallDescriptor;

import java.io.File;

/**
 *<p>
 * Already installed feature exception.
 * Thrown when an installable feature is already installed on a specific Alfresco deployment.
 *</p>
 */
public class OwOAAlreadyInstalledException extends OwOAInstallAbortedException
{
    private static final long serialVersionUID = 1L;

    public OwOAAlreadyInstalledException(OwOpenAirInstallDescriptor openAirInstallDescriptor_p, File alfrescoPath_p)
    {
        super(OwOAText.text(OwOAText.alreadyInstalledError, openAirInstallDescriptor_p.toString(), alfrescoPath_p.getAbsolutePath()));
    }
}
