package com.selnebex.ooa.data;

import com.selnebex.ooa.OwOAException;

/**
 * {@link OwDataContext} based value interpreter.
 * 
 *
 */
public class OwFieldValueInterpreter
{

    private OwDataContext context;

    /**
     * Constructor   
     * @param context_p
     */
    public OwFieldValueInterpreter(OwDataContext context_p)
    {
        super();
        context = context_p;
    }

    protected String interpret(String statement_p, OwDataContext context_p) throws OwOAException
    {
        String[] ids = statement_p.split("\\.");
        OwDataContext context = context_p;
        for (int i = 0; i < ids.length && context != null; i++)
        {
            context = context.getContext(ids[i]);
        }
        if (context == null)
        {
            throw new OwOAException("Could not interpret " + statement_p);
        }

        String valueString = context.getValue().toString();
        return context.interpret(valueString);
    }

    /**
     * Interpreting field references and expressions within this {@link OwFieldValueInterpreter} context scope.</br>
     * Interprating the field references  in <code>{}</code> brackets with their corresponding field values.
     * </br></br>
     * 
     * <code>interpret("Ticket-{ruser.mailNickname})</code> -> <code>Ticket-svc_001</code>. 
     * </br>The string <code>svc_001</code> represents the value found in the nickname fields of the {@link OwData} record 
     * with the id <code>ruser</code>.
     *  
     * @param value_p {@link String} value that can contain field references in the format <code>{<em>field-identifier</em>}</code>
     * @return the interpreted value
     * @throws OwOAException if one of the field identifiers could not be matched to a corresponding field value or if the underlying data context is not complete
     */
    public String interpret(String value_p) throws OwOAException
    {
        StringBuilder placeholderBuilder = new StringBuilder();
        StringBuilder currentStatement = null;

        int valueLength = value_p.length();
        boolean inStatement = false;

        for (int i = 0; i < valueLength; i++)
        {
            char c = value_p.charAt(i);

            if ('{' == c)
            {
                inStatement = true;
                currentStatement = new StringBuilder();
            }
            else if ('}' == c)
            {
                inStatement = false;
                String interpretedValue = interpret(currentStatement.toString(), context);
                if (interpretedValue != null)
                {
                    placeholderBuilder.append(interpretedValue);
                }
                else
                {
                    placeholderBuilder.append("{");
                    placeholderBuilder.append(currentStatement.toString());
                    placeholderBuilder.append("}");
                }
            }
            else
            {
                if (inStatement)
                {
                    currentStatement.append(c);
                }
                else
                {
                    placeholderBuilder.append(c);
                }
            }
        }

        return placeholderBuilder.toString();
    }

}
