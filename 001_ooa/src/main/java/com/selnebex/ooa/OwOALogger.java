package com.selnebex.ooa;

/**
 *<p>
 * Application logging API.
 *</p>
 */
public interface OwOALogger
{
    static public final String INFO = "info";
    static public final String WARN = "warn";
    static public final String DEBUG = "debug";
    static public final String ERROR = "error";
    static public final String FATAL = "fatal";

    /**
     * Log a message where logMode_p is DEBUG, INFO,  etc...
     * @param logMode_p an application specific debug mode description
     * @param message_p the log message
     * @param ex_p an optional error instance
     */
    public abstract void log(String logMode_p, String message_p, Throwable ex_p);
}
