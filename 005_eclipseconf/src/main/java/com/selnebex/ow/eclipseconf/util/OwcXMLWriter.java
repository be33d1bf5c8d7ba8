package com.selnebex.ow.eclipseconf.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.w3c.dom.Node;

/**
* Utility class to write an XML content to an OutputStream <br>
* The XML content is from a concrete {@link Document} or {@link Element} JDOM object
* or from an W3C {@link org.w3c.dom.Document}
*/
public class OwcXMLWriter
{
    /**
     * 
     * writes the XML content of the given {@link Element} to an {@link OutputStream}
     * @param eleRoot root {@link Element}
     * @param stream Stream to write to
     * @throws IOException 
     */
    public static void writeElementsToStream(Element eleRoot, OutputStream stream) throws IOException
    {
        writeElementsToStream(eleRoot, stream, Format.getPrettyFormat());
    }

    /**
     * 
     * writes the XML content of the given {@link Element} to an {@link OutputStream}
     * @param eleRoot root {@link Element}
     * @param stream Stream to write to
     * @param format Format to use to write
     * @throws IOException 
     */
    public static void writeElementsToStream(Element eleRoot, OutputStream stream, Format format) throws IOException
    {
        XMLOutputter outputter = new XMLOutputter(format);
        outputter.output(eleRoot, stream);
    }

    /**
     * Intended to write the XML content of the given {@link org.w3c.dom.Node} to an {@link OutputStream};
     * currently does nothing.
     * @param node
     * @param stream
     */
    public static void writeNodeToStream(Node node, OutputStream stream)
    {

    }

    /**
     * writes the XML content of the given {@link org.jdom.Document} to an {@link OutputStream}<br> 
     * Stream is not closed
     * @param document
     * @param stream
     * @throws IOException 
     */
    public static void writeDocument(Document document, OutputStream stream) throws IOException
    {
        XMLOutputter writer = new XMLOutputter();
        writer.output(document, stream);
    }

    /**
     * Intended to write the XML content of the given {@link org.w3c.dom.Document} to an {@link OutputStream};
     * currently does nothing.
     * @param document
     * @param stream
     */
    public static void writeW3CDocument(org.w3c.dom.Document document, OutputStream stream)
    {
    }

    /**
     * Returns a string containing the elements XML.
     * 
     * @param rootElement
     * @return String
     * @throws IOException 
     */
    public static String getXMLStringFromNode(Element rootElement) throws IOException
    {
        ByteArrayOutputStream stream = new ByteArrayOutputStream(512);
        writeElementsToStream(rootElement, stream);
        return new String(stream.toByteArray(), "UTF-8");
    }
}
