package com.selnebex.ow.eclipseconf.data.parser;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * Factory to create and analyze XML-Attribute objects in different ways.
 *
 */
class AttributeFactory
{
    /**
     * Assumes the passed list contains Elements which act as xsd:attributes-childs.
     * Creates and collects for each correct node a Attribute and adds them to the List.
     * Attributes are not attached to the assigned nodes.<br>
     * If none was created, the List is empty.
     * @param attibuteList assumed list containing XML-Nodes, which contain all xsd:attributes for eventually a common node
     * @return List<Attribute> of Attributes parsed from the list<br>
     * if argument is null, null is returned
     */
    public static List<Attribute> createAttributeFromXSDList(List<?> attibuteList)
    {
        List<Attribute> attList = null;

        if (attibuteList != null)
        {
            attList = new ArrayList<Attribute>();
            for (Element xsdChild : (List<Element>) attibuteList)
            {
                if (isAttributeDescription(xsdChild))
                {
                    attList.add(createAttributeFromXSD(xsdChild));
                }
            }
        }

        return attList;
    }

    /**
     * Returns a JDOM Attribute object according to the xsd:attribute node.
     * If the name of the node is not equal to "attribute"
     * then no Attribute is created and null is returned.
     * @param xsdAttDesNode should be a node which name should be equal to "attribute"
     * @return {@link Attribute}
     */
    public static Attribute createAttributeFromXSD(Element xsdAttDesNode)
    {
        Attribute resultAtt = null;

        if (isAttributeDescription(xsdAttDesNode))
        {
            resultAtt = new Attribute(xsdAttDesNode.getAttributeValue(XSDConstants.ELEM_NAME), "");

            if (xsdAttDesNode.getAttribute(XSDConstants.VALUE_DEFAULT) != null)
            {
                resultAtt.setValue(xsdAttDesNode.getAttributeValue(XSDConstants.VALUE_DEFAULT));
            }

            if (xsdAttDesNode.getAttribute(XSDConstants.VALUE_FIXED) != null)
            {
                resultAtt.setValue(xsdAttDesNode.getAttributeValue(XSDConstants.VALUE_FIXED));
            }
        }

        return resultAtt;
    }

    /**
     * Check if the given Element suits to an xsd-attribute-Type and
     * returns <code>true</code> if so, else it returns <code>false</code>.
     * @param element Element to check, if it would return the condition.
     * @return boolean if inspected node would suit as attribute-Element for jdom
     */
    protected static boolean isAttributeDescription(Element element)
    {
        return (element != null && element.getName().equals(XSDConstants.ATTRIBUTE));
    }

    /**
     * Reads the Elements defined in the attributeList and adds them as describes to the
     * parentNode as Attributes if parentNode is not null.<b>This does not set the type of the given element to simpleContent!</b>
     * Parsed Elements which does not have a valid Content are skipped.
     * @param parentNode Element which should own the generated Attributes
     * @param attibuteList List<?> with Elements of the Type xsd:attributes
     */
    public static void addAttributesFromXSDToElement(Element parentNode, List<?> attibuteList)
    {
        if (parentNode != null && attibuteList != null)
        {
            for (Element xsdAtt : (List<Element>) attibuteList)
            {
                Attribute att = createAttributeFromXSD(xsdAtt);
                if (att != null)
                {
                    parentNode.setAttribute(att);
                }
            }
        }
    }

    public static boolean isSimpleXSDType(Element element)
    {
        Attribute typeAtt = element.getAttribute(XSDConstants.ELEM_TYPE);
        return (typeAtt != null) ? typeAtt.getValue().startsWith(element.getNamespacePrefix()) : isSimpleContent(element);
    }

    private static boolean isSimpleContent(Element element)
    {
        if (element.getName().equals(XSDConstants.ATTRIBUTE))
        {
            Element simpleContent = element.getChild(XSDConstants.TYPE_SIMPLE, element.getNamespace());
            return (simpleContent != null) ? true : false;
        }
        else
        {
            return false;
        }
    }

    /**
     * Evaluates whether the Element describes an enumeration. Attribute, simpleContent
     * and simpleType nodes are followed through their first child until a
     * restriction or extension is reached, which must contain an enumeration.
     * 
     * {@link Element#getName()}
     * 
     * @param e may be null
     * @return true if an enumeration was found
     */
    public static boolean isEnumeration(Element e)
    {
        if (e == null)
        {
            return false;
        }
        final String name = e.getName();
        if (name.equals(XSDConstants.ATTRIBUTE) || name.equals(XSDConstants.CONTENT_SIMPLE) || name.equals(XSDConstants.TYPE_SIMPLE))
        {
            if (e.getChildren().isEmpty())
            {
                return false;
            }
            else
            {
                return isEnumeration((Element) e.getChildren().get(0));
            }
        }
        else
        {
            if (name.equals(XSDConstants.RESTRICTION) || name.equals(XSDConstants.EXTENSION))
            {
                List<?> enumer = e.getChildren(XSDConstants.ENUMERATION, e.getNamespace());
                if (enumer.size() > 0)
                {
                    return true;
                }
            }
            return false;
        }
    }
}
