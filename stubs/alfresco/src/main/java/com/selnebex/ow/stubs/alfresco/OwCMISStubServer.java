package com.selnebex.ow.stubs.alfresco;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.Properties;
import java.util.UUID;

import javax.xml.ws.Endpoint;
import javax.xml.ws.handler.Handler;

/**
 *<p>
 * Stand-in for an Alfresco server as far as the installer sees it: the CMIS 1.0 repository and object web services
 * at http://127.0.0.1:&lt;port&gt;/alfresco/cmis/&lt;Name&gt;Service over one in-memory repository ("Main Repository"),
 * guarded by a WS-Security user and password. Its one argument is the fake Alfresco home whose
 * alfresco-stub.properties give port, user and password; alfresco.sh starts and stops it.
 *</p>
 */
public class OwCMISStubServer
{
    public static final String REPOSITORY_NAME = "Main Repository";

    public static void main(String[] args_p) throws Exception
    {
        Properties settings = new Properties();
        InputStream in = new FileInputStream(new File(args_p[0], "alfresco-stub.properties"));
        settings.load(in);
        in.close();

        String address = "http://127.0.0.1:" + settings.getProperty("port") + "/alfresco/cmis/";
        Handler security = new OwCMISStubSecurityHandler(settings.getProperty("user"), settings.getProperty("password"));
        String repositoryId = UUID.randomUUID().toString();

        publish(address + "RepositoryService", new OwCMISStubRepositoryService(repositoryId, REPOSITORY_NAME), security);
        publish(address + "ObjectService", new OwCMISStubObjectService(repositoryId), security);
        System.out.println("CMIS stand-in serving " + address);
    }

    private static void publish(String address_p, Object implementor_p, Handler security_p)
    {
        Endpoint endpoint = Endpoint.create(implementor_p);
        endpoint.getBinding().setHandlerChain(Collections.singletonList(security_p));
        endpoint.publish(address_p);
    }
}
