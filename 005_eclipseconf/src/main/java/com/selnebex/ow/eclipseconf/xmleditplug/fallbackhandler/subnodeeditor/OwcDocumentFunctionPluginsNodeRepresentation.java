package com.selnebex.ow.eclipseconf.xmleditplug.fallbackhandler.subnodeeditor;

import com.selnebex.ow.eclipseconf.data.OwcXMLNode;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 *<p>
 * Editor for the document function plugin ids, with the enable and work on root attributes.<br/>
 * The controls of an attribute are hidden if the selected node does not contain that attribute.
 * </p>
 */
public class OwcDocumentFunctionPluginsNodeRepresentation extends OwcCheckedChildrenNodeRepresentation implements MouseListener
{
    /**Name Constant for work on root attribute.*/
    public static final String ATT_ROOT = "workonroot";
    /**
     * Labels are kept as fields so nodeUpdated can hide each one together with its checkbox.
     */
    private Label lblWorkRoot;
    private Label lblEnabled;
    private Button enabled;
    private Button workOnRoot;

    public OwcDocumentFunctionPluginsNodeRepresentation()
    {
        // Checked entries are stored as children named "pluginid".
        super("pluginid");
    }

    @Override
    public Control createContents(Composite parent)
    {
        // The container already has the two-column grid from the superclass, so each label
        // followed by its checkbox forms one row.
        final Composite container = (Composite) super.createContents(parent);

        lblEnabled = toolkit.createLabel(container, ATT_ENABLED);
        enabled = toolkit.createButton(container, null, SWT.CHECK);
        lblWorkRoot = toolkit.createLabel(container, ATT_ROOT);
        workOnRoot = toolkit.createButton(container, null, SWT.CHECK);
        // An absent attribute, or any text other than "true" in any case, shows as unchecked.
        enabled.setSelection(getBoolean(subNode.getAttributeValue(OwcDocumentFunctionPluginsNodeRepresentation.ATT_ENABLED)));
        workOnRoot.setSelection(getBoolean(subNode.getAttributeValue(ATT_ROOT)));
        // A toggle by mouse or keyboard is written by mouseUp.
        workOnRoot.addListener(SWT.Selection, toggleWrittenBy(this));
        enabled.addListener(SWT.Selection, toggleWrittenBy(this));
        // The controls of an attribute the node lacks are hidden from the start, as on update.
        nodeUpdated(subNode);
        return container;
    }

    @Override
    public void nodeUpdated(OwcXMLNode newContent)
    {
        if (newContent != null)
        {
            super.nodeUpdated(newContent);
            // The label and checkbox are hidden when the node has no such attribute, so no value
            // is shown for it.
            if (getSelectedNode().getAttributeValue(ATT_ROOT) == null)
            {
                lblWorkRoot.setVisible(false);
                workOnRoot.setVisible(false);
            }
            else
            {
                lblWorkRoot.setVisible(true);
                workOnRoot.setVisible(true);
                workOnRoot.setSelection(getBoolean(newContent.getAttributeValue(ATT_ROOT)));
            }

            if (subNode.getAttributeValue(ATT_ENABLED) == null)
            {
                lblEnabled.setVisible(false);
                enabled.setVisible(false);
            }
            else
            {
                lblEnabled.setVisible(true);
                enabled.setVisible(true);
                enabled.setSelection(getBoolean(newContent.getAttributeValue(ATT_ENABLED)));
            }
        }
    }

    /**(static)<br/> Create a boolean from String attribute value.
     * @param string String
     * @return boolean
     */
    protected static boolean getBoolean(String string)
    {
        // null and any text other than "true" (case ignored) give false.
        return Boolean.valueOf(string);
    }

    /**(overridable)<br/>
     *Set an attribute, and return if value was changed.
     * @param name
     * @param value
     * @return boolean
     */
    protected boolean setAttribute(String name, String value)
    {
        // Writes only when the text differs, and returns true in that case. The attribute must
        // already exist on the node.
        if (!subNode.getAttributeValue(name).equals(value))
        {
            subNode.setAttributeValue(name, value);
            return true;
        }
        return false;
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
        // Both checks are separate ifs, so one handler serves both buttons. Values are written as
        // "true" or "false".
        if (e.widget == enabled)
        {
            String enabledStr = Boolean.toString(enabled.getSelection());
            setAttribute(ATT_ENABLED, enabledStr);
        }
        if (e.widget == workOnRoot)
        {
            String enabledStr = Boolean.toString(workOnRoot.getSelection());
            setAttribute(ATT_ROOT, enabledStr);
        }
    }
}
