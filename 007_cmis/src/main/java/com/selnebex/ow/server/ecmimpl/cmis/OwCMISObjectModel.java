package com.selnebex.ow.server.ecmimpl.cmis;

import com.selnebex.ow.server.ecmimpl.cmis.objectclasses.OwCMISObjectClass;
import com.selnebex.ow.server.ecmimpl.cmis.propertyclasses.OwCMISPropertyClass;
import com.selnebex.ow.server.ecmimpl.cmis.version.OwCMISVersionModel;
import com.selnebex.ow.server.exceptions.OwException;
import com.selnebex.ow.server.exceptions.OwNotSupportedException;

import java.util.Locale;
import java.util.Map;

/**
 *<p>
 * Atomic Workdesk model.<br />
 * CMIS string literals databases. Object classes, property classes etc.
 * Part of an adapter ({@link OwCMISResource}) object model.
 *</p>
 */
public interface OwCMISObjectModel
{

    /**
     * Generic property class resolution.
     * Tries to resolve both document and folder classes.
     * @return {@link OwCMISPropertyClass} for given id.
     * @throws OwException
     */
    OwCMISPropertyClass getPropertyClass(String id_p) throws OwException;

    /**
     * Generic CMIS object class resolution.
     * Tries to resolve both document and folder classes.
     * @param className_p
     * @return {@link OwCMISObjectClass} for given class name
     * @throws OwException
     */
    OwCMISObjectClass getObjectClass(String className_p) throws OwException;

    /**
     * Retrieve available class names.
     * Tries to collect class names for both document and folder classes.
     * @param types_p - type filters that can be used
     * @param multiple_p - if all type filters should be used
     * @param includeRoot_p - if root types should be included
     * @param locale_p - local which should be applied
     * @return a Map of available class names keyed by their Ids
     * @throws OwException
     */
    Map<String, String> getObjectClassNames(int[] types_p, boolean multiple_p, boolean includeRoot_p, Locale locale_p) throws OwException;

    /**
     * Resolve the version model using the underlying resource
     * @return {@link OwCMISVersionModel}
     * @throws OwException
     */
    OwCMISVersionModel getVersionModel() throws OwException;

    /**
     * Resolve the ACL model using the underlying resource
     * @return {@link OwCMISACLModel}
     * @throws OwException
     * @throws OwNotSupportedException
     */
    OwCMISACLModel getACLModel() throws OwException, OwNotSupportedException;

    /**
     * Return the owning resource.
     * @return {@link OwCMISResource}
     */
    OwCMISResource getResource();

}
