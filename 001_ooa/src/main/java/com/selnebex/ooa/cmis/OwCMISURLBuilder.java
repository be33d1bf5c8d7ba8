package com.selnebex.ooa.cmis;

import com.selnebex.ooa.OwOAException;

import java.net.URL;

/**
*<p>
* This interface defines all CMIS services URL build functionalities.
* </p>
 */
public interface OwCMISURLBuilder {

    /**
     * Get the URL for discovery service
     *
     * @return the URL for discovery service
     * @throws OwOAException
     */
    URL getDiscoveryServicePortURL() throws OwOAException;

    /**
     * Get the URL for repository service
     *
     * @return the URL for repository service
     * @throws OwOAException
     */
    URL getRepositoryServicePortURL() throws OwOAException;

    /**
     * Get the URL for multi-filing service
     *
     * @return the URL for multi-filing service
     * @throws OwOAException
     */
    URL getMultiFilingservicePortURL() throws OwOAException;

    /**
     * Get the URL for object service
     *
     * @return the URL for object service
     * @throws OwOAException
     */
    URL getObjectServicePortURL() throws OwOAException;

    /**
     * Get the URL for policy service
     *
     * @return the URL for policy service
     * @throws OwOAException
     */
    URL getPolicyServicePortURL() throws OwOAException;

    /**
     * Get the URL for relationship service
     *
     * @return the URL for relationship service
     * @throws OwOAException
     */
    URL getRelationshipServicePortURL() throws OwOAException;

    /**
     * Get the URL for navigation service
     *
     * @return the URL for navigation service
     * @throws OwOAException
     */
    URL getNavigationServicePortURL() throws OwOAException;

    /**
     * Get the URL for versioning service
     *
     * @return the URL for versioning service
     * @throws OwOAException
     */
    URL getVersionServicePortURL() throws OwOAException;

    /**
     * Return a name for the current implementation.
     *
     * @return the name of the implementation
     */
    String getName();
}
