/*
 * Root checked exception of the application; its four constructors only forward message, cause or
 * both to Exception, so every subclass here inherits message and cause handling from it.
 */
package com.selnebex.ooa;

/**
 *<p>
 * Root application exception class.
 * Extends {@link Exception}.
 *</p>
 */
public class OwOAException extends Exception
{
    private static final long serialVersionUID = 1L;

    public OwOAException()
    {
        super();
    }

    public OwOAException(String message_p, Throwable cause_p)
    {
        super(message_p, cause_p);
    }

    public OwOAException(String message_p)
    {
        super(message_p);
    }

    public OwOAException(Throwable cause_p)
    {
        super(cause_p);
    }
}
