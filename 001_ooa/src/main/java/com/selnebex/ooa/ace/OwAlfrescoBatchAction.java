/*
 * Base for install actions that run a batch script: subclasses call runBatchScript, which hands
 * the observer to the OwBatchScript given at construction, so the script's output and failures
 * reach that observer.
 */
package com.selnebex.ooa.ace;

import com.selnebex.ooa.OwActionObserver;
import com.selnebex.ooa.OwInstallActionBase;
import com.selnebex.ooa.OwOAException;
import com.selnebex.ooa.OwOpenAirAlfrescoLocator;

public abstract class OwAlfrescoBatchAction extends OwInstallActionBase
{
    private OwBatchScript alfrescoBatch;

    public OwAlfrescoBatchAction(OwOpenAirAlfrescoLocator locator_p, OwBatchScript alfrescoBatch_p)
    {
        super(locator_p);
        this.alfrescoBatch = alfrescoBatch_p;
    }

    protected void runBatchScript(OwActionObserver observer_p) throws OwOAException
    {
        alfrescoBatch.run(observer_p);
    }

}
