/*
 * Publishes a JAX-WS Provider endpoint on a free local port, sends createDocument to it through
 * the generated ObjectServicePort with only OwCMISContentHandler in the handler chain, and looks
 * at what the receiver recorded. By default the content has to arrive as one SOAP attachment with
 * the same bytes. With the skip system property set, there must be no attachment and the content
 * has to sit inline in the stream element as base64 text. tearDown clears the property and stops
 * the endpoint after each test.
 */
package com.selnebex.ow.server.ecmimpl.cmis.wshandler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.util.Base64;
import java.util.Collections;

import javax.activation.DataHandler;
import javax.xml.soap.AttachmentPart;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Endpoint;
import javax.xml.ws.Holder;
import javax.xml.ws.Provider;
import javax.xml.ws.Service;
import javax.xml.ws.ServiceMode;
import javax.xml.ws.WebServiceProvider;
import javax.xml.ws.handler.Handler;

import com.sun.istack.ByteArrayDataSource;

import org.junit.After;
import org.junit.Test;
import org.oasis_open.docs.ns.cmis.messaging._200908.CmisContentStreamType;
import org.oasis_open.docs.ns.cmis.ws._200908.ObjectService;
import org.oasis_open.docs.ns.cmis.ws._200908.ObjectServicePort;
import org.w3c.dom.Element;

/**
 * Sends createDocument through a generated CMIS port to a SOAP endpoint on 127.0.0.1 that records what arrives.
 */
public class OwCMISContentHandlerTest
{
    private static final byte[] CONTENT = "hello attachment".getBytes();

    /** the receiving end: remembers the attachments and the inline stream of the last request */
    @WebServiceProvider
    @ServiceMode(Service.Mode.MESSAGE)
    public static class Receiver implements Provider<SOAPMessage>
    {
        /**
         * Left null when the request has no attachment.
         */
        byte[] attachment;
        int attachments;
        /**
         * Null when the stream element holds an Include reference, meaning its content travels as
         * an attachment.
         */
        String inline;

        public SOAPMessage invoke(SOAPMessage request)
        {
            try
            {
                attachments = request.countAttachments();
                if (attachments > 0)
                {
                    AttachmentPart part = (AttachmentPart) request.getAttachments().next();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    part.getDataHandler().writeTo(out);
                    attachment = out.toByteArray();
                }
                // The namespace wildcard finds the stream element whatever prefix the client used.
                Element stream = (Element) request.getSOAPBody().getElementsByTagNameNS("*", "stream").item(0);
                inline = stream.getElementsByTagNameNS("*", "Include").getLength() > 0 ? null : stream.getTextContent();
                SOAPMessage response = MessageFactory.newInstance().createMessage();
                // A minimal reply in the CMIS messaging namespace carrying objectId doc1; send
                // checks that the port unmarshals this into its Holder.
                response.getSOAPBody().addChildElement("createDocumentResponse", "m", "http://docs.oasis-open.org/ns/cmis/messaging/200908/").addChildElement("objectId", "m").setTextContent("doc1");
                return response;
            }
            catch (Exception e)
            {
                // invoke cannot declare checked exceptions, so they are wrapped.
                throw new RuntimeException(e);
            }
        }
    }

    private Endpoint m_endpoint;

    @After
    public void tearDown()
    {
        // Clears the property so the skip setting does not carry over into the next test.
        System.clearProperty(OwCMISContentHandler.SYS_PROP_OWD_CMIS_SKIPMETROSOAPATTACHMENTFIX);
        m_endpoint.stop();
    }

    private Receiver send() throws Exception
    {
        int port;
        // Binding port 0 lets the system pick a free port; the socket is closed again so the
        // endpoint can bind that port.
        try (ServerSocket s = new ServerSocket(0))
        {
            port = s.getLocalPort();
        }
        Receiver receiver = new Receiver();
        String address = "http://127.0.0.1:" + port + "/cmis/ObjectService";
        // Kept in a field so tearDown can stop it.
        m_endpoint = Endpoint.publish(address, receiver);

        ObjectServicePort objectPort = new ObjectService().getObjectServicePort();
        BindingProvider bp = (BindingProvider) objectPort;
        // Sends the call to the local endpoint instead of the address in the service's WSDL.
        bp.getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, address);
        // The chain is replaced by one holding only the handler under test.
        bp.getBinding().setHandlerChain(Collections.<Handler> singletonList(new OwCMISContentHandler()));

        CmisContentStreamType content = new CmisContentStreamType();
        content.setMimeType("text/plain");
        content.setStream(new DataHandler(new ByteArrayDataSource(CONTENT, "application/octet-stream")));
        // Called before createDocument, on the same content and binding provider that the call
        // then uses.
        OwCMISContentHandler.setAttachmentToContext(content, bp);
        Holder<String> objectId = new Holder<String>();
        // Optional arguments are passed as null; objectId is an out parameter filled from the
        // response.
        objectPort.createDocument("repo", null, "folder", content, null, null, null, null, null, objectId);
        assertEquals("doc1", objectId.value);
        return receiver;
    }

    @Test
    public void contentGoesAsAttachment() throws Exception
    {
        Receiver receiver = send();
        assertEquals(1, receiver.attachments);
        assertArrayEquals(CONTENT, receiver.attachment);
    }

    @Test
    public void skipPropertyKeepsContentInline() throws Exception
    {
        System.setProperty(OwCMISContentHandler.SYS_PROP_OWD_CMIS_SKIPMETROSOAPATTACHMENTFIX, "true");
        Receiver receiver = send();
        assertEquals(0, receiver.attachments);
        // The MIME decoder is used so the check still passes if the inline base64 text is broken
        // into lines.
        assertArrayEquals(CONTENT, Base64.getMimeDecoder().decode(receiver.inline));
    }
}
