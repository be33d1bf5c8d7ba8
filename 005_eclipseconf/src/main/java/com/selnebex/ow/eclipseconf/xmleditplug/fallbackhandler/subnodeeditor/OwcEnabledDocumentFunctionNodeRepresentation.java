package com.selnebex.ow.eclipseconf.xmleditplug.fallbackhandler.subnodeeditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 *<p>
 * Editor for enableable selected document function plugins.
 * </p>
 */
public class OwcEnabledDocumentFunctionNodeRepresentation extends OwcCheckedChildrenNodeRepresentation implements MouseListener
{
    /**
     * The enable checkbox is placed in the grid row below the table.
     */
    private Button btnEnabled;

    public OwcEnabledDocumentFunctionNodeRepresentation()
    {
        // Checked entries are stored as children named "pluginid".
        super("pluginid");
    }

    @Override
    public Control createContents(Composite parent)
    {
        final Composite container = (Composite) super.createContents(parent);
        toolkit.createLabel(container, OwcCheckedChildrenNodeRepresentation.ATT_ENABLED);
        btnEnabled = toolkit.createButton(container, null, SWT.CHECK);
        // An absent attribute, or any value other than "true", shows as unchecked.
        btnEnabled.setSelection(java.lang.Boolean.valueOf(subNode.getAttributeValue(OwcCheckedChildrenNodeRepresentation.ATT_ENABLED)));
        // A toggle by mouse or keyboard is written by mouseUp.
        btnEnabled.addListener(SWT.Selection, toggleWrittenBy(this));
        return container;
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.events.MouseListener#mouseDoubleClick(org.eclipse.swt.events.MouseEvent)
     */
    public void mouseDoubleClick(MouseEvent e)
    {
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.events.MouseListener#mouseDown(org.eclipse.swt.events.MouseEvent)
     */
    public void mouseDown(MouseEvent e)
    {
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.events.MouseListener#mouseUp(org.eclipse.swt.events.MouseEvent)
     */
    public void mouseUp(MouseEvent e)
    {
        // Writes "true" or "false" on every toggle of the box.
        if (e.widget == btnEnabled)
            subNode.setAttributeValue(OwcCheckedChildrenNodeRepresentation.ATT_ENABLED, Boolean.toString(btnEnabled.getSelection()));
    }
}
