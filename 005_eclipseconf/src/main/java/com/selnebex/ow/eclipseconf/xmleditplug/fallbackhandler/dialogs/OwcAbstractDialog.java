package com.selnebex.ow.eclipseconf.xmleditplug.fallbackhandler.dialogs;

import com.selnebex.ow.eclipseconf.data.OwcXMLNode;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/**
 * Abstract class of all dialogs.
 */
public abstract class OwcAbstractDialog extends Dialog
{

    /** workNode to be edit */
    private OwcXMLNode workNode;

    /** title of dialog shell */
    private String dialogTitle;

    /**
     * Constructor
     * 
     * @param parentShell - parent of dialog
     * @param dialogTitle - title of dialog shell
     * @param workNode - node to be edited by the dialog
     */
    public OwcAbstractDialog(Shell parentShell, OwcXMLNode workNode, String dialogTitle)
    {
        super(parentShell);
        setResizable(true);
        this.workNode = workNode;
        this.dialogTitle = dialogTitle;
    }

    public OwcAbstractDialog(IShellProvider parentShell, OwcXMLNode workNode, String dialogTitle)
    {
        super(parentShell);
        setResizable(true);
        this.workNode = workNode;
        this.dialogTitle = dialogTitle;
    }

    @Override
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        if (getTitle() != null)
        {
            newShell.setText(getTitle());
        }
    }

    /**
     * Getter to determine if dialog is resizable or not.
     * 
     * @return <code>true</code> if dialog is resizable
     */
    public boolean isResizable()
    {
        if ((getShellStyle() & SWT.RESIZE) != 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Setter for dialog if it shall be resizable
     * 
     * @param resizable - <code>true</code> if dialog shall be resizeable
     * 
     */
    public void setResizable(boolean resizable)
    {
        if (resizable)
        {
            setShellStyle(getShellStyle() | SWT.RESIZE);
        }
        else
        {
            setShellStyle(getShellStyle() ^ SWT.RESIZE);
        }
    }

    /**
     * Getter to the dialog title.
     * 
     * @return dialog title
     */
    public String getTitle()
    {
        return this.dialogTitle;
    }

    /**
     * Setter. Can be used after creation of dialog has been done.
     * 
     * @param dialogTitle
     */
    public void setTitle(String dialogTitle)
    {
        this.dialogTitle = dialogTitle;
        if (getShell() != null && !getShell().isDisposed())
        {
            getShell().setText(this.dialogTitle);
        }
    }

    /**
     * Getter for work node.
     * 
     * @return node to be edited by the dialog.
     */
    public OwcXMLNode getWorkNode()
    {
        return this.workNode;
    }

}
