package com.selnebex.ow.server.ecmimpl.cmis.wshandler;

import com.selnebex.ow.server.ecmimpl.cmis.log.OwLog;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.activation.DataHandler;
import javax.xml.namespace.QName;
import javax.xml.soap.AttachmentPart;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import org.apache.log4j.Logger;
import org.oasis_open.docs.ns.cmis.messaging._200908.CmisContentStreamType;

/**
 *<p>
 * WS handler which is capable to transfer BLOB content via attachments.
 * This filter requires the JVM parameter of {@link #SYS_PROP_OWD_CMIS_SKIPMETROSOAPATTACHMENTFIX} to <code>false</code>,
 * otherwise it will be ignored.
 * Additionally the request context needs to contain a {@link javax.activation.DataHandler} under the 
 * key "CMIS_CONTENT_TRANSFER" for this handler to work correctly. 
 * <br /><br />
 * Making this handler available, it will read the <code>outbound</code> message stream
 * and check for the element 'contentStream', which will be detached from the SOAP
 * body and added as an attachment with appropriate ID.
 * </p>
 */
public class OwCMISContentHandler implements SOAPHandler<SOAPMessageContext>
{
    private static final Logger LOG = OwLog.getLogger(OwCMISContentHandler.class);
    /**
     * JVM system property of owd.cmis.skipMetroSOAPAttachmentFix 
     * which, when set to <code>true</code>, switches off the attachment transfer functionality.
     */
    public static final String SYS_PROP_OWD_CMIS_SKIPMETROSOAPATTACHMENTFIX = "owd.cmis.skipMetroSOAPAttachmentFix";

    /**
     * @return boolean true value if attachment transfer should be ignored, false by default
     */
    public static boolean isSkipMetroSOAPAttachmentFix()
    {
        // Boolean.getBoolean is true only when the system property equals "true", ignoring case.
        // An absent or any other value yields false, so attachment transfer is on by default. It
        // is read on every call.
        return Boolean.getBoolean(SYS_PROP_OWD_CMIS_SKIPMETROSOAPATTACHMENTFIX);
    }

    @Override
    public Set<QName> getHeaders()
    {
        return null;
    }

    @Override
    public void close(MessageContext msgCtx_p)
    {
    }

    @Override
    public boolean handleFault(SOAPMessageContext msgCtx_p)
    {
        return false;
    }

    @Override
    public boolean handleMessage(SOAPMessageContext msgCtx_p)
    {
        // Only outbound requests are rewritten. Inbound messages pass through, and returning true
        // lets the handler chain continue.
        if (Boolean.TRUE.equals(msgCtx_p.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY)))
        {
            try
            {
                if (!isSkipMetroSOAPAttachmentFix())
                {
                    // Only the operations listed in getMethods carry a content stream to detach.
                    if (processContent(msgCtx_p))
                    {
                        /*
                         * If property "CMIS_CONTENT_TRANSFER" does not exists, there is no attachment expected
                         * by the BLOB writing interface of CMIS specification. 
                         */
                        if (msgCtx_p.containsKey("CMIS_CONTENT_TRANSFER"))
                        {
                            DataHandler dh = (DataHandler) msgCtx_p.get("CMIS_CONTENT_TRANSFER");
                            try
                            {
                                SOAPMessage soapMessage = msgCtx_p.getMessage();

                                AttachmentPart attPart = soapMessage.createAttachmentPart(dh);
                                // The Content-ID is the current time in hex plus a fixed suffix;
                                // 255 ms gives "ff@…". It only has to match the cid: href written
                                // below.
                                String attachID = Long.toHexString(System.currentTimeMillis()) + "@alfresco.com";
                                attPart.setContentId(attachID);
                                SOAPBody body = soapMessage.getSOAPBody();
                                // The first body child is taken as the operation element, and its
                                // children are scanned for contentStream. If none matches, elem is
                                // left on the last child visited.
                                SOAPElement elem = (SOAPElement) body.getFirstChild();
                                Iterator<?> it = elem.getChildElements();
                                while (it.hasNext())
                                {
                                    elem = (SOAPElement) it.next();
                                    if (elem.getLocalName().equals("contentStream"))
                                    {
                                        break;
                                    }
                                }

                                // The stream element reuses the parent's namespace, and its prefix
                                // when there is one, so it serializes in the same namespace as
                                // contentStream.
                                if (elem.getPrefix() == null)
                                {
                                    elem = elem.addChildElement(new QName(elem.getNamespaceURI(), "stream"));
                                }
                                else
                                {
                                    elem = elem.addChildElement(new QName(elem.getNamespaceURI(), "stream", elem.getPrefix()));
                                }

                                // This xop:Include element points at the attachment through its
                                // Content-ID, so the receiver reads the stream bytes from the
                                // attachment part.
                                elem = elem.addChildElement(new QName("http://www.w3.org/2004/08/xop/include", "Include", "xop"));
                                elem.addNamespaceDeclaration("xop", "http://www.w3.org/2004/08/xop/include");
                                elem.addAttribute(new QName("href"), "cid:" + attachID);

                                soapMessage.addAttachmentPart(attPart);
                                // The key is removed after use so a later message on the same
                                // context does not attach the same data handler again.
                                msgCtx_p.remove("CMIS_CONTENT_TRANSFER");
                            }
                            catch (SOAPException soapEx)
                            {
                                // The key is removed on failure as well. Returning false stops
                                // further handler processing of this message.
                                msgCtx_p.remove("CMIS_CONTENT_TRANSFER");
                                LOG.error("Could not create SOAP Attachment", soapEx);
                                return false;
                            }
                        }
                    }
                }
            }
            catch (SOAPException soapEx)
            {
                LOG.error("Could not request SOAP operation, processing for content stopped!", soapEx);
                return false;
            }
        }

        return true;
    }

    protected String getMethods()
    {//names of the operations whose content stream is sent as attachment
        // Matched with String.contains against the operation's local name. Subclasses can override
        // this to change the set of operations.
        return "createDocument, setContentStream, checkIn";
    }

    protected boolean processContent(SOAPMessageContext msgCtx_p) throws SOAPException
    {
        // WSDL_OPERATION may be absent from the context. In that case the local name of the first
        // body element is used instead.
        QName qnMethod = (QName) msgCtx_p.get(MessageContext.WSDL_OPERATION);

        if (qnMethod != null)
        {
            return getMethods().contains(qnMethod.getLocalPart());
        }
        else
        {
            SOAPMessage soapMessage = msgCtx_p.getMessage();

            return getMethods().contains(soapMessage.getSOAPBody().getFirstChild().getLocalName());
        }
    }

    /**
     * Transfer stream from CmisContentStreamType as SOAP attachment,
     * and set null as content.
     * @param content_p CmisContentStreamType to be send to the server
     * @param bindingProvider javax.xml.ws.BindingProvider used to retrieve context to write attachment
     */
    public static void setAttachmentToContext(CmisContentStreamType content_p, BindingProvider bindingProvider)
    {
        // When the fix is skipped, the stream stays inline in the SOAP body and the request
        // context is left untouched.
        if (isSkipMetroSOAPAttachmentFix())
        {
            return;
        }

        Map<String, Object> map = bindingProvider.getRequestContext();
        if (content_p != null)
        {
            // The stream moves into the request context and is cleared on the content, so it is
            // not serialized inline. The handler adds it back as an attachment.
            map.put("CMIS_CONTENT_TRANSFER", content_p.getStream());
            content_p.setStream(null);
        }
        else
        {
            // Null content clears a data handler left over from an earlier call, so it is not
            // attached to this request.
            if (map.containsKey("CMIS_CONTENT_TRANSFER"))
            {
                map.remove("CMIS_CONTENT_TRANSFER");
            }
        }
    }
}
