package com.selnebex.ow.server.ecmimpl.cmis;

import com.selnebex.ow.server.ecm.OwPrivilege;
import com.selnebex.ow.server.ecm.OwResource;
import com.selnebex.ow.server.ecm.OwUserInfo;
import com.selnebex.ow.server.ecmimpl.cmis.alfresco.OwCMISALExtensionLibrary;
import com.selnebex.ow.server.ecmimpl.cmis.extension.OwCMISExtensionLibrary;
import com.selnebex.ow.server.ecmimpl.cmis.log.OwLog;
import com.selnebex.ow.server.ecmimpl.cmis.objectclasses.OwCMISObjectClassFactory;
import com.selnebex.ow.server.ecmimpl.cmis.permissions.OwCMISPrivilege;
import com.selnebex.ow.server.exceptions.OwException;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;
import org.oasis_open.docs.ns.cmis.core._200908.CmisACLCapabilityType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPermissionDefinition;
import org.oasis_open.docs.ns.cmis.core._200908.CmisRepositoryCapabilitiesType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisRepositoryInfoType;
import org.oasis_open.docs.ns.cmis.messaging._200908.CmisRepositoryEntryType;

/**
 *<p>
 * CMIS repository based {@link OwResource}.
 *</p>
 */
public class OwCMISResource implements OwResource
{
    private static Logger LOG = OwLog.getLogger(OwCMISResource.class);

    private CmisRepositoryEntryType repositoryEntry;
    private CmisRepositoryInfoType repositoryInfo;
    private OwCMISObjectModel objectModel;
    private OwCMISConnection cmisConnection;
    private OwCMISObjectClassFactory objectClassFactory;
    private OwCMISExtensionLibrary extensionLibrary;

    public OwCMISResource(CmisRepositoryEntryType repositoryEntryType_p, CmisRepositoryInfoType repositoryInfo_p, OwCMISConnection cmisConnection_p, OwCMISObjectClassFactory objectClassFactory_p) throws OwException
    {
        this.repositoryEntry = repositoryEntryType_p;
        this.repositoryInfo = repositoryInfo_p;
        this.cmisConnection = cmisConnection_p;
        this.objectClassFactory = objectClassFactory_p;
        // Whether extensions exist is decided once, from the repository info at construction.
        // repositoryInfo must be non-null here.
        this.extensionLibrary = createExtensionLibrary(repositoryInfo);
    }

    /**
     * Returns the adapter active connection
     * @return {@link OwCMISConnection}
     */
    public OwCMISConnection getConnection()
    {
        return this.cmisConnection;
    }

    /**
     * @return {@link OwCMISObjectModel} to be used as a metadata provider by logical objects of this resource.
     * @throws OwException
     */
    public synchronized OwCMISObjectModel getObjectModel() throws OwException
    {
        // Created lazily under this object's lock, so the model is built once per resource.
        // Subclasses change the model type through createResourceObjectModel().
        if (this.objectModel == null)
        {
            this.objectModel = createResourceObjectModel();
        }

        return this.objectModel;
    }

    /**
     * (overridable)
     * Create a resource object model instance for object management.
     * <p>Called once by {@link #getObjectModel()}</p>
     * @return a new {@link OwCMISObjectModel} instance.
     * @throws OwException
     */
    protected OwCMISObjectModel createResourceObjectModel() throws OwException
    {
        return new OwCMISResourceObjectModel(this, this.objectClassFactory);
    }

    /* (non-Javadoc)
     * @see com.selnebex.ow.server.ecm.OwResource#getDescription(java.util.Locale)
     */
    public String getDescription(Locale locale_p)
    {
        try
        {
            return getRepositoryInfo().getRepositoryDescription();
        }
        catch (OwException owEx)
        {
            // Failures degrade to an empty description instead of propagating to the caller.
            LOG.warn("Can not request the repository service port", owEx);
            return "";
        }
    }

    /* (non-Javadoc)
     * @see com.selnebex.ow.server.ecm.OwResource#getDisplayName(java.util.Locale)
     */
    public String getDisplayName(Locale locale_p)
    {
        return repositoryEntry.getRepositoryName();
    }

    /* (non-Javadoc)
     * @see com.selnebex.ow.server.ecm.OwResource#getID()
     */
    @Override
    public String getID() throws OwException
    {

        return repositoryEntry.getRepositoryId();
    }

    /**
     * The repository info object.
     * @return repository info
     * @throws OwException
     */
    public synchronized CmisRepositoryInfoType getRepositoryInfo() throws OwException
    {
        // Always the info passed to the constructor; it is never fetched again.
        return this.repositoryInfo;
    }

    /**
     * Returns a representation of the eCM specific supported CMIS version. 
     */
    public String getSupportedCMISVersion() throws OwException
    {
        return getRepositoryInfo().getCmisVersionSupported();
    }

    /**
     * Returns a representation of the eCM specific vendor information's for
     * the repository vendor. 
     */

    public String getCMISVendor() throws OwException
    {
        return getRepositoryInfo().getVendorName();
    }

    /**
     * Returns the product version of the repository. 
     */

    public String getVendorProductVersion() throws OwException
    {
        return getRepositoryInfo().getProductVersion();
    }

    /**
     * Returns a representation of the CMIS specific capabilities 
     */
    public CmisRepositoryCapabilitiesType getCMISCapabilities() throws OwException
    {
        return getRepositoryInfo().getCapabilities();
    }

    /**
     * Returns a representation of the CMIS specific rootFolder 
     */
    public String getRepsitoryRootFolderId() throws OwException
    {
        return getRepositoryInfo().getRootFolderId();
    }

    /**
     * Try resolving the {@link OwCMISExtensionLibrary} provider for this resource.
     * Only Alfresco repositories of version 3.4 or later get an extension library.
     * @param info_p
     * @return {@link OwCMISExtensionLibrary} or <code>null</code> if the repository is not extensible
     */
    protected OwCMISExtensionLibrary createExtensionLibrary(CmisRepositoryInfoType info_p)
    {
        String productName = info_p.getProductName();
        String productVersion = info_p.getProductVersion();
        LOG.debug("OwCMISResource.createExtensionLibrary : resource info " + productName + " " + productVersion);

        // The name match is case-sensitive. The version needs at least major.minor segments.
        if (productName != null && productName.contains("Alfresco") && productVersion != null)
        {

            // Examples: "3.4.0" and "4.0" qualify; "3.3" does not. A single segment such as "3"
            // yields no library. A non-numeric first or second segment ("3.4d") hits the
            // NumberFormatException path and also yields no library.
            String[] versionSplit = productVersion.split("\\.");
            if (versionSplit.length > 1)
            {
                //first group is most valuable
                try
                {
                    int alVersionNumber = Integer.parseInt(versionSplit[0]);
                    int alMinorNumber = Integer.parseInt(versionSplit[1]);
                    if (alVersionNumber > 3 || (alVersionNumber == 3 && alMinorNumber >= 4))
                    {
                        LOG.debug("OwCMISResource.createExtensionLibrary : detected extensible Alfresco repository");
                        return new OwCMISALExtensionLibrary();
                    }
                }
                catch (NumberFormatException nfexc)
                {
                    LOG.debug("Unsupported Alfresco version string : " + productVersion, nfexc);
                }
            }
        }
        LOG.debug("OwCMISResource.createExtensionLibrary : unextensible repository - null extension library");
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.selnebex.ow.server.ecm.OwResource#getExtension(java.lang.String, java.lang.Class, java.lang.Object)
     */
    public <E> E getExtension(String extensionId_p, Class<E> extensionInterface_p, Object nullExtensionResult_p)
    {
        // No library, or no extension for this id, leaves extension null. The proxy then answers
        // every call with the null-extension result.
        E extension = null;
        if (extensionLibrary != null)
        {
            extension = extensionLibrary.getExtension(extensionId_p, extensionInterface_p);
        }

        // A proxy is always returned, never null, so callers need no presence check.
        // extensionInterface_p must be an interface, as Proxy requires.
        return (E) Proxy.newProxyInstance(extensionInterface_p.getClassLoader(), new Class[] { extensionInterface_p }, new OwCMISExtensionPoint(extensionId_p, extensionInterface_p, extension, nullExtensionResult_p));
    }

    /*
     * (non-Javadoc)
     * @see com.selnebex.ow.server.ecm.OwResource#getAvailablePrivileges()
     */
    public Map<String, OwPrivilege> getAvailablePrivileges()
    {
        CmisACLCapabilityType aclCapability = this.repositoryInfo.getAclCapability();
        List<CmisPermissionDefinition> permissionDefinitions = aclCapability.getPermissions();

        // Keyed by privilege name. Definitions sharing a name overwrite each other, and the last
        // one wins.
        Map<String, OwPrivilege> privileges = new HashMap<String, OwPrivilege>();

        for (CmisPermissionDefinition permissionDefinition : permissionDefinitions)
        {
            OwCMISPrivilege privilege = new OwCMISPrivilege(permissionDefinition);
            privileges.put(privilege.getName(), privilege);
        }

        return privileges;
    }

    /*
     * (non-Javadoc)
     * @see com.selnebex.ow.server.ecm.OwResource#getAvailablePrivileges(com.selnebex.ow.server.ecm.OwUserInfo)
     */
    public Map<String, OwPrivilege> getAvailablePrivileges(OwUserInfo principal_p)
    {
        // The principal is ignored; every user sees the repository's full privilege set.
        return getAvailablePrivileges();
    }
}
