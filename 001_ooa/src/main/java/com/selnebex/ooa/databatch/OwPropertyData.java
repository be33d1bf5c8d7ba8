/*
 * Pairs a property name with a typed values holder and turns them into a CMIS property whose
 * definition id is that name.
 */
package com.selnebex.ooa.databatch;

import com.selnebex.ooa.OwOAException;
import com.selnebex.ooa.cmis.OwCMISConnection;
import com.selnebex.ooa.data.OwDataContext;

import org.oasis_open.docs.ns.cmis.core._200908.CmisProperty;
import org.oasis_open.docs.ns.cmis.messaging._200908.CmisRepositoryEntryType;

/**
 *<p>
 * Object based data batch property definition.
 * Represents a document or folder property  created from an data batch file (usually an &lt;prop&gt; element).  
 *</p>
 * @see OwObjectData
 */
public class OwPropertyData
{
    private String name;
    private OwValuesData values;

    public OwPropertyData(String name_p)
    {
        super();
        this.name = name_p;
    }

    public String getName()
    {
        return name;
    }

    public void setValues(OwValuesData valuesData_p)
    {
        this.values = valuesData_p;
    }

    public OwValuesData getValues()
    {
        return values;
    }

    /**
     * Values must be set first. The values holder builds the typed property from the context, and
     * only then is the name stamped on it as the definition id.
     */
    public CmisProperty createCMISProperty(OwCMISConnection connection_p, CmisRepositoryEntryType repository_p, OwDataContext context_p) throws OwOAException
    {
        CmisProperty valuedProperty = values.createCMISProperty(connection_p, repository_p, context_p);

        valuedProperty.setPropertyDefinitionId(this.name);

        return valuedProperty;
    }

    public String toString(OwDataContext context_p) throws OwOAException
    {
        return getName() + " - " + values.toString(context_p);
    }

    /**
     * Shows the uninterpreted values, whereas toString with a context shows the interpreted
     * strings.
     */
    public String toString()
    {
        return getName() + " - " + values;
    }
}
