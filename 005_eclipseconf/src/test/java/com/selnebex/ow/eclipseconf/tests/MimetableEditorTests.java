/*
 * Exercises the mimetable editor through its own widgets inside the running workbench. The "mime"
 * project is created once per class, with owplugins.xml and two icon files in default41/micon.
 * Before each test, owmimetable.xml is rewritten from the test data and opened with its tree fully
 * expanded. After each test, all editors are closed without saving, so every test starts from the
 * same file content. Detail controls are located by a label's text plus a fixed offset among its
 * siblings, or by a combo's first item. Modal dialogs are answered through onShell, queued before
 * the click that opens them.
 */
package com.selnebex.ow.eclipseconf.tests;

import static com.selnebex.ow.eclipseconf.tests.EditorFixture.button;
import static com.selnebex.ow.eclipseconf.tests.EditorFixture.click;
import static com.selnebex.ow.eclipseconf.tests.EditorFixture.find;
import static com.selnebex.ow.eclipseconf.tests.EditorFixture.form;
import static com.selnebex.ow.eclipseconf.tests.EditorFixture.labels;
import static com.selnebex.ow.eclipseconf.tests.EditorFixture.onShell;
import static com.selnebex.ow.eclipseconf.tests.EditorFixture.read;
import static com.selnebex.ow.eclipseconf.tests.EditorFixture.select;
import static com.selnebex.ow.eclipseconf.tests.EditorFixture.testdata;
import static com.selnebex.ow.eclipseconf.tests.EditorFixture.thrown;
import static com.selnebex.ow.eclipseconf.tests.EditorFixture.toolItem;
import static com.selnebex.ow.eclipseconf.tests.EditorFixture.tree;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selnebex.ow.eclipseconf.Activator;
import com.selnebex.ow.eclipseconf.data.OwcTreeNode;
import com.selnebex.ow.eclipseconf.data.OwcXMLNode;
import com.selnebex.ow.eclipseconf.localize.Messages;
import com.selnebex.ow.eclipseconf.xmleditmimetable.OwcMimetableEditor;
import com.selnebex.ow.eclipseconf.xmleditmimetable.datamodel.data.OwcXMLConfigMimetable;
import com.selnebex.ow.eclipseconf.xmleditmimetable.datamodel.data.OwcXMLConfigMimetableActions;
import com.selnebex.ow.eclipseconf.xmleditmimetable.datamodel.data.OwcXMLConfigMimetableViewermodes;
import com.selnebex.ow.eclipseconf.xmleditmimetable.datamodel.nodes.OwcXMLNodeMimetable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.SAXException;

/**
 * The owmimetable.xml editor (OwcMimetableEditor) on /testdata/mimetable/owmimetable.xml, in a
 * project with the icon folder default41/micon and the owplugins.xml beside it.
 */
public class MimetableEditorTests
{
    /**
     * Shared by every test of the class and set once in createProject.
     */
    private static IProject project;

    /**
     * The file and editor of the current test, replaced by openEditor before each test.
     */
    private IFile file;
    private OwcMimetableEditor editor;

    @BeforeClass
    public static void createProject() throws Exception
    {
        // The XSD project has to exist before the first editor opens in this run.
        EditorFixture.xsdProject();
        project = EditorFixture.project("mime");
        EditorFixture.write(project, "owplugins.xml", testdata("mimetable/owplugins.xml"));
        for (String icon : new String[] { "doc.gif", "open.gif" })
        {
            // Both icons get the same bytes, the editor plugin's own icon, because the tests only
            // rely on the file names.
            EditorFixture.write(project, "default41/micon/" + icon, Activator.getDefault().getBundle().getEntry("icons/owcmimetableeditor.gif").openStream());
        }
    }

    @Before
    public void openEditor() throws Exception
    {
        // Overwriting the file undoes whatever a previous test saved into it.
        file = EditorFixture.write(project, "owmimetable.xml", testdata("mimetable/owmimetable.xml"));
        editor = (OwcMimetableEditor) EditorFixture.open(file);
        // Expanding creates the child tree items the tests read labels and images from.
        tree(editor).expandAll();
    }

    @After
    public void closeEditor()
    {
        // With false, nothing prompts to save and unsaved changes are discarded.
        EditorFixture.page().closeAllEditors(false);
    }

    @Test
    public void opensWithTheEntriesGroupedByPrefixAndTheirIcons()
    {
        // Entries are grouped by the part of the MIME type before "/". Only the pdf entry names an
        // icon, and it resolves to doc.gif in default41/micon.
        TreeItem[] groups = tree(editor).getTree().getItems();
        assertEquals(Arrays.asList("application", "image"), labels(groups));
        assertEquals(Arrays.asList("application/pdf", "application/msword"), labels(groups[0].getItems()));
        assertNotNull("doc.gif of default41/micon", groups[0].getItem(0).getImage());
        assertNull(groups[0].getItem(1).getImage());
        assertFalse(editor.isDirty());
    }

    @Test
    public void newItemDialogAddsAnEntryUnderItsPrefix() throws Exception
    {
        addWithTheNewItemDialog("text/plain");

        assertEquals(Arrays.asList("application", "image", "text"), labels(tree(editor).getTree().getItems()));
        assertTrue(editor.isDirty());
        editor.doSave(null);
        // Saving writes the added entry as a mime element carrying its type attribute.
        assertTrue(read(file).contains("<mime type=\"text/plain\""));
    }

    @Test
    public void removeActionRemovesTheSelectedEntry() throws Exception
    {
        select(editor, node("application/msword"));
        // The remove tool item acts on the entry selected in the tree.
        click(toolItem(form(editor), Messages.OwcMimetableEditorRemoveAction_label));

        assertEquals(Arrays.asList("application/pdf"), labels(tree(editor).getTree().getItem(0).getItems()));
        editor.doSave(null);
        assertFalse(read(file).contains("msword"));
    }

    @Test
    public void saveThatFailsLeavesTheEditorDirtyAndCancelsTheSave() throws Exception
    {
        // Typing the option ID makes the editor dirty. Making the file read-only then forces the
        // save below to fail, and the expected result of that failure is a canceled monitor, a
        // still-dirty editor and the old file content.
        select(editor, node("application/pdf"));
        ((Text) after(label(Messages.OwcMimetableEditorDetailsPart_attOptionIDlabel), 1)).setText("pdfviewer");
        ResourceAttributes attributes = file.getResourceAttributes();
        attributes.setReadOnly(true);
        file.setResourceAttributes(attributes);
        try
        {
            NullProgressMonitor monitor = new NullProgressMonitor();
            editor.doSave(monitor);
            assertTrue(editor.isDirty());
            assertTrue(monitor.isCanceled());
            assertFalse(read(file).contains("pdfviewer"));
        }
        finally
        {
            // Writability is restored even if an assertion fails, because the next test's
            // openEditor overwrites this file.
            attributes.setReadOnly(false);
            file.setResourceAttributes(attributes);
        }
    }

    @Test
    public void statusWithAPlainSaxExceptionBecomesAMarker() throws Exception
    {
        // The exception is a plain SAXException, not a parse exception with a position, yet it
        // still has to give one error marker with the status message.
        editor.updateProblemIndication(Arrays.<IStatus> asList(new Status(IStatus.ERROR, "test", "no parse error", new SAXException("no parse error"))), file);
        assertEquals(Arrays.asList(IMarker.SEVERITY_ERROR + " no parse error"), EditorFixture.problems(file));
        editor.updateProblemIndication(null, file);
    }

    @Test
    public void closedEditorIsNoLongerNotifiedOfWorkspaceChanges() throws Exception
    {
        List<IResourceChangeEvent> events = new ArrayList<IResourceChangeEvent>();
        // The subclass records every change event it receives. Writing the file after init and
        // dispose must reach it zero times.
        OwcMimetableEditor closed = new OwcMimetableEditor() {
            @Override
            public void resourceChanged(IResourceChangeEvent event)
            {
                events.add(event);
            }
        };
        closed.init(editor.getEditorSite(), editor.getEditorInput());
        closed.dispose();
        EditorFixture.write(project, "owmimetable.xml", testdata("mimetable/owmimetable.xml"));
        assertEquals(0, events.size());
    }

    @Test
    public void detailsSetOpenIconFromTheIconFolderOptionIdAndViewerMode() throws Exception
    {
        OwcXMLNodeMimetable pdf = node("application/pdf");
        select(editor, pdf);
        // The icon dialog's listener is sent the Selection event with the chosen item set, because
        // selecting by code fires no event.
        onShell(Messages.OwcMimetableEditorDetailsPart_iconDialogTitle, shell -> {
            Tree icons = find(shell, Tree.class).get(0);
            TreeItem open = icons.getItem(labels(icons.getItems()).indexOf("open.gif"));
            icons.setSelection(open);
            Event selection = new Event();
            selection.item = open;
            icons.notifyListeners(SWT.Selection, selection);
            click(button(shell, IDialogConstants.OK_LABEL));
        });
        // The button three places after the open icon label opens the icon dialog.
        click(after(label(Messages.OwcMimetableEditorDetailsPart_elemOpenIconlabel), 3));
        ((Text) after(label(Messages.OwcMimetableEditorDetailsPart_attOptionIDlabel), 1)).setText("pdfviewer");
        // The viewer-mode combo is found by its first item. select fires no event, so Modify is
        // sent by hand; the saved element must then show autoviewermode="3".
        Combo mode = combo(OwcXMLConfigMimetableViewermodes.BROWSER_NO_AUTO.getTitle());
        mode.select(OwcXMLConfigMimetableViewermodes.MULTI_AUTO_VIEWER.getId());
        mode.notifyListeners(SWT.Modify, new Event());

        assertEquals("open.gif", pdf.getOpenIcon());
        assertNotNull(pdf.getOpenImage());
        editor.doSave(null);
        assertFalse(editor.isDirty());
        String saved = read(file);
        // Checks the attribute order as written in the saved element.
        assertTrue(saved, saved.contains("<mime type=\"application/pdf\" optionid=\"pdfviewer\" autoviewermode=\"3\">"));
        assertTrue(saved, saved.contains("<openicon>open.gif</openicon>"));
    }

    @Test
    public void openIconOfAnEntryWithoutIconIsAdded() throws Exception
    {
        OwcXMLNodeMimetable word = node("application/msword");
        select(editor, word);
        ((Text) after(label(Messages.OwcMimetableEditorDetailsPart_elemOpenIconlabel), 1)).setText("open.gif");
        // Typing a name in the field after the open icon label sets the icon of an entry that had
        // none, and saving adds the openicon element.
        assertEquals("open.gif", word.getOpenIcon());
        editor.doSave(null);
        assertTrue(read(file).contains("<openicon>open.gif</openicon>"));
    }

    @Test
    public void iconDialogClosedWithOkButNoChoiceChangesNothing()
    {
        OwcXMLNodeMimetable pdf = node("application/pdf");
        select(editor, pdf);
        onShell(Messages.OwcMimetableEditorDetailsPart_iconDialogTitle, shell -> {
            Tree icons = find(shell, Tree.class).get(0);
            // The Selection event carries no item, so the listener sees no choice. Clicking OK
            // must then raise no listener exception and leave the icon empty and the editor clean.
            icons.deselectAll();
            icons.notifyListeners(SWT.Selection, new Event());
            click(button(shell, IDialogConstants.OK_LABEL));
        });
        assertEquals(Arrays.asList(), thrown(() -> click(after(label(Messages.OwcMimetableEditorDetailsPart_elemOpenIconlabel), 3))));
        assertEquals("", pdf.getOpenIcon());
        assertFalse(editor.isDirty());
    }

    @Test
    public void checkBoxesOfTheDetailsWriteTheirAttributeOnSelectionAsTheKeyboardGivesIt()
    {
        OwcXMLNodeMimetable pdf = node("application/pdf");
        select(editor, pdf);
        Button noContent = (Button) after(label("no content check"), 1);
        // setSelection changes the state without an event; the click that follows delivers the
        // Selection a keyboard toggle would send, and the listener reads the new state.
        noContent.setSelection(true);
        click(noContent);
        assertTrue(pdf.getNoContentCheck());
        assertTrue(editor.isDirty());

        OwcXMLNodeMimetable png = node("image/png");
        select(editor, png);
        Combo actions = combo(OwcXMLConfigMimetableActions.URL.getTitle());
        // Switching the png entry's action to the ID event handler shows the open record check box
        // located below.
        actions.select(OwcXMLConfigMimetableActions.ID_EVENT_HANDLER.getIndex());
        actions.notifyListeners(SWT.Selection, new Event());
        Button openRecord = (Button) after(label("open record"), 1);
        openRecord.setSelection(true);
        click(openRecord);
        // The attribute is stored as the string "true".
        assertEquals("true", png.getAction().getAttributeValue("openrecord"));
    }

    @Test
    public void urlDialogInsertsPlaceholdersAndTheOfficeIntegrationOfTheMimeType()
    {
        OwcXMLNodeMimetable word = node("application/msword");
        select(editor, word);
        // The dmsid button inserts "{dmsid}" and leaves it selected, so the zioi button replaces
        // it with the office integration call. That call carries the placeholder and the "doc"
        // extension of application/msword.
        onShell(Messages.OwcMimetableEditorURLActionDialog_title, shell -> {
            Text action = find(shell, Text.class).get(0);
            click(button(shell, Messages.OwcMimetableEditorURLActionDialog_dmsid));
            assertEquals("{dmsid}", action.getText());
            // the inserted placeholder is selected: the next one takes its place
            click(button(shell, Messages.OwcMimetableEditorURLActionDialog_zioi));
            click(button(shell, IDialogConstants.OK_LABEL));
        });
        // The button two places after the action combo opens the URL dialog.
        click(after(combo(OwcXMLConfigMimetableActions.URL.getTitle()), 2));

        assertEquals("openOfficeDocument('http://(Server Name)[:(Port)]/(AOWD Deployment Name)','{dmsid}','{prop#OW_ObjectName}',false,'doc')",
                word.getAction().getValue());
        assertTrue(editor.isDirty());
    }

    @Test
    public void handlerDialogsOfferThePluginsOfTheOwpluginsBeside() throws Exception
    {
        select(editor, node("image/png"));
        // The offered choices come from the owplugins.xml beside the mimetable file.
        assertEquals(set("docfunction.preview"), choose(OwcXMLConfigMimetableActions.DOC_FUNCTION, Messages.OwcMimetableEditorDocFunctionActionDialogtitle,
                "docfunction.preview"));
        assertEquals(set("DocsMaster", "MailMaster"), choose(OwcXMLConfigMimetableActions.CLASS_EVENT_HANDLER,
                Messages.OwcMimetableEditorClassHandlerActionDialog_title, "MailMaster"));
        assertTrue(editor.isDirty());
        editor.doSave(null);
        assertTrue(read(file).contains("<eventhandler type=\"class\">MailMaster</eventhandler>"));

        assertEquals(set("master.docs.Doc", "master.mail.Doc"), choose(OwcXMLConfigMimetableActions.ID_EVENT_HANDLER,
                Messages.OwcMimetableEditorIdHandlerActionDialog_title, "master.docs.Doc"));
        editor.doSave(null);
        String saved = read(file);
        assertTrue(saved, saved.contains("<eventhandler type=\"id\">master.docs.Doc</eventhandler>"));
        // Switching from a document function to an ID handler has to drop the documentfunction
        // element from the saved file.
        assertFalse(saved, saved.contains("<documentfunction>"));
    }

    @Test
    public void eventHandlerTypeChosenForAnEntryWithoutActionKeepsItsType() throws Exception
    {
        // The new entry has no action yet; choosing the ID event handler must keep that choice,
        // both in the combo and in the saved file.
        addWithTheNewItemDialog("text/plain");
        tree(editor).expandAll();
        select(editor, node("text/plain"));
        Combo actions = combo(OwcXMLConfigMimetableActions.URL.getTitle());
        actions.select(OwcXMLConfigMimetableActions.ID_EVENT_HANDLER.getIndex());
        actions.notifyListeners(SWT.Selection, new Event());
        assertEquals(OwcXMLConfigMimetableActions.ID_EVENT_HANDLER.getIndex(), actions.getSelectionIndex());
        editor.doSave(null);
        String saved = read(file);
        assertTrue(saved, saved.contains("<eventhandler type=\"id\""));
    }

    /** Adds an entry of the MIME type with the section's Add MIME type button and its dialog. */
    private void addWithTheNewItemDialog(String mimeType)
    {
        onShell(Messages.OwcMimetableEditorNewItemDialog_title, shell -> {
            find(shell, Text.class).get(0).setText(mimeType);
            click(button(shell, IDialogConstants.OK_LABEL));
        });
        click(toolItem(form(editor), Messages.OwcMimetableEditorMasterDetail_actionAddLabel));
    }

    /**
     * Sets the action type in the details, opens its dialog with the "..." button, picks the
     * choice and returns what the dialog offered.
     */
    private Set<String> choose(OwcXMLConfigMimetableActions type, String title, String choice)
    {
        // The action-type combo is the one whose first item is the URL title.
        Combo actions = combo(OwcXMLConfigMimetableActions.URL.getTitle());
        actions.select(type.getIndex());
        actions.notifyListeners(SWT.Selection, new Event());
        Set<String> offered = new HashSet<String>();
        // The answer is queued before the click below opens the dialog. setText enters the choice
        // as the combo's text instead of selecting it by index.
        onShell(title, shell -> {
            Combo choices = find(shell, Combo.class).get(0);
            offered.addAll(Arrays.asList(choices.getItems()));
            choices.setText(choice);
            click(button(shell, IDialogConstants.OK_LABEL));
        });
        click(after(actions, 2));
        return offered;
    }

    private static Set<String> set(String... values)
    {
        return new HashSet<String>(Arrays.asList(values));
    }

    private OwcXMLNodeMimetable node(String mimeType)
    {
        // Searches each group's entries by name and returns the first match; an AssertionError
        // fails the test if the type is missing.
        for (OwcTreeNode group : ((OwcXMLConfigMimetable) tree(editor).getInput()).getItems())
        {
            for (OwcXMLNode node : group.getChildren())
            {
                if (mimeType.equals(node.getName()))
                {
                    return (OwcXMLNodeMimetable) node;
                }
            }
        }
        throw new AssertionError("no entry " + mimeType);
    }

    /** The label of the details with that text. */
    private Label label(String text)
    {
        // get() throws NoSuchElementException when no label has that text.
        return find(form(editor), Label.class).stream().filter(l -> text.equals(l.getText())).findFirst().get();
    }

    /** The combo box of the details whose first item is that. */
    private Combo combo(String firstItem)
    {
        // The item count check keeps getItem(0) from being called on an empty combo.
        return find(form(editor), Combo.class).stream().filter(c -> c.getItemCount() > 0 && firstItem.equals(c.getItem(0))).findFirst().get();
    }

    /** The control that many places after the control among its siblings. */
    private static Control after(Control control, int places)
    {
        // Relies on the order in which the details controls are created. An offset past the last
        // sibling throws IndexOutOfBoundsException.
        List<Control> siblings = Arrays.asList(control.getParent().getChildren());
        return siblings.get(siblings.indexOf(control) + places);
    }
}
