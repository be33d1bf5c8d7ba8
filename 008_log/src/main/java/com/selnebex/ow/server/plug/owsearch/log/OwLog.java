package com.selnebex.ow.server.plug.owsearch.log;

import com.selnebex.ow.server.log.OwLogCoreBase;

import org.apache.log4j.Logger;

/**
 * This class is used to get a logfile-reference for the search plugin.
 * The log4j logfile reference is created dynamic.
 * @see com.selnebex.ow.server.log.OwLogCoreBase
 */
public class OwLog
{
    /** get a logfile reference for the given class name
      * @param  ausClass_p the class the logger is assigned to, if class loggers are enabled
      */
    public static Logger getLogger(Class ausClass_p)
    {
        // check if specific log is allowed
        if (OwLogCoreBase.isUseClassLogger())
        {
            // Each class gets its own log4j logger named after the class, so levels can be set per
            // class; otherwise all share one plugin logger.
            return Logger.getLogger(ausClass_p);
        }
        else
        {
            // use the shared owd search plugin logger
            return Logger.getLogger("owd.plug.search");
        }
    }
}
