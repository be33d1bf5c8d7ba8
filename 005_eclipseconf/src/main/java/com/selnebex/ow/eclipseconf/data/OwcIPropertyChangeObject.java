package com.selnebex.ow.eclipseconf.data;

import java.beans.PropertyChangeListener;

/**
 * Observable data objects. Listeners are told of changes, and a node unsubscribes from a child
 * when it removes that child.
 */
public interface OwcIPropertyChangeObject
{
    /**
     * Adds a {@link PropertyChangeListener} for listening for changes of the
     * data objects.
     * 
     * @param listener the {@link PropertyChangeListener}.
     * @see #removePropertyChangeListener(PropertyChangeListener)
     */
    public abstract void addPropertyChangeListener(PropertyChangeListener listener);
    
    /**
     * remove the {@link PropertyChangeListener} listener from this 
     * observable object.
     * 
     * @param listener the {@link PropertyChangeListener} to remove.
     * @see #addPropertyChangeListener(PropertyChangeListener)
     */
    public abstract void removePropertyChangeListener(PropertyChangeListener listener);
}
