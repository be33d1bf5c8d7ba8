package com.selnebex.ooa.data;

import com.selnebex.ooa.OwOAException;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds values and sources that are visible in a given object scope.
 * 
 *
 */
public class OwDataContext
{
    private OwDataContext parentContext;
    private Map<String, OwDataContext> objectScope = new HashMap<String, OwDataContext>();
    private Object thisValue;
    private String id;

    /**
     * Constructor 
     * @param parentContext_p
     * @param thisValue_p
     */
    public OwDataContext(OwDataContext parentContext_p, Object thisValue_p)
    {
        super();
        parentContext = parentContext_p;
        thisValue = thisValue_p;
    }

    /**
     * Constructor 
     * @param parentContext_p
     * @param thisValue_p
     */
    public OwDataContext(OwDataContext parentContext_p, OwData thisValue_p)
    {
        super();
        parentContext = parentContext_p;
        thisValue = thisValue_p;
        this.id = thisValue_p.getId();

        Map<String, String> fields = thisValue_p.getFields();
        Set<Map.Entry<String, String>> fieldEntries = fields.entrySet();

        for (Map.Entry<String, String> fieldEntry : fieldEntries)
        {
            objectScope.put(fieldEntry.getKey(), new OwDataContext(this, fieldEntry.getValue()));
        }

        for (OwDataSource source : thisValue_p.getSources())
        {
            OwDataContext context = source.defineContext(this);
            if (context != null)
            {
                objectScope.put(context.getId(), context);
            }
        }

    }

    /**
     * Constructor 
     * @param parentContext_p
     * @param thisValue_p
     */
    public OwDataContext(OwDataContext parentContext_p, OwDataCollection thisValue_p)
    {
        super();
        parentContext = parentContext_p;
        thisValue = thisValue_p;
        this.id = thisValue_p.getId();

        for (OwDataSource source : thisValue_p.getSources())
        {
            OwDataContext context = source.defineContext(this);
            if (context != null)
            {
                objectScope.put(context.getId(), context);
            }
        }
    }

    /**
     * 
     * @return  the object referred to by this
     */
    public Object getValue()
    {
        return thisValue;
    }

    /**
     * 
     * @return the id of value referred to by this within this context
     */
    public String getId()
    {
        return id;
    }

    /**
     * 
     * @param id_p
     * @return the context that corresponds to the given id 
     *          within this context or within its parent contexts
     */
    public OwDataContext getContext(String id_p)
    {
        if (id != null && id.equals(id_p))
        {
            return this;
        }
        OwDataContext context = objectScope.get(id_p);
        if (context == null && parentContext != null)
        {
            context = parentContext.getContext(id_p);
        }
        return context;
    }

    /**
     * Interpreting field references and expressions within this {@link OwDataContext} context scope.</br>
     * Interprating the field references  in <code>{}</code> brackets with their corresponding field values.
     * </br></br>
     * 
     * <code>interpret("Ticket-{ruser.mailNickname})</code> -> <code>Ticket-svc_001</code>. 
     * </br>The string <code>svc_001</code> represents the value found in the nickname fields of the {@link OwData} record 
     * with the id <code>ruser</code>.
     *  
     * @param values_p {@link Iterable} of {@link String} values that can contain field references in the format <code>{<em>field-identifier</em>}</code>
     * @return a {@link List} of interpreted field values
     * @throws OwOAException if one of the field identifiers could not be matched to a corresponding field value or if the underlying data context is not complete
     */
    public List<String> interpret(List<String> values_p) throws OwOAException
    {
        List<String> iValues = new LinkedList<String>();
        for (String value : values_p)
        {
            String iValue = interpret(value);
            iValues.add(iValue);
        }

        return iValues;
    }

    /**
     * Interpreting field references and expressions within this {@link OwDataContext} context scope.</br>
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
        return new OwFieldValueInterpreter(this).interpret(value_p);
    }

}
