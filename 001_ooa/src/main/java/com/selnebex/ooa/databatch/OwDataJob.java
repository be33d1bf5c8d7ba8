package com.selnebex.ooa.databatch;

import com.selnebex.ooa.OwOAException;
import com.selnebex.ooa.data.OwDataContext;

/**
 *<p>
 * Object based data batch job representation.
 * Multiple jobs definitions will be created from a 
 * <code>data-objects</code> data-batch XML file. 
 *</p>
 * @see OwDataBatch 
 */
public interface OwDataJob
{
    /**
     * Executes this job as described by the <code>visitor_p</code> whilst
     * acting upon the <code>context_p</code> source data 
     * @param visitor_p
     * @param context_p
     * @throws OwOAException
     */
    void execute(OwDataVisitor visitor_p, OwDataContext context_p) throws OwOAException;
}
