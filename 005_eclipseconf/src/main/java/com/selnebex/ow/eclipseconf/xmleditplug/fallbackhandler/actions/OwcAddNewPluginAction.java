package com.selnebex.ow.eclipseconf.xmleditplug.fallbackhandler.actions;

import com.selnebex.ow.eclipseconf.data.OwcAdapter;
import com.selnebex.ow.eclipseconf.data.OwcEdition;
import com.selnebex.ow.eclipseconf.data.OwcVersionImpl;
import com.selnebex.ow.eclipseconf.localize.Messages;
import com.selnebex.ow.eclipseconf.xmleditplug.datamodel.data.OwcXMLConfigPlugin;
import com.selnebex.ow.eclipseconf.xmleditplug.fallbackhandler.dialogs.OwcCreatePluginDialog;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

/**
 * OwcAddNewPluginAction is used to create a new plugin instance (OwcXMLNodePlugin)
 * by using a {@link OwcCreatePluginDialog}.<br/>
 * This class holds the last selected values for
 * the version, adapter and edition.<br/>
 * After sucessfull plugin creation a new {@link OwcXMLNodePlugin} is added to the root node.
 */
public class OwcAddNewPluginAction extends Action {

    private OwcXMLConfigPlugin root;
    private Shell dialogShell;

    private OwcAdapter lastSelectedAdapter = OwcAdapter.ALL;
    private OwcVersionImpl lastSelectedVersion = null;
    private OwcEdition lastSelectedEdition = OwcEdition.ALL;

    /**
     * Action to add new {@link OwcXMLNodePlugin} to the given {@link OwcXMLConfigPlugin} root. All action information is can be omitted.
     * 
     * @param dialogShell the {@link Shell} where an possible added dialog comes from
     * @param root the {@link OwcXMLConfigPlugin} the new {@link OwcXMLNodePlugin} should be added to
     */
    public OwcAddNewPluginAction(Shell dialogShell, OwcXMLConfigPlugin root) {
        this(dialogShell, root, AS_PUSH_BUTTON);
    }

    /**
     * Action to add new {@link OwcXMLNodePlugin} to the given {@link OwcXMLConfigPlugin} root. All action information is can be omitted.
     * 
     * @param dialogShell the {@link Shell} where an possible added dialog comes from
     * @param root the {@link OwcXMLConfigPlugin} the new {@link OwcXMLNodePlugin} should be added to
     * @param style the {@link Action} style which defines how the layout is created (ex. {@link IAction#AS_PUSH_BUTTON})
     */
    public OwcAddNewPluginAction(Shell dialogShell, OwcXMLConfigPlugin root, int style) {
        this(dialogShell, root, style, Messages.OwcAddNewPluginAction_label);
    }

    /**
     * Action to add new {@link OwcXMLNodePlugin} to the given {@link OwcXMLConfigPlugin}
     * 
     * @param dialogShell the {@link Shell} where an possible added dialog comes from
     * @param root the {@link OwcXMLConfigPlugin} the new {@link OwcXMLNodePlugin} should be added to
     * @param style the {@link Action} style which defines how the layout is created (ex. {@link IAction#AS_PUSH_BUTTON})
     * @param label the the label of the {@link Action} representation
     */
    public OwcAddNewPluginAction(Shell dialogShell, OwcXMLConfigPlugin root, int style, String label) {
        super(label, style);
        this.root = root;
        this.dialogShell = dialogShell;
    }

    /**
     * Action to add new {@link OwcXMLNodePlugin} to the given {@link OwcXMLConfigPlugin}
     * 
     * @param dialogShell the {@link Shell} where an possible added dialog comes from
     * @param root the {@link OwcXMLConfigPlugin} the new {@link OwcXMLNodePlugin} should be added to
     * @param image an {@link ImageDescriptor} for the {@link Action} representation
     */
    public OwcAddNewPluginAction(Shell dialogShell, OwcXMLConfigPlugin root, ImageDescriptor image) {
        super(Messages.OwcAddNewPluginAction_label, image);
        this.root = root;
        this.dialogShell = dialogShell;
    }

    /**
     * Sets the dialog shell for the opening of the {@link OwcCreatePluginDialog}
     * 
     * @param dialogShell the dialog shell to use
     */
    public void setShell(Shell dialogShell) {
        this.dialogShell = dialogShell;
    }

    /**
     * Opens the {@link OwcCreatePluginDialog} and adds the created plugin to the root node,
     * remembering the selected edition, adapter and version for the next call.
     */
    public void run() {

        if (this.root != null && this.dialogShell != null) {
            OwcCreatePluginDialog createDialog = new OwcCreatePluginDialog(dialogShell);
            createDialog.setSelectedEdition(lastSelectedEdition);
            createDialog.setSelectedAdapter(lastSelectedAdapter);
            createDialog.setSelectedVersion(lastSelectedVersion);

            if (createDialog.open() == Dialog.OK) {
                root.addPlugin(createDialog.getPlugin(this.root));
            }

            lastSelectedEdition = createDialog.getSelectedEdition();
            lastSelectedAdapter = createDialog.getSelectedAdapter();
            lastSelectedVersion = createDialog.getSelectedVersion();

        }
    }

}
