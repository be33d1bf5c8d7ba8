/*
 * Derives each CMIS web service WSDL URL from one base URL by appending a slash, the service name
 * and a WSDL query, creating a new URL object on every call. Malformed results are rethrown as
 * OwOAMalformedURLException. getName gives the label that OwCMISConnection uses in its messages.
 */
package com.selnebex.ooa.cmis;

import com.selnebex.ooa.OwOAMalformedURLException;

import java.net.MalformedURLException;
import java.net.URL;

public class OwCMISSimpleURLBuilder implements OwCMISURLBuilder
    {

        /**
         * Path segments appended after the base URL, one per CMIS service.
         */
        private static final String SIMPLE_REPOSITORYSERVICE_PORT = "RepositoryService";
        private static final String SIMPLE_DISCOVERYSERVICE_PORT = "DiscoveryService";
        private static final String SIMPLE_MULTIFILINGSERVICE_PORT = "MultiFilingService";
        private static final String SIMPLE_NAVIGATIONSERVICE_PORT = "NavigationService";
        private static final String SIMPLE_OBJECTSERVICE_PORT = "ObjectService";
        private static final String SIMPLE_POLICYSERVICE_PORT = "PolicyService"; 
        private static final String SIMPLE_RELATIONSHIPSERVICE_PORT = "RelationshipService";
        private static final String SIMPLE_VERSIONINGSERVICE_PORT = "VersioningService";
        /**
         * Suffix that requests the service description; it is added after the service name.
         */
        private static final String SIMPLE_WSDL = "?wsdl";

        /**
         * Used as given: a trailing slash is not removed, so a base ending in / yields a double
         * slash.
         */
        private String mainServiceURL;
        
        public OwCMISSimpleURLBuilder(String mainServiceURL_p){
            this.mainServiceURL = mainServiceURL_p;
        }
        
        private URL createURL(String simplePort_p) throws OwOAMalformedURLException{
            try
            {
                // For example, base B and RepositoryService give B/RepositoryService?wsdl; a base
                // with no protocol, such as a bare host name, fails here.
                return new URL(this.mainServiceURL+"/"+simplePort_p+SIMPLE_WSDL); 
            }
            catch (MalformedURLException e)
            {
               // The original MalformedURLException is passed into the wrapper.
               throw new  OwOAMalformedURLException(e);
            }
        }

        public URL getDiscoveryServicePortURL() throws OwOAMalformedURLException
        {
            return createURL(SIMPLE_DISCOVERYSERVICE_PORT);
        }

        public URL getMultiFilingservicePortURL() throws OwOAMalformedURLException
        {
            return createURL(SIMPLE_MULTIFILINGSERVICE_PORT);
        }

        public URL getNavigationServicePortURL() throws OwOAMalformedURLException
        {
            return createURL(SIMPLE_NAVIGATIONSERVICE_PORT);
        }

        public URL getObjectServicePortURL() throws OwOAMalformedURLException
        {
            return createURL(SIMPLE_OBJECTSERVICE_PORT);
        }

        public URL getPolicyServicePortURL() throws OwOAMalformedURLException
        {
            return createURL(SIMPLE_POLICYSERVICE_PORT);
        }

        public URL getRelationshipServicePortURL() throws OwOAMalformedURLException
        {
            return createURL(SIMPLE_RELATIONSHIPSERVICE_PORT);
        }

        public URL getRepositoryServicePortURL() throws OwOAMalformedURLException
        {
           return createURL(SIMPLE_REPOSITORYSERVICE_PORT);
        }

        public URL getVersionServicePortURL() throws OwOAMalformedURLException
        {
            return createURL(SIMPLE_VERSIONINGSERVICE_PORT);
        }
        
        /**
         * A label only: it embeds the base URL but is not used to build any URL.
         */
        public String getName(){
            return "SIMPLE_CMIS{"+this.mainServiceURL+"}";
        }

    }
