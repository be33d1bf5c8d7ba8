package com.selnebex.ow.eclipseconf.editors.event;

import java.util.EventObject;

/**
 *
 * ModifyEvent - EventObject
 * base event of a modified element
 * with information about the old and new value
 *
 */
public class OwcModifyEvent extends EventObject
{
	private static final long serialVersionUID = -1799679819034945262L;
	protected String oldValue,newValue;
    protected OwcModifyType eventType;
    
    public OwcModifyEvent(Object source,String newValue,String oldValue)
    {
        this(source,newValue,oldValue,OwcModifyType.EDITED);
    }

    public OwcModifyEvent(Object source,String newValue,String oldValue,OwcModifyType eventType)
    {
        super(source);
        this.oldValue = oldValue;
        this.newValue = newValue;
        this.eventType = eventType;
    }

    /**
     * get old value
     * @return old value
     */
    public String getOldValue()
    {
        return this.oldValue;
    }
    /**
     * get new value
     * @return new value
     */
    public String getNewValue()
    {
        return this.newValue;
    }

    /**
     * get type of event
     * @return type of event
     */
    public OwcModifyType getEventType()
    {
        return this.eventType;
    }

    /**
     * get position of old item in listNode if eventType is MOVED
     * @return position of old item in listNode
     */
    public int getOldPosition()
    {
        if(this.eventType == OwcModifyType.MOVED)
        {
            return Integer.parseInt(this.getOldValue());
        }
        return -1;
    }

    /**
     * get position of new item in listNode if eventType is MOVED
     * @return position of new item in listNode
     */
    public int getNewPositon()
    {
        if(this.eventType == OwcModifyType.MOVED)
        {
            return Integer.parseInt(this.getNewValue());
        }
        return -1;
    }
   /**
    * @see java.lang.Object#toString()
    */
    public String toString()
    {
        StringBuffer buffer = new StringBuffer(this.getClass().toString());
        buffer.append("[event type: ");
        buffer.append(this.eventType);
        buffer.append(", oldValue = ");
        buffer.append(this.getOldValue());
        buffer.append(", newValue = ");
        buffer.append(this.getNewValue());
        buffer.append(", source = ");
        buffer.append(this.getSource());
        buffer.append("]");

        return buffer.toString();

    }
}
