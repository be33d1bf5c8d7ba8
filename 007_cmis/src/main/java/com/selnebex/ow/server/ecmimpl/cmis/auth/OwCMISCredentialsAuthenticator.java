/*
 * Checks a user name and password against a CMIS repository. authenticate builds credentials from
 * the network configuration, then calls getRepositories on the repository service port so that a
 * rejected login shows up as a SOAP fault, and wraps the working credentials in an
 * OwCredentialsAuthentication. The configuration comes either from a node given at construction or
 * from the "EcmAdapter" sub-node of the bootstrap reached through the base initializer.
 * createCredentials first builds a security handler from a login map, then picks LDAP or plain
 * credentials by the mode attribute of the Authentication node. Each step is a protected method
 * that a subclass can replace.
 */
package com.selnebex.ow.server.ecmimpl.cmis.auth;

import com.selnebex.ow.server.app.OwConfiguration;
import com.selnebex.ow.server.auth.OwAuthentication;
import com.selnebex.ow.server.auth.OwAuthenticator;
import com.selnebex.ow.server.auth.OwCredentialsAuthentication;
import com.selnebex.ow.server.conf.OwBaseInitializer;
import com.selnebex.ow.server.ecmimpl.cmis.OwCMISCredentials;
import com.selnebex.ow.server.ecmimpl.cmis.OwCMISLDAPCredentials;
import com.selnebex.ow.server.ecmimpl.cmis.OwCMISSecurityHandler;
import com.selnebex.ow.server.ecmimpl.cmis.wshandler.OwCMISSecurityHandlerInterface;
import com.selnebex.ow.server.exceptions.OwAuthenticationException;
import com.selnebex.ow.server.exceptions.OwConfigurationException;
import com.selnebex.ow.server.exceptions.OwException;
import com.selnebex.ow.server.exceptions.OwServerException;
import com.selnebex.ow.server.log.OwLogCore;
import com.selnebex.ow.server.mandator.OwMandator;
import com.selnebex.ow.server.util.OwString;
import com.selnebex.ow.server.util.OwString1;
import com.selnebex.ow.server.util.OwXMLDOMUtil;
import com.selnebex.ow.server.util.OwXMLUtil;
import com.selnebex.ow.server.util.ldap.OwLdapConnector;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.ws.WebServiceException;
import javax.xml.ws.soap.SOAPFaultException;

import org.apache.log4j.Logger;
import org.oasis_open.docs.ns.cmis.ws._200908.CmisException;
import org.oasis_open.docs.ns.cmis.ws._200908.RepositoryServicePort;
import org.w3c.dom.Node;

/**
 *<p>
 * OwAuthenticator default implementation based on CMIS credentials.
 *</p>
 */
public class OwCMISCredentialsAuthenticator implements OwAuthenticator
{
    private static final String                                ECM_ADAPTER                        = "EcmAdapter";
    private static final String                                AUTHENTICATION                     = "Authentication";
    private static final Logger                                LOG                                = OwLogCore.getLogger(OwCMISCredentialsAuthenticator.class);

    public static final String                                 CONF_NODE_SECURITY_HANDLER         = "SecurityHandler";

    /**
     * Set only by the first constructor; the other constructor leaves it null and relies on
     * configNode instead.
     */
    private OwBaseInitializer                                  baseInitializer;

    /** network configuration node */
    private OwXMLUtil                                          configNode;

    /**
     * With this constructor the configuration is read from the bootstrap on every authenticate
     * call.
     */
    public OwCMISCredentialsAuthenticator(OwBaseInitializer baseInitializer_p)
    {
        super();
        this.baseInitializer = baseInitializer_p;
    }

    /**
     * With this constructor the given node is used directly and the bootstrap is never consulted.
     */
    public OwCMISCredentialsAuthenticator(OwXMLUtil configNode)
    {
        super();
        this.configNode = configNode;
    }

    @Override
    public OwAuthentication authenticate(OwAuthentication authentication_p) throws OwAuthenticationException, OwConfigurationException, OwServerException
    {
        String userName = authentication_p.getUserName();
        String password = authentication_p.getPassword();

        // A null user or password is rejected before any remote call; empty strings pass this
        // check and go on to the repository.
        if ((null == userName) || (null == password))
        {
            String msg = "Login failed: Wrong username or password";
            LOG.debug("OwCMISCredentialsAuthenticator.authenticate(): " + msg);
            throw new OwAuthenticationException(new OwString("ecmimpl.cmis.OwCMISNetwork.login.failed", msg));
        }
        else
        {
            OwCMISCredentials credentials = null;

            try
            {
                // Uses the JVM default time zone and locale and no mandator.
                credentials = createCredentials(userName, password, getNetworkConfiguration(), TimeZone.getDefault(), Locale.getDefault(), null);

                RepositoryServicePort repositoryServicePort = credentials.getRepositoryServicePort();
                // The repository list is discarded; the call serves only as a probe that forces a
                // round trip with the new credentials.
                repositoryServicePort.getRepositories(null);
            }
            catch (SOAPFaultException ex)
            {
                // A SOAP fault from the probe is treated as a rejected login rather than a server
                // error.
                LOG.debug("Login failed: Wrong username or password", ex);
                throw new OwAuthenticationException(new OwString("ecmimpl.cmis.OwCMISNetwork.login.failed", "Login failed: Wrong username or password"), ex);
            }
            catch (WebServiceException serviceEx)
            {
                // Other web service failures, such as an unreachable endpoint, are reported as a
                // server error instead of a login failure.
                LOG.fatal("Can not create communication to the Webservices", serviceEx);
                throw new OwServerException(new OwString("ecmimpl.cmis.OwCMISNetwork.login.communication.error", "Cannot create communication to the Webservices"), serviceEx);
            }
            catch (OwConfigurationException owcfg)
            {
                // Configuration errors keep their own type so that callers can tell bad setup from
                // bad credentials.
                throw owcfg;
            }
            catch (OwAuthenticationException owa)
            {
                LOG.debug("Authentication Exception", owa);
                // Authentication failures, for example from the LDAP connector, are rewrapped with
                // the generic login-failed message.
                throw new OwAuthenticationException(new OwString("ecmimpl.cmis.OwCMISNetwork.login.failed", "Login failed: Wrong username or password"), owa);
            }
            catch (OwServerException ows)
            {
                throw ows;
            }
            catch (CmisException e)
            {
                throw new OwServerException(e.getMessage(), e);
            }
            catch (OwException owe)
            {
                // Any remaining OwException is turned into an OwServerException with the same
                // message.
                throw new OwServerException(owe.getMessage(), owe);
            }
            // Every failure above throws, so credentials is non-null here.
            return new OwCredentialsAuthentication(credentials, userName, password);
        }
    }

    /**
     * Get the CMIS Network configuration
     * @return {@link OwXMLUtil}
     * @throws OwConfigurationException if bootstrap is not configured correctly 
     */
    protected OwXMLUtil getNetworkConfiguration() throws OwConfigurationException
    {
        // A node given at construction takes precedence over the bootstrap.
        if (configNode != null)
        {
            return configNode;
        }

        OwXMLUtil bootstrapx = OwConfiguration.getBootstrap(baseInitializer);
        if (bootstrapx == null)
        {
            String msg = "No bootstrap.";
            LOG.error("OwCMISCredentialsAuthenticator.getNetworkConfiguration: " + msg);
            throw new OwConfigurationException(msg);
        }

        try
        {
            // Any exception while reading the "EcmAdapter" sub-node is reported as an invalid
            // bootstrap.
            return bootstrapx.getSubUtil(ECM_ADAPTER);
        }
        catch (Exception e)
        {
            String msg = "Invalid bootstrap.";
            LOG.error("OwCMISRepositoryAuthenticator.getNetworkConfiguration: " + msg);
            throw new OwConfigurationException(msg, e);
        }
    }

    /** factory method to create a crdential object
     * 
     * @param strUser_p - the username for the authentication process
     * @param strPassword_p - the userpassword for the authentication process
     * @param configuration_p - the OwXMLUtil wrapped DOM Node
     * @param wsiTimeZone_p - a time zone
     * @param locale_p - the locale
     * @param mandator_p - the OwMandator
     * @return an {@link OwCMISCredentials} instance
     * 
     * @throws OwException
     * @see OwCMISSecurityHandler
     */
    protected OwCMISCredentials createCredentials(String strUser_p, String strPassword_p, OwXMLUtil configuration_p, TimeZone wsiTimeZone_p, Locale locale_p, OwMandator mandator_p) throws OwException
    {
        try
        {
            // The handler is built before the mode is checked, so LDAP and NONE credentials both
            // receive it.
            OwCMISSecurityHandlerInterface handler = createSecurityHandler(getLoginMap(strUser_p, strPassword_p), locale_p, configuration_p);

            handler.setWsi18nTimeZone(wsiTimeZone_p);
            Node authenticationNode = configuration_p.getSubNode(AUTHENTICATION);
            // A missing node or attribute yields "", which falls through to the error branch. The
            // match is case-sensitive, so "ldap" is rejected.
            String authenticationMode = OwXMLDOMUtil.getSafeStringAttributeValue(authenticationNode, "mode", "");
            if ("LDAP".equals(authenticationMode))
            {
                return createLDAPCredentials(configuration_p, authenticationNode, strUser_p, strPassword_p, handler, mandator_p);
            }
            else if ("NONE".equals(authenticationMode))
            {
                return new OwCMISCredentials(configuration_p, strUser_p, strPassword_p, handler, mandator_p);
            }
            else
            {
                String msg = "Invalid CMIS authentication configuration! Invalid <Athentication> @mode : " + authenticationMode;
                LOG.error("OwCMISCredentialsAuthenticator.createCredentials(): " + msg);
                throw new OwServerException(new OwString("ecmimpl.cmis.OwCMISNetwork.invalid.authentication.configuration.error", "Invalid CMIS authentication configuration!"));
            }
        }
        catch (OwException e)
        {
            //inner exceptions will be forwarded
            throw e;
        }
        catch (Exception e)
        {
            // Unexpected runtime failures, such as a ClassCastException from a configured handler
            // class, end up here as an invalid-configuration OwServerException.
            LOG.error("Invalid Credentials - maybe there are problems on reading the network config node/subnode \"(Authentication)\"...", e);
            throw new OwServerException(new OwString("ecmimpl.cmis.OwCMISNetwork.invalid.authentication.configuration.error", "Invalid CMIS authentication configuration!"), e);
        }
    }

    protected OwCMISSecurityHandlerInterface createSecurityHandler(Map<String, String> initValues_p, Locale locale_p, OwXMLUtil configuration_p) throws OwException
    {
        OwCMISSecurityHandlerInterface retHandler = null;
        // A null or empty SecurityHandler value selects the built-in OwCMISSecurityHandler.
        String strClass = configuration_p.getSafeTextValue(CONF_NODE_SECURITY_HANDLER, null);
        if ((strClass != null) && (!"".equals(strClass)))
        {
            try
            {
                // The class is loaded by name and needs an accessible no-argument constructor.
                // Because the cast is unchecked, a class that does not implement the interface
                // fails with ClassCastException at the assignment below.
                @SuppressWarnings("unchecked")
                Class<? extends OwCMISSecurityHandlerInterface> clazz = (Class<? extends OwCMISSecurityHandlerInterface>) Class.forName(strClass);
                retHandler = clazz.newInstance();
            }
            catch (SecurityException e)
            {
                LOG.error("SecurityManager restrict the instantiation of type " + strClass + "!", e);
                throw new OwServerException(new OwString1("ecmimpl.cmis.OwCMISNetwork.createSecHandler.securityEx", "Instantiation of type %1 is restricted by security.", strClass), e);
            }
            catch (InstantiationException e)
            {
                LOG.error("Cannot Instantiate the defined class " + strClass, e);
                throw new OwConfigurationException(new OwString1("ecmimpl.cmis.OwCMISNetwork.createSecHandler.instanceEx", "The defined class %1 is not allowed to be instantiated.", strClass), e);
            }
            catch (IllegalAccessException e)
            {
                LOG.fatal("Cannot Instantiate defined class " + strClass + " because it is not accessible.", e);
                throw new OwServerException(new OwString1("ecmimpl.cmis.OwCMISNetwork.createSecHandler.illegalAccessEx", "The default constructor of class %1 is not accessible or does not exist.", strClass), e);
            }
            catch (ClassNotFoundException e)
            {
                LOG.error("The class " + strClass + " could not be found by current ClassLoader.", e);
                throw new OwConfigurationException(new OwString1("ecmimpl.cmis.OwCMISNetwork.createSecHandler.classNotFoundEx", "The defined class %1 could not be found.", strClass), e);
            }
        }
        else
        {
            // The default handler takes user and password from the map keys written by
            // getLoginMap.
            retHandler = new OwCMISSecurityHandler(initValues_p.get("username"), initValues_p.get("password"));
        }
        // Both configured and default handlers get the full map and the locale. A configured class
        // receives the credentials only through this init call.
        retHandler.init(initValues_p);
        retHandler.setLocale(locale_p);
        return retHandler;
    }

    /**
     * Create a credentials object requiring LDAP authentication.
     * By default creates an {@link OwCMISLDAPCredentials}. 
     * @param configuration_p
     * @param authenticationNode_p
     * @param username_p
     * @param password_p
     * @param handler_p
     * @param mandator_p
     * @return OwCMISLDAPCredentials instance 
     * @throws OwException 
     */
    protected OwCMISLDAPCredentials createLDAPCredentials(OwXMLUtil configuration_p, Node authenticationNode_p, String username_p, String password_p, OwCMISSecurityHandlerInterface handler_p, OwMandator mandator_p) throws OwException
    {
        OwLdapConnector ldapconnector = createLDAPConnector(authenticationNode_p);
        // Credentials are built only after the connector's authenticate call returns.
        ldapconnector.authenticate(username_p, password_p);
        return new OwCMISLDAPCredentials(configuration_p, ldapconnector, username_p, password_p, handler_p, mandator_p);

    }

    protected OwLdapConnector createLDAPConnector(Node authenticationNode_p)
    {
        // Separate factory method so a subclass can supply its own connector for the
        // Authentication node.
        return new OwLdapConnector(authenticationNode_p);
    }

    /** get the init value map / hashtable for the security handler initialization
     * @param user_p
     * @param pwd_p
     * @return the initialize hash table
     * @see OwCMISSecurityHandler
     */
    protected Map<String, String> getLoginMap(String user_p, String pwd_p)
    {
        // The keys "username" and "password" are the ones createSecurityHandler reads when it
        // builds the default handler.
        Map<String, String> loginMap = new HashMap<String, String>();

        // === put the security handler map init values
        loginMap.put("password", pwd_p);
        loginMap.put("username", user_p);

        return loginMap;
    }

}
