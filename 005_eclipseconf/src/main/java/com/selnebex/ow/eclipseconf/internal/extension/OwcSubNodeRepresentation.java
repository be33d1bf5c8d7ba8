/*
 * Pairs an XML node name with the presentation that edits it. The presentation is either supplied
 * up front or created on first call from the configuration element's uiclass attribute. Once
 * created it is cached and reused.
 */
package com.selnebex.ow.eclipseconf.internal.extension;

import com.selnebex.ow.eclipseconf.Activator;
import com.selnebex.ow.eclipseconf.extension.AbstractUIOwcXMLNodePresentation;
import com.selnebex.ow.eclipseconf.extension.OwcISubNodeRepresentation;
import com.selnebex.ow.eclipseconf.extension.OwcNodeNameExtensionManager;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

/**
 * 
 *<p>
 * Internal implementation of the sub-node representation.
 *</p>
 */
public class OwcSubNodeRepresentation implements OwcISubNodeRepresentation
{

    private final String nodeName;
    /**
     * Not final, because getUIClass fills it lazily when the constructor received null.
     */
    private AbstractUIOwcXMLNodePresentation uiClass;
    private final IConfigurationElement configurationElement;

    public OwcSubNodeRepresentation(String nodeName, AbstractUIOwcXMLNodePresentation uiClass, IConfigurationElement el)
    {
        this.nodeName = nodeName;
        this.uiClass = uiClass;
        this.configurationElement = el;
    }

    @Override
    public String getNodeName()
    {
        return nodeName;
    }

    @Override
    public AbstractUIOwcXMLNodePresentation getUIClass()
    {
        if (uiClass == null)
        {
            try
            {
                // Only a CoreException is caught here. After logging it, the field stays null, so
                // this call returns null and a later call tries the creation again.
                uiClass = (AbstractUIOwcXMLNodePresentation) configurationElement.createExecutableExtension(OwcNodeNameExtensionManager.IMPLEMENTATION_ATT);
            }
            catch (CoreException e)
            {
                Activator.getDefault().printError("OwcSubNodeRepresentation.getUIClass()", e);
            }
        }
        return uiClass;
    }
}
