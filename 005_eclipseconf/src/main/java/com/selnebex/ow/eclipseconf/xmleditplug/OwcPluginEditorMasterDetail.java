/*
 * Builds the master side of a forms master–details editor for a plugin configuration model. The
 * master side is a filterable tree with a toolbar and a context menu. Its selection is forwarded
 * to the managed form, so the details part shows the page registered for the selected node's
 * class. Top-level tree items are grouped by keys read from the SELECTED_FILTER preference, and
 * the filter dialog action rewrites that preference and the content provider together before
 * refreshing. Two listeners on the model refresh the tree, and dispose shuts down the
 * self-adapting listener that createMasterPart started.
 */
package com.selnebex.ow.eclipseconf.xmleditplug;

import com.selnebex.ow.eclipseconf.Activator;
import com.selnebex.ow.eclipseconf.CommonImageRegistry;
import com.selnebex.ow.eclipseconf.data.OwcTreeNode;
import com.selnebex.ow.eclipseconf.data.OwcXMLNode;
import com.selnebex.ow.eclipseconf.data.OwcXMLNodeImpl;
import com.selnebex.ow.eclipseconf.data.event.OwcSelfAdaptingModelListener;
import com.selnebex.ow.eclipseconf.data.parser.XSDParser;
import com.selnebex.ow.eclipseconf.editors.OwcIResourceUIRefresh;
import com.selnebex.ow.eclipseconf.localize.Messages;
import com.selnebex.ow.eclipseconf.preferences.PreferenceUtil;
import com.selnebex.ow.eclipseconf.xmleditplug.context.OwcMenuPluginDelete;
import com.selnebex.ow.eclipseconf.xmleditplug.context.OwcPluginContextMenuListener;
import com.selnebex.ow.eclipseconf.xmleditplug.datamodel.data.OwcXMLConfigPlugin;
import com.selnebex.ow.eclipseconf.xmleditplug.datamodel.nodes.OwcXMLNodePlugin;
import com.selnebex.ow.eclipseconf.xmleditplug.fallbackhandler.actions.OwcAddNewPluginAction;
import com.selnebex.ow.eclipseconf.xmleditplug.fallbackhandler.actions.OwcMovePluginAction;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;
import org.eclipse.ui.forms.DetailsPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.MasterDetailsBlock;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class OwcPluginEditorMasterDetail extends MasterDetailsBlock implements OwcIResourceUIRefresh
{
    /**
     * Configuration model used as the tree input; the add and move actions and both model
     * listeners are attached to this same instance.
     */
    private final OwcXMLConfigPlugin    plugins;
    private OwcPluginEditorTreeContentProvider contentProv;
    private FilteredTree                navTree;

    /**
     * Toolbar actions built in createToolbar; the sort action is a check box whose state switches
     * firstChildSorter on and off.
     */
    private Action                      openFilterDialogAction, sortRootElements;
    /**
     * Created in createMasterPart, which the block runs before registerPages, so both pages exist
     * when they are registered by node class.
     */
    private OwcPluginEditorDetailsPart                pluginDetailsPage;
    private OwcPluginEditorDetailsPart                nodeDetailsPage;

    /**
     * Sorts only where order is free: two group nodes compare by the default sorter's label
     * ordering, and so do two nodes directly under the viewer input. Every other pair returns 0,
     * so nested children keep their model order.
     */
    private final ViewerSorter          firstChildSorter   = new ViewerSorter() {
                                                               @Override
                                                               public int compare(Viewer viewer, Object e1, Object e2)
                                                               {
                                                                   if (e1 instanceof OwcPluginTreeGroup && e2 instanceof OwcPluginTreeGroup)
                                                                   {
                                                                       return super.compare(viewer, e1, e2);
                                                                   }
                                                                   else
                                                                   {
                                                                       // Only top-level nodes are sorted; two children of
                                                                       // the same plugin node have that node as parent, not
                                                                       // the input, so they stay in file order.
                                                                       if (((OwcTreeNode) e1).getParent() == viewer.getInput()
                                                                               && ((OwcTreeNode) e2).getParent() == viewer.getInput())
                                                                           return super.compare(viewer, e1, e2);
                                                                   }

                                                                   return 0;
                                                               }
                                                           };
    /**
     * Started with the model in createMasterPart and shut down in dispose; its events carry the
     * changed element as source, and only that element is refreshed.
     */
    private OwcSelfAdaptingModelListener owcSelfAdaptingModelListener;
    /**
     * Enabled state follows the tree selection because each is registered as a selection listener;
     * both are removed again in dispose.
     */
    private OwcMovePluginAction         moveUpAction;
    private OwcMovePluginAction         moveDownAction;

    public OwcPluginEditorMasterDetail(OwcXMLConfigPlugin plugins)
    {
        this.plugins = plugins;

    }

    /**
     * Builds the section, tree, toolbar, providers, listeners, context menu and help, then the two
     * details pages. The order matters: the toolbar's move actions need the viewer, and the
     * provider's filter must be set before setInput because getElements reads it. The pages must
     * also exist before the block calls registerPages.
     */
    @Override
    protected void createMasterPart(final IManagedForm managedForm, Composite parent)
    {
        final FormToolkit toolkit = managedForm.getToolkit();
        final Section section = toolkit.createSection(parent, ExpandableComposite.TITLE_BAR | ExpandableComposite.EXPANDED);
        // This grid data, with a starting height of 100 pixels, is applied to the tree only after
        // createToolbar; the paint listener then replaces its height hint.
        GridData gd = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        gd.heightHint = 100;
        section.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        section.setText(Messages.OwcPluginEditorMasterDetail_sectionLabel);

        Composite client = toolkit.createComposite(section, SWT.NONE);
        GridLayout layout = new GridLayout();

        client.setLayout(layout);
        toolkit.paintBordersFor(client);
        section.setClient(client);
        navTree = new FilteredTree(client, SWT.H_SCROLL | SWT.V_SCROLL, new PatternFilter(), false);
        // keep the tree height in sync with the available editor space
        navTree.addPaintListener(new PaintListener() {

            @Override
            public void paintControl(PaintEvent e)
            {
                GridData data = (GridData) navTree.getLayoutData();
                // For example, a parent 600 pixels tall gives a tree height hint of 560;
                // section.layout(true) then applies it.
                data.heightHint = parent.getSize().y - 40;
                navTree.setLayoutData(data);
                section.layout(true);
            }

        });

        createToolbar(section);
        navTree.setLayoutData(gd);
        contentProv = new OwcPluginEditorTreeContentProvider();
        // The preference holds the grouping keys as one string, which StringConverter.asArray
        // splits into a list. An empty value gives an empty list, and the provider then shows the
        // items ungrouped.
        List<String> list = Arrays.asList(StringConverter.asArray(Activator.getDefault().getPreferenceStore()
                  .getString("SELECTED_FILTER")));
        contentProv.setFilter(list);
        navTree.getViewer().setContentProvider(contentProv);
        navTree.getViewer().setLabelProvider(new OwcPluginEditorTreeLabelProvider());
        // Hides nodes that carry nothing to edit; the rules are in SimpleTreeNodeFilter.
        navTree.getViewer().addFilter(new SimpleTreeNodeFilter());

        final SectionPart part = new SectionPart(section);
        managedForm.addPart(part);
        // Forwarding the selection through the managed form is what lets the details part switch
        // pages.
        navTree.getViewer().addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent event)
            {
                managedForm.fireSelectionChanged(part, event.getSelection());
            }
        });
        
        navTree.getViewer().setInput(plugins);
        // Any property change on the model refreshes the whole tree, which also recomputes the
        // grouping in getElements.
        plugins.addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                navTree.getViewer().refresh();
            }
        });

        owcSelfAdaptingModelListener = new OwcSelfAdaptingModelListener();
        owcSelfAdaptingModelListener.init(plugins);
        owcSelfAdaptingModelListener.addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                // Only the element that raised the event is refreshed, so one change does not
                // rebuild the whole tree.
                navTree.getViewer().refresh(evt.getSource());

            }
        });

        createContextMenu();
        initHelp();

        pluginDetailsPage = new OwcPluginEditorDetailsPart(this);
        nodeDetailsPage = new OwcPluginEditorDetailsPart(this);
        managedForm.getForm().reflow(true);
    }

    /**
     * Sets the tree control's context help to the selected node's help ID, prefixed with the
     * plugin's package namespace; a node without an ID passes null unchanged.
     */
    private void initHelp()
    {
        navTree.getViewer().addSelectionChangedListener(new ISelectionChangedListener() {

            @Override
            public void selectionChanged(SelectionChangedEvent event)
            {
                IStructuredSelection selection = (IStructuredSelection) event.getSelection();
                Object obj = selection.getFirstElement();
                if (obj != null)
                {
                    // Every selected element is cast to OwcXMLNode here; group nodes qualify and
                    // return null.
                    String id = ((OwcXMLNode) obj).getHelpContextID();

                    if (id != null)
                    {
                        id = "com.selnebex.ow.eclipseconf.xmleditplug." + id;
                        Activator.getDefault().printInfo("Help Context changed to ID : " + id);
                    }
                    PlatformUI.getWorkbench().getHelpSystem().setHelp(navTree.getViewer().getControl(), id);
                }
            }
        });

        PlatformUI.getWorkbench().getHelpSystem().setHelp(navTree.getFilterControl(), "com.selnebex.ow.eclipseconf.xmleditplug.filterText");
    }

    /**
     * Builds the toolbar in the section's title area; buttons appear in the order they are added:
     * add, delete, move down, move up, sort, filter.
     */
    private void createToolbar(Section section)
    {
        final IPreferenceStore prefs = Activator.getDefault().getPreferenceStore();
        ToolBar tbar = new ToolBar(section, SWT.FLAT | SWT.HORIZONTAL);
        ToolBarManager tbm = new ToolBarManager(tbar);

        openFilterDialogAction = new Action(Messages.OwcPluginEditorMasterDetail_actionGroupLable, CommonImageRegistry.getInstance().getDescriptor("FILTER_TREEVIEWER"))
        {

            public void run()
            {

                // Copies into LinkedLists, because lists from Arrays.asList are fixed-size and the
                // dialog gets modifiable ones.
                LinkedList<String> selected = new LinkedList<String>(Arrays.asList(StringConverter.asArray(prefs.getString("SELECTED_FILTER"))));
                LinkedList<String> available = new LinkedList<String>(Arrays.asList(StringConverter.asArray(prefs.getString("AVAILABLE_FILTER"))));

                SelectFilterDialog dlg = new SelectFilterDialog(section.getShell(), available, selected);
                if (dlg.open() == IDialogConstants.OK_ID)
                {
                    // On OK both preferences are stored, so the next editor starts with the same
                    // keys, and the applied list becomes the provider's grouping order.
                    prefs.setValue("AVAILABLE_FILTER", PreferenceUtil.asString(dlg.getAvailableStrings()));
                    prefs.setValue("SELECTED_FILTER", PreferenceUtil.asString(dlg.getAppliedStrings()));
                    contentProv.setFilter(dlg.getAppliedStrings());
                    navTree.getViewer().refresh();
                }
            }

        };
        
       
        sortRootElements = new Action(Messages.OwcPluginEditorMasterDetail_actionSortAlphaLabel, Action.AS_CHECK_BOX)
        {

            @Override
            public ImageDescriptor getImageDescriptor()
            {
                return CommonImageRegistry.getInstance().getDescriptor("SORT_ALPHABETICALLY");
            }

            public void run()
            {
                // Checked installs firstChildSorter; unchecked removes sorting, and the tree shows
                // model order.
                if (isChecked())
                {
                    navTree.getViewer().setSorter(firstChildSorter);
                }
                else
                {
                    navTree.getViewer().setSorter(null);
                }
            }
        };
         moveDownAction = new OwcMovePluginAction(navTree.getViewer(), OwcMovePluginAction.DOWN, plugins);
         moveUpAction = new OwcMovePluginAction(navTree.getViewer(), OwcMovePluginAction.UP, plugins);
         // Both start disabled until a selection arrives; the delete action follows the same rule.
         moveDownAction.setEnabled(false);
         moveUpAction.setEnabled(false);
         navTree.getViewer().addSelectionChangedListener(moveDownAction);
         navTree.getViewer().addSelectionChangedListener(moveUpAction);
         
         tbm.add(new OwcAddNewPluginAction(section.getShell(), plugins, CommonImageRegistry.getInstance().getDescriptor("ADD_ITEM")));
         OwcMenuPluginDelete deleteAction = new OwcMenuPluginDelete();
         deleteAction.setEnabled(false);
         navTree.getViewer().addSelectionChangedListener(deleteAction);
         tbm.add(deleteAction);
         tbm.add(moveDownAction);
         tbm.add(moveUpAction);
         tbm.add(sortRootElements);
         tbm.add(openFilterDialogAction);
         // update(true) forces the toolbar items to be created before the toolbar becomes the
         // section's text client.
         tbm.update(true);
        section.setTextClient(tbar);

    }

    @Override
    protected void createToolBarActions(IManagedForm managedForm)
    {
    }

    /**
     * The details part picks the page by the runtime class of the selected element: plugin nodes
     * get pluginDetailsPage and generic nodes get nodeDetailsPage, while group nodes match neither
     * class.
     */
    @Override
    protected void registerPages(DetailsPart detailsPart)
    {
        detailsPart.registerPage(OwcXMLNodePlugin.class, pluginDetailsPage);
        detailsPart.registerPage(OwcXMLNodeImpl.class, nodeDetailsPage);

    }

    /**
     * The menu is emptied on every show, and OwcPluginContextMenuListener refills it from the
     * current tree state.
     */
    private void createContextMenu()
    {
        MenuManager menuManager = new MenuManager(null);
        menuManager.setRemoveAllWhenShown(true);
        menuManager.addMenuListener(new OwcPluginContextMenuListener(navTree));
        Menu cmenu = menuManager.createContextMenu(navTree);
        navTree.getViewer().getControl().setMenu(cmenu);
    }

    @Override
    public OwcIResourceUIRefresh[] getChildren()
    {
        return null;
    }

    @Override
    public void refresh()
    {

    }

    /**
     * Stops the self-adapting listener on the model and detaches the move actions from the viewer.
     */
    public void dispose()
    {
        owcSelfAdaptingModelListener.shutdown(plugins);
        navTree.getViewer().removeSelectionChangedListener(moveDownAction);
        navTree.getViewer().removeSelectionChangedListener(moveUpAction);

    }

    /**
     * Refreshes while keeping the selection, but only the first selected tree item is selected
     * again, so a multiple selection shrinks to one entry.
     */
    protected void refreshTree()
    {
        final TreeItem[] selection = navTree.getViewer().getTree().getSelection();
        navTree.getViewer().refresh();
        if (selection != null && selection.length > 0)
        {
            navTree.getViewer().getTree().select(selection[0]);
        }
    }

    /**
     * Decides which nodes are shown. With an XSD, a node appears when its type is complex or it
     * has attributes; without one, it needs children or attributes. Anything that is not an
     * OwcXMLNode is hidden.
     */
    protected class SimpleTreeNodeFilter extends ViewerFilter
    {

        @Override
        public boolean select(Viewer viewer, Object parentElement, Object element)
        {

            if (element instanceof OwcXMLNode)
            {
                OwcXMLNode node = ((OwcXMLNode) element);
                if (node.getXSD() != null)
                {
                    if (!XSDParser.isComplexType(node.getXSD()) && node.getAttriubtes().size() <= 0)
                    {
                        return false;
                    }
                    return true;
                }
                else
                {
                    // For example, a node with no XSD, no children and no attributes is hidden,
                    // while the same node with one attribute is shown.
                    if (node.getChildren().size() <= 0 && node.getAttriubtes().size() <= 0)
                        return false;
                    else
                        return true;
                }

            }
            return false;
        }

    }

}
