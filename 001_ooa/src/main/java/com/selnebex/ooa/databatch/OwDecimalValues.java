package com.selnebex.ooa.databatch;

import com.selnebex.ooa.OwOAException;
import com.selnebex.ooa.cmis.OwCMISConnection;
import com.selnebex.ooa.data.OwDataContext;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDecimal;
import org.oasis_open.docs.ns.cmis.core._200908.ObjectFactory;
import org.oasis_open.docs.ns.cmis.messaging._200908.CmisRepositoryEntryType;

/**
 *<p>
 * Decimal values property data.
 * Contains a list of {@link CmisPropertyDecimal} values to be applied on a document or folder property. 
 *</p>
 */
public class OwDecimalValues implements OwValuesData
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
     * Evaluates this decimal values definition against the given context
     * @param context_p
     * @return the list of decimal values to be applied on a property
     * @throws OwOAException
     */
    private List<BigDecimal> toDecimalValues(OwDataContext context_p) throws OwOAException
    {
        List<String> iValues = context_p.interpret(values);
        List<BigDecimal> decimalValues = new LinkedList<BigDecimal>();
        for (String iValue : iValues)
        {
            try
            {
                BigDecimal decimal = new BigDecimal(iValue);
                decimalValues.add(decimal);
            }
            catch (NumberFormatException e)
            {
                throw new OwOAException(e);
            }
        }

        return decimalValues;
    }

    public CmisPropertyDecimal createCMISProperty(OwCMISConnection connection_p, CmisRepositoryEntryType repository_p, OwDataContext context_p) throws OwOAException
    {
        ObjectFactory cmisFactory = new ObjectFactory();

        CmisPropertyDecimal property = cmisFactory.createCmisPropertyDecimal();
        property.getValue().addAll(toDecimalValues(context_p));

        return property;
    }

    public String toString()
    {
        return "[Decimal values = " + values + "]";
    }

    public List<String> toString(OwDataContext context_p) throws OwOAException
    {
        return context_p.interpret(values);
    }
}
