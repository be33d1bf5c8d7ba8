/*
 * Holds raw path strings for an id-typed property. On conversion, it resolves each interpreted
 * path to the object id of the repository object at that path through the CMIS object service,
 * keeping the input order.
 */
package com.selnebex.ooa.databatch;

import com.selnebex.ooa.OwOAException;
import com.selnebex.ooa.cmis.OwCMISConnection;
import com.selnebex.ooa.cmis.OwCMISPropertyNames;
import com.selnebex.ooa.data.OwDataContext;

import java.util.LinkedList;
import java.util.List;

import org.oasis_open.docs.ns.cmis.core._200908.CmisObjectType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyId;
import org.oasis_open.docs.ns.cmis.core._200908.EnumIncludeRelationships;
import org.oasis_open.docs.ns.cmis.core._200908.ObjectFactory;
import org.oasis_open.docs.ns.cmis.messaging._200908.CmisRepositoryEntryType;
import org.oasis_open.docs.ns.cmis.ws._200908.ObjectServicePort;

/**
 *<p>
 * String id values property data.
 * Contains a list of {@link String} CMIS IDs values to be applied on a document and folder property of CMIS id type. 
 *</p>
 */
public class OwIdValues implements OwValuesData
{
    private List<String> values = new LinkedList<String>();

    /**
     * Accepts null without a check, unlike the integer, decimal and date value classes.
     */
    public void addStringValueData(String data_p) throws OwOAException
    {
        values.add(data_p);
    }

    public CmisPropertyId createCMISProperty(OwCMISConnection connection_p, CmisRepositoryEntryType repository_p, OwDataContext context_p) throws OwOAException
    {
        ObjectFactory cmisFactory = new ObjectFactory();

        CmisPropertyId property = cmisFactory.createCmisPropertyId();
        // Paths are interpreted on every call, so the same stored path can yield a different id in
        // each context.
        List<String> iValues = context_p.interpret(values);
        property.getValue().addAll(convertPathToIds(iValues, connection_p, repository_p));
        return property;
    }

    /**
     * Returns ids in the same order as the paths; an empty path list yields an empty list without
     * looking up any object.
     */
    private List<? extends String> convertPathToIds(List<String> paths_p, OwCMISConnection connection_p, CmisRepositoryEntryType repository_p)
    {
        List<String> ids = new LinkedList<String>();
        try
        {
            ObjectServicePort objectServicePort = connection_p.getObjectServicePort();

            for (String path : paths_p)
            {
                CmisObjectType cmisSourceObject;
                try
                {
                    // Only the object id property name is passed as the filter, and the id is then
                    // read from the returned object.
                    cmisSourceObject = objectServicePort.getObjectByPath(repository_p.getRepositoryId(), path,

                    OwCMISPropertyNames.OBJECT_ID.getId(), Boolean.TRUE, EnumIncludeRelationships.NONE, null, Boolean.FALSE, Boolean.FALSE, null);

                    String sourceObjectId = OwCMISPropertyNames.OBJECT_ID.getIdValue(cmisSourceObject);
                    ids.add(sourceObjectId);
                }
                catch (Exception e)
                {
                    // A failure on any one path aborts the whole conversion. The outer catch wraps
                    // this exception again, so the message naming the path sits in the cause.
                    throw new RuntimeException("Cannot convert path " + path + " to id !", e);
                }
            }

            return ids;
        }
        catch (Exception e)
        {
            throw new RuntimeException("Cannot convert paths to id!", e);
        }
    }

    public List<String> toString(OwDataContext context_p) throws OwOAException
    {
        return context_p.interpret(values);
    }
}
