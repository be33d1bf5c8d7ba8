package com.selnebex.ow.eclipseconf.extension;

/**
 * 
 *<p>
 * Interface to represent a sub node.
 *</p>
 */
public interface OwcISubNodeRepresentation
{
    /**
     * Get the node name.
     * 
     * @return A unique ID.
     */
    public String getNodeName();

    /**
     * @return The UI representation, or <code>null</code> if it could not be created.
     */
    public AbstractUIOwcXMLNodePresentation getUIClass();
}
