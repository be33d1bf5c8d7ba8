/*
 * Outbound messages pass through unchecked. An inbound request passes only if the Username and
 * Password under wsse:Security/UsernameToken equal the configured values as plain strings. Any
 * other inbound request gets a Client SOAP fault.
 */
package com.selnebex.ow.stubs.alfresco;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPHeader;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;
import javax.xml.ws.soap.SOAPFaultException;

/**
 *<p>
 * Stand-in for Alfresco's WS-Security check of its CMIS web services: every request must carry a
 * wsse:Security header whose UsernameToken holds the configured user and password.
 *</p>
 */
public class OwCMISStubSecurityHandler implements SOAPHandler<SOAPMessageContext>
{
    private static final String WSSE_NS = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
    private static final QName SECURITY = new QName(WSSE_NS, "Security");

    private String m_user;
    private String m_password;

    public OwCMISStubSecurityHandler(String user_p, String password_p)
    {
        m_user = user_p;
        m_password = password_p;
    }

    private static SOAPElement child(SOAPElement parent_p, String localName_p)
    {
        if (parent_p != null)
        {
            Iterator<?> children = parent_p.getChildElements(new QName(WSSE_NS, localName_p));
            if (children.hasNext())
            {
                return (SOAPElement) children.next();
            }
        }
        return null;
    }

    public boolean handleMessage(SOAPMessageContext context_p)
    {
        if (Boolean.TRUE.equals(context_p.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY)))
        {
            return true;
        }
        try
        {
            SOAPHeader header = context_p.getMessage().getSOAPHeader();
            SOAPElement security = header == null ? null : child(header, "Security");
            SOAPElement token = child(security, "UsernameToken");
            SOAPElement user = child(token, "Username");
            SOAPElement password = child(token, "Password");
            if (user != null && password != null && m_user.equals(user.getValue()) && m_password.equals(password.getValue()))
            {
                return true;
            }
            SOAPFault fault = SOAPFactory.newInstance().createFault("Authentication failed", new QName("http://schemas.xmlsoap.org/soap/envelope/", "Client"));
            throw new SOAPFaultException(fault);
        }
        catch (SOAPException e)
        {
            throw new RuntimeException(e);
        }
    }

    public boolean handleFault(SOAPMessageContext context_p)
    {
        return true;
    }

    public void close(MessageContext context_p)
    {
    }

    public Set<QName> getHeaders()
    {
        return Collections.singleton(SECURITY);
    }
}
