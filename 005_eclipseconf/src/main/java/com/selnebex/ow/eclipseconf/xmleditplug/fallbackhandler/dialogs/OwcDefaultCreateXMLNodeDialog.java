/*
 * Offers a combo box of candidate element names for a parent node and records the name the user
 * picks; it creates no node itself. The caller must pass the names to setOptionsList before the
 * dialog opens, because createDialogArea reads them once when it builds the combo box. After the
 * dialog closes, getSelectedElement returns the chosen name and getNode returns the same parent
 * that was passed in.
 */
package com.selnebex.ow.eclipseconf.xmleditplug.fallbackhandler.dialogs;

import com.selnebex.ow.eclipseconf.data.OwcXMLNode;
import com.selnebex.ow.eclipseconf.util.OwcSWTControlFactory;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * A dialog for editing new nodes to fill into the XMl tree.<br>
 * The name of the node to add can be set by a combo box selection.
 */
public class OwcDefaultCreateXMLNodeDialog extends Dialog
{
    /**
     * Returned by getNode exactly as passed to the constructor; the dialog never changes it.
     */
    private OwcXMLNode parent;

    private String dialogTitle;

    private String selectedElement;

    private List<String> optionsList;

    public OwcDefaultCreateXMLNodeDialog(Shell parentShell, OwcXMLNode parent)
    {
        this(parentShell, parent, null);
    }

    public OwcDefaultCreateXMLNodeDialog(Shell parentShell, OwcXMLNode parent, String dialogTitle)
    {
        super(parentShell);
        // Adds the resize bit to the default shell style so the user can resize the dialog.
        setShellStyle(getShellStyle() | SWT.RESIZE);
        this.parent = parent;
        this.dialogTitle = dialogTitle;
    }

    @Override
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        // With a null title, as from the two-argument constructor, the shell keeps its default
        // text.
        if (this.dialogTitle != null)
        {
            newShell.setText(this.dialogTitle);
        }
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {

        Composite composite = (Composite) super.createDialogArea(parent);

        OwcSWTControlFactory.createLabel(composite, "Node", SWT.NONE);
        Combo nodeList = OwcSWTControlFactory.createComboBoxControl(composite, getOptionsList());
        nodeList.setLayoutData(OwcSWTControlFactory.H_FILL_LAYOUT);
        // Only selecting an entry from the list updates selectedElement. If the user never selects
        // one, it stays null.
        nodeList.addSelectionListener(new SelectionListener() {

            public void widgetSelected(SelectionEvent e)
            {
                OwcDefaultCreateXMLNodeDialog.this.selectedElement = ((Combo) e.widget).getText();
            }

            public void widgetDefaultSelected(SelectionEvent e)
            {
                //do nothing
            }
        });
        return composite;
    }

    public OwcXMLNode getNode()
    {
        return this.parent;
    }

    public String getSelectedElement()
    {
        return this.selectedElement;
    }

    /**
     * Has an effect only if called before the dialog area is created.
     */
    public void setOptionsList(List<String> optionsList) {
		this.optionsList = optionsList;
	}

    public List<String> getOptionsList() {
		return optionsList;
	}
}
