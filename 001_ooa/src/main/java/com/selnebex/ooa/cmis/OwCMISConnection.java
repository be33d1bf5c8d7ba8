/*
 * Lazily builds and caches one JAX-WS port per CMIS web service, using WSDL URLs from the supplied
 * builder, and adds the connection's single security handler (built from the username and
 * password) to each port's handler chain when the port is created. ping and gnip both poll the
 * repository service with getRepositories: ping waits until the repository answers, gnip until it
 * stops answering. Ports stay cached for the life of the object, so later calls reuse the same
 * port and handler.
 */
package com.selnebex.ooa.cmis;

import com.selnebex.ooa.OwOAException;
import com.selnebex.ooa.OwOALogger;

import java.util.List;

import javax.xml.ws.Binding;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.handler.Handler;

import org.oasis_open.docs.ns.cmis.messaging._200908.CmisRepositoryEntryType;
import org.oasis_open.docs.ns.cmis.ws._200908.DiscoveryService;
import org.oasis_open.docs.ns.cmis.ws._200908.DiscoveryServicePort;
import org.oasis_open.docs.ns.cmis.ws._200908.MultiFilingService;
import org.oasis_open.docs.ns.cmis.ws._200908.MultiFilingServicePort;
import org.oasis_open.docs.ns.cmis.ws._200908.NavigationService;
import org.oasis_open.docs.ns.cmis.ws._200908.NavigationServicePort;
import org.oasis_open.docs.ns.cmis.ws._200908.ObjectService;
import org.oasis_open.docs.ns.cmis.ws._200908.ObjectServicePort;
import org.oasis_open.docs.ns.cmis.ws._200908.PolicyService;
import org.oasis_open.docs.ns.cmis.ws._200908.PolicyServicePort;
import org.oasis_open.docs.ns.cmis.ws._200908.RelationshipService;
import org.oasis_open.docs.ns.cmis.ws._200908.RelationshipServicePort;
import org.oasis_open.docs.ns.cmis.ws._200908.RepositoryService;
import org.oasis_open.docs.ns.cmis.ws._200908.RepositoryServicePort;
import org.oasis_open.docs.ns.cmis.ws._200908.VersioningService;
import org.oasis_open.docs.ns.cmis.ws._200908.VersioningServicePort;

/**
 *<p>
 * CMIS connection.
 * Gives access to CMIS services.
 * (Web services port factory) 
 * 
 * </p> 
 *
 */
public class OwCMISConnection
{
    /**
     * Each port field stays null until its getter first runs; after that the getter returns the
     * cached instance.
     */
    private RepositoryServicePort m_repositoryServicePort;

    private ObjectServicePort m_objectServicesPort;

    private NavigationServicePort m_navigationServicePort;

    private DiscoveryServicePort m_discoveryServicePort;

    private MultiFilingServicePort m_multiFilingServicePort;

    private PolicyServicePort m_policyServicePort;

    private RelationshipServicePort m_relationshipServicePort;

    private VersioningServicePort m_versioningServicePort;

    /**
     * One handler instance shared by every port of this connection; removeSecurity relies on this
     * same instance to take it out again.
     */
    private OwCMISSecurityHandler m_securityHandler;

    /**
     * Source of every service WSDL URL and of the name used in log and exception messages.
     */
    private OwCMISURLBuilder m_urlBuilder;

    public OwCMISConnection(String username_p, String password_p, OwCMISURLBuilder builder_p)
    {
        // Credentials live only inside the handler; the builder is not asked for any URL until a
        // port is first requested, so a bad base URL surfaces then, not here.
        m_securityHandler = new OwCMISSecurityHandler(username_p, password_p);
        m_urlBuilder = builder_p;
    }

    /**
     * 
     * @return Object service port
     * @throws OwOAException
     */
    public ObjectServicePort getObjectServicePort() throws OwOAException
    {
        if (m_objectServicesPort == null)
        {
            // The field is assigned only after the service is built, so an
            // OwOAMalformedURLException from the builder leaves it null and the next call tries
            // again.
            ObjectService s = new ObjectService(m_urlBuilder.getObjectServicePortURL());
            m_objectServicesPort = s.getObjectServicePort();
            setSecurity((BindingProvider) m_objectServicesPort);
        }

        return m_objectServicesPort;
    }

    public RepositoryServicePort getRepositoryServicePort() throws OwOAException
    {
        if (null == m_repositoryServicePort)
        {
            // ping and gnip go through this getter on every attempt; while creation keeps failing
            // the field stays null and each attempt retries it, and after one success the same
            // port is reused.
            RepositoryService s = new RepositoryService(m_urlBuilder.getRepositoryServicePortURL());
            m_repositoryServicePort = s.getRepositoryServicePort();
            setSecurity((BindingProvider) m_repositoryServicePort);
        }
        return m_repositoryServicePort;
    }

    public NavigationServicePort getNavigationServicePort() throws OwOAException
    {
        if (null == m_navigationServicePort)
        {
            NavigationService s = new NavigationService(m_urlBuilder.getNavigationServicePortURL());
            m_navigationServicePort = s.getNavigationServicePort();
            setSecurity((BindingProvider) m_navigationServicePort);
        }
        return m_navigationServicePort;
    }

    /**
     * 
     * @return Discovery service port
     * @throws OwOAException
     */
    public DiscoveryServicePort getDiscoveryServicePort() throws OwOAException
    {
        if (m_discoveryServicePort == null)
        {
            DiscoveryService s = new DiscoveryService(m_urlBuilder.getDiscoveryServicePortURL());
            m_discoveryServicePort = s.getDiscoveryServicePort();
            setSecurity((BindingProvider) m_discoveryServicePort);
        }

        return m_discoveryServicePort;
    }

    /**
     * 
     * @return {@link MultiFilingServicePort}
     * @throws OwOAException
     */
    public MultiFilingServicePort getMultiFilingservicePort() throws OwOAException
    {
        if (m_multiFilingServicePort == null)
        {
            MultiFilingService s = new MultiFilingService(m_urlBuilder.getMultiFilingservicePortURL());
            m_multiFilingServicePort = s.getMultiFilingServicePort();
            setSecurity((BindingProvider) m_multiFilingServicePort);
        }

        return m_multiFilingServicePort;
    }

    public VersioningServicePort getVersionServicePort() throws OwOAException
    {
        if (m_versioningServicePort == null)
        {
            VersioningService s = new VersioningService(m_urlBuilder.getVersionServicePortURL());
            m_versioningServicePort = s.getVersioningServicePort();
            setSecurity((BindingProvider) m_versioningServicePort);
        }
        return m_versioningServicePort;
    }

    public RelationshipServicePort getRelationshipServicePort() throws OwOAException
    {
        if (m_relationshipServicePort == null)
        {
            RelationshipService s = new RelationshipService(m_urlBuilder.getRelationshipServicePortURL());
            m_relationshipServicePort = s.getRelationshipServicePort();
            setSecurity((BindingProvider) m_relationshipServicePort);
        }
        return m_relationshipServicePort;
    }

    public PolicyServicePort getPolicyServicePort() throws OwOAException
    {
        if (m_policyServicePort == null)
        {
            PolicyService s = new PolicyService(m_urlBuilder.getPolicyServicePortURL());
            m_policyServicePort = s.getPolicyServicePort();
            setSecurity((BindingProvider) m_policyServicePort);
        }
        return m_policyServicePort;
    }

    /**
     * Set security on Binding implementation.
     * 
     * @param bp_p
     */
    private void setSecurity(BindingProvider bp_p)
    {
        // JAX-WS getHandlerChain returns a copy, so the handler is added to that list and the list
        // is written back with setHandlerChain; without the write-back the handler would not take
        // effect.
        Binding repositoryBinding = bp_p.getBinding();
        List<Handler> repositoryHandlerChain = repositoryBinding.getHandlerChain();
        repositoryHandlerChain.add(getSecurityHandler());
        repositoryBinding.setHandlerChain(repositoryHandlerChain);

    }

    /**
     * 
     * @return {@link OwCMISSecurityHandler}
     */
    protected OwCMISSecurityHandler getSecurityHandler()
    {
        return this.m_securityHandler;
    }

    protected void removeSecurity(BindingProvider bp_p)
    {
        // Same read, modify and write-back sequence as setSecurity, removing the shared handler
        // instance that setSecurity added.
        List<Handler> lst = bp_p.getBinding().getHandlerChain();
        lst.remove(getSecurityHandler());
        bp_p.getBinding().setHandlerChain(lst);
    }

    /**
     * Inverse ping: waits until the CMIS repository stops answering.
     * 
     * Tries to reach the CMIS repository up to count_p times, sleeping sleepTime_p between attempts,
     * and returns as soon as an attempt fails. Throws if the repository still answers after the last attempt.
     * @param count_p
     * @param sleepTime_p
     * @throws OwOAException
     */
    public void gnip(int count_p, int sleepTime_p, OwOALogger logger_p) throws OwOAException
    {

        // Each attempt counts down first, so count_p 10 runs attempts with 9 down to 0 remaining;
        // a count_p of 0 or less skips the loop and throws at once, as if the repository were
        // still running.
        int attempts = count_p;

        while (attempts > 0)
        {
            attempts--;
            try
            {
                RepositoryServicePort repository = getRepositoryServicePort();
                // Any Throwable from here on, including failure to build the port or its URL, is
                // taken to mean the repository has stopped and makes gnip return normally.
                List<CmisRepositoryEntryType> repositories = repository.getRepositories(null);
                for (CmisRepositoryEntryType repositoryEntry : repositories)
                {
                    logger_p.log(OwOALogger.INFO, "CMIS Repository " + repositoryEntry.getRepositoryName(), null);
                }
                // Reached only when the repository answered, so this attempt failed to see it
                // down.
                logger_p.log(OwOALogger.ERROR, "Failed to gnip CMIS WS @" + this.m_urlBuilder.getName() + " >> Sleeping ... ", null);
                try
                {
                    // No sleep after the last attempt, so count_p 10 with 2000 ms sleeps at most 9
                    // times, about 18 s.
                    if (attempts > 0)
                    {
                        Thread.sleep(sleepTime_p);
                    }
                }
                catch (InterruptedException e1)
                {
                    logger_p.log(OwOALogger.ERROR, "GNIP sleep interrupted", e1);
                }
            }
            catch (Throwable t)
            {
                logger_p.log(OwOALogger.INFO, "Successfully gniped CMIS WS : [" + t.getMessage() + "]@" + this.m_urlBuilder.getName(), null);
                return;
            }
        }

        // Reached only when the repository answered on every attempt.
        throw new OwOAException("ALFRESCO CMIS is running @" + this.m_urlBuilder.getName());

    }

    /**
     * Ping the CMIS repository
     * Tries to ping the CMIS repository up to count_p times, sleeping sleepTime_p between attempts
     * ping = getRepositories on CMIS service
     * @param count_p
     * @param sleepTime_p
     * @throws OwOAException
     */
    public void ping(int count_p, int sleepTime_p, OwOALogger logger_p) throws OwOAException
    {

        // Same countdown as gnip; a count_p of 0 or less never calls the service and falls
        // straight through to the final throw.
        int attempts = count_p;

        while (attempts > 0)
        {
            attempts--;
            try
            {
                RepositoryServicePort repository = getRepositoryServicePort();
                List<CmisRepositoryEntryType> repositories = repository.getRepositories(null);
                for (CmisRepositoryEntryType repositoryEntry : repositories)
                {
                    logger_p.log(OwOALogger.INFO, "\tping @ " + this.m_urlBuilder.getName() + " > " + repositoryEntry.getRepositoryName(), null);
                }
                // The first answer ends the loop; an empty repository list still counts as
                // success.
                logger_p.log(OwOALogger.INFO, "Successfully pinged CMIS WS @" + this.m_urlBuilder.getName(), null);
                return;
            }
            catch (Throwable t)
            {
                logger_p.log(OwOALogger.ERROR, "Failed to ping CMIS WS : [" + t.getMessage() + "]@" + this.m_urlBuilder.getName() + " >> Sleeping ... ", null);

                // On the last attempt the cause is wrapped and thrown instead of sleeping, so with
                // count_p 1 a failure throws immediately without waiting.
                if (attempts == 0)
                {
                    throw new OwOAException(t);
                }

                try
                {
                    if (attempts > 0)
                    {
                        Thread.sleep(sleepTime_p);
                    }
                }
                catch (InterruptedException e1)
                {
                    // An interrupted sleep is only logged; the loop goes on to the next attempt.
                    logger_p.log(OwOALogger.ERROR, "PING sleep interrupted", e1);
                }
            }
        }

        throw new OwOAException("Could nod connect to ALFRESCO CMIS @" + this.m_urlBuilder.getName());

    }

    @Override
    public String toString()
    {
        // The start and stop actions put this text into their online and offline log lines.
        return "[CMIS connction to " + this.m_urlBuilder.getName() + " ]";
    }
}
