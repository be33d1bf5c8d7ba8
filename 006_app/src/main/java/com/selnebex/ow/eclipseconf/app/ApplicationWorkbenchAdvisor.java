/*
 * Configures the IDE-based workbench: every new window gets an ApplicationWorkbenchWindowAdvisor,
 * dialogs show a help control, and the first window opens in the fixed perspective held in
 * PERSPECTIVE_ID.
 */
package com.selnebex.ow.eclipseconf.app;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.internal.ide.application.IDEWorkbenchAdvisor;

public class ApplicationWorkbenchAdvisor extends IDEWorkbenchAdvisor
{

    private static final String PERSPECTIVE_ID = "com.selnebex.ow.eclipseconf.app.perspective";

    public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer)
    {
        return new ApplicationWorkbenchWindowAdvisor(configurer);
    }

    @Override
    public void initialize(IWorkbenchConfigurer configurer)
    {
        super.initialize(configurer);
        // Runs after the superclass has initialized, so the help control is enabled for the tray
        // dialogs opened after startup.
        TrayDialog.setDialogHelpAvailable(true);
    }

    public String getInitialWindowPerspectiveId()
    {
        return PERSPECTIVE_ID;
    }

}
