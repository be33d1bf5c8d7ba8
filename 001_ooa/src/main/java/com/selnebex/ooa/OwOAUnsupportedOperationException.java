/*
 * Checked exception for unsupported operations, placed under OwOAException so it travels through
 * throws OwOAException clauses, unlike the unchecked java.lang.UnsupportedOperationException.
 */
package com.selnebex.ooa;

/**
 *<p>
 * Unsupported operation exception.
 * Extends {@link OwOAException}.
 *</p>
 */
public class OwOAUnsupportedOperationException extends OwOAException
{
    private static final long serialVersionUID = 1L;

    public OwOAUnsupportedOperationException()
    {
        super();
    }

    public OwOAUnsupportedOperationException(String message_p, Throwable cause_p)
    {
        super(message_p, cause_p);
    }

    public OwOAUnsupportedOperationException(String message_p)
    {
        super(message_p);
    }

    public OwOAUnsupportedOperationException(Throwable cause_p)
    {
        super(cause_p);
    }
}
