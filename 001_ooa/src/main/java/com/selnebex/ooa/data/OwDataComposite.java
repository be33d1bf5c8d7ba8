package com.selnebex.ooa.data;

/**
 * An object that is a composite of  {@link OwData} and {@link OwDataSource} objects.
 * 
 *
 */
public interface OwDataComposite
{
    void add(OwDataSource source_p);
}
