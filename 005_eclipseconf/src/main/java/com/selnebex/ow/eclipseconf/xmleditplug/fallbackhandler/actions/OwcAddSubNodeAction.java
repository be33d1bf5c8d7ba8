package com.selnebex.ow.eclipseconf.xmleditplug.fallbackhandler.actions;

import com.selnebex.ow.eclipseconf.CommonImageRegistry;
import com.selnebex.ow.eclipseconf.data.OwcXMLNode;
import com.selnebex.ow.eclipseconf.data.parser.XSDParser;
import com.selnebex.ow.eclipseconf.util.OwcSimpleNodeFactory;
import com.selnebex.ow.eclipseconf.xmleditplug.fallbackhandler.dialogs.OwcCreateSimpleNodeDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

/**
 * OwcAddSubNodeAction is used to create a new node (OwcXMLNode)
 * by using a {@link OwcCreateSimpleNodeDialog}.<br/>
 * Using this dialog creates a node.
 * After sucessfull plugin creation a new {@link OwcXMLNode} is added to the selected node.
 */
public class OwcAddSubNodeAction extends Action {

    private Shell uiShell;
    private OwcXMLNode selectedNode;

    /**
     * Action to add new {@link OwcXMLNode} to the given {@link OwcXMLNode} node. All action information is can be omitted.
     * 
     * @param uiShell the {@link Shell} where an possible added dialog comes from 
     * @param newNodeName the name of the node to create, also used as action label
     * @param selectedNode the {@link OwcXMLNode} the new {@link OwcXMLNode} should be added to
     */
    public OwcAddSubNodeAction(Shell uiShell, String newNodeName, OwcXMLNode selectedNode) {
        this(uiShell, newNodeName, selectedNode, CommonImageRegistry.getInstance().getDescriptor("icons/subnode_add.png"));
    }

    /**
     * Action to add new {@link OwcXMLNode} to the given {@link OwcXMLNode} node. All action information is can be omitted.
     * 
     * @param uiShell the {@link Shell} where an possible added dialog comes from 
     * @param newNodeName the name of the node to create, also used as action label
     * @param selectedNode the {@link OwcXMLNode} the new {@link OwcXMLNode} should be added to
     * @param icon an {@link ImageDescriptor} for the {@link Action} representation
     */
    public OwcAddSubNodeAction(Shell uiShell, String newNodeName, OwcXMLNode selectedNode, ImageDescriptor icon) {
        super(newNodeName);
        this.setImageDescriptor(icon);
        this.uiShell = uiShell;
        this.selectedNode = selectedNode;
    }

    @Override
    public void run() {
        if (this.selectedNode != null) {
            String newNodeName = getText();
            OwcXMLNode newNode = OwcSimpleNodeFactory.createSimpleNodeFromXSD(selectedNode, newNodeName, null);

            if (!XSDParser.isSimpleType(newNode.getXSD()) && !XSDParser.isEnumeration(newNode.getXSD())) {
                this.selectedNode.addChild(newNode);
            } else {
                OwcCreateSimpleNodeDialog createDialog = new OwcCreateSimpleNodeDialog(uiShell, newNode, getText());

                if (createDialog.open() == Dialog.OK) {
                    this.selectedNode.addChild(newNode);
                }
            }
        }
    }
}
