/*
 * getRepositories always answers with the single entry built from the constructor's id and name;
 * every other call throws notSupported.
 */
package com.selnebex.ow.stubs.alfresco;

import java.math.BigInteger;
import java.util.Collections;
import java.util.List;

import javax.jws.WebService;

import org.oasis_open.docs.ns.cmis.core._200908.CmisRepositoryInfoType;
import org.oasis_open.docs.ns.cmis.core._200908.CmisTypeDefinitionType;
import org.oasis_open.docs.ns.cmis.messaging._200908.CmisExtensionType;
import org.oasis_open.docs.ns.cmis.messaging._200908.CmisRepositoryEntryType;
import org.oasis_open.docs.ns.cmis.messaging._200908.CmisTypeContainer;
import org.oasis_open.docs.ns.cmis.messaging._200908.CmisTypeDefinitionListType;
import org.oasis_open.docs.ns.cmis.messaging._200908.EnumServiceException;
import org.oasis_open.docs.ns.cmis.ws._200908.CmisException;
import org.oasis_open.docs.ns.cmis.ws._200908.RepositoryServicePort;

/**
 *<p>
 * Stand-in for Alfresco's CMIS 1.0 repository web service: lists the one in-memory repository.
 * The calls the installer does not make answer notSupported.
 *</p>
 */
@WebService(endpointInterface = "org.oasis_open.docs.ns.cmis.ws._200908.RepositoryServicePort", serviceName = "RepositoryService", portName = "RepositoryServicePort", targetNamespace = "http://docs.oasis-open.org/ns/cmis/ws/200908/")
public class OwCMISStubRepositoryService implements RepositoryServicePort
{
    private CmisRepositoryEntryType m_repository = new CmisRepositoryEntryType();

    public OwCMISStubRepositoryService(String repositoryId_p, String repositoryName_p)
    {
        m_repository.setRepositoryId(repositoryId_p);
        m_repository.setRepositoryName(repositoryName_p);
    }

    public List<CmisRepositoryEntryType> getRepositories(CmisExtensionType extension_p) throws CmisException
    {
        return Collections.singletonList(m_repository);
    }

    /**
     * Alfresco answers this call and the type-definition calls below with real data; here they all
     * throw a notSupported fault.
     */
    public CmisRepositoryInfoType getRepositoryInfo(String repositoryId_p, CmisExtensionType extension_p) throws CmisException
    {
        throw OwCMISStubObjectService.fault(EnumServiceException.NOT_SUPPORTED, "getRepositoryInfo");
    }

    public CmisTypeDefinitionListType getTypeChildren(String repositoryId_p, String typeId_p, Boolean includePropertyDefinitions_p, BigInteger maxItems_p, BigInteger skipCount_p,
            CmisExtensionType extension_p) throws CmisException
    {
        throw OwCMISStubObjectService.fault(EnumServiceException.NOT_SUPPORTED, "getTypeChildren");
    }

    public List<CmisTypeContainer> getTypeDescendants(String repositoryId_p, String typeId_p, BigInteger depth_p, Boolean includePropertyDefinitions_p, CmisExtensionType extension_p) throws CmisException
    {
        throw OwCMISStubObjectService.fault(EnumServiceException.NOT_SUPPORTED, "getTypeDescendants");
    }

    public CmisTypeDefinitionType getTypeDefinition(String repositoryId_p, String typeId_p, CmisExtensionType extension_p) throws CmisException
    {
        throw OwCMISStubObjectService.fault(EnumServiceException.NOT_SUPPORTED, "getTypeDefinition");
    }
}
