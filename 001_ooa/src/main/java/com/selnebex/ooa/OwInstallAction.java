package com.selnebex.ooa;

import com.selnebex.ooa.data.OwDataContext;
import com.selnebex.ooa.descriptor.OwActionDescriptor;

/**
 *<p>
 * Represents an install execution step. An {@link OwActionObserver} passed to
 * {@link #run(OwActionObserver, OwDataContext)} is notified upon various execution events
 * (e.g. step, begin, end , etc...).   
 *</p>
 */
public interface OwInstallAction
{
    /**
     *  Runs an install action.
     *  Errors are produced while running in order to inform the caller about 
     *  any fatal error stopping the process.     
     *  @param observer_p 
     *  @param context_p 
     *  @throws OwOAException
     */
    public abstract void run(OwActionObserver observer_p, OwDataContext context_p) throws OwOAException;

    /**
     * Called when an execution failed to un-do the previous changes of an action.
     * @param observer_p
     * @param cause_p
     * @throws OwOAException
     */
    public void undo(OwActionObserver observer_p, Throwable cause_p) throws OwOAException;

    /**
     * Returns the descriptor of this install action.
     * @return the descriptor of this install action.
     */
    public abstract OwActionDescriptor getDescriptor();
}
