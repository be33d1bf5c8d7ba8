package com.selnebex.ooa.databatch;

import com.selnebex.ooa.OwOAException;
import com.selnebex.ooa.cmis.OwCMISConnection;
import com.selnebex.ooa.data.OwDataContext;

import java.math.BigInteger;
import java.util.LinkedList;
import java.util.List;

import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyInteger;
import org.oasis_open.docs.ns.cmis.core._200908.ObjectFactory;
import org.oasis_open.docs.ns.cmis.messaging._200908.CmisRepositoryEntryType;

/**
 *<p>
 * Integer values property data.
 * Contains a list of {@link CmisPropertyInteger} values to be applied on a document or folder property. 
 *</p>
 */
public class OwIntegerValues implements OwValuesData
{
    private List<String> values = new LinkedList<String>();

    public void addStringValueData(String data_p) throws OwOAException
    {
        if (data_p == null)
        {
            throw new OwOAException("<null> integer data!");
        }
        else
        {
            values.add(data_p);
        }
    }

    /**
     * Evaluates this integer values definition against the given context
     * @param context_p
     * @return the list of integer values to be applied on a property
     * @throws OwOAException
     */
    private List<BigInteger> toIntValues(OwDataContext context_p) throws OwOAException
    {
        List<String> iValues = context_p.interpret(values);
        List<BigInteger> intValues = new LinkedList<BigInteger>();
        for (String iValue : iValues)
        {
            try
            {
                BigInteger integer = new BigInteger(iValue);
                intValues.add(integer);
            }
            catch (NumberFormatException e)
            {
                throw new OwOAException(e);
            }
        }

        return intValues;
    }

    public CmisPropertyInteger createCMISProperty(OwCMISConnection connection_p, CmisRepositoryEntryType repository_p, OwDataContext context_p) throws OwOAException
    {
        ObjectFactory cmisFactory = new ObjectFactory();

        CmisPropertyInteger property = cmisFactory.createCmisPropertyInteger();
        property.getValue().addAll(toIntValues(context_p));

        return property;
    }

    public String toString()
    {
        return "[Integer values = " + values + "]";
    }

    public List<String> toString(OwDataContext context_p) throws OwOAException
    {
        return context_p.interpret(values);
    }
}
