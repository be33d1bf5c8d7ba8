/*
 * Wraps one CMIS object as a version and runs the CMIS versioning operations on it. State queries
 * read versioning properties and allowable actions from the wrapped CmisObjectType snapshot, which
 * this class never reassigns. Each write operation (cancel checkout, checkin, checkout, save)
 * first calls its matching can... check and throws OwInvalidOperationException when that check
 * fails. Otherwise it calls a web service port taken from the network, loads the resulting object
 * again and reports it to the network's object broker with the series id and the earlier object
 * id. A CmisException from any service is logged and turned into a localized OwException.
 */
package com.selnebex.ow.server.ecmimpl.cmis.version;

import com.selnebex.ow.server.ecm.OwContentCollection;
import com.selnebex.ow.server.ecm.OwNetworkContext;
import com.selnebex.ow.server.ecm.OwPermissionCollection;
import com.selnebex.ow.server.ecm.OwPropertyCollection;
import com.selnebex.ow.server.ecm.OwStandardPropertyCollection;
import com.selnebex.ow.server.ecm.OwVersion;
import com.selnebex.ow.server.ecmimpl.cmis.OwCMISContentConveter;
import com.selnebex.ow.server.ecmimpl.cmis.OwCMISCredentials;
import com.selnebex.ow.server.ecmimpl.cmis.OwCMISExceptionCatcher;
import com.selnebex.ow.server.ecmimpl.cmis.OwCMISNetwork;
import com.selnebex.ow.server.ecmimpl.cmis.OwCMISResource;
import com.selnebex.ow.server.ecmimpl.cmis.OwCMISUserInfo;
import com.selnebex.ow.server.ecmimpl.cmis.broker.OwCMISObjectBroker;
import com.selnebex.ow.server.ecmimpl.cmis.content.OwCMISStandardContentConverter;
import com.selnebex.ow.server.ecmimpl.cmis.log.OwLog;
import com.selnebex.ow.server.ecmimpl.cmis.object.OwCMISObjectExtension;
import com.selnebex.ow.server.ecmimpl.cmis.objectclasses.OwCMISObject;
import com.selnebex.ow.server.ecmimpl.cmis.property.OwCMISPropertyNames;
import com.selnebex.ow.server.ecmimpl.cmis.property.OwCMISStandardPropertyCollectionConverter;
import com.selnebex.ow.server.ecmimpl.cmis.property.OwCMISStaticProperty;
import com.selnebex.ow.server.ecmimpl.cmis.util.OwCMISPropertiesFilter;
import com.selnebex.ow.server.ecmimpl.cmis.wshandler.OwCMISContentHandler;
import com.selnebex.ow.server.exceptions.OwException;
import com.selnebex.ow.server.exceptions.OwInvalidOperationException;

import java.util.List;
import java.util.Set;

import javax.xml.ws.BindingProvider;
import javax.xml.ws.Holder;

import org.apache.log4j.Logger;
import org.oasis_open.docs.ns.cmis.core._200908.CmisAllowableActionsType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisObjectType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertiesType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyString;
import org.oasis_open.docs.ns.cmis.core._200908.EnumIncludeRelationships;
import org.oasis_open.docs.ns.cmis.core._200908.ObjectFactory;
import org.oasis_open.docs.ns.cmis.messaging._200908.CmisContentStreamType;
import org.oasis_open.docs.ns.cmis.ws._200908.CmisException;
import org.oasis_open.docs.ns.cmis.ws._200908.ObjectServicePort;
import org.oasis_open.docs.ns.cmis.ws._200908.VersioningServicePort;

/**
 *<p>
 * Simple implementation for a version object.
 *</p>
 */
public class OwCMISStandardVersion implements OwVersion
{
    /**
     *logger instance for this class
     */
    private static final Logger LOG = OwLog.getLogger(OwCMISStandardVersion.class);

    /**
     * Snapshot of the version, holding its properties and allowable actions. Every state query and
     * can... check reads it, so results reflect the moment it was loaded and not later server
     * changes.
     */
    private CmisObjectType cmisObject;
    /**
     * Repository id passed as the first argument to every CMIS service call made here.
     */
    private String repositoryId;
    /**
     * Supplies the service ports, context for locale and messages, credentials, resources and the
     * object broker used by the operations.
     */
    private OwCMISNetwork network;

    /**
     * Constructor of a Standard Version.
     * @param cmisObject_p CmisObject object which represents a version
     * @param network_p OwCMISNetwork client network instance
     * @param repositoryId_p String Id of repository of current object
     */
    public OwCMISStandardVersion(CmisObjectType cmisObject_p, OwCMISNetwork network_p, String repositoryId_p)
    {
        // None of the references is checked; later methods dereference cmisObject and network
        // directly, so both must be non-null.
        this.cmisObject = cmisObject_p;
        this.repositoryId = repositoryId_p;
        this.network = network_p;
    }

    /**
     * True only when three conditions hold in order: the series is checked out, the current user
     * is the one who checked it out, and the allowable actions permit cancelling.
     */
    public boolean canCancelcheckout(int context_p) throws OwException
    {
        if (isCheckedOut(context_p))
        {
            if (isMyCheckedOut(context_p))
            {
                CmisAllowableActionsType allowableActions = cmisObject.getAllowableActions();
                Boolean canCancelCheckOut = allowableActions.isCanCancelCheckOut();
                return canCancelCheckOut.booleanValue();
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * Can the current user check the CMS object in?<br>
     * 
     * @param contextStatus_p {@link com.selnebex.ow.server.ecm.OwStatusContextDefinitions}
     * @return boolean true if it is allowed to check the object in? true= enabled | false= disabled
     */
    public boolean canCheckin(int contextStatus_p) throws OwException
    {
        // Same three-step test as canCancelcheckout, ending with the canCheckIn allowable action.
        if (isCheckedOut(contextStatus_p))
        {
            if (isMyCheckedOut(contextStatus_p))
            {
                CmisAllowableActionsType allowableActions = cmisObject.getAllowableActions();
                Boolean canCheckin = allowableActions.isCanCheckIn();
                return canCheckin.booleanValue();
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * Is this object allowed to be checked out?
     * 
     * @param contextStatus_p {@link com.selnebex.ow.server.ecm.OwStatusContextDefinitions}
     * @return boolean can the object be checked out?<br>
     *         true = enabled if the version series is not checked out and the allowable actions permit a checkout<br>
     *         false = disabled
     */
    public boolean canCheckout(int contextStatus_p) throws OwException
    {
        // Only the series checkout state and the canCheckOut action matter; the current user is
        // not compared here.
        if (!isCheckedOut(contextStatus_p))
        {
            CmisAllowableActionsType allowableActions = cmisObject.getAllowableActions();
            Boolean canCheckout = allowableActions.isCanCheckOut();
            return canCheckout.booleanValue();
        }
        else
        {
            return false;
        }
    }

    /**
     * Promotion and demotion are never offered; demote and promote are empty to match.
     */
    public boolean canDemote(int context_p) throws Exception
    {
        return false;
    }

    public boolean canPromote(int context_p) throws Exception
    {
        return false;
    }

    public boolean canSave(int contextStatus_p) throws OwException
    {
        // Requires both the setContentStream action and a checked-out series; unlike checkin it
        // does not test who holds the checkout.
        return cmisObject.getAllowableActions().isCanSetContentStream() && isCheckedOut(contextStatus_p);
    }

    /**
     * Returns the object ID of the wrapped CmisObjectType,
     * which is used as the ID of this version.
     * @return String representing a version id
     * @throws OwInvalidOperationException If property is not available
     */
    private String getVersionId() throws OwInvalidOperationException
    {
        return OwCMISPropertyNames.OBJECT_ID.getIdValue(cmisObject);
    }

    /**
     * The series id is shared by all versions of the document, while getVersionId returns the id
     * of this one object.
     */
    private String getVersionSeriesId() throws OwInvalidOperationException
    {
        return OwCMISPropertyNames.VERSION_SERIES_ID.getIdValue(cmisObject);
    }

    public void cancelcheckout() throws OwException
    {
        // The guard runs before any service call, so a disallowed cancel never reaches the server;
        // each operation guard in this class passes the context value 2.
        if (canCancelcheckout(2))
        {
            VersioningServicePort versioningService = network.getVersionServicePort();
            try
            {
                String versionId = getVersionId();
                // The checkout is cancelled through the object id of the wrapped version.
                versioningService.cancelCheckOut(this.repositoryId, versionId, null);

                String versionSeriesId = getVersionSeriesId();
                OwCMISPropertiesFilter filter = new OwCMISPropertiesFilter();
                filter.add(OwCMISPropertyNames.OBJECT_ID.getId());
                filter.add(OwCMISPropertyNames.OBJECT_TYPE_ID.getId());
                boolean includeAllowableAmmendments = true;

                // The list is read with allowable actions included and taken as newest first, so
                // index 0 is the version the series falls back to after the cancel; an empty list
                // would throw IndexOutOfBoundsException at the next line.
                List<CmisObjectType> allVersions = versioningService.getAllVersions(this.repositoryId, versionSeriesId, OwCMISStandardVersionModel.STANDARD_VERSION_FILTER, includeAllowableAmmendments, null);

                CmisObjectType currentVersion = allVersions.get(0);
                OwCMISObjectBroker broker = network.getObjectBroker();
                // The broker receives the series id, the version now current and the id of the
                // cancelled object, so it can replace the latter.
                broker.versionCanceledChenckedOut(repositoryId, versionSeriesId, currentVersion, versionId);
            }
            catch (CmisException e)
            {
                OwNetworkContext context = network.getContext();
                // The catcher formats the CMIS fault with the context locale; the log gets its
                // message and the caller gets a localized OwException.
                OwCMISExceptionCatcher catcher = new OwCMISExceptionCatcher(e, context.getLocale());
                LOG.error("OwCMISStandardVersion.cancelcheckout(): Could not cancel the checkout state of the document! A CMIS error occurred : " + catcher.getLogMessage());
                throw catcher.toOwException(context.localize("ecmimpl.cmis.OwCMISStandardVersion.cancelcheckout.cmis.error", "Could not cancel the checkout state of the document!"), true);
            }
        }
        else
        {
            // The disabled path logs and throws without touching the server.
            LOG.error("OwCMISStandardVersion.cancelcheckout(): The cancel-checkout operation is disabled for this object !");
            OwNetworkContext context = network.getContext();
            throw new OwInvalidOperationException(context.localize("ecmimpl.cmis.OwCMISStandardVersion.cancelcheckout.disabled.error", "The cancel-checkout operation is disabled for this object !"));
        }
    }

    public void checkin(boolean fPromote_p, Object mode_p, String strObjectClassName_p, OwPropertyCollection properties_p, OwPermissionCollection permissions_p, OwContentCollection content_p, boolean fOverwriteContent_p, String strMimeType_p, String strMimeParameter_p) throws OwException
    {
        if (canCheckin(2))
        {
            VersioningServicePort versioningService = network.getVersionServicePort();
            try
            {
                // checkIn treats the object id as in/out, so the holder may carry a different id
                // after the call; getNewObject reads that returned id.
                Holder<String> versionId = new Holder<String>(getVersionId());

                CmisPropertiesType cmisProperties;
                // Properties are converted only when some were given; otherwise an empty
                // CmisPropertiesType is sent.
                if (properties_p != null && properties_p.size() > 0)
                {
                    // The wrapper object supplies the class name for extension filtering and the
                    // resource id for conversion.
                    OwCMISObject object = createObject();
                    OwCMISResource resource = this.network.getResource(this.repositoryId);
                    OwCMISObjectExtension objectExtension = resource.getExtension("cmis.object.filter.property.extensions", OwCMISObjectExtension.class, null);
                    // The filter extension returns the subset of the given properties that it
                    // treats as extension properties, or null when there are none.
                    OwPropertyCollection propertyExtensions = objectExtension.filterPropertyExtensions(resource, object.getClassName(), properties_p);
                    // Working on a copy keeps the caller's collection unchanged when extension
                    // keys are removed below.
                    OwStandardPropertyCollection properties = new OwStandardPropertyCollection();
                    properties.putAll(properties_p);
                    if (propertyExtensions != null)
                    {
                        Set extensionKeys = propertyExtensions.keySet();
                        // Example: given properties A and B where the filter returns B, the
                        // converter sees only A, and B is added back in CMIS form by
                        // addPropertyExtensions.
                        for (Object extensionKey : extensionKeys)
                        {
                            properties.remove(extensionKey);
                        }
                    }
                    cmisProperties = new OwCMISStandardPropertyCollectionConverter().createCmisProperties(properties, object, object.getResourceID(), this.network);
                    // A second extension, looked up with the converted properties, merges the
                    // extension properties into the CMIS property list.
                    objectExtension = resource.getExtension("cmis.object.add.property.extensions", OwCMISObjectExtension.class, cmisProperties);
                    cmisProperties = objectExtension.addPropertyExtensions(cmisProperties, propertyExtensions, object, resource.getID(), this.network);
                }
                else
                {
                    // An empty property list still lets processChangeToken attach a change token
                    // before the call.
                    ObjectFactory cmisObjectFactory = new ObjectFactory();
                    cmisProperties = cmisObjectFactory.createCmisPropertiesType();
                }

                // The content collection becomes a CMIS content stream, and the handler attaches
                // it to the binding's request context before the service call.
                CmisContentStreamType cmisContentStream = new OwCMISStandardContentConverter().createCmisContentStream(content_p);
                BindingProvider bindingProvider = (BindingProvider) versioningService;
                OwCMISContentHandler.setAttachmentToContext(cmisContentStream, bindingProvider);
                // Every checkin uses this fixed comment string.
                String checkInComment = "OWDCheckin_Comment";
                // Must run after the properties are built, since it adds or removes the change
                // token entry in the final list.
                cmisProperties = processChangeToken(cmisProperties);
                // fPromote_p is sent as the major-version flag; policies, ACL additions, ACL
                // removals and extension are all passed as null.
                versioningService.checkIn(this.repositoryId, versionId, fPromote_p, cmisProperties, cmisContentStream, checkInComment, null, null, null, null);
                CmisObjectType currentObject = getNewObject(versionId.value);

                OwCMISObjectBroker broker = network.getObjectBroker();
                // getVersionId still reads the unchanged snapshot, so the broker gets the id the
                // object had before checkin alongside the newly loaded object.
                broker.versionCheckedIn(repositoryId, getVersionSeriesId(), currentObject, getVersionId());
            }
            catch (CmisException e)
            {
                OwNetworkContext context = network.getContext();
                OwCMISExceptionCatcher catcher = new OwCMISExceptionCatcher(e, context.getLocale());
                LOG.error("OwCMISStandardVersion.checkin(): Could not checkin the document! A CMIS error occurred : " + catcher.getLogMessage());
                throw catcher.toOwException(context.localize("ecmimpl.cmis.OwCMISStandardVersion.checkin.cmis.error", "Could not checkin the document!"), true);
            }
        }
        else
        {
            LOG.error("OwCMISStandardVersion.checkin(): The checkin operation is disabled for this version!");
            OwNetworkContext context = network.getContext();
            throw new OwInvalidOperationException(context.localize("ecmimpl.cmis.OwCMISStandardVersion.checkin.disabled.error", "The checkin operation is disabled for this object !"));
        }
    }

    public void checkout(Object mode_p) throws OwException
    {
        if (canCheckout(2))
        {
            VersioningServicePort versioningService = network.getVersionServicePort();
            try
            {
                String versionSeriesId = getVersionSeriesId();
                // The holder starts with the series id and, after checkOut, holds the id the
                // service returned, which getNewObject then loads.
                Holder<String> vSeriesId = new Holder<String>(versionSeriesId);
                // Receives the server's report on whether content was copied; the value is not
                // read afterwards.
                Holder<Boolean> contentCopied = new Holder<Boolean>(Boolean.FALSE);
                versioningService.checkOut(this.repositoryId, vSeriesId, null, contentCopied);

                CmisObjectType newObject = getNewObject(vSeriesId.value);
                OwCMISObjectBroker broker = network.getObjectBroker();
                // versionSeriesId was captured before the call, and getVersionId still returns the
                // pre-checkout id from the snapshot.
                broker.versionCheckedOut(repositoryId, versionSeriesId, newObject, getVersionId());
            }
            catch (CmisException e)
            {
                OwNetworkContext context = network.getContext();
                OwCMISExceptionCatcher catcher = new OwCMISExceptionCatcher(e, context.getLocale());
                LOG.error("OwCMISStandardVersion.checkout(): Could not checkout the document! A CMIS error occurred : " + catcher.getLogMessage());
                throw catcher.toOwException(context.localize("ecmimpl.cmis.OwCMISStandardVersion.checkout.cmis.error", "Could not checkout the document!"), true);
            }

        }
        else
        {
            LOG.error("OwCMISStandardVersion.checkout():The checkout operation is disabled this object!");
            OwNetworkContext context = network.getContext();
            throw new OwInvalidOperationException(context.localize("ecmimpl.cmis.OwCMISStandardVersion.checkout.disabled.error", "The checkout operation is disabled for this object !"));
        }
    }

    public void demote() throws Exception
    {
    }

    /**
     * Versions are equal only when both are OwCMISStandardVersion and their object ids match; any
     * other OwVersion implementation gives false.
     */
    public boolean equals(OwVersion version_p) throws Exception
    {
        if (version_p instanceof OwCMISStandardVersion)
        {
            OwCMISStandardVersion stdVersion = (OwCMISStandardVersion) version_p;
            return this.getVersionId().equals(stdVersion.getVersionId());
        }

        return false;
    }

    public String getCheckedOutUserID(int context_p) throws Exception
    {
        // Returns the checked-out-by property as is, or null when the object carries no value for
        // it.
        String versionCheckedOutBy = OwCMISPropertyNames.VERSION_SERIES_CHECKED_OUT_BY.getStringValue(cmisObject);
        if (versionCheckedOutBy != null)
        {
            return versionCheckedOutBy;
        }
        else
        {
            return null;
        }
    }

    public String getVersionInfo() throws OwException
    {
        return OwCMISPropertyNames.VERSION_LABEL.getStringValue(cmisObject);
    }

    /**
     * No numeric version parts are produced; callers get null and must use getVersionInfo for the
     * label.
     */
    public int[] getVersionNumber() throws Exception
    {
        return null;
    }

    public boolean isCheckedOut(int contextStatus_p) throws OwException
    {
        // Reads the series checkout flag from the snapshot; the context argument is not used.
        return OwCMISPropertyNames.IS_VERSION_SERIES_CHECKED_OUT.getBooleanValue(cmisObject);
    }

    public boolean isLatest(int contextStatus_p) throws OwException
    {
        Boolean latestVersion = OwCMISPropertyNames.IS_LATEST_VERSION.getBooleanValue(cmisObject);
        return latestVersion.booleanValue();
    }

    public boolean isMajor(int contextStatus_p) throws OwException
    {
        Boolean majorVersion = OwCMISPropertyNames.IS_MAJOR_VERSION.getBooleanValue(cmisObject);
        return majorVersion.booleanValue();
    }

    /**
     * Returns the userName of current user credentials.
     * @return String or null if credentials does not provide this info
     * @throws OwException
     */
    private String getCurrentUserName() throws OwException
    {
        // Exceptions from the credentials call are handled below: OwException passes through
        // unchanged, and any other exception is logged and wrapped in OwInvalidOperationException.
        OwCMISCredentials credentials = network.getCredentials();
        try
        {
            OwCMISUserInfo userInfo = credentials.getUserInfo();
            return userInfo.getUserName();
        }
        catch (OwException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            String msg = "Could not retrieve the currenc user info!";
            LOG.error("OwCMISStandardVersion.getCurrentUserInfo():" + msg, e);
            throw new OwInvalidOperationException(msg, e);
        }
    }

    /**
     * Compares the checked-out-by value with the current user name by exact String.equals;
     * example: User1 against user1 gives false, and a null on either side also gives false.
     */
    public boolean isMyCheckedOut(int contextStatus_p) throws OwException
    {
        if (isCheckedOut(2))
        {
            Object owner = OwCMISPropertyNames.VERSION_SERIES_CHECKED_OUT_BY.getStringValue(cmisObject);
            String userName = getCurrentUserName();
            return userName != null && owner != null && userName.equals(owner.toString());

        }
        else
        {
            return false;
        }
    }

    public boolean isReleased(int contextStatus_p) throws OwException
    {
        // A version counts as released exactly when it is a major version.
        return isMajor(contextStatus_p);
    }

    public void promote() throws Exception
    {
    }

    public void save(OwContentCollection contentCol_p, String strMimeType_p, String strMimeParameter_p) throws OwException
    {
        if (canSave(2))
        {
            ObjectServicePort objectService = network.getObjectServicePort();
            // Kept separately because the holder below may be rewritten by the service, and the
            // broker needs the id from before the save.
            String oldVersionId = getVersionId();
            Holder<String> objectIdHolder = new Holder<String>(oldVersionId);
            CmisPropertyString prop = getChangeToken();
            // The change token goes in an in/out holder so the server can compare it with the
            // object's current token and return the updated one.
            Holder<String> changeTokenHolder = new Holder<String>(OwCMISStaticProperty.getStringValue(prop));
            OwCMISContentConveter converter = new OwCMISStandardContentConverter();
            CmisContentStreamType contentStream = converter.createCmisContentStream(contentCol_p);
            try
            {
                BindingProvider bindingProvider = (BindingProvider) objectService;
                OwCMISContentHandler.setAttachmentToContext(contentStream, bindingProvider);
                // The overwrite flag is always true, so existing content is replaced; the returned
                // object id in the holder is then loaded.
                objectService.setContentStream(this.repositoryId, objectIdHolder, true, changeTokenHolder, contentStream, null);
                CmisObjectType currentObject = getNewObject(objectIdHolder.value);
                OwCMISObjectBroker broker = network.getObjectBroker();
                // The broker gets the series id and the new object together with the id it had
                // before the save.
                broker.versionSaved(repositoryId, getVersionSeriesId(), currentObject, oldVersionId);
            }
            catch (CmisException e)
            {
                OwNetworkContext context = network.getContext();
                OwCMISExceptionCatcher catcher = new OwCMISExceptionCatcher(e, context.getLocale());
                LOG.error("OwCMISStandardVersion.save(): Could not save the document! A CMIS error occurred : " + catcher.getLogMessage());
                throw catcher.toOwException(context.localize("ecmimpl.cmis.OwCMISStandardVersion.save.cmis.error", "Could not save the document!"), true);
            }

        }
        else
        {
            LOG.error("OwCMISStandardVersion.save():Saving content for this version is disabled!");
            OwNetworkContext context = network.getContext();
            throw new OwInvalidOperationException(context.localize("ecmimpl.cmis.OwCMISStandardVersion.save.disabled.error", "Saving content for this version is disabled!"));
        }

    }

    /**
     * Loads an object by id with the standard version filter and allowable actions included, so
     * the result can answer later can... checks; relationships, renditions, policy ids and ACLs
     * are left out.
     */
    private CmisObjectType getNewObject(String newId_p) throws OwException
    {
        ObjectServicePort objectService = network.getObjectServicePort();
        try
        {
            return objectService.getObject(this.repositoryId, newId_p, OwCMISStandardVersionModel.STANDARD_VERSION_FILTER, Boolean.TRUE, EnumIncludeRelationships.NONE, null, Boolean.FALSE, Boolean.FALSE, null);
        }
        catch (CmisException e)
        {
            OwNetworkContext context = network.getContext();
            OwCMISExceptionCatcher catcher = new OwCMISExceptionCatcher(e, context.getLocale());
            LOG.error("OwCMISStandardVersion.getNewObject(): Could not retrieve the new object! A CMIS error occurred : " + catcher.getLogMessage());
            throw catcher.toOwException(context.localize("ecmimpl.cmis.OwCMISStandardVersion.getNewObject.cmis.error", "Could not retrieve the new object!"), true);
        }
    }

    /**
     * Create a CMIS object of current Version.
     * @return OwCMISObject
     * @throws OwException
     */
    public OwCMISObject createObject() throws OwException
    {
        // The wrapper is built from the same snapshot and the resource of this repository; checkin
        // uses it for class name and resource id.
        OwCMISResource resource = this.network.getResource(this.repositoryId);
        return this.network.createCMISObject(this.cmisObject, resource);
    }

    protected CmisPropertyString getChangeToken() throws OwException
    {
        // The token is first looked up in the snapshot's property list; only when it is missing is
        // a single-property request sent to the server.
        CmisPropertyString val = (CmisPropertyString) OwCMISPropertyNames.CHANGE_TOKEN.fromPropertyList(this.cmisObject.getProperties().getProperty());
        try
        {
            if (val == null)
            {
                ObjectServicePort objectService = network.getObjectServicePort();
                CmisPropertiesType type = objectService.getProperties(this.repositoryId, getVersionId(), OwCMISPropertyNames.CHANGE_TOKEN.getId(), null);
                val = (CmisPropertyString) OwCMISPropertyNames.CHANGE_TOKEN.fromPropertyList(type.getProperty());
            }
            return val;
        }
        catch (CmisException e)
        {
            OwNetworkContext context = network.getContext();
            OwCMISExceptionCatcher catcher = new OwCMISExceptionCatcher(e, context.getLocale());
            LOG.error("Failed to retrieve changeToken! A CMIS error occurred : " + catcher.getLogMessage());
            throw catcher.toOwException(context.localize("ecmimpl.cmis.OwCMISStandardVersion.getChangeToken.error", "ChangeToken retrieval could not be processed successfully!"), true);
        }
    }

    /**
     * Three cases: no token in the list adds the fetched token when it has a value; a token with
     * an empty value list is removed; a token with a value is kept. Example: a list holding a
     * token with no values leaves the list without any token.
     */
    protected CmisPropertiesType processChangeToken(CmisPropertiesType cmisProperties) throws OwException
    {
        CmisPropertyString changeToken = (CmisPropertyString) OwCMISPropertyNames.CHANGE_TOKEN.fromPropertyList(cmisProperties.getProperty());
        if (changeToken == null)
        {
            changeToken = getChangeToken();
            if (changeToken != null && !changeToken.getValue().isEmpty())
            {
                cmisProperties.getProperty().add(changeToken);
            }
        }
        else if (changeToken.getValue().isEmpty())
        {
            cmisProperties.getProperty().remove(changeToken);
        }
        return cmisProperties;
    }
}
