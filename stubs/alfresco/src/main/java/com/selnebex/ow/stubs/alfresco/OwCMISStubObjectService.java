/*
 * Keeps folders and documents in a map keyed by random UUID ids, with the root folder added at
 * construction. create checks the repository id, that the parent is a folder, that cmis:name and
 * cmis:objectTypeId are present, and that the name is unique among siblings, before storing the
 * object. getObjectByPath walks the path names from the root with findChild, a linear scan over
 * all objects. Unlike Alfresco, everything lives only in memory for the life of the process, and
 * every call except createDocument, createFolder, getObjectByPath and updateProperties throws
 * notSupported.
 */
package com.selnebex.ow.stubs.alfresco;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.jws.WebService;
import javax.xml.ws.Holder;

import org.oasis_open.docs.ns.cmis.core._200908.CmisAccessControlListType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisAllowableActionsType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisObjectType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertiesType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisProperty;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyId;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyInteger;
import org.oasis_open.docs.ns.cmis.core._200908.CmisPropertyString;
import org.oasis_open.docs.ns.cmis.core._200908.CmisRenditionType;
import org.oasis_open.docs.ns.cmis.core._200908.EnumBaseObjectTypeIds;
import org.oasis_open.docs.ns.cmis.core._200908.EnumIncludeRelationships;
import org.oasis_open.docs.ns.cmis.core._200908.EnumUnfileObject;
import org.oasis_open.docs.ns.cmis.core._200908.EnumVersioningState;
import org.oasis_open.docs.ns.cmis.messaging._200908.CmisContentStreamType;
import org.oasis_open.docs.ns.cmis.messaging._200908.CmisExtensionType;
import org.oasis_open.docs.ns.cmis.messaging._200908.CmisFaultType;
import org.oasis_open.docs.ns.cmis.messaging._200908.DeleteTreeResponse;
import org.oasis_open.docs.ns.cmis.messaging._200908.EnumServiceException;
import org.oasis_open.docs.ns.cmis.ws._200908.CmisException;
import org.oasis_open.docs.ns.cmis.ws._200908.ObjectServicePort;

/**
 *<p>
 * Stand-in for Alfresco's CMIS 1.0 object web service.
 * Keeps the repository's folders and documents in memory: a root folder, objects created under a parent
 * folder with their properties and content, found by path and updated by id.
 * The calls the installer does not make answer notSupported.
 *</p>
 */
@WebService(endpointInterface = "org.oasis_open.docs.ns.cmis.ws._200908.ObjectServicePort", serviceName = "ObjectService", portName = "ObjectServicePort", targetNamespace = "http://docs.oasis-open.org/ns/cmis/ws/200908/")
public class OwCMISStubObjectService implements ObjectServicePort
{
    /** A folder or document of the in-memory repository. */
    private static class OwStubObject
    {
        private String m_id = UUID.randomUUID().toString();
        private OwStubObject m_parent;
        private EnumBaseObjectTypeIds m_baseType;
        private Map<String, CmisProperty> m_properties = new LinkedHashMap<String, CmisProperty>();

        public OwStubObject(OwStubObject parent_p, EnumBaseObjectTypeIds baseType_p)
        {
            m_parent = parent_p;
            m_baseType = baseType_p;
            m_properties.put("cmis:objectId", idProperty("cmis:objectId", m_id));
            m_properties.put("cmis:baseTypeId", idProperty("cmis:baseTypeId", baseType_p.value()));
        }

        public String getName()
        {
            CmisProperty name = m_properties.get("cmis:name");
            return name instanceof CmisPropertyString && !((CmisPropertyString) name).getValue().isEmpty() ? ((CmisPropertyString) name).getValue().get(0) : null;
        }

        public String getPath()
        {
            if (m_parent == null)
            {
                return "/";
            }
            String parentPath = m_parent.getPath();
            return parentPath + (parentPath.endsWith("/") ? "" : "/") + getName();
        }
    }

    private String m_repositoryId;
    private OwStubObject m_root = new OwStubObject(null, EnumBaseObjectTypeIds.CMIS_FOLDER);
    private Map<String, OwStubObject> m_objects = new LinkedHashMap<String, OwStubObject>();

    public OwCMISStubObjectService(String repositoryId_p)
    {
        m_repositoryId = repositoryId_p;
        m_objects.put(m_root.m_id, m_root);
    }

    static CmisException fault(EnumServiceException type_p, String message_p)
    {
        CmisFaultType fault = new CmisFaultType();
        fault.setType(type_p);
        fault.setCode(BigInteger.ZERO);
        fault.setMessage(message_p);
        return new CmisException(message_p, fault);
    }

    private static CmisPropertyId idProperty(String id_p, String value_p)
    {
        CmisPropertyId property = new CmisPropertyId();
        property.setPropertyDefinitionId(id_p);
        property.getValue().add(value_p);
        return property;
    }

    private static CmisPropertyString stringProperty(String id_p, String value_p)
    {
        CmisPropertyString property = new CmisPropertyString();
        property.setPropertyDefinitionId(id_p);
        property.getValue().add(value_p);
        return property;
    }

    private void checkRepository(String repositoryId_p) throws CmisException
    {
        if (!m_repositoryId.equals(repositoryId_p))
        {
            throw fault(EnumServiceException.INVALID_ARGUMENT, "No such repository " + repositoryId_p);
        }
    }

    private OwStubObject find(String objectId_p) throws CmisException
    {
        OwStubObject object = m_objects.get(objectId_p);
        if (object == null)
        {
            throw fault(EnumServiceException.OBJECT_NOT_FOUND, "No object with id " + objectId_p);
        }
        return object;
    }

    private OwStubObject findChild(OwStubObject folder_p, String name_p)
    {
        for (OwStubObject object : m_objects.values())
        {
            if (object.m_parent == folder_p && name_p.equals(object.getName()))
            {
                return object;
            }
        }
        return null;
    }

    private synchronized String create(String repositoryId_p, CmisPropertiesType properties_p, String folderId_p, EnumBaseObjectTypeIds baseType_p, CmisContentStreamType content_p) throws CmisException
    {
        checkRepository(repositoryId_p);
        OwStubObject parent = find(folderId_p);
        if (parent.m_baseType != EnumBaseObjectTypeIds.CMIS_FOLDER)
        {
            throw fault(EnumServiceException.CONSTRAINT, "Not a folder: " + folderId_p);
        }
        OwStubObject object = new OwStubObject(parent, baseType_p);
        for (CmisProperty property : properties_p.getProperty())
        {
            object.m_properties.put(property.getPropertyDefinitionId(), property);
        }
        String name = object.getName();
        if (name == null || name.length() == 0 || !object.m_properties.containsKey("cmis:objectTypeId"))
        {
            throw fault(EnumServiceException.CONSTRAINT, "cmis:name and cmis:objectTypeId are required");
        }
        if (findChild(parent, name) != null)
        {
            throw fault(EnumServiceException.NAME_CONSTRAINT_VIOLATION, name + " already exists in " + parent.getPath());
        }
        if (content_p != null)
        {
            try
            {
                // The bytes are read only to record cmis:contentStreamLength, the mime type and
                // the file name, and are then dropped; Alfresco keeps the content, while here
                // getContentStream can never return it.
                byte[] content = content_p.getStream().getInputStream().readAllBytes();
                CmisPropertyInteger length = new CmisPropertyInteger();
                length.setPropertyDefinitionId("cmis:contentStreamLength");
                length.getValue().add(BigInteger.valueOf(content.length));
                object.m_properties.put("cmis:contentStreamLength", length);
                object.m_properties.put("cmis:contentStreamMimeType", stringProperty("cmis:contentStreamMimeType", content_p.getMimeType()));
                object.m_properties.put("cmis:contentStreamFileName", stringProperty("cmis:contentStreamFileName", content_p.getFilename()));
            }
            catch (IOException e)
            {
                throw fault(EnumServiceException.STORAGE, "Could not read the content: " + e);
            }
        }
        m_objects.put(object.m_id, object);
        return object.m_id;
    }

    public void createDocument(String repositoryId_p, CmisPropertiesType properties_p, String folderId_p, CmisContentStreamType contentStream_p, EnumVersioningState versioningState_p, List<String> policies_p,
            CmisAccessControlListType addACEs_p, CmisAccessControlListType removeACEs_p, Holder<CmisExtensionType> extension_p, Holder<String> objectId_p) throws CmisException
    {
        objectId_p.value = create(repositoryId_p, properties_p, folderId_p, EnumBaseObjectTypeIds.CMIS_DOCUMENT, contentStream_p);
    }

    public void createFolder(String repositoryId_p, CmisPropertiesType properties_p, String folderId_p, List<String> policies_p, CmisAccessControlListType addACEs_p, CmisAccessControlListType removeACEs_p,
            Holder<CmisExtensionType> extension_p, Holder<String> objectId_p) throws CmisException
    {
        objectId_p.value = create(repositoryId_p, properties_p, folderId_p, EnumBaseObjectTypeIds.CMIS_FOLDER, null);
    }

    /**
     * The result carries only properties: includeAllowableActions, includeACL, includePolicyIds
     * and the rendition filter are ignored, whereas Alfresco adds the requested parts.
     */
    public synchronized CmisObjectType getObjectByPath(String repositoryId_p, String path_p, String filter_p, Boolean includeAllowableActions_p, EnumIncludeRelationships includeRelationships_p,
            String renditionFilter_p, Boolean includePolicyIds_p, Boolean includeACL_p, CmisExtensionType extension_p) throws CmisException
    {
        checkRepository(repositoryId_p);
        OwStubObject object = m_root;
        for (String name : path_p.split("/"))
        {
            if (name.length() > 0)
            {
                object = findChild(object, name);
                if (object == null)
                {
                    throw fault(EnumServiceException.OBJECT_NOT_FOUND, "No object at path " + path_p);
                }
            }
        }

        Set<String> filter = null;
        if (filter_p != null && !"*".equals(filter_p.trim()))
        {
            filter = new HashSet<String>(Arrays.asList(filter_p.trim().split("\\s*,\\s*")));
        }
        CmisPropertiesType properties = new CmisPropertiesType();
        for (CmisProperty property : object.m_properties.values())
        {
            if (filter == null || filter.contains(property.getPropertyDefinitionId()))
            {
                properties.getProperty().add(property);
            }
        }
        if (object.m_baseType == EnumBaseObjectTypeIds.CMIS_FOLDER && (filter == null || filter.contains("cmis:path")))
        {
            properties.getProperty().add(stringProperty("cmis:path", object.getPath()));
        }
        CmisObjectType cmisObject = new CmisObjectType();
        cmisObject.setProperties(properties);
        return cmisObject;
    }

    /**
     * Properties are overwritten as given, with no change-token check and no check for a sibling
     * with the same new cmis:name, unlike create; the objectId and changeToken holders are
     * returned unchanged.
     */
    public synchronized void updateProperties(String repositoryId_p, Holder<String> objectId_p, Holder<String> changeToken_p, CmisPropertiesType properties_p, Holder<CmisExtensionType> extension_p)
            throws CmisException
    {
        checkRepository(repositoryId_p);
        OwStubObject object = find(objectId_p.value);
        for (CmisProperty property : properties_p.getProperty())
        {
            object.m_properties.put(property.getPropertyDefinitionId(), property);
        }
    }

    public void createDocumentFromSource(String repositoryId_p, String sourceId_p, CmisPropertiesType properties_p, String folderId_p, EnumVersioningState versioningState_p, List<String> policies_p,
            CmisAccessControlListType addACEs_p, CmisAccessControlListType removeACEs_p, Holder<CmisExtensionType> extension_p, Holder<String> objectId_p) throws CmisException
    {
        throw fault(EnumServiceException.NOT_SUPPORTED, "createDocumentFromSource");
    }

    public void createRelationship(String repositoryId_p, CmisPropertiesType properties_p, List<String> policies_p, CmisAccessControlListType addACEs_p, CmisAccessControlListType removeACEs_p,
            Holder<CmisExtensionType> extension_p, Holder<String> objectId_p) throws CmisException
    {
        throw fault(EnumServiceException.NOT_SUPPORTED, "createRelationship");
    }

    public void createPolicy(String repositoryId_p, CmisPropertiesType properties_p, String folderId_p, List<String> policies_p, CmisAccessControlListType addACEs_p, CmisAccessControlListType removeACEs_p,
            Holder<CmisExtensionType> extension_p, Holder<String> objectId_p) throws CmisException
    {
        throw fault(EnumServiceException.NOT_SUPPORTED, "createPolicy");
    }

    public CmisAllowableActionsType getAllowableActions(String repositoryId_p, String objectId_p, CmisExtensionType extension_p) throws CmisException
    {
        throw fault(EnumServiceException.NOT_SUPPORTED, "getAllowableActions");
    }

    public CmisObjectType getObject(String repositoryId_p, String objectId_p, String filter_p, Boolean includeAllowableActions_p, EnumIncludeRelationships includeRelationships_p, String renditionFilter_p,
            Boolean includePolicyIds_p, Boolean includeACL_p, CmisExtensionType extension_p) throws CmisException
    {
        throw fault(EnumServiceException.NOT_SUPPORTED, "getObject");
    }

    public CmisPropertiesType getProperties(String repositoryId_p, String objectId_p, String filter_p, CmisExtensionType extension_p) throws CmisException
    {
        throw fault(EnumServiceException.NOT_SUPPORTED, "getProperties");
    }

    public List<CmisRenditionType> getRenditions(String repositoryId_p, String objectId_p, String renditionFilter_p, BigInteger maxItems_p, BigInteger skipCount_p, CmisExtensionType extension_p)
            throws CmisException
    {
        throw fault(EnumServiceException.NOT_SUPPORTED, "getRenditions");
    }

    public CmisContentStreamType getContentStream(String repositoryId_p, String objectId_p, String streamId_p, BigInteger offset_p, BigInteger length_p, CmisExtensionType extension_p) throws CmisException
    {
        throw fault(EnumServiceException.NOT_SUPPORTED, "getContentStream");
    }

    public void moveObject(String repositoryId_p, Holder<String> objectId_p, String targetFolderId_p, String sourceFolderId_p, Holder<CmisExtensionType> extension_p) throws CmisException
    {
        throw fault(EnumServiceException.NOT_SUPPORTED, "moveObject");
    }

    public void deleteObject(String repositoryId_p, String objectId_p, Boolean allVersions_p, Holder<CmisExtensionType> extension_p) throws CmisException
    {
        throw fault(EnumServiceException.NOT_SUPPORTED, "deleteObject");
    }

    public DeleteTreeResponse.FailedToDelete deleteTree(String repositoryId_p, String folderId_p, Boolean allVersions_p, EnumUnfileObject unfileObjects_p, Boolean continueOnFailure_p,
            CmisExtensionType extension_p) throws CmisException
    {
        throw fault(EnumServiceException.NOT_SUPPORTED, "deleteTree");
    }

    public void setContentStream(String repositoryId_p, Holder<String> objectId_p, Boolean overwriteFlag_p, Holder<String> changeToken_p, CmisContentStreamType contentStream_p,
            Holder<CmisExtensionType> extension_p) throws CmisException
    {
        throw fault(EnumServiceException.NOT_SUPPORTED, "setContentStream");
    }

    public void deleteContentStream(String repositoryId_p, Holder<String> objectId_p, Holder<String> changeToken_p, Holder<CmisExtensionType> extension_p) throws CmisException
    {
        throw fault(EnumServiceException.NOT_SUPPORTED, "deleteContentStream");
    }
}
