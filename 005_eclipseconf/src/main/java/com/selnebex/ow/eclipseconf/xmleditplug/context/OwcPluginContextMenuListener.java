/*
 * Fills the plugin tree's context menu each time it is about to open. It creates fresh actions for
 * adding and deleting sub nodes, deleting the plugin and moving it up and down. Each action gets
 * the tree viewer's current selection before it is added, so its enabled state matches what the
 * user has selected at that moment. The move actions also receive the viewer and the viewer's
 * input.
 */
package com.selnebex.ow.eclipseconf.xmleditplug.context;

import com.selnebex.ow.eclipseconf.xmleditplug.datamodel.data.OwcXMLConfigPlugin;
import com.selnebex.ow.eclipseconf.xmleditplug.fallbackhandler.actions.OwcAddSubNodeMenuManager;
import com.selnebex.ow.eclipseconf.xmleditplug.fallbackhandler.actions.OwcDeleteSubNodeAction;
import com.selnebex.ow.eclipseconf.xmleditplug.fallbackhandler.actions.OwcMovePluginAction;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.FilteredTree;

/**
 * Fills the context menu of the plugin tree for the current selection:
 * add and delete sub nodes, delete the plugin, move it up and down.
 */
public class OwcPluginContextMenuListener implements IMenuListener
{
    private final FilteredTree tree;

    /**
     * @param tree the plugin tree whose selection the menu works on
     */
    public OwcPluginContextMenuListener(FilteredTree tree)
    {
        this.tree = tree;
    }

    @Override
    public void menuAboutToShow(IMenuManager manager)
    {
        TreeViewer viewer = tree.getViewer();
        Shell shell = tree.getShell();
        // The selection is read once and passed to every action, so all entries of this menu judge
        // the same selection.
        IStructuredSelection selection = viewer.getStructuredSelection();

        OwcAddSubNodeMenuManager addSubNode = new OwcAddSubNodeMenuManager(shell);
        // The add sub node entry is a menu manager rather than an action, and it takes a
        // SelectionChangedEvent built from the viewer and the selection.
        addSubNode.selectionChanged(new SelectionChangedEvent(viewer, selection));
        manager.add(addSubNode);

        OwcDeleteSubNodeAction deleteSubNode = new OwcDeleteSubNodeAction(shell);
        deleteSubNode.selectionChanged(selection);
        manager.add(deleteSubNode);

        // Separates the plugin-level entries from the sub node entries above.
        manager.add(new Separator());
        OwcMenuPluginDelete deletePlugin = new OwcMenuPluginDelete();
        deletePlugin.selectionChanged(selection);
        manager.add(deletePlugin);

        // The viewer's input must be an OwcXMLConfigPlugin, or this cast throws; both move actions
        // receive the same object.
        OwcXMLConfigPlugin plugins = (OwcXMLConfigPlugin) viewer.getInput();
        OwcMovePluginAction moveUp = new OwcMovePluginAction(viewer, OwcMovePluginAction.UP, plugins);
        moveUp.selectionChanged(selection);
        manager.add(moveUp);
        OwcMovePluginAction moveDown = new OwcMovePluginAction(viewer, OwcMovePluginAction.DOWN, plugins);
        moveDown.selectionChanged(selection);
        manager.add(moveDown);
    }
}
