package com.selnebex.ow.server.ecmimpl.cmis.version;

import com.selnebex.ow.server.ecm.OwNetworkContext;
import com.selnebex.ow.server.ecm.OwVersion;
import com.selnebex.ow.server.ecm.OwVersionSeries;
import com.selnebex.ow.server.ecmimpl.cmis.OwCMISCredentials;
import com.selnebex.ow.server.ecmimpl.cmis.OwCMISExceptionCatcher;
import com.selnebex.ow.server.ecmimpl.cmis.OwCMISNetwork;
import com.selnebex.ow.server.ecmimpl.cmis.OwCMISUserInfo;
import com.selnebex.ow.server.ecmimpl.cmis.log.OwLog;
import com.selnebex.ow.server.ecmimpl.cmis.object.OwCMISDocumentObject;
import com.selnebex.ow.server.ecmimpl.cmis.property.OwCMISPropertyNames;
import com.selnebex.ow.server.ecmimpl.cmis.util.OwCMISPropertiesFilter;
import com.selnebex.ow.server.exceptions.OwException;
import com.selnebex.ow.server.exceptions.OwInvalidOperationException;
import com.selnebex.ow.server.exceptions.OwServerException;
import com.selnebex.ow.server.util.OwString;

import java.util.List;

import org.apache.log4j.Logger;
import org.oasis_open.docs.ns.cmis.core._200908.CmisObjectType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertiesType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisProperty;
import org.oasis_open.docs.ns.cmis.core._200908.EnumIncludeRelationships;
import org.oasis_open.docs.ns.cmis.ws._200908.CmisException;
import org.oasis_open.docs.ns.cmis.ws._200908.ObjectServicePort;
import org.oasis_open.docs.ns.cmis.ws._200908.VersioningServicePort;

/**
 *<p>
 * Standard implementation of OwCMISVersionModel.
 * Fallback implementation if nothing happened for e.g. 
 * possibility to request additional properties for
 * Workdesk specific properties.
 *</p> 
 */
public class OwCMISStandardVersionModel implements OwCMISVersionModel
{
    private static final Logger LOG = OwLog.getLogger(OwCMISStandardVersionModel.class);

    /**
     * Computed once at class load. A failure while adding a name becomes a RuntimeException, so
     * the class fails to initialize and cannot be used at all.
     */
    public static final String STANDARD_VERSION_FILTER;
    static
    {
        try
        {
            OwCMISPropertiesFilter filter = new OwCMISPropertiesFilter();
            filter.add(OwCMISPropertyNames.OBJECT_ID.getId());
            filter.add(OwCMISPropertyNames.OBJECT_TYPE_ID.getId());
            filter.add(OwCMISPropertyNames.IS_VERSION_SERIES_CHECKED_OUT.getId());
            filter.add(OwCMISPropertyNames.VERSION_SERIES_ID.getId());
            filter.add(OwCMISPropertyNames.VERSION_SERIES_CHECKED_OUT_BY.getId());

            filter.add(OwCMISPropertyNames.VERSION_LABEL.getId());
            filter.add(OwCMISPropertyNames.IS_LATEST_VERSION.getId());
            filter.add(OwCMISPropertyNames.IS_MAJOR_VERSION.getId());
            filter.add(OwCMISPropertyNames.CONTENT_STREAM_MIME_TYPE.getId());
            filter.add(OwCMISPropertyNames.CONTENT_STREAM_ID.getId());

            filter.add(OwCMISPropertyNames.CHANGE_TOKEN.getId());
            STANDARD_VERSION_FILTER = filter.getFilterString();
        }
        catch (OwInvalidOperationException e)
        {
            throw new RuntimeException("Could not initialize the standard version property filter !", e);
        }
    }

    /**
     * Factory method to create an version series.
     * @param documentObject_p CMIS object
     * @param network_p CMIS network object
     * @return OwVersionSeries appropriate for CMIS object
     * @throws OwException 
     */
    public OwVersionSeries createVersionSeries(OwCMISDocumentObject documentObject_p, OwCMISNetwork network_p) throws OwException
    {
        return new OwCMISStandardVersionSeries(documentObject_p, network_p);
    }

    /**
     * Move retrieve version-series-checked-out property from
     * checked-in to working copy and only if the current user has checked it out.
     * <br/>
     * Default implementation will check cmis:isVersionSeriesCheckedOut property. 
     * And it will modify the input parameter by adding more properties to it,
     * if cmis:isVersionSeriesCheckedOut is true and user of checked out 
     * is same as session user.
     * <b>Warning</b> this implementation will override returned value! 
     * @param network_p
     * @param repositoryId_p String Id of current repository
     * @param cmisObject_p input parameter containing all properties as returned by CMIS server
     * @return CmisObjectType (can be same as input parameter)
     */
    public CmisObjectType retriveOWDObjectVersion(OwCMISNetwork network_p, String repositoryId_p, CmisObjectType cmisObject_p) throws OwException
    {
        // The property is missing when the object was loaded with a narrower filter. In that case
        // it is fetched again below, using STANDARD_VERSION_FILTER.
        Boolean versionCheckedOut = OwCMISPropertyNames.IS_VERSION_SERIES_CHECKED_OUT.getBooleanValue(cmisObject_p);
        if (versionCheckedOut == null)
        {
            //this should not happen since FILTER should return this property for any object
            String id = OwCMISPropertyNames.OBJECT_ID.getIdValue(cmisObject_p);
            // The object id is needed to re-fetch the properties, so without it nothing can be
            // recovered.
            if (id == null)
            {
                LOG.error("Object is incomplete loaded, even cmis:objectId is missing");
                throw new OwInvalidOperationException(network_p.getContext().localize("OwCMISStandardVersionModel.retriveOWDObjectVersion.error.noId", "Object is incomplete loaded, even cmis:objectId is missing"));
            }
            try
            {
                ObjectServicePort servicePort = network_p.getObjectServicePort();
                CmisPropertiesType lst = servicePort.getProperties(repositoryId_p, id, STANDARD_VERSION_FILTER, null);
                List<CmisProperty> properties = lst.getProperty();
                // The fetched properties are appended to the object's own property list, so the
                // re-check below and later readers see them.
                cmisObject_p.getProperties().getProperty().addAll(properties);
            }
            catch (CmisException e)
            {
                OwCMISExceptionCatcher catcher = new OwCMISExceptionCatcher(e, network_p.getLocale());
                throw catcher.toOwException();
            }

            // Checked again because the server may still leave the property out. A null here is a
            // server-side gap, not a caller error.
            versionCheckedOut = OwCMISPropertyNames.IS_VERSION_SERIES_CHECKED_OUT.getBooleanValue(cmisObject_p);
            if (versionCheckedOut == null)
            {
                LOG.error("Object is incomplete loaded, cmis server does not return cmis:isVersionSeriesCheckedOut property!");
                throw new OwServerException(network_p.getContext().localize("OwCMISStandardVersionModel.retriveOWDObjectVersion.error.missingProp", "Object is incomplete loaded, cmis server does not return cmis:isVersionSeriesCheckedOut property!"));
            }
        }
        // Auto-unboxing is safe here, because every null path above has either thrown or been
        // replaced by a fetched value.
        if (versionCheckedOut)
        {
            String checkedOutUserId = OwCMISPropertyNames.VERSION_SERIES_CHECKED_OUT_BY.getStringValue(cmisObject_p);
            OwCMISCredentials credentials = network_p.getCredentials();
            OwCMISUserInfo userInfo;
            try
            {
                userInfo = credentials.getUserInfo();
            }
            catch (OwException e)
            {
                // OwException passes through unchanged so its own message survives. Only other
                // exception types are wrapped.
                throw e;
            }
            catch (Exception e)
            {
                LOG.error("OwCMISStandardVersionModel.retriveOWDObjectVersion():Could not retrieve Workdesk version beacause the user info could not be accessed!", e);
                throw new OwInvalidOperationException(new OwString("ecmimpl.cmis.OwCMISStandardVersionModel.retriveOWDObjectVersion.cmis.error", "Could not retrieve Workdesk version!"), e);
            }
            String userName = userInfo.getUserName();
            // The object is swapped only when the series is checked out by the session user. A
            // null checked-out-by value never matches, so the input object is returned.
            if (checkedOutUserId != null && checkedOutUserId.equals(userName))
            {
                String versioSeriesId = OwCMISPropertyNames.VERSION_SERIES_ID.getIdValue(cmisObject_p);

                VersioningServicePort versionService = network_p.getVersionServicePort();

                try
                {
                    // Replaces the input with the latest version of the series, with major=false,
                    // so a minor version also counts. The filter asks for the STANDARD_VERSION_FILTER
                    // properties. Allowable actions, relationships in both directions,
                    // policy ids and ACL are also requested, with an empty rendition filter.
                    cmisObject_p = versionService.getObjectOfLatestVersion(repositoryId_p, versioSeriesId, false, STANDARD_VERSION_FILTER, true, EnumIncludeRelationships.BOTH, "", true, true, null);
                }
                catch (CmisException e1)
                {//we catch the exception to log it and than throw it again
                    OwNetworkContext context = network_p.getContext();
                    OwCMISExceptionCatcher catcher = new OwCMISExceptionCatcher(e1, context.getLocale());
                    LOG.error("OwCMISStandardVersionModel.retriveOWDObjectVersion(): Could not retrieve Workdesk version! A CMIS error occurred : " + catcher.getLogMessage());
                    throw catcher.toOwException(context.localize("ecmimpl.cmis.OwCMISStandardVersionModel.retriveOWDObjectVersion.cmis.error", "Could not retrieve Workdesk version!"), true);
                }
            }
        }
        // This is either the unchanged input or the object fetched above.
        return cmisObject_p;
    }

    /**
     * Create an instance of OwVersion for given <code>OwCMISDocumentObject</code> object.
     * By default OwCMISStandardVersion will be created and all default
     * values and instance of objects are used.
     * <p>Class can load additional properties for the version object, by using
     * an property query.</p>
     * 
     * @param network_p OwCMISNetwork (current OwNetwork)
     * @param documentObject_p OwCMISDocumentObject for which to create OwVersion
     * @return OwVersion instance 
     * @throws OwException in case of an error
     */
    public OwVersion createVersion(OwCMISNetwork network_p, OwCMISDocumentObject documentObject_p) throws OwException
    {
        String resourceId = documentObject_p.getResourceID();
        String objectId = documentObject_p.getDecodedID();

        ObjectServicePort objectService = network_p.getObjectServicePort();

        // These are the properties the version needs. Names already present on the native object
        // are removed below, so only the missing ones are requested from the server.
        OwCMISPropertiesFilter filter = new OwCMISPropertiesFilter();
        filter.add(OwCMISPropertyNames.OBJECT_ID.getId());
        filter.add(OwCMISPropertyNames.IS_VERSION_SERIES_CHECKED_OUT.getId());
        filter.add(OwCMISPropertyNames.VERSION_SERIES_CHECKED_OUT_BY.getId());
        filter.add(OwCMISPropertyNames.VERSION_SERIES_ID.getId());
        filter.add(OwCMISPropertyNames.IS_IMMUTABLE.getId());
        filter.add(OwCMISPropertyNames.IS_MAJOR_VERSION.getId());
        filter.add(OwCMISPropertyNames.VERSION_LABEL.getId());
        filter.add(OwCMISPropertyNames.CHANGE_TOKEN.getId());

        CmisPropertiesType props = documentObject_p.getNativeObject().getProperties();
        for (CmisProperty prop : props.getProperty())
        {
            // A property counts as present if either its query name or its definition id is in the
            // filter. Both are removed, because the filter may hold the name in either form.
            if (filter.getQueryNames().contains(prop.getQueryName()) || filter.getQueryNames().contains(prop.getPropertyDefinitionId()))
            {
                filter.getQueryNames().remove(prop.getQueryName());
                filter.getQueryNames().remove(prop.getPropertyDefinitionId());
                // Stops scanning as soon as every wanted property has been found. For example, if
                // only cmis:changeToken is absent, the filter ends holding just that name.
                if (filter.getQueryNames().size() == 0)
                {
                    break;
                }
            }
        }
        try
        {

            // The extra server round trip is skipped when the native object already carries every
            // wanted property.
            if (filter.getQueryNames().size() > 0)
            {
                String strFilter = filter.getFilterString();
                LOG.debug("OwCMISStandardVersionModel.createVersion: requesting additional infos for versioning props = " + strFilter);
                props = objectService.getProperties(resourceId, objectId, strFilter, null);
                // The fetched properties are merged into the native object, so they stay available
                // to later calls on the same document.
                documentObject_p.getNativeObject().getProperties().getProperty().addAll(props.getProperty());
            }

            // Built over the native object, which now holds the merged properties.
            return new OwCMISStandardVersion(documentObject_p.getNativeObject(), network_p, resourceId);
        }
        catch (CmisException e1)
        {//we catch the exception to log it and than throw it again
            OwNetworkContext context = network_p.getContext();
            OwCMISExceptionCatcher catcher = new OwCMISExceptionCatcher(e1, context.getLocale());
            LOG.error("Could not create version! A CMIS error occurred : " + catcher.getLogMessage(), e1);
            throw catcher.toOwException(context.localize("ecmimpl.cmis.OwCMISStandardVersionModel.createVersion.cmis.error", "Could not create version!"), true);
        }
    }
}
