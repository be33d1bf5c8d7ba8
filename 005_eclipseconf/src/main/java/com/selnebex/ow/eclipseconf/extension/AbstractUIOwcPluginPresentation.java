package com.selnebex.ow.eclipseconf.extension;

import com.selnebex.ow.eclipseconf.xmleditplug.datamodel.nodes.OwcXMLNodePlugin;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * 
 *<p>
 * Extension point definition to add new functionality to the XML conf Editor.
 *</p>
 */
public abstract class AbstractUIOwcPluginPresentation
{
    /**
     * Extension root node or OwcXMLRoot instance, reference to node from datamodel.
     * Extension information, e.g. class, can be found here, e.g nodeVersion subelement.
     */
    protected OwcXMLNodePlugin nodePlugin;

    /**
     * the control
     */
    private Control control;

    /**
     * Toolkit form currently is based on
     */
    protected FormToolkit toolkit;

    /**
     * Called by the framework to create the plugin presentation in
     * the corresponding plugin tap.
     * <p>This method must fill the parent container and must be implemented accordingly.</p>
     * @param parent
     */
    public abstract void createContents(Composite parent);

    /**
     * Called from within the framework when a new node element has been selected. The
     * plugin implementation must update all controls.
     * @param newRoot
     */
    protected abstract void updateNode(OwcXMLNodePlugin newRoot);
    
    /**
     * Constructor.
     */
    public AbstractUIOwcPluginPresentation()
    {
    }

    /**
     * 
     * @param root OwcXMLNodePlugin instance
     */
    public void initialize(final OwcXMLNodePlugin root,Composite comp)
    {
        if (root != null)
        {
            this.nodePlugin = root;
            if (this.control == null || this.control.isDisposed())
            {
                createContents(comp);
            }
            else
            {
                this.updateNode(root);
            }
        }
    }

    /**
     * 
     * @return the control (widget)
     */
    public Control getControl()
    {
        if (this.control == null)
        {
            throw new IllegalArgumentException("Control must be set.");
        }
        return this.control;
    }

    /**
     * Set the reference to the UI widget
     * @param ctrl Control
     */
    protected void setControl(Control ctrl)
    {
        this.control = ctrl;
    }

    /**
     * Method is called/triggered by the framework. To provide correct object
     * and ensure the basic data access.
     * @param toolkit
     */
    public void setFormToolkit(FormToolkit toolkit)
    {
        this.toolkit = toolkit;
    }
}
