package com.selnebex.ooa.data;

import java.util.Iterator;

/**
 * A source of {@link OwData} objects.
 * 
 *
 */
public interface OwDataSource
{
    /**
     * The count of {@link OwData} objects returned by this data source in the given context
     * @param context_p
     * @return the number of returned {@link OwData} objects 
     */
    int getDataCount(OwDataContext context_p);

    /**
     * Get an {@link Iterator} of {@link OwData} objects returned by this source in the given context 
     * @param context_p
     * @return {@link Iterator}
     */
    Iterator<OwData> iterator(OwDataContext context_p);

    /**
     * Defining the context of the function and its fields within a parent context. 
     * 
     * @param context_p
     * @return the context of this data source 
     * or null if it hides no fields or contains no data sources beyond those visible in the given context_p
     */
    OwDataContext defineContext(OwDataContext context_p);

    void add(OwDataSource source_p);
}
