package com.selnebex.ooa;

/**
 *<p>
 * An uninstall execution step: reverts an install action on an Alfresco deployment.
 *</p>
 * @see OwOpenAirInstaller#createUninstallAction(OwOpenAirAlfrescoLocator, com.selnebex.ooa.descriptor.OwActionDescriptor)
 */
public interface OwUninstallAction
{
}
