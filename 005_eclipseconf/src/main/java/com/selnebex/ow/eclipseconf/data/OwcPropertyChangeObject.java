package com.selnebex.ow.eclipseconf.data;

import com.selnebex.ow.eclipseconf.data.event.OwcPropertyChangeEvent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 *<p>
 * Base of the observable data objects: keeps the registered
 * {@link PropertyChangeListener}s and notifies them of changes.
 *</p>
 */
public abstract class OwcPropertyChangeObject implements OwcIPropertyChangeObject
{
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    /** {@inheritDoc} */
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        changeSupport.addPropertyChangeListener(listener);
    }

    /** {@inheritDoc} */
    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Notifies all registered listeners of the given event.
     * @param evt the event to deliver
     */
    protected void firePropertyChange(PropertyChangeEvent evt)
    {
        changeSupport.firePropertyChange(evt);
    }

    /**
     * Notifies all registered listeners of a change of this object,
     * as an {@link OwcPropertyChangeEvent} of type NODE_MODIFIED.
     * @param propertyName the name of the changed property
     * @param oldValue the value before
     * @param newValue the value after
     */
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue)
    {
        firePropertyChange(new OwcPropertyChangeEvent(this, propertyName, oldValue, newValue));
    }
}
