/*
 * Lists the kinds of action a mime entry can carry. Each is tied to a localized title, the XML
 * element tag it is stored as and, for event handlers, a value for the type attribute. Two
 * constants share the eventhandler tag and differ only in that type value, so getActionForElement
 * reads the attribute to tell them apart and createElement writes it.
 */
package com.selnebex.ow.eclipseconf.xmleditmimetable.datamodel.data;

import com.selnebex.ow.eclipseconf.localize.Messages;
import com.selnebex.ow.eclipseconf.xmleditmimetable.datamodel.nodes.OwcXMLNodeMimetable;

import org.jdom.Attribute;
import org.jdom.Element;

public enum OwcXMLConfigMimetableActions
{
    URL(Messages.OwcXMLConfigMimetableActions_actionURL, OwcXMLNodeMimetable.NODE_VIEWERSERVLET, null)
    , DOC_FUNCTION(Messages.OwcXMLConfigMimetableActions_actionDocfunction, OwcXMLNodeMimetable.NODE_DOCUMENTFUNCTION, null)
    , CLASS_EVENT_HANDLER(Messages.OwcXMLConfigMimetableActions_actionClassHandler, OwcXMLNodeMimetable.NODE_EVENTHANDLER, "class")
    , ID_EVENT_HANDLER(Messages.OwcXMLConfigMimetableActions_actionIDHandler, OwcXMLNodeMimetable.NODE_EVENTHANDLER, "id");

    private String m_title;
    private String m_tag;
    /**
     * Null for actions whose element carries no type attribute.
     */
    private String m_typeattribute;

    OwcXMLConfigMimetableActions(String _title, String _tag, String _typeAttribute)
    {
        m_title = _title;
        m_tag = _tag;
        m_typeattribute = _typeAttribute;
    }

    public String getTypeAttribute()
    {
        return m_typeattribute;
    }

    /**
     * Example: ID_EVENT_HANDLER yields an eventhandler element with type="id"; URL yields a bare
     * viewerservlet element.
     */
    public Element createElement()
    {
        Element element = new Element(getTag());

        if (m_typeattribute != null)
        {
            Attribute attribute = new Attribute(OwcXMLNodeMimetable.ATT_TYPE, m_typeattribute);
            element.getAttributes().add(attribute);
        }

        return element;
    }

    public String getTitle()
    {
        return m_title;
    }

    public String getTag()
    {
        return m_tag;
    }

    /**
     * Based on declaration order, so reordering the constants changes every index.
     */
    public int getIndex()
    {
        return ordinal();
    }

    /**
     * When no type attribute is defined, only a null value matches; otherwise the comparison is
     * exact and case-sensitive.
     */
    public boolean isTypeAttribute(String _value)
    {
        if (m_typeattribute == null)
            return (_value == null) ? true : false;
        else
            return m_typeattribute.equals(_value);
    }

    /**
     * Parses the given <code>Element</code> for the action.
     * 
     * @param _element
     * @return the action which fits to the <code>Element</code> or null if unknown
     */
    public static OwcXMLConfigMimetableActions getActionForElement(Element _element)
    {
        OwcXMLConfigMimetableActions action = null;
        if (_element != null)
        {
            for (OwcXMLConfigMimetableActions xmlActions : OwcXMLConfigMimetableActions.values())
            {
                if (_element.getName().equals(xmlActions.getTag()))
                {
                    // For an eventhandler, "id" in the type attribute selects ID_EVENT_HANDLER;
                    // any other value, or none at all, selects CLASS_EVENT_HANDLER.
                    if (xmlActions.getTag().equals(OwcXMLNodeMimetable.NODE_EVENTHANDLER))
                    {
                        if (ID_EVENT_HANDLER.getTypeAttribute().equals(_element.getAttributeValue(OwcXMLNodeMimetable.ATT_TYPE)))
                        {
                            return ID_EVENT_HANDLER;
                        }
                        else
                        {
                            return CLASS_EVENT_HANDLER;
                        }
                    }
                    return xmlActions;
                }
            }

        }
        // Still null at this point, so an unknown tag or a null element yields null.
        return action;
    }
}
