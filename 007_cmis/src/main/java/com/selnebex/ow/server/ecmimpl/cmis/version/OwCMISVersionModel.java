package com.selnebex.ow.server.ecmimpl.cmis.version;

import com.selnebex.ow.server.ecm.OwVersion;
import com.selnebex.ow.server.ecm.OwVersionSeries;
import com.selnebex.ow.server.ecmimpl.cmis.OwCMISNetwork;
import com.selnebex.ow.server.ecmimpl.cmis.object.OwCMISDocumentObject;
import com.selnebex.ow.server.exceptions.OwException;

import org.oasis_open.docs.ns.cmis.core._200908.CmisObjectType;

/**
 *<p>
 * Interface to handle specific requirements for a CMIS object.
 *</p>
 */
public interface OwCMISVersionModel
{
    /**
     * Move retrieve version-series-checked-out property from
     * checked-in to working copy and only if the current user has checked it out.
     * @param network_p
     * @param repositoryId_p String Id of current repository
     * @param cmisObject_p
     * @return CmisObjectType may return same object or an different one
     */
    public CmisObjectType retriveOWDObjectVersion(OwCMISNetwork network_p, String repositoryId_p, CmisObjectType cmisObject_p) throws OwException;

    /**
     * Factory method to create an OwVersionSeries.
     * @param documentObject_p OwCMISDocumentObject CMIS object
     * @param network_p OwCMISNetwork CMIS network object
     * @return OwVersionSeries appropriate for CMIS object
     * @throws OwException
     */
    public OwVersionSeries createVersionSeries(OwCMISDocumentObject documentObject_p, OwCMISNetwork network_p) throws OwException;

    /**
     * Factory method to create an OwVersion.
     * <p>Will retrieve as much version information as possible.</p>
     * @param network_p OwCMISNetwork (current OwNetwork)
     * @param documentObject_p OwCMISDocumentObject for which to create OwVersion
     * @return OwVersion instance 
     * @throws OwException in case of an error
     */
    public OwVersion createVersion(OwCMISNetwork network_p, OwCMISDocumentObject documentObject_p) throws OwException;
}
