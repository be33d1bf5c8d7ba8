/*
 * Collects the aspect type ids applied to the CMIS object given at construction, resolving them
 * through the network for this class's resource on each call. Ids starting with "P:sys" or "P:cm"
 * are left out. isAssignableFrom answers false for every argument.
 */
package com.selnebex.ow.server.ecmimpl.cmis.alfresco;

import com.selnebex.ow.server.ecmimpl.cmis.OwCMISNetwork;
import com.selnebex.ow.server.ecmimpl.cmis.OwCMISResource;
import com.selnebex.ow.server.ecmimpl.cmis.log.OwLog;
import com.selnebex.ow.server.ecmimpl.cmis.objectclasses.OwCMISObjectClass;
import com.selnebex.ow.server.exceptions.OwException;

import java.util.LinkedList;
import java.util.List;

import org.alfresco.Aspects;
import org.apache.log4j.Logger;
import org.oasis_open.docs.ns.cmis.core._200908.CmisObjectType;

/**
 *<p>
 * Alfresco implementation of OwCMISObjectClass that resolves the applied aspects of an object.
 *</p>
 */
public class OwCMISAlfrescoObjectClass extends OwCMISALObjectClass
{
    private static final Logger LOG = OwLog.getLogger(OwCMISAlfrescoObjectClass.class);
    /**
     * Object whose aspects are read; it is kept so each getAppliedAspectTypes call resolves
     * against it again.
     */
    private CmisObjectType      object;

    public OwCMISAlfrescoObjectClass(OwCMISObjectClass primaryClass_p, CmisObjectType object_p, OwCMISNetwork network_p) throws OwException
    {
        super(primaryClass_p, network_p);
        this.object = object_p;
    }

    @Override
    public List<String> getAppliedAspectTypes() throws OwException
    {
        OwCMISResource resource = getResource();
        Aspects aspects = OwCMISALUtil.resolveAspects(object, getNetwork(), resource.getID());

        List<String> ret = new LinkedList<String>();
        // When no aspects can be resolved the result is an empty list, never null.
        if (aspects != null)
        {
            for (String asp : aspects.getAppliedAspects())
            {
                // system and content model aspects are not reported
                if (asp.startsWith("P:sys") || asp.startsWith("P:cm"))
                {
                    LOG.debug("OwCMISAlfrescoObjectClass.getAppliedAspectTypes : Aspect " + asp + " filtered out.");
                }
                else
                {
                    ret.add(asp);
                }
            }
        }
        return ret;
    }

    @Override
    public boolean isAssignableFrom(OwCMISObjectClass class_p) throws OwException
    {
        // Returns false for any argument, including this class itself.
        return false;
    }

}
