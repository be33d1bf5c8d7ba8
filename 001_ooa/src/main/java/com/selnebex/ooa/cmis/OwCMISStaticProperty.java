package com.selnebex.ooa.cmis;

import com.selnebex.ooa.OwOAException;

import java.util.List;

import org.apache.log4j.Logger;
import org.oasis_open.docs.ns.cmis.core._200908.CmisProperty;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyBoolean;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyId;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyString;

/**
 *<p>
 * CMIS property utility. Binary properties are not supported!
 * </p>
 *
 */
public class OwCMISStaticProperty
{
    private static final Logger LOG = Logger.getLogger("OwCMISStaticProperty");

    private static void checkType(CmisProperty cmisProperty_p, Class<? extends CmisProperty> expectedClass_p) throws OwOAException
    {
        if (cmisProperty_p == null)
        {
            throw new OwOAException("Missing property !");
        }
        if (!expectedClass_p.isAssignableFrom(cmisProperty_p.getClass()))
        {
            String msg = "Invalid property class " + cmisProperty_p.getClass() + " - " + expectedClass_p + " was expected!";
            LOG.fatal("OwCMISStaticProperty.checkType():" + msg);
            throw new OwOAException("Invalid property class !");
        }
    }

    private static <T> T  getOne(List<T> valueList_p)
    {
        if (valueList_p == null || valueList_p.isEmpty())
        { 
            return null;
        }
        else
        {
            return valueList_p.get(0);
        }
    }

    /**
     * 
     * @param cmisProperty_p
     * @return  {@link List} {@link CmisPropertyId}
     * @throws OwOAException
     */
    public static List<String> getIdValues(CmisProperty cmisProperty_p) throws OwOAException
    {
        checkType(cmisProperty_p, CmisPropertyId.class);
        return ((CmisPropertyId)cmisProperty_p).getValue();
    }
    /**
     * 
     * @param cmisProperty_p
     * @return first value  {@link CmisPropertyId}
     * @throws OwOAException
     */
    public static String getIdValue(CmisProperty cmisProperty_p) throws OwOAException
    {
        List<String> ids = getIdValues(cmisProperty_p);
        return getOne(ids);
    }
    /**
     * 
     * @param cmisProperty_p
     * @return {@link List} {@link CmisPropertyBoolean}
     * @throws OwOAException
     */
    public static List<Boolean> getBooleanValues(CmisProperty cmisProperty_p) throws OwOAException
    {
        checkType(cmisProperty_p, CmisPropertyBoolean.class);
        return ((CmisPropertyBoolean)cmisProperty_p).getValue();
    }
    /**
     * 
     * @param cmisProperty_p
     * @return first value of {@link CmisPropertyBoolean}
     * @throws OwOAException
     */
    public static Boolean getBooleanValue(CmisProperty cmisProperty_p) throws OwOAException
    {
        List<Boolean> booleans = getBooleanValues(cmisProperty_p);
        return getOne(booleans);
    }
    /**
     * 
     * @param cmisProperty_p
     * @return {@link List} {@link CmisPropertyString}
     * @throws OwOAException
     */
    public static List<String> getStringValues(CmisProperty cmisProperty_p) throws OwOAException
    {
        checkType(cmisProperty_p, CmisPropertyString.class);
        return ((CmisPropertyString)cmisProperty_p).getValue();
    }
    /**
     * 
     * @param cmisProperty_p
     * @return first value of {@link CmisPropertyString}
     * @throws OwOAException
     */
    public static String getStringValue(CmisProperty cmisProperty_p) throws OwOAException
    {
        List<String> strings =getStringValues(cmisProperty_p);
        return getOne(strings);
    }
}
