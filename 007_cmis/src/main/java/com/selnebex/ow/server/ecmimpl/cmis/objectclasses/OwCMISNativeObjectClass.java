/*
 * Represents one CMIS repository type as an object class. The constructor takes the type
 * definition, derives a numeric object type and MIME type from its base id, and resolves the
 * parent class through the object model. It then builds property classes into a class description
 * and registers itself with its parent. Property lookups, queryable properties, the parent link
 * and subclass lists are answered by that class description, and subclasses are loaded from the
 * repository on the first getChilds call. createNewObject turns properties, permissions and
 * content into CMIS structures and hands them to the abstract createNewObjectCMISObject, which
 * each subclass implements.
 */
package com.selnebex.ow.server.ecmimpl.cmis.objectclasses;

import com.selnebex.ow.server.ecm.OwContentCollection;
import com.selnebex.ow.server.ecm.OwNetwork;
import com.selnebex.ow.server.ecm.OwNetworkContext;
import com.selnebex.ow.server.ecm.OwObject;
import com.selnebex.ow.server.ecm.OwPermissionCollection;
import com.selnebex.ow.server.ecm.OwProperty;
import com.selnebex.ow.server.ecm.OwPropertyClass;
import com.selnebex.ow.server.ecm.OwPropertyCollection;
import com.selnebex.ow.server.ecm.OwResource;
import com.selnebex.ow.server.ecm.OwStandardPropertyCollection;
import com.selnebex.ow.server.ecmimpl.cmis.OwCMISExceptionCatcher;
import com.selnebex.ow.server.ecmimpl.cmis.OwCMISNetwork;
import com.selnebex.ow.server.ecmimpl.cmis.OwCMISObjectModel;
import com.selnebex.ow.server.ecmimpl.cmis.OwCMISResource;
import com.selnebex.ow.server.ecmimpl.cmis.OwCMISSimpleDMSID;
import com.selnebex.ow.server.ecmimpl.cmis.content.OwCMISStandardContentConverter;
import com.selnebex.ow.server.ecmimpl.cmis.log.OwLog;
import com.selnebex.ow.server.ecmimpl.cmis.object.OwCMISObjectExtension;
import com.selnebex.ow.server.ecmimpl.cmis.object.OwCMISQueryContext;
import com.selnebex.ow.server.ecmimpl.cmis.permissions.OwCMISPermissionCollection;
import com.selnebex.ow.server.ecmimpl.cmis.property.OwCMISConvertFilter;
import com.selnebex.ow.server.ecmimpl.cmis.property.OwCMISFilterInternal;
import com.selnebex.ow.server.ecmimpl.cmis.property.OwCMISFilterReadonly;
import com.selnebex.ow.server.ecmimpl.cmis.property.OwCMISProperty;
import com.selnebex.ow.server.ecmimpl.cmis.property.OwCMISPropertyNames;
import com.selnebex.ow.server.ecmimpl.cmis.property.OwCMISStandardPropertyCollectionConverter;
import com.selnebex.ow.server.ecmimpl.cmis.propertyclasses.OwCMISNativePropertyClass;
import com.selnebex.ow.server.ecmimpl.cmis.propertyclasses.OwCMISPropertyClass;
import com.selnebex.ow.server.ecmimpl.cmis.propertyclasses.OwCMISPropertyClassFactory;
import com.selnebex.ow.server.ecmimpl.cmis.util.OwPropertyDefinitionHelper;
import com.selnebex.ow.server.exceptions.OwException;
import com.selnebex.ow.server.exceptions.OwInvalidOperationException;
import com.selnebex.ow.server.exceptions.OwObjectNotFoundException;
import com.selnebex.ow.server.util.OwObjectIDCodeUtil;
import com.selnebex.ow.server.util.OwString;

import java.math.BigInteger;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.oasis_open.docs.ns.cmis.core._200908.CmisAccessControlListType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertiesType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyDefinitionType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisTypeDefinitionType;
import org.oasis_open.docs.ns.cmis.core._200908.EnumBaseObjectTypeIds;
import org.oasis_open.docs.ns.cmis.core._200908.EnumVersioningState;
import org.oasis_open.docs.ns.cmis.messaging._200908.CmisContentStreamType;
import org.oasis_open.docs.ns.cmis.messaging._200908.CmisTypeContainer;
import org.oasis_open.docs.ns.cmis.ws._200908.CmisException;

/**
 *<p>
 * CMIS based class description implementation.<br/>
 * Can be inherited to add supported interface.
 *</p>
 */
public abstract class OwCMISNativeObjectClass implements OwCMISObjectClass
{

    /**
     * Shared logger; trace output during property setup is produced only when trace level is
     * enabled.
     */
    private static final Logger LOG = OwLog.getLogger(OwCMISNativeObjectClass.class);
    /**
     * Holds local property classes, the parent link and registered subclasses; it must exist
     * before initializeProperties runs because getParent and addLocalPropertyClass both go through
     * it.
     */
    private OwCMISClassDescription classDescription = null;
    private OwCMISObjectModel objectModel;
    /**
     * CMIS type definition wrapped by this class; source of the class name, query name, base id
     * and property definitions.
     */
    private CmisTypeDefinitionType m_type;
    /**
     * Numeric object type chosen by setObjectType from the base id and returned by getType; stays
     * 0 for base ids that setObjectType does not handle.
     */
    private int m_itype;
    /**
     * MIME type set by setObjectType; null for documents and for unhandled base ids.
     */
    private String m_mimetype;

    /**
     * Builds an OwCMISPropertyClass from each CMIS property definition that is held locally by
     * this class.
     */
    private OwCMISPropertyClassFactory propertyClassFactory;

    /**
     * Set only after a successful descendant query in getChilds, so a failed query is retried on
     * the next call; read and written under the synchronization of getChilds.
     */
    private boolean hierarchyInitialized = false;

    public OwCMISNativeObjectClass(OwCMISObjectModel objectModel_p, OwCMISPropertyClassFactory propertyClassFactory_p, CmisTypeDefinitionType type_p) throws OwException
    {
        // m_type is assigned first because setObjectType reads its id to build the folder, policy
        // and relationship MIME types.
        m_type = type_p;
        this.propertyClassFactory = propertyClassFactory_p;
        this.objectModel = objectModel_p;

        setObjectType(type_p.getBaseId());

        String parentId = this.m_type.getParentId();
        // The parent is resolved through the object model by the type's parent id; a null result
        // makes this a root class, so every property definition is created locally.
        OwCMISObjectClass parent = this.objectModel.getObjectClass(parentId);

        // Created before initializeProperties, which needs getParent and the description to add
        // property classes.
        this.classDescription = new OwCMISClassDescription(this, parent);
        initializeProperties();
        if (parent != null)
        {
            // Registration with the parent happens last, once this class is fully set up; the
            // parent's class description then holds it as a subclass, which the parent's getChilds
            // returns.
            parent.subclassedBy(this);
        }
    }

    /* (non-Javadoc)
     * @see com.selnebex.ow.server.ecmimpl.cmis.objectclasses.OwCMISObjectClass#getMimetype()
     */
    public String getMimetype()
    {
        return this.m_mimetype;
    }

    /**
     * Maps the CMIS base id to the numeric type and MIME type. Example: a folder type with id
     * cmis:folder gets the mimetype ow_folder/cmis:folder, while a document type gets null.
     * Policies and relationships share one numeric type and differ only by MIME prefix. Any other
     * base id leaves both fields unchanged.
     */
    protected void setObjectType(EnumBaseObjectTypeIds base_p)
    {
        switch (base_p)
        {
            case CMIS_DOCUMENT:
                m_itype = 4097;
                m_mimetype = null;
                break;

            case CMIS_FOLDER:
                m_itype = 8193;
                m_mimetype = "ow_folder/" + m_type.getId();
                break;

            case CMIS_POLICY:
                m_itype = 12289;
                m_mimetype = MIME_TYPE_PREFIX_OW_POLICY + m_type.getId();
                break;

            case CMIS_RELATIONSHIP:
                m_itype = 12289;
                m_mimetype = MIME_TYPE_PREFIX_OW_RELATIONSHIP + m_type.getId();
                break;

            //$CASES-OMITTED$
            default:
                break;
        }
    }

    /**
     * Create the Property class description, from the
     * underlying CMIS object class representation.
     * <p>Can be overwritten to change definition of properties or to specify the OwPropertyClass
     * implementation.</p>
     * @throws OwException if fails to retrieve a property class by its id from inherited parent class
     * @see #createCustomPropertyClasses()
     */
    protected void initializeProperties() throws OwException
    {
        // Each definition is handled in one of three ways: inherited and matching the parent's
        // definition, so nothing is added; inherited but different or missing on the parent, so it
        // is created locally; or not inherited, or no parent at all, so it is created locally.
        List<CmisPropertyDefinitionType> propdefinitions = this.m_type.getPropertyDefinition();
        boolean trace = LOG.isTraceEnabled();
        for (CmisPropertyDefinitionType proptype : propdefinitions)
        {
            if (getParent() != null && proptype.isInherited())
            {// in this sort of situation we rely on inheritance mechanics of the class description
                if (proptype.isInherited())
                {
                    // we double check if inheritance broken, if so, do not inherit
                    try
                    {
                        // Throws OwObjectNotFoundException when the parent has no property with
                        // this id, handled below by creating the property locally.
                        OwCMISNativePropertyClass parentProperty = (OwCMISNativePropertyClass) getParent().getPropertyClass(proptype.getId());
                        // A local property class added here takes the place of the parent's
                        // differing definition for this class.
                        if (OwPropertyDefinitionHelper.isInheritanceDifferent(proptype, parentProperty.getNativeType()))
                        {
                            // do it our self
                            if (LOG.isTraceEnabled())
                            {
                                LOG.trace("OwCMISAbstractNativeObjectClass.getNativePropertyClasses: Inherited but different prop-definition: " + proptype);
                            }

                            OwCMISPropertyClass propertyClass = this.propertyClassFactory.createPropertyClass(proptype, this);
                            this.classDescription.addLocalPropertyClass(propertyClass);

                        }
                        else
                        {// inheritance matched we rely on the class description to inherit it for us
                            if (trace)
                            {
                                LOG.trace("INHERITED PROPERTY " + getClassName() + " @ " + parentProperty.toString());
                            }
                        }
                    }
                    catch (OwObjectNotFoundException e)
                    {
                        // the parent class does not define this property, so it is provided locally
                        if (trace)
                        {
                            String msg = "property " + proptype.getId() + " SHOULD BE INHERITED from object class " + getParent().getClassName() + " in " + getClassName() + "(exception " + e.getMessage() + ")";
                            LOG.trace("OwCMISNativeObjectClass.initializeProperties:" + msg);
                        }
                        OwCMISPropertyClass propertyClass = this.propertyClassFactory.createPropertyClass(proptype, this);
                        this.classDescription.addLocalPropertyClass(propertyClass);

                        if (trace)
                        {
                            LOG.trace("ADDED MISSINHERITED PROPERTY  " + getClassName() + " @ " + propertyClass.toString());
                        }

                    }
                }// end if inherited

            }
            else
            {// if not a parent class
                // Reached for every definition when there is no parent, and for the non-inherited
                // ones otherwise.
                OwCMISPropertyClass propertyClass = this.propertyClassFactory.createPropertyClass(proptype, this);
                this.classDescription.addLocalPropertyClass(propertyClass);
                if (trace)
                {
                    LOG.trace("ADDED PROPERTY " + getClassName() + " @ " + propertyClass.toString());
                }
            }
        }// end for each
        // Custom property classes are added after all CMIS definitions; overriding
        // createCustomPropertyClasses is the way for subclasses to add internal properties.
        Set<OwCMISPropertyClass> customPropertyClasses = createCustomPropertyClasses();
        for (OwCMISPropertyClass propertyClass : customPropertyClasses)
        {
            this.classDescription.addLocalPropertyClass(propertyClass);
            if (trace)
            {
                LOG.trace("ADDED INTERNAL PROPERTY " + getClassName() + " @ " + propertyClass.toString());
            }
        }
    }

    /**
     * Delegate call for constructing custom {@link OwCMISPropertyClass} instances
     * which are not exposed as CMIS properties.
     * 
     * @return a {@link Set} of {@link OwCMISPropertyClass} implementing the specifics internal property model items 
     * @throws OwException 
     */
    protected Set<OwCMISPropertyClass> createCustomPropertyClasses() throws OwException
    {
        // Both branches return a new empty set, so by default no custom properties are added.
        if (getParent() == null)
        {
            return new HashSet<OwCMISPropertyClass>();
        }
        else
        {
            return new HashSet<OwCMISPropertyClass>();
        }
    }

    protected OwCMISClassDescription getClassDescription() throws OwException
    {
        return this.classDescription;
    }

    /* (non-Javadoc)
     * @see com.selnebex.ow.server.ecmimpl.cmis.objectclasses.OwCMISObjectClass#getPropertyClasses()
     */
    public Map<String, OwCMISPropertyClass> getPropertyClasses() throws OwException
    {
        OwCMISClassDescription description = getClassDescription();
        return description.getPropertyClasses();
    }

    /* (non-Javadoc)
     * @see com.selnebex.ow.server.ecm.OwObjectClass#canCreateNewObject()
     */
    public boolean canCreateNewObject() throws OwException
    {
        // The creatable flag comes straight from the CMIS type definition.
        return getNativeObject().isCreatable();
    }

    /* (non-Javadoc)
     * @see com.selnebex.ow.server.ecm.OwObjectClass#getChildNames(com.selnebex.ow.server.ecm.OwNetwork, boolean)
     */
    @SuppressWarnings("unchecked")
    public Map<?, ?> getChildNames(OwNetwork network_p, boolean excludeHiddenAndNonInstantiable_p) throws OwException
    {
        // Calling getChilds runs the lazy descendant load if it has not succeeded yet.
        List<OwCMISObjectClass> lst = (List<OwCMISObjectClass>) getChilds(network_p, excludeHiddenAndNonInstantiable_p);
        Map<String, OwCMISObjectClass> map = new HashMap<String, OwCMISObjectClass>();
        for (OwCMISObjectClass child : lst)
        {
            // Keyed by class name; if two children share a name, the last one wins.
            map.put(child.getClassName(), child);
        }
        return map;
    }

    /**
     * Retrieves the subclasses of the current object class.
     * On the first call the direct type descendants are requested from the repository
     * and resolved through the network, afterwards the registered subclasses
     * of the class description are returned.
     * @throws OwException if the type descendants could not be retrieved
     */
    public synchronized List<?> getChilds(OwNetwork network_p, boolean excludeHiddenAndNonInstantiable_p) throws OwException
    {

        // Only the first successful call queries the repository; afterwards the subclass list of
        // the class description is returned directly.
        if (!this.hierarchyInitialized)
        {
            OwCMISNetwork cmisNetwork = (OwCMISNetwork) network_p;
            try
            {
                // Requests descendants at depth one, meaning direct children only, without
                // property definitions, for this repository id and this type id.
                List<CmisTypeContainer> lst = cmisNetwork.getRepositoryServicePort().getTypeDescendants(getResource().getID(), getClassName(), BigInteger.ONE, false, null);
                Hashtable<String, OwCMISObjectClass> objClassChildren = new Hashtable<String, OwCMISObjectClass>();

                for (CmisTypeContainer con : lst)
                {
                    // Each child is resolved through the network for this resource; the list
                    // returned below comes from the class description, which each subclass's
                    // constructor fills through subclassedBy.
                    OwCMISObjectClass child = cmisNetwork.getObjectClass(con.getType().getId(), getResource());
                    // Skips an entry naming this class itself.
                    if (!this.getClassName().equals(child.getClassName()))
                    {
                        objClassChildren.put(child.getClassName(), child);
                    }
                }//end for each

                this.hierarchyInitialized = true;
            }
            catch (CmisException e)
            {
                OwNetworkContext context = cmisNetwork.getContext();
                // The CMIS fault is logged and turned into a localized OwException;
                // hierarchyInitialized stays false.
                OwCMISExceptionCatcher catcher = new OwCMISExceptionCatcher(e, context.getLocale());
                LOG.error("OwCMISNativeObjectClass.getChilds(): Could not retrieve class descendants! A CMIS error occurred : " + catcher.getLogMessage());
                throw catcher.toOwException(context.localize("ecmimpl.cmis.OwCMISNativeObjectClass.getChilds.error", "Could not retrieve class descendants!"), true);

            }
        }
        return this.classDescription.getSubclasses(excludeHiddenAndNonInstantiable_p);
    }

    /* (non-Javadoc)
     * @see com.selnebex.ow.server.ecm.OwObjectClass#getClassName()
     */
    public String getClassName()
    {
        return m_type.getId();
    }

    /* (non-Javadoc)
     * @see com.selnebex.ow.server.ecm.OwObjectClass#getDescription(java.util.Locale)
     */
    public String getDescription(Locale locale_p)
    {
        // Looks up localized text under the key className + ".Desc", falling back to the CMIS type
        // description; for class cmis:document the key is cmis:document.Desc.
        return OwString.localize(locale_p, getClassName() + ".Desc", m_type.getDescription());
    }

    /* (non-Javadoc)
     * @see com.selnebex.ow.server.ecm.OwObjectClass#getDisplayName(java.util.Locale)
     */
    public String getDisplayName(Locale locale_p)
    {
        // Uses the class name as the label key, with the CMIS display name as fallback.
        return OwString.localizeLabel(locale_p, this.getClassName(), m_type.getDisplayName());
    }

    /* (non-Javadoc)
     * @see com.selnebex.ow.server.ecm.OwObjectClass#getModes(int)
     */
    public List<?> getModes(int operation_p) throws OwException
    {
        // No modes are offered; callers get null rather than an empty list.
        return null;
    }

    /* (non-Javadoc)
     * @see com.selnebex.ow.server.ecm.OwObjectClass#getNamePropertyName()
     */
    public String getNamePropertyName() throws OwException
    {
        // Resolves the property class registered for the CMIS name property id and returns its
        // class name; fails as getPropertyClass does when the class has no such property.
        return getPropertyClass(OwCMISPropertyNames.NAME.getId()).getClassName();
    }

    /* (non-Javadoc)
     * @see com.selnebex.ow.server.ecm.OwObjectClass#getParent()
     */
    public OwCMISObjectClass getParent() throws OwException
    {
        // Read from the class description built in the constructor; null for a root class.
        return this.classDescription.getParentClass();
    }

    /* (non-Javadoc)
     * @see com.selnebex.ow.server.ecm.OwObjectClass#getPropertyClass(java.lang.String)
     */
    public OwCMISPropertyClass getPropertyClass(String strClassName_p) throws OwException
    {
        OwCMISClassDescription description = getClassDescription();
        return description.getPropertyClass(strClassName_p);
    }

    /* (non-Javadoc)
     * @see com.selnebex.ow.server.ecm.OwObjectClass#getPropertyClassNames()
     */
    public Collection<String> getPropertyClassNames() throws OwException
    {
        // Key set of the property class map from the class description.
        return getPropertyClasses().keySet();
    }

    /* (non-Javadoc)
     * @see com.selnebex.ow.server.ecm.OwObjectClass#getType()
     */
    public int getType()
    {
        return m_itype;
    }

    /* (non-Javadoc)
     * @see com.selnebex.ow.server.ecm.OwObjectClass#hasChilds(com.selnebex.ow.server.ecm.OwNetwork, boolean, int)
     */
    public boolean hasChilds(OwNetwork network_p, boolean excludeHiddenAndNonInstantiable_p, int context_p) throws OwException
    {
        // Loads the subclass list first if needed, so this can hit the repository on the first
        // call.
        return !getChilds(network_p, excludeHiddenAndNonInstantiable_p).isEmpty();
    }

    /* (non-Javadoc)
     * @see com.selnebex.ow.server.ecm.OwObjectClass#isHidden()
     */
    public boolean isHidden() throws OwException
    {
        // Always false in this class.
        return false;
    }

    /**
     * <p>
     * Returns the resource of the {@link OwCMISObjectModel}.
     * </p>
     * 
     */
    public OwCMISResource getResource()
    {
        // Read from the object model on each call rather than stored here.
        return this.objectModel.getResource();
    }

    /**
     * Retrieve the object description model provider.
     * @return OwCMISObjectModel
     */
    public OwCMISObjectModel getObjectModel()
    {
        return objectModel;
    }

    /* (non-Javadoc)
     * @see com.selnebex.ow.server.ecmimpl.cmis.objectclasses.OwCMISObjectClass#getNativeObject()
     */
    public CmisTypeDefinitionType getNativeObject()
    {
        return this.m_type;
    }

    public boolean isContentRequired() throws OwException
    {
        return false;
    }

    public String getQueryName()
    {
        // A subtype whose query name equals a base type's query name gets its id instead. Example:
        // type id D:my:doc reporting cmis:document yields my:doc, because the two-character prefix
        // is cut only when another colon follows it. Type id D:doc stays D:doc.
        String queryName = m_type.getQueryName();
        if ((queryName.equals("cmis:document") && !"cmis:document".equals(m_type.getId())) || queryName.equals("cmis:folder") && !"cmis:folder".equals(m_type.getId()))
        {
            // a subtype reporting the base type query name is not usable, fall back to the type id
            LOG.warn("OwCMISNativeObjectClass.getQueryName():Inavlid query name : " + queryName + " for cmis object class " + m_type.getId() + ". Ingnoring the query name and proceeding with the id " + m_type.getId() + ".");
            queryName = m_type.getId();
            // strip an Alfresco-like "D:" / "F:" type mark
            if ((queryName.startsWith("D:") || queryName.startsWith("F:")) && queryName.length() > 2 && queryName.indexOf(':', 2) != -1)
            {
                LOG.warn("OwCMISNativeObjectClass.getQueryName():Inavlid ID name : " + queryName + " for cmis object class " + m_type.getId() + ". Removing Alfresco-like 2 character type mark!");
                queryName = queryName.substring(2);
            }
        }

        return queryName;
    }

    public boolean isQueryable()
    {
        return this.m_type.isQueryable();
    }

    public Set<OwCMISPropertyClass> getQueryablePropertyClasses(OwCMISQueryContext context_p) throws OwException
    {
        OwCMISClassDescription description = getClassDescription();
        return description.getQueryablePropertyClasses(context_p);
    }

    public OwPropertyCollection getClassProperties(OwCMISNetwork network_p) throws OwException
    {
        // Builds a collection holding only the object type id property, valued with this type's id
        // and keyed by the created property's class name; createNewObject merges it into the new
        // object's properties.
        OwCMISPropertyClass propClass = this.getPropertyClass(OwCMISPropertyNames.OBJECT_TYPE_ID.getId());
        OwCMISProperty objectIDProperty = propClass.newProperty(null, m_type.getId(), network_p);
        OwCMISPropertyClass idClass = objectIDProperty.getPropertyClass();

        OwPropertyCollection classProperties = new OwStandardPropertyCollection();
        classProperties.put(idClass.getClassName(), objectIDProperty);
        return classProperties;
    }

    /**
     * Creates the native CMIS object in the repository.
     * @param network_p OwCMISNetwork
     * @param versioningState EnumVersioningState
     * @param properties CmisPropertiesType
     * @param addAcl CmisAccessControlListType
     * @param removeAcl CmisAccessControlListType
     * @param contentStream CmisContentStreamType
     * @param parentFolder String
     * @param keepCheckedOut boolean
     * @return String ID
     * @throws OwException
     */
    protected abstract String createNewObjectCMISObject(OwCMISNetwork network_p, EnumVersioningState versioningState, CmisPropertiesType properties, CmisAccessControlListType addAcl, CmisAccessControlListType removeAcl, CmisContentStreamType contentStream, String parentFolder, boolean keepCheckedOut) throws OwException;

    public String createNewObject(OwCMISNetwork network_p, boolean promote_p, Object mode_p, OwResource resource_p, OwPropertyCollection properties_p, OwPermissionCollection permissions_p, OwContentCollection content_p, OwObject parent_p, String strMimeType_p, String strMimeParameter_p, boolean keepCheckedOut_p) throws OwException
    {
        // Properties are copied into a new collection so that adding the class properties leaves
        // the caller's collection unchanged.
        OwPropertyCollection propertyCollectionCopy = new OwStandardPropertyCollection();
        propertyCollectionCopy.putAll(properties_p);

        // add the class properties (object type id) to the properties of the new object
        OwPropertyCollection classPropertiesMap = getClassProperties(network_p);

        // Each class property overwrites any caller value under the same name, so the object type
        // id sent is this class's id.
        Collection<?> classProperties = classPropertiesMap.values();
        Iterator<?> i = classProperties.iterator();
        while (i.hasNext())
        {
            OwProperty classProperty = (OwProperty) i.next();
            OwPropertyClass classPropertyClass = null;
            // OwException passes through unchanged; any other failure reading the property class
            // is wrapped in a localized OwInvalidOperationException.
            try
            {
                classPropertyClass = classProperty.getPropertyClass();
            }
            catch (OwException e)
            {
                throw e;
            }
            catch (Exception e)
            {
                OwNetworkContext context = network_p.getContext();
                LOG.fatal("OwCMISNativeObjectClass.createNewObject():Invalid property found while creating object! Could not retrieve property class!", e);
                throw new OwInvalidOperationException(context.localize("ecmimpl.cmis.OwCMISNativeObjectClass.createNewObject.invalid.property.error", "Invalid property found while creating object!"), e);
            }
            propertyCollectionCopy.put(classPropertyClass.getClassName(), classProperty);
        }

        try
        {
            // checked out wins over major / minor
            EnumVersioningState state = promote_p ? EnumVersioningState.MAJOR : EnumVersioningState.MINOR;
            // Example: promote_p true and keepCheckedOut_p true gives CHECKEDOUT; promote_p false
            // and keepCheckedOut_p false gives MINOR.
            state = keepCheckedOut_p ? EnumVersioningState.CHECKEDOUT : state;

            OwCMISResource resource = this.getResource();
            // The extension found under this key picks out properties that are stored as
            // repository extensions; they are removed from the basic set below so they are not
            // also sent as regular CMIS properties.
            OwCMISObjectExtension objectExtension = resource.<OwCMISObjectExtension> getExtension("cmis.object.filter.property.extensions", OwCMISObjectExtension.class, null);
            // properties which are handled as extensions
            OwPropertyCollection propertyExtensions = objectExtension.filterPropertyExtensions(this.getResource(), this.getClassName(), propertyCollectionCopy);
            OwStandardPropertyCollection basicProperties = new OwStandardPropertyCollection();
            basicProperties.putAll(propertyCollectionCopy);
            if (propertyExtensions != null)
            {
                // Remove properties that will be available on repository as extensions
                Set<?> extensionKeys = propertyExtensions.keySet();
                for (Object object : extensionKeys)
                {
                    basicProperties.remove(object);
                }
            }

            // The read-only filter is wrapped by the internal filter, and the converter uses this
            // chain to decide which basic properties go into the CmisPropertiesType.
            OwCMISConvertFilter convertFilter = new OwCMISFilterReadonly(1);
            convertFilter = new OwCMISFilterInternal(convertFilter);
            CmisPropertiesType cmisPropertiesType = new OwCMISStandardPropertyCollectionConverter(convertFilter).createCmisProperties(basicProperties, null, resource_p.getID(), network_p);

            // A second extension, looked up with the built CMIS properties, adds the filtered-out
            // extension properties back into them.
            objectExtension = resource.<OwCMISObjectExtension> getExtension("cmis.object.add.property.extensions", OwCMISObjectExtension.class, cmisPropertiesType);

            cmisPropertiesType = objectExtension.addPropertyExtensions(cmisPropertiesType, propertyExtensions, null, resource.getID(), network_p);

            // The content collection is converted into a CMIS content stream for the create call.
            CmisContentStreamType contentStream = new OwCMISStandardContentConverter().createCmisContentStream(content_p);

            CmisAccessControlListType addedACL = null;
            CmisAccessControlListType removedACL = null;

            if (permissions_p != null)
            {
                // Only OwCMISPermissionCollection can produce the ACL diff; any other collection
                // type is logged and rejected.
                if (!(permissions_p instanceof OwCMISPermissionCollection))
                {
                    LOG.error(new StringBuilder("OwCMISNativeObjectClass.createNewObject : Invalid permissions class: ").append(permissions_p.getClass()).append(" instead of ").append(OwCMISPermissionCollection.class).toString());
                    throw new OwInvalidOperationException("Internal error on create object");
                }
                OwCMISPermissionCollection cmisPermission = (OwCMISPermissionCollection) permissions_p;
                // Diffing against an empty ACL yields two lists: index 0 holds entries to remove
                // and index 1 entries to add, and they are passed to the create call in that
                // split.
                CmisAccessControlListType zeroACL = new CmisAccessControlListType();
                CmisAccessControlListType[] operations = cmisPermission.diff(zeroACL);
                removedACL = operations[0];
                addedACL = operations[1];
            }

            // getParentId turns the parent object into a repository folder id; a null parent gives
            // null.
            String newID = createNewObjectCMISObject(network_p, state, cmisPropertiesType, addedACL, removedACL, contentStream, getParentId(parent_p), keepCheckedOut_p);

            // The repository's new object id is wrapped into a DMSID together with the network's
            // DMS prefix and the resource id.
            return OwCMISSimpleDMSID.createDMSID(network_p.getDMSPrefix(), resource.getID(), newID);
        }
        catch (OwException e)
        {
            // Same exception policy as above: OwException as is, anything else wrapped in a
            // localized OwInvalidOperationException.
            throw e;
        }
        catch (Exception e)
        {
            OwNetworkContext context = network_p.getContext();
            LOG.fatal("OwCMISNativeObjectClass.createNewObject():Could not create object class!", e);
            throw new OwInvalidOperationException(context.localize("ecmimpl.cmis.OwCMISNativeObjectClass.createNewObject.error", "Could not create object!"), e);
        }
    }

    public void subclassedBy(OwCMISObjectClass subclass_p) throws OwInvalidOperationException
    {
        // Called from a subclass's constructor; the class description records the new subclass.
        this.classDescription.subclassedBy(subclass_p);
    }

    public boolean isAssignableFrom(OwCMISObjectClass class_p) throws OwException
    {
        OwCMISResource resource = this.getResource();
        OwCMISResource classResource = class_p.getResource();
        // Classes from different resources are not assignable, even when their names are equal.
        if (!resource.getID().equals(classResource.getID()))
        {
            return false;
        }
        else
        {
            if (this.getClassName().equals(class_p.getClassName()))
            {
                return true;
            }
            else
            {
                // Walks up class_p's ancestors to the root. Example: with this class cmis:document
                // and class_p a grandchild type, the loop matches at the second step.
                for (OwCMISObjectClass cpParent = class_p.getParent(); cpParent != null; cpParent = cpParent.getParent())
                {
                    if (cpParent.getClassName().equals(this.getClassName()))
                    {
                        return true;
                    }
                }
                return false;
            }
        }
    }

    protected String getParentId(OwObject parent_p) throws OwException
    {
        // No parent object means no folder id is passed to the create call.
        if (parent_p == null)
        {
            return null;
        }
        String id = parent_p.getID();
        // An id starting with the resource id is replaced by the repository root folder id; the
        // result is then decoded by OwObjectIDCodeUtil.
        if (id.startsWith(this.getResource().getID()))
        {
            id = this.getResource().getRepsitoryRootFolderId();
        }
        return OwObjectIDCodeUtil.decode(id);
    }
}
