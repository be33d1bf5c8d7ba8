package com.selnebex.ow.eclipseconf.data;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.jdom.Element;

/**
 * Tree node backed by a JDOM element and, where one exists, the XSD element describing it.
 * validate() returns an empty list when no problem is found. getValue and getAttributeValue may
 * return null. moveChild reports through its boolean whether the move happened. getAttriubtes
 * keeps its spelling, so implementers must override it under that name.
 */
public interface OwcXMLNode extends OwcTreeNode {

    /**
     * Get XML Schema description for represented XML element.
     *
     * @return Element of XML Schema.
     */
    public abstract Element getXSD();

    /**
     * Retrieving the xml {@link org.jdom.Element Element} which is represented by
     * this node.
     *
     * @return {@link org.jdom.Element Element} which is represented by this node.
     */
    public abstract Element getXML();

    /**
     * Retrieving the help context ID for this node.
     *
     * @return {@link String} with the help context ID.
     */
    public abstract String getHelpContextID();

    /**
     * Checking the XML Element for XSD errors.
     *
     * @return List of {@link org.eclipse.core.runtime.IStatus IStatus} with
     *         found errors, an empty list means no error found.
     */
    public abstract List<IStatus> validate();

    /**
     * Cloning element.
     * @return OwcXMLNode
     */
    public abstract OwcXMLNode cloneNode();

    /**
     * Set new Value for this node.
     * @param aContent Content to set.
     */
    public abstract void setValue(String aContent);
    /**
     * Return value for this node.
     * @return String (or null)
     */
    public abstract String getValue();
    /**
     * Set the value for the given namespace.
     * @param namespace
     * @param aContent
     */
    public abstract void setValue(String namespace, String aContent);
    /**
     * Value for given namespace.
     */
    public abstract String getValue(String namespace);
    /**
     * Get all attribute names.
     * @return List of String
     */
    public abstract List<String> getAttriubtes();
    /**
     * Retrieve value of the attribute.
     * @param name
     * @return String (or null)
     */
    public abstract String getAttributeValue(String name);
    /**
     * Set value (create) for attribute.
     * @param name Name of attribute
     * @param value Value to set.
     */
    public abstract void setAttributeValue(String name, String value);
    /**
     * Move existing child to new index.
     * @param child OwcXMLNode
     * @param index Index for child
     * @return true if successful of false if not.
     */
    public abstract boolean moveChild(OwcXMLNode child, int index);

}
