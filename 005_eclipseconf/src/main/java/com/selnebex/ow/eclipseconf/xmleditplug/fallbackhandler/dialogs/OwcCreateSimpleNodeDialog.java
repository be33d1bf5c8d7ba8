/*
 * Edits the value of one work node in a resizable dialog. A bold heading names the node, and a
 * control built by OwcSWTControlFactory for that node shows its current value. Each modify event
 * and each mouse release on that control copies the control's value back into the work node. The
 * node therefore changes while the dialog is still open, and pressing Cancel does not undo those
 * changes.
 */
package com.selnebex.ow.eclipseconf.xmleditplug.fallbackhandler.dialogs;

import com.selnebex.ow.eclipseconf.data.OwcXMLNode;
import com.selnebex.ow.eclipseconf.localize.Messages;
import com.selnebex.ow.eclipseconf.util.OwcSWTControlFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog to edit a simple node, that can be overwritten.
 */
public class OwcCreateSimpleNodeDialog extends OwcAbstractDialog implements Listener, MouseListener
{

    /**
     * Used only in the heading text; the shell title comes from the message passed to the
     * superclass constructor.
     */
    private String nodeName;

    /**
     * Constructor
     * 
     * @param parent
     * @param workNode
     * @param nodeName - name of node to edit
     */
    public OwcCreateSimpleNodeDialog(Shell parent, OwcXMLNode workNode, String nodeName)
    {
        super(parent, workNode, Messages.OwcCreateSimpleNodeDialog_title);
        this.nodeName = nodeName;
    }

    @Override
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        Composite composite = (Composite) super.createDialogArea(parent);

        // The heading is the message followed by the node name and a closing double quote. Only
        // the first FontData entry is made bold, and a new Font is built from the array.
        Label info = OwcSWTControlFactory.createLabel(composite, Messages.OwcCreateSimpleNodeDialog_contentTitle + this.nodeName + "\"", null);
        FontData[] fD = info.getFont().getFontData();
        fD[0].setStyle(fD[0].getStyle() | SWT.BOLD);
        info.setFont(new Font(composite.getDisplay(), fD));
        // Spanning both grid columns puts the heading on its own row above the label and control
        // pair.
        GridData gd = new GridData();
        gd.horizontalSpan = 2;
        info.setLayoutData(gd);
        OwcSWTControlFactory.createLabel(composite, Messages.OwcCreateSimpleNodeDialog_content, null);
        // The kind of control depends on the work node. Its modify events go to handleEvent and
        // its mouse releases go to mouseUp.
        Control ctrl = OwcSWTControlFactory.getControlForNode(composite, getWorkNode());
        ctrl.addListener(SWT.Modify, this);
        ctrl.addMouseListener(this);

        // The two-column layout is set after the children are created. The heading fills the first
        // row, and the content label and control share the next row.
        GridLayout layout = new GridLayout(2, false);
        layout.marginTop = 5;
        layout.marginLeft = 5;
        layout.marginLeft = 5;

        composite.setLayout(layout);
        return composite;
    }

    ///////////////////////////////////////////////////////////////////////////////
    /// handle events
    ///////////////////////////////////////////////////////////////////////////////
    public void handleEvent(Event event)
    {
        // Runs on every modification, so typing updates the node keystroke by keystroke.
        getWorkNode().setValue(OwcSWTControlFactory.getCurrentValue(event.widget));
    }

    public void mouseDoubleClick(MouseEvent e)
    {

    }

    public void mouseDown(MouseEvent e)
    {

    }

    public void mouseUp(MouseEvent event)
    {
        String value = OwcSWTControlFactory.getCurrentValue(event.widget);
        // Writes only when the node has no value or a different one, so a click that changes
        // nothing leaves the node untouched.
        if (getWorkNode().getValue() == null || !getWorkNode().getValue().equals(value))
        {
            getWorkNode().setValue(value);
        }
    }
}
