/*
 * Launches the Equinox runtime built for the editor in a separate Java process and judges the test
 * application that runs inside it by the output it prints. The runtime's config.ini is copied into
 * a fresh platform-tests directory, and the test classes folder is added to it as one more bundle.
 * The process's merged output goes to a log file beside the runtime, and the process is killed if
 * it is still running after ten minutes. Every log line is then echoed, and the last "N passed, N
 * failed" line must show zero failures and at least one passed test.
 */
package com.selnebex.ow.eclipseconf.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Starts the Equinox runtime the build made (target/runtime) with the test fragment
 * (target/test-classes) and its test application, and checks the closing line
 * <code>N passed, N failed</code> of the tests run inside the platform. The whole output is
 * kept in target/platform-tests.log.
 */
public class EclipsePlatformTest
{
    /**
     * Whole-line match with group 1 as the passed count and group 2 as the failed count: "12
     * passed, 0 failed" matches, but "12 passed, 0 failed." or a line with leading text does not.
     */
    private static final Pattern CLOSING = Pattern.compile("^(\\d+) passed, (\\d+) failed$");

    @Test
    public void editorTestsPassInsideThePlatform() throws Exception
    {
        // Both paths come from system properties set by the build. If one is missing, new
        // File(null) throws NullPointerException before anything starts.
        File runtime = new File(System.getProperty("owc.runtime"));
        File testClasses = new File(System.getProperty("owc.testClasses"));
        File dir = new File(runtime.getParentFile(), "platform-tests");
        // Removes the previous run's configuration and workspace so the platform starts with no
        // cached state.
        deleteTree(dir);
        File configuration = new File(dir, "configuration");
        configuration.mkdirs();

        Properties config = new Properties();
        try (InputStream in = new FileInputStream(new File(runtime, "configuration/config.ini")))
        {
            config.load(in);
        }
        // Keeps the copied configuration area from cascading to a parent configuration area, so
        // the settings written here are the ones used.
        config.setProperty("osgi.configuration.cascaded", "false");
        // The test classes directory joins the bundle list as a reference URL, and the trailing
        // slash marks it as a directory. For example, "a,b" becomes
        // "a,b,reference:file:/abs/target/test-classes/".
        config.setProperty("osgi.bundles", config.getProperty("osgi.bundles") + ",reference:file:" + testClasses.getAbsolutePath() + "/");
        try (OutputStream out = new FileOutputStream(new File(configuration, "config.ini")))
        {
            config.store(out, "configuration editor with its test fragment");
        }

        File log = new File(runtime.getParentFile(), "platform-tests.log");
        // -consoleLog copies the platform log to the console, which is redirected into the log
        // file together with stderr.
        Process platform = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-jar",
                new File(runtime, "org.eclipse.equinox.launcher.jar").getPath(), "-configuration", configuration.getPath(), "-data",
                new File(dir, "workspace").getPath(), "-application", "com.selnebex.ow.eclipseconf.xmleditplug.tests", "-consoleLog", "-nosplash")
                .redirectErrorStream(true).redirectOutput(log).start();
        // The log is read even after a forced kill, so a hung run normally fails on the missing
        // closing line below.
        if (!platform.waitFor(10, TimeUnit.MINUTES))
        {
            platform.destroyForcibly();
        }

        List<String> lines = Files.readAllLines(log.toPath());
        String closing = null;
        // A later matching line replaces an earlier one, so the last summary printed decides the
        // result.
        for (String line : lines)
        {
            System.out.println(line);
            if (CLOSING.matcher(line).matches())
            {
                closing = line;
            }
        }
        assertNotNull("no closing line in " + log, closing);
        Matcher counts = CLOSING.matcher(closing);
        // matches() has to run before group() may be called; it always succeeds here because
        // closing already matched the same pattern.
        counts.matches();
        assertEquals(closing, "0", counts.group(2));
        // Rejects a run in which no test ran: "0 passed, 0 failed" passes the failure check above
        // but fails here.
        assertTrue(closing, Integer.parseInt(counts.group(1)) > 0);
    }

    /**
     * Deletes depth first, because File.delete removes only empty directories. For a missing path,
     * listFiles returns null and the deletion does nothing. Failed deletions are ignored.
     */
    private static void deleteTree(File file)
    {
        File[] children = file.listFiles();
        if (children != null)
        {
            for (File child : children)
            {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
