package com.selnebex.ooa.ace;

import com.selnebex.ooa.OwInstallAction;
import com.selnebex.ooa.OwOpenAirAlfrescoLocator;
import com.selnebex.ooa.descriptor.OwStartAlfrescoDescriptor;
import com.selnebex.ooa.descriptor.OwStopAlfrescoDescriptor;

import java.io.File;

import org.apache.log4j.Logger;

/**
 *<p>
 * OwOpenAirComunity32xInstaller installer.
 * Supports Alfresco Community Edition 3.2.x & 3.3.x
 *</p>
 */
public class OwOpenAirComunity32xInstaller extends OwOpenAirComunity3xxInstaller
{
    /**
     *<p>
     * OwOpenAirComunity32xInstaller Logger
     *</p>
     */
    private static final Logger logger = Logger.getLogger("OwOpenAirComunity32xInstaller");

    /** batch file alfresco.bat*/
    private static final String ALFRESCO_BAT = "alfresco.bat";

    /** relative path of alfresco.bat batch file */
    private static final String ALFRESCO_BAT_PATH = "/alfresco.bat";

    public OwOpenAirComunity32xInstaller()
    {
        super();
    }

    public String getInstallerDescription()
    {
        return "Workdesk Human Resources application installer @ Alfresco Community Edition 3.2.x & 3.3.x";
    }

    public boolean matchesAlfresco(OwOpenAirAlfrescoLocator alfrescoLocator_p)
    {
        String[][] versions = new String[][] { { "3", "2", null, null }, { "3", "3", null, null } };
        return matchesAlfrescoVersion(alfrescoLocator_p, versions);
    }

    @Override
    protected Logger getLogger()
    {
        return logger;
    }

    /**
     * builds the startup {@link OwInstallAction}
     * @param alfrescoLocator_p
     * @param startAlfrescoDescriptor_p
     * @return {@link OwInstallAction}
     *
     */
    @Override
    protected OwInstallAction createAction(OwOpenAirAlfrescoLocator alfrescoLocator_p, OwStartAlfrescoDescriptor startAlfrescoDescriptor_p)
    {
        OwBatchScript startScript = null;
        if (isWindowsHostOS())
        {
            //start the windows alfresco with the batch file
            File alfrescoDir = alfrescoLocator_p.getAlfrescoInstallDir();
            String startScriptPath = alfrescoDir.getAbsolutePath() + "/" + ALFRESCO_BAT;
            //arguments of alfresco.bat
            startScript = new OwBatchScript(ALFRESCO_BAT,alfrescoDir,startScriptPath,"start","nouser");
            
            return new OwStartAlfresco3xAction(startAlfrescoDescriptor_p, alfrescoLocator_p, startScript);
        }
        else
        {
            throw new UnsupportedOperationException("Unsupported action for OS " + System.getProperty("os.name"));
        }
    }

    /**
     * builds the stop {@link OwInstallAction}
     * @param alfrescoLocator_p
     * @param stopAlfrescoDescriptor_p
     * @return {@link OwInstallAction}
     *
     */
    @Override
    protected OwInstallAction createAction(OwOpenAirAlfrescoLocator alfrescoLocator_p, OwStopAlfrescoDescriptor stopAlfrescoDescriptor_p)
    {
        OwBatchScript stopScript = null;
        if (isWindowsHostOS())
        {
            //stop the windows alfresco with the batch file
            File alfrescoDir = alfrescoLocator_p.getAlfrescoInstallDir();
            String stopScriptPath = alfrescoDir.getAbsolutePath() + "/" + ALFRESCO_BAT;
            //arguments of alfresco.bat
            stopScript = new OwBatchScript(ALFRESCO_BAT,alfrescoDir,stopScriptPath,"stop","nouser");
            
            return new OwStopAlfresco3xAction(stopAlfrescoDescriptor_p, alfrescoLocator_p, stopScript);
        }
        else
        {
            throw new UnsupportedOperationException("Unsupported action for OS " + System.getProperty("os.name"));
        }
    }

}
