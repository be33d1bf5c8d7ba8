/*
 * Kinds of change carried by modify events. Each constant's toString returns its own name, and
 * EDITED is reached by the default branch.
 */
package com.selnebex.ow.eclipseconf.editors.event;

/**
 *
 * Types of Events
 */
public  enum OwcModifyType
{
    ADDED,
    DELETED,
    EDITED,
    MOVED;
    public String toString()
    {
        switch (this)
        {
            case ADDED:
                return "ADDED";
            case DELETED:
                return "DELETED";
            case MOVED:
                return "MOVED";
            default:
                return "EDITED";
        }
    }
}
