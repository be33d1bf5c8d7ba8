package com.selnebex.ooa;

import com.selnebex.ooa.cmis.OwCMISConnection;
import com.selnebex.ooa.cmis.OwCMISSimpleURLBuilder;
import com.selnebex.ooa.cmis.OwCMISURLBuilder;
import com.selnebex.ooa.descriptor.OwActionDescriptor;
import com.selnebex.ooa.descriptor.OwOpenAirInstallDescriptor;

import java.io.File;

/**
 * The Open Air installer Alfresco location.
 */
public class OwOpenAirAlfrescoLocator
{
    private static final String OPEN_AIR_TRACES_FOLDER = "oat";
    private File alfrescoInstallDir;
    private OwCMISURLBuilder alfrescoCMISURLBuilder = null;
    private String cmisUser;
    private String cmisPassword;

    public OwOpenAirAlfrescoLocator(File alfrescoInstallDir_p)
    {
        this(alfrescoInstallDir_p, "http://localhost:8080/alfresco/cmis/", "admin", "admin");
    }

    public OwOpenAirAlfrescoLocator(File alfrescoInstallDir_p, String simpleMainServiceURL_p, String cmisUser_p, String cmisPassword_p)
    {
        this(alfrescoInstallDir_p, new OwCMISSimpleURLBuilder(simpleMainServiceURL_p));

        cmisUser = cmisUser_p;
        cmisPassword = cmisPassword_p;
    }

    public OwOpenAirAlfrescoLocator(File alfrescoInstallDir_p, OwCMISURLBuilder alfrescoCMISURLBuilder_p)
    {
        alfrescoInstallDir = alfrescoInstallDir_p;
        alfrescoCMISURLBuilder = alfrescoCMISURLBuilder_p;
    }

    /**
     * @return Returns the cmisUser.
     */
    public String getCmisUser()
    {
        return cmisUser;
    }

    /**
     * @return Returns the cmisPassword.
     */
    public String getCmisPassword()
    {
        return cmisPassword;
    }

    /**
     * @return the Alfresco installation folder be able so install on to.
     */
    public File getAlfrescoInstallDir()
    {
        return alfrescoInstallDir;
    }

    /**
     * @return the Alfresco Open Air trace folder.
     */
    public File findTraceFolder()
    {
        return new File(alfrescoInstallDir, OPEN_AIR_TRACES_FOLDER);
    }

    /**
     * 
     * @param openAirDescriptor_p
     * @return the Alfresco Open Air trace folder corresponding to the given <code>openAirDescriptor_p</code>
     */
    public File findTraceFolder(OwOpenAirInstallDescriptor openAirDescriptor_p)
    {
        String name = openAirDescriptor_p.getName();

        return new File(findTraceFolder(), name);
    }

    /**
     * 
     * @param actionDescriptor_p
     * @return the Alfresco Open Air trace folder corresponding to the given <code>actionDescriptor_p</code>
     */
    public File findTraceFolder(OwActionDescriptor actionDescriptor_p)
    {
        String actionTraceName = actionDescriptor_p.getIndexedTraceName();
        File openAirFolder = findTraceFolder(actionDescriptor_p.getOpenAirDescriptor());

        return new File(openAirFolder, actionTraceName.replaceAll("\\.", "_"));
    }

    /**
     * @return the Alfresco CMIS - URL builder
     */
    public OwCMISURLBuilder getCMISURLBuilder()
    {
        return this.alfrescoCMISURLBuilder;
    }

    /**
     *
     * @return the Alfresco CMIS access connection
     */
    public OwCMISConnection newCMISConnection()
    {
        return new OwCMISConnection(cmisUser, cmisPassword, alfrescoCMISURLBuilder);
    }
}
