package com.selnebex.ow.eclipseconf.util;

import com.selnebex.ow.eclipseconf.Activator;
import com.selnebex.ow.eclipseconf.data.OwcXMLNode;
import com.selnebex.ow.eclipseconf.data.parser.XSDParser;
import com.selnebex.ow.eclipseconf.exception.OwcXSDParseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

/**
 * Helpers to determine the undefined elements from the XML document
 * based on the XSD to the same position in the XML Doc and the underlying documents
 */
public class OwcNodeStructureHelper
{
    protected static final List<String> EMPTY_LIST = new LinkedList<String>();

    /** 
     * Get a list of all optional childs of the given XML element ({@link OwcXMLNode}).<br/>
     * 
     * @param element
     *            the node which should be used to get the undefined elements for
     * @return the list of the undefined elements as elements names
     */
    public static List<String> getUndefinedOptionalElements(OwcXMLNode element)
    {
        return getUndefinedOptionalElements(element, EMPTY_LIST);
    }

    /** 
     * Get a list of all optional childs of the given XML element ({@link OwcXMLNode}).<br/>
     * And exclude the names from the given list from the optional list too.
     * 
     * @param element
     *            the node which should be used to get the undefined elements for
     * @param exclude
     *            the elements which should be excluded from the undefined list too
     * @return the list of the undefined elements as elements names
     */
    public static List<String> getUndefinedOptionalElements(OwcXMLNode element, List<String> exclude)
    {
        LinkedList<String> retList = new LinkedList<String>();
        if (element != null && element.getXSD() != null)
        {
            Element xsd = element.getXSD();

            List<String> currElements = getXMLChildNames(element.getXML());
            currElements.addAll(exclude);
            String curElName = XSDParser.getElementTagName(xsd);
            currElements.add(curElName);
            List<Element> children = xsd.getChildren();
            for (Element xsdElem : children)
            {
                List<String> undefinedElements = getXSDChildNames(xsdElem, currElements);
                retList.addAll(undefinedElements);
            }
        }
        return retList;
    }

    /**
     * Get a list of all child element from the XML document node.
     * 
     * @param element
     *            the node where the child information is located
     * @return the list with all Child Names of the XML document node
     */
    private static List<String> getXMLChildNames(Element element)
    {
        ArrayList<String> results = new ArrayList<String>();
        if (element != null && element.getChildren().size() > 0)
        {

            List<Element> children = element.getChildren();
            for (Element elem : children)
            {
                if (!results.contains(elem.getName()))
                {
                    results.add(elem.getName());
                }
            }
        }
        return results;
    }

    /**
     * Creates a list from all leaf names which are found in the current XSD documents child element<br/>
     * but not in the given current value list.<br/>
     * This implements the undefined list for the XSD which will not show the node names which<br/>
     * already exist in the XML document.
     * 
     * @param element
     *            the XSD document node element which should be examined
     * @param currList
     *            the list with names which are not unused
     * @return the list with names which can be added as XML Elements
     */
    private static List<String> getXSDChildNames(Element element, List<String> currList)
    {

        String eleName = element.getName();
        LinkedList<String> retList = new LinkedList<String>();
        if (eleName.equals("complexContent") || eleName.equals("complexType"))
        {
            for (Element child : (List<Element>) element.getChildren())
            {
                retList.addAll(getXSDChildNames(child, currList));
            }
        }
        else
        {
            if (XSDParser.isElement(element) && !currList.contains(XSDParser.getElementTagName(element)))
            {
                retList.add(XSDParser.getElementTagName(element));
            }
            else
            {
                if (eleName.equals("sequence"))
                {
                    retList.addAll(getChildrenList(element, currList));
                }
                if (eleName.equals("choice"))
                {
                    try
                    {
                        int maxOcc = XSDParser.getMaxOccurrence(element);
                        if (maxOcc <= 1)
                        {
                            boolean hasCurrVal = false;
                            for (String curVal : currList)
                            {
                                if (XSDParser.getElementByName(element, curVal) != null)
                                {
                                    hasCurrVal = true;
                                    break;
                                }
                            }
                            if (!hasCurrVal)
                            {
                                retList.addAll(getChildrenList(element, currList));
                            }
                        }
                        else
                        {
                            retList.addAll(getChildrenList(element, EMPTY_LIST));
                        }
                    }
                    catch (NullPointerException e)
                    {
                        logError("OwcNodeStructureHelper.getXSDChildNames: choice nullpointer", e, element);
                    }
                    catch (OwcXSDParseException e)
                    {
                        logError("OwcNodeStructureHelper.getXSDChildNames: choice parse exception", e, element);
                    }

                }
            }
        }
        return retList;
    }

    /**
     * Help method to get the list of childs if the current value list should be ignored
     * @param element
     *            the node where the child information is located
     * @param currList
     *            the list with all names for the real XML document which should be excluded
     * @return the list with all child names from the XSD which does not exist in the real document list
     */
    private static List<String> getChildrenList(Element element, List<String> currList)
    {
        LinkedList<String> retList = new LinkedList<String>();
        List<Element> list = element.getChildren();
        for (Element child : list)
        {
            String name = XSDParser.getElementTagName(child);
            if (XSDParser.isElement(child) && !currList.contains(name))
            {
                retList.add(name);
            }
            else
            {
                retList.addAll(getXSDChildNames(child, currList));
            }
        }
        return retList;
    }

    protected static void logError(String msg, Throwable t, Element element)
    {
        StringBuffer buf = new StringBuffer(msg);
        buf.append("\n during processing node sturcture: \n");
        if (element != null)
        {
            try
            {
                buf.append(OwcXMLWriter.getXMLStringFromNode(element));
            }
            catch (IOException e)
            {
                //ignore
            }
        }
        else
        {
            buf.append("Element is null");
        }
        Activator.getDefault().printError(buf.toString(), t);
    }
}
