package com.selnebex.ow.eclipseconf.util;

import com.selnebex.ow.eclipseconf.data.OwcXMLNode;
import com.selnebex.ow.eclipseconf.data.OwcXMLNodeImpl;
import com.selnebex.ow.eclipseconf.data.parser.XSDParser;

import org.jdom.Element;
import org.jdom.Text;

/**
 * Factory class to create easily an {@link OwcXMLNode} based on the given data.<br>
 * The Value will always handle as String.<br>
 * The provided {@link OwcXMLNode} is used as parent node to create a new Node with the given
 * nodeName. The new node is not added to the parent.
 */
public class OwcSimpleNodeFactory
{

    /**
     * Creates a simple xml element (tag)  with String value
     * @param parentNode
     * @param nodeName
     * @param value
     */
    public static OwcXMLNode createSimpleNode(OwcXMLNode parentNode, String nodeName, String value)
    {

        if (nodeName != null)
        {
            Element element = new Element(nodeName);
            Element xsdElement = null;
            if (value != null)
                element.addContent(new Text(value));

            if (parentNode.getXSD() != null)
                xsdElement = XSDParser.getElementByName(parentNode.getXSD(), nodeName);

            return new OwcXMLNodeImpl(parentNode, xsdElement, element);
        }
        return null;
    }

    /**
     * Creates a simple xml element (tag)  with boolean value
     * @param parentNode
     * @param nodeName
     * @param value
     */
    public static OwcXMLNode createSimpleNode(OwcXMLNode parentNode, String nodeName, boolean value)
    {
        return createSimpleNode(parentNode, nodeName, Boolean.toString(value));
    }

    /**
     * Creates a simple xml element (tag)  with int value
     * @param parentNode
     * @param nodeName
     * @param value
     */
    public static OwcXMLNode createSimpleNode(OwcXMLNode parentNode, String nodeName, int value)
    {
        return createSimpleNode(parentNode, nodeName, Integer.toString(value));
    }

    /**
     * Creates a simple xml element (tag)  with long value
     * @param parentNode
     * @param nodeName
     * @param value
     */
    public static OwcXMLNode createSimpleNode(OwcXMLNode parentNode, String nodeName, long value)
    {
        return createSimpleNode(parentNode, nodeName, Long.toString(value));
    }

    /**
     * Creates a simple xml element (tag)  with float value
     * @param parentNode
     * @param nodeName
     * @param value
     */
    public static OwcXMLNode createSimpleNode(OwcXMLNode parentNode, String nodeName, float value)
    {
        return createSimpleNode(parentNode, nodeName, Float.toString(value));
    }

    /**
     * Creates a simple xml element (tag)  with double value
     * @param parentNode
     * @param nodeName
     * @param value
     */
    public static OwcXMLNode createSimpleNode(OwcXMLNode parentNode, String nodeName, double value)
    {
        return createSimpleNode(parentNode, nodeName, Double.toString(value));
    }

    /**
     * Creates a simple xml element (tag)  with String value
     * From XSD file, if the parent node has one.</br>
     * The value is only set if the element is not of a complex type.
     * @param parentNode
     * @param nodeName
     * @param value
     */
    public static OwcXMLNode createSimpleNodeFromXSD(OwcXMLNode parentNode, String nodeName, String value)
    {
        Element xsdElement = null;
        Element element = null;
        OwcXMLNode newXMLNode = null;
        if (parentNode.getXSD() != null)
        {
            xsdElement = XSDParser.getElementByName(parentNode.getXSD(), nodeName);
            element = XSDParser.createElementFromXSD(xsdElement, nodeName);

            newXMLNode = new OwcXMLNodeImpl(parentNode, xsdElement, element);
            if (!XSDParser.isComplexType(xsdElement))
                newXMLNode.setValue(value);

        }
        else
        {
            element = new Element(nodeName);

            newXMLNode = new OwcXMLNodeImpl(parentNode, null, element);
            newXMLNode.setValue(value);
        }

        return newXMLNode;
    }

}
