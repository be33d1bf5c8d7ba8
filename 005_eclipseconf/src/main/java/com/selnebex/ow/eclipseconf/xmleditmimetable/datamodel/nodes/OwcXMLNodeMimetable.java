/*
 * Wraps one mime element of the mimetable document and reads and writes its type, option id,
 * viewer mode and content-check attributes, as well as its icon and openicon child elements.
 * Missing attributes and children read as empty text, and the setters create them on first use.
 * The node keeps a link to its owning model for removal, icon lookup and modify notices. It finds
 * its action child lazily by trying the action tags in enum order, and adding or removing children
 * edits the element directly and fires a change event.
 */
package com.selnebex.ow.eclipseconf.xmleditmimetable.datamodel.nodes;

import com.selnebex.ow.eclipseconf.data.OwcAbstractXMLNode;
import com.selnebex.ow.eclipseconf.data.OwcXMLNode;
import com.selnebex.ow.eclipseconf.data.event.OwcPropertyChangeEventType;
import com.selnebex.ow.eclipseconf.xmleditmimetable.datamodel.data.OwcXMLConfigMimetable;
import com.selnebex.ow.eclipseconf.xmleditmimetable.datamodel.data.OwcXMLConfigMimetableActions;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.graphics.Image;
import org.jdom.Attribute;
import org.jdom.Element;

/**
 * MIME-Item node
 * 
 */
public class OwcXMLNodeMimetable extends OwcAbstractXMLNode
{

    /**
     * Atribute: Type
     */
    public static final String ATT_TYPE = "type";

    /**
     * Mime Item Attribute: optionID
     */
    public static final String ATT_OPTIONID = "optionid";

    /** Mime Item Atribute: Viewermode */
    public static final String ATT_AUTOVIEWERMODE = "autoviewermode";

    /**
     * Mime Item Atribute: Contentcheck
     */
    public static final String ATT_NOCONTENTCHECK = "nocontentcheck";

    public static final String ATT_EVENTHANDLER_OPENRECORD = "openrecord";

    public static final String NODE_OPENICON = "openicon";

    public static final String NODE_ICON = "icon";

    public static final String NODE_VIEWERSERVLET = "viewerservlet";

    public static final String NODE_EVENTHANDLER = "eventhandler";

    public static final String NODE_DOCUMENTFUNCTION = "documentfunction";

    /**
     * Read from the type attribute once, at construction; setMimeType later changes the attribute
     * but not this value or the prefix the model filed the node under.
     */
    private final String name;

    private OwcXMLConfigMimetable m_owcXMLConfigMimetable;

    /**
     * Cached result of getAction; removeChild clears it when the matching child is removed.
     */
    private OwcXMLNodeMimeAction action;

    public OwcXMLNodeMimetable(OwcXMLConfigMimetable model, Element _xml, Element _root)
    {
        super(null, _root, _xml);
        this.m_owcXMLConfigMimetable = model;
        this.name = _xml.getAttributeValue(ATT_TYPE);
    }

    public void remove()
    {
        m_owcXMLConfigMimetable.remove(this);
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public Image getImage()
    {
        // The text of the icon child is passed as the key to the model's image provider.
        return m_owcXMLConfigMimetable.getIcon(getXML().getChildText(NODE_ICON));
    }

    public Image getOpenImage()
    {
        return m_owcXMLConfigMimetable.getIcon(getXML().getChildText(NODE_OPENICON));
    }

    public List<IStatus> validate()
    {
        return null;
    }

    public String getHelpContextID()
    {
        return null;
    }

    public List<OwcXMLNode> getChildren()
    {
        return null;
    }

    public boolean hasChildren()
    {
        return false;
    }

    public OwcXMLNodeMimeAction getAction()
    {
        if (action == null)
        {
            // Tags are tried in the order viewerservlet, documentfunction, eventhandler, and the
            // first existing child wins. For example, an element with both a viewerservlet and an
            // eventhandler child yields the viewerservlet.
            for (OwcXMLConfigMimetableActions action_type : OwcXMLConfigMimetableActions.values())
            {
                Element _xml = getXML().getChild(action_type.getTag());
                if (_xml != null)
                {
                    action = new OwcXMLNodeMimeAction(this, null, _xml);
                    break;
                }
            }
        }
        return action;
    }

    public void setAutoviewerMode(int mode)
    {
        setAttributeInt(ATT_AUTOVIEWERMODE, mode);
    }

    public int getAutoviewerMode(int defvalue)
    {
        return getAttributeInt(ATT_AUTOVIEWERMODE, defvalue);
    }

    public void setMimeType(String _name)
    {
        setAttributeText(ATT_TYPE, _name);
    }

    public String getMimeType()
    {
        return getAttributeText(ATT_TYPE);
    }

    public void setOptionID(String _name)
    {
        setAttributeText(ATT_OPTIONID, _name);
    }

    public String getOptionID()
    {
        return getAttributeText(ATT_OPTIONID);
    }

    public boolean getNoContentCheck()
    {
        // Only a case-insensitive "true" reads as true; a missing attribute or any other text
        // reads as false.
        return Boolean.parseBoolean(getAttributeValue(ATT_NOCONTENTCHECK));
    }

    public void setNoContentCheck(boolean _value)
    {
        setAttributeText(ATT_NOCONTENTCHECK, Boolean.toString(_value));
    }

    private void setAttributeInt(String _name, int _value)
    {
        setAttributeText(_name, String.valueOf(_value));
    }

    /**
     * Creates the attribute when it is missing and otherwise overwrites its value.
     */
    private void setAttributeText(String _name, String _value)
    {
        Attribute attribute = getXML().getAttribute(_name);
        if (attribute == null)
        {
            attribute = new Attribute(_name, _value);
            getXML().getAttributes().add(attribute);
        }
        attribute.setValue(_value);
    }

    /**
     * Example: with no autoviewermode attribute and a default of 1 the result is 1, while
     * autoviewermode="3" gives 3. Text that is not a whole number makes Integer.parseInt throw.
     */
    private int getAttributeInt(String _name, int _default)
    {
        String value = getAttributeText(_name);
        if (value.length() == 0)
        {
            return _default;
        }
        else
        {
            return Integer.parseInt(value);
        }
    }

    private String getAttributeText(String _name)
    {
        String value = getXML().getAttributeValue(_name);
        return value == null ? "" : value;
    }

    public String getIcon()
    {
        return getChildText(NODE_ICON);
    }

    public void setIcon(String _name)
    {
        setChildText(NODE_ICON, _name);
        // Tells the model, so its listeners receive a MODIFY_PROPRTIES event.
        m_owcXMLConfigMimetable.modifyProperty();
    }

    public String getOpenIcon()
    {
        return getChildText(NODE_OPENICON);
    }

    public void setOpenIcon(String _name)
    {
        setChildText(NODE_OPENICON, _name);
    }

    private String getChildText(String _name)
    {
        String value = getXML().getChildText(_name);
        return value == null ? "" : value;
    }

    /**
     * A missing child is appended as the element's last child before its text is set.
     */
    private void setChildText(String _name, String _text)
    {
        Element child = getXML().getChild(_name);
        if (child == null)
        {
            child = new Element(_name);
            getXML().getChildren().add(child);
        }
        child.setText(_text);
    }

    @Override
    public String toString()
    {
        return getName();
    }

    public OwcXMLNode getParent()
    {
        return null;
    }

    public void addChild(OwcXMLNode node)
    {
        // An openicon element is inserted at the position of the icon child, ahead of it. A
        // negative index, as when no icon child exists, is clamped to 0, so the element goes
        // first. Example: an icon at content index 2 puts openicon at 2 and moves icon to 3.
        if (NODE_OPENICON.equals(node.getXML().getName()))
        {
            int index = getXML().indexOf(getXML().getChild(NODE_ICON));
            getXML().addContent(Math.max(index, 0), node.getXML());
        }
        else
        {
            getXML().addContent(node.getXML());
        }
        fireChangeEvent(null, null, node, OwcPropertyChangeEventType.NODE_ADDED);
    }

    public void removeChild(OwcXMLNode node)
    {
        // Dropping the cache when the action element goes lets the next getAction call search the
        // element again.
        if (action != null && action.getName().equals(node.getXML().getName()))
        {
            action = null;
        }
        getXML().removeContent(node.getXML());
        fireChangeEvent(null, node, null, OwcPropertyChangeEventType.NODE_DELETED);
    }

    public OwcXMLNode cloneNode()
    {
        return null;
    }

}
