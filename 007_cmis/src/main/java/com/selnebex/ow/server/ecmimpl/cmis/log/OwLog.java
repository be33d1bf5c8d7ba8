package com.selnebex.ow.server.ecmimpl.cmis.log;

import com.selnebex.ow.server.log.OwLogCoreBase;

import org.apache.log4j.Logger;

/**
 * This class is used to get a logfile-reference for the CMIS adapter.
 * @see com.selnebex.ow.server.log.OwLogCoreBase
 */
public class OwLog
{
    /** get a logfile reference for the given class name
      * @param  ausClass_p the class the logger is assigned to, if class loggers are enabled
      */
    public static Logger getLogger(Class ausClass_p)
    {
        if (OwLogCoreBase.isUseClassLogger())
        {
            return Logger.getLogger(ausClass_p);
        }
        else
        {
            // use the shared owd CMIS adapter logger
            return Logger.getLogger("owd.ecmimpl.cmis");
        }
    }
}
