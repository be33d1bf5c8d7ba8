package com.selnebex.ooa.databatch;

import com.selnebex.ooa.OwOAException;
import com.selnebex.ooa.cmis.OwCMISConnection;
import com.selnebex.ooa.cmis.OwCMISDateTime;
import com.selnebex.ooa.data.OwDataContext;

import java.util.LinkedList;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDateTime;
import org.oasis_open.docs.ns.cmis.core._200908.ObjectFactory;
import org.oasis_open.docs.ns.cmis.messaging._200908.CmisRepositoryEntryType;

/**
 *<p>
 * DateTime values property data.
 * Contains a list of {@link CmisPropertyDateTime} values to be applied on a document or folder property. 
 *</p>
 */
public class OwDateTimeValues implements OwValuesData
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
     * Evaluates this date values definition against the given context
     * @param context_p
     * @return the list of date values to be applied on a property
     * @throws OwOAException
     */
    private List<XMLGregorianCalendar> toCalendarValues(OwDataContext context_p) throws OwOAException
    {
        List<XMLGregorianCalendar> calendarValues = new LinkedList<XMLGregorianCalendar>();
        List<String> iValues = context_p.interpret(values);
        for (String value : iValues)
        {
            OwCMISDateTime dateTime = new OwCMISDateTime(value);
            XMLGregorianCalendar caledar = dateTime.getXMLGregorianCalendar();
            calendarValues.add(caledar);
        }

        return calendarValues;
    }

    public CmisPropertyDateTime createCMISProperty(OwCMISConnection connection_p, CmisRepositoryEntryType repository_p, OwDataContext context_p) throws OwOAException
    {
        ObjectFactory cmisFactory = new ObjectFactory();

        CmisPropertyDateTime property = cmisFactory.createCmisPropertyDateTime();
        property.getValue().addAll(toCalendarValues(context_p));

        return property;
    }

    public String toString()
    {
        return "[Datetime values = " + values + "]";
    }

    public List<String> toString(OwDataContext context_p) throws OwOAException
    {
        return context_p.interpret(values);
    }
}
