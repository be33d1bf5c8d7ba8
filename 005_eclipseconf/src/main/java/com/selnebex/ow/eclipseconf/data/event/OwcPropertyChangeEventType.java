package com.selnebex.ow.eclipseconf.data.event;

/**
 * Event type.
 *
 */
public enum OwcPropertyChangeEventType {
    /**
     * States if a node is modified
     */
    NODE_MODIFIED,
    /**
     * States if a new node is added
     */
    NODE_ADDED,
    /**
     * States if a node is deleted
     */
    NODE_DELETED,
    /**
     * States if a node is moved
     */
    NODE_MOVED,
    /**
     * States if an attribute is modified
     */
    ATTRIBUTE_MODIFIED,
    /**
     * States if an attribute is added
     */
    ATTRIBUTE_ADDED,
    /**
     * States if an attribute is deleted
     */
    ATTRIBUTE_DELETED;
}
