/*
 * Edits which record plugins a node lists: the inherited check list offers the id of each
 * RECORD-type plugin under the configuration root, and each toggle adds or removes a "pluginid"
 * child. A check box beside the list mirrors the node's "enable" attribute; each toggle passes
 * through toggleWrittenBy to mouseUp, which writes "true" or "false". nodeUpdated refreshes the
 * list first, then the box.
 */
package com.selnebex.ow.eclipseconf.xmleditplug.fallbackhandler.subnodeeditor;

import com.selnebex.ow.eclipseconf.data.OwcPluginType;
import com.selnebex.ow.eclipseconf.data.OwcXMLNode;
import com.selnebex.ow.eclipseconf.xmleditplug.datamodel.data.OwcXMLConfigPlugin;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 *<p>
 * Representation of Record Function plugins IDs with enable/disable value.
 * </p>
 */
public class OwcRecordFunctionPluginsNodeRepresentation extends OwcCheckedChildrenNodeRepresentation implements MouseListener
{
    private Button btnEnable;

    public OwcRecordFunctionPluginsNodeRepresentation()
    {
        super("pluginid");
    }

    @Override
    public Control createContents(Composite parent)
    {
        // The cast holds because the inherited createContents returns its two-column container;
        // the table spans both columns, so this label and box form the next row.
        final Composite container = (Composite) super.createContents(parent);

        toolkit.createLabel(container, "enable");
        btnEnable = toolkit.createButton(container, null, SWT.CHECK);
        // Boolean.valueOf gives false for a missing attribute or any value other than "true" in
        // any case.
        btnEnable.setSelection(java.lang.Boolean.valueOf(subNode.getAttributeValue("enable")));
        // A toggle by mouse or keyboard is written by mouseUp.
        btnEnable.addListener(SWT.Selection, toggleWrittenBy(this));

        return container;
    }

    @Override
    protected List<String> getPossibleEntries()
    {
        List<String> retVal = new LinkedList<String>();
        OwcXMLConfigPlugin configurationsRoot = getConfigurationRoot();
        // With no selected node there is no configuration root, so the list stays empty and
        // nothing can be checked.
        if (configurationsRoot != null)
        {
            List<OwcXMLNode> possible = configurationsRoot.getPluginOfType(OwcPluginType.RECORD);
            for (OwcXMLNode pos : possible)
            {
                // Plugins without an id value are skipped, so no null entry reaches the table.
                if (pos.getValue("id") != null)
                {
                    retVal.add(pos.getValue("id"));
                }
            }
            return retVal;
        }
        else
        {
            return retVal;
        }
    }

    @Override
    public void nodeUpdated(OwcXMLNode newContent)
    {
        if (newContent != null)
        {
            super.nodeUpdated(newContent);
            // btnEnable exists only once createContents has run, so updates must come after the
            // contents are built.
            btnEnable.setSelection(java.lang.Boolean.valueOf(newContent.getAttributeValue("enable")));
        }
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
        if (e.widget == btnEnable)
        {
            // Writes "true" or "false" on every toggle of the box.
            subNode.setAttributeValue("enable", Boolean.toString(btnEnable.getSelection()));
        }
    }

}
