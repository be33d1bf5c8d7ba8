/*
 * Builds, at construction, a map from XML node name to a sub-node representation, one per
 * contribution to the detailsSubnode extension point. Each representation keeps its configuration
 * element so its UI class is created only on first request. Lookups are plain map gets by node
 * name, and finalize empties the map.
 */
package com.selnebex.ow.eclipseconf.extension;

import com.selnebex.ow.eclipseconf.internal.extension.OwcSubNodeRepresentation;

import java.util.HashMap;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * 
 * <p>
 * The node name extension manager is responsible for the extension management
 * for the subelement sub-node name by using their name as key.
 * </p> 
 *
 */
public class OwcNodeNameExtensionManager
{

    public static final String EXTENSION_POINT = "com.selnebex.ow.eclipseconf.xmleditplug.detailsSubnode";
    public static final String NAME_ATT = "nodename";
    public static final String IMPLEMENTATION_ATT = "uiclass";

    private HashMap<String, OwcISubNodeRepresentation> handler;

    public OwcNodeNameExtensionManager()
    {
        init();
    }

    protected void init()
    {
        // Re-running init replaces the whole map, dropping representations and any UI instances
        // already created through them.
        handler = new HashMap<String, OwcISubNodeRepresentation>();
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        IConfigurationElement[] configurationElements = registry.getExtensionPoint(EXTENSION_POINT).getConfigurationElements();
        for (IConfigurationElement configurationElement : configurationElements)
        {
            String nodeName = configurationElement.getAttribute(NAME_ATT);
            // The UI class is passed as null, so OwcSubNodeRepresentation.getUIClass creates it
            // from the uiclass attribute on first call.
            OwcSubNodeRepresentation subNodeRepresentation = new OwcSubNodeRepresentation(nodeName, null, configurationElement);
            // Two contributions with the same nodename leave only the one read last.
            handler.put(nodeName, subNodeRepresentation);
        }
    }

    /**
     * 
     * @param nodeID
     * @return sub node representation or null if none/not found
     */
    public OwcISubNodeRepresentation getSubNodeRepresentation(String nodeID)
    {
        // Returns null for an unknown name; a contribution without a nodename attribute is stored
        // under the null key.
        return handler.get(nodeID);
    }

    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
        this.handler.clear();
        this.handler = null;
    }
}
