package com.selnebex.ow.eclipseconf.xmleditplug.fallbackhandler.actions;

import com.selnebex.ow.eclipseconf.CommonImageRegistry;
import com.selnebex.ow.eclipseconf.localize.Messages;
import com.selnebex.ow.eclipseconf.xmleditplug.OwcPluginEditorTreeContentProvider;
import com.selnebex.ow.eclipseconf.xmleditplug.datamodel.data.OwcXMLConfigPlugin;
import com.selnebex.ow.eclipseconf.xmleditplug.datamodel.nodes.OwcXMLNodePlugin;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.actions.BaseSelectionListenerAction;

/**
 * Description: Implements the {@link OwcMovePluginAction} class. <br />
 * This action handles the move operation for a plugin <br />
 * via the context-menu or via the according buttons in the Plugin UI <br />
 */

public class OwcMovePluginAction extends BaseSelectionListenerAction {

    public static final int UP = -1;
    public static final int DOWN = 1;

    private final TreeViewer viewer;
    private final OwcXMLConfigPlugin plugins;
    private final int direction;

    public OwcMovePluginAction(TreeViewer viewer, int direction,
            OwcXMLConfigPlugin root) {
        super("Move");
        this.viewer = viewer;
        this.direction = direction;
        this.plugins = root;
        switch (direction) { // determine label and icon
        case UP:
            this.setText(Messages.OwcMovePluginAction_UP_Label);
            this.setImageDescriptor(CommonImageRegistry.getInstance().getDescriptor(
                    "MOVE_UP"));
            break;
        case DOWN:
            this.setText(Messages.OwcMovePluginAction_DOWN_Label);
            this.setImageDescriptor(CommonImageRegistry.getInstance().getDescriptor(
                    "MOVE_DOWN"));
            break;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.actions.BaseSelectionListenerAction#updateSelection(org.eclipse.jface.viewers.IStructuredSelection)
     * This action should only work if the item is currently not filtered</br>
     * .i.e. only a OwcXMLNodePlugin object has been selected
     */
    @Override
    protected boolean updateSelection(IStructuredSelection selection) {
        if (selection.getFirstElement() instanceof OwcXMLNodePlugin
                && !((OwcPluginEditorTreeContentProvider) viewer
                        .getContentProvider()).hasFilter()) {
            return true;
        }
        return false;
    }

    @Override
    public void run() {
        // no check for validity needed here:
        // since the action should only be active when a plugin
        // is selected.
        OwcXMLNodePlugin plugin = (OwcXMLNodePlugin) getStructuredSelection()
                .getFirstElement();
        // get the index of the currently selected OwcPlugin (zero-based!)
        int currentIndex = plugins.getIndexOf(plugin);
        // only move the element if it is part of the plugin list
        if (currentIndex >= 0
                && currentIndex < plugins.getChildren().size()) {
            plugins.movePluginToPosition(plugin, currentIndex + direction);
        }

    }

}
