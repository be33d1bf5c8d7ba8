package com.selnebex.ow.eclipseconf.data;

import java.util.List;

import org.jdom.Element;

/**
 * A Description Node represents an <br/>
 * XSD Description.
 *
 */
public interface OwcXMLDescriptionNode {
    /**
     * Retrieve the XML Element, which represent the description of the
     * <code>Element</code>
     *
     * @return XSD <code>Element</code>
     */
    public abstract Element getXSD();

    /**
     * Get the current version.
     *
     * @return the version
     */
    public abstract OwcIVersion getVersion();

    /**
     * Get a list of available versions.
     *
     * @return <code>List</code> of {@link OwcIVersion} element(s).
     */
    public abstract List<OwcIVersion> getVersions();
}
