package com.selnebex.ow.eclipseconf.xmleditmimetable.dialog;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.widgets.Shell;

/**
 * Abstract dialog base class for action text input.<br/>
 * Implementing classes: <br/>
 * {@link OwcMimetableEditorURLActionDialog},<br/>
 * {@link OwcMimetableEditorDocFunctionActionDialog},<br/>
 * {@link OwcMimetableEditorClassHandlerActionDialog},<br/>
 * {@link OwcMimetableEditorIdHandlerActionDialog}<br/>
 */
public abstract class OwcAbstractMimetableEditorActionDialog extends Dialog
{

    private String m_actiontext;

    /**
     * Constructor
     * @param shell
     */
    public OwcAbstractMimetableEditorActionDialog(Shell shell)
    {
        super(shell);
    }

    /**
     * Constructor
     * @param parentShell
     */
    public OwcAbstractMimetableEditorActionDialog(IShellProvider parentShell)
    {
        super(parentShell);
    }

    @Override
    public boolean close()
    {
        m_actiontext = getControlText();
        return super.close();
    }

    /**
     * get the text of the control
     * @return m_actiontext
     */
    protected abstract String getControlText();

    /**
     * get action
     * @return m_actiontext
     */
    public String getAction()
    {
        return m_actiontext;
    }

    /**
     * set action
     * @param action
     */
    public void setAction(String action)
    {
        m_actiontext = action;
    }

}
