package com.selnebex.ow.eclipseconf.xmleditplug.fallbackhandler.dialogs;

import com.selnebex.ow.eclipseconf.Activator;
import com.selnebex.ow.eclipseconf.data.OwcXMLNode;
import com.selnebex.ow.eclipseconf.data.parser.XSDParser;
import com.selnebex.ow.eclipseconf.exception.OwcXSDParseException;
import com.selnebex.ow.eclipseconf.localize.Messages;
import com.selnebex.ow.eclipseconf.util.OwcSWTControlFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 *<p>
 * Dialog for selecting from a list of items.
 *</p>
 */
public class OwcListItemSelectionDialog extends OwcAbstractDialog implements Listener, ICheckStateListener
{
    /**
     * @see com.selnebex.ow.eclipseconf.xmleditplug.fallbackhandler.dialogs.OwcAbstractDialog#OwcAbstractDialog(IShellProvider, OwcXMLNode, String)
     */
    public OwcListItemSelectionDialog(IShellProvider parentProvider, OwcXMLNode node)
    {
        this(parentProvider, node, Messages.OwcListItemSelectionDialog_defaultTitle);
    }

    /**
     * @see com.selnebex.ow.eclipseconf.xmleditplug.fallbackhandler.dialogs.OwcAbstractDialog#OwcAbstractDialog(IShellProvider, OwcXMLNode, String)
     */
    public OwcListItemSelectionDialog(IShellProvider parentProvider, OwcXMLNode node, String title)
    {
        super(parentProvider, node, title);
    }

    /**
     * @see com.selnebex.ow.eclipseconf.xmleditplug.fallbackhandler.dialogs.OwcAbstractDialog#OwcAbstractDialog(Shell, OwcXMLNode, String)
     */
    public OwcListItemSelectionDialog(Shell parent, OwcXMLNode node)
    {
        this(parent, node, Messages.OwcListItemSelectionDialog_defaultTitle);
    }

    /**
     * @see com.selnebex.ow.eclipseconf.xmleditplug.fallbackhandler.dialogs.OwcAbstractDialog#OwcAbstractDialog(Shell, OwcXMLNode, String)
     */
    public OwcListItemSelectionDialog(Shell parentShell, OwcXMLNode node, String title)
    {
        super(parentShell, node, title);
    }

    /**
     * The selected nodes.
     */
    private ArrayList<OwcXMLNode> selectedNodes = new ArrayList<OwcXMLNode>();

    /**
     * The selected element.
     */
    private String selectedElement;

    /**
     * The Table displaying available items.
     */
    private CheckboxTableViewer selectionTable;

    @Override
    protected Control createDialogArea(Composite parent)
    {
        Composite lastContainer = (Composite) super.createDialogArea(parent);

        // laying out the comboboxes
        lastContainer.setLayout(new GridLayout(2, false));

        List<String> possibleChoices = null;
        try
        {
            possibleChoices = XSDParser.getListItemNames(getWorkNode().getXSD());
        }
        catch (OwcXSDParseException e)
        {
            Activator.getDefault().printError("XSDParseException in createDialogArea", e);
            return null;
        }

        // the choice
        OwcSWTControlFactory.createLabel(lastContainer, Messages.OwcListItemSelectionDialog_elementsLabel, SWT.NONE);
        // obtain the possible choices
        Combo actionCombo = OwcSWTControlFactory.createComboBoxControl(lastContainer, possibleChoices);
        actionCombo.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, false, true));
        actionCombo.addListener(SWT.Modify, this);
        // add listener
        actionCombo.addListener(SWT.MouseHover, this);

        selectionTable = CheckboxTableViewer.newCheckList(lastContainer, SWT.BORDER);

        selectionTable.setContentProvider(new SimpleNodeValueProvider());
        selectionTable.setLabelProvider(new SimpleNodeLabelProvider());

        // laying out
        GridData tableData = new GridData(GridData.FILL, SWT.CENTER, true, true);
        tableData.horizontalSpan = 2;
        selectionTable.getControl().setLayoutData(tableData);
        selectionTable.addCheckStateListener(this);

        return lastContainer;
    }

    /**
     * Returns the selected list items. Note that the elements of the returned
     * <code>List</code> must remain the same also after leaving the dialog.
     * This information needed for changing the DOM tree with instances of this
     * dialog.
     * @return The selected nodes.
     */
    public List<OwcXMLNode> getSelection()
    {
        return this.selectedNodes;
    }

    /**
     * Returns the name of the list item whose items are selected.
     * @return The name of the list item whose items are selected.
     */
    public String getSelectedElementName()
    {
        return this.selectedElement;
    }

    public void handleEvent(Event event)
    {
        Combo listItemNames = (Combo) event.widget;
        String item = listItemNames.getText();
        // a hover shows the item already shown: the checked entries stay
        if (event.type == SWT.MouseHover && selectionTable.getInput() != null)
        {
            return;
        }

        selectionTable.setInput(this.getChildrenList(item));
        selectedNodes.clear();
        selectionTable.refresh();
    }

    public void checkStateChanged(CheckStateChangedEvent event)
    {
        OwcXMLNode selected = (OwcXMLNode) event.getElement();
        if (event.getChecked())
        {
            this.selectedNodes.add(selected);
        }
        else
        {
            this.selectedNodes.remove(selected);
        }
    }

    /**
     * Returns the child elements with the given name (here are the list item elements selectable).
     * This implementation searches in the working node and <b>not</b> in its XSD representation.
     * Thus it is possible that an list item is included but has beside its name no other properties.
     * @param name the name of the list item elements
     * @return The child elements, which are list items.
     */
    protected List<OwcXMLNode> getChildrenList(String name)
    {
        this.selectedElement = name;

        ArrayList<OwcXMLNode> toReturn = new ArrayList<OwcXMLNode>(0);
        if (this.selectedElement != null)
        {
            List<OwcXMLNode> children = this.getWorkNode().getChildren();

            for (OwcXMLNode node : children)
            {
                if (node.getName().equals(name))
                {
                    toReturn.add(node);
                }
            }
            return toReturn;
        }
        else
        {
            return toReturn;
        }
    }

    private class SimpleNodeValueProvider extends ArrayContentProvider
    {

        @Override
        public Object[] getElements(Object inputElement)
        {
            if (inputElement instanceof OwcXMLNode)
            {
                return ((OwcXMLNode) inputElement).getChildren().toArray();
            }
            return super.getElements(inputElement);
        }

    }

    private class SimpleNodeLabelProvider extends LabelProvider
    {
        @Override
        public String getText(Object element)
        {
            if (element instanceof OwcXMLNode)
            {
                return ((OwcXMLNode) element).getValue();
            }
            return super.getText(element);
        }
    }
}
