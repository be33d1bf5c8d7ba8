/*
 * Checked exception that gathers several throwables through add and reports them together in its
 * message, which is rebuilt from the collected list each time it is read.
 */
package com.selnebex.ooa;

import java.util.LinkedList;
import java.util.List;

/**
 *<p>
 * Collects several errors; their descriptions are appended to the message.
 *</p>
 */
public class OwOAMultiError extends OwOAException
{
    private static final long serialVersionUID = 1L;

    private List<Throwable> throwables = new LinkedList<Throwable>();

    public OwOAMultiError()
    {
        super();
    }

    public OwOAMultiError(String message_p, Throwable cause_p)
    {
        super(message_p, cause_p);
    }

    public OwOAMultiError(String message_p)
    {
        super(message_p);
    }

    public OwOAMultiError(Throwable cause_p)
    {
        super(cause_p);
    }

    public void add(Throwable t_p)
    {
        this.throwables.add(t_p);
    }

    /**
     * With a base message "Failed" and two added errors A and B this yields "Failed\nA\nB" in add
     * order; with nothing added it is just the base message, and a null base message prints as
     * "null".
     */
    @Override
    public String getMessage()
    {
        StringBuilder messages = new StringBuilder();
        for (Throwable t : throwables)
        {
            messages.append("\n");
            messages.append(t.toString());
        }
        return super.getMessage() + messages.toString();
    }
}
