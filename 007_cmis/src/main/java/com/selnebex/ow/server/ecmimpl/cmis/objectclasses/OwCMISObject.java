package com.selnebex.ow.server.ecmimpl.cmis.objectclasses;

import com.selnebex.ow.server.ecm.OwObject;
import com.selnebex.ow.server.ecm.OwPermissionCollection;
import com.selnebex.ow.server.ecm.OwPropertyCollection;
import com.selnebex.ow.server.ecmimpl.cmis.permissions.OwCMISPermissionCollection;
import com.selnebex.ow.server.ecmimpl.cmis.property.OwCMISProperty;
import com.selnebex.ow.server.exceptions.OwException;

import org.oasis_open.docs.ns.cmis.core._200908.CmisObjectType;

/**
 *<p>
 * Interface of a CMIS DMS Object.
 *</p>
 */
public interface OwCMISObject extends OwObject
{
    /**
     * Retrieve a property of this object by its name.
     * @param strPropertyName_p String name of the property
     * @return OwCMISProperty
     * @throws OwException
     */
    OwCMISProperty getProperty(String strPropertyName_p) throws OwException;

    /**
     * Retrieve the CMIS object implementation instance.
     * @return CmisObjectType of the implementation
     * @throws OwException
     */
    CmisObjectType getNativeObject() throws OwException;

    /**
     * The CMIS object class this object is an instance of.
     */
    OwCMISObjectClass getObjectClass();

    /**
     * Create a copy of the current object.
     * @param parent_p OwCMISObject parent object, which should include the created copy
     * @param properties_p OwPropertyCollection of properties for the new object
     * @param permissions_p OwPermissionCollection or null 
     * @param options_p int options values
     * @return created copy of OwCMISObject
     * @throws OwException
     */
    OwCMISObject createCopy(OwCMISObject parent_p, OwPropertyCollection properties_p, OwPermissionCollection permissions_p, int[] options_p) throws OwException;

    /**
     * @see OwObject
     * @return the String that uniquely identifies the resource of this object.
     * @throws OwException
     */
    @Override
    String getResourceID() throws OwException;

    /**
     * Narrowed to the CMIS collection type; createNewObject in the object class accepts only this
     * type when permissions are given.
     */
    OwCMISPermissionCollection getPermissions() throws OwException;
}
