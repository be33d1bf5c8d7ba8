package com.selnebex.ow.eclipseconf.xmleditplug.fallbackhandler.editor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 *<p>
 * Just a contained SWT Text component which can marked disabled.
 * The editor can be marked as editable or write protected.
 *</p>
 */
public class OwcTextFieldEditor
{
    /**
     * The Text component.
     */
    private Text txtContent;
    protected final GridData DATA_LAYOUT = new GridData(SWT.FILL, GridData.CENTER, true, false);
    private String strLabel;

    /**
     * Creates new Editor with the given label. The editor contains only a text field.
     * @param strLabel the label of the editor.
     * @param parent the parent composite.
     */
    public OwcTextFieldEditor(String strLabel, Composite parent)
    {
        this(strLabel, parent, null);
    }

    /**
     * @see com.selnebex.ow.eclipseconf.xmleditplug.fallbackhandler.editor.OwcTextFieldEditor#OwcTextFieldEditor(String, Composite, int, String)
     */
    public OwcTextFieldEditor(String strLabel, Composite parent, int construct)
    {
        this(strLabel, parent, construct, null);
    }

    /**
     * Creates new single line editor with the given content.
     * @param strLabel the label of the editor.
     * @param parent the parent composite.
     * @param strContent the content of the text field.
     */
    public OwcTextFieldEditor(String strLabel, Composite parent, String strContent)
    {
        this(strLabel, parent, SWT.SINGLE, strContent);
    }

    /**
     * Creates new editor with the given style and content.
     * @param strLabel the label of the editor.
     * @param parent the parent composite.
     * @param construct set the look and behavior of the editor.
     * @param strContent the content of the text field.
     */
    public OwcTextFieldEditor(String strLabel, Composite parent, int construct, String strContent)
    {
        createGUI(strLabel, parent, construct, strContent);
    }

    /**
     * Creates needet editor parts.
     * @param strLabel the label of the editor.
     * @param parent the parent composite.
     * @param construct set the look and behavior of the editor.
     * @param strContent the content of the text field.
     */
    protected void createGUI(String strLabel, Composite parent, int construct, String strContent)
    {
        this.setLabel(strLabel);
        this.txtContent = new Text(parent, construct);
        this.txtContent.setLayoutData(DATA_LAYOUT);
        if (strContent != null)
        {
            this.txtContent.setText(strContent);
        }
    }

    public void setEnabled(boolean bEnable)
    {
        this.txtContent.setEnabled(bEnable);
    }

    public void setEditable(boolean bEditable)
    {
        this.txtContent.setEditable(bEditable);
    }

    public boolean isEnabled()
    {
        return this.txtContent.isEnabled();
    }

    public void setContent(String strContent)
    {
        this.txtContent.setText(strContent);
    }

    public String getContent()
    {
        return this.txtContent.getText();
    }

    /**
     * Sets the label of the editor.
     * @param label the label
     */
    public void setLabel(String label)
    {
        this.strLabel = label;
    }

    /**
     * Returns the label of the editor.
     * @return the label
     */
    public String getLabel()
    {
        return this.strLabel;
    }
}
