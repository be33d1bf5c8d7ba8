/*
 * Checked exception for a failure during XSD parsing. It can wrap a cause, carry only a message,
 * or carry both, all by passing them to Exception.
 */
package com.selnebex.ow.eclipseconf.exception;

/**
 *<p>
 * Exception which occur during XSD parsing.
 *</p>
 */
public class OwcXSDParseException extends Exception
{
    private static final long serialVersionUID = 8417917440889443491L;

    public OwcXSDParseException(Exception exc)
    {
        super(exc);
    }

    public OwcXSDParseException(String message)
    {
        super(message);
    }

    public OwcXSDParseException(String message, Throwable cause)
    {
        super(message, cause);
    }

}
