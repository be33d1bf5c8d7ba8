package com.selnebex.ow.eclipseconf.xmleditplug.fallbackhandler.actions;

import com.selnebex.ow.eclipseconf.CommonImageRegistry;
import com.selnebex.ow.eclipseconf.data.OwcXMLNode;
import com.selnebex.ow.eclipseconf.data.parser.XSDParser;
import com.selnebex.ow.eclipseconf.localize.Messages;
import com.selnebex.ow.eclipseconf.xmleditplug.fallbackhandler.dialogs.OwcListItemSelectionDialog;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.BaseSelectionListenerAction;

/**
 * OwcDeleteSubNodeAction is used to remove child nodes (OwcXMLNode)
 * from the selected list node by using a {@link OwcListItemSelectionDialog}.<br/>
 * The action is only enabled if the selected node is a list definition.
 */
public class OwcDeleteSubNodeAction extends BaseSelectionListenerAction {

    private OwcXMLNode node;
    private Shell dialogShell;

    /**
     * Action to delete child nodes of the selected {@link OwcXMLNode} node, using the default label.
     * 
     * @param dialogShell the {@link Shell} where an possible added dialog comes from 
     */
    public OwcDeleteSubNodeAction(Shell dialogShell) {
        this(dialogShell, Messages.OwcDeleteSubNodeAction_deleteSubnodeLabel);
    }

    /**
     * Action to delete child nodes of the selected {@link OwcXMLNode} node, using the default icon.
     * 
     * @param dialogShell the {@link Shell} where an possible added dialog comes from 
     * @param txtDeleteSubnode the label of the action
     */
    public OwcDeleteSubNodeAction(Shell dialogShell, String txtDeleteSubnode) {
        this(dialogShell, txtDeleteSubnode, CommonImageRegistry.getInstance().getDescriptor("icons/subnode_delete.png"));
    }

    /**
     * Action to delete child nodes of the selected {@link OwcXMLNode} node.
     * 
     * @param dialogShell the {@link Shell} where an possible added dialog comes from
     * @param txtDeleteSubnode the label of the action
     * @param icon an {@link ImageDescriptor} for the action representation
     */
    public OwcDeleteSubNodeAction(Shell dialogShell, String txtDeleteSubnode, ImageDescriptor icon) {
        super(txtDeleteSubnode);
        this.setImageDescriptor(icon);
        this.dialogShell = dialogShell;
    }

    @Override
    public void run() {
        if (this.node != null) {
            OwcListItemSelectionDialog deletionDialog = new OwcListItemSelectionDialog(dialogShell, this.node, Messages.OwcDeleteSubNodeAction_dialogTitle);
            if (deletionDialog.open() == Dialog.OK) {
                List<OwcXMLNode> nodesToDelete = deletionDialog.getSelection();
                for (OwcXMLNode node : nodesToDelete) {
                    this.node.removeChild(node);
                }
            }
        }
    }

    @Override
    protected boolean updateSelection(IStructuredSelection selection) {

        if (selection.getFirstElement() instanceof OwcXMLNode) {
            this.node = (OwcXMLNode) selection.getFirstElement();

            if (this.node.getXSD() == null || !XSDParser.isListDefinition(this.node.getXSD())) {
                return false;
            }

            return true;
        } else {
            return false;
        }

    }
}
