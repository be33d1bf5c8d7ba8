/*
 * Extends the java.beans property change event with an OwcPropertyChangeEventType that tells
 * listeners what kind of tree change happened; the four-argument constructor sets the type to
 * NODE_MODIFIED.
 */
package com.selnebex.ow.eclipseconf.data.event;

import java.beans.PropertyChangeEvent;

public class OwcPropertyChangeEvent extends PropertyChangeEvent {

    /**
     * Kind of change; it is set once by the constructor.
     */
    private OwcPropertyChangeEventType eventType;

    private static final long serialVersionUID = 8642848124321087819L;

    public OwcPropertyChangeEvent(Object source, String propertyName, Object oldValue, Object newValue) {
        this(source, propertyName, oldValue, newValue, OwcPropertyChangeEventType.NODE_MODIFIED);
    }
    
    public OwcPropertyChangeEvent(Object source, String propertyName, Object oldValue, Object newValue, OwcPropertyChangeEventType eventType) {
        super(source, propertyName, oldValue, newValue);
        this.eventType = eventType;
    }
    
    /**
     * @return the eventType
     */
    public OwcPropertyChangeEventType getEventType() {
        return eventType;
    }
    
    /**
     * The text lists source, old value, new value and type, but not the property name.
     */
    public String toString() {
        StringBuilder b = new StringBuilder(OwcPropertyChangeEvent.class.getSimpleName());
        b.append(" [source = ");
        b.append(getSource());
        b.append(" , oldValue = ");
        b.append(getOldValue());
        b.append(" , newValue = ");
        b.append(getNewValue());
        b.append(" , eventType = ");
        b.append(getEventType());
        b.append("]");
        
        return b.toString();
    }

}
