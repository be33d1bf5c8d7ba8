package com.selnebex.ooa;

import java.io.File;

/**
 *<p>
 * Thrown if a deployment environment is not compatible with
 * this version of the application.
 *</p>
 */
public class OwOAIncompatibleAfrescoException extends OwOAException
{
    private static final long serialVersionUID = 1L;

    public OwOAIncompatibleAfrescoException(File alfrescoPath_p)
    {
        super(OwOAText.text(OwOAText.incompatibleAlfresco, alfrescoPath_p.getAbsolutePath()));
    }

}
