package com.selnebex.ow.eclipseconf.tests;

import static com.selnebex.ow.eclipseconf.tests.EditorFixture.button;
import static com.selnebex.ow.eclipseconf.tests.EditorFixture.click;
import static com.selnebex.ow.eclipseconf.tests.EditorFixture.find;
import static com.selnebex.ow.eclipseconf.tests.EditorFixture.form;
import static com.selnebex.ow.eclipseconf.tests.EditorFixture.labels;
import static com.selnebex.ow.eclipseconf.tests.EditorFixture.onShell;
import static com.selnebex.ow.eclipseconf.tests.EditorFixture.select;
import static com.selnebex.ow.eclipseconf.tests.EditorFixture.testdata;
import static com.selnebex.ow.eclipseconf.tests.EditorFixture.toolItem;
import static com.selnebex.ow.eclipseconf.tests.EditorFixture.tree;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selnebex.ow.eclipseconf.Activator;
import com.selnebex.ow.eclipseconf.data.OwcXMLNode;
import com.selnebex.ow.eclipseconf.localize.Messages;
import com.selnebex.ow.eclipseconf.xmleditplug.OwcPluginEditor;
import com.selnebex.ow.eclipseconf.xmleditplug.datamodel.data.OwcXMLConfigPlugin;
import com.selnebex.ow.eclipseconf.xmleditplug.datamodel.nodes.OwcXMLNodePlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.FilteredTree;
import org.jdom.Element;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The owplugins.xml editor (OwcPluginEditor) on /testdata/owplugins.xml, with the plugin XSDs
 * of /testdata/xsd in the XSD project.
 */
public class PluginEditorTests
{
    private static IProject config;

    private IFile file;
    private OwcPluginEditor editor;

    @BeforeClass
    public static void createProjects() throws Exception
    {
        EditorFixture.xsdProject();
        config = EditorFixture.project("config");
    }

    @Before
    public void openEditor() throws Exception
    {
        file = EditorFixture.write(config, "owplugins.xml", testdata("owplugins.xml"));
        editor = (OwcPluginEditor) EditorFixture.open(file);
    }

    @After
    public void closeEditor()
    {
        EditorFixture.page().closeAllEditors(false);
        IPreferenceStore prefs = Activator.getDefault().getPreferenceStore();
        prefs.setToDefault("SELECTED_FILTER");
        prefs.setToDefault("AVAILABLE_FILTER");
    }

    @Test
    public void opensFromTheProjectWithOneTreeEntryPerPlugIn() throws Exception
    {
        assertEquals(Arrays.asList("Zeta master", "Alpha application", "Beta application"), labels(tree(editor).getTree().getItems()));
        assertFalse(editor.isDirty());
        assertEquals(0, file.findMarkers(IMarker.PROBLEM, true, 0).length);
    }

    @Test
    public void filterTextKeepsTheMatchingPlugins()
    {
        FilteredTree filteredTree = find(form(editor), FilteredTree.class).get(0);
        filteredTree.getFilterControl().setText("Beta");
        EditorFixture.waitFor("the filtered tree", () -> labels(tree(editor).getTree().getItems()).equals(Arrays.asList("Beta application")));
    }

    @Test
    public void groupDialogGroupsTheTreeByTheChosenElement()
    {
        onShell(Messages.OwcPluginEditorMasterDetail_actionGroupLable, shell -> {
            org.eclipse.swt.widgets.List available = find(shell, org.eclipse.swt.widgets.List.class).get(0);
            available.setSelection(Arrays.asList(available.getItems()).indexOf("@type"));
            click(button(shell, "->"));
            click(button(shell, IDialogConstants.OK_LABEL));
        });
        click(toolItem(form(editor), Messages.OwcPluginEditorMasterDetail_actionGroupLable));

        assertEquals("@type", Activator.getDefault().getPreferenceStore().getString("SELECTED_FILTER"));
        assertEquals(Arrays.asList("ow_master", "ow_app"), labels(tree(editor).getTree().getItems()));
        tree(editor).expandAll();
        assertEquals(Arrays.asList("Alpha application", "Beta application"), labels(tree(editor).getTree().getItem(1).getItems()));
    }

    @Test
    public void sortButtonSortsThePluginsByName()
    {
        tree(editor).expandAll();
        toolItem(form(editor), Messages.OwcPluginEditorMasterDetail_actionSortAlphaLabel).setSelection(true);
        click(toolItem(form(editor), Messages.OwcPluginEditorMasterDetail_actionSortAlphaLabel));
        assertEquals(Arrays.asList("Alpha application", "Beta application", "Zeta master"), labels(tree(editor).getTree().getItems()));
    }

    @Test
    public void createPluginDialogAddsAPluginBuiltFromTheXsd()
    {
        onShell(Messages.OwcCreatePluginDialog_title, shell -> {
            org.eclipse.swt.widgets.List classes = find(shell, org.eclipse.swt.widgets.List.class).get(0);
            for (int i = 0; i < classes.getItemCount(); i++)
            {
                if (classes.getItem(i).contains("(TestApp)"))
                {
                    classes.setSelection(i);
                }
            }
            click(classes);
            find(shell, Text.class).get(1).setText("app.gamma");
            click(button(shell, IDialogConstants.OK_LABEL));
        });
        click(toolItem(form(editor), Messages.OwcAddNewPluginAction_label));

        OwcXMLNodePlugin added = plugin("Test application");
        assertEquals("app.gamma", added.getValue("id"));
        assertEquals("TestApp", added.getValue("ClassName"));
        assertEquals("ow_app", added.getAttributeValue("type"));
        assertEquals(Arrays.asList("Zeta master", "Alpha application", "Beta application", "Test application"), namesInDocument());
        assertTrue(editor.isDirty());
    }

    @Test
    public void deleteButtonRemovesTheSelectedPlugin()
    {
        select(editor, plugin("Beta application"));
        click(toolItem(form(editor), "Delete plugin"));
        assertEquals(Arrays.asList("Zeta master", "Alpha application"), labels(tree(editor).getTree().getItems()));
        assertEquals(Arrays.asList("Zeta master", "Alpha application"), namesInDocument());
        assertTrue(editor.isDirty());
    }

    @Test
    public void moveButtonsReorderThePluginsInTreeAndDocument()
    {
        select(editor, plugin("Beta application"));
        click(toolItem(form(editor), Messages.OwcMovePluginAction_UP_Label));
        assertEquals(Arrays.asList("Zeta master", "Beta application", "Alpha application"), namesInDocument());

        select(editor, plugin("Zeta master"));
        click(toolItem(form(editor), Messages.OwcMovePluginAction_DOWN_Label));
        List<String> moved = Arrays.asList("Beta application", "Zeta master", "Alpha application");
        assertEquals(moved, namesInDocument());
        assertEquals(moved, labels(tree(editor).getTree().getItems()));
    }

    @Test
    public void contextMenuAddsAnOptionalElementOfTheXsd()
    {
        OwcXMLNodePlugin beta = plugin("Beta application");
        select(editor, beta);
        Menu menu = tree(editor).getControl().getMenu();
        menu.notifyListeners(SWT.Show, new Event());
        assertEquals(Arrays.asList(Messages.OwcAddSubNodeAction_label, Messages.OwcDeleteSubNodeAction_deleteSubnodeLabel, "", "Delete plugin",
                Messages.OwcMovePluginAction_UP_Label, Messages.OwcMovePluginAction_DOWN_Label), labels(menu.getItems()));

        Menu addSubNode = menu.getItem(0).getMenu();
        addSubNode.notifyListeners(SWT.Show, new Event());
        assertEquals(Arrays.asList("Width", "Visible", "Mode", "Viewmasks", "Note"), labels(addSubNode.getItems()));
        onShell(Messages.OwcCreateSimpleNodeDialog_title, shell -> {
            find(shell, Text.class).get(0).setText("see the manual");
            click(button(shell, IDialogConstants.OK_LABEL));
        });
        click(addSubNode.getItem(4));
        assertEquals("see the manual", beta.getValue("Note"));
        assertTrue(editor.isDirty());
    }

    @Test
    public void detailsFormFollowsTheXsdOfTheNextLowerFixpack()
    {
        OwcXMLNodePlugin alpha = plugin("Alpha application");
        // Version 4.1.2 has no XSD folder of its own: 4.1.0's is taken
        assertEquals("4.1.0", alpha.getVersion().getVersion());
        select(editor, alpha);

        Combo mode = (Combo) detail("Mode");
        assertArrayEquals(new String[] { "list", "tree" }, mode.getItems());
        assertEquals("list", mode.getText());
        assertTrue(((Button) detail("Visible")).getSelection());
        assertFalse("ClassName is fixed in the XSD", detail("ClassName").isEnabled());

        ((Text) detail("Width")).setText("12");
        assertEquals("12", alpha.getValue("Width"));
        assertTrue(editor.isDirty());
    }

    @Test
    public void subNodeFormComesFromTheDetailsSubnodeContribution()
    {
        OwcXMLNode viewmasks = plugin("Alpha application").getChildren().stream().filter(n -> n.getName().equals("Viewmasks")).findFirst().get();
        tree(editor).expandAll();
        select(editor, viewmasks);

        Table masks = find(form(editor), Table.class).stream().filter(t -> t.isVisible() && (t.getStyle() & SWT.CHECK) != 0).findFirst().get();
        assertEquals(Arrays.asList("documents", "folders"), labels(masks.getItems()));
        assertTrue(masks.getItem(0).getChecked());
        TableItem folders = masks.getItem(1);
        folders.setChecked(true);
        Event check = new Event();
        check.detail = SWT.CHECK;
        check.item = folders;
        masks.notifyListeners(SWT.Selection, check);

        List<String> values = new ArrayList<String>();
        for (Object mask : viewmasks.getXML().getChildren("mask"))
        {
            values.add(((Element) mask).getText());
        }
        assertEquals(Arrays.asList("documents", "folders"), values);
        assertTrue(editor.isDirty());
    }

    @Test
    public void saveWritesTheFileAndMarksXsdProblemsAndDoubledIds() throws Exception
    {
        plugin("Alpha application").setValue("Width", "wide");
        plugin("Beta application").setValue("id", "app.alpha");
        editor.doSave(null);
        assertFalse(editor.isDirty());
        assertTrue(EditorFixture.read(file).contains("<Width>wide</Width>"));
        List<String> problems = EditorFixture.problems(file);
        assertEquals(problems.toString(), 2, problems.size());
        assertTrue(problems.toString(), problems.contains(IMarker.SEVERITY_WARNING + " Doubled Plugin ID: app.alpha"));
        assertTrue(problems.toString(), problems.stream().anyMatch(p -> p.startsWith(IMarker.SEVERITY_ERROR + " Problem in node: Alpha application") && p.contains("wide")));

        plugin("Alpha application").setValue("Width", "12");
        plugin("Beta application").setValue("id", "app.beta");
        editor.doSave(null);
        assertEquals(0, file.findMarkers(IMarker.PROBLEM, true, 0).length);
    }

    @Test
    public void addSubNodeListsTheMissingChildrenOfATypeThatStartsWithAnAnnotation() throws Exception
    {
        openParts();
        assertEquals(Arrays.asList("Second"), labels(addSubNodeMenu(options("Parts one")).getItems()));
    }

    @Test
    public void addedSubNodeGoesRightAfterThePrecedingElementOfTheXsd() throws Exception
    {
        openParts();
        OwcXMLNode options = options("Parts one");
        addSecond(options);
        assertEquals(Arrays.asList("First", "Second", "Third"), childNames(options));
        assertTrue(editor.isDirty());
    }

    @Test
    public void addedSubNodeGoesFirstWhenNoPrecedingElementIsPresent() throws Exception
    {
        openParts();
        OwcXMLNode options = options("Parts two");
        addSecond(options);
        assertEquals(Arrays.asList("Second", "Third"), childNames(options));
    }

    @Test
    public void detailsFormOffersTheEnumerationsBehindAnAnnotation() throws Exception
    {
        openParts();
        select(editor, plugin("Parts one"));
        Combo level = (Combo) detail("Level");
        assertArrayEquals(new String[] { "low", "high" }, level.getItems());
        assertEquals("high", level.getText());
        assertArrayEquals(new String[] { "a", "b" }, ((Combo) detail("Grade")).getItems());
    }

    @Test
    public void detailsFormShowsAnAnnotatedRestrictedElementAsText() throws Exception
    {
        openParts();
        select(editor, plugin("Parts one"));
        assertEquals("A1", ((Text) detail("Code")).getText());
    }

    @Test
    public void detailsFormFollowsAnXsdWithAnElementReference() throws Exception
    {
        assertModeComboOf("Reference");
    }

    @Test
    public void detailsFormFollowsAnXsdWithAnAnnotatedTypedElementInAll() throws Exception
    {
        assertModeComboOf("All");
    }

    @Test
    public void detailsFormFollowsAnXsdThatStartsWithAComment() throws Exception
    {
        assertModeComboOf("Comment");
    }

    @Test
    public void detailsFormFollowsAnXsdWhoseIncludeLiesAboveTheWorkspace() throws Exception
    {
        assertModeComboOf("Include");
    }

    /** Opens /testdata/parts/owplugins.xml, whose plugins have the XSDs Test*.xsd of 4.1.0/ow_master, in place of /testdata/owplugins.xml. */
    private void openParts() throws Exception
    {
        EditorFixture.page().closeAllEditors(false);
        file = EditorFixture.write(config, "parts/owplugins.xml", testdata("parts/owplugins.xml"));
        editor = (OwcPluginEditor) EditorFixture.open(file);
    }

    /** The details form of the plugin (of /testdata/parts/owplugins.xml) edits Mode with a combo of the XSD's values. */
    private void assertModeComboOf(String name) throws Exception
    {
        openParts();
        select(editor, plugin(name));
        Combo mode = (Combo) detail("Mode");
        assertArrayEquals(new String[] { "list", "tree" }, mode.getItems());
        assertEquals("tree", mode.getText());
    }

    private OwcXMLNode options(String plugin)
    {
        OwcXMLNode options = plugin(plugin).getChildren().stream().filter(n -> n.getName().equals("Options")).findFirst().get();
        tree(editor).expandAll();
        select(editor, options);
        return options;
    }

    /** The Add sub node menu of the selected node's context menu. */
    private Menu addSubNodeMenu(OwcXMLNode node)
    {
        Menu menu = tree(editor).getControl().getMenu();
        menu.notifyListeners(SWT.Show, new Event());
        Menu addSubNode = Arrays.stream(menu.getItems()).filter(i -> Messages.OwcAddSubNodeAction_label.equals(i.getText())).findFirst().get().getMenu();
        addSubNode.notifyListeners(SWT.Show, new Event());
        return addSubNode;
    }

    /** Adds the element Second with the value 2 to the Options node from its context menu. */
    private void addSecond(OwcXMLNode options)
    {
        MenuItem second = Arrays.stream(addSubNodeMenu(options).getItems()).filter(i -> "Second".equals(i.getText())).findFirst().get();
        onShell(Messages.OwcCreateSimpleNodeDialog_title, shell -> {
            find(shell, Text.class).get(0).setText("2");
            click(button(shell, IDialogConstants.OK_LABEL));
        });
        click(second);
        assertEquals("2", options.getXML().getChildText("Second"));
    }

    /** The names of the node's children, checked to be those of its XML element. */
    private static List<String> childNames(OwcXMLNode node)
    {
        List<String> names = new ArrayList<String>();
        for (OwcXMLNode child : node.getChildren())
        {
            names.add(child.getName());
        }
        List<String> xml = new ArrayList<String>();
        for (Object child : node.getXML().getChildren())
        {
            xml.add(((Element) child).getName());
        }
        assertEquals(xml, names);
        return names;
    }

    private OwcXMLNodePlugin plugin(String name)
    {
        for (OwcXMLNode node : ((OwcXMLConfigPlugin) tree(editor).getInput()).getItems())
        {
            if (name.equals(node.getName()))
            {
                return (OwcXMLNodePlugin) node;
            }
        }
        throw new AssertionError("no plugin " + name);
    }

    /** The visible control of the details form that edits the named element. */
    private Control detail(String name)
    {
        for (Control control : find(form(editor), Control.class))
        {
            if (name.equals(control.getData()) && control.isVisible())
            {
                return control;
            }
        }
        throw new AssertionError("no control for " + name);
    }

    private List<String> namesInDocument()
    {
        List<String> names = new ArrayList<String>();
        Element root = plugin("Zeta master").getXML().getDocument().getRootElement();
        for (Object plugIn : root.getChildren("PlugIn"))
        {
            names.add(((Element) plugIn).getChildText("Name"));
        }
        return names;
    }
}
