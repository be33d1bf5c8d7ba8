package com.selnebex.ooa;

import com.selnebex.ooa.descriptor.OwActionDescriptor;

/**
 *<p>
 * Version specific installer.
 * Tells whether it fits an Alfresco deployment and creates the {@link OwInstallAction}s
 * that process the action descriptors of an install package on it.
 *</p>
 */
public interface OwOpenAirInstaller
{
    /**
     * @param alfrescoLocator_p
     * @return <code>true</code> if this installer can install on the located Alfresco deployment
     */
    public abstract boolean matchesAlfresco(OwOpenAirAlfrescoLocator alfrescoLocator_p);

    /**
     * @return a description of this installer
     */
    public abstract String getInstallerDescription();

    /**
     * @param alfrescoLocator_p
     * @param actionDescription_p
     * @return the {@link OwInstallAction} that processes the given action descriptor
     * @throws Exception
     */
    public abstract OwInstallAction createInstallAction(OwOpenAirAlfrescoLocator alfrescoLocator_p, OwActionDescriptor actionDescription_p) throws Exception;

    /**
     * @param alfrescoLocator_p
     * @param actionDescription_p
     * @return the {@link OwUninstallAction} that reverts the given action descriptor
     * @throws OwOAException
     */
    public abstract OwUninstallAction createUninstallAction(OwOpenAirAlfrescoLocator alfrescoLocator_p, OwActionDescriptor actionDescription_p) throws OwOAException;
}
