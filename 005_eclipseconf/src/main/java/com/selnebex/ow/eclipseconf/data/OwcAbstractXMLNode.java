package com.selnebex.ow.eclipseconf.data;

import com.selnebex.ow.eclipseconf.data.event.OwcPropertyChangeEvent;
import com.selnebex.ow.eclipseconf.data.event.OwcPropertyChangeEventType;
import com.selnebex.ow.eclipseconf.data.parser.XSDParser;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.graphics.Image;
import org.jdom.Attribute;
import org.jdom.CDATA;
import org.jdom.Element;
import org.jdom.Text;

/**
 *<p>
 * {@link OwcAbstractXMLNode} represents an abstract node in a xml document. The 
 * children for this node are the nodes found in the <code>getXML()</code> under
 * this node. 
 * A abstract node contains always two element and they are:
 * <ul>
 *  <li>{@link org.jdom.Element} xmlRoot</li>
 *  <li>{@link org.jdom.Element} xsdRoot</li>
 * </ul>
 * and those two elements are "tupled" with each other.
 * The xsdRoot is the element in the xsd tree, which
 * describes the xmlRoot in the xml document.
 *</p>
 */
public abstract class OwcAbstractXMLNode extends OwcPropertyChangeObject implements OwcXMLNode, PropertyChangeListener
{
	/**
	 * xmlRoot and xsdRoot are paired. xsdRoot may be null, and methods that need it check for that
	 * first.
	 */
	protected Element xmlRoot; //JDOM Element, representing in the XML document
	protected Element xsdRoot;
	private Image nodeImage;
	protected OwcTreeNode parent;
	
	/**
	 * Stores the given elements themselves. Edits through this node change the JDOM tree they
	 * belong to.
	 */
	public OwcAbstractXMLNode(OwcTreeNode pParent, Element pXSD, Element pXMLRoot)
	{
		this.parent = pParent; 
		this.xsdRoot=pXSD; 
		this.xmlRoot = pXMLRoot;
	}
	
	/** clone this node depending on its type
	 */
	public abstract OwcXMLNode cloneNode();
	
	/** get the name of the tuple xml/xsd
	 */
	public String getName()
	{
		// The name comes from the XML element, not the XSD.
		return this.getXML().getName();
	}
	
	/** get the xml Element
	 * @return the JDOM Element
	 */
	public Element getXML()
	{
		return xmlRoot;
	}
	
	/** get the xsd Element
	 */
	public Element getXSD()
	{
		return xsdRoot;
	}
	
	/** get the attribute value for the XML element
	 * @param attrName - name of the attribute
	 */
	public String getAttributeValue(String attrName)
	{
		return getXML().getAttributeValue(attrName);
	}
	
	/** get all attributes name of the XML node associated
	 *  with this tree node
	 * @return List of String
	 */
	public List<String> getAttriubtes()
	{
	    List<String> attrNames = new LinkedList<String>();
	    // Returns an empty list, never null, when there is no XML element or it has no attributes.
	    if ((getXML() != null) && (getXML().getAttributes() != null))
        {
            @SuppressWarnings("unchecked")
            List<Attribute> attrs = getXML().getAttributes();
            for (Attribute item : attrs)
            {
                if (item != null)
                {
                    attrNames.add(item.getName());
                }
            }
        }
	    return attrNames;
	}
	
	/**
	 * The context help id, which is used for the eclipse help system.
	 */
	public abstract String getHelpContextID();
	
	/** get the value of the XML element as a String
	 */
	public String getValue()
	{
		// Leading and trailing whitespace is stripped from the returned text.
		return getXML().getTextTrim();
	}
	
	/** get the value of the child with name
	 * @param childName the child name of this xml node.
	 * @return returns the value of childnode or null if not here.
	 */
	public String getValue(String childName)
	{
	    if (childName == null){
	        return null;//should not occur, but we don't want to have a NullPointerException
	    }
	    return getXML().getChildText(childName);
	}
	 	
	
	/** set the attribute value of this Element
	 * @param attrName - name of the attribute
	 * @param attrValue - new value of the attribute
	 * 
	 */
	public void setAttributeValue(String attrName, String attrValue)
	{
		// An existing attribute is overwritten and reports its old value. A missing attribute is
		// created only if the XSD gives it a default and the new value differs from that default.
		// Otherwise nothing changes.
		Attribute att = getXML().getAttribute(attrName);
	    if (att != null)
		{
            String oldValueString = att.getValue();
			att.setValue(attrValue);
            fireChangeEvent(att.getName(), oldValueString, attrValue, OwcPropertyChangeEventType.ATTRIBUTE_MODIFIED);
        }else if (getXSD() != null)
        {
            Element attribute = XSDParser.getAttributeDescripitonByName(getXSD(), attrName);
            if ((attribute != null) && (XSDParser.hasDefaultValue(attribute))){
                String defaultVal = XSDParser.getDefaultValue(attribute);
                // Setting the default value leaves the attribute absent, so the document keeps
                // relying on the XSD default.
                if (! defaultVal.equals(attrValue)){
                    getXML().setAttribute(attrName, attrValue);
                    // The default is reported as the old value, because that was the effective
                    // value before.
                    fireChangeEvent(attrName, defaultVal, attrValue, OwcPropertyChangeEventType.ATTRIBUTE_MODIFIED);
                }
            }
        }
	}
	
	/** set the value of the XML element
	 * @param value of the XML element
	 */
	public void setValue(String value)
	{
		setValueAndFireEvent(getXML(),value);
	}
	
	/** set the value of the child
	 * @param childName - name of the child, must exists in the getXML()
	 * @param value that should set in the given child.
	 */
	public void setValue(String childName, String value)
	{
		// The child must exist. If it does not, getChild() yields null and setValueAndFireEvent()
		// throws a NullPointerException.
		setValueAndFireEvent(getXML().getChild(childName),value);
	}

    /**
     * Sets the content of the element (as CDATA for "normalizedString" types)
     * and notifies the listeners.
     * @param element
     * @param value
     */
    private void setValueAndFireEvent(Element element,String value)
    {
        String oldValue = element.getText();
        // The XSD type is looked up by element name. normalizedString values are written as CDATA
        // so markup characters stay literal. setContent replaces all existing content, including
        // child elements.
        Element xsdElement = XSDParser.getElementByName(getXSD(),element.getName());
        if(xsdElement!=null && "normalizedString".equals(XSDParser.getType(xsdElement))){
            element.setContent(new CDATA(value));
        }else{
            element.setContent(new Text(value));
        }
        // This overload passes a null type, so the event is built without an explicit type.
        fireChangeEvent(element.getName(),oldValue,value);
    }
	
	/** validate against the XSD and get status of the result */
	public abstract List<IStatus> validate();
	
	/** add a new child to this Node.
	 * @param obj - will be added to the structure.
	 */
	public abstract void addChild(OwcXMLNode obj);
	
	/** get all children Nodes.
	 * @return a List instance. Can't be null
	 */
	public abstract List<OwcXMLNode> getChildren();

	public Image getImage()
	{
		return nodeImage;
	}
	
	protected void setImage(Image nodeImage)
	{
		this.nodeImage = nodeImage;
	}
	
	public OwcTreeNode getParent()
	{
		return parent;
	}
	
	public boolean hasChildren()
	{
		if (getXML() != null)
		{
            @SuppressWarnings("unchecked")
            List<Element> children = getXML().getChildren();
			if((children != null) && (!children.isEmpty()))
			{
				return true;
			}
		}
		return false;
	}

	/** remove a child from this node
	 */
	public void removeChild(OwcXMLNode child)
	{
	    // indexOf relies on equals(), which compares the XML elements. Removing something that is
	    // not a child does nothing.
	    int index = getChildren().indexOf(child);
	    if(index>=0){
	        // Unsubscribes from the child before dropping it, so a removed child no longer
	        // notifies this node.
	        child.removePropertyChangeListener(this);
	        // getChildren() must return the live list for this removal to stick.
	        getChildren().remove(index);
	        //remove from xml
	        getXML().removeContent(child.getXML());
	        fireChangeEvent(null,child, null,OwcPropertyChangeEventType.NODE_DELETED);
	    }
	}
	
    /** {@inheritDoc}
     */
    @Override
    public boolean moveChild(OwcXMLNode node, int index)
    {
        // Returns false when there is nothing to move, or when this node has no XSD or XML
        // element.
        if ((node == null) || (getXSD() == null) || (getXML() == null))
        {
            return false;
        }
        else
        {
            return moveChildAndFireEvent(node, index);
        }
    }

    /**
     * @param node
     * @param index
     * @return TRUE iff the move operation was successfully
     */
    private boolean moveChildAndFireEvent(OwcXMLNode node, int index)
    {
        List<OwcXMLNode> children = this.getChildren();
        if (children != null)
        {
            // The model list is updated first. The index is applied to the list after the node is
            // removed, and an index outside it throws.
            children.remove(node);
            children.add(index, node);
            // The XML tree is reordered after the model list, using the same index.
            moveXMLElements(node.getXML(),index);
            fireChangeEvent(null, null, node, OwcPropertyChangeEventType.NODE_MOVED);
            return true;
        }
        return false;
    }
	
	   /**
	 * Move the XML element to the correct position in jDOM XML representation. 
	 * @param node - the xml element.
	 * @param index -  the new index for the element in the xml tree.
	 */
	private void moveXMLElements(Element node,int index)
    {
        @SuppressWarnings("unchecked")
        Element relativeElement = ((List<Element>) this.getXML().getChildren()).get(index);
        int pos = this.getXML().indexOf(relativeElement);
        // removeContent returns true only when the node was a direct child of this element.
        if(getXML().removeContent(node)){
            node.detach();
        }
        this.getXML().addContent(pos, node);

    }
	
    /**
     * call the listener that all listener are notified that the datas are changed.
     */
    protected void fireChangeEvent(String propertyName, Object oldValue, Object newValue,OwcPropertyChangeEventType type)
    {
        // No event is fired when old and new values are the same object or equal by equals().
        if(oldValue!=newValue && (oldValue==null || !oldValue.equals(newValue))){
            OwcPropertyChangeEvent propertyChangeEvent = null;
            // A null type selects the constructor without a type.
            if (type == null)
            {
                propertyChangeEvent = new OwcPropertyChangeEvent(this, propertyName, oldValue, newValue);
            }else
            {
                propertyChangeEvent = new OwcPropertyChangeEvent(this, propertyName, oldValue, newValue,type);
            }
            firePropertyChange(propertyChangeEvent);
        }
    }
    
    protected void fireChangeEvent(String propertyName, Object oldValue, Object newValue)
    {
        if(oldValue!=newValue && (oldValue==null || !oldValue.equals(newValue))){
            fireChangeEvent(propertyName, oldValue, newValue, null);
        }
    }

    /** {@inheritDoc}
     * <br>
     * This implementation will ignore this event!
     */
    public void propertyChange(PropertyChangeEvent evt)
    {
      //subclasses of this node should overwrite this method.

    }
    
    @Override
    public String toString()
    {
      StringBuilder builder = new StringBuilder(this.getClass().getSimpleName());
      builder.append("[Name = ");
      builder.append(this.getName());
      if(this.getXML()!=null){
        builder.append(" ,XML :");
        builder.append(this.getXML().toString());
      }
      if(this.getXSD()!=null){
        builder.append(" ,XSD :");
        builder.append(this.getXSD().toString());
      }
      builder.append("]");
      return builder.toString();
    }
    
    /**
     * The {@link #equals(Object)} is created with respect of the behavior of
     * {@link #hashCode()}. For {@link #hashCode()} we need only the XML node,
     * for test of uniqueness this method need only the equality of the xml-nodes.
     */
    @Override
    public boolean equals(Object pObj)
    {
      // Two nodes are equal when they wrap equal XML elements. This keeps equals() consistent with
      // hashCode() and drives indexOf/remove in child lists. Without an XML element, the
      // superclass equals() is used. Objects that are not OwcXMLNode are never equal.
      if(pObj==null){
        return false;
      }else if(this.getXML()==null){
        if(pObj instanceof OwcXMLNode){
          return super.equals(pObj);
        }
      }else{
        if(pObj instanceof OwcXMLNode){
          return this.getXML().equals(((OwcXMLNode) pObj).getXML());
        }
      }
        return false;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
      // Hashes the same XML element that equals() compares.
      if(this.getXML()!=null){
        return this.getXML().hashCode();
      }else{
        return super.hashCode();
      }
    }
       
}
