package com.selnebex.ooa.databatch;

import com.selnebex.ooa.OwOAException;
import com.selnebex.ooa.cmis.OwCMISConnection;
import com.selnebex.ooa.data.OwDataContext;

import java.util.LinkedList;
import java.util.List;

import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyBoolean;
import org.oasis_open.docs.ns.cmis.core._200908.ObjectFactory;
import org.oasis_open.docs.ns.cmis.messaging._200908.CmisRepositoryEntryType;

/**
 *<p>
 * Boolean values property data.
 * Contains a list of {@link Boolean} values to be applied on a document or folder property. 
 *</p>
 */
public class OwBooleanValues implements OwValuesData
{
    private List<String> values = new LinkedList<String>();

    public void addStringValueData(String data_p) throws OwOAException
    {
        if (data_p == null)
        {
            values.add("false");
        }
        else
        {
            values.add(data_p);
        }
    }

    /**
     * Evaluates this boolean values definition against the given context
     * @param context_p
     * @return the list of boolean values to be applied on a property
     * @throws OwOAException
     */
    private List<Boolean> toBooleanValues(OwDataContext context_p) throws OwOAException
    {
        List<Boolean> booleanValues = new LinkedList<Boolean>();
        List<String> iValues = context_p.interpret(values);
        for (String value : iValues)
        {
            booleanValues.add("true".equalsIgnoreCase(value));
        }

        return booleanValues;
    }

    public CmisPropertyBoolean createCMISProperty(OwCMISConnection connection_p, CmisRepositoryEntryType repository_p, OwDataContext context_p) throws OwOAException
    {
        ObjectFactory cmisFactory = new ObjectFactory();

        CmisPropertyBoolean property = cmisFactory.createCmisPropertyBoolean();
        property.getValue().addAll(toBooleanValues(context_p));

        return property;
    }

    public String toString()
    {
        return "[Boolean values = " + values + "]";
    }

    public List<String> toString(OwDataContext context_p) throws OwOAException
    {
        return context_p.interpret(values);
    }
}
