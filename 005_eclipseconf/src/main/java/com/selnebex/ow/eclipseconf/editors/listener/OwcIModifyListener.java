package com.selnebex.ow.eclipseconf.editors.listener;

import com.selnebex.ow.eclipseconf.editors.event.OwcModifyEvent;

/**
 *
 * Interface for modify listener.
 *
 */
public interface OwcIModifyListener
{
    /**
     * event on modifying of this element
     * @param e OwcModifyEvent
     */
    public void onModification(OwcModifyEvent e);
}
