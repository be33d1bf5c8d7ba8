/*
 * Asks the user for one mimetype in a two-column dialog, a label beside a text field. The text is
 * copied into a field inside close(), before the base class disposes the widgets, and callers read
 * it through getMimetype once open returns. Because close runs for OK and Cancel alike, the result
 * is only meaningful when open returned OK.
 */
package com.selnebex.ow.eclipseconf.xmleditmimetable;

import com.selnebex.ow.eclipseconf.localize.Messages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A Dialog to info the user to enter a new mimetype.
 */
public class OwcMimetableEditorNewItemDialog extends Dialog
{
    /**txt field*/
    private Text m_mimetypename;
    /**the entered string*/
    private String m_mimetype;

    /**
     * C'tor
     * @param parentShell IShellProvider
     */
    protected OwcMimetableEditorNewItemDialog(IShellProvider parentShell)
    {
        super(parentShell);
    }

    @Override
    protected void configureShell(Shell shell)
    {
        super.configureShell(shell);
        shell.setText(Messages.OwcMimetableEditorNewItemDialog_title);

    }

    /**
     * Returns the entered mimetype.
     * @return the entered string
     */
    public String getMimetype()
    {
        // Null until the dialog has been closed.
        return m_mimetype;
    }

    @Override
    public boolean close()
    {
        // Must run before super.close, which disposes the text widget.
        m_mimetype = m_mimetypename.getText();
        return super.close();
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {

        GridLayout theGridLayout = new GridLayout();
        theGridLayout.numColumns = 2;
        parent.setLayout(theGridLayout);
        Label lbl = new Label(parent, SWT.NONE);
        lbl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        lbl.setText(Messages.OwcMimetableEditorNewItemDialog_label);
        m_mimetypename = new Text(parent, SWT.BORDER);
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
        m_mimetypename.setLayoutData(gd);
        // The base class adds its own composite to the parent and returns it; the label and text
        // field above are laid out next to it.
        return super.createDialogArea(parent);

    }
}
