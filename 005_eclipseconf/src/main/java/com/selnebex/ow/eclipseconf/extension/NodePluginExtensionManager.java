/*
 * Reads the node plug-in extension point once, at construction, into a two-level map keyed by
 * contribution id and then by version. Each nodeversion child of a contribution becomes its own
 * NodeRepresentation, so one id can hold several versioned representations. A version attribute
 * that is absent becomes the null key, and that entry serves as the default. Lookups go through
 * getRepresentationByIdAndVersion, which falls back to that default when the requested version is
 * missing.
 */
package com.selnebex.ow.eclipseconf.extension;

import com.selnebex.ow.eclipseconf.internal.extension.NodeRepresentation;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * 
 * <p>
 * The node plug-in manager responsible for extension management.
 * </p> 
 *
 */
public class NodePluginExtensionManager
{

    public static final String EXTENSION_POINT = "com.selnebex.ow.eclipseconf.xmleditplug.detailsPlugin";
    public static final String ID_ATT = "id";
    public static final String ICON_ATT = "icon";
    /**
     * Name of the child element under each contribution; the version attribute and the uiclass
     * attribute are read from it, not from the contribution itself.
     */
    public static final String VERSION_NODE_NAME = "nodeversion";
    public static final String VERSION_ATT = "version";
    public static final String NAME_ATT = "name";
    public static final String IMPLEMENTATION_ATT = "uiclass";

    /**
     * Outer key is the contribution id and inner key is the version string; the inner map may hold
     * a null key for the default version.
     */
    private Map<String, Map<String,INodeRepresentation>> items;

    public NodePluginExtensionManager()
    {
        init();
    }

    /**
     * Rebuilds the map from scratch, so calling it again discards earlier entries; a contribution
     * without nodeversion children adds nothing.
     */
    protected void init()
    {
        items = new HashMap<String, Map<String,INodeRepresentation>>();
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        IConfigurationElement[] configurationElements = registry.getExtensionPoint(EXTENSION_POINT).getConfigurationElements();
        for (IConfigurationElement configurationElement : configurationElements)
        {
            String id = configurationElement.getAttribute(ID_ATT);
            String contributor = configurationElement.getContributor().getName();
            String imagePath = configurationElement.getAttribute(ICON_ATT);
            String name = configurationElement.getAttribute(NAME_ATT);

            //add the node representation here.
            for(IConfigurationElement versionEL : configurationElement.getChildren(VERSION_NODE_NAME))
            {
                String version = versionEL.getAttribute(VERSION_ATT);
                // The child element is passed on so the UI class is later created from the uiclass
                // attribute of that specific version.
                NodeRepresentation nRep = new NodeRepresentation(id, name, contributor, imagePath, version, versionEL);
                if(this.items.get(id) == null)
                {
                    this.items.put(id, new HashMap<String,INodeRepresentation>());
                }
                // A repeated id and version pair replaces the earlier entry, so the last
                // contribution read wins.
                this.items.get(id).put(version, nRep);
            }
        }
    }

    /**
     * 
     * @param nodeID
     * @param version (can be null)
     * @return NodePlugin or null if none/not found
     */
    public INodeRepresentation getRepresentationByIdAndVersion(String nodeID,String version)
    {
        INodeRepresentation temp = null;
        Map<String,INodeRepresentation> nodePlugin = this.items.get(nodeID);
        if(nodePlugin != null)
        {
            // A null version looks up the default entry directly and skips the fallback below.
            temp = nodePlugin.get(version);
            // Example: with entries for "1.0" and null, asking for "2.0" misses and then returns
            // the null-keyed default. With only "1.0" registered, the same request returns null.
            if(temp == null && version != null)
            {//specified version not found, but node representation found
                // then default is delivered
                temp = nodePlugin.get(null);
            }
        }
        return temp;
    }
}
