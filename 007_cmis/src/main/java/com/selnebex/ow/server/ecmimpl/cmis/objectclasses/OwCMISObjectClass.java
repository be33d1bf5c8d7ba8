package com.selnebex.ow.server.ecmimpl.cmis.objectclasses;

import com.selnebex.ow.server.ecm.OwContentCollection;
import com.selnebex.ow.server.ecm.OwObject;
import com.selnebex.ow.server.ecm.OwObjectClass;
import com.selnebex.ow.server.ecm.OwPermissionCollection;
import com.selnebex.ow.server.ecm.OwPropertyCollection;
import com.selnebex.ow.server.ecm.OwResource;
import com.selnebex.ow.server.ecmimpl.cmis.OwCMISNetwork;
import com.selnebex.ow.server.ecmimpl.cmis.OwCMISResource;
import com.selnebex.ow.server.ecmimpl.cmis.object.OwCMISQueryContext;
import com.selnebex.ow.server.ecmimpl.cmis.propertyclasses.OwCMISPropertyClass;
import com.selnebex.ow.server.exceptions.OwException;
import com.selnebex.ow.server.exceptions.OwInvalidOperationException;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.oasis_open.docs.ns.cmis.core._200908.CmisObjectType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisTypeDefinitionType;

/**
 *<p>
 * OwObjectClass Interface for the handling of CMIS object class descriptions.
 * Dynamic information belonging to a object class like status, names and current values. 
 *</p>
 *
 */
@SuppressWarnings("rawtypes")
public interface OwCMISObjectClass extends OwObjectClass
{
    /**
     * Prefix for MIME type strings of relationship classes; the rest of the string follows the
     * slash.
     */
    public static final String MIME_TYPE_PREFIX_OW_RELATIONSHIP = "ow_relationship/";
    /**
     * Prefix for MIME type strings of policy classes, built the same way as the relationship
     * prefix.
     */
    public static final String MIME_TYPE_PREFIX_OW_POLICY = "ow_policy/";

    /**
     * Get the MIME type of the underlying class. This must return a non-<code>null</code> string 
     * representing the mime type.
     * 
     * @return the MIME type of the underlying class
     */
    String getMimetype();

    /**
     * Get the property class to a given String name of a CMIS property. This must return <code>null</code>
     * if a property class do not exist for the given name.
     * 
     * @see OwCMISProperty
     * 
     * @param propertyClassName the (CMIS) name of the property to retrieve an OwCMISPropertyClass for
     * @return an OwCMISPropertyClass to the requested name
     * @throws OwException
     */
    @Override
    OwCMISPropertyClass getPropertyClass(String propertyClassName) throws OwException;

    /**
     * Get the names of the property classes of this object class.
     *
     * @return collection of type String with the names of the property classes
     * @throws OwException if property is not available
     */
    Collection<String> getPropertyClassNames() throws OwException;

    /**
     * Gets a Map of mapping of property names to the property class descriptions for all available properties
     * of the underlying OwObjectClass.
     * @return a Map of mapping property names to property class descriptions
     * @throws OwException if property is not available
     */
    Map<String, OwCMISPropertyClass> getPropertyClasses() throws OwException;

    /**
     * Get the parent to this class. 
     * @return a OwCMISObjectClass object 
     * @throws OwException
     */
    OwCMISObjectClass getParent() throws OwException;

    /**
     * Return <code>true</code> if content is required to create an object of this class.
     * @return <code>true</code> if content is required to create an object of this class.
     * @throws OwException 
     */
    boolean isContentRequired() throws OwException;

    /**
     * Returns <code>true</code> if this class is queryable.
     * @return a boolean
     */
    boolean isQueryable();

    /**
     * Return the CMIS specific query name
     * @return a String
     */
    String getQueryName();

    /**
     * Create the CMIS object and return its represenation. 
     * @param network_p
     * @param object_p
     * @param fLazy_p
     * @return OwCMISObject
     * @throws OwException
     */
    OwCMISObject createCMISObject(OwCMISNetwork network_p, CmisObjectType object_p, boolean fLazy_p) throws OwException;

    /**
     * Creates a new object of this class in the repository from the given properties, permissions
     * and content, placed under parent_p, and returns a String for it.
     */
    String createNewObject(OwCMISNetwork network, boolean promote_p, Object mode_p, OwResource resource_p, OwPropertyCollection properties_p, OwPermissionCollection permissions_p, OwContentCollection content_p, OwObject parent_p, String mimeType_p, String mimeParameter_p, boolean keepCheckedOut_p)
            throws OwException;

    /**
     * Resource (repository) this class definition belongs to.
     */
    OwCMISResource getResource();

    /**
     * Returns all queryable Properties in this ObjectClass.
     * If QueryContext is not <code>null</code> only the properties relevant 
     * for this QueryContext are considered.
     * @param queryContext_p OwCMISQueryContext (can be null)
     * @return a set of OwCMISPropertyClass
     * @throws OwException
     */
    Set<OwCMISPropertyClass> getQueryablePropertyClasses(OwCMISQueryContext queryContext_p) throws OwException;

    /**
     * Name of the property that holds an object's display name for this class.
     */
    String getNamePropertyName() throws OwException;

    /**
     * Tells this class that subclass_p derives from it; an implementation may refuse with
     * OwInvalidOperationException.
     */
    void subclassedBy(OwCMISObjectClass subclass_p) throws OwInvalidOperationException;

    /**
     * Can check if this <code>OwCMISObjectClass</code> is assignable from the given <code>OwCMISObjectClass</code><br/>
     * Will return true if provided object class have this object type as one parent in hierarchy 
     * @param class_p
     * @return boolean value
     * @throws OwException
     */
    boolean isAssignableFrom(OwCMISObjectClass class_p) throws OwException;

    /**
     * Check if objects of this <code>OwCMISObjectClass</code> can be created.
     * @return boolean indicating if item based on this object class can be persisted
     * @throws OwException
     */
    boolean canCreateNewObject() throws OwException;

    /**
     * Raw CMIS type definition behind this class, the same kind of value the factory builds
     * classes from, for details this interface does not expose.
     */
    CmisTypeDefinitionType getNativeObject();
}
