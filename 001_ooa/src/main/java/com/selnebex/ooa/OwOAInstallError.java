/*
 * Checked exception for fatal install errors; it adds no state and only forwards message and cause
 * to OwOAException, so handlers tell it apart from other failures purely by type.
 */
package com.selnebex.ooa;

/**
 *<p>
 * Installation fatal error.
 * Thrown on fatal installation errors.
 *</p>
 */
public class OwOAInstallError extends OwOAException
{
    private static final long serialVersionUID = 1L;

    public OwOAInstallError()
    {
        super();
    }

    public OwOAInstallError(String message_p, Throwable cause_p)
    {
        super(message_p, cause_p);
    }

    public OwOAInstallError(String message_p)
    {
        super(message_p);
    }

    public OwOAInstallError(Throwable cause_p)
    {
        super(cause_p);
    }
}
