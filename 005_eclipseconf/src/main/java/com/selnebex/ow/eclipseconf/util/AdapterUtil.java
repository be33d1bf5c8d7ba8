package com.selnebex.ow.eclipseconf.util;

import org.eclipse.core.runtime.Adapters;

/**
 * Helper to adapt selected objects (e.g. navigator entries) to a resource type.
 */
public class AdapterUtil
{
    private AdapterUtil()
    {
    }

    /**
     * Returns the object as the given type: the object itself if it is one,
     * else its adapter to that type.
     * @param sourceObject the object to adapt, may be null
     * @param adapter the wanted type
     * @return the adapted object or null if it can't be adapted
     */
    public static <T> T getAdapter(Object sourceObject, Class<T> adapter)
    {
        return Adapters.adapt(sourceObject, adapter);
    }
}
