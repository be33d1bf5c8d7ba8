/*
 * Tests the owplugins.xml editor inside the running workbench by driving its real SWT controls and
 * checking both the tree labels and the JDOM document behind them. Before each test a fresh copy
 * of the test data is written into the shared "config" project and opened. After each test every
 * editor is closed unsaved and the grouping preferences are reset. Dialogs are answered through
 * EditorFixture.onShell, whose handler is set up before the click that opens the dialog. Tests
 * that need other data (malformed, parts, forms) close the default editor and reopen on another
 * file, replacing the file and editor fields.
 */
package com.selnebex.ow.eclipseconf.tests;

import static com.selnebex.ow.eclipseconf.tests.EditorFixture.button;
import static com.selnebex.ow.eclipseconf.tests.EditorFixture.click;
import static com.selnebex.ow.eclipseconf.tests.EditorFixture.find;
import static com.selnebex.ow.eclipseconf.tests.EditorFixture.form;
import static com.selnebex.ow.eclipseconf.tests.EditorFixture.labels;
import static com.selnebex.ow.eclipseconf.tests.EditorFixture.onShell;
import static com.selnebex.ow.eclipseconf.tests.EditorFixture.select;
import static com.selnebex.ow.eclipseconf.tests.EditorFixture.testdata;
import static com.selnebex.ow.eclipseconf.tests.EditorFixture.thrown;
import static com.selnebex.ow.eclipseconf.tests.EditorFixture.toolItem;
import static com.selnebex.ow.eclipseconf.tests.EditorFixture.tree;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.selnebex.ow.eclipseconf.Activator;
import com.selnebex.ow.eclipseconf.data.OwcPluginType;
import com.selnebex.ow.eclipseconf.data.OwcXMLNode;
import com.selnebex.ow.eclipseconf.data.OwcXMLNodeImpl;
import com.selnebex.ow.eclipseconf.localize.Messages;
import com.selnebex.ow.eclipseconf.util.OwcSWTControlFactory;
import com.selnebex.ow.eclipseconf.util.OwcFileHelper;
import com.selnebex.ow.eclipseconf.util.OwcSimpleNodeFactory;
import com.selnebex.ow.eclipseconf.xmleditplug.OwcPluginEditor;
import com.selnebex.ow.eclipseconf.xmleditplug.OwcPluginEditorFormPage;
import com.selnebex.ow.eclipseconf.xmleditplug.datamodel.data.OwcXMLConfigPlugin;
import com.selnebex.ow.eclipseconf.xmleditplug.datamodel.data.OwcXMLConfigPluginDescriptions;
import com.selnebex.ow.eclipseconf.xmleditplug.datamodel.data.PluginClass;
import com.selnebex.ow.eclipseconf.xmleditplug.datamodel.nodes.OwcXMLDescriptionNodePlugin;
import com.selnebex.ow.eclipseconf.xmleditplug.datamodel.nodes.OwcXMLNodePlugin;

import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.FilteredTree;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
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
    /**
     * Project that holds every owplugins.xml under test; it is created once per class and its
     * files are rewritten per test.
     */
    private static IProject config;

    /**
     * File and editor of the current test; openParts, openForms and the malformed-file test
     * reassign both, so helpers always act on whichever editor is open.
     */
    private IFile file;
    private OwcPluginEditor editor;

    /**
     * Runs once: the XSD project must exist before any editor opens, since plugin descriptions are
     * read from it.
     */
    @BeforeClass
    public static void createProjects() throws Exception
    {
        EditorFixture.xsdProject();
        config = EditorFixture.project("config");
    }

    /**
     * Rewriting the file each time matters because some tests save to disk; without it, their
     * edits and markers would leak into later tests.
     */
    @Before
    public void openEditor() throws Exception
    {
        file = EditorFixture.write(config, "owplugins.xml", testdata("owplugins.xml"));
        editor = (OwcPluginEditor) EditorFixture.open(file);
    }

    /**
     * Closing with save false discards unsaved edits, so no save prompt blocks the next test.
     */
    @After
    public void closeEditor()
    {
        EditorFixture.page().closeAllEditors(false);
        IPreferenceStore prefs = Activator.getDefault().getPreferenceStore();
        // Group and filter choices live in the plugin's preference store, as the grouping test
        // reads back; reset, later editors start ungrouped.
        prefs.setToDefault("SELECTED_FILTER");
        prefs.setToDefault("AVAILABLE_FILTER");
    }

    @Test
    public void opensFromTheProjectWithOneTreeEntryPerPlugIn() throws Exception
    {
        // The order is the document's (Zeta first), which shows no sorting is applied by default.
        assertEquals(Arrays.asList("Zeta master", "Alpha application", "Beta application"), labels(tree(editor).getTree().getItems()));
        assertFalse(editor.isDirty());
        // Depth 0 restricts the search to the file itself; subtypes of PROBLEM are included.
        assertEquals(0, file.findMarkers(IMarker.PROBLEM, true, 0).length);
    }

    @Test
    public void filterTextKeepsTheMatchingPlugins()
    {
        // The form's first FilteredTree; its text field drives the filter.
        FilteredTree filteredTree = find(form(editor), FilteredTree.class).get(0);
        filteredTree.getFilterControl().setText("Beta");
        // The filter is applied later rather than inside setText, so the tree is polled until it
        // shows only Beta.
        EditorFixture.waitFor("the filtered tree", () -> labels(tree(editor).getTree().getItems()).equals(Arrays.asList("Beta application")));
    }

    @Test
    public void groupDialogGroupsTheTreeByTheChosenElement()
    {
        // Moves "@type" from the available list to the chosen groups with "->" and confirms; the
        // click on the tool item below opens this dialog.
        onShell(Messages.OwcPluginEditorMasterDetail_actionGroupLable, shell -> {
            org.eclipse.swt.widgets.List available = find(shell, org.eclipse.swt.widgets.List.class).get(0);
            available.setSelection(Arrays.asList(available.getItems()).indexOf("@type"));
            click(button(shell, "->"));
            click(button(shell, IDialogConstants.OK_LABEL));
        });
        click(toolItem(form(editor), Messages.OwcPluginEditorMasterDetail_actionGroupLable));

        assertEquals("@type", Activator.getDefault().getPreferenceStore().getString("SELECTED_FILTER"));
        // Grouping by @type puts the type values at the top level and moves the plugins one level
        // down.
        assertEquals(Arrays.asList("ow_master", "ow_app"), labels(tree(editor).getTree().getItems()));
        // Child TreeItems are only created once their parents are expanded.
        tree(editor).expandAll();
        assertEquals(Arrays.asList("Alpha application", "Beta application"), labels(tree(editor).getTree().getItem(1).getItems()));
    }

    @Test
    public void sortButtonSortsThePluginsByName()
    {
        tree(editor).expandAll();
        // The sort item is a toggle; its state is set on before the click so the action sees
        // sorting switched on.
        toolItem(form(editor), Messages.OwcPluginEditorMasterDetail_actionSortAlphaLabel).setSelection(true);
        click(toolItem(form(editor), Messages.OwcPluginEditorMasterDetail_actionSortAlphaLabel));
        assertEquals(Arrays.asList("Alpha application", "Beta application", "Zeta master"), labels(tree(editor).getTree().getItems()));
    }

    @Test
    public void createPluginDialogAddsAPluginBuiltFromTheXsd()
    {
        // Adds through the same dialog a user would use, so id, class and type come from the
        // XSD-based form.
        addTestAppWithTheDialog("app.gamma");

        OwcXMLNodePlugin added = plugin("Test application");
        assertEquals("app.gamma", added.getValue("id"));
        assertEquals("TestApp", added.getValue("ClassName"));
        assertEquals("ow_app", added.getAttributeValue("type"));
        // The new plugin is appended after the existing three in the document.
        assertEquals(Arrays.asList("Zeta master", "Alpha application", "Beta application", "Test application"), namesInDocument());
        assertTrue(editor.isDirty());
    }

    @Test
    public void createPluginDialogDisablesOkWhenTheVersionChangesAfterThePluginChoice()
    {
        // A one-element-per-step array lets the dialog handler report back, since the lambda can
        // only capture effectively final locals.
        boolean[] okEnabled = new boolean[2];
        onShell(Messages.OwcCreatePluginDialog_title, shell -> {
            org.eclipse.swt.widgets.List classes = find(shell, org.eclipse.swt.widgets.List.class).get(0);
            classes.setSelection(0);
            click(classes);
            // OK state right after a plugin class is chosen.
            okEnabled[0] = button(shell, IDialogConstants.OK_LABEL).isEnabled();
            // the combo boxes: edition, version, adapter, type
            Combo versions = find(shell, Combo.class).get(1);
            // Picks index 1 when the current version is index 0, otherwise index 0, so the version
            // always changes; this needs at least two versions in the combo.
            versions.select(versions.getSelectionIndex() == 0 ? 1 : 0);
            click(versions);
            okEnabled[1] = button(shell, IDialogConstants.OK_LABEL).isEnabled();
            // Cancel leaves the configuration unchanged.
            click(button(shell, IDialogConstants.CANCEL_LABEL));
        });
        click(toolItem(form(editor), Messages.OwcAddNewPluginAction_label));
        // Expected: enabled after the class choice, disabled once the version no longer matches
        // it.
        assertArrayEquals("OK after the plugin choice, then after the version change", new boolean[] { true, false }, okEnabled);
    }

    @Test
    public void createPluginDialogSizesTheNameFieldByItsOwnText()
    {
        // Slot 0 is the name field's preferred width, slot 1 that of its container.
        int[] widths = new int[2];
        onShell(Messages.OwcCreatePluginDialog_title, shell -> {
            Text name = find(shell, Text.class).get(0);
            // Forty copies of "long name " give 400 characters, far wider than any default field.
            name.setText(String.join("", java.util.Collections.nCopies(40, "long name ")));
            widths[0] = name.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
            // The flushCache argument true makes the layout recompute with the new text instead of
            // a cached size.
            widths[1] = name.getParent().computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x;
            click(button(shell, IDialogConstants.CANCEL_LABEL));
        });
        click(toolItem(form(editor), Messages.OwcAddNewPluginAction_label));
        // The container must grow at least to the text's width rather than clip it.
        assertTrue("dialog area " + widths[1] + " narrower than the name " + widths[0], widths[1] >= widths[0]);
    }

    @Test
    public void aPluginAddedToAMalformedFileIsSavedWellFormed() throws Exception
    {
        // The default editor is closed before its file is overwritten, so it cannot react to the
        // change.
        EditorFixture.page().closeAllEditors(false);
        // Two opened elements that are never closed make the file not well-formed.
        file = EditorFixture.write(config, "owplugins.xml", "<PluginDescriptor><PlugIn>");
        editor = (OwcPluginEditor) EditorFixture.open(file);
        List<String> malformed = EditorFixture.problems(file);
        // Opening a malformed file must produce exactly one problem marker.
        assertEquals(malformed.toString(), 1, malformed.size());

        // the configuration was not loaded: its root element comes with the first plugin
        addTestAppWithTheDialog("app.gamma");
        assertEquals("app.gamma", plugin("Test application").getValue("id"));
        assertTrue(editor.isDirty());

        // the saved file is checked for well-formedness, not the content it replaced
        editor.doSave(null);
        assertTrue(EditorFixture.read(file).contains("<id>app.gamma</id>"));
        // The marker raised for the malformed content must be gone once the file is rewritten
        // well-formed.
        assertFalse(EditorFixture.problems(file).toString(), EditorFixture.problems(file).contains(malformed.get(0)));
    }

    @Test
    public void pluginClassesWithoutResourceCompareByClassName()
    {
        // With no resource, only the class name counts: a differing description still compares
        // equal.
        assertEquals(new PluginClass("TestApp", "Test application"), new PluginClass("TestApp", null));
        // Equal instances must also hash alike, so the set keeps one.
        assertEquals(1, new HashSet<PluginClass>(Arrays.asList(new PluginClass("TestApp", null), new PluginClass("TestApp", null))).size());
        // A PluginClass with a file differs from one without, checked in both directions so equals
        // stays symmetric.
        assertNotEquals(new PluginClass("TestApp", null), new PluginClass("TestApp", null, file));
        assertNotEquals(new PluginClass("TestApp", null, file), new PluginClass("TestApp", null));
    }

    @Test
    public void descriptionOfAnXsdAddedAfterTheXsdsWereReadIsReturned() throws Exception
    {
        // a fresh instance reads the XSD project now, as the shared one did at its first use
        Constructor<OwcXMLConfigPluginDescriptions> create = OwcXMLConfigPluginDescriptions.class.getDeclaredConstructor();
        // The constructor is not public, so reflection opens it to get an instance separate from
        // the shared one.
        create.setAccessible(true);
        OwcXMLConfigPluginDescriptions descriptions = create.newInstance();
        // The new XSD is a copy of TestApp.xsd renamed to LateApp, written under 4.1.0/ow_app
        // after the instance already read the XSD project.
        IFile late = EditorFixture.write(OwcFileHelper.getXSDRoot(), "4.1.0/ow_app/LateApp.xsd", testdata("xsd/4.1.0/ow_app/TestApp.xsd").replace("TestApp", "LateApp"));
        try
        {
            OwcXMLDescriptionNodePlugin description = descriptions.getDescription("LateApp", "4.1.0");
            // The lookup must find an XSD that was added after the initial read.
            assertNotNull(description);
            assertTrue(description.getName(), description.getName().endsWith("/4.1.0/ow_app/LateApp.xsd"));
            // A second lookup returns the same object, so the late description is cached after it
            // is first found.
            assertSame(description, descriptions.getDescription("LateApp", "4.1.0"));
        }
        finally
        {
            // Deleted in finally so the extra XSD never reaches later tests, even when an
            // assertion fails.
            late.delete(true, null);
        }
    }

    @Test
    public void deleteButtonRemovesTheSelectedPlugin()
    {
        // Beta is selected in the tree; the delete action works on the selection.
        select(editor, plugin("Beta application"));
        click(toolItem(form(editor), "Delete plugin"));
        assertEquals(Arrays.asList("Zeta master", "Alpha application"), labels(tree(editor).getTree().getItems()));
        // The plugin leaves the document as well as the tree.
        assertEquals(Arrays.asList("Zeta master", "Alpha application"), namesInDocument());
        assertTrue(editor.isDirty());
    }

    @Test
    public void moveButtonsReorderThePluginsInTreeAndDocument()
    {
        select(editor, plugin("Beta application"));
        // Beta moves from third to second.
        click(toolItem(form(editor), Messages.OwcMovePluginAction_UP_Label));
        assertEquals(Arrays.asList("Zeta master", "Beta application", "Alpha application"), namesInDocument());

        select(editor, plugin("Zeta master"));
        // Zeta then moves from first to second, giving the order below in both document and tree.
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
        // The tree's context menu; sending SWT.Show makes it fill its items as a real popup would.
        Menu menu = tree(editor).getControl().getMenu();
        menu.notifyListeners(SWT.Show, new Event());
        // The empty label is the separator between the node actions and the plugin actions.
        assertEquals(Arrays.asList(Messages.OwcAddSubNodeAction_label, Messages.OwcDeleteSubNodeAction_deleteSubnodeLabel, "", "Delete plugin",
                Messages.OwcMovePluginAction_UP_Label, Messages.OwcMovePluginAction_DOWN_Label), labels(menu.getItems()));

        Menu addSubNode = menu.getItem(0).getMenu();
        addSubNode.notifyListeners(SWT.Show, new Event());
        // The elements Beta lacks that its XSD allows.
        assertEquals(Arrays.asList("Width", "Visible", "Mode", "Viewmasks", "Note"), labels(addSubNode.getItems()));
        // The value dialog is answered before the menu item that opens it is clicked.
        onShell(Messages.OwcCreateSimpleNodeDialog_title, shell -> {
            find(shell, Text.class).get(0).setText("see the manual");
            click(button(shell, IDialogConstants.OK_LABEL));
        });
        // Item 4 is Note in the list asserted above.
        click(addSubNode.getItem(4));
        assertEquals("see the manual", beta.getValue("Note"));
        assertTrue(editor.isDirty());
    }

    @Test
    public void deleteSubNodeDialogKeepsTheCheckedEntriesWhenTheMousePassesItsComboBox()
    {
        // Alpha's Viewmasks node, whose mask entries the delete dialog lists.
        OwcXMLNode viewmasks = child(plugin("Alpha application"), "Viewmasks");
        tree(editor).expandAll();
        select(editor, viewmasks);
        Menu menu = tree(editor).getControl().getMenu();
        menu.notifyListeners(SWT.Show, new Event());
        onShell(Messages.OwcDeleteSubNodeAction_dialogTitle, shell -> {
            Combo names = find(shell, Combo.class).get(0);
            // Combo.select sends no event, so Modify is sent by hand to fill the table with the
            // "mask" entries.
            names.select(names.indexOf("mask"));
            names.notifyListeners(SWT.Modify, new Event());
            check(find(shell, Table.class).get(0).getItem(0));
            // A hover over the combo must not refill the table and lose the check.
            names.notifyListeners(SWT.MouseHover, new Event());
            click(button(shell, IDialogConstants.OK_LABEL));
        });
        // The delete item is found by its label rather than by position.
        click(menu.getItem(labels(menu.getItems()).indexOf(Messages.OwcDeleteSubNodeAction_deleteSubnodeLabel)));
        // Alpha's Viewmasks holds a single mask, so deleting the one checked entry leaves none.
        assertTrue(viewmasks.getXML().getChildren("mask").isEmpty());
    }

    @Test
    public void subNodeAfterAnUnnamedParticleOfTheXsdIsAddedToTheXml() throws Exception
    {
        // The XSD is written into the config project and the description is built from its
        // workspace path.
        IFile xsd = EditorFixture.write(config, "schema/ChoiceApp.xsd", testdata("schema/ChoiceApp.xsd"));
        // A standalone node with no parent and no editor.
        OwcXMLNodePlugin choice = new OwcXMLNodePlugin(null, plugInElement(), new OwcXMLDescriptionNodePlugin(xsd.getFullPath().toString(), OwcPluginType.APPLICATION));
        // Note follows Mode, and Mode an xs:choice without name
        choice.addChild(OwcSimpleNodeFactory.createSimpleNode(choice, "Note", "see the manual"));
        // Note lands after Version, the last element present, even though an unnamed choice stands
        // between them in the XSD.
        assertEquals(Arrays.asList("Name", "id", "ClassName", "Version", "Note"), childNames(choice));
        assertEquals("see the manual", choice.getValue("Note"));
    }

    @Test
    public void subNodeOfAPluginWithoutXsdIsAddedToTheXml()
    {
        // Without a description there is no XSD order, and the child is appended at the end.
        OwcXMLNodePlugin unknown = new OwcXMLNodePlugin(null, plugInElement(), null);
        unknown.addChild(OwcSimpleNodeFactory.createSimpleNode(unknown, "Note", "see the manual"));
        assertEquals(Arrays.asList("Name", "id", "ClassName", "Version", "Note"), childNames(unknown));
        assertEquals("see the manual", unknown.getValue("Note"));
    }

    @Test
    public void detailsFormFollowsTheXsdOfTheNextLowerFixpack()
    {
        OwcXMLNodePlugin alpha = plugin("Alpha application");
        // Version 4.1.2 has no XSD folder of its own: 4.1.0's is taken
        assertEquals("4.1.0", alpha.getVersion().getVersion());
        // Selecting the plugin fills the details form from its XSD.
        select(editor, alpha);

        Combo mode = (Combo) detail("Mode");
        // The combo offers the XSD's enumeration values, and shows the document's current value.
        assertArrayEquals(new String[] { "list", "tree" }, mode.getItems());
        assertEquals("list", mode.getText());
        assertTrue(((Button) detail("Visible")).getSelection());
        // An element with a fixed value in the XSD is shown but cannot be edited.
        assertFalse("ClassName is fixed in the XSD", detail("ClassName").isEnabled());

        ((Text) detail("Width")).setText("12");
        assertEquals("12", alpha.getValue("Width"));
        assertTrue(editor.isDirty());
    }

    @Test
    public void attributeControlOfAnEnumerationShowsTheAttributeValue() throws Exception
    {
        // Inline schema: element Viewmasks with an attribute sort restricted to asc and desc.
        Element xsd = new SAXBuilder().build(new StringReader("<xs:element xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" name=\"Viewmasks\"><xs:complexType>"
                + "<xs:attribute name=\"sort\"><xs:simpleType><xs:restriction base=\"xs:string\"><xs:enumeration value=\"asc\"/><xs:enumeration value=\"desc\"/>"
                + "</xs:restriction></xs:simpleType></xs:attribute></xs:complexType></xs:element>")).getRootElement();
        // The instance value desc differs from the first enumeration value, so a combo that merely
        // shows its first item would fail.
        Element xml = new Element("Viewmasks").setAttribute("sort", "desc");
        // A temporary shell as parent for the control, disposed in finally.
        Shell shell = new Shell(Display.getCurrent());
        try
        {
            Control sort = OwcSWTControlFactory.createControlForAttribute(shell, new OwcXMLNodeImpl(null, xsd, xml), "sort");
            // The control reports the attribute's value from the XML, not a default from the
            // enumeration.
            assertEquals("desc", OwcSWTControlFactory.getCurrentValueOfControl(sort));
        }
        finally
        {
            shell.dispose();
        }
    }

    @Test
    public void remoteControlFormWritesTheEncryptionCheckBoxOnSelection() throws Exception
    {
        // Replaces the default editor with the forms test data.
        openForms();
        OwcXMLNodePlugin remote = plugin("Remote one");
        select(editor, remote);
        // The check box is the control placed right after the Encrypturl label.
        Button encrypt = (Button) besideLabel("Encrypturl");
        encrypt.setSelection(true);
        // The selection is set first and the click then delivers the event, so the value is
        // written on selection.
        click(encrypt);
        // The element value becomes the string "true".
        assertEquals("true", remote.getValue("Encrypturl"));
        assertTrue(editor.isDirty());
    }

    @Test
    public void remoteControlFormFollowsAPluginWithoutDescriptionAndVendor() throws Exception
    {
        openForms();
        select(editor, plugin("Remote one"));
        // Remote one has a vendor; switching to Remote two must clear it.
        assertEquals("Selnebex", ((Text) besideLabel("Vendor")).getText());
        // thrown collects what the action throws; an empty list means the switch to a plugin
        // without description and vendor ran without error.
        assertEquals(Arrays.asList(), thrown(() -> select(editor, plugin("Remote two"))));
        assertEquals("remote.two", ((Text) besideLabel("id")).getText());
        // Missing elements show as empty fields rather than keeping the previous plugin's values.
        assertEquals("", ((Text) besideLabel("Description")).getText());
        assertEquals("", ((Text) besideLabel("Vendor")).getText());
        assertEquals("4.1.1", ((Text) besideLabel("Version")).getText());
    }

    @Test
    public void subNodeFormComesFromTheDetailsSubnodeContribution()
    {
        // Same lookup as the child helper.
        OwcXMLNode viewmasks = plugin("Alpha application").getChildren().stream().filter(n -> n.getName().equals("Viewmasks")).findFirst().get();
        tree(editor).expandAll();
        select(editor, viewmasks);

        // Other pages may hold hidden tables, so the first visible check-style table is taken.
        Table masks = find(form(editor), Table.class).stream().filter(t -> t.isVisible() && (t.getStyle() & SWT.CHECK) != 0).findFirst().get();
        assertEquals(Arrays.asList("documents", "folders"), labels(masks.getItems()));
        // Entries present in the XML are shown checked.
        assertTrue(masks.getItem(0).getChecked());
        // Checking folders must add a mask element for it.
        check(masks.getItem(1));

        List<String> values = new ArrayList<String>();
        for (Object mask : viewmasks.getXML().getChildren("mask"))
        {
            values.add(((Element) mask).getText());
        }
        // The new mask is written after the existing one.
        assertEquals(Arrays.asList("documents", "folders"), values);
        assertTrue(editor.isDirty());
    }

    @Test
    public void subNodeFormsWriteTheirCheckBoxesOnSelectionAsTheKeyboardGivesIt() throws Exception
    {
        openForms();
        tree(editor).expandAll();
        OwcXMLNodePlugin one = plugin("Forms one");
        OwcXMLNodePlugin two = plugin("Forms two");
        // Each pair is a node and the label of its check box; Forms two's DocumentFunctionPlugins
        // is tried with two different attributes.
        Object[][] boxes = { { child(one, "StartupID"), "edit" }, { child(one, "EnabledDocumentFunctions"), "enable" },
                { child(one, "RecordFunctionPlugins"), "enable" }, { child(two, "DocumentFunctionPlugins"), "enable" },
                { child(two, "DocumentFunctionPlugins"), "workonroot" } };
        for (Object[] box : boxes)
        {
            OwcXMLNode node = (OwcXMLNode) box[0];
            select(editor, node);
            // The check box is found next to its label.
            Button check = (Button) besideLabel((String) box[1]);
            check.setSelection(true);
            click(check);
            // Each box must write "true" into its own attribute on the selection event alone.
            assertEquals(node.getName() + " " + box[1], "true", node.getAttributeValue((String) box[1]));
        }
        // Dirty once, after all writes.
        assertTrue(editor.isDirty());
    }

    @Test
    public void documentFunctionPluginsFormShowsNoCheckBoxForAMissingAttribute() throws Exception
    {
        openForms();
        tree(editor).expandAll();
        select(editor, child(plugin("Forms one"), "DocumentFunctionPlugins"));
        // The form's visible check table of plugin ids.
        Table ids = find(form(editor), Table.class).stream().filter(t -> t.isVisible() && (t.getStyle() & SWT.CHECK) != 0).findFirst().get();
        assertEquals(Arrays.asList("docfunction.preview"), labels(ids.getItems()));
        // Forms one's node lacks the enable and workonroot attributes, so no visible label offers
        // a box for them.
        assertTrue(find(form(editor), Label.class).stream().noneMatch(l -> l.isVisible() && Arrays.asList("enable", "workonroot").contains(l.getText())));
    }

    @Test
    public void startupIdFormFollowsANodeWithoutAttributes() throws Exception
    {
        openForms();
        tree(editor).expandAll();
        select(editor, child(plugin("Forms one"), "StartupID"));
        // Forms one's StartupID carries a displayname.
        assertEquals("Start", ((Text) besideLabel("displayname")).getText());
        select(editor, child(plugin("Forms two"), "StartupID"));
        // Forms two's StartupID has no attributes; every field must come up empty instead of
        // keeping Forms one's values.
        assertEquals("", ((Text) besideLabel("type")).getText());
        assertEquals("", ((Text) besideLabel("displayname")).getText());
        assertEquals("", ((Text) besideLabel("helppath")).getText());
    }

    @Test
    public void saveWritesTheFileAndMarksXsdProblemsAndDoubledIds() throws Exception
    {
        // Changed in the model directly: Width gets a non-numeric value and Beta's id duplicates
        // Alpha's.
        plugin("Alpha application").setValue("Width", "wide");
        plugin("Beta application").setValue("id", "app.alpha");
        editor.doSave(null);
        // A successful save clears the dirty state, even when the content breaks the XSD.
        assertFalse(editor.isDirty());
        assertTrue(EditorFixture.read(file).contains("<Width>wide</Width>"));
        List<String> problems = EditorFixture.problems(file);
        // Exactly two markers: a warning for the duplicate id and an error for the invalid Width,
        // in the "severity message" form built by EditorFixture.problems.
        assertEquals(problems.toString(), 2, problems.size());
        assertTrue(problems.toString(), problems.contains(IMarker.SEVERITY_WARNING + " Doubled Plugin ID: app.alpha"));
        // The error names the node and includes the rejected value.
        assertTrue(problems.toString(), problems.stream().anyMatch(p -> p.startsWith(IMarker.SEVERITY_ERROR + " Problem in node: Alpha application") && p.contains("wide")));

        // Restoring valid values and saving again must remove both markers, so markers are
        // replaced on each save rather than added.
        plugin("Alpha application").setValue("Width", "12");
        plugin("Beta application").setValue("id", "app.beta");
        editor.doSave(null);
        assertEquals(0, file.findMarkers(IMarker.PROBLEM, true, 0).length);
    }

    @Test
    public void groupsNestInTheChosenOrderOnEveryBranch()
    {
        onShell(Messages.OwcPluginEditorMasterDetail_actionGroupLable, shell -> {
            org.eclipse.swt.widgets.List available = find(shell, org.eclipse.swt.widgets.List.class).get(0);
            // The three groups are moved in this order, and that order sets the nesting.
            for (String group : Arrays.asList("@type", "ClassName", "Version"))
            {
                available.setSelection(Arrays.asList(available.getItems()).indexOf(group));
                click(button(shell, "->"));
            }
            click(button(shell, IDialogConstants.OK_LABEL));
        });
        // Opens the dialog answered above.
        click(toolItem(form(editor), Messages.OwcPluginEditorMasterDetail_actionGroupLable));

        tree(editor).expandAll();
        // Nesting is type, then class name, then version, then the plugins.
        TreeItem[] types = tree(editor).getTree().getItems();
        assertEquals(Arrays.asList("ow_master", "ow_app"), labels(types));
        assertEquals(Arrays.asList("TestMaster"), labels(types[0].getItems()));
        assertEquals(Arrays.asList("4.1.0"), labels(types[0].getItem(0).getItems()));
        assertEquals(Arrays.asList("Zeta master"), labels(types[0].getItem(0).getItem(0).getItems()));
        assertEquals(Arrays.asList("TestApp"), labels(types[1].getItems()));
        // Grouping uses the version written in the document, so Alpha stays under 4.1.2 although
        // its XSD comes from 4.1.0.
        assertEquals(Arrays.asList("4.1.2", "4.1.0"), labels(types[1].getItem(0).getItems()));
        // The second version group (4.1.0) holds Beta.
        assertEquals(Arrays.asList("Beta application"), labels(types[1].getItem(0).getItem(1).getItems()));
    }

    @Test
    public void editorReloadsItsFileChangedOnDiskAndClosesWhenItIsDeleted() throws Exception
    {
        // The regex, with (?s) so "." spans lines, removes Beta's PlugIn element and the
        // whitespace before it; the lazy ".*?" stops at the first closing tag.
        EditorFixture.write(config, "owplugins.xml", testdata("owplugins.xml").replaceFirst("(?s)\\s*<PlugIn type=\"ow_app\">\\s*<Name>Beta application.*?</PlugIn>", ""));
        // Workspace changes reach the editor after this call returns, so the tree is polled until
        // it shows the reloaded content.
        EditorFixture.waitFor("the reloaded file", () -> labels(tree(editor).getTree().getItems()).equals(Arrays.asList("Zeta master", "Alpha application")));
        // A reload from disk leaves nothing unsaved.
        assertFalse(editor.isDirty());

        file.delete(true, null);
        // Deleting the open file must close its editor.
        EditorFixture.waitFor("the editor to close", () -> EditorFixture.page().getEditorReferences().length == 0);

        // A second project checks that deleting the whole project also closes an editor on one of
        // its files.
        IProject deleted = EditorFixture.project("deleted");
        EditorFixture.open(EditorFixture.write(deleted, "owplugins.xml", testdata("owplugins.xml")));
        assertEquals(1, EditorFixture.page().getEditorReferences().length);
        deleted.delete(true, null);
        EditorFixture.waitFor("the editor to close", () -> EditorFixture.page().getEditorReferences().length == 0);
    }

    @Test
    public void aClosedEditorNoLongerListensToTheWorkspace() throws Exception
    {
        // The open editor is registered as a workspace listener.
        assertTrue(resourceChangeListeners().contains(editor));
        EditorFixture.page().closeAllEditors(false);
        // Pending UI events are processed so the close has finished before the check.
        EditorFixture.spin();
        // A closed editor must no longer be notified of workspace changes.
        assertFalse(resourceChangeListeners().contains(editor));
    }

    @Test
    public void aPageThatWasNeverShownIsDisposedWithoutError()
    {
        // The page is built but never added or shown, so dispose runs on a page whose content was
        // never created.
        new OwcPluginEditorFormPage(editor, "unshown", "unshown", (OwcXMLConfigPlugin) tree(editor).getInput()).dispose();
    }

    /** Adds a plugin of class TestApp with that id through the new-plugin dialog. */
    private void addTestAppWithTheDialog(String id)
    {
        // Handler for the new-plugin dialog, set up before the click that opens it.
        onShell(Messages.OwcCreatePluginDialog_title, shell -> {
            org.eclipse.swt.widgets.List classes = find(shell, org.eclipse.swt.widgets.List.class).get(0);
            for (int i = 0; i < classes.getItemCount(); i++)
            {
                // Matches the list entry showing the class name in parentheses; if several match,
                // the last one is selected.
                if (classes.getItem(i).contains("(TestApp)"))
                {
                    classes.setSelection(i);
                }
            }
            // Clicking delivers the Selection event so the dialog fills its fields for the chosen
            // class.
            click(classes);
            // The second text field is the id; the first is the name, as the name-width test uses.
            find(shell, Text.class).get(1).setText(id);
            click(button(shell, IDialogConstants.OK_LABEL));
        });
        // Opens the dialog handled above.
        click(toolItem(form(editor), Messages.OwcAddNewPluginAction_label));
    }

    /** The listeners of the workspace's resource changes (read from its notification manager). */
    private static List<IResourceChangeListener> resourceChangeListeners() throws Exception
    {
        // getNotificationManager is not part of IWorkspace, so it is called by reflection on the
        // workspace's own class.
        Object manager = ResourcesPlugin.getWorkspace().getClass().getMethod("getNotificationManager").invoke(ResourcesPlugin.getWorkspace());
        // The notification manager's private listener list, opened by reflection.
        java.lang.reflect.Field listField = manager.getClass().getDeclaredField("listeners");
        listField.setAccessible(true);
        Object list = listField.get(manager);
        java.lang.reflect.Method entries = list.getClass().getMethod("getListeners");
        entries.setAccessible(true);
        List<IResourceChangeListener> listeners = new ArrayList<IResourceChangeListener>();
        for (Object entry : (Object[]) entries.invoke(list))
        {
            // Each entry wraps its listener in a private field named listener.
            java.lang.reflect.Field listener = entry.getClass().getDeclaredField("listener");
            listener.setAccessible(true);
            listeners.add((IResourceChangeListener) listener.get(entry));
        }
        return listeners;
    }

    /** Checks the item of a check table as a click on its box does. */
    private static void check(TableItem item)
    {
        // setChecked sends no event by itself.
        item.setChecked(true);
        Event check = new Event();
        // A Selection event carrying CHECK as detail and the item is what the table's listeners
        // get when the box itself is clicked.
        check.detail = SWT.CHECK;
        check.item = item;
        item.getParent().notifyListeners(SWT.Selection, check);
    }

    /** A PlugIn element with the four elements every plugin has. */
    private static Element plugInElement()
    {
        Element plugIn = new Element("PlugIn");
        for (String name : Arrays.asList("Name", "id", "ClassName", "Version"))
        {
            // Each element's text is its name in lower case, for example ClassName holds
            // "classname".
            plugIn.addContent(new Element(name).setText(name.toLowerCase()));
        }
        return plugIn;
    }

    @Test
    public void addSubNodeListsTheMissingChildrenOfATypeThatStartsWithAnAnnotation() throws Exception
    {
        // Parts one's Options type starts with an annotation and lacks only Second.
        openParts();
        assertEquals(Arrays.asList("Second"), labels(addSubNodeMenu(options("Parts one")).getItems()));
    }

    @Test
    public void addedSubNodeGoesRightAfterThePrecedingElementOfTheXsd() throws Exception
    {
        openParts();
        OwcXMLNode options = options("Parts one");
        // Adds Second through the context menu and its value dialog.
        addSecond(options);
        // Second goes between First and Third, and the model matches the XML.
        assertEquals(Arrays.asList("First", "Second", "Third"), childNames(options));
        assertTrue(editor.isDirty());
    }

    @Test
    public void addedSubNodeGoesFirstWhenNoPrecedingElementIsPresent() throws Exception
    {
        openParts();
        // Parts two's Options holds only Third.
        OwcXMLNode options = options("Parts two");
        addSecond(options);
        // With no preceding XSD element present, Second is put before Third.
        assertEquals(Arrays.asList("Second", "Third"), childNames(options));
    }

    @Test
    public void detailsFormOffersTheEnumerationsBehindAnAnnotation() throws Exception
    {
        openParts();
        select(editor, plugin("Parts one"));
        Combo level = (Combo) detail("Level");
        // Level's allowed values come from an enumeration reached past an annotation, and the
        // combo shows the current value high.
        assertArrayEquals(new String[] { "low", "high" }, level.getItems());
        assertEquals("high", level.getText());
        // Grade gets its values the same way.
        assertArrayEquals(new String[] { "a", "b" }, ((Combo) detail("Grade")).getItems());
    }

    @Test
    public void detailsFormShowsAnAnnotatedRestrictedElementAsText() throws Exception
    {
        openParts();
        select(editor, plugin("Parts one"));
        // A restricted element that is not an enumeration is edited as text with its current
        // value.
        assertEquals("A1", ((Text) detail("Code")).getText());
    }

    @Test
    public void detailsFormFollowsAnXsdWithAnElementReference() throws Exception
    {
        // The test data holds a plugin named after each XSD variant; each must give the same Mode
        // combo.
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
        // The parts data goes into a subfolder of the config project.
        file = EditorFixture.write(config, "parts/owplugins.xml", testdata("parts/owplugins.xml"));
        editor = (OwcPluginEditor) EditorFixture.open(file);
    }

    /** The details form of the plugin (of /testdata/parts/owplugins.xml) edits Mode with a combo of the XSD's values. */
    private void assertModeComboOf(String name) throws Exception
    {
        openParts();
        // Selecting the plugin builds its details form from its XSD.
        select(editor, plugin(name));
        Combo mode = (Combo) detail("Mode");
        assertArrayEquals(new String[] { "list", "tree" }, mode.getItems());
        // Every variant has Mode set to tree in the test data.
        assertEquals("tree", mode.getText());
    }

    private OwcXMLNode options(String plugin)
    {
        // Finds the plugin's Options child and selects it; the tree is expanded first so the child
        // has a tree item to select.
        OwcXMLNode options = plugin(plugin).getChildren().stream().filter(n -> n.getName().equals("Options")).findFirst().get();
        tree(editor).expandAll();
        select(editor, options);
        return options;
    }

    /** The Add sub node menu of the selected node's context menu. */
    private Menu addSubNodeMenu(OwcXMLNode node)
    {
        // The popup menu fills on SWT.Show; the Add sub node submenu is then found by its label
        // and filled the same way.
        Menu menu = tree(editor).getControl().getMenu();
        menu.notifyListeners(SWT.Show, new Event());
        Menu addSubNode = Arrays.stream(menu.getItems()).filter(i -> Messages.OwcAddSubNodeAction_label.equals(i.getText())).findFirst().get().getMenu();
        addSubNode.notifyListeners(SWT.Show, new Event());
        return addSubNode;
    }

    /** Adds the element Second with the value 2 to the Options node from its context menu. */
    private void addSecond(OwcXMLNode options)
    {
        // The menu item is looked up first, then the value dialog is handled, then the click opens
        // it.
        MenuItem second = Arrays.stream(addSubNodeMenu(options).getItems()).filter(i -> "Second".equals(i.getText())).findFirst().get();
        onShell(Messages.OwcCreateSimpleNodeDialog_title, shell -> {
            find(shell, Text.class).get(0).setText("2");
            click(button(shell, IDialogConstants.OK_LABEL));
        });
        click(second);
        // The value reaches the Options XML element.
        assertEquals("2", options.getXML().getChildText("Second"));
    }

    /** The names of the node's children, checked to be those of its XML element. */
    private static List<String> childNames(OwcXMLNode node)
    {
        // Names from the model's children, in order.
        List<String> names = new ArrayList<String>();
        for (OwcXMLNode child : node.getChildren())
        {
            names.add(child.getName());
        }
        // Names from the element's children; the assertion requires model and XML to agree in
        // content and order.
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
        // Only the top-level plugins of the editor's input are searched, whatever the tree
        // currently shows.
        for (OwcXMLNode node : ((OwcXMLConfigPlugin) tree(editor).getInput()).getItems())
        {
            if (name.equals(node.getName()))
            {
                return (OwcXMLNodePlugin) node;
            }
        }
        // An unknown name fails the test with that name.
        throw new AssertionError("no plugin " + name);
    }

    /**
     * Opens /testdata/forms/owplugins.xml in place of the editor of {@link #openEditor()}: plugins
     * with the RemoteControl form and sub nodes with forms of their own, outside the plugin XSDs.
     */
    private void openForms() throws Exception
    {
        EditorFixture.page().closeAllEditors(false);
        // The forms data goes into its own subfolder of the config project.
        file = EditorFixture.write(config, "forms/owplugins.xml", testdata("forms/owplugins.xml"));
        editor = (OwcPluginEditor) EditorFixture.open(file);
    }

    private static OwcXMLNode child(OwcXMLNode parent, String name)
    {
        // The first child with that name; a missing child fails with NoSuchElementException.
        return parent.getChildren().stream().filter(n -> n.getName().equals(name)).findFirst().get();
    }

    /** The control after the visible label with that text in the details form. */
    private Control besideLabel(String text)
    {
        // Hidden labels of other forms are skipped.
        for (Label label : find(form(editor), Label.class))
        {
            if (text.equals(label.getText()) && label.isVisible())
            {
                // The control is the next sibling of the label, so label and control must be
                // created in that order in the same parent.
                List<Control> siblings = Arrays.asList(label.getParent().getChildren());
                return siblings.get(siblings.indexOf(label) + 1);
            }
        }
        throw new AssertionError("no label " + text);
    }

    /** The visible control of the details form that edits the named element. */
    private Control detail(String name)
    {
        // Details controls carry the element name they edit as their data.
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
        // The root is reached through Zeta master, so this only works on the default test data,
        // which contains that plugin.
        Element root = plugin("Zeta master").getXML().getDocument().getRootElement();
        for (Object plugIn : root.getChildren("PlugIn"))
        {
            // The document order of the plugins, read from their Name elements.
            names.add(((Element) plugIn).getChildText("Name"));
        }
        return names;
    }
}
