/*
 * Checked exception signalling an aborted install; as a subtype of OwOAException it is also caught
 * by handlers for the root type, and each constructor only forwards its arguments to the parent.
 */
package com.selnebex.ooa;

/**
 *<p>
 * An exception signalling that an install process was aborted.
 *</p>
 *
 */
public class OwOAInstallAbortedException extends OwOAException
{
    private static final long serialVersionUID = 1L;

    public OwOAInstallAbortedException()
    {
        super();
    }

    public OwOAInstallAbortedException(String message_p, Throwable cause_p)
    {
        super(message_p, cause_p);
    }

    public OwOAInstallAbortedException(String message_p)
    {
        super(message_p);
    }

    public OwOAInstallAbortedException(Throwable cause_p)
    {
        super(cause_p);
    }
}
