/*
 * Each test runs the example build's validate target with user properties and checks what Ant's
 * logger printed at info level, captured in two byte buffers. A test that needs bad input copies
 * the example owplugins.xml into a temporary folder with one piece of text replaced, then points
 * plugins.dir at that copy. failure() expects the build to throw and returns the BuildException
 * message. validFilePasses leaves plugins.dir unset.
 */
package com.selnebex.ow.validator.ant;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the example build file (example/build.xml, the README's) in Ant's own Project.
 */
public class OwPluginsValidatorTaskTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * out receives the logger's normal output and err its error output;
	 * failOnErrorFalseLogsTheErrors reads the plugin errors from err.
	 */
	private ByteArrayOutputStream out = new ByteArrayOutputStream();
	private ByteArrayOutputStream err = new ByteArrayOutputStream();

	/** the example owplugins.xml with one change */
	private File owplugins(String text, String replacement) throws IOException {
		String example = new String(Files.readAllBytes(new File("example/config/owplugins.xml").toPath()), "UTF-8");
		// The file is written two levels down in config/sub, and the parent config folder is
		// returned, so plugins.dir names a folder whose owplugins.xml sits one level below it.
		File folder = this.tmp.newFolder("config", "sub");
		// String.replace swaps every occurrence; if the text is absent the copy equals the
		// example, and only the calling test's assertions notice.
		Files.write(new File(folder, "owplugins.xml").toPath(), example.replace(text, replacement).getBytes("UTF-8"));
		return folder.getParentFile();
	}

	private void validate(File pluginsDir, String failOnError) {
		Project project = new Project();
		// surefire's basedir system property would override the build file's
		project.setUserProperty("basedir", new File("example").getAbsolutePath());
		if (pluginsDir != null) {
			project.setUserProperty("plugins.dir", pluginsDir.getAbsolutePath());
		}
		project.setUserProperty("failOnError", failOnError);
		DefaultLogger logger = new DefaultLogger();
		logger.setOutputPrintStream(new PrintStream(this.out, true));
		logger.setErrorPrintStream(new PrintStream(this.err, true));
		logger.setMessageOutputLevel(Project.MSG_INFO);
		project.addBuildListener(logger);
		// init has to run before configureProject, so that Ant's built-in tasks and types are
		// defined when the build file is parsed.
		project.init();
		ProjectHelper.configureProject(project, new File("example/build.xml"));
		// A failing build throws BuildException here; validate lets it propagate, and failure
		// catches it.
		project.executeTarget("validate");
	}

	private String failure(File pluginsDir) {
		try {
			validate(pluginsDir, "true");
		} catch (BuildException e) {
			return e.getMessage();
		}
		// fail throws AssertionError, so the return below only satisfies the compiler.
		fail("the build did not fail");
		return null;
	}

	/** valid plugins, one of them by the XSD of a lower fixpack, with a type from an included XSD */
	@Test
	public void validFilePasses() {
		validate(null, "true");
		assertTrue(this.out.toString().contains("All plugins are valid!"));
	}

	@Test
	public void invalidValueFailsNamingThePlugin() throws IOException {
		// Only demo.search uses list as its view mode, so only that plugin becomes invalid; the
		// message must quote the bad value and must not mention demo.browse.
		String message = failure(owplugins("<ViewMode>list</ViewMode>", "<ViewMode>grid</ViewMode>"));
		assertTrue(message, message.contains("Plugin demo.search is not valid"));
		assertTrue(message, message.contains("'grid'"));
		assertFalse(message, message.contains("demo.browse"));
	}

	@Test
	public void failOnErrorFalseLogsTheErrors() throws IOException {
		// With failOnError set to "false" the build completes, the validation errors go to the
		// error stream, and the success line is never printed.
		validate(owplugins("<MaxResults>50</MaxResults>", "<MaxResults>-1</MaxResults>"), "false");
		assertTrue(this.err.toString(), this.err.toString().contains("Plugin demo.search is not valid"));
		assertFalse(this.out.toString().contains("All plugins are valid!"));
	}

	/** no XSD in 4.0.3 nor in its lower fixpacks */
	@Test
	public void pluginWithoutXSD() throws IOException {
		// The message is matched by its prefix as the task prints it, and it must name demo.browse
		// by its id.
		String message = failure(owplugins("<Version>4.1.0</Version>", "<Version>4.0.3</Version>"));
		assertTrue(message, message.startsWith("No decription has been found for plugin"));
		assertTrue(message, message.contains("id=demo.browse"));
	}

	@Test
	public void fileThatCannotBeParsed() throws IOException {
		// Removing the closing tag makes the file not well formed, so OwPlugins.fromXML turns the
		// SAXParseException into a message with " line " after the file path.
		String message = failure(owplugins("</PluginDescriptor>", ""));
		assertTrue(message, message.contains("owplugins.xml line "));
	}
}
