package com.selnebex.ow.eclipseconf.extension;

import com.selnebex.ow.eclipseconf.data.OwcXMLNode;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Abstract base class for all subnode representations.
 * <p>
 * All available subnodes should extend this class.
 * </p> 
 *
 */
public abstract class AbstractUIOwcXMLNodePresentation
{
    /**Selected Node of node plugin*/
    protected transient OwcXMLNode subNode;
    
    /**Composite/Control that is created.
     * <p>This parameter is used to decide if the node 
     * can be initialized, or this node does not belong to this plugin.</p>
     * */
    private transient Control control;

    /**Toolkit which is provided with e.g. initialization*/
    protected transient FormToolkit toolkit;
    /**
     * Method to create the desired GUI-control.
     * <p>This method is always called, when a node should be represented which is not
     * already initialized, or the current selected node does not belong to this plugin. 
     * </p> 
     * <p>
     * This method must always fill the provided parent composite.
     * </p>
     * @param parent Composite - the parent Composite
     * @return control to be initialized/filled 
     * which is already added to the provided parent
     */
    protected abstract Control createContents(Composite parent);
    
    /**
     * Listener/Trigger for pluginRepresentation
     * to react on node change.
     * <p>Passed node can be <code>null</code></p>
     * @param node OwcXMLNode
     */
    public abstract void nodeUpdated(OwcXMLNode node);
    
    /**
     * 
     * Called from node editor when new node is selected.
     * (When new selection is made on existing tree)
     * @param node OwcXMLNode
     * @param parent Composite
     */
    public void setSelectedNode(OwcXMLNode node,Composite parent)
    {
        this.subNode = node;
        if(this.control == null)
        {
            this.control = createContents(parent);
        }
        else
        {
            if(!this.control.isDisposed())
            {
                nodeUpdated(node);
            }
            else
            {//control is disposed
                this.control = null;
                this.control = createContents(parent);
            }
        }
    }
    
    /** 
     * 
     * @return Control (GUI)
     */
    public Control getControl()
    {
        if(this.control == null)
        {
            throw new IllegalArgumentException("Control must be set.");
        }
        return this.control;
    }
    
    /** 
     * Setter for reference to the UI widget.
     * @param ctrl Control
     */
    protected void setControl(Control ctrl)
    {
        this.control = ctrl;
    }
    
    /**
     * Method is called/triggered by the framework. To provide correct object
     * and ensure the basic data access.
     * @param toolkit FormToolkit
     */
    public void setFormToolkit(FormToolkit toolkit)
    {
        this.toolkit = toolkit;
    }
    
    /**
     * 
     * @return OwcXMLNode currently set as selected node
     */
    public OwcXMLNode getSelectedNode()
    {
        return this.subNode;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(obj instanceof AbstractUIOwcXMLNodePresentation)
        {
            AbstractUIOwcXMLNodePresentation cmp = (AbstractUIOwcXMLNodePresentation) obj;
            if(cmp.control == this.control && cmp.toolkit == this.toolkit)
            {
                return true;
            }
        }
        return false;
    }
}
