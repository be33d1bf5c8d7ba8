/*
 * Command-line installer that applies install descriptors to an Alfresco folder and rolls back on
 * failure. main parses flag/value pairs and calls install, which picks the first entry in
 * installers whose matchesAlfresco accepts a locator built from the folder, CMIS URL and
 * credentials. For each descriptor, install refuses to go on if its trace folder already exists;
 * otherwise it creates that folder, copies the descriptor XML into it and runs the descriptor's
 * actions in order. While each action runs, a file appender writes the shared logger's output into
 * that action's trace folder. If an action fails, every action started so far is undone newest
 * first, their trace folders and the descriptor's trace folder are deleted, and the error is
 * rethrown.
 */
package com.selnebex.ooa;

import com.selnebex.ooa.ace.OwOpenAirComunity32xInstaller;
import com.selnebex.ooa.ace.OwOpenAirComunity34xInstaller;
import com.selnebex.ooa.ace.OwOpenAirComunity40xInstaller;
import com.selnebex.ooa.ace.OwOpenAirComunity41xInstaller;
import com.selnebex.ooa.ace.OwOpenAirComunity42xInstaller;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * Main application class.
 */
public class OwOpenAir implements OwActionObserver
{
    /*
     *  The OpenAir application logger
     */
    private static final Logger logger = Logger.getLogger("OwOpenAir");

    /**
     * Set only by the -lm flag in main and read only by printUsage, where it selects the usage
     * text built around libClient.
     */
    private static boolean libMode = false;

    /**
     * Client script name shown in lib-mode usage text; it stays "#" unless -lm supplies a value.
     */
    private static String libClient = "#";

    private static final String LIB_MODE_ARG_NAME = "-lm";

    private static final String ALFRESCO_PATH_ARG_NAME = "-ap";

    private static final String ALFRESCO_CMIS_WS_PORT_ARG_NAME = "-cp";

    private static final String ALFRESCO_USER_ARG_NAME = "-u";

    private static final String ALFRESCO_PASSWORD_ARG_NAME = "-p";

    private static final String INSTALL_PATH_ARG_NAME = "-i";

    /**
     * Order matters: install uses the first installer whose matchesAlfresco returns true, so when
     * several would match, the earliest entry wins.
     */
    private static final OwOpenAirInstaller[] installers = new OwOpenAirInstaller[] {
    new OwOpenAirComunity32xInstaller(), new OwOpenAirComunity34xInstaller(), new OwOpenAirComunity40xInstaller(), new OwOpenAirComunity41xInstaller(),
            new OwOpenAirComunity42xInstaller() };

    /**
     * Receives the log callbacks that actions make through this observer and forwards them to the
     * shared logger.
     */
    private OwOpenAirLogAdapter logAdpter = new OwOpenAirLogAdapter(logger);

    /**
     * begin, log, step and end are the observer callbacks; install passes this object to every
     * action it runs, so their output lands in the per-action trace log attached at that time.
     */
    public void begin(OwInstallAction instanllAction_p)
    {
        logger.info(OwOAText.text(OwOAText.starting) + " " + instanllAction_p.toString());
    }

    public void log(String logMode_p, String message_p, Throwable throwable_p)
    {
        logAdpter.actionLog(logMode_p, message_p, throwable_p);
    }

    /**
     * A call with stepNumber_p 2 and stepCount_p 5 logs "@ step 2/5".
     */
    public void step(OwInstallAction instanllAction_p, int stepNumber_p, int stepCount_p)
    {
        logger.info("\t@ step " + stepNumber_p + "/" + stepCount_p);
    }

    public void end(OwInstallAction instanllAction_p)
    {
        logger.info(OwOAText.text(OwOAText.stopping) + " " + instanllAction_p.toString());
    }

    /**
     * main install method 
     * @param openAirDescriptorPaths_p
     * @param alfrescoPath_p
     * @param mainServiceURL_p
     * @param cmisUser_p
     * @param cmisPassword_p
     * @throws Throwable
     */
    public void install(File[] openAirDescriptorPaths_p, File alfrescoPath_p, String mainServiceURL_p, String cmisUser_p, String cmisPassword_p) throws Throwable
    {
        // Remains null if no installer accepts the locator, which leads to the incompatibility
        // exception below.
        OwOpenAirInstaller installer = null;

        // The locator is shared by installer matching, action creation and every trace-folder
        // lookup, so all paths resolve under the same Alfresco folder.
        OwOpenAirAlfrescoLocator locator = new OwOpenAirAlfrescoLocator(alfrescoPath_p, mainServiceURL_p, cmisUser_p, cmisPassword_p);

        for (int i = 0; i < installers.length; i++)
        {
            if (installers[i].matchesAlfresco(locator))
            {
                installer = installers[i];
                break;
            }
        }

        if (installer == null)
        {
            throw new OwOAIncompatibleAfrescoException(alfrescoPath_p);
        }

        logger.info(OwOAText.text(OwOAText.starting) + " " + installer.getInstallerDescription());

        try
        {
            for (int i = 0; i < openAirDescriptorPaths_p.length; i++)
            {
                logger.info(OwOAText.text(OwOAText.processingFile, openAirDescriptorPaths_p[i].getAbsolutePath()));

                OwOpenAirInstall openAirInstall = new OwOpenAirInstall(openAirDescriptorPaths_p[i]);
                // Resolves to the oat folder under the Alfresco folder plus the descriptor name;
                // its existence marks a descriptor already installed.
                File installTrace = locator.findTraceFolder(openAirInstall.getDescriptor());

                if (installTrace.exists())
                {
                    // Thrown before any action of this descriptor runs, but descriptors processed
                    // earlier in the array stay installed, since this point is outside the
                    // rollback block.
                    throw new OwOAAlreadyInstalledException(openAirInstall.getDescriptor(), alfrescoPath_p);
                }
                else
                {
                    // mkdirs also creates the oat parent folder on a first install.
                    installTrace.mkdirs();
                    OwOAFileUtil.copy(openAirInstall.getDescriptorXMLFile(), installTrace);
                }

                // The installer turns the descriptor into an ordered action list; elements are
                // cast to OwInstallAction below.
                List actions = openAirInstall.createInstallActions(installer, locator);

                Stack<OwInstallAction> actionStack = new Stack<OwInstallAction>();

                Iterator actionIterator = actions.iterator();
                while (actionIterator.hasNext())
                {
                    OwInstallAction action = (OwInstallAction) actionIterator.next();

                    File actionTrace = locator.findTraceFolder(action.getDescriptor());
                    Layout traceLogLayout = new PatternLayout("%d{ISO8601} [%t] %-5p %c [%x] {%C{2}.%M} - %m%n");
                    // A new appender per action on the shared static logger, so everything logged
                    // while this action runs goes to workdesk_hr_installer.log in that action's
                    // trace folder.
                    Appender traceLogAppender = new FileAppender(traceLogLayout, new File(actionTrace, "workdesk_hr_installer.log").getAbsolutePath());

                    logger.addAppender(traceLogAppender);

                    try
                    {
                        // Pushed before run so that a failing action is undone together with all
                        // earlier ones.
                        actionStack.push(action);
                        action.run(this, openAirInstall.getDataContext());
                    }
                    catch (Throwable t)
                    {
                        // Detached before rollback so that rollback messages do not go to the
                        // failing action's log file, whose folder is about to be deleted; the
                        // finally block repeats the close and remove.
                        traceLogAppender.close();
                        logger.removeAppender(traceLogAppender);

                        logger.fatal(OwOAText.text(OwOAText.actionFatalError, action.toString()), t);

                        // roll back every action started so far, newest first
                        while (!actionStack.isEmpty())
                        {
                            OwInstallAction stackedAction = actionStack.pop();
                            // Each undo receives the throwable that caused the rollback.
                            stackedAction.undo(this, t);

                            // An action's trace folder is removed only after its undo has run.
                            File stackedActionTrace = locator.findTraceFolder(stackedAction.getDescriptor());

                            logger.fatal(OwOAText.text(OwOAText.deleting, stackedActionTrace.getAbsolutePath()));
                            if (!OwOAFileUtil.delete(stackedActionTrace))
                            {
                                logger.fatal(OwOAText.text(OwOAText.errorOnDelete, stackedActionTrace.getAbsolutePath()));
                            }
                        }

                        // Removing the descriptor's trace folder last lets a later run pass the
                        // already-installed check above.
                        if (!OwOAFileUtil.delete(installTrace))
                        {
                            logger.fatal(OwOAText.text(OwOAText.errorOnDelete, installTrace.getAbsolutePath()));
                        }
                        // Rethrown to the outer handler, which decides whether it is wrapped.
                        throw t;
                    }
                    finally
                    {
                        // Runs after every action, successful or not, so each appender is attached
                        // only while its own action runs.
                        traceLogAppender.close();
                        logger.removeAppender(traceLogAppender);
                    }
                }
            }

            // Reached only when every action of every descriptor has run without throwing.
            logger.info(OwOAText.text(OwOAText.successfullyRan) + " " + installer.getInstallerDescription());

        }
        catch (OwOAException e)
        {
            // OwOAException subtypes propagate unchanged, so callers see the specific installer
            // error.
            throw e;
        }
        catch (Exception e)
        {
            // Any other Exception is wrapped in OwOAInstallError; a Throwable that is not an
            // Exception passes through neither catch and propagates as is.
            throw new OwOAInstallError(e);
        }

    }

    private static void printUsage()
    {
        // The OS is detected by substring match on the upper-cased os.name; any OS that is neither
        // Windows nor Linux gets a not-available message instead of usage.
        String osName = System.getProperty("os.name").toUpperCase();
        boolean win = osName.contains("WINDOWS");
        boolean lin = osName.contains("LINUX");

        // Lib-mode text drops the -i and -lm flags and names the client script in place of oa.bat.
        if (libMode)
        {
            String usage = null, example = null;
            if (win)
            {
                usage = "\t" + libClient + " " + ALFRESCO_PATH_ARG_NAME + " <alfresco_path> " + ALFRESCO_USER_ARG_NAME + " <alfresco_user_name> "
                        + ALFRESCO_PASSWORD_ARG_NAME + " <alfresco_password> " + "[" + ALFRESCO_CMIS_WS_PORT_ARG_NAME + " <alfresco_cmis_ws_port>" + "]";
                example = "\t" + libClient + " " + ALFRESCO_PATH_ARG_NAME + " C:\\Alfresco " + ALFRESCO_USER_ARG_NAME + " admin " + ALFRESCO_PASSWORD_ARG_NAME
                        + " admin ";
            }
            else if (lin)
            {
                usage = "\t" + libClient + " " + ALFRESCO_PATH_ARG_NAME + " <alfresco_path> " + ALFRESCO_USER_ARG_NAME + " <alfresco_user_name> "
                        + ALFRESCO_PASSWORD_ARG_NAME + " <alfresco_password> " + "[" + ALFRESCO_CMIS_WS_PORT_ARG_NAME + " <alfresco_cmis_ws_port>" + "]";
                example = "\tsudo " + libClient + " " + ALFRESCO_PATH_ARG_NAME + " /opt/alfresco " + ALFRESCO_USER_ARG_NAME + " admin "
                        + ALFRESCO_PASSWORD_ARG_NAME + " admin ";
            }
            else
            {
                usage = example = "Not avaliable for this OS " + osName + ".";
            }

            System.out.println("Usage\t:");
            System.out.println(usage);
            System.out.println("Example\t:");
            System.out.println(example);
        }
        else
        {
            String usage = null, example = null;
            if (win)
            {
                usage = "\toa.bat " + INSTALL_PATH_ARG_NAME + " <install_path> " + ALFRESCO_PATH_ARG_NAME + " <alfresco_path> " + ALFRESCO_USER_ARG_NAME + " <alfresco_user_name> "
                        + ALFRESCO_PASSWORD_ARG_NAME + " <alfresco_password> " + "[" + LIB_MODE_ARG_NAME + " <client_script_name>" + "] " + "[" + ALFRESCO_CMIS_WS_PORT_ARG_NAME
                        + " <alfresco_cmis_ws_port>" + "]";
                example = "\toa.bat " + INSTALL_PATH_ARG_NAME + " D:\\Installs\\hr-install " + ALFRESCO_PATH_ARG_NAME + " C:\\Alfresco " + ALFRESCO_USER_ARG_NAME + " admin "
                        + ALFRESCO_PASSWORD_ARG_NAME + " admin " + "";
            }
            else if (lin)
            {
                usage = "\toa.bat " + INSTALL_PATH_ARG_NAME + " <install_path> " + ALFRESCO_PATH_ARG_NAME + " <alfresco_path> " + ALFRESCO_USER_ARG_NAME + " <alfresco_user_name> "
                        + ALFRESCO_PASSWORD_ARG_NAME + " <alfresco_password> " + "[" + LIB_MODE_ARG_NAME + " <client_script_name>" + "] " + "[" + ALFRESCO_CMIS_WS_PORT_ARG_NAME
                        + " <alfresco_cmis_ws_port>" + "]";
                example = "\tsudo oa.bat " + INSTALL_PATH_ARG_NAME + " ~/install-samples/workdesk-hr " + ALFRESCO_PATH_ARG_NAME + " C:\\Alfresco " + ALFRESCO_USER_ARG_NAME
                        + " admin " + ALFRESCO_PASSWORD_ARG_NAME + " admin " + "";
            }
            else
            {
                usage = example = "Not avaliable for this OS " + osName + ".";
            }

            System.out.println("Usage\t:");
            System.out.println(usage);
            System.out.println("Example\t:");
            System.out.println(example);
        }
    }

    private static void exitWithUsage()
    {
        printUsage();

        // Exits with status 1 so calling scripts can detect bad arguments.
        System.exit(1);
    }

    /**
     * @param args_p
     * @throws Throwable 
     */
    public static void main(String[] args_p) throws Throwable
    {
        String alferscoPath = null;
        String alfrescoUser = null;
        String alfrescoPassword = null;
        String installPath = null;
        // Used when -cp is absent, giving a service URL on port 8080.
        String cmisWSPort = "8080";

        // With fewer than two arguments, parsing is skipped and the null checks below report the
        // missing Alfresco path.
        if (args_p.length >= 2)
        {
            try
            {
                // Reads arguments in pairs, stepping by two: a flag at an even index and its value
                // right after. For "-ap C:\Alfresco -u admin -p admin -i D:\x", indices 0, 2, 4
                // and 6 are matched as flags. A lone trailing argument is never read, unknown
                // flags are skipped, and a repeated flag keeps its last value.
                for (int i = 0; i < args_p.length - 1; i++, i++)
                {
                    if (args_p[i].equals(ALFRESCO_PATH_ARG_NAME))
                    {
                        alferscoPath = args_p[i + 1];
                    }

                    if (args_p[i].equals(ALFRESCO_USER_ARG_NAME))
                    {
                        alfrescoUser = args_p[i + 1];
                    }

                    if (args_p[i].equals(ALFRESCO_PASSWORD_ARG_NAME))
                    {
                        alfrescoPassword = args_p[i + 1];
                    }

                    if (args_p[i].equals(INSTALL_PATH_ARG_NAME))
                    {
                        installPath = args_p[i + 1];
                    }

                    if (args_p[i].equals(LIB_MODE_ARG_NAME))
                    {
                        libMode = true;
                        libClient = args_p[i + 1];
                    }

                    if (args_p[i].equals(ALFRESCO_CMIS_WS_PORT_ARG_NAME))
                    {
                        cmisWSPort = args_p[i + 1];
                    }
                }

            }
            catch (IndexOutOfBoundsException e)
            {
                System.err.println("Invalid arguments!");
                exitWithUsage();
            }
        }

        // The checks run in this order, and each failure exits, so a later check runs only if the
        // earlier ones passed.
        if (alferscoPath == null)
        {
            System.err.println("No Alfresco path argument found!");
            exitWithUsage();
        }

        if (installPath == null)
        {
            System.err.println("No install path argument found!");
            exitWithUsage();
        }

        if (alfrescoUser == null || alfrescoPassword == null)
        {
            System.err.println("No Alfresco credentials arguments found!");
            exitWithUsage();
        }

        File alfrescoDir = new File(alferscoPath);
        // Rejects a missing path or a path that is a plain file before any installer matching is
        // tried.
        if (!alfrescoDir.exists() || !alfrescoDir.isDirectory())
        {
            System.err.println("Invalid Alfresco path " + alferscoPath);
            exitWithUsage();
        }

        String simpleServiceURL = "http://localhost:" + cmisWSPort + "/alfresco/cmis";

        OwOpenAir openAir = new OwOpenAir();

        // The command line always supplies exactly one descriptor path, although install accepts
        // an array.
        openAir.install(new File[] { new File(installPath) }, alfrescoDir, simpleServiceURL, alfrescoUser, alfrescoPassword);
    }
}
