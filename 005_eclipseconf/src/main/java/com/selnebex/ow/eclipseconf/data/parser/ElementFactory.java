package com.selnebex.ow.eclipseconf.data.parser;

import java.util.LinkedList;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.Text;

/**
 * Factory for creating XML elements from xml-type definitions.
 *
 */
class ElementFactory
{

    private XSDParser parser;

    protected ElementFactory(XSDParser parser)
    {
        setParser(parser);
    }

    private void setParser(XSDParser parser)
    {
        this.parser = parser;
    }

    public XSDParser getParser()
    {
        return this.parser;
    }

    /**
     * Calls for an Element of the type xsd:sequence the {@link #createSimpleElement(Element)}
     * for each child if it does not contain an other xsd:sequence-Child.
     * If it contains a xsd:sequence-Child, the createSequence-Method is called
     * recursive. If the parameter "sequenceElement" does not have the name xsd:sequence,
     * null is returned.
     * @param sequenceElement should be an Element of xsd:sequence
     * @return a List of Elements, all derived from the children of sequenceElement
     */
    protected List<Element> createFromSequence(Element sequenceElement)
    {
        List<Element> elemList = null;

        if (sequenceElement != null && sequenceElement.getName().equals(XSDConstants.SEQUENCE))
        {
            elemList = new LinkedList<Element>();
            for (Element child : (List<Element>) sequenceElement.getChildren())
            {
                if (canCreateSimpleElement(child))
                {
                    if (isSimpleXSDType(child))
                    {//found simple type-attribute ref for child
                        Element simple = createSimpleElement(child);
                        if (simple == null)
                        {
                            elemList.add(recursiveCreation(child, null));
                        }
                        else
                        {
                            elemList.add(simple);
                        }
                    }
                    else
                    {
                        elemList.add(recursiveCreation(child, null));
                    }
                }
            }
        }

        return elemList;
    }

    protected boolean canCreateSimpleElement(Element element)
    {
        return !XSDConstants.ANY.equals(element.getName());
    }

    /**
     * Evaluates whats is the type of the definition (Element/Attribute/Content).<br>
     * Gives the node to the correct method to handle the further process.<br>
     * Returns a Subtree of the parentNode with all included
     * Subtrees from the types. If both are given, the subtree of the type
     * was addedTo the parentnode and returned.<br>
     * So the xsd-type (complexType) and the attributeDescriptions
     * also xsd-element (@type) will be shown.
     * @param definition element which contains the definition as specified
     * in the xsd-specification. <b>Must be correctly defined</b>!
     * @param parentNode as overlay. This node will get all children
     * as defined in the Type-Definition.
     * @return the parentNode with content included. If parentNode was null
     * the return is a new node, which root-element name is specified in the
     * definition parameter.
     */
    protected Element recursiveCreation(Element definition, Element parentNode)
    {
        String defName = definition.getName();
        Element workingElem = parentNode;

        if (parentNode == null)
        {
            String elemName = ElementFactory.getXSDElementName(definition);

            if (elemName != null)
            {
                workingElem = new Element(elemName);
            }
            else
            {
                workingElem = new Element("DUMMY");//TODO check mistake or give warning with errorhinter
            }
        }

        if (defName.equals(XSDConstants.ELEMENT))
        {//xsd:element
            workingElem = handleElement(definition, workingElem);
        }
        else if (defName.equals(XSDConstants.ATTRIBUTE))
        {//check for xsd:attribute
            workingElem = handleAttribute(definition, workingElem);
        }
        else if (defName.equals(XSDConstants.TYPE_COMPLEX) || defName.equals(XSDConstants.CONTENT_SIMPLE)
                || defName.equals(XSDConstants.RESTRICTION) || defName.equals(XSDConstants.EXTENSION)
                || defName.equals(XSDConstants.ALL))
        {
            for (Element child : (List<Element>) definition.getChildren())
            {
                recursiveCreation(child, workingElem);
            }
            return workingElem;
        }
        else if (defName.equals(XSDConstants.SEQUENCE))
        {//Search and check for xsd:sequence
            List<Element> elements = createFromSequence(definition);
            if (elements != null)
            {
                workingElem.addContent(elements);
            }
        }
        if (defName.equals(XSDConstants.CHOICE))
        {//Search and check for xsd:choice
            workingElem.addContent(createFromChoice(definition));
        }

        return workingElem;
    }

    /**
     * Handles the calls for a xsd:attribute-definition and returns the parentNode as in
     * recursiveCreation done. If the type-definition of the element of attributeNode could
     * not found from local branch or search, a node value of the parentNode will be set. 
     * @param attributeNode definition of the xsd:attribute
     * @param parentNode node as container for the created subtree (value will be set if type could not found)
     * @return parentNode
     */
    protected Element handleAttribute(Element attributeNode, Element parentNode)
    {
        if (AttributeFactory.isSimpleXSDType(attributeNode))
        {//single child or type-attribute ref
            parentNode.setAttribute(AttributeFactory.createAttributeFromXSD(attributeNode));
        }
        else
        {
            Attribute att = AttributeFactory.createAttributeFromXSD(attributeNode);
            parentNode.setAttribute(att);
            //search for type-definition
            String type = attributeNode.getAttributeValue(XSDConstants.ELEM_TYPE);
            Element node = getParser().getTypeDefinitions(type);
            if (node != null)
            {
                attachDefinitionToNode(attributeNode, node);
            }
            else
            {
                Element localReference = getParser().searchForDefinition(type);
                if (localReference == null)
                {
                    att.setValue("Error no type-definition found: " + type);
                } //TODO error handling
                else
                {
                    attachDefinitionToNode(attributeNode, localReference);
                }
            }
        }

        return parentNode;
    }

    /**
     * Handles the calls for a xsd:element-definition, either with an inline type
     * definition or with a type reference.
     * @param elementNode definition of the xsd:element
     * @param parent node as container for the created subtree
     * @return parent, or a new simple element replacing it
     */
    protected Element handleElement(Element elementNode, Element parent)
    {
        String type = ElementFactory.getXSDType(elementNode);
        if (type == null)
        {
            for (Element child : (List<Element>) elementNode.getChildren())
            {
                if (child.getName().equals(XSDConstants.TYPE_SIMPLE))
                {//simple-type-definition
                    if (parent.getName().equals(getXSDElementName(elementNode)))//set value element = simpel-type-node
                    //same semantic behavior as in ElementDialog
                    //when changing document structur etc.
                    //to default-attribute values
                    {
                        parent = createSimpleElement(elementNode);
                    }
                    else
                    {
                        parent.addContent(createSimpleElement(elementNode));
                    }
                }
                else
                //check if matches complexType-definition
                if (getChild(XSDConstants.TYPE_COMPLEX, elementNode) != null)
                {
                    recursiveCreation(child, parent);
                }
                else
                {
                    System.err.println(":::::::::::::::::UNKNOWN ELEMENT TO PARSE:::::::::::::::::");
                }
            }
            return parent;
        }
        //Type-attribute set
        if (isSimpleXSDType(elementNode))
        //simpletype-ref
        {
            String elemName = getXSDElementName(elementNode);
            if (parent.getName().equals(elemName))
            {
                parent.addContent(new Text(getDefaultOrFixedValue(elementNode)));
            }
            else
            {
                Element simple = createSimpleElement(elementNode);
                parent.addContent(simple == null ? recursiveCreation(elementNode, null) : simple);
            }
            return parent;
        }

        Element node = getParser().getTypeDefinitions(type);
        if (node != null)
        {
            recursiveCreation(attachDefinitionToNode(elementNode, node), parent);
        }
        else
        {
            Element localReference = getParser().searchForDefinition(type);
            if (localReference == null)
            {
                return parent.setText("Error no type-definition found: " + type);
            } //TODO error handling
            else
            {
                recursiveCreation(attachDefinitionToNode(elementNode, localReference), parent);
            }
        }

        return parent;
    }

    /**
     * Creates a new Type-Node if the type-definition could not be resolved
     * over the xsd-standard (namespace) definition like xsd:xx.<br>
     * Adds a clone of the type definition to the given element and removes its type attribute.
     * @param element Element where the new type-definition should be added.
     * @param typeDefinition referred xsd-definition node.
     * @return the new added node or null if one of the arguments is null
     */
    private Element attachDefinitionToNode(Element element, Element typeDefinition)
    {
        Element fromClone = null;

        if (element != null && typeDefinition != null)
        {
            fromClone = (Element) typeDefinition.clone();
            fromClone.removeAttribute(XSDConstants.ELEM_NAME);
            element.addContent(fromClone);
            element.removeAttribute(XSDConstants.ELEM_TYPE);
        }

        return fromClone;
    }

    /**
     * Evaluates the Name of the definitionElement <b>(element.name)</b> and checks if the value
     * attribute (default,fixed) is defined. This value will be set as text content
     * of the new Element.<br>
     * If the assigned element has the xsd:simpleContent as child, the value will of
     * course not appear!
     * @param definitionElement Element which should
     * be converted to value representation
     * @return Value element with Name of the attribute value as content or null
     * if simpleContent and default value were not found<br>
     * <i>use {@link ElementFactory#isSimpleContent(Element)} to evaluate more detailed</i>
     */
    protected Element createSimpleElement(Element definitionElement)
    {
        Element simple = null;
        String defName = getXSDElementName(definitionElement);

        if (definitionElement.getChildren().isEmpty())
        {
            //an element declared by reference takes the name of the referenced element
            simple = new Element(defName == null ? definitionElement.getAttributeValue("ref") : defName);
        }
        else if (definitionElement.getChild(XSDConstants.TYPE_SIMPLE, getXSDNamespace()) != null)
        {//IMPORTANT: xsd-simpleType is NOT simpleContent!!!

            //even-elements without name are possible
            String name = defName;
            if (name == null)
            {
                name = getXSDElementName(definitionElement.getParentElement());
            }
            simple = new Element(name);
        }

        if (simple != null)
        {
            simple.setContent(new Text(getDefaultOrFixedValue(definitionElement)));
            AttributeFactory.addAttributesFromXSDToElement(simple, definitionElement.getChildren());
        }

        return simple;
    }

    public static String getXSDType(Element element)
    {
        return getAttributeValue(element, XSDConstants.ELEM_TYPE);
    }

    public static boolean isSimpleXSDType(Element element)
    {
        boolean result = true;
        String elemType = getXSDType(element);

        if (elemType != null)
        {
            if (!(elemType.startsWith(element.getNamespacePrefix()) || (getChild(XSDConstants.TYPE_SIMPLE, element) != null)))
            {
                result = false;
            }
        }
        else
        {
            result = isSimpleContent(element);
        }

        return result;
    }

    /**
     * A Shortcut for
     * {@link Namespace#getNamespace(java.lang.String)}
     * with parameter {@link XSDConstants#NAMESPACE}
     * @return Namespace if to http://www.w3.org/2001/XMLSchema
     * @see XSDConstants#NAMESPACE
     */
    protected static Namespace getXSDNamespace()
    {
        return Namespace.getNamespace(XSDConstants.NAMESPACE);
    }

    /**
     * Returns the default value of the handled simple ContentElement if specified.<br>
     * In case it could not be found, the value of the fixed-attribute of the simpleContent
     * element will be returned. If it could not be found, the default value will be searched
     * from the parent, then the fixed.<br>
     * If none could be found null will be returned.
     * @return the default or fixed literal value of the Element, <b>null</b> if not found.
     */
    public static String getDefaultOrFixedValue(Element element)
    {
        //IMPORTANT: xsd-simpleType is NOT simpleContent
        String defaultValue = null;
        if (isSimpleContent(element))
        {
            defaultValue = getAttributeValue(element, XSDConstants.VALUE_DEFAULT);
            if (defaultValue == null)
            {
                defaultValue = getAttributeValue(element, XSDConstants.VALUE_FIXED);
            }
            //due the fact of wrong parsed nodes
            //node.default instead node/simpletype.default
            if (defaultValue == null)
            {
                defaultValue = getAttributeValue(element.getParentElement(), XSDConstants.VALUE_DEFAULT);
                if (defaultValue == null)
                {
                    defaultValue = getAttributeValue(element.getParentElement(), XSDConstants.VALUE_FIXED);
                }
            }
        }
        return defaultValue;
    }

    protected static String getAttributeValue(Element element, String attName)
    {
        return element.getAttributeValue(attName);
    }

    /**
     * Conditions for simpleContent:<br>
     * <ul>
     * <li>xsd-simpleType as child of the element OR</li>
     * <li>xsd-simpleContent as child of the element OR</li>
     * <li>xsd-simpleContent as child of the xsd-complexType, that is a child of the element OR</li>
     * <li>no children at all and no xsd-complexType</li>
     * </ul>
     * @param element Element which should be checked
     * @return <code>true</code> if simpleContent or simpleType
     * is or hasChild, else <code>false</code>
     */
    public static boolean isSimpleContent(Element element)
    {
        boolean isSimple = true;
        Element complexType = getChild(XSDConstants.TYPE_COMPLEX, element);

        if (complexType != null)
        //evaluate for simpleContent
        {
            isSimple = getChild(XSDConstants.CONTENT_SIMPLE, complexType) != null;
        }
        else
        {
            if (getChild(XSDConstants.CONTENT_SIMPLE, element) == null && getChild(XSDConstants.TYPE_SIMPLE, element) == null
                    && !element.getChildren().isEmpty())
            { //no complexType, has Children(perhaps annotation), so no need for further analising
                isSimple = false;
            }
        }

        return isSimple;
    }

    /**
     * Analog to {@link #getXSDType(Element)}<br>
     * <i>Evaluates the value of the attribute {@link XSDConstants#ELEM_NAME}</i>
     * from the passed Element. If the XSDElement does not have the attribute, <b>null</b>
     * is returned.
     * @param element MUST be a vaild xsd:element, valid means, the element has its own defined
     * name.
     * @return ElementName as String as defined in the xsd element
     */
    public static String getXSDElementName(Element element)
    {
        return element.getAttributeValue(XSDConstants.ELEM_NAME);
    }

    /**
     * Shortcut for the call {@link Element#getChild(String, Namespace)} with the
     * parameter {@link #getXSDNamespace()} instead of calling the complete line.
     * @param name Name of the Child to search and return
     * @param element Element where the child should be returned
     * @return null<br>
     * if there is no child with provided name, else the first child with that name
     */
    private static Element getChild(String name, Element element)
    {
        return element.getChild(name, getXSDNamespace());
    }

    /**
     * Handles the creation of an Element from the parameter of an xsd-choice.<br>
     * This is, in difference to the createFromSequence, a specific call to the
     * recursiveCreation-Method since it only provides a similar handling.<br>
     * Recapitulative you should use {@link #recursiveCreation(Element, Element)}.
     * @param choiceElement Element should be xsd:choice with its children
     * @return a List with the found Elements, null if choiceElement is no xsd:choice
     */
    protected List<Element> createFromChoice(Element choiceElement)
    {
        List<Element> elems = null;

        if (choiceElement != null && choiceElement.getName().equals(XSDConstants.CHOICE))
        {
            elems = new LinkedList<Element>();
            for (Element child : (List<Element>) choiceElement.getChildren())
            {
                if (child.getName().equals(XSDConstants.ELEMENT))
                {
                    elems.add(recursiveCreation(child, null));
                }
            }
        }

        return elems;
    }

    public static boolean hasEnumeration(Element element)
    {
        if (element == null)
        {
            return false;
        }
        final String name = element.getName();
        if (name.equals(XSDConstants.ELEMENT) || name.equals(XSDConstants.TYPE_SIMPLE) || name.equals(XSDConstants.CONTENT_SIMPLE))
        {
            if (element.getChildren().isEmpty())
            {
                return false;
            }
            else
            {
                return hasEnumeration(getFirstDefinitionChild(element));
            }
        }
        else
        {
            if (name.equals(XSDConstants.RESTRICTION) || name.equals(XSDConstants.EXTENSION))
            {
                List<?> enumer = element.getChildren(XSDConstants.ENUMERATION, element.getNamespace());
                if (enumer.size() > 0)
                {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * The first child of the element that is no xsd:annotation, which may only come first.
     * @param element not null
     * @return the child, null if there is none
     */
    static Element getFirstDefinitionChild(Element element)
    {
        for (Element child : (List<Element>) element.getChildren())
        {
            if (!XSDConstants.ANNOTATION.equals(child.getName()))
            {
                return child;
            }
        }
        return null;
    }

    /**
     * checks if actual element has a restriction-node as child
     * 
     * This method has only validation to avoid problems in {@link XMLElementFactory#canCreateSimpleElement(Element)}
     * and is not and can be used in {@link ElementFactory#createSimpleElement(Element)}
     * since the simpleType here can be in xsd:element-definition
     * so this is used to generate a new element
     * 
     * @param element not null
     * @return true has restriction as child
     * @see ElementFactory#hasEnumeration(Element)
     */
    public static boolean hasRestriction(Element element)
    {
        if (XSDConstants.TYPE_SIMPLE.equals(element.getName()))
        {
            return element.getChild(XSDConstants.RESTRICTION, ElementFactory.getXSDNamespace()) != null;
        }
        return false;
    }
}
