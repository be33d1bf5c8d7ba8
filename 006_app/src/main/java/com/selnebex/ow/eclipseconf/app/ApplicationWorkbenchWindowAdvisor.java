/*
 * Configures each workbench window before it opens: the cool bar and status line are shown and the
 * title is set, while the window's menus and tool bars come from an ApplicationActionBarAdvisor
 * created for that window.
 */
package com.selnebex.ow.eclipseconf.app;

import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Configures the workbench window of the configuration editor and gives it
 * the {@link ApplicationActionBarAdvisor}.
 */
public class ApplicationWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor
{

    public ApplicationWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer)
    {
        super(configurer);
    }

    public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer)
    {
        // The workbench calls this for each window it creates, so every window gets its own
        // advisor.
        return new ApplicationActionBarAdvisor(configurer);
    }

    public void preWindowOpen()
    {
        IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
        configurer.setShowCoolBar(true);
        configurer.setShowStatusLine(true);
        configurer.setTitle("Configuration Editor");
    }
}
