package com.selnebex.ow.eclipseconf.exception;

/**
 * 
 * <p>
 * Exception to signal problem occurs during xml node parsing/filling.
 * </p>
 *
 */
public class OwcXMLParseException extends Exception
{
    /**
     * Global line number where a parsing problem does occur.
     */
    private int lineNumber = -1;
    /**
     * Constructor
     * @param exc
     */
    public OwcXMLParseException(Throwable exc)
    {
        super(exc);
    }

    /**
     * Constructor
     * @param message
     */
    public OwcXMLParseException(String message)
    {
        super(message);
    }

    /**
     * Constructor
     * @param message
     * @param number
     */
    public OwcXMLParseException(String message,int number)
    {
        super(message + " Exceptin line number: "+number);
        this.lineNumber = number;
    }
    /**
     * 
     * @return the line number
     */
    public int getLineNumber()
    {
        return this.lineNumber;
    }
}
