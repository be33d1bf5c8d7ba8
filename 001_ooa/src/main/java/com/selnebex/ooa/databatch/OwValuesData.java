package com.selnebex.ooa.databatch;

import com.selnebex.ooa.OwOAException;
import com.selnebex.ooa.cmis.OwCMISConnection;
import com.selnebex.ooa.data.OwDataContext;

import java.util.List;

import org.oasis_open.docs.ns.cmis.core._200908.CmisProperty;
import org.oasis_open.docs.ns.cmis.messaging._200908.CmisRepositoryEntryType;

/**
 *<p>
 * Object based data batch values / value definition.
 * This interface acts as super type for all supported property value types.
 *</p>
 *@see OwStringValues
 *@see OwIdValues
 *@see OwDateTimeValues
 *@see OwIntegerValues
 *@see OwDecimalValues
 *@see OwBooleanValues
 */
public interface OwValuesData
{
    CmisProperty createCMISProperty(OwCMISConnection connection_p, CmisRepositoryEntryType repository_p, OwDataContext context_p) throws OwOAException;

    void addStringValueData(String data_p) throws OwOAException;

    List<String> toString(OwDataContext context_p) throws OwOAException;
}
