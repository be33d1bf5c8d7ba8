/*
 * A context menu action that removes the selected plugin node from its parent.
 * BaseSelectionListenerAction calls updateSelection on every selection change and enables the
 * action by its result, so run is only reached while the first selected element is an
 * OwcXMLNodePlugin.
 */
package com.selnebex.ow.eclipseconf.xmleditplug.context;

import com.selnebex.ow.eclipseconf.CommonImageRegistry;
import com.selnebex.ow.eclipseconf.xmleditplug.datamodel.nodes.OwcXMLNodePlugin;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.actions.BaseSelectionListenerAction;

/**
 * Deletes the selected plugin from its configuration.<br/>
 * The action is only enabled while a plugin ({@link OwcXMLNodePlugin}) is selected.
 */
public class OwcMenuPluginDelete extends BaseSelectionListenerAction
{

    public OwcMenuPluginDelete()
    {
        super("Delete plugin");
        this.setImageDescriptor(CommonImageRegistry.getInstance().getDescriptor(CommonImageRegistry.DELETE_ITEM));
    }

    @Override
    protected boolean updateSelection(IStructuredSelection selection)
    {
        // Only the first element is tested, so with several elements selected only the first one
        // counts.
        return selection.getFirstElement() instanceof OwcXMLNodePlugin;
    }

    @Override
    public void run()
    {
        OwcXMLNodePlugin plugin = (OwcXMLNodePlugin) getStructuredSelection().getFirstElement();
        // The cast depends on the enablement check; the removal goes through the parent node, not
        // through the plugin itself.
        plugin.getParent().removeChild(plugin);
    }
}
