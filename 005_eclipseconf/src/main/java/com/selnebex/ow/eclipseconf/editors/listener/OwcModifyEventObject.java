/*
 * Keeps a list of modify listeners and notifies them. Subclasses call a protected fireModifyEvent
 * overload, which builds an OwcModifyEvent with this object as its source and passes it to each
 * registered listener in the order they were added. The two-argument overload marks the event
 * EDITED.
 */
package com.selnebex.ow.eclipseconf.editors.listener;

import com.selnebex.ow.eclipseconf.editors.event.OwcModifyEvent;
import com.selnebex.ow.eclipseconf.editors.event.OwcModifyType;

import java.util.Iterator;
import java.util.LinkedList;

/**
 *
 * Modify listener helper
 *
 */
public class OwcModifyEventObject
{
    /**
     * Duplicates are allowed: a listener added twice is notified twice, and remove drops only its
     * first occurrence.
     */
    protected transient LinkedList<OwcIModifyListener> listener = new LinkedList<OwcIModifyListener>();

    /**
     * add OwcModifyListener to this object
     * @param listener OwcModifyListener
     */
    public synchronized void addOwcMofidyListener(OwcIModifyListener listener)
    {
        this.listener.add(listener);
    }

    /**
     * remove the define OwcModifyListener
     * @param listener OwcModifyListener
     */
    public synchronized void removeModifyListener(OwcIModifyListener listener)
    {
        this.listener.remove(listener);
    }

    protected void fireModifyEvent(String newValue,String oldValue)
    {
        OwcModifyEvent event = new OwcModifyEvent(this,newValue,oldValue);
        this.fireModifyEvent(event);
    }

    protected void fireModifyEvent(String newValue,String oldValue,OwcModifyType eventType)
    {
        OwcModifyEvent event = new OwcModifyEvent(this,newValue,oldValue,eventType);
        this.fireModifyEvent(event);
    }

    private void fireModifyEvent(OwcModifyEvent event)
    {
        Iterator<OwcIModifyListener> it;
        // Listeners run on the caller's thread while the list's lock is held, each finishing
        // before the next starts.
        synchronized(this.listener)
        {
            it = this.listener.iterator();
            while(it.hasNext())
            {
                it.next().onModification(event);
            }
        }
    }
}
