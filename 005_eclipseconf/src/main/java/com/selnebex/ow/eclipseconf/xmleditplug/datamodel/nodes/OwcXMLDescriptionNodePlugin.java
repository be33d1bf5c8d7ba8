/*
 * Describes one plugin kind by the path of its schema file and derives everything else from that
 * schema on demand. getXSD parses the file once into a full "PlugIn" schema element and caches it.
 * Adapters, editions, description, class name and plugin name are each read from that element by
 * XSDParser on first request and kept in their own field. The version comes from the path rather
 * than the schema. Equality and hash code follow the parsed schema element, so calling them also
 * triggers parsing.
 */
package com.selnebex.ow.eclipseconf.xmleditplug.datamodel.nodes;

import com.selnebex.ow.eclipseconf.data.OwcAdapter;
import com.selnebex.ow.eclipseconf.data.OwcEdition;
import com.selnebex.ow.eclipseconf.data.OwcIVersion;
import com.selnebex.ow.eclipseconf.data.OwcPluginType;
import com.selnebex.ow.eclipseconf.data.OwcVersionImpl;
import com.selnebex.ow.eclipseconf.data.OwcXMLDescriptionNode;
import com.selnebex.ow.eclipseconf.data.parser.XSDParser;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.jdom.Element;

public class OwcXMLDescriptionNodePlugin implements OwcXMLDescriptionNode
{
    /**
     * Path of the schema file; when it is null the node has neither a version nor a schema.
     */
    private String xsdPath;
    private Element pluginRoot;
    private OwcPluginType pluginType;

    private String pluginName;
    private String className;
    private String description;
    private LinkedList<OwcAdapter> supportedAdapters;
    private Set<OwcEdition> supportedEditions;

    public OwcXMLDescriptionNodePlugin(String path, OwcPluginType type)
    {
        xsdPath = path;
        pluginType = type;
    }

    @Override
    public List<OwcIVersion> getVersions()
    {
        return null;
    }

    @Override
    public OwcIVersion getVersion()
    {
        return xsdPath == null ? null : OwcVersionImpl.createVersionFromPath(xsdPath);
    }

    public String getName()
    {
        // Identifies the description by its path, not by the plugin name read from the schema.
        return xsdPath;
    }

    public Element getXSD()
    {
        // pluginRoot stays null after a failed or empty parse, so every later call tries parsing
        // again.
        if (pluginRoot == null)
        {
            if (xsdPath != null)
            {
                try
                {
                    XSDParser parser = new XSDParser();
                    parser.initialize(xsdPath);

                    if (parser.getRoot() != null)
                    {
                        pluginRoot = parser.createFullXSD("PlugIn");
                    }
                }
                catch (Exception e)
                {
                    // Failures are only logged; callers receive null, and the derived getters hand
                    // that null on to XSDParser.
                    System.err.println("OwcXMLDescriptionNodePlugin.getXSD - "
                            + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        return pluginRoot;
    }

    public List<OwcAdapter> getSupportedAdapters()
    {
        if (supportedAdapters == null)
        {
            // Copies the parser's result into a list this object holds and returns that same list
            // on later calls.
            supportedAdapters = new LinkedList<OwcAdapter>(
                    XSDParser.getSupportedAdapters(getXSD()));
        }
        return supportedAdapters;
    }

    public Set<OwcEdition> getSupportedEditions()
    {
        if (supportedEditions == null)
        {
            // The LinkedHashSet keeps the parser's order and drops duplicate editions.
            supportedEditions = new LinkedHashSet<OwcEdition>(XSDParser.getSupportedEditions(getXSD()));
        }
        return supportedEditions;
    }

    public OwcPluginType getPluginType()
    {
        return pluginType;
    }

    public Element createSkeleton()
    {
        return XSDParser.createElementFromXSD(getXSD(), "PlugIn");
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj != null)
        {
            if (obj instanceof OwcXMLDescriptionNodePlugin)
            {
                OwcXMLDescriptionNodePlugin oth = (OwcXMLDescriptionNodePlugin) obj;
                if (oth == this)
                {
                    return true;
                }
                // Two descriptions whose schema could not be parsed are equal only when they are
                // the same object, which fits hashCode returning 0 for both.
                return oth.getXSD() == null ? false : oth.getXSD().equals(getXSD());
            }
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        if (getXSD() != null)
        {
            return getXSD().hashCode();
        }

        return 0;
    }

    public String getDescription()
    {
        // A derived value is cached only once it is non-null, so a null result is requested again
        // on the next call.
        if (description == null)
        {
            description = XSDParser.getPluginDescription(getXSD());
        }
        return description;
    }

    public String getClassName()
    {
        if (className == null)
        {
            className = XSDParser.getClassName(getXSD());
        }
        return className;
    }

    public String getPluginName()
    {
        if (pluginName == null)
        {
            pluginName = XSDParser.getPluginName(getXSD());
        }
        return pluginName;
    }

}
