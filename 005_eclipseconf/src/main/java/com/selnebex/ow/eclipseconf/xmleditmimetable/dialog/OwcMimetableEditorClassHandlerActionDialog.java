/*
 * Offers a drop-down of handler class names for a mimetable action. Both constructors read every
 * ClassName value under the ow_master plugin entries of the given master XML file, and fillCombo
 * lists them once the dialog area is built.
 */
package com.selnebex.ow.eclipseconf.xmleditmimetable.dialog;

import com.selnebex.ow.eclipseconf.localize.Messages;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;

public class OwcMimetableEditorClassHandlerActionDialog extends OwcMimetableEditorHandlerActionDialog
{

    private Set<String> m_classes = null;

    public OwcMimetableEditorClassHandlerActionDialog(IShellProvider parentShell, IFile masterXmlFile)
    {
        super(parentShell);
        m_classes = new HashSet<String>();
        // A HashSet drops repeated class names, so each appears once in the combo and in no fixed
        // order; an unreadable file leaves the set empty.
        m_classes.addAll(getPluginTagValue(masterXmlFile, "ow_master", "ClassName"));
    }

    public OwcMimetableEditorClassHandlerActionDialog(Shell parentShell, IFile masterXmlFile)
    {
        super(parentShell);
        m_classes = new HashSet<String>();
        m_classes.addAll(getPluginTagValue(masterXmlFile, "ow_master", "ClassName"));
    }

    @Override
    protected String getTitle()
    {
        return Messages.OwcMimetableEditorClassHandlerActionDialog_title;
    }

    @Override
    protected void fillCombo(Combo control)
    {
        for (String cls : m_classes)
        {
            control.add(cls);
        }

    }

}
