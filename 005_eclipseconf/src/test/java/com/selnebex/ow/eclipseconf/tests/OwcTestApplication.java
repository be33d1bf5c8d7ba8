package com.selnebex.ow.eclipseconf.tests;

import com.selnebex.ow.eclipseconf.app.ApplicationWorkbenchAdvisor;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Test application of the fragment: starts the workbench of the configuration editor, runs
 * {@link PlatformTests} in its UI thread once it is up, prints each failure and the closing line
 * <code>N passed, N failed</code>, and closes the workbench.
 */
public class OwcTestApplication implements IApplication
{
    public Object start(IApplicationContext context) throws Exception
    {
        final Display display = PlatformUI.createDisplay();
        try
        {
            PlatformUI.createAndRunWorkbench(display, new ApplicationWorkbenchAdvisor() {
                @Override
                public void postStartup()
                {
                    super.postStartup();
                    display.asyncExec(() -> {
                        Result result = new JUnitCore().run(PlatformTests.class);
                        for (Failure failure : result.getFailures())
                        {
                            System.out.println("FAILED " + failure.getTestHeader() + ": " + failure.getTrace());
                        }
                        System.out.println((result.getRunCount() - result.getFailureCount()) + " passed, " + result.getFailureCount() + " failed");
                        PlatformUI.getWorkbench().close();
                    });
                }
            });
        }
        finally
        {
            display.dispose();
        }
        return IApplication.EXIT_OK;
    }

    public void stop()
    {
    }
}
