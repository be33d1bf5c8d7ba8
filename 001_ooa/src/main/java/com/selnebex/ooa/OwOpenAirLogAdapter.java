package com.selnebex.ooa;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 *<p>
 * Adapts {@link OwOALogger} action logs to a log4j {@link Logger}.
 *</p>
 */
public class OwOpenAirLogAdapter
{
    private Logger logger;

    public OwOpenAirLogAdapter(Logger logger_p)
    {
        this.logger = logger_p;
    }

    /**
     * Logs with the log4j level of the given mode ({@link OwOALogger#DEBUG}, INFO, WARN, ERROR, FATAL); other modes log as INFO.
     * @param logMode_p
     * @param message_p
     * @param throwable_p
     */
    public void actionLog(String logMode_p, String message_p, Throwable throwable_p)
    {
        logger.log(Level.toLevel(logMode_p, Level.INFO), message_p, throwable_p);
    }
}
