/*
 * Applies data batches to a CMIS repository as an install action. runBare keeps the observer in a
 * field and passes this object to the batch as its visitor, so the batch calls back into the
 * execute overload that matches each job. Add jobs create documents or folders under one parent
 * path, and set-properties jobs update existing objects found by path. Each job opens a fresh CMIS
 * connection from the locator and finds its repository by name, and failures surface as
 * OwOAInstallError.
 */
package com.selnebex.ooa.ace;

import com.selnebex.ooa.OwActionObserver;
import com.selnebex.ooa.OwInstallActionBase;
import com.selnebex.ooa.OwOAException;
import com.selnebex.ooa.OwOAInstallError;
import com.selnebex.ooa.OwOALogger;
import com.selnebex.ooa.OwOAText;
import com.selnebex.ooa.OwOpenAirAlfrescoLocator;
import com.selnebex.ooa.cmis.OwCMISConnection;
import com.selnebex.ooa.cmis.OwCMISContentElementDataSource;
import com.selnebex.ooa.cmis.OwCMISPropertyNames;
import com.selnebex.ooa.data.OwDataContext;
import com.selnebex.ooa.databatch.OwAddJob;
import com.selnebex.ooa.databatch.OwContentData;
import com.selnebex.ooa.databatch.OwDataBatch;
import com.selnebex.ooa.databatch.OwDataJob;
import com.selnebex.ooa.databatch.OwDataVisitor;
import com.selnebex.ooa.databatch.OwObjectData;
import com.selnebex.ooa.databatch.OwPropertyData;
import com.selnebex.ooa.databatch.OwSetPropertiesJob;
import com.selnebex.ooa.databatch.OwValuesData;
import com.selnebex.ooa.descriptor.OwActionDescriptor;
import com.selnebex.ooa.descriptor.OwDataBatchDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

import javax.activation.DataHandler;
import javax.xml.ws.Holder;

import org.oasis_open.docs.ns.cmis.core._200908.CmisObjectType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertiesType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisProperty;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyId;
import org.oasis_open.docs.ns.cmis.core._200908.EnumIncludeRelationships;
import org.oasis_open.docs.ns.cmis.core._200908.EnumVersioningState;
import org.oasis_open.docs.ns.cmis.core._200908.ObjectFactory;
import org.oasis_open.docs.ns.cmis.messaging._200908.CmisContentStreamType;
import org.oasis_open.docs.ns.cmis.messaging._200908.CmisRepositoryEntryType;
import org.oasis_open.docs.ns.cmis.ws._200908.CmisException;
import org.oasis_open.docs.ns.cmis.ws._200908.ObjectServicePort;
import org.oasis_open.docs.ns.cmis.ws._200908.RepositoryServicePort;

public class OwDataBatch3xAction extends OwInstallActionBase implements OwDataVisitor
{

    private OwDataBatchDescriptor dataBatchDescriptor;
    /**
     * Observer of the run in progress. runBare sets it before the batch calls back into the
     * execute methods, which log through it, so it is null until a run starts.
     */
    private OwActionObserver visitingObserver;

    public OwDataBatch3xAction(OwDataBatchDescriptor dataBatchDescriptor_p, OwOpenAirAlfrescoLocator locator_p)
    {
        super(locator_p);
        this.dataBatchDescriptor = dataBatchDescriptor_p;
    }

    /**
     * Synchronized so that overlapping runs on one instance cannot replace visitingObserver while
     * a batch is still calling back.
     */
    @Override
    protected synchronized void runBare(OwActionObserver observer_p, OwDataContext context_p) throws OwOAException
    {
        visitingObserver = observer_p;
        OwDataBatch batch = dataBatchDescriptor.getBatch();
        batch.execute(this, context_p);
    }

    public OwActionDescriptor getDescriptor()
    {
        return dataBatchDescriptor;
    }

    /**
     * Does nothing, so objects added or updated before a failure remain in the repository.
     */
    public void undo(OwActionObserver observer_p, Throwable t_p) throws OwOAException
    {
    }

    /**
     * Fallback for job types without a dedicated overload; it always fails, naming the job or
     * <null>.
     */
    public void execute(OwDataJob job_p, OwDataContext context_p) throws OwOAInstallError
    {
        throw new OwOAInstallError(OwOAText.text(OwOAText.unknownDataJob, job_p == null ? "<null>" : job_p.toString()));
    }

    /**
     * Returns the first listed repository whose name equals name_p exactly. If none matches, an
     * install error names the missing repository, and a CmisException from the listing is wrapped
     * the same way.
     */
    protected CmisRepositoryEntryType findRepository(OwCMISConnection connection_p, String name_p) throws OwOAException
    {
        try
        {
            RepositoryServicePort repository = connection_p.getRepositoryServicePort();
            List<CmisRepositoryEntryType> repositories = repository.getRepositories(null);
            for (CmisRepositoryEntryType repositoryEntry : repositories)
            {
                if (name_p.equals(repositoryEntry.getRepositoryName()))
                {
                    return repositoryEntry;
                }
            }
            throw new OwOAInstallError("No such repository : " + name_p);
        }
        catch (CmisException e)
        {
            throw new OwOAInstallError(e);
        }
    }

    /**
     * Wraps the raw stream in a content data source, and reads the file name and MIME type back
     * from that source so the metadata and the DataHandler agree. The stream is passed on as is
     * and is not read here.
     */
    private CmisContentStreamType createCMISStream(InputStream stream_p, String name_p, String mimeType_p)
    {
        OwCMISContentElementDataSource ds = new OwCMISContentElementDataSource(stream_p, name_p, mimeType_p);

        CmisContentStreamType stream = new CmisContentStreamType();

        stream.setFilename(ds.getName());
        stream.setMimeType(ds.getContentType());
        stream.setStream(new DataHandler(ds));
        return stream;

    }

    /**
     * Appends the object-type id property, holding the single value typeId_p, which a CMIS create
     * call uses to know which type to instantiate.
     */
    private void addObjectTypeId(List<CmisProperty> cmisProperties_p, String typeId_p)
    {
        ObjectFactory cmisFactory = new ObjectFactory();
        CmisPropertyId objectTypeIdProperty = cmisFactory.createCmisPropertyId();
        objectTypeIdProperty.setPropertyDefinitionId(OwCMISPropertyNames.OBJECT_TYPE_ID.getId());
        objectTypeIdProperty.getValue().add(typeId_p);
        cmisProperties_p.add(objectTypeIdProperty);
    }

    /**
     * Updates properties of existing objects. Each object is resolved by path, its properties are
     * converted to CMIS properties, and one updateProperties call is sent per object. Objects are
     * processed in order, and a failure stops the rest while leaving earlier updates in place.
     */
    public void execute(OwSetPropertiesJob setPropertiesJob_p, OwDataContext context_p) throws OwOAException
    {
        try
        {
            List<OwObjectData> objects = setPropertiesJob_p.getObjects();
            OwCMISConnection connection = locator.newCMISConnection();
            CmisRepositoryEntryType repository = findRepository(connection, setPropertiesJob_p.getRepository());

            ObjectServicePort objectServicePort = connection.getObjectServicePort();

            visitingObserver.log(OwOALogger.INFO, "Set data batch for " + connection + " -> " + setPropertiesJob_p.getRepository(), null);

            for (OwObjectData objectData : objects)
            {

                String path = objectData.getPath(context_p);
                visitingObserver.log(OwOALogger.INFO, "\tset props for " + path, null);
                // The filter asks only for the object id property; allowable actions are
                // requested, while relationships, policies and ACLs are not.
                CmisObjectType cmisDestinationObject = objectServicePort.getObjectByPath(repository.getRepositoryId(), path, OwCMISPropertyNames.OBJECT_ID.getId(), Boolean.TRUE, EnumIncludeRelationships.NONE, null, Boolean.FALSE, Boolean.FALSE, null);

                ObjectFactory cmisObjectFactory = new ObjectFactory();

                CmisPropertiesType cmisPropertiesType = cmisObjectFactory.createCmisPropertiesType();
                List<CmisProperty> cmisProperties = cmisPropertiesType.getProperty();

                List<OwPropertyData> properties = objectData.getProperties();
                for (OwPropertyData propertyData : properties)
                {
                    OwValuesData values = propertyData.getValues();
                    // A property without values is rejected before anything is sent for this
                    // object.
                    if (values == null)
                    {
                        throw new OwOAInstallError("Invalid <null> property value " + propertyData.getName());
                    }
                    visitingObserver.log(OwOALogger.INFO, "\t\tProperty " + propertyData.toString(context_p), null);
                    CmisProperty cmisProperty = propertyData.createCMISProperty(connection, repository, context_p);
                    cmisProperties.add(cmisProperty);
                }

                // The id is taken from the fetched object; the Holder carries it into
                // updateProperties, and any changed id the service writes back is not used
                // further.
                String destinationObjectId = OwCMISPropertyNames.OBJECT_ID.getIdValue(cmisDestinationObject);

                Holder<String> idHodler = new Holder<String>(destinationObjectId);

                objectServicePort.updateProperties(repository.getRepositoryId(), idHodler, null, cmisPropertiesType, null);

            }

        }
        catch (Exception e)
        {
            // Every failure in the loop is wrapped in a new OwOAInstallError, including the
            // install errors thrown above.
            throw new OwOAInstallError(e);
        }

    }

    /**
     * Creates the job's objects under one parent folder. The parent path is resolved once, before
     * the loop, so every object lands under the same parentId. Each object then gets an optional
     * content stream, the object-type id plus its declared properties, and a createDocument or
     * createFolder call. Only CmisException and FileNotFoundException are wrapped here.
     */
    public void execute(OwAddJob addJob_p, OwDataContext context_p) throws OwOAException
    {
        try
        {
            List<OwObjectData> objects = addJob_p.getObjects();
            OwCMISConnection connection = locator.newCMISConnection();
            CmisRepositoryEntryType repository = findRepository(connection, addJob_p.getRepository());

            ObjectServicePort objectServicePort = connection.getObjectServicePort();
            String path = addJob_p.getPath(context_p);
            CmisObjectType parent = objectServicePort.getObjectByPath(repository.getRepositoryId(), path, OwCMISPropertyNames.OBJECT_ID.getId(), Boolean.TRUE, EnumIncludeRelationships.NONE, null, Boolean.FALSE, Boolean.FALSE, null);
            String parentId = OwCMISPropertyNames.OBJECT_ID.getIdValue(parent);

            visitingObserver.log(OwOALogger.INFO, "Add data batch for " + connection + " -> " + addJob_p.getRepository() + "#" + path + " = " + parentId, null);

            for (OwObjectData objectData : objects)
            {

                visitingObserver.log(OwOALogger.INFO, "\tadding " + objectData.getType(), null);

                OwContentData content = objectData.getContent();
                CmisContentStreamType cmisStream = null;
                // Content is optional; without it cmisStream stays null, so createDocument gets no
                // content stream.
                if (content != null)
                {
                    String file = content.getFile(context_p);
                    String mime = content.getMIME(context_p);
                    visitingObserver.log(OwOALogger.INFO, "\t\tContent " + file + " - " + mime, null);
                    // The name is resolved through the batch descriptor, and only the last name
                    // segment of the resolved file is sent as the CMIS file name.
                    File contentFile = dataBatchDescriptor.getDescriptorRelativeFile(file);
                    cmisStream = createCMISStream(new FileInputStream(contentFile), contentFile.getName(), mime);
                }
                else
                {
                    visitingObserver.log(OwOALogger.INFO, "\t\tContent <null>", null);
                }

                ObjectFactory cmisObjectFactory = new ObjectFactory();

                CmisPropertiesType cmisPropertiesType = cmisObjectFactory.createCmisPropertiesType();
                List<CmisProperty> cmisProperties = cmisPropertiesType.getProperty();
                // The type id, taken from objectData.getType(), goes ahead of the declared
                // properties.
                addObjectTypeId(cmisProperties, objectData.getType());

                List<OwPropertyData> properties = objectData.getProperties();
                for (OwPropertyData propertyData : properties)
                {
                    OwValuesData values = propertyData.getValues();
                    if (values == null)
                    {
                        throw new OwOAInstallError("Invalid <null> property value " + propertyData.getName());
                    }
                    visitingObserver.log(OwOALogger.INFO, "\t\tProperty " + propertyData.toString(context_p), null);
                    CmisProperty cmisProperty = propertyData.createCMISProperty(connection, repository, context_p);
                    cmisProperties.add(cmisProperty);
                }

                Holder<String> newID = new Holder<String>();
                // Set to an empty string so the log line below prints an empty id rather than null
                // if the service leaves the holder unset.
                newID.value = "";
                // isDocument decides the call. Documents are created as major versions with the
                // optional stream, and everything else becomes a folder; policies, ACEs and
                // extensions are passed as null in both cases.
                if (objectData.isDocument())
                {
                    objectServicePort.createDocument(repository.getRepositoryId(), cmisPropertiesType, parentId, cmisStream, EnumVersioningState.MAJOR, null, null, null, null, newID);
                }
                else
                {
                    objectServicePort.createFolder(repository.getRepositoryId(), cmisPropertiesType, parentId, null, null, null, null, newID);
                }

                visitingObserver.log(OwOALogger.INFO, "\tadded object with ID " + newID.value, null);
            }

        }
        catch (CmisException e)
        {
            throw new OwOAInstallError(e);
        }
        catch (FileNotFoundException e)
        {
            throw new OwOAInstallError(e);
        }

    }

    /**
     * Accepts every batch passed to this visitor.
     */
    public boolean intercept(OwDataBatch batch_p)
    {
        return true;
    }

    @Override
    public String toString()
    {
        return "[Alfresco 3xx data batch action " + "]";
    }
}
