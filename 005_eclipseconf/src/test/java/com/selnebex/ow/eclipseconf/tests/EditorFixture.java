package com.selnebex.ow.eclipseconf.tests;

import static org.junit.Assert.fail;

import com.selnebex.ow.eclipseconf.preferences.PreferenceInitializer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.ide.IDE;
import org.osgi.framework.FrameworkUtil;

/**
 * What the platform tests share: workspace projects and files made from /testdata, opening
 * editors, and driving widgets the way a user's clicks do. All of it runs in the UI thread.
 */
public class EditorFixture
{
    private EditorFixture()
    {
    }

    /** The open workspace project of that name, created if missing. */
    public static IProject project(String name) throws CoreException
    {
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
        if (!project.exists())
        {
            project.create(null);
        }
        project.open(null);
        return project;
    }

    /**
     * The XSD project (preference XSD_TARGETPROJECTNAME) with every XSD file under /testdata/xsd of
     * this fragment, at the same path. The editor reads the plugin descriptions from it once per run
     * (OwcXMLConfigPluginDescriptions), so each test class calls this before it opens an editor.
     */
    public static IProject xsdProject() throws CoreException, IOException
    {
        IProject xsd = project(PreferenceInitializer.DEFAULT_XSD_PROJECT);
        Enumeration<URL> entries = FrameworkUtil.getBundle(EditorFixture.class).findEntries("testdata/xsd", "*.xsd", true);
        while (entries.hasMoreElements())
        {
            String path = entries.nextElement().getPath().substring("/testdata/".length());
            write(xsd, path.substring("xsd/".length()), testdata(path));
        }
        return xsd;
    }

    /** Writes the file (and its folders) with the given content. */
    public static IFile write(IProject project, String path, String content) throws CoreException
    {
        return write(project, path, new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
    }

    /** Writes the file (and its folders) with the bytes of the stream. */
    public static IFile write(IProject project, String path, InputStream in) throws CoreException
    {
        IFile file = project.getFile(path);
        createFolders(file.getParent());
        if (file.exists())
        {
            file.setContents(in, true, false, null);
        }
        else
        {
            file.create(in, true, null);
        }
        return file;
    }

    private static void createFolders(IContainer container) throws CoreException
    {
        if (container instanceof IFolder && !container.exists())
        {
            createFolders(container.getParent());
            ((IFolder) container).create(true, true, null);
        }
    }

    /** The text of a file under /testdata of this fragment. */
    public static String testdata(String name) throws IOException
    {
        try (InputStream in = EditorFixture.class.getResourceAsStream("/testdata/" + name))
        {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The problem markers of the file as "severity message". */
    public static List<String> problems(IFile file) throws CoreException
    {
        List<String> problems = new ArrayList<String>();
        for (IMarker marker : file.findMarkers(IMarker.PROBLEM, true, 0))
        {
            problems.add(marker.getAttribute(IMarker.SEVERITY, -1) + " " + marker.getAttribute(IMarker.MESSAGE, ""));
        }
        return problems;
    }

    /** The text of a workspace file. */
    public static String read(IFile file) throws CoreException, IOException
    {
        try (InputStream in = file.getContents())
        {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static IWorkbenchPage page()
    {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }

    /** Opens the file in its default editor, as a double click in the project tree does. */
    public static IEditorPart open(IFile file) throws PartInitException
    {
        IEditorPart editor = IDE.openEditor(page(), file);
        spin();
        return editor;
    }

    /** The control of the active page of the form editor. */
    public static Control form(FormEditor editor)
    {
        return editor.getActivePageInstance().getPartControl();
    }

    /** The viewer of the filtered tree on the active page of the form editor. */
    public static TreeViewer tree(FormEditor editor)
    {
        return find(form(editor), FilteredTree.class).get(0).getViewer();
    }

    /** Selects the node in that tree, as a click on it does. */
    public static void select(FormEditor editor, Object node)
    {
        tree(editor).setSelection(new StructuredSelection(node), true);
        spin();
    }

    /** Handles the pending UI events. */
    public static void spin()
    {
        Display display = Display.getCurrent();
        while (display.readAndDispatch())
        {
        }
    }

    /** Handles UI events until the condition holds; fails after 10 seconds. */
    public static void waitFor(String what, BooleanSupplier condition)
    {
        Display display = Display.getCurrent();
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean())
        {
            if (System.currentTimeMillis() > end)
            {
                fail("timed out waiting for " + what);
            }
            if (!display.readAndDispatch())
            {
                display.sleep();
            }
        }
    }

    /**
     * Runs the step on the shell with that title once it is open (e.g. a modal dialog). A step
     * that fails prints why and closes the shell, so the test goes on to fail on its checks.
     */
    public static void onShell(String title, Consumer<Shell> step)
    {
        Display display = Display.getCurrent();
        display.timerExec(50, new Runnable() {
            public void run()
            {
                for (Shell shell : display.getShells())
                {
                    if (shell.isVisible() && title.equals(shell.getText()))
                    {
                        try
                        {
                            step.accept(shell);
                        }
                        catch (RuntimeException | AssertionError e)
                        {
                            e.printStackTrace(System.out);
                            shell.close();
                        }
                        return;
                    }
                }
                display.timerExec(50, this);
            }
        });
    }

    /** All controls of that type below the root (the root included). */
    public static <T> List<T> find(Control root, Class<T> type)
    {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root))
        {
            found.add(type.cast(root));
        }
        if (root instanceof Composite)
        {
            for (Control child : ((Composite) root).getChildren())
            {
                found.addAll(find(child, type));
            }
        }
        return found;
    }

    /** The tool bar item below the root whose action has that text. */
    public static ToolItem toolItem(Control root, String text)
    {
        for (ToolBar bar : find(root, ToolBar.class))
        {
            for (ToolItem item : bar.getItems())
            {
                if (item.getData() instanceof ActionContributionItem)
                {
                    IAction action = ((ActionContributionItem) item.getData()).getAction();
                    if (text.equals(action.getText()))
                    {
                        return item;
                    }
                }
            }
        }
        fail("no tool bar item " + text);
        return null;
    }

    /** The button of the shell with that text. */
    public static Button button(Shell shell, String text)
    {
        return find(shell, Button.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
    }

    /** The texts of the items (tree, table or menu items). */
    public static List<String> labels(Item[] items)
    {
        List<String> labels = new ArrayList<String>();
        for (Item item : items)
        {
            labels.add(item.getText());
        }
        return labels;
    }

    /**
     * Runs the step and returns the exceptions thrown by the listeners it reaches, which the
     * workbench would only log.
     */
    public static List<RuntimeException> thrown(Runnable step)
    {
        Display display = Display.getCurrent();
        Consumer<RuntimeException> logging = display.getRuntimeExceptionHandler();
        List<RuntimeException> thrown = new ArrayList<RuntimeException>();
        display.setRuntimeExceptionHandler(thrown::add);
        try
        {
            step.run();
        }
        finally
        {
            display.setRuntimeExceptionHandler(logging);
        }
        return thrown;
    }

    /** Sends the widget a selection, as a click does. */
    public static void click(Widget widget)
    {
        widget.notifyListeners(SWT.Selection, new Event());
        spin();
    }
}
