package com.selnebex.ow.eclipseconf.util;

import java.io.InputStream;

/**
 * Interface for locating resources and files.
 */
public interface OwcResourceLocator
{

    /**
     * Returns a InputStream to the resource with the resourcePath
     * 
     * @param resourcePath
     *            the path to the resource file
     * @return the InputStream to the specified file
     * @see org.eclipse.core.runtime.Path for resourcePath
     */
    public InputStream getResourceAsStream(String resourcePath);

    /**
     * Returns the real File path to the relative location based on the real location or a resource based on the current folder location or the parent folder
     * location
     * 
     * @param location
     *            the path to the resource or a resource itself
     * @param relativeLocation
     *            the file name of the resource file (direct parent of location) or relative path using '../'
     * @return the full path to the file resource files
     */
    public String getFileLocation(String location, String relativeLocation);
}
