/*
 * Holds one versioned entry of a node plug-in contribution, as built by
 * NodePluginExtensionManager. The image and the UI presentation are both created lazily on first
 * request and cached in fields. After that, later calls return the same objects. If creation
 * fails, the field stays null and the next call tries again.
 */
package com.selnebex.ow.eclipseconf.internal.extension;

import com.selnebex.ow.eclipseconf.Activator;
import com.selnebex.ow.eclipseconf.extension.AbstractUIOwcPluginPresentation;
import com.selnebex.ow.eclipseconf.extension.INodeRepresentation;
import com.selnebex.ow.eclipseconf.extension.NodePluginExtensionManager;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * 
 *<p>
 * Internal implementation of the node representation.
 *</p>
 */
public class NodeRepresentation implements INodeRepresentation
{

    /**
     * Set once from registry attributes. The contributor is the bundle name used to resolve
     * imagePath, and version may be null for the default entry.
     */
    private final String name, id, contributor, imagePath, version;

    private Image image;

    private AbstractUIOwcPluginPresentation implementation;

    /**
     * The nodeversion child element, not the top-level contribution, so uiclass is read per
     * version.
     */
    private final IConfigurationElement configurationElement;

    public NodeRepresentation(String id, String name, String contributor, String imagePath, String version, IConfigurationElement el)
    {
        this.id = id;
        this.name = name;
        this.contributor = contributor;
        this.imagePath = imagePath;
        this.version = version;
        this.configurationElement = el;
    }

    @Override
    public Image getImage()
    {
        // Nothing is cached while the descriptor cannot be resolved, so every call retries the
        // lookup until an image is created.
        if (image == null)
        {
            ImageDescriptor descriptor = AbstractUIPlugin.imageDescriptorFromPlugin(contributor, imagePath);
            if(descriptor != null)
            {
                image = descriptor.createImage();
            }
        }
        return image;
    }

    @Override
    public String getId()
    {
        return id;
    }

    @Override
    public AbstractUIOwcPluginPresentation getUIRepresentation()
    {
        // A single presentation instance is shared by every caller of this representation, so its
        // control and node state are reused.
        if (implementation == null)
        {
            try
            {
                implementation = (AbstractUIOwcPluginPresentation) configurationElement.createExecutableExtension(NodePluginExtensionManager.IMPLEMENTATION_ATT);
            }
            catch (CoreException e)
            {
                // The error is only logged, so the method returns null on failure and the next
                // call tries again.
                Activator.getDefault().printError(getClass().getSimpleName() + ".getUIRepresentation failed!", e);
            }
        }
        return implementation;
    }

    /* (non-Javadoc)
     * @see com.selnebex.ow.eclipseconf.extension.INodeRepresentation#getVersion()
     */
    @Override
    public String getVersion()
    {
        return this.version;
    }

    @Override
    public String getName()
    {
        return name;
    }
}
