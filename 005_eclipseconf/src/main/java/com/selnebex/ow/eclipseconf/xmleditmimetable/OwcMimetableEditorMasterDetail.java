/*
 * Builds the master side of a master/details form for editing a mimetype table: a collapsible
 * section holding a filtered tree, a toolbar with add and remove actions, and a context menu with
 * the remove action. Each tree selection goes to three listeners: the remove action, the managed
 * form (which drives the details part), and the details page directly. Edits made through the
 * actions reach the tree through a property change listener on the data, which refreshes, removes
 * or selects items depending on the event name. The block relies on createMasterPart running
 * before registerPages, because the details page registered there is created in createMasterPart.
 */
package com.selnebex.ow.eclipseconf.xmleditmimetable;

import com.selnebex.ow.eclipseconf.Activator;
import com.selnebex.ow.eclipseconf.CommonImageRegistry;
import com.selnebex.ow.eclipseconf.localize.Messages;
import com.selnebex.ow.eclipseconf.xmleditmimetable.datamodel.data.OwcXMLConfigMimetable;
import com.selnebex.ow.eclipseconf.xmleditmimetable.datamodel.data.OwcXMLConfigMimetablePropertyChangeEvents;
import com.selnebex.ow.eclipseconf.xmleditmimetable.datamodel.nodes.OwcXMLNodeMimetable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;
import org.eclipse.ui.forms.DetailsPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.MasterDetailsBlock;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Masterdetail block of the mimetable editor pane.
 */
public class OwcMimetableEditorMasterDetail extends MasterDetailsBlock
{

    /**the data to edit*/
    private OwcXMLConfigMimetable m_mimedata;
    /**the mimetype tree */
    private FilteredTree m_mimetabletree;
    /**detail page*/
    private OwcMimetableEditorDetailsPart m_detailsparteditorpage;
    /**form page*/
    private OwcMimetableEditorFormPage m_owcMimetableEditorFormPage;
    /**action to add mimetype*/
    private Action m_addmimeitemaction;
    /**remove mimetype action*/
    private OwcMimetableEditorRemoveAction m_removeaction;

    /**
     * C'tor
     * @param mimedata data
     * @param owcMimetableEditor_page page
     */
    public OwcMimetableEditorMasterDetail(OwcXMLConfigMimetable mimedata, OwcMimetableEditorFormPage owcMimetableEditor_page)
    {
        super();
        // Only stores references; no widgets, actions or listeners exist until createMasterPart
        // runs.
        this.m_mimedata = mimedata;
        m_owcMimetableEditorFormPage = owcMimetableEditor_page;
    }

    @Override
    protected void createMasterPart(final IManagedForm managedForm, Composite parent)
    {
        // Created first because createToolbar and hookContextMenu both add this action; built any
        // later, they would add a null action.
        m_removeaction = new OwcMimetableEditorRemoveAction(CommonImageRegistry.getInstance().getDescriptor("DELETE_ITEM"));
        // Created here so that registerPages, which the block calls after the master part is
        // built, has a page to register.
        m_detailsparteditorpage = new OwcMimetableEditorDetailsPart(m_owcMimetableEditorFormPage);
        //master part

        FormToolkit toolkit = managedForm.getToolkit();
        Section section = toolkit.createSection(parent, Section.TWISTIE | Section.EXPANDED | Section.TITLE_BAR);
        section.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        section.setText(Messages.OwcMimetableEditorMasterDetail_sectionTree);
        // The toolbar goes into the section's title area, so it is built before the client
        // composite below.
        createToolbar(section);
        Composite client = toolkit.createComposite(section, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 3;
        client.setLayout(layout);
        toolkit.paintBordersFor(client);
        section.setClient(client);
        // The pattern filter lets the user narrow the tree by typing; the providers set below
        // expect OwcTreeNode elements and an OwcXMLConfigMimetable input.
        m_mimetabletree = new FilteredTree(client, SWT.NONE, new PatternFilter(), false);
        m_mimetabletree.getViewer().setContentProvider(new OwcMimetableEditorTreeContentProvider());
        m_mimetabletree.getViewer().setLabelProvider(new OwcMimetableEditorTreeLabelProvider());
        // The remove action's enabled state and its target node follow the tree selection.
        m_mimetabletree.getViewer().addSelectionChangedListener(m_removeaction);
        // Registered only after the tree exists, since the listener uses m_mimetabletree for every
        // event.
        m_mimedata.addPropertyChangeListener(mimeListListener);
        final SectionPart part = new SectionPart(section);
        // The section part is the source passed in fireSelectionChanged, which lets the form's
        // details part react to the tree selection.
        managedForm.addPart(part);
        m_mimetabletree.getViewer().addSelectionChangedListener(new ISelectionChangedListener()
        {
            public void selectionChanged(SelectionChangedEvent event)
            {
                // The details part uses this selection to pick the page registered for the
                // selected element's class.
                managedForm.fireSelectionChanged(part, event.getSelection());
            }
        });
        m_mimetabletree.getViewer().addSelectionChangedListener(m_detailsparteditorpage);

        try
        {
            // Setting the input calls the content provider's getElements; if that fails the error
            // is logged and the editor opens with an empty tree.
            m_mimetabletree.getViewer().setInput(m_mimedata);
        }
        catch (Exception e1)
        {
            Activator.getDefault().printError("OwcMimetableEditorMasterDetail.createMasterPart: ", e1);
        }
        // Hooked last because the menu is attached to the tree's control.
        hookContextMenu();
    }

    /**
     * support for custom context menus
     */
    private void hookContextMenu()
    {
        MenuManager menuMgr = new MenuManager(null);
        // With remove-all-when-shown the menu is emptied before each display, so the listener
        // rebuilds its items every time it opens.
        menuMgr.setRemoveAllWhenShown(true);
        menuMgr.addMenuListener(new IMenuListener()
        {
            public void menuAboutToShow(IMenuManager manager)
            {
                manager.add(m_removeaction);
                // "additions" is the usual group name where other contributions can be placed.
                manager.add(new Separator("additions"));
            }
        });
        Menu menu = menuMgr.createContextMenu(m_mimetabletree);
        m_mimetabletree.getViewer().getControl().setMenu(menu);

    }

    /**
     * create a toolbar on the section.<br/>
     * the toolbar shows the add new mimetype action.
     * @param section
     */
    private void createToolbar(Section section)
    {
        // The section is the parent so the toolbar can become its text client.
        ToolBar toolbar = new ToolBar (section, SWT.FLAT | SWT.HORIZONTAL);
        ToolBarManager toolBarManager = new ToolBarManager(toolbar);
        m_addmimeitemaction = new Action(Messages.OwcMimetableEditorMasterDetail_actionAddLabel, CommonImageRegistry.getInstance().getDescriptor("ADD_MIME_ITEM"))
        {
            /*
             * (non-Javadoc)
             * @see org.eclipse.jface.action.Action#run()
             */
            public void run()
            {
                //open a dialog to let the user enter a mimetype

                OwcMimetableEditorNewItemDialog dlg = new OwcMimetableEditorNewItemDialog(m_owcMimetableEditorFormPage.getSite());

                // Only OK adds the entry; the dialog keeps the typed text even on cancel, so the
                // return code is what decides.
                if (dlg.open() == Dialog.OK)
                {
                    m_mimedata.addMimetype(dlg.getMimetype());
                    // Tells the form page that the data changed; the listener below handles the
                    // tree update on an add event.
                    m_owcMimetableEditorFormPage.onPropertyChange();
                }

            }
        };
        toolBarManager.add(m_addmimeitemaction);
        toolBarManager.add(m_removeaction);
        // Forces the toolbar to create its items for both actions now.
        toolBarManager.update(true);
        section.setTextClient(toolbar);
    }

    /**
     * Intentionally empty: the actions live on the section's own toolbar, not the form's.
     */
    @Override
    protected void createToolBarActions(IManagedForm managedForm)
    {
        //noop
    }

    @Override
    protected void registerPages(DetailsPart detailsPart)
    {
        // Any selected element whose class is OwcXMLNodeMimetable shows this details page.
        detailsPart.registerPage(OwcXMLNodeMimetable.class, m_detailsparteditorpage);
    }

    /**
     * property change listener, if property change happen, the tree view ist updated
     */
    private final PropertyChangeListener mimeListListener = new PropertyChangeListener()
    {

        // Dispatches on the event name; names other than the three checked here are ignored.
        public void propertyChange(PropertyChangeEvent evt)
        {
            //properties were modified, refresh the tree
            if (evt.getPropertyName().equals(OwcXMLConfigMimetablePropertyChangeEvents.MODIFY_PROPRTIES))
            {
                // Refreshes so changed names or images show in the labels.
                m_mimetabletree.getViewer().refresh();
            }
            else
                //remove mimetype and change view of tree
                if (evt.getPropertyName().equals(OwcXMLConfigMimetablePropertyChangeEvents.MIMEITEM_REMOVE))
                {
                    Tree tree = m_mimetabletree.getViewer().getTree();
                    // Assumes a selected item with a parent item; the child count is read before
                    // removal, so it includes the removed item.
                    TreeItem parent = tree.getSelection()[0].getParentItem();
                    int countchilds = parent.getItemCount();
                    m_mimetabletree.getViewer().remove(evt.getOldValue());
                    // Example: a parent with 3 children gives countchilds 3, so after removal its
                    // first remaining child is selected; with a single child (count 1) nothing is
                    // selected.
                    if (countchilds > 1)
                    {
                        tree.setSelection(parent.getItem(0));
                    }
                    m_owcMimetableEditorFormPage.onPropertyChange();
                }
                else
                    //update the view and select the added mimetype
                    if (evt.getPropertyName().equals(OwcXMLConfigMimetablePropertyChangeEvents.MIMEITEM_ADD))
                    {
                        m_mimetabletree.getViewer().refresh();
                        // Refreshes first so the new element has a tree item; reveal true scrolls
                        // to it, and the selection change updates the details page and remove
                        // action.
                        m_mimetabletree.getViewer().setSelection(new StructuredSelection(evt.getNewValue()), true);
                    }
        }
    };

}
