package com.selnebex.ow.server.ecmimpl.cmis.objectclasses;

import com.selnebex.ow.server.ecmimpl.cmis.OwCMISObjectModel;
import com.selnebex.ow.server.exceptions.OwException;

import java.util.List;

import org.oasis_open.docs.ns.cmis.core._200908.CmisTypeDefinitionType;

/**
 *<p>
 * OwCMISObjectClassFactory.
 * Factory for OwCMISObjectClass creation.
 *</p>
 *
 */
public interface OwCMISObjectClassFactory
{
    /**
     * Creates new OwCMISObjectClass based on the OASIS object type definition.
     * @param typeDefinition_p
     * @param objectModel_p
     * @return OwCMISObjectClass
     * @throws OwException
     */
    OwCMISObjectClass createClass(CmisTypeDefinitionType typeDefinition_p, OwCMISObjectModel objectModel_p) throws OwException;

    /**
     * Creates an OwCMISObjectClass for the virtual root class.
     * @param objectModel_p
     * @return an OwCMISObjectClass Object
     * @throws OwException if cannot create object class
     */
    OwCMISObjectClass createVirtualBaseClass(OwCMISObjectModel objectModel_p) throws OwException;

    /**
     * Define/change the order
     * in which preferred properties are displayed.
     * @param listClassPropertyNames_p List of property name values
     */
    void setPreferredPropertyOrder(List<String> listClassPropertyNames_p);
}
