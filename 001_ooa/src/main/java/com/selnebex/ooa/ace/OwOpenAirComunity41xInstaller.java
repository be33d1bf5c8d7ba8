package com.selnebex.ooa.ace;

import com.selnebex.ooa.OwInstallAction;
import com.selnebex.ooa.OwOpenAirAlfrescoLocator;
import com.selnebex.ooa.descriptor.OwStartAlfrescoDescriptor;
import com.selnebex.ooa.descriptor.OwStopAlfrescoDescriptor;

import java.io.File;

import org.apache.log4j.Logger;

/**
 *<p>
 * OwOpenAirComunity41xInstaller installer.
 * Supports Alfresco Community Edition 4.1.x
 *</p>
 */
public class OwOpenAirComunity41xInstaller extends OwOpenAirComunity3xxInstaller
{
    /**
     *<p>
     * OwOpenAirComunity41xInstaller Logger
     *</p>
     */
    private static final Logger logger = Logger.getLogger("OwOpenAirComunity41xInstaller");

    /** batch file servicerun.bat */
    private static final String SERVICERUN_BAT = "servicerun.bat";

    /** relative path of servicerun.bat batch file */
    private static final String SERVICERUN_BAT_PATH = "/servicerun.bat";

    /** shell script alfresco.sh */
    private static final String ALFRESCO_SH = "alfresco.sh";

    /** relative path of alfresco.sh shell script */
    private static final String ALFRESCO_SH_PATH = "/alfresco.sh";

    public OwOpenAirComunity41xInstaller()
    {
        super();
    }

    public String getInstallerDescription()
    {
        return "Workdesk Human Resources application installer @ Alfresco Community Edition 4.1.x";
    }

    public boolean matchesAlfresco(OwOpenAirAlfrescoLocator alfrescoLocator_p)
    {
        return matchesAlfrescoVersion(alfrescoLocator_p, "4", "1", null, null);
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
            String startScriptPath = alfrescoDir.getAbsolutePath() + "/" + SERVICERUN_BAT;
            //arguments of servicerun.bat
            startScript = new OwBatchScript(SERVICERUN_BAT,alfrescoDir,startScriptPath,"START");
        }
        else if (isLinuxHostOS())
        {
            File alfrescoDir = alfrescoLocator_p.getAlfrescoInstallDir();
            String startScriptPath = alfrescoDir.getAbsolutePath() + "/" + ALFRESCO_SH;
            //arguments of alfresco.sh
            startScript = new OwBatchScript(ALFRESCO_SH,alfrescoDir,startScriptPath,"start");
        }
        else
        {
            throw new UnsupportedOperationException("Unsupported action for OS " + System.getProperty("os.name"));
        }
        return new OwStartAlfresco3xAction(startAlfrescoDescriptor_p, alfrescoLocator_p, startScript);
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
            String stopScriptPath = alfrescoDir.getAbsolutePath() + "/" + SERVICERUN_BAT;
            //arguments of servicerun.bat
            stopScript = new OwBatchScript(SERVICERUN_BAT,alfrescoDir,stopScriptPath,"STOP");
        }
        else if (isLinuxHostOS())
        {
            //stop the linux alfresco with the shell script
            File alfrescoDir = alfrescoLocator_p.getAlfrescoInstallDir();
            String stopScriptPath = alfrescoDir.getAbsolutePath() + "/" + ALFRESCO_SH;
            //arguments of alfresco.sh
            stopScript = new OwBatchScript(ALFRESCO_SH,alfrescoDir,stopScriptPath,"stop");
        }
        else
        {
            throw new UnsupportedOperationException("Unsupported action for OS " + System.getProperty("os.name"));
        }

        return new OwStopAlfresco3xAction(stopAlfrescoDescriptor_p, alfrescoLocator_p, stopScript);
    }

    @Override
    protected Logger getLogger()
    {
        return logger;
    }

}
