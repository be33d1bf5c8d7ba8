/*
 * Implements a JAX-WS SOAP handler that adds a WS-Security header to outbound messages only. The
 * header carries the username and password given at construction as a plain-text UsernameToken.
 * Inbound messages and faults pass through unchanged, and the handler keeps no per-message state.
 */
package com.selnebex.ooa.cmis;

import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

/**
 *<p>
 * CMIS web services security handler.
 * Adds a WS-Security UsernameToken with the user and password to every outgoing message.
 * </p>
 */
public class OwCMISSecurityHandler implements SOAPHandler<SOAPMessageContext>
{
    /**
     * Bound to the wsse prefix on the Security element; the nested elements reuse that prefix and
     * so land in the same namespace.
     */
    private static final String WSSE_NS = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
    /**
     * Marks the password as sent in plain text, not as a digest.
     */
    private static final String PASSWORD_TEXT = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordText";

    private String m_username;
    private String m_password;

    public OwCMISSecurityHandler(String username_p, String password_p)
    {
        m_username = username_p;
        m_password = password_p;
    }

    public boolean handleMessage(SOAPMessageContext context_p)
    {
        // True for requests; comparing with Boolean.TRUE also treats a missing value as inbound.
        if (Boolean.TRUE.equals(context_p.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY)))
        {
            try
            {
                SOAPEnvelope envelope = context_p.getMessage().getSOAPPart().getEnvelope();
                // An existing header is reused so its other entries stay; one is added only when
                // absent.
                SOAPHeader header = envelope.getHeader() == null ? envelope.addHeader() : envelope.getHeader();

                SOAPElement token = header.addChildElement("Security", "wsse", WSSE_NS).addChildElement("UsernameToken", "wsse");
                token.addChildElement("Username", "wsse").addTextNode(m_username);
                SOAPElement password = token.addChildElement("Password", "wsse");
                password.setAttribute("Type", PASSWORD_TEXT);
                password.addTextNode(m_password);
            }
            catch (SOAPException e)
            {
                // handleMessage cannot throw checked exceptions, so the SOAP error is wrapped and
                // aborts the call.
                throw new WebServiceException(e);
            }
        }
        // Returning true lets processing continue down the handler chain.
        return true;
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
        return null;
    }
}
