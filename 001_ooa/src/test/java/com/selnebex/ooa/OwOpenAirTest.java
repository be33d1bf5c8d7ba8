/*
 * Tests the installer end to end by running OwOpenAir.main against a temporary copy of the stub
 * Alfresco home, set to listen on a free port. It also unit-tests the pieces the installer relies
 * on: message text, CMIS property lookup, data source counting, forked batch threads and batch
 * scripts. createHome builds the shared home once before all tests, and stopAlfresco runs the stop
 * script and deletes it afterwards. The home and port fields are therefore shared by every test,
 * and the install tests leave or check trace folders under oat in that home.
 */
package com.selnebex.ooa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selnebex.ooa.ace.OwAlfrescoBatchAction;
import com.selnebex.ooa.ace.OwBatchScript;
import com.selnebex.ooa.cmis.OwCMISConnection;
import com.selnebex.ooa.cmis.OwCMISPropertyNames;
import com.selnebex.ooa.data.OwData;
import com.selnebex.ooa.data.OwDataCollection;
import com.selnebex.ooa.data.OwDataContext;
import com.selnebex.ooa.data.OwExtension;
import com.selnebex.ooa.databatch.OwAddJob;
import com.selnebex.ooa.databatch.OwDataBatch;
import com.selnebex.ooa.databatch.OwDataJob;
import com.selnebex.ooa.databatch.OwDataVisitor;
import com.selnebex.ooa.databatch.OwSetPropertiesJob;
import com.selnebex.ooa.descriptor.OwActionDescriptor;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.datatype.DatatypeFactory;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.oasis_open.docs.ns.cmis.core._200908.CmisObjectType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertiesType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisProperty;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyString;
import org.oasis_open.docs.ns.cmis.core._200908.EnumIncludeRelationships;

/**
 * Installs packages with OwOpenAir into a copy of the Alfresco stand-in home (stubs/alfresco).
 */
public class OwOpenAirTest
{
    /**
     * Shared by all tests; set once in createHome and deleted in stopAlfresco.
     */
    private static File home;
    private static int port;
    /**
     * Read when the class loads; points at the example package that the install tests use.
     */
    private static File example = new File(System.getProperty("ooa.example"));

    @BeforeClass
    public static void createHome() throws IOException
    {
        // The stub home is copied so installs never change the stub files themselves.
        home = Files.createTempDirectory("alfresco-home").toFile();
        OwOAFileUtil.copy(new File(System.getProperty("ooa.stub.home")), home);
        // Copying may not keep the execute bit, and the installer runs this script.
        new File(home, "alfresco.sh").setExecutable(true);
        // Binding port 0 makes the system pick a free port; the socket is closed right away so the
        // stub can bind it later.
        try (ServerSocket socket = new ServerSocket(0))
        {
            port = socket.getLocalPort();
        }
        File settings = new File(home, "alfresco-stub.properties");
        String text = new String(Files.readAllBytes(settings.toPath()), StandardCharsets.UTF_8);
        // Rewrites every port=<digits> entry, e.g. port=8080 becomes port=53124 when 53124 was
        // picked.
        Files.write(settings.toPath(), text.replaceAll("port=\\d+", "port=" + port).getBytes(StandardCharsets.UTF_8));
    }

    @AfterClass
    public static void stopAlfresco() throws Exception
    {
        // Stops the stub server and waits for the script before deleting its home; output is
        // discarded so it cannot block the process.
        new ProcessBuilder(new File(home, "alfresco.sh").getPath(), "stop").redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
        OwOAFileUtil.delete(home);
    }

    private static void install(File packageFolder_p, File home_p) throws Throwable
    {
        // Runs the command line entry point with the package, the Alfresco home, admin credentials
        // and the picked port.
        OwOpenAir.main(new String[] { "-i", packageFolder_p.getPath(), "-ap", home_p.getPath(), "-u", "admin", "-p", "admin", "-cp", "" + port });
    }

    private static Map<String, List<?>> properties(CmisObjectType object_p) throws Exception
    {
        Map<String, List<?>> properties = new HashMap<String, List<?>>();
        for (CmisProperty property : object_p.getProperties().getProperty())
        {
            // Each CmisProperty subtype has its own typed getValue, so it is called reflectively
            // to get the value list whatever the subtype; a repeated definition id would overwrite
            // the earlier entry.
            properties.put(property.getPropertyDefinitionId(), (List<?>) property.getClass().getMethod("getValue").invoke(property));
        }
        return properties;
    }

    @Test
    public void installsPackageOnce() throws Throwable
    {
        install(example, home);

        File extension = new File(home, "tomcat/shared/classes/alfresco/extension");
        for (String file : new String[] { "hr-context.xml", "hrModel.xml" })
        {
            // The context and model files must arrive unchanged in the extension folder; the file
            // name is the assertion message.
            assertEquals(file, Files.readString(new File(example, file).toPath()), Files.readString(new File(extension, file).toPath()));
        }
        File trace = new File(home, "oat/hr-sample");
        assertTrue(new File(trace, "install.xml").isFile());
        // The trace folder is named after the package and must hold the descriptor and a non-empty
        // log from the data batch.
        assertTrue(new File(trace, "4_Data_Batch/workdesk_hr_installer.log").length() > 0);

        OwCMISConnection connection = new OwOpenAirAlfrescoLocator(home, "http://localhost:" + port + "/alfresco/cmis", "admin", "admin").newCMISConnection();
        // Uses the first repository the stub reports.
        String repositoryId = connection.getRepositoryServicePort().getRepositories(null).get(0).getRepositoryId();
        Map<String, Map<String, List<?>>> files = new HashMap<String, Map<String, List<?>>>();
        for (String name : new String[] { "anna", "ben", "carl" })
        {
            // The "*" filter requests all properties, so every asserted property is present in the
            // map.
            CmisObjectType object = connection.getObjectServicePort().getObjectByPath(repositoryId, "/HR/" + name + ".txt", "*", false, EnumIncludeRelationships.NONE, null, false, false, null);
            files.put(name, properties(object));
        }
        Map<String, List<?>> ben = files.get("ben");
        assertEquals("D:hr:employeeFile", ben.get("cmis:objectTypeId").get(0));
        assertEquals("E-1-ben", ben.get("hr:number").get(0));
        assertEquals(BigInteger.ONE, ben.get("hr:level").get(0));
        assertEquals(new BigDecimal("4200.50"), ben.get("hr:salary").get(0));
        assertEquals(Boolean.TRUE, ben.get("hr:active").get(0));
        assertEquals(DatatypeFactory.newInstance().newXMLGregorianCalendar("2012-03-01T09:30:00.000Z"), ben.get("hr:hired").get(0));
        // Whole value lists are compared, so the manager must be exactly anna's object id.
        assertEquals(files.get("anna").get("cmis:objectId"), ben.get("hr:manager"));
        assertEquals(files.get("anna").get("cmis:objectId"), files.get("carl").get("hr:manager"));
        assertEquals("E-0-anna", files.get("anna").get("hr:number").get(0));
        // Content stream lengths must equal the sizes of the package files that were uploaded.
        assertEquals(BigInteger.valueOf(new File(example, "content/anna.txt").length()), files.get("anna").get("cmis:contentStreamLength").get(0));
        assertEquals(BigInteger.valueOf(new File(example, "content/new-employee.txt").length()), files.get("carl").get("cmis:contentStreamLength").get(0));
        assertEquals("text/plain", files.get("carl").get("cmis:contentStreamMimeType").get(0));

        try
        {
            // Reinstalling the same package into the same home must be refused with
            // OwOAAlreadyInstalledException.
            install(example, home);
            fail("installed twice");
        }
        catch (OwOAAlreadyInstalledException e)
        {
            // The refused second install must leave the first install's trace in place.
            assertTrue(new File(trace, "install.xml").isFile());
        }
    }

    @Test
    public void failingActionRollsBack() throws Throwable
    {
        File broken = Files.createTempDirectory("broken").toFile();
        OwOAFileUtil.copy(new File(example, "hr-context.xml"), broken);
        OwOAFileUtil.copy(new File(example, "hrModel.xml"), broken);
        // The first import-context names a file the package holds, the second one does not, so the
        // second action fails after the first has run.
        Files.writeString(new File(broken, OwOpenAirInstall.DESCRIPTOR_XML).toPath(),
                "<install name='broken'><import-context context='hr-context.xml'/><import-context context='missing.xml'/></install>");

        // A one-element array lets the anonymous appender count, since it can only reach
        // effectively final locals.
        final int[] undone = new int[1];
        AppenderSkeleton undoLog = new AppenderSkeleton() {
            protected void append(LoggingEvent event_p)
            {
                // Only FATAL events carrying exactly the action fatal error text are counted.
                if (event_p.getLevel() == Level.FATAL && OwOAText.text(OwOAText.actionFatalError).equals(event_p.getMessage()))
                {
                    undone[0]++;
                }
            }

            public void close()
            {
            }

            public boolean requiresLayout()
            {
                return false;
            }
        };
        // Attached to the logger named OwOpenAir, where the installer's action log is expected.
        Logger.getLogger("OwOpenAir").addAppender(undoLog);
        try
        {
            install(broken, home);
            fail("no error");
        }
        catch (OwOAInstallError e)
        {
            // Both actions must be undone: the one that succeeded and the one that failed.
            assertEquals("both started actions undone", 2, undone[0]);
            // A failed install must leave no trace folder for the package.
            assertFalse(new File(home, "oat/broken").exists());
        }
        finally
        {
            // The appender is removed even on failure, so later tests are not counted.
            Logger.getLogger("OwOpenAir").removeAppender(undoLog);
            OwOAFileUtil.delete(broken);
        }
    }

    @Test(expected = OwOAIncompatibleAfrescoException.class)
    public void refusesUnknownAlfrescoVersion() throws Throwable
    {
        File oldHome = Files.createTempDirectory("alfresco-5").toFile();
        try
        {
            File version = new File(oldHome, "tomcat/webapps/alfresco/WEB-INF/classes/alfresco/version.properties");
            version.getParentFile().mkdirs();
            // Only the version file is written, so the home reports Alfresco 5.0, which must be
            // refused.
            Files.writeString(version.toPath(), "version.major=5\nversion.minor=0\n");
            install(example, oldHome);
        }
        finally
        {
            OwOAFileUtil.delete(oldHome);
        }
    }

    @Test
    public void argumentErrorsPrintUsageAndExit1() throws Exception
    {
        // Each argument set is paired with the error text at the same index in errors.
        String[][] argumentSets = { {}, { "-i", example.getPath(), "-ap", home.getPath() }, { "-i", example.getPath(), "-ap", "/no/such/folder", "-u", "a", "-p", "b" } };
        String[] errors = { "No Alfresco path argument found!", "No Alfresco credentials arguments found!", "Invalid Alfresco path /no/such/folder" };
        for (int i = 0; i < argumentSets.length; i++)
        {
            // main exits the JVM: run it in its own
            List<String> command = new ArrayList<String>(List.of(System.getProperty("java.home") + "/bin/java", "--add-exports", "java.xml/com.sun.org.apache.xpath.internal=ALL-UNNAMED", "-cp",
                    System.getProperty("java.class.path"), OwOpenAir.class.getName()));
            // The process's stdout and stderr are merged so both the error and the usage text can
            // be checked.
            command.addAll(List.of(argumentSets[i]));
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // The output serves as the assertion message so a failure shows what was printed.
            assertEquals(output, 1, process.waitFor());
            assertTrue(output, output.contains(errors[i]) && output.contains("Usage"));
        }
    }

    @Test
    public void textKeepsParameterCharacters()
    {
        // $1 and a backslash have special meaning in java.util.regex replacement strings; the path
        // must come out literally.
        String path = "/home/ann/$1 files/a$b\\c";
        // Locale.ROOT pins the message to its base wording.
        assertEquals("Processing file " + path, OwOAText.text(Locale.ROOT, OwOAText.processingFile, path));
    }

    @Test(expected = OwOAException.class)
    public void missingPropertyIsAnOAException() throws Exception
    {
        CmisPropertyString name = new CmisPropertyString();
        name.setPropertyDefinitionId(OwCMISPropertyNames.NAME.getId());
        name.getValue().add("anna.txt");
        CmisObjectType object = new CmisObjectType();
        object.setProperties(new CmisPropertiesType());
        object.getProperties().getProperty().add(name);
        // Reading an id that the object does not carry must fail with OwOAException, not another
        // exception type.
        OwCMISPropertyNames.OBJECT_ID.getIdValue(object);
    }

    private static int count(Iterator<OwData> iterator_p)
    {
        int count = 0;
        // The loop update calls next, so each element is consumed exactly once while counting.
        for (; iterator_p.hasNext(); iterator_p.next())
        {
            count++;
        }
        return count;
    }

    @Test
    public void dataSourcesIterateAsManyAsTheyCount()
    {
        OwDataCollection collection = new OwDataCollection("all");
        collection.add(new OwData("a"));
        collection.add(new OwDataCollection("none"));
        collection.add(new OwData("b"));
        OwDataContext context = new OwDataContext(null, collection);
        // The empty nested collection adds nothing, so only the two OwData entries are counted,
        // and the iterator must yield the same two.
        assertEquals(2, collection.getDataCount(context));
        assertEquals(2, count(collection.iterator(context)));

        OwData root = new OwData("root");
        root.setField("people", null);
        OwExtension extension = new OwExtension("people", "p", "i");
        OwDataContext rootContext = new OwDataContext(null, root);
        // An extension over a field set to null must count and iterate zero entries.
        assertEquals(0, extension.getDataCount(rootContext));
        assertEquals(0, count(extension.iterator(rootContext)));
    }

    private static List<Thread> forkThreads()
    {
        List<Thread> threads = new ArrayList<Thread>();
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
        {
            for (StackTraceElement element : thread.getValue())
            {
                // Threads running code of a class nested in OwDataBatch are taken as its fork
                // threads; the break adds each thread only once.
                if (element.getClassName().startsWith(OwDataBatch.class.getName() + "$"))
                {
                    threads.add(thread.getKey());
                    break;
                }
            }
        }
        return threads;
    }

    @Test
    public void failingDataIterationEndsBatchThreads() throws Exception
    {
        OwData root = new OwData();
        OwDataCollection people = new OwDataCollection("people");
        people.add(new OwData("anna"));
        root.add(people);
        OwDataCollection staff = new OwDataCollection("staff");
        OwExtension extension = new OwExtension("people", "p", "i");
        // The template names a field the extended data lacks, so building the staff entry fails
        // during iteration.
        extension.setField("number", "{p.nosuchfield}");
        staff.add(extension);
        root.add(staff);
        OwDataVisitor visitor = new OwDataVisitor() {
            public boolean intercept(OwDataBatch batch_p)
            {
                // Intercepting every batch and doing nothing in the execute methods leaves data
                // iteration as the only source of the error.
                return true;
            }

            public void execute(OwDataJob job_p, OwDataContext context_p)
            {
            }

            public void execute(OwAddJob addJob_p, OwDataContext context_p)
            {
            }

            public void execute(OwSetPropertiesJob setPropertiesJob_p, OwDataContext context_p)
            {
            }
        };
        try
        {
            // Forks two threads over the staff collection; the failure must reach the caller as a
            // RuntimeException.
            new OwDataBatch("staff", "s", 2).execute(visitor, new OwDataContext(null, root));
            fail("no error");
        }
        catch (RuntimeException e)
        {
            // Fork threads may take a moment to finish, so the check polls every 100 ms for up to
            // 5 seconds before asserting.
            long end = System.currentTimeMillis() + 5000;
            while (!forkThreads().isEmpty() && System.currentTimeMillis() < end)
            {
                Thread.sleep(100);
            }
            assertEquals("batch threads left running", 0, forkThreads().size());
        }
    }

    private static void runScript(OwBatchScript script_p) throws OwOAException
    {
        // The observer ignores all events; only whether the script run throws matters here.
        OwActionObserver observer = new OwActionObserver() {
            public void log(String logMode_p, String message_p, Throwable ex_p)
            {
            }

            public void begin(OwInstallAction instanllAction_p)
            {
            }

            public void end(OwInstallAction instanllAction_p)
            {
            }

            public void step(OwInstallAction instanllAction_p, int stepNumber_p, int stepCount_p)
            {
            }
        };
        // runBare is overridden to run just the batch script, so no descriptor, undo or data
        // context is needed.
        new OwAlfrescoBatchAction(null, script_p) {
            protected void runBare(OwActionObserver observer_p, OwDataContext context_p) throws OwOAException
            {
                runBatchScript(observer_p);
            }

            public OwActionDescriptor getDescriptor()
            {
                return null;
            }

            public void undo(OwActionObserver observer_p, Throwable t_p)
            {
            }
        }.run(observer, null);
    }

    @Test
    public void batchScriptGetsItsArgumentsAndFailsOnExitStatus() throws Exception
    {
        // The folder name contains a space to check that paths with spaces still reach the script.
        File folder = Files.createTempDirectory("alfresco home").toFile();
        try
        {
            File script = new File(folder, "alfresco.sh");
            // The script writes its first argument to argument.txt next to itself and exits with
            // its second argument as status.
            Files.writeString(script.toPath(), "#!/bin/sh\necho \"$1\" > \"$(dirname \"$0\")/argument.txt\"\nexit $2\n");
            script.setExecutable(true);
            runScript(new OwBatchScript("alfresco.sh", folder, script.getAbsolutePath(), "start now", "0"));
            // "start now" arrives as one first argument, space included.
            assertEquals("start now\n", Files.readString(new File(folder, "argument.txt").toPath()));
            try
            {
                // Exit status 3 must be reported as OwOAInstallError.
                runScript(new OwBatchScript("alfresco.sh", folder, script.getAbsolutePath(), "start", "3"));
                fail("exit status 3 taken as success");
            }
            catch (OwOAInstallError e)
            {
                // The argument file is written before the script exits, so it still shows the
                // second run's argument.
                assertEquals("start\n", Files.readString(new File(folder, "argument.txt").toPath()));
            }
        }
        finally
        {
            OwOAFileUtil.delete(folder);
        }
    }
}
