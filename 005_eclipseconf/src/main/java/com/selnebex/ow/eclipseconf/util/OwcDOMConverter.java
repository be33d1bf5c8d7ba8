/*
 * Converts JDOM documents, elements and attributes into W3C DOM nodes through DOMOutputter.
 * Because the outputter works on whole documents, an element or attribute is first wrapped in a
 * temporary JDOM document, and the wanted node is then looked up by name in the DOM result. A null
 * argument or a JDOMException yields null.
 */
package com.selnebex.ow.eclipseconf.util;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.output.DOMOutputter;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Helper to create DOM Documents from JDOM Documents.<br/>
 * Conversion errors are swallowed and lead to a <code>null</code> result.
 */
@Deprecated
public class OwcDOMConverter
{
    /**
     * Shared placeholder parent for attribute conversion; only clones of it are ever attached to a
     * document.
     */
    protected static final Element DUMMY_ELEM = new Element("CONVERTERDUMMY");

    public static Document convertToDOMDoc(org.jdom.Document jdom)
    {
        Document retObj = null;
        if (jdom != null)
        {
            DOMOutputter convert = new DOMOutputter();
            try
            {
                retObj = convert.output(jdom);
            }
            catch (JDOMException e)
            {
                // TODO: error logging
            }
        }
        return retObj;
    }

    public static org.w3c.dom.Node convertToDOMElement(Element jdom_e)
    {
        org.w3c.dom.Node retObj = null;
        if (jdom_e != null)
        {
            DOMOutputter convert = new DOMOutputter();

            // The element is cloned because a JDOM element can have only one parent, so the
            // caller's element stays where it is.
            org.jdom.Document tmp_doc = new org.jdom.Document((Element) jdom_e.clone());
            try
            {
                Document domDoc = convert.output(tmp_doc);
                NodeList names = domDoc.getElementsByTagName(jdom_e.getName());
                // Document-order search puts the root first, so item(0) is the converted clone
                // even when descendants share its name.
                retObj = names.item(0);
            }
            catch (JDOMException e)
            {
                // TODO: error logging
            }
        }
        return retObj;
    }

    public static org.w3c.dom.Node convertToDOMAttribute(Attribute attr)
    {
        org.w3c.dom.Node retObj = null;
        if (attr != null)
        {
            DOMOutputter convert = new DOMOutputter();

            // A JDOM attribute cannot stand alone in a document, so a clone of it is hung on a
            // fresh placeholder element.
            Element dummy = (Element) DUMMY_ELEM.clone();
            dummy.setAttribute((Attribute) attr.clone());
            org.jdom.Document tmp_doc = new org.jdom.Document(dummy);
            try
            {
                Document domDoc = convert.output(tmp_doc);
                NodeList names = domDoc.getElementsByTagName(dummy.getName());
                NamedNodeMap dummyAtrs = names.item(0).getAttributes();
                // Lookup by the attribute's own name on the converted placeholder returns the DOM
                // Attr node.
                retObj = dummyAtrs.getNamedItem(attr.getName());
            }
            catch (JDOMException e)
            {
                // TODO: error logging
            }

        }
        return retObj;
    }
}
