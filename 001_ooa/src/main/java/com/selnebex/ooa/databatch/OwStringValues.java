/*
 * Keeps string values as given, including null, and copies their context-interpreted form into a
 * CMIS string property.
 */
package com.selnebex.ooa.databatch;

import com.selnebex.ooa.OwOAException;
import com.selnebex.ooa.cmis.OwCMISConnection;
import com.selnebex.ooa.data.OwDataContext;

import java.util.LinkedList;
import java.util.List;

import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyString;
import org.oasis_open.docs.ns.cmis.core._200908.ObjectFactory;
import org.oasis_open.docs.ns.cmis.messaging._200908.CmisRepositoryEntryType;

/**
 *<p>
 * String values property data.
 * Contains a list of {@link CmisPropertyString} values to be applied on a document or folder property. 
 *</p>
 */
public class OwStringValues implements OwValuesData
{

    private List<String> values = new LinkedList<String>();

    public void addStringValueData(String data_p) throws OwOAException
    {
        values.add(data_p);
    }

    public CmisPropertyString createCMISProperty(OwCMISConnection connection_p, CmisRepositoryEntryType repository_p, OwDataContext context_p) throws OwOAException
    {
        ObjectFactory cmisFactory = new ObjectFactory();

        CmisPropertyString property = cmisFactory.createCmisPropertyString();
        // Interpreted on each call, so the same stored values can produce different property
        // values in each context.
        List<String> iValues = context_p.interpret(values);
        property.getValue().addAll(iValues);
        return property;
    }

    /**
     * Lists the raw, uninterpreted values; toString with a context returns the interpreted ones.
     */
    public String toString()
    {
        return "[String values = " + values + "]";
    }

    public List<String> toString(OwDataContext context_p) throws OwOAException
    {
        return context_p.interpret(values);
    }
}
