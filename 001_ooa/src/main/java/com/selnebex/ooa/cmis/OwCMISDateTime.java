package com.selnebex.ooa.cmis;

import com.selnebex.ooa.OwOAException;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 *<p>
 * CMIS date time value given as xs:dateTime text (e.g. <code>2012-03-01T09:30:00.000+01:00</code>).
 * </p>
 */
public class OwCMISDateTime
{
    private XMLGregorianCalendar calendar;

    /**
     * @param dateTime_p xs:dateTime text
     * @throws OwOAException if the text is no xs:dateTime
     */
    public OwCMISDateTime(String dateTime_p) throws OwOAException
    {
        try
        {
            calendar = DatatypeFactory.newInstance().newXMLGregorianCalendar(dateTime_p);
        }
        catch (DatatypeConfigurationException e)
        {
            throw new OwOAException(e);
        }
        catch (IllegalArgumentException e)
        {
            throw new OwOAException("Invalid date time " + dateTime_p, e);
        }
    }

    public XMLGregorianCalendar getXMLGregorianCalendar()
    {
        return calendar;
    }
}
