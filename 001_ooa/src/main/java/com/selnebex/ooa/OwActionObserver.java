package com.selnebex.ooa;

/**
 *<p>
 * {@link OwInstallAction} observer.
 * Defines the {@link OwInstallAction} observer API.
 *</p>
 */
public interface OwActionObserver extends OwOALogger
{
    /**
     * Called by actions on begin.
     * @param instanllAction_p
     */
    public abstract void begin(OwInstallAction instanllAction_p);

    /**
     * Called by actions on end.
     * @param instanllAction_p
     */
    public abstract void end(OwInstallAction instanllAction_p);

    /**
     * Called at the beginning of each action step.
     * @param instanllAction_p
     * @param stepNumber_p
     * @param stepCount_p
     */
    public abstract void step(OwInstallAction instanllAction_p, int stepNumber_p, int stepCount_p);


}
