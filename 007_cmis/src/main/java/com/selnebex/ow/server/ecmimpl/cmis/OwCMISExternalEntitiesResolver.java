package com.selnebex.ow.server.ecmimpl.cmis;

import com.selnebex.ow.server.exceptions.OwException;

/**
 *<p>
 * Interface for external entity resolvers needed by dispatchers based CMIS integrations.
 * Resolves external IDs to unique repository IDs.
 *</p>
 */
public interface OwCMISExternalEntitiesResolver
{
    /**
     * Resolves external repository IDs specific to this particular resolver.
     * @param newResourceID_p the external repository ID to resolve
     * @return the resolved ID
     * @throws OwException
     */
    String resolveRepositoryID(String newResourceID_p) throws OwException;
}
