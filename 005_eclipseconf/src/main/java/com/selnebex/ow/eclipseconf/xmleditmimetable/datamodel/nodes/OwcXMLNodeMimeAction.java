package com.selnebex.ow.eclipseconf.xmleditmimetable.datamodel.nodes;

import com.selnebex.ow.eclipseconf.data.OwcAbstractXMLNode;
import com.selnebex.ow.eclipseconf.data.OwcTreeNode;
import com.selnebex.ow.eclipseconf.data.OwcXMLNode;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.jdom.Attribute;
import org.jdom.Element;

public class OwcXMLNodeMimeAction extends OwcAbstractXMLNode {

	/**
	 * Creates a new node
	 * 
	 * @param parent
	 *            the parent node
	 * @param root
	 *            the root XML element
	 * @param xml
	 *            the corresponding XML element
	 */
	public OwcXMLNodeMimeAction(OwcTreeNode parent, Element root, Element xml)
	{
		super(parent, root, xml);
	}

	public List<OwcXMLNode> getChildren()
	{
		return null;
	}

	public String getHelpContextID()
	{
		return null;
	}

	public List<IStatus> validate()
	{
		return null;
	}

	public void addChild(OwcXMLNode child)
	{
		getXML().addContent(child.getXML());
	}

	/**
	 * Set the value of an attribute
	 * 
	 * @param name
	 *            the name of the attribute
	 * @param value
	 *            the new value of the attribute
	 */
	public void setAttributeValue(final String name, final String value)
	{
		Attribute a = getXML().getAttribute(name);
		if (a != null)
		{
			a.setValue(value);
		}
		else
		{
			getXML().setAttribute(name, value);
		}
	}

	/**
	 * Clones this node
	 * 
	 * @return A clone of the node
	 */
	public OwcXMLNode cloneNode()
	{
		return new OwcXMLNodeMimeAction(null, null, (Element) getXML().clone());
	}

	/**
	 * Checks if the node is a eventhandler
	 */
	public boolean isEventhandlerAction()
	{
		return getXML().getName().equals(OwcXMLNodeMimetable.NODE_EVENTHANDLER);
	}

}
