/*
 * Applet that records the local screen devices on init and then answers queries about them: device
 * count, display-mode resolution and ID string for at most two devices, and the combined bounds of
 * all configurations. Every query reads the array filled by init, so init must run first.
 */
package com.selnebex.ow.desktopsettings.applet;

import java.applet.Applet;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

public class DesktopSettings extends Applet {
    
    /**
     * Fixed length of the arrays returned below; with a single device the second slot stays null.
     */
    private static final int MAX_MONITORS = 2;
    private GraphicsEnvironment m_graphEnv;
    private GraphicsDevice[] m_Devices;


    public void init() {
        setupDisplayDevices();
    }

    private void setupDisplayDevices() {
        System.err.println("Querying Graphics the environment.");
        m_graphEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();
        m_Devices = m_graphEnv.getScreenDevices();
    }
    
    public int getDisplayDevices(){
        return m_Devices.length;
    }
    
    public Dimension[] getDesktopResolutions(){
        int crt=0;
        Dimension[] resolutions = new Dimension[MAX_MONITORS];
        for (GraphicsDevice device:m_Devices){
            // only the first MAX_MONITORS devices are reported
            if (crt >= MAX_MONITORS) {
                break;
            }
            // Size comes from each device's current display mode.
            resolutions[crt] = new Dimension(device.getDisplayMode().getWidth(), device.getDisplayMode().getHeight());
            crt++;
        }
        return resolutions;
    }
    
    public String[] getDevicesIDs(){
        String[] devicesId=new String[MAX_MONITORS];
        int crt=0;
        for (GraphicsDevice device:m_Devices){
            // only the first MAX_MONITORS devices are reported
            if (crt >= MAX_MONITORS) {
                break;
            }
            devicesId[crt] = new String(device.getIDstring());
            crt++;
        }
        return devicesId;
    }
    
    public Rectangle getVirtualBounds() { 
        // Starts as a zero-size rectangle at the origin, so the origin is always inside the union:
        // one screen at (100,0,1920,1080) yields (0,0,2020,1080).
        Rectangle vBounds = new Rectangle(); 
        for(GraphicsDevice gd: m_Devices) { 
            GraphicsConfiguration[] gcArray = gd.getConfigurations(); 
            for (int j = 0; j < gcArray.length; j++) {
                vBounds = vBounds.union(gcArray[j].getBounds()); 
            } 
        } 
        vBounds.getLocation();
        vBounds.getSize();
        
        return vBounds; 
    } 

}
