package com.selnebex.ow.eclipseconf.data.event;

import com.selnebex.ow.eclipseconf.data.OwcAbstractXMLNode;
import com.selnebex.ow.eclipseconf.data.OwcPropertyChangeObject;
import com.selnebex.ow.eclipseconf.data.OwcTreeNode;
import com.selnebex.ow.eclipseconf.data.OwcXMLNode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A listener for listening to child element changes.
 *
 */
public class OwcSelfAdaptingModelListener extends OwcPropertyChangeObject implements PropertyChangeListener {

    /**
     * Register the root element to this listener.
     */
    public void init(OwcTreeNode root) {
        //register to root
        recursivelyRegister(root);
                
    }
    
    /**
     * The event is forwarded before the listener adapts. The cast requires every event received to
     * be an OwcPropertyChangeEvent, otherwise a ClassCastException is thrown.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        firePropertyChange(evt);
        selfAdapt((OwcPropertyChangeEvent) evt);
    }
    /**
     * Handling event and register/unregister listeners
     * @param evt
     */
    private void selfAdapt(OwcPropertyChangeEvent evt) {
        // Adding a node registers its whole subtree, and deleting one unregisters it. This way the
        // listener tracks exactly the nodes currently in the tree.
        switch (evt.getEventType()) {
        case NODE_ADDED:
            handleNodeAdded(evt);
            break;
        case NODE_DELETED:
            //Remove everything which is not in the model
            handleNodeDeleted(evt);
        case ATTRIBUTE_ADDED:
            //New attribute added
            handleAttributeAdded(evt);
            break;
        case ATTRIBUTE_DELETED:
            //Attribute is deleted
            handleAttributeDeleted(evt);
            break;
        case NODE_MOVED:
        case ATTRIBUTE_MODIFIED:
        case NODE_MODIFIED:
            //Nothing to adapt, the event is only forwarded.
        default:
            break;
        }
    }

    /**
     * Handles the attribute delete event.
     * @param evt
     */
    private void handleAttributeDeleted(OwcPropertyChangeEvent evt)
    {
        //Nothing here, listeners will be notified
    }

    /**
     * Handles the attribute add event.
     * @param evt
     */
    private void handleAttributeAdded(OwcPropertyChangeEvent evt)
    {
        //Nothing here, listeners will be notified
    }

    /**
     * Handles the node delete event.
     * @param evt
     */
    private void handleNodeDeleted(OwcPropertyChangeEvent evt)
    {
        Object oldval = evt.getOldValue();
        // Only OwcAbstractXMLNode values are unregistered; any other old value is ignored.
        if (oldval instanceof OwcAbstractXMLNode)
        {
            OwcAbstractXMLNode xOldval = (OwcAbstractXMLNode) oldval;
            //Remove ourself
            recursivelyUnregister(xOldval);

        }
    }

    /**
     * Handles the node add event.
     * @param evt
     */
    private void handleNodeAdded(OwcPropertyChangeEvent evt)
    {
        Object newVal = evt.getNewValue();
        // Only OwcAbstractXMLNode values are registered, so events from other node kinds added
        // later are not received.
        if (newVal instanceof OwcAbstractXMLNode)
        {
            OwcAbstractXMLNode xNewVal = (OwcAbstractXMLNode) newVal;
            //Register to new element
            recursivelyRegister(xNewVal);
        }
    }

    /**
     * Register recursively to children of node.
     * @param node
     */
    private void recursivelyRegister(OwcTreeNode node)
    {
        // getChildren() may build the child wrappers here. Registration happens on those wrappers,
        // so they must be the same objects the tree returns later.
        node.addPropertyChangeListener(this);
        for (OwcXMLNode aNode : node.getChildren())
        {
            recursivelyRegister(aNode);
        }
    }

    /**
     * Unregister recursively to children of node.
     * @param node
     */
    private void recursivelyUnregister(OwcTreeNode node)
    {
        node.removePropertyChangeListener(this);
        for (OwcXMLNode aNode : node.getChildren())
        {
            recursivelyUnregister(aNode);
        }
    }


    /**
     * Unregister complete hierarchy from node.
     * @param root
     */
    public void shutdown(OwcTreeNode root)
    {
        // This should be called with the same root passed to init, so that no node in the tree
        // keeps a reference to this listener.
        recursivelyUnregister(root);
    }

}
