package com.selnebex.ow.server.log;

/**
 * Base of the OwLog helpers: tells whether each class gets its own logger.
 */
public class OwLogCoreBase
{
    /** JVM system property that, set to <code>true</code>, gives each class its own logger */
    public static final String SYS_PROP_OWD_LOG_USECLASSLOGGER = "owd.log.useClassLogger";

    /**
     * @return true if class loggers are enabled by the system property {@link #SYS_PROP_OWD_LOG_USECLASSLOGGER}
     */
    public static boolean isUseClassLogger()
    {
        return Boolean.getBoolean(SYS_PROP_OWD_LOG_USECLASSLOGGER);
    }
}
