/*
 * Checks what DesktopSettings reports about the displays against AWT's own view of the default
 * screen, and expects exactly one device. The per-device arrays have two entries with the second
 * null, so these expectations fail on a machine with more than one screen.
 */
package com.selnebex.ow.desktopsettings.applet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Collections;

import org.junit.Test;

import com.selnebex.ow.stubs.applethost.AppletHost;

/**
 * DesktopSettings in the browser stand-in, on the one screen of Xvfb.
 */
public class DesktopSettingsTest {

    @Test
    public void reportsTheDisplay() throws Exception {
        AppletHost host = new AppletHost(DesktopSettings.class.getName(), Collections.<String, String> emptyMap());
        DesktopSettings applet = (DesktopSettings) host.getApplet();
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        String id = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getIDstring();

        assertEquals(1, applet.getDisplayDevices());
        // Only the first entry carries the screen size; the second must stay null.
        assertArrayEquals(new Dimension[] { screen, null }, applet.getDesktopResolutions());
        assertArrayEquals(new String[] { id, null }, applet.getDevicesIDs());
        // Rectangle(Dimension) sits at 0,0, so the virtual bounds must start at the origin and
        // cover the single screen exactly.
        assertEquals(new Rectangle(screen), applet.getVirtualBounds());
        host.close();
    }
}
