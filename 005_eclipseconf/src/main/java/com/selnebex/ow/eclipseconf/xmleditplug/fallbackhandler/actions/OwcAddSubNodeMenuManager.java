/*
 * Builds a submenu of add actions for the node last selected in a viewer. selectionChanged records
 * the first selected element when it is an OwcXMLNode. Each time the menu opens, menuAboutToShow
 * rebuilds the list of addable child names and adds one OwcAddSubNodeAction per name. Because
 * removeAllWhenShown is set, the menu is emptied before every showing, so entries do not pile up
 * across openings.
 */
package com.selnebex.ow.eclipseconf.xmleditplug.fallbackhandler.actions;

import com.selnebex.ow.eclipseconf.Activator;
import com.selnebex.ow.eclipseconf.CommonImageRegistry;
import com.selnebex.ow.eclipseconf.data.OwcXMLNode;
import com.selnebex.ow.eclipseconf.data.parser.XSDParser;
import com.selnebex.ow.eclipseconf.exception.OwcXSDParseException;
import com.selnebex.ow.eclipseconf.localize.Messages;
import com.selnebex.ow.eclipseconf.util.OwcNodeStructureHelper;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Shell;

/**
 * Extendsion to {@link OwcAddSubNodeAction}, for displaying a submenu which can be used to adding a sub-node directly to the
 * selected node.<br/>
 * The menu listener updates the list of possible node names, based on the definition from the XSD definition.<br/>
 * The add action will then create a new element in the XML configuration file.
 */
public class OwcAddSubNodeMenuManager extends MenuManager
        implements ISelectionChangedListener, IMenuListener {

    /**
     * Child names offered in the menu; updateList refills it and isEnabled reads it, so enablement
     * reflects the list from the last time the menu was shown.
     */
    private List<String> optionalList;
    private Shell uiShell;
    private OwcXMLNode selectedNode;

    public OwcAddSubNodeMenuManager(Shell uiShell) {
        super(Messages.OwcAddSubNodeAction_label, CommonImageRegistry.getInstance().getDescriptor("icons/subnode_add.png"), null);

        this.uiShell = uiShell;
        this.optionalList = new LinkedList<>();
        this.addMenuListener(this);
        this.setRemoveAllWhenShown(true);
    }

    @Override
    public void selectionChanged(SelectionChangedEvent event) {
        if (event.getSelection() instanceof IStructuredSelection) {
            IStructuredSelection strucuturedSelection = (IStructuredSelection) event.getSelection();
            // A selection whose first element is not an OwcXMLNode leaves the earlier selectedNode
            // in place.
            if (strucuturedSelection.getFirstElement() instanceof OwcXMLNode) {
                selectedNode = (OwcXMLNode) strucuturedSelection.getFirstElement();
            }
        }

    }

    public boolean isEnabled() {
        return !optionalList.isEmpty();
    }

    @Override
    public void menuAboutToShow(IMenuManager manager) {
        updateList();

        if (!optionalList.isEmpty()) {
            for (String name : optionalList) {
                manager.add(new OwcAddSubNodeAction(uiShell, name, selectedNode));
            }
        }
    }

    protected void updateList() {
        optionalList.clear();
        // With no selected node or no XSD the list stays empty, so no actions are added to the
        // menu.
        if (selectedNode != null && selectedNode.getXSD() != null) {
            if (XSDParser.isListDefinition(this.selectedNode.getXSD())) {
                try {
                    optionalList.addAll(XSDParser.getListItemNames(selectedNode.getXSD()));
                }
                catch (OwcXSDParseException e) {
                    Activator.getDefault().printError("OwcAddSubNodeAction.updateSelection: error", e);
                }
            }

            // Runs after the list item names are gathered, so the helper receives those names in
            // the list it is passed.
            optionalList.addAll(OwcNodeStructureHelper.getUndefinedOptionalElements(selectedNode, optionalList));
        }
    }
}
