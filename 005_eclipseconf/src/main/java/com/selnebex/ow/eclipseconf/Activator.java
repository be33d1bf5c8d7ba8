/*
 * Tracks the running plug-in instance in a static field that is set on start and cleared on stop.
 * It writes info, warning and error statuses, tagged with the plug-in id, to the platform log.
 * Every message goes through print, which does nothing while no instance is active, so messages
 * sent before start or after stop are dropped.
 */
package com.selnebex.ow.eclipseconf;

import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin
{

    public static final String PLUGIN_ID       = "com.selnebex.ow.eclipseconf.xmleditplug";
    private static Activator        plugin;

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext )
     */
    public void start(final BundleContext context) throws Exception
    {
        super.start(context);
        // Assigned only after super.start returns, so getDefault yields null until the bundle is
        // fully started.
        plugin = this;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
     */
    public void stop(final BundleContext context) throws Exception
    {
        // Cleared before super.stop, so print ignores any message logged during shutdown.
        plugin = null;
        super.stop(context);
    }

    public static Activator getDefault()
    {
        return plugin;
    }

    public void printInfo(String msg)
    {
        Status info = new Status(Status.INFO, PLUGIN_ID, msg);
        print(info);
    }

    public void printWarning(String msg)
    {
        Status status = new Status(Status.WARNING, PLUGIN_ID, msg);
        print(status);
    }

    public void printError(String msg)
    {
        printError(msg, null);
    }

    public void printError(String msg, Throwable e)
    {
        // A null throwable selects the Status constructor without an exception.
        if (e != null)
        {
            Status status = new Status(Status.ERROR, PLUGIN_ID, msg, e);
            print(status);
        }
        else
        {
            Status status = new Status(Status.ERROR, PLUGIN_ID, msg);
            print(status);
        }
    }

    private void print(Status status)
    {
        // Logs through the static instance rather than this object.
        if (getDefault() != null)
        {
            plugin.getLog().log(status);
        }
    }
}
