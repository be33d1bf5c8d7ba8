package com.selnebex.ooa;

import com.selnebex.ooa.data.OwDataContext;

/**
 * 
 *<p>
 * Abstract base {@link OwInstallAction} class.
 * Implements the observer methods handling.
 *</p>
 */
public abstract class OwInstallActionBase implements OwInstallAction
{
    /**
     * Locator reference
     */
    protected OwOpenAirAlfrescoLocator locator;

    public OwInstallActionBase(OwOpenAirAlfrescoLocator locator_p)
    {
        super();
        this.locator = locator_p;
    }

    @Override
    public final void run(OwActionObserver observer_p, OwDataContext context_p) throws OwOAException
    {
        try
        {
            observer_p.begin(this);
            runBare(observer_p, context_p);
        }
        finally
        {
            observer_p.end(this);
        }
    }

    /**
     *  Execute action specific functionality.
     *  To be implemented by action executors.
     *  @param observer_p 
     *  @param context_p
     *  @throws OwOAException in case of a fatal error stopping the action execution process.  
     */
    protected abstract void runBare(OwActionObserver observer_p, OwDataContext context_p) throws OwOAException;
}
