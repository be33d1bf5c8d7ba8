package com.selnebex.ow.server.ecmimpl.cmis.object;

import com.selnebex.ow.server.ecm.OwContentCollection;
import com.selnebex.ow.server.ecm.OwNetworkContext;
import com.selnebex.ow.server.ecm.OwObject;
import com.selnebex.ow.server.ecm.OwObjectClass;
import com.selnebex.ow.server.ecm.OwObjectCollection;
import com.selnebex.ow.server.ecm.OwPermissionCollection;
import com.selnebex.ow.server.ecm.OwPropertyCollection;
import com.selnebex.ow.server.ecm.OwStandardObjectCollection;
import com.selnebex.ow.server.ecm.OwStatusContextException;
import com.selnebex.ow.server.ecm.OwVersion;
import com.selnebex.ow.server.ecm.OwVersionSeries;
import com.selnebex.ow.server.ecmimpl.cmis.OwCMISExceptionCatcher;
import com.selnebex.ow.server.ecmimpl.cmis.OwCMISNetwork;
import com.selnebex.ow.server.ecmimpl.cmis.OwCMISObjectModel;
import com.selnebex.ow.server.ecmimpl.cmis.log.OwLog;
import com.selnebex.ow.server.ecmimpl.cmis.objectclasses.OwCMISObject;
import com.selnebex.ow.server.ecmimpl.cmis.objectclasses.OwCMISObjectClass;
import com.selnebex.ow.server.ecmimpl.cmis.property.OwCMISProperty;
import com.selnebex.ow.server.ecmimpl.cmis.property.OwCMISPropertyNames;
import com.selnebex.ow.server.ecmimpl.cmis.propertyclasses.OwCMISPropertyClass;
import com.selnebex.ow.server.ecmimpl.cmis.util.OwCMISPropertiesFilter;
import com.selnebex.ow.server.exceptions.OwException;
import com.selnebex.ow.server.exceptions.OwInvalidOperationException;
import com.selnebex.ow.server.exceptions.OwNotSupportedException;
import com.selnebex.ow.server.exceptions.OwObjectNotFoundException;
import com.selnebex.ow.server.exceptions.OwServerException;
import com.selnebex.ow.server.field.OwFieldDefinition;
import com.selnebex.ow.server.field.OwSearchNode;
import com.selnebex.ow.server.field.OwSort;

import java.math.BigInteger;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.xml.ws.Holder;

import org.apache.log4j.Logger;
import org.oasis_open.docs.ns.cmis.core._200908.CmisObjectType;
import org.oasis_open.docs.ns.cmis.core._200908.EnumBaseObjectTypeIds;
import org.oasis_open.docs.ns.cmis.core._200908.EnumIncludeRelationships;
import org.oasis_open.docs.ns.cmis.core._200908.EnumUnfileObject;
import org.oasis_open.docs.ns.cmis.messaging._200908.CmisExtensionType;
import org.oasis_open.docs.ns.cmis.messaging._200908.CmisObjectInFolderContainerType;
import org.oasis_open.docs.ns.cmis.messaging._200908.CmisObjectInFolderListType;
import org.oasis_open.docs.ns.cmis.messaging._200908.CmisObjectInFolderType;
import org.oasis_open.docs.ns.cmis.messaging._200908.DeleteTreeResponse;
import org.oasis_open.docs.ns.cmis.messaging._200908.EnumServiceException;
import org.oasis_open.docs.ns.cmis.ws._200908.CmisException;
import org.oasis_open.docs.ns.cmis.ws._200908.NavigationServicePort;
import org.oasis_open.docs.ns.cmis.ws._200908.ObjectServicePort;
import org.perf4j.StopWatch;
import org.perf4j.log4j.Log4JStopWatch;

/**
 *<p>
 * OwCMISFolderObject Class.
 *</p>
 */
public class OwCMISFolderObject extends OwCMISObjectBase
{
    /** plugin logger */
    private static final Logger LOG = OwLog.getLogger(OwCMISFolderObject.class);

    /** default max sort criteria to 1 */
    private static final int DEFAUL_MAX_SORT_CRITERIA = 1;

    private OwSort clientSortCollection;
    /**
     * Construct Folder object
     * @param network_p OwCMISNetwork value
     * @param objectModel_p OwCMISObjectModel value
     * @param cmistype_p CmisObjectType
     * @throws OwException
     */
    public OwCMISFolderObject(OwCMISNetwork network_p, OwCMISObjectModel objectModel_p, CmisObjectType cmistype_p) throws OwException
    {
        super(network_p, objectModel_p, cmistype_p);
    }

    /**
     * Child counting is not supported, always throws an OwStatusContextException.
     * @param objectTypes_p
     * @param context_p
     * @return never returns normally
     */
    @Override
    public int getChildCount(int[] objectTypes_p, int context_p) throws OwException
    {
        throw new OwStatusContextException("");
    }

    /** get a list of child objects analog the filter properties
     * 
     * @param objectTypes_p array of object types to retrieve, see OwObjectReference.OBJECT_TYPE_...
     * @param propertyNames_p Collection of property names to retrieve
     * @param sort_p OwSort spec with sort criteria (optional)
     * @param maxSize_p int Number of max results to retrieve
     * @param versionSelection_p int filter Using OwSearchTemplate.VERSION_SELECT_...
     * @param filterCriteria_p OwSearchNode to use 
     * @return a {@link OwObjectCollection}
     * @throws OwException if the children could not be retrieved
     */
    @Override
    public OwObjectCollection getChilds(int[] objectTypes_p, Collection propertyNames_p, OwSort sort_p, int maxSize_p, int versionSelection_p, OwSearchNode filterCriteria_p) throws OwException
    {
        // getChilds resets the client sort at entry; getSortString, called inside the loop below,
        // sets it again when a criterion cannot be ordered by the repository.
        OwStandardObjectCollection ret = createObjectCollection();
        clientSortCollection = null;

        NavigationServicePort np = getNetwork().getNavigationServicePort();
        BigInteger depth = BigInteger.ONE;
        BigInteger skip = BigInteger.ZERO;
        // The same limit goes to each getChildren request separately, so with both a document and
        // a folder type the result can hold up to twice maxSize_p entries. The getFolderTree path
        // takes no limit at all.
        BigInteger max = BigInteger.valueOf(maxSize_p);

        // Start time measurement of getting the folder children 
        StopWatch stopWatchGetChilds = new Log4JStopWatch("getChilds", "OwCMISFolder.getChildren()");

        // With null or an empty array the loop is skipped and an empty collection is returned
        // without contacting the repository.
        if (objectTypes_p == null)
        {
            objectTypes_p = new int[] {};
        }

        // Each listed type sends its own request, and the results are appended in array order.
        // Listing both 4096 and 4097 fetches documents twice and adds them twice. Values the
        // switch does not handle are ignored.
        for (int iType = 0; iType < objectTypes_p.length; iType++)
        {
            switch (objectTypes_p[iType])
            {
                case 4096: // all content objects
                case 4097: // document
                {
                    try
                    {
                        // Start time measurement of getting the document children
                        StopWatch stopWatch = new Log4JStopWatch("getChildren(document)", "OwCMISFolderObject.getChilds: service getChildren(document)");

                        // The base document class resolves the requested property names and
                        // decides that the document helper properties go into the filter.
                        OwCMISObjectClass clazz = getNetwork().getObjectClass(EnumBaseObjectTypeIds.CMIS_DOCUMENT.value(), getResource());

                        CmisObjectInFolderListType lstType = np.getChildren(getResourceID(), getDecodedID(), getChildrenPropertiesAsString(propertyNames_p, clazz), getSortString(sort_p, DEFAUL_MAX_SORT_CRITERIA), Boolean.TRUE, EnumIncludeRelationships.NONE, OwCMISPropertyNames.NONE.getId(), Boolean.TRUE, max, skip, null);

                        // Stop time measurement
                        stopWatch.stop();

                        // getChildren returns every kind of child, so only objects whose class
                        // type is exactly 4097 are kept here.
                        for (CmisObjectInFolderType objectInFolder : lstType.getObjects())
                        {
                            CmisObjectType cmisChild = objectInFolder.getObject();
                            String objectTypeID = OwCMISPropertyNames.OBJECT_TYPE_ID.getIdValue(cmisChild);

                            OwObjectClass classDesc = getNetwork().getObjectClass(objectTypeID, getResource());
                            if (classDesc.getType() == 4097)
                            {
                                CmisObjectType object = objectInFolder.getObject();
                                OwCMISObject cmisObject = getNetwork().createCMISObject(object, getResource());
                                ret.add(cmisObject);
                            }
                        }

                    }
                    catch (CmisException e)
                    {
                        OwCMISNetwork network = getNetwork();
                        OwNetworkContext context = network.getContext();
                        OwCMISExceptionCatcher catcher = new OwCMISExceptionCatcher(e, context.getLocale());
                        LOG.error("OwCMISFolderObject.getChilds(): Could retrieve folder children! A CMIS error occurred : " + catcher.getLogMessage(), e);
                        throw catcher.toOwException(context.localize("ecmimpl.cmis.OwCMISFolderObject.getChilds.error", "Could retrieve folder children!"), true);
                    }
                }
                // This break keeps the document case from falling into the folder case.
                break;

                case 8192: // all container objects
                case 8193: // folder
                {
                    try
                    {
                        OwCMISObjectClass clazz = getNetwork().getObjectClass(EnumBaseObjectTypeIds.CMIS_FOLDER.value(), getResource());

                        // getFolderTree takes no order-by argument, so it is used only when no
                        // sort is requested. Any sort goes through getChildren instead.
                        if (getResource().getCMISCapabilities().isCapabilityGetFolderTree() && (sort_p == null || sort_p.getCriteriaCollection().isEmpty()))
                        {
                            // Start time measurement of getting the folder tree
                            StopWatch stopWatch = new Log4JStopWatch("getFolderTree(folder)", "OwCMISFolderObject.getChilds: service getFolderTree(folder)");

                            // Depth one limits the tree to direct children, so each container
                            // holds one child and its nested children are not read.
                            List<CmisObjectInFolderContainerType> lst = np.getFolderTree(getResourceID(), getDecodedID(), depth, getChildrenPropertiesAsString(propertyNames_p, clazz), Boolean.TRUE, EnumIncludeRelationships.NONE, OwCMISPropertyNames.NONE.getId(), Boolean.FALSE, null);

                            // Stop time measurement
                            stopWatch.stop();

                            for (CmisObjectInFolderContainerType conType : lst)
                            {
                                CmisObjectInFolderType objectInFolder = conType.getObjectInFolder();
                                CmisObjectType theObject = objectInFolder.getObject();
                                OwCMISObject child = getNetwork().createCMISObject(theObject, getResource());
                                ret.add(child);
                            }
                        }
                        else
                        {
                            // Start time measurement of getting the folder children
                            StopWatch stopWatch = new Log4JStopWatch("getChildren(folder)", "OwCMISFolderObject.getChilds: service getChildren(folder)");

                            CmisObjectInFolderListType lst = np.getChildren(getResourceID(), getDecodedID(), getChildrenPropertiesAsString(propertyNames_p, clazz), getSortString(sort_p, DEFAUL_MAX_SORT_CRITERIA), Boolean.TRUE, EnumIncludeRelationships.NONE, OwCMISPropertyNames.NONE.getId(), Boolean.TRUE, max, skip, null);

                            // Stop time measurement
                            stopWatch.stop();

                            for (CmisObjectInFolderType objInFolder : lst.getObjects())
                            {
                                CmisObjectType cmisChild = objInFolder.getObject();
                                String objectTypeID = OwCMISPropertyNames.OBJECT_TYPE_ID.getIdValue(cmisChild);

                                OwObjectClass classDesc = getNetwork().getObjectClass(objectTypeID, getResource());
                                // Only objects whose class type is exactly 8193 are kept, so other
                                // kinds of children are dropped from the folder result.
                                if (classDesc.getType() == 8193)
                                {
                                    CmisObjectType object = objInFolder.getObject();
                                    OwCMISObject cmisObject = getNetwork().createCMISObject(object, getResource());
                                    ret.add(cmisObject);
                                }
                            }
                        }
                    }
                    catch (CmisException e)
                    {
                        OwCMISNetwork network = getNetwork();
                        OwNetworkContext context = network.getContext();
                        OwCMISExceptionCatcher catcher = new OwCMISExceptionCatcher(e, context.getLocale());
                        LOG.error("OwCMISFolderObject.getChilds(): Could retrieve folder children! A CMIS error occurred : " + catcher.getLogMessage(), e);
                        throw catcher.toOwException(context.localize("ecmimpl.cmis.OwCMISFolderObject.getChilds.error", "Could retrieve folder children!"), true);
                    }
                }
            }
        }

        // Stop time measurement of getting the folder children
        stopWatchGetChilds.stop();

        // Sorting runs once, after all types have been fetched, so the merged collection is
        // ordered as a whole. The field is then cleared so it does not leak into a later call.
        if (getClientSortCollection() != null && !getClientSortCollection().getCriteriaCollection().isEmpty())
        {
            StopWatch stopWatchSort = new Log4JStopWatch("sort", "OwCMISFolder.getChildren(): client sorting");
            doClientsideSorting(ret);
            stopWatchSort.stop();

            setClientSortCollection(null);
        }

        return ret;
    }

    /** get the parents of this folder (none for the root folder)
     * 
     * @return OwObjectCollection of parent objects, or null
     * @throws OwException 
     */
    @Override
    public OwObjectCollection getParents() throws OwException
    {
        // For the repository root folder nothing is added, and the method returns null rather than
        // an empty collection.
        OwStandardObjectCollection col = new OwStandardObjectCollection();
        try
        {
            if (!getNetwork().getResource(getResourceID()).getRepsitoryRootFolderId().equals(getDecodedID()))
            {
                NavigationServicePort nsp = getNetwork().getNavigationServicePort();

                CmisObjectType parent = nsp.getFolderParent(getResourceID(), getDecodedID(), null, null);

                // When getFolderParent returns no allowable actions, the parent is read again with
                // allowable actions included, so that createCMISObject receives them.
                if (parent.getAllowableActions() == null)
                {
                    ObjectServicePort osp = getNetwork().getObjectServicePort();
                    parent = osp.getObject(getResourceID(), OwCMISPropertyNames.OBJECT_ID.getIdValue(parent), null, Boolean.TRUE, EnumIncludeRelationships.NONE, OwCMISPropertyNames.NONE.getId(), Boolean.FALSE, Boolean.FALSE, null);
                }
                OwCMISObject cmisObject = getNetwork().createCMISObject(parent, getResource());
                col.add(cmisObject);
            }
        }
        catch (CmisException e)
        {
            OwCMISNetwork network = getNetwork();
            OwNetworkContext context = network.getContext();
            OwCMISExceptionCatcher catcher = new OwCMISExceptionCatcher(e, context.getLocale());
            LOG.error("OwCMISFolderObject.getParents(): Could retrieve folder parents! A CMIS error occurred : " + catcher.getLogMessage(), e);
            throw catcher.toOwException(context.localize("ecmimpl.cmis.OwCMISFolderObject.getParents.error", "Could retrieve folder parents!"), true);
        }
        return col.isEmpty() ? null : col;
    }

    // === add, remove functions supported by a folder
    /** test if object can be added with given context
     * 
     * @param context_p int Operation context as defined in OwStatusContextDefinitions
     * @return true = the add operation is allowed with the given context, false = the add operation is prohibited for the given context
     * @throws OwException 
     */
    @Override
    public boolean canAdd(OwObject object_p, int context_p) throws OwException
    {
        try
        {
            // Only context value 2 checks the allowed child types; every other context allows the
            // add. canMove and move pass this same value.
            if (context_p == 2)
            {
                String objID = object_p.getClassName();
                OwCMISProperty prop = getProperty(OwCMISPropertyNames.ALLOWED_CHILD_OBJECTTYPE_IDS.getId());
                String[] childIDs = (String[]) prop.getValue();
                // A null or empty allowed-types list means the folder has no type restriction.
                if (childIDs != null && childIDs.length > 0)
                {
                    // An unknown type ID in the parent chain ends the search and the add is
                    // refused. It is not reported as an error.
                    try
                    {
                        for (String id : childIDs)
                        {
                            // Null entries are skipped. A match on the type itself or on any
                            // ancestor type allows the add.
                            if (id != null && isSubtypeOf(objID, id))
                            {
                                return true;
                            }
                        }
                    }
                    catch (OwObjectNotFoundException e)
                    {
                    }
                    return false;
                }
                else
                {
                    return true;
                }
            }
            else
            {
                return true;
            }
        }
        catch (OwException e)
        {
            // OwExceptions are rethrown unchanged. Anything else, such as a failed cast of the
            // property value, is wrapped in an OwServerException.
            throw e;
        }
        catch (Exception e)
        {
            LOG.fatal("OwCMISFolderObject.canAdd(): Error while checking the add object capability!", e);
            throw new OwServerException(getNetwork().getContext().localize("ecmimpl.cmis.OwCMISFolderObject.canAdd.error", "Error while checking the add object capability!"), e);
        }
    }

    // === content functions that retrieve and set content
    /**
     * Determines if the object can get the content of the given type. 
     * @param iContentType_p int Content element type as defined in OwContentCollection
     * @param iContext_p int context as defined in OwStatusContextDefinitions
     * @return always false for a folder
     * @throws OwException
     */
    public boolean canGetContent(int iContentType_p, int iContext_p) throws OwException
    {
        return false;
    }

    /**
     * Determines if the object can set the content of the given type. 
     * @param iContentType_p int Content element type as defined in OwContentCollection
     * @param iContext_p int context as defined in OwStatusContextDefinitions
     * @return always false for a folder
     * @throws OwException
     */
    public boolean canSetContent(int iContentType_p, int iContext_p) throws OwException
    {
        return false;
    }

    /** set the content of the object
     * 
     * @param content_p
     * @throws OwException 
     */
    public void setContentCollection(OwContentCollection content_p) throws OwException
    {
        // === not allowed for folder
    }

    // === property and class functions
    /** Determines if the object has associated child elements.
     * 
     * @param objectTypes_p as defined in OwObject.OBJECT_TYPE_... , containing the types to check for childs
     * @param context_p int context as defined in OwStatusContextDefinitions
     * @return true = getChilds() is allowed for given context, false = getChilds() is prohibited
     */
    public boolean hasChilds(int[] objectTypes_p, int context_p) throws OwException
    {
        // most general and fast case
        return true;
    }

    /**
     * Creates and returns a copy of this object.
     * 
     * @param copyParent_p the parent of the copy,can be null.
     * @param properties_p the properties of the copy, can be null.
     * @param permissions_p the permissions of the copy, can be null.
     * @param childTypes_p the types of the copied children, can be null.
     * @return a copy of this object.
     * @throws OwException
     */
    @Override
    public OwCMISObject createCopy(OwCMISObject copyParent_p, OwPropertyCollection properties_p, OwPermissionCollection permissions_p, int[] childTypes_p) throws OwException
    {
        // The folder itself is copied first, so that myCopy exists as the parent for the child
        // copies.
        OwCMISObject myCopy = super.createCopy(copyParent_p, properties_p, permissions_p, childTypes_p);
        if (childTypes_p == null || childTypes_p.length == 0)
        {
            // document, folder, link
            childTypes_p = new int[] { 4097, 8193, 12289 };
        }
        // A null property list makes the filter "*", so children are copied with all of their
        // properties. The same childTypes_p is passed down, so subfolders are copied with the same
        // type selection.
        OwObjectCollection children = getChilds(childTypes_p, null, null, 0, 0, null);
        for (Iterator i = children.iterator(); i.hasNext();)
        {
            OwCMISObject cmisChild = (OwCMISObject) i.next();
            cmisChild.createCopy(myCopy, properties_p, permissions_p, childTypes_p);
        }

        return myCopy;
    }

    /**
     * Get properties filter for children.<br />
     * Always adds the helper properties needed for object creation.
     * @param propertyNames_p
     * @param defaultObjClass_p (optional) Default object class for children, 
     *  used to resolve the requested properties (handle <code>null</code> as parameter!)
     * @return A comma separated list, or "*" if no property names are given
     * @throws OwException
     */
    protected String getChildrenPropertiesAsString(Collection<String> propertyNames_p, OwCMISObjectClass defaultObjClass_p) throws OwException
    {
        String properties;
        // For a null or empty list the filter is "*", and no helper properties are added.
        if (propertyNames_p != null && !propertyNames_p.isEmpty())
        {
            OwCMISPropertiesFilter propertiesFilter = new OwCMISPropertiesFilter();
            propertiesFilter.addAll(OwCMISQueryContext.GET_PROPERTY, propertyNames_p, defaultObjClass_p, getResource());

            //Add helper properties (even when not requested)
            propertiesFilter.add(OwCMISPropertyNames.OBJECT_TYPE_ID.getId());
            propertiesFilter.add(OwCMISPropertyNames.OBJECT_ID.getId());
            propertiesFilter.add(OwCMISPropertyNames.IS_IMMUTABLE.getId());
            propertiesFilter.add(OwCMISPropertyNames.CHANGE_TOKEN.getId());
            // These version and content properties are added only when the default class is the
            // document type.
            if (defaultObjClass_p != null && defaultObjClass_p.getType() == 4097)
            {
                propertiesFilter.add(OwCMISPropertyNames.IS_VERSION_SERIES_CHECKED_OUT.getId());
                propertiesFilter.add(OwCMISPropertyNames.VERSION_SERIES_ID.getId());
                propertiesFilter.add(OwCMISPropertyNames.VERSION_SERIES_CHECKED_OUT_BY.getId());
                propertiesFilter.add(OwCMISPropertyNames.VERSION_LABEL.getId());
                propertiesFilter.add(OwCMISPropertyNames.CONTENT_STREAM_ID.getId());
                propertiesFilter.add(OwCMISPropertyNames.IS_MAJOR_VERSION.getId());
                propertiesFilter.add(OwCMISPropertyNames.CONTENT_STREAM_MIME_TYPE.getId());
            }

            properties = propertiesFilter.getFilterString();
        }
        else
        {
            properties = "*";
        }
        return properties;
    }

    /**
     * Create the sort string based on provided OSort
     * @param sortingOrder_p OwSort ordering of collection (can be null)
     * @return String containing sort statement
     */
    protected String getSortString(OwSort sortingOrder_p, int maxSortCriteria_p) throws OwException
    {
        // Returns null for no sort, when only client sorting is possible, or when no criterion
        // could be ordered.
        if (sortingOrder_p != null && !sortingOrder_p.getCriteriaCollection().isEmpty())
        {
            StringBuilder sortStatements = new StringBuilder();
            boolean notOrderableCriteria = false;

            // With more criteria than allowed, none go to the server and the whole sort runs on
            // the client. For example, two criteria with a limit of 1 give a null string. A limit
            // of 0 or less means no limit.
            if (maxSortCriteria_p > 0 && maxSortCriteria_p < sortingOrder_p.getCriteriaCollection().size())
            {
                //min check requires sorting on client:
                notOrderableCriteria = true;
            }
            else
            {
                // Each fragment is inserted at the front, so criteria a ASC then b DESC give "b
                // DESC,a ASC": the last criterion comes first.
                for (Iterator<?> itSortCrit = sortingOrder_p.getCriteriaCollection().iterator(); itSortCrit.hasNext();)
                {
                    OwSort.OwSortCriteria crit = (OwSort.OwSortCriteria) itSortCrit.next();

                    StringBuilder sortOrder = new StringBuilder();
                    boolean orderAble = false;
                    try
                    {
                        OwFieldDefinition def = getNetwork().getFieldDefinition(crit.getPropertyName(), getResourceID());
                        if (def instanceof OwCMISPropertyClass)
                        {
                            OwCMISPropertyClass propClazz = (OwCMISPropertyClass) def;
                            if (propClazz.isOrderable())
                            {
                                sortOrder.append(propClazz.getQueryName(OwCMISQueryContext.SQL));
                                orderAble = true;
                            }
                        }

                        if (!orderAble)
                        {
                            if (LOG.isDebugEnabled())
                            {
                                LOG.debug("OwCMISFolderObject.getSortString(OwSort): The property " + crit.getPropertyName() + " cannot be used for sorting.");
                            }
                            // One criterion the server cannot order is enough to send the whole
                            // sort to the client, while the orderable criteria still go into the
                            // server string.
                            notOrderableCriteria = true;
                        }
                    }
                    catch (OwObjectNotFoundException ex)
                    {
                        LOG.warn("Could not retrieve the field definition, we will use the name as defined = " + crit.getPropertyName(), ex);
                        // A sort property that cannot be resolved stops the request instead of
                        // being skipped.
                        throw new OwInvalidOperationException(getNetwork().getContext().localize1("ecmimpl.cmis.OwCMISFolderObject.invalidSearchCriteria", "The property %1 could not be found!", crit.getPropertyName()), ex);
                    }
                    if (orderAble)
                    {
                        sortOrder.append(" ");
                        sortOrder.append(crit.getAscFlag() ? "ASC" : "DESC");
                        if (itSortCrit.hasNext())
                        {
                            sortOrder.insert(0, ",");
                        }
                    }

                    sortStatements.insert(0, sortOrder);
                }
            }
            if (notOrderableCriteria)
            {// sorting is not possible server side, sort on client
                setClientSortCollection(sortingOrder_p);
            }
            LOG.info("OwCMISFolderObject.getSortString: Sorting will be: " + sortStatements.toString());
            return sortStatements.length() > 0 ? sortStatements.toString() : null;
        }
        else
        {
            return null;
        }
    }

    @Override
    public void delete() throws OwException
    {
        try
        {
            ObjectServicePort osp = getNetwork().getObjectServicePort();
            // The call deletes all versions, deletes rather than unfiles the contained objects,
            // and continues on failure. Partial failures therefore come back as a list of IDs
            // instead of a CmisException.
            DeleteTreeResponse.FailedToDelete failedToDelete = osp.deleteTree(getResourceID(), getDecodedID(), Boolean.TRUE, EnumUnfileObject.DELETE, Boolean.TRUE, null);
            List<String> objectIds = failedToDelete.getObjectIds();

            //If the list is not empty or null log the object IDs that failed to be deleted
            if (objectIds != null && !objectIds.isEmpty())
            {
                StringBuilder errorBuilder = new StringBuilder();
                for (String objectId : objectIds)
                {
                    errorBuilder.append("\n\t[");
                    errorBuilder.append(objectId);
                    errorBuilder.append("]");
                }

                LOG.error("OwCMISFolderObject.delete(): could not delete the folder tree objects with the following IDs : " + errorBuilder.toString());
                OwCMISNetwork network = getNetwork();
                OwNetworkContext context = network.getContext();
                throw new OwServerException(context.localize("ecmimpl.cmis.OwCMISFolderObject.delete.tree.error", "Could not delete all of the folder tree elements!"));
            }
        }
        catch (CmisException e)
        {
            OwCMISNetwork network = getNetwork();
            OwNetworkContext context = network.getContext();
            OwCMISExceptionCatcher catcher = new OwCMISExceptionCatcher(e, context.getLocale());
            LOG.error("OwCMISFolderObject.delete(): Could not delete folder!A CMIS error occurred : " + catcher.getLogMessage(), e);
            throw catcher.toOwException(context.localize("ecmimpl.cmis.OwCMISFolderObject.delete.error", "Can not delete folder!"), true);
        }
    }

    @Override
    public void removeReference(OwObject object_p) throws OwException
    {
        try
        {
            boolean multi = getResource().getCMISCapabilities().isCapabilityMultifiling();
            // On a repository with multifiling, a document is only removed from this folder. Every
            // other case goes through deleteTree with unfiling.
            if (object_p.getType() == 4097 && multi)
            {
                getNetwork().getMultiFilingServicePort().removeObjectFromFolder(getResourceID(), decodeID(object_p.getID()), getDecodedID(), null);
            }
            else
            {
                getNetwork().getObjectServicePort().deleteTree(getResourceID(), decodeID(object_p.getID()), Boolean.FALSE, EnumUnfileObject.UNFILE, Boolean.TRUE, null);
            }
        }
        catch (CmisException e)
        {
            OwCMISNetwork network = getNetwork();
            OwNetworkContext context = network.getContext();
            OwCMISExceptionCatcher catcher = new OwCMISExceptionCatcher(e, context.getLocale());
            LOG.error("OwCMISFolderObject.removeReference(): Could not remove reference !A CMIS error occurred : " + catcher.getLogMessage(), e);
            throw catcher.toOwException(context.localize("ecmimpl.cmis.OwCMISFolderObject.removeReference.error", "Can not remove reference !"), true);
        }
    }

    @Override
    public boolean canRemoveReference(OwObject object_p, int context_p) throws OwException
    {
        // Documents can be removed only when the repository supports multifiling, which matches
        // removeReference.
        if (object_p.getType() == 4097)
        {
            return getResource().getCMISCapabilities().isCapabilityMultifiling();
        }
        else
        {
            return super.canRemoveReference(object_p, context_p);
        }

    }

    @Override
    public void add(OwObject object_p) throws OwException
    {
        OwCMISNetwork network = getNetwork();
        OwNetworkContext context = network.getContext();
        OwObjectClass objectClass = object_p.getObjectClass();
        int objectType = objectClass.getType();

        // Folders are rejected before the capability check, so adding a folder fails the same way
        // on every repository.
        if (objectType == 8193)
        {
            LOG.error("OwCMISFolderObject.add(): Folder multifilling (INSERT_MODE_REFERENCE) is not supported by CMIS! ");
            throw new OwNotSupportedException(context.localize("ecmimpl.cmis.OwCMISFolderObject.add.folders.not.supported", "Folder multifiling is not supported!"));
        }

        boolean multi = getResource().getCMISCapabilities().isCapabilityMultifiling();
        if (multi)
        {

            try
            {
                Holder<CmisExtensionType> holder = new Holder<CmisExtensionType>();
                network.getMultiFilingServicePort().addObjectToFolder(getResourceID(), decodeID(object_p.getID()), getDecodedID(), null, holder);
            }
            catch (CmisException e)
            {
                OwCMISExceptionCatcher catcher = new OwCMISExceptionCatcher(e, context.getLocale());
                LOG.error("OwCMISFolderObject.add(): Could not add object!A CMIS error occurred : " + catcher.getLogMessage(), e);
                // A constraint fault from the repository is reported as a type restriction instead
                // of a generic add error.
                if (e.getFaultInfo().getType().equals(EnumServiceException.CONSTRAINT))
                {
                    throw new OwInvalidOperationException(context.localize("ecmimpl.cmis.OwCMISFolderObject.add.cmis.error.constraint", "It is not allowed to add an object of this type!"), e);
                }

                throw catcher.toOwException(context.localize("ecmimpl.cmis.OwCMISFolderObject.add.cmis.error", "Cannot add the object!"), true);
            }


        }
        else
        {
            LOG.error("OwCMISFolderObject.add(): Repository does not support multifiling");
            throw new OwNotSupportedException(context.localize("ecmimpl.cmis.OwCMISFolderObject.add.multifiling.not.supported", "Multifiling is not supported by this system!"));
        }
    }

    /**
     * Adds a comma only when the builder is not empty and does not already end with one. "a" plus
     * "b" gives "a,b", "a," plus "b" gives "a,b", and an empty builder plus "b" gives "b".
     */
    protected static void addPropertyName(StringBuilder existingProp_p, String newPropName_p)
    {
        if (existingProp_p.length() != 0 && existingProp_p.lastIndexOf(",") != existingProp_p.length() - 1)
        {
            existingProp_p.append(',');
        }
        existingProp_p.append(newPropName_p);
    }

    /**
     * Get the version object from where you can check, promote and demote the versions ...
     * 
     * @return always null for a folder
     * @throws OwException
     */
    @Override
    public OwVersion getVersion() throws OwException
    {
        return null;
    }

    /** get the version series object from where you can check, promote and demote the versions ...
    * 
    * @return always null for a folder
    * @throws OwException
    */
    public OwVersionSeries getVersionSeries() throws OwException
    {
        return null;
    }

    /** check if object has a version series 
     * 
     * @return boolean true = object has a version series, false otherwise
     * @throws OwException 
     */
    @Override
    public boolean hasVersionSeries() throws OwException
    {
        return false;
    }

    /**
     * This per-instance state links getSortString to the end of getChilds, so concurrent getChilds
     * calls on one object share it.
     */
    protected void setClientSortCollection(OwSort sort_p)
    {
        clientSortCollection = sort_p;
    }

    protected OwSort getClientSortCollection()
    {
        return clientSortCollection;
    }

    protected OwStandardObjectCollection createObjectCollection()
    {
        return new OwStandardObjectCollection();
    }

    /**
     * Any failure while sorting is reported as an OwInvalidOperationException.
     */
    protected void doClientsideSorting(OwObjectCollection col_p) throws OwException
    {
        try
        {
            col_p.sort(getClientSortCollection());
        }
        catch (Exception e)
        {
            throw new OwInvalidOperationException("Could not sort object collection.", e);
        }

    }

    /**
     * The resource ID is prefixed to the repository path. For example, resource "r1" and path
     * "/a/b" give "/r1/a/b".
     */
    @Override
    public String getPath() throws OwException
    {
        StringBuilder path = new StringBuilder("/");
        path.append(getResourceID());
        path.append(getProperty(OwCMISPropertyNames.PATH.getId()).getValue());
        return path.toString();
    }

    @Override
    public boolean canMove(OwObject object_p, OwObject oldParent_p, int context_p) throws OwException
    {
        // Moving a given object is allowed when the type check in canAdd allows it; only a null
        // object goes to the superclass.
        if (object_p != null)
        {
            return canAdd(object_p, 2);
        }
        else
        {
            return super.canMove(object_p, oldParent_p, context_p);
        }
    }

    @Override
    public void move(OwObject object_p, OwObject oldParent_p) throws OwException
    {
        if (object_p != null)// Null is not allowed as moving object!
        {//Check if allowance of type restriction states, that we can move that element into current folder

            // This is the same type restriction canMove reports, checked again here before the
            // repository is called.
            if (canAdd(object_p, 2))
            {
                ObjectServicePort osp = getNetwork().getObjectServicePort();
                // moveObject takes the object ID as a holder it can update, so the ID is wrapped
                // rather than passed as a plain string.
                Holder<String> objId = new Holder<String>();
                objId.value = decodeID(getCurrentObjectId(object_p));
                String target = getDecodedID();
                // Without an old parent no source folder is sent to moveObject.
                String src = oldParent_p == null ? null : decodeID(oldParent_p.getID());
                try
                {
                    osp.moveObject(getResourceID(), objId, target, src, null);
                }
                catch (CmisException e)
                {
                    LOG.error("Could not move object, srcFolder = " + src + " target = " + target + " moveObj = " + objId.value, e);
                    OwCMISExceptionCatcher transformer = new OwCMISExceptionCatcher(e);
                    OwNetworkContext ctx = getNetwork().getContext();
                    String msg = ctx.localize("ecmimpl.cmis.OwCMISFolderObject.move", "Moving operation failed.");
                    throw transformer.toOwException(msg, false);
                }
            }
            else
            {
                LOG.warn("OwCMISFolderObject.move: Moving defined type is not allowed into target folder.");
                throw new OwInvalidOperationException(getNetwork().getContext().localize("ecmimpl.cmis.OwCMISFolderObject.move.typeRestriction", "Move operation is not allowed for provided object type."));
            }
        }
        else
        {
            LOG.warn("OwCMISFodlerObject.move: Called with null for moving object");
            throw new OwInvalidOperationException(getNetwork().getContext().localize("ecmimpl.cmis.OwCMISFolderObject.move.nullObj", "No object defined for move operation"));
        }
    }

    /**
     * Helper to check if current type is subtype of parent.
     * @param typeId String
     * @param isParentId String
     * @return boolean
     * @throws OwException if wrong String for type-ids was provided
     */
    protected boolean isSubtypeOf(String typeId, String isParentId) throws OwException
    {
        // Walks up the parent chain until the type matches or a root type is reached. If type "A"
        // has parent "B" and "B" has none, isSubtypeOf("A", "B") is true and isSubtypeOf("B", "A")
        // is false.
        if (typeId.equals(isParentId))
        {
            return true;
        }
        // An unknown type ID propagates as an exception; canAdd catches the
        // OwObjectNotFoundException case and returns false.
        OwCMISObjectClass clazz = this.getObjectModel().getObjectClass(typeId);
        OwCMISObjectClass pClass = clazz.getParent();
        if (pClass == null)
        {
            return false;
        }
        return isSubtypeOf(pClass.getClassName(), isParentId);
    }

    /**
     * Helper method to return the current ID of moveObj.
     * @param object_p OwObject
     * @return String
     * @throws OwException
     */
    protected String getCurrentObjectId(OwObject object_p) throws OwException
    {
        return object_p.getID();
    }
}
