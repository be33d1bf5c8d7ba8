package com.selnebex.ooa;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 *<p>
 * {@link OwActionObserver} observer subject.
 * Implements a subject controlling and dispatching events to a set of {@link OwActionObserver}s.
 *</p>
 */
public class OwActionSubject implements OwActionObserver
{
    private List observers = new LinkedList();

    private interface OwObserverBlock
    {
        public abstract void withObserver(OwActionObserver observer_p);
    }

    /**
     * Register an observer. 
     * @param observer_p
     */
    public synchronized void add(OwActionObserver observer_p)
    {
        observers.add(observer_p);
    }

    /**
     * Un-register an observer.
     * @param observer_p
     */
    public synchronized void remove(OwActionObserver observer_p)
    {
        observers.remove(observer_p);
    }

    private synchronized void withAllObsevers(OwObserverBlock block_p)
    {
        Iterator i = this.observers.iterator();
        while (i.hasNext())
        {
            OwActionObserver observer = (OwActionObserver) i.next();
            block_p.withObserver(observer);
        }
    }

    /**
     * Dispatches the begin action event.
     * @param instanllAction_p
     */
    public void begin(final OwInstallAction instanllAction_p)
    {
        withAllObsevers(new OwObserverBlock() {
            public void withObserver(OwActionObserver observer_p)
            {
                observer_p.begin(instanllAction_p);
            }
        });
    }

    /**
     * Dispatches a log event
     * @param logMode_p
     * @param message_p
     * @param throwable_p
     * @see OwOALogger#log(String, String, Throwable) 
     */
    public void log(final String logMode_p, final String message_p, final Throwable throwable_p)
    {
        withAllObsevers(new OwObserverBlock() {
            public void withObserver(OwActionObserver observer_p)
            {
                observer_p.log(logMode_p, message_p, throwable_p);
            }
        });
    }

    /**
     * Dispatches a step action event.
     * @param instanllAction_p
     * @param stepNumber_p
     * @param stepCount_p
     */
    public void step(final OwInstallAction instanllAction_p, final int stepNumber_p, final int stepCount_p)
    {
        withAllObsevers(new OwObserverBlock() {
            public void withObserver(OwActionObserver observer_p)
            {
                observer_p.step(instanllAction_p, stepNumber_p, stepCount_p);
            }
        });
    }

    /**
     * Dispatches the end action event.
     * @param instanllAction_p
     */
    public void end(final OwInstallAction instanllAction_p)
    {
        withAllObsevers(new OwObserverBlock() {
            public void withObserver(OwActionObserver observer_p)
            {
                observer_p.end(instanllAction_p);
            }
        });
    }

}
