/*
 * Groups sub-jobs and runs them in one of two ways. If the context holds a data source under the
 * for-each ID, they run once per data item across a fixed pool of worker threads; otherwise they
 * run once on the caller's context. The calling thread reads items from the source, wraps each one
 * under the data ID in a child context and hands it to an OwForkExecutor queue. Each executor's
 * thread drains its queue by running every sub-job through the visitor, and a shared OwForkKiller
 * lets any failure force all executors to stop. Executors are stopped only after the last push,
 * then joined, and their errors are gathered into one OwOAMultiError.
 */
package com.selnebex.ooa.databatch;

import com.selnebex.ooa.OwOAException;
import com.selnebex.ooa.OwOAMultiError;
import com.selnebex.ooa.data.OwData;
import com.selnebex.ooa.data.OwDataContext;
import com.selnebex.ooa.data.OwDataSource;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 *<p>
 * Container for sub-jobs. 
 * This component has the ability to run its jobs over a forked data source using 
 * more than one, different threads.
 *</p>
 */
public class OwDataBatch implements OwDataJob
{
    /**
     *<p>
     * A thread killer.
     *</p>
     */
    private class OwForkKiller
    {
        /**
         * This is the same array that execute fills right after creating the killer, so killAll
         * sees every executor built for the batch.
         */
        private OwForkExecutor[] executors;

        public OwForkKiller(OwForkExecutor[] executors_p)
        {
            super();
            this.executors = executors_p;
        }

        /**
         * Only sets each executor's force-stop flag; a thread notices it at its next loopOn check,
         * so a job already running finishes first.
         */
        public synchronized void killAll()
        {
            for (OwForkExecutor executor : executors)
            {
                executor.forceStop();
            }
        }
    }

    /**
     *<p>
     * Parallel, thread backed job executor.
     *</p>
     */
    private class OwForkExecutor implements Runnable
    {
        /**
         * Contexts are queued by the feeding thread and polled by this executor's thread; every
         * access locks on the list itself.
         */
        private LinkedList<OwDataContext> contextFifo = new LinkedList<OwDataContext>();
        private OwDataVisitor visitor;
        private OwOAException oaException;
        private Throwable throwable;

        /**
         * Cleared by stop once feeding ends; the loop still drains the contexts already queued
         * before it exits.
         */
        private boolean run = true;
        /**
         * Set through the killer; it ends the loop even while contexts are still queued.
         */
        private boolean forceStop = false;
        private OwForkKiller killer;

        public OwForkExecutor(OwDataVisitor visitor_p, OwForkKiller killer_p)
        {
            super();
            this.visitor = visitor_p;
            this.killer = killer_p;
        }

        /**
         * Rejects any context pushed after stop has been called by throwing OwOAException.
         */
        public synchronized void push(OwDataContext refContext_p) throws OwOAException
        {
            synchronized (this.contextFifo)
            {
                if (!run)
                {
                    throw new OwOAException("Concurrent stop and run executor access!");
                }
                this.contextFifo.offer(refContext_p);
            }
        }

        public synchronized void stop()
        {
            this.run = false;
        }

        public synchronized void forceStop()
        {
            this.forceStop = true;
        }

        /**
         * Returns the recorded OwOAException if there is one, otherwise any other recorded
         * Throwable, or null when the executor ran without error.
         */
        public Throwable getError()
        {
            return oaException != null ? oaException : throwable;
        }

        /**
         * A forced stop ends the worker at once, a normal stop ends it only once the queue is
         * empty, and any recorded error also ends it.
         */
        private boolean loopOn()
        {
            if (forceStop)
            {
                return false;
            }

            synchronized (this.contextFifo)
            {
                if (!run && this.contextFifo.isEmpty())
                {
                    return false;
                }
            }

            if (oaException == null && throwable == null)
            {
                return true;
            }

            return false;
        }

        public void run()
        {
            while (loopOn())
            {
                OwDataContext context = null;
                synchronized (this.contextFifo)
                {
                    // Polled under the queue lock; a null result means the queue is empty for now,
                    // not that feeding is over.
                    context = this.contextFifo.poll();
                }
                if (context != null)
                {
                    try
                    {
                        executeAllJobs(this.visitor, context);
                    }
                    catch (OwOAException e)
                    {
                        this.oaException = e;
                        // Also stops the sibling executors, so one failure ends the whole batch
                        // rather than only this worker's share.
                        killer.killAll();
                    }
                    catch (Throwable t)
                    {
                        this.throwable = t;
                        killer.killAll();
                    }
                }
                else
                {
                    try
                    {
                        // Waits one second before checking the stop flags and the queue again, so
                        // an idle worker may take up to that long to notice a stop.
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private String forEachId = null;
    private String dataId = null;
    private int fork;
    private List<OwDataJob> jobs = new LinkedList<OwDataJob>();

    /**
     * Container for sub-jobs
     * @param forEachId_p
     * @param dataId_p
     * @param fork_p
     */
    public OwDataBatch(String forEachId_p, String dataId_p, int fork_p)
    {
        // At least one worker is used: a fork of 0 or -2 becomes 1.
        this.fork = Math.max(fork_p, 1);
        this.forEachId = forEachId_p;
        this.dataId = dataId_p;
    }

    public List<OwDataJob> getJobs()
    {
        return jobs;
    }

    public void add(OwDataJob job_p)
    {
        jobs.add(job_p);
    }

    /**
     * The ID associated with the original data source.
     * @return
     */
    public String getForEachId()
    {
        return forEachId;
    }

    /**
     * The ID associated with each forked data instance.
     * @return
     */
    public String getDataId()
    {
        return dataId;
    }

    /**
     * Runs each sub-job in insertion order on one context; the first OwOAException skips the
     * remaining jobs for that context.
     */
    private void executeAllJobs(OwDataVisitor visitor_p, OwDataContext context_p) throws OwOAException
    {
        for (OwDataJob job : this.jobs)
        {
            job.execute(visitor_p, context_p);
        }
    }

    public void execute(OwDataVisitor visitor_p, OwDataContext context_p) throws OwOAException
    {
        // A false answer from the visitor skips the batch entirely, with neither forking nor
        // sequential execution.
        if (visitor_p.intercept(this))
        {
            String forEachId = getForEachId();
            OwDataContext context = context_p.getContext(forEachId);

            // A context found under the for-each ID must hold an OwDataSource, or the cast below
            // fails.
            if (context != null)
            {//need to fork
                OwDataSource source = (OwDataSource) context.getValue();
                OwForkExecutor[] executors = new OwForkExecutor[this.fork];
                OwForkKiller killer = new OwForkKiller(executors);

                Thread[] threads = new Thread[this.fork];

                for (int i = 0; i < executors.length; i++)
                {
                    executors[i] = new OwForkExecutor(visitor_p, killer);
                    threads[i] = new Thread(executors[i]);
                }

                // Workers start before feeding begins, so items are processed while the source is
                // still being read.
                for (int i = 0; i < threads.length; i++)
                {
                    threads[i].start();
                }
                //instantiate and run
                try
                {
                    Iterator<OwData> iterator = source.iterator(context_p);
                    int count = 1;
                    while (iterator.hasNext())
                    {
                        OwData data = iterator.next();
                        // Each item is exposed to the sub-jobs under the data ID, in a child of
                        // the for-each context.
                        OwData reference = new OwData(getDataId(), data);
                        OwDataContext refContext = new OwDataContext(context, reference);
                        // Items are dealt round-robin with count starting at 1. With fork 3, items
                        // 1, 2, 3 and 4 go to executors 1, 2, 0 and 1; with fork 1, every item
                        // goes to executor 0.
                        int executorIndex = count % this.fork;
                        executors[executorIndex].push(refContext);

                        count++;
                    }
                }
                catch (Throwable t)
                {
                    // A failure while reading the source or pushing an item forces every worker to
                    // stop before the error propagates.
                    killer.killAll();
                    throw t;
                }

                // Called only after the last push; workers then finish their queues and exit.
                for (int i = 0; i < executors.length; i++)
                {
                    executors[i].stop();
                }

                OwOAMultiError multiError = null;
                for (int i = 0; i < threads.length; i++)
                {
                    try
                    {
                        // Joining each thread before reading its error makes that executor's
                        // recorded exception visible to this thread.
                        threads[i].join();
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                        // Retries the join once after an interrupt; a second interrupt is only
                        // printed.
                        try
                        {
                            threads[i].join();
                        }
                        catch (InterruptedException e1)
                        {
                            e1.printStackTrace();
                        }
                    }
                    // Every failing executor contributes its error, and the multi-error is created
                    // only when needed, so a run without failures throws nothing.
                    Throwable error = executors[i].getError();
                    if (error != null)
                    {
                        if (multiError == null)
                        {
                            multiError = new OwOAMultiError("Data batch thread(s) error!");
                        }
                        multiError.add(error);
                    }
                }

                if (multiError != null)
                {
                    throw multiError;
                }
            }
            else
            {
                // With no data source under the for-each ID, the sub-jobs run once, sequentially,
                // on the caller's context.
                executeAllJobs(visitor_p, context_p);
            }
        }
    }
}
