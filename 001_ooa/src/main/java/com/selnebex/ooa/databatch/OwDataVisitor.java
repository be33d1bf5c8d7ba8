package com.selnebex.ooa.databatch;

import com.selnebex.ooa.OwOAException;
import com.selnebex.ooa.data.OwDataContext;

/**
 *<p>
 * Visitor pattern based approach for data batch agnostic job execution.
 *</p>
 */
public interface OwDataVisitor
{
    /**
     * Checks if the <code>batch_p</code> execution is to be performed by this visitor.
     * The {@link OwDataBatch#execute} usually calls upon this method before ulterior execution/forking 
     * @param batch_p
     * @return <code>true</code> if execution/forking is to proceed further or <code>false</code> 
     * if the {@link OwDataBatch} execution/forking implementation should terminate immediately. 
     * @throws OwOAException
     */
    boolean intercept(OwDataBatch batch_p) throws OwOAException;

    /**
     * Job execution
     * @param job_p the job to be executed
     * @param context_p
     * @throws OwOAException
     */
    void execute(OwDataJob job_p, OwDataContext context_p) throws OwOAException;

    /**
     *  Add objects job execution
     * @param addJob_p the job to be executed
     * @param context_p
     * @throws OwOAException
     */
    void execute(OwAddJob addJob_p, OwDataContext context_p) throws OwOAException;

    /**
     *  Set properties job execution
     * @param setPropertiesJob_p the job to be executed
     * @param context_p
     * @throws OwOAException
     */
    void execute(OwSetPropertiesJob setPropertiesJob_p, OwDataContext context_p) throws OwOAException;
}
