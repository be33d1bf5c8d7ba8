/*
 * Carries a java.net.MalformedURLException inside the application's checked exception hierarchy,
 * so it can pass through methods declaring only OwOAException.
 */
package com.selnebex.ooa;

import java.net.MalformedURLException;

/**
 *<p>
 * Malformed URL exception.
 *</p>
 */
public class OwOAMalformedURLException extends OwOAException
{

    private static final long serialVersionUID = 1L;

    public OwOAMalformedURLException()
    {
        super();
    }

    /**
     * The cause-taking constructors accept only MalformedURLException, never an arbitrary
     * Throwable.
     */
    public OwOAMalformedURLException(String message_p, MalformedURLException cause_p)
    {
        super(message_p, cause_p);
    }

    public OwOAMalformedURLException(String message_p)
    {
        super(message_p);
    }

    public OwOAMalformedURLException(MalformedURLException cause_p)
    {
        super(cause_p);
    }

}
