package com.selnebex.ow.server.ecmimpl.cmis;

import com.selnebex.ow.csqlc.ast.OwQueryStatement;

import org.oasis_open.docs.ns.cmis.messaging._200908.CmisObjectListType;

/**
 *<p>
 * Object model independent CMIS query representation.
 * It contains a query statement and the respective CMIS results. 
 *</p>
 */
public class OwCMISQueryResult
{

    /**
     * Both references are stored as given, with no copy or null check. Getters return the same
     * instances.
     */
    private OwQueryStatement statement;
    private CmisObjectListType objectList;

    /**
     * Constructor.
     * @param statement_p
     * @param objectList_p
     */
    public OwCMISQueryResult(OwQueryStatement statement_p, CmisObjectListType objectList_p)
    {
        super();
        this.statement = statement_p;
        this.objectList = objectList_p;
    }

    /**
     * Returns the query statement used.
     * @return {@link OwQueryStatement}
     */
    public OwQueryStatement getStatement()
    {
        return statement;
    }

    /**
     * Provide CMIS object list result. 
     * @return {@link CmisObjectListType}
     */
    public CmisObjectListType getObjectList()
    {
        return this.objectList;
    }

}
