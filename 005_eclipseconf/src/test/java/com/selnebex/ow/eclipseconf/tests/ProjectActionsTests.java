/*
 * Drives the Validate and Format entries of the Project Explorer context menu against files
 * written into one shared test project, then checks the resulting problem markers or the rewritten
 * file text. Each test writes its files under its own folder so tests do not see each other's
 * files. Most tests go through the real menu: menu selects the resource and builds its context
 * menu, and run clicks an entry. One test instead hands an adaptable entry to the actions through
 * proxy view objects in runWithSelection. Both paths wait until the background job the action
 * starts has left the job manager before asserting.
 */
package com.selnebex.ow.eclipseconf.tests;

import static com.selnebex.ow.eclipseconf.tests.EditorFixture.click;
import static com.selnebex.ow.eclipseconf.tests.EditorFixture.problems;
import static com.selnebex.ow.eclipseconf.tests.EditorFixture.read;
import static com.selnebex.ow.eclipseconf.tests.EditorFixture.testdata;
import static com.selnebex.ow.eclipseconf.tests.EditorFixture.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnebex.ow.eclipseconf.xmleditplug.menus.OwFormatAction;
import com.selnebex.ow.eclipseconf.xmleditplug.menus.ValidateAction;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.navigator.CommonNavigator;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Validate and Format (ValidateAction, OwFormatAction) from the context menu of the Project
 * Explorer, on a folder and on a file.
 */
public class ProjectActionsTests
{
    /**
     * Must equal the menu item text exactly, since run picks the item by its text and the menu
     * test matches labels against these.
     */
    private static final String VALIDATE = "Validate configuration files";
    private static final String FORMAT = "Format configuration files";

    /**
     * Created once for the whole class and shared by every test.
     */
    private static IProject project;

    @BeforeClass
    public static void createProject() throws Exception
    {
        // Done before the test project is created.
        EditorFixture.xsdProject();
        project = EditorFixture.project("actions");
    }

    @Test
    public void validateOnAFolderMarksInvalidPlugInsDoubledIdsAndMalformedFilesBelowIt() throws Exception
    {
        // Two faults in one file: a non-numeric Width gives an error on the Alpha application node
        // naming "wide", and renaming app.beta to app.alpha gives one doubled-ID warning, so
        // exactly two markers are expected.
        IFile plugins = write(project, "cfg/owplugins.xml",
                testdata("owplugins.xml").replace("<Width>10</Width>", "<Width>wide</Width>").replace("<id>app.beta</id>", "<id>app.alpha</id>"));
        // The mime element is never closed, so the file is malformed XML and gets one error
        // marker.
        IFile mimetable = write(project, "cfg/sub/owmimetable.xml", "<mimetable><mime type=\"text/plain\"></mimetable>");
        // An unchanged copy in the same subfolder; it must end with no markers, which shows that
        // markers go only to the files at fault.
        IFile valid = write(project, "cfg/sub/owplugins.xml", testdata("owplugins.xml"));
        // Runs on the cfg folder, so the files in cfg/sub are covered too.
        run(VALIDATE, project.getFolder("cfg"), "Validating...");

        List<String> problems = problems(plugins);
        assertEquals(problems.toString(), 2, problems.size());
        assertTrue(problems.toString(), problems.contains(IMarker.SEVERITY_WARNING + " Doubled Plugin ID: app.alpha"));
        assertTrue(problems.toString(), problems.stream().anyMatch(p -> p.startsWith(IMarker.SEVERITY_ERROR + " Problem in node: Alpha application") && p.contains("wide")));
        problems = problems(mimetable);
        assertEquals(problems.toString(), 1, problems.size());
        assertTrue(problems.toString(), problems.get(0).startsWith(IMarker.SEVERITY_ERROR + " "));
        assertEquals(0, problems(valid).size());
    }

    @Test
    public void validateOnAFileClearsItsMarkersOnceItIsMended() throws Exception
    {
        IFile plugins = write(project, "single/owplugins.xml", testdata("owplugins.xml").replace("<id>app.beta</id>", "<id>app.alpha</id>"));
        run(VALIDATE, plugins, "Validating...");
        assertEquals(Arrays.asList(IMarker.SEVERITY_WARNING + " Doubled Plugin ID: app.alpha"), problems(plugins));

        // Rewrites the same file with the untouched test data, so the second run must remove the
        // warning the first run set.
        write(project, "single/owplugins.xml", testdata("owplugins.xml"));
        run(VALIDATE, plugins, "Validating...");
        assertEquals(0, problems(plugins).size());
    }

    @Test
    public void validateMarksAPlugInThatFailsToLoad() throws Exception
    {
        // Drops the Version element that follows the TestApp ClassName, so that plug-in has no
        // version and gets one error.
        IFile plugins = write(project, "noversion/owplugins.xml",
                testdata("owplugins.xml").replace("<ClassName>TestApp</ClassName>\n    <Version>4.1.0</Version>", "<ClassName>TestApp</ClassName>"));
        run(VALIDATE, plugins, "Validating...");

        IMarker[] markers = plugins.findMarkers(IMarker.PROBLEM, true, 0);
        assertEquals(problems(plugins).toString(), 1, markers.length);
        assertEquals(IMarker.SEVERITY_ERROR, markers[0].getAttribute(IMarker.SEVERITY, -1));
        assertTrue(problems(plugins).toString(), markers[0].getAttribute(IMarker.MESSAGE, "").startsWith("No version found!"));
        // the line of Beta application's PlugIn
        assertEquals(21, markers[0].getAttribute(IMarker.LINE_NUMBER, -1));
    }

    @Test
    public void validateAndFormatTakeTheFolderTheSelectedEntryAdaptsTo() throws Exception
    {
        // The whitespace between tags is collapsed so that the later format has to re-indent the
        // file for the assertion to pass.
        IFile plugins = write(project, "adapted/owplugins.xml", testdata("owplugins.xml").replace("<id>app.beta</id>", "<id>app.alpha</id>").replaceAll(">\\s+<", "><"));
        IFolder folder = project.getFolder("adapted");
        // The entry is not a resource itself; it only adapts to the folder, returning it for any
        // type the folder is an instance of (IFolder, IResource and so on) and null for anything
        // else.
        IAdaptable entry = new IAdaptable() {
            public <T> T getAdapter(Class<T> type)
            {
                return type.isInstance(folder) ? type.cast(folder) : null;
            }
        };

        runWithSelection(new ValidateAction(), entry, "Validating...");
        assertEquals(Arrays.asList(IMarker.SEVERITY_WARNING + " Doubled Plugin ID: app.alpha"), problems(plugins));
        runWithSelection(new OwFormatAction(), entry, "Formatting...");
        // Carriage returns are stripped so the check passes with either CRLF or LF line endings;
        // it expects two spaces of indent per level.
        assertTrue(read(plugins), read(plugins).replace("\r", "").contains("\n  <PlugIn type=\"ow_app\">\n    <Name>Alpha application</Name>\n"));
    }

    @Test
    public void validateOnAFileWithPrefixedElementsMarksNoProblem() throws Exception
    {
        // The root and PlugIn elements are given a namespace prefix; validation must still report
        // nothing.
        IFile plugins = write(project, "prefixed/owplugins.xml", testdata("owplugins.xml")
                .replace("<PluginDescriptor>", "<c:PluginDescriptor xmlns:c=\"urn:example:config\">").replace("</PluginDescriptor>", "</c:PluginDescriptor>")
                .replace("<PlugIn ", "<c:PlugIn ").replace("</PlugIn>", "</c:PlugIn>"));
        run(VALIDATE, plugins, "Validating...");
        assertEquals(0, problems(plugins).size());
    }

    @Test
    public void formatWritesTheFilesBelowTheFolderBackIndented() throws Exception
    {
        // Both files are written without whitespace between tags, so only a format run can produce
        // the indented lines asserted below.
        IFile plugins = write(project, "fmt/owplugins.xml", testdata("owplugins.xml").replaceAll(">\\s+<", "><"));
        IFile mimetable = write(project, "fmt/sub/owmimetable.xml", testdata("mimetable/owmimetable.xml").replaceAll(">\\s+<", "><"));
        run(FORMAT, project.getFolder("fmt"), "Formatting...");

        assertTrue(read(plugins), read(plugins).replace("\r", "").contains("\n  <PlugIn type=\"ow_app\">\n    <Name>Alpha application</Name>\n"));
        assertTrue(read(mimetable), read(mimetable).replace("\r", "").contains("\n  <mime type=\"application/pdf\">\n    <icon>doc.gif</icon>\n"));
    }

    @Test
    public void aProjectsMenuOffersNeitherValidateNorFormat() throws Exception
    {
        Menu menu = menu(project);
        assertTrue(Arrays.stream(menu.getItems()).noneMatch(i -> VALIDATE.equals(i.getText()) || FORMAT.equals(i.getText())));
        // Sends Hide to pair the Show that menu sent, as closing a real menu would.
        menu.notifyListeners(SWT.Hide, new Event());
    }

    /** Selects the resource in the Project Explorer and opens its context menu. */
    private static Menu menu(IResource resource) throws Exception
    {
        // Opening the Project Explorer also returns it when it is already open.
        CommonNavigator explorer = (CommonNavigator) EditorFixture.page().showView(IPageLayout.ID_PROJECT_EXPLORER);
        explorer.selectReveal(new StructuredSelection(resource));
        // Processes pending UI events so the selection reaches the viewer before its menu is
        // built.
        EditorFixture.spin();
        Menu menu = explorer.getCommonViewer().getControl().getMenu();
        // Sending Show makes the menu's show listeners fill in its items, as opening it would;
        // before this the items are not there.
        menu.notifyListeners(SWT.Show, new Event());
        return menu;
    }

    /**
     * Runs the action of the context menu on a view whose selection is that entry, and waits for
     * the job the action starts.
     */
    private static void runWithSelection(IViewActionDelegate action, Object entry, String job)
    {
        // Every method called on this provider, whatever it is, returns a one-element
        // TreeSelection of the entry.
        ISelectionProvider selection = (ISelectionProvider) Proxy.newProxyInstance(ProjectActionsTests.class.getClassLoader(),
                new Class<?>[] { ISelectionProvider.class }, (proxy, method, args) -> new TreeSelection(new TreePath(new Object[] { entry })));
        // Every method called on the site returns the selection provider, and every method on the
        // view below returns the site, so the chain from view to site to selection resolves
        // without a workbench part.
        IViewSite site = (IViewSite) Proxy.newProxyInstance(ProjectActionsTests.class.getClassLoader(), new Class<?>[] { IViewSite.class },
                (proxy, method, args) -> selection);
        IViewPart view = (IViewPart) Proxy.newProxyInstance(ProjectActionsTests.class.getClassLoader(), new Class<?>[] { IViewPart.class },
                (proxy, method, args) -> site);
        action.init(view);
        // The action is run with a null IAction.
        action.run(null);
        // Waits until the job manager lists no job whose name matches job.
        EditorFixture.waitFor(job, () -> Arrays.stream(Job.getJobManager().find(null)).noneMatch(j -> job.equals(j.getName())));
    }

    /** Clicks the entry of the resource's context menu and waits for the job the action starts. */
    private static void run(String entry, IResource resource, String job) throws Exception
    {
        Menu menu = menu(resource);
        // findFirst().get() throws NoSuchElementException when the menu has no item with that
        // text.
        MenuItem item = Arrays.stream(menu.getItems()).filter(i -> entry.equals(i.getText())).findFirst().get();
        click(item);
        menu.notifyListeners(SWT.Hide, new Event());
        EditorFixture.waitFor(job, () -> Arrays.stream(Job.getJobManager().find(null)).noneMatch(j -> job.equals(j.getName())));
    }
}
