/*
 * Checks that OwLog hands out a shared logger named owd.plug.search by default, and a logger named
 * after the class once the owd.log.useClassLogger system property is true.
 */
package com.selnebex.ow.server.plug.owsearch.log;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class OwLogTest
{
    @After
    public void tearDown()
    {
        // Clears the property so later tests get the shared logger again.
        System.clearProperty("owd.log.useClassLogger");
    }

    @Test
    public void sharedLoggerUnlessClassLoggersAreOn()
    {
        assertEquals("owd.plug.search", OwLog.getLogger(OwLogTest.class).getName());
        System.setProperty("owd.log.useClassLogger", "true");
        assertEquals(OwLogTest.class.getName(), OwLog.getLogger(OwLogTest.class).getName());
    }
}
