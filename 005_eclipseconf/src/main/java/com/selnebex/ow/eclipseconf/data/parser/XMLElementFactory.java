package com.selnebex.ow.eclipseconf.data.parser;

import com.selnebex.ow.eclipseconf.exception.OwcXSDParseException;

import org.jdom.Element;

/**
 * Extended factory for creating XML elements from xml-type definitions.<br>
 * Offers additional methods for special xml-element attributes.
 *
 */
class XMLElementFactory extends ElementFactory
{

    protected XMLElementFactory(XSDParser parser)
    {
        super(parser);
    }

    /**
     * This are the descision rules whether an Element is allowed to be created or not
     * if it is an xsd:any or its generation is restricted, it cannot be generated.
     * If it has an enumeration or restriction, it is only generated with a default or fixed value.
     * 
     * @param element not null
     * @return true if an individual element can be created
     */
    @Override
    protected boolean canCreateSimpleElement(Element element)
    {
        if (element.getName().equals(XSDConstants.ANY) || restrictGeneration(element))
        {
            return false;
        }

        final boolean enumeration = ElementFactory.hasEnumeration(element);
        final boolean restriction = ElementFactory.hasRestriction(element);
        if (enumeration || restriction)
        {
            //did not check if it is an enumeration, since there could be an element with name
            //where a value in possible enumeration values is not valid
            return getDefaultOrFixedValue(element) != null;
        }
        return isSingleOccurrence(element);
    }

    /**
     * Evaluates if the actual element has minOccurrence or maxOccurrence == 1.
     * @param element not null
     * @return true if the occurrence of given element is one.
     */
    private boolean isSingleOccurrence(Element element)
    {
        boolean isOnceOcc = false;
        try
        {
            isOnceOcc = XSDParser.getMinOccurrence(element) == 1;
        }
        catch (NullPointerException npe)
        {
            npe.printStackTrace();
        }
        catch (OwcXSDParseException e)
        {
            e.printStackTrace();
        }
        if (!isOnceOcc)
        {
            try
            {
                isOnceOcc = XSDParser.getMaxOccurrence(element) == 1;
            }
            catch (NullPointerException npe)
            {
                npe.printStackTrace();
            }
            catch (OwcXSDParseException e)
            {
                e.printStackTrace();
            }
        }

        return isOnceOcc;
    }

    /**
     * Look for a occurrence of the OWC-Instruction: <br>
     * <pre>
     * {@code <xsd:annotation><xsd:appinfo>
     *  	<owdconf><generate>false</generate>
     * </owdconf></xsd:appinfo></xsd:annotation> 
     * } 
     * </pre>
     * Parsed value must not be 'true'.
     * Return false if iteration did not found anything matching the definition.
     * @param element
     * @return true in case if the element generation shall be blocked, else false
     */
    protected boolean restrictGeneration(Element element)
    {
        Element annotation = element.getChild(XSDConstants.ANNOTATION, element.getNamespace()); //of course only one annotation-element/appinfo can be defined...
        if (annotation != null)
        {
            Element appInfo = annotation.getChild(XSDConstants.APPINFO, element.getNamespace());
            if (appInfo != null)
            {
                Element instruction = appInfo.getChild(OwcApplicationAnnotation.ROOT_CONF);
                if (instruction != null)
                {
                    Element anyRestrictions = instruction.getChild(OwcApplicationAnnotation.GENERATE_ELEMENT);
                    if (anyRestrictions != null)
                    {
                        return !Boolean.parseBoolean(anyRestrictions.getText());
                    }
                }
            }
        }
        return false;
    }

}
