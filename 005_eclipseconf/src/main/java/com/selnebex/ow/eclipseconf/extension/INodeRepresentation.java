package com.selnebex.ow.eclipseconf.extension;

import org.eclipse.swt.graphics.Image;

/**
 * 
 *<p>
 * Interface for the node representation.
 *</p>
 */
public interface INodeRepresentation
{

    /**
     * 
     * @return an Image object or <code>null</code> if nothing set.
     */
    public Image getImage();

    /**
     * @return the name
     */
    public String getName();

    /**
     * 
     * @return A unique ID.
     */
    public String getId();

    /**
     * @return The UI representation, or <code>null</code> if it could not be created.
     */
    public AbstractUIOwcPluginPresentation getUIRepresentation();
    
    /**
     * Returns the version for which this pluginrepresentation is defined.
     * <p><code>null</code> value is allowed and this would mean this will
     * be the default</p>
     * @return String or null
     */
    public String getVersion();
}
