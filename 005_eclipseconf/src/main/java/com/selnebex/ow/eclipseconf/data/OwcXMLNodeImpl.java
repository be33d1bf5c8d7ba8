/*
 * Wraps a JDOM XML element together with the XSD element describing it as a tree node whose
 * children are built lazily from the XML and kept in step with it. New children are placed in
 * schema order: the XSD is asked which element name must come before the new one, and the child is
 * inserted after the last present sibling of that name, both in the cached child list and in the
 * XML content. Each added child gets this node as a property change listener, and a NODE_ADDED
 * event is fired. Validation runs the XSD check and turns any errors into IStatus entries.
 */
package com.selnebex.ow.eclipseconf.data;

import com.selnebex.ow.eclipseconf.data.event.OwcPropertyChangeEventType;
import com.selnebex.ow.eclipseconf.data.parser.XSDParser;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.xml.sax.SAXParseException;

public class OwcXMLNodeImpl extends OwcAbstractXMLNode implements OwcXMLNode {

    /**
     * Child wrappers cached in the same order as the XML element children; addAndRegisterChild
     * inserts into this list and into the XML together so that positions keep matching.
     */
    private LinkedList<OwcXMLNode> childList;

    /**
     * Attribute names cached from the superclass; the cache is refreshed only when the XML
     * attribute count changes.
     */
    private LinkedList<String> attNames;

    public OwcXMLNodeImpl(OwcXMLNode aParentNode, Element aNodeXSD, Element aNodeXML) {
        super(aParentNode, aNodeXSD, aNodeXML);
    }

    /**
     * @see com.selnebex.ow.eclipseconf.data.OwcXMLNode#getChildren()
     */
    @Override
    public List<OwcXMLNode> getChildren() {
        // The cache is rebuilt when it is null or empty, so a node without children rescans its
        // XML on each call.
        if (this.childList == null || this.childList.isEmpty()) {
            List<Element> children = getXML().getChildren();
            Iterator<Element> iterator = children.iterator();
            this.childList = new LinkedList<OwcXMLNode>();
            while (iterator.hasNext()) {
                Element element = iterator.next();
                // Each child's XSD description is looked up by the child's element name inside
                // this node's XSD, and the wrapper gets this node as parent.
                Element xsdElement = XSDParser.getElementByName(getXSD(), element.getName());
                this.childList.add(new OwcXMLNodeImpl(this, xsdElement, element));
            }
        }

        // The cached list itself is returned, so changes made through it alter the cache;
        // addAndRegisterChild relies on this.
        return this.childList;
    }
    /**
     * This implementation returns null.
     * @see com.selnebex.ow.eclipseconf.data.OwcXMLNode#getHelpContextID()
     */
    public String getHelpContextID() {
        return null;
    }

    /**
     * Do a validation of this element and return a list of problems found.
     * @see com.selnebex.ow.eclipseconf.data.OwcXMLNode#validate()
     */
    public List<IStatus> validate() {
        LinkedList<IStatus> status = new LinkedList<IStatus>();
        // Nodes without an XSD description are not checked and yield an empty list.
        if (getXSD() != null)
        {
            try {
                XSDParser.validate(this);
            } catch (IOException e) {
                // The node name is used as the plug-in id of every status created here.
                status.add(new Status(IStatus.ERROR, getName(), "IOException:" + e.getMessage()));
            } catch (JDOMException e) {
                //It seems that JDOMException returns SAXParseException directly as cause
                Throwable t = e.getCause();
                if (t instanceof SAXParseException) {
                    SAXParseException ex = (SAXParseException) t;
                    // The node name stands for the plug-in id, as in the other branches, and the
                    // parse exception is kept for line details.
                    status.add(new Status(IStatus.ERROR, getName(), e.getMessage(), ex));
                } else {
                    //Something unexpected happened
                    status.add(new Status(IStatus.ERROR, getName(), e.getMessage(), t));
                }

            }
        }//!Only elements with a description are validated.
        // An empty list means the XSD check raised nothing.
        return status;
    }

    /**
     * Creating a clone element, and represent a clone node.
     * @see com.selnebex.ow.eclipseconf.data.OwcXMLNode#cloneNode()
     */
    public OwcXMLNode cloneNode() {
        OwcXMLNodeImpl clone =null;
        // The clone has no parent; the XML element is always cloned, and the XSD is copied only
        // when present.
        if (getXSD() == null)
        {
            clone = new OwcXMLNodeImpl(null, null, (Element) getXML().clone());
        }
        else
        {
            clone = new OwcXMLNodeImpl(null, (Element) getXSD().clone(), (Element) getXML().clone());
        }
        return clone;
    }

    @Override
    public List<String> getAttriubtes() {
        // Example: with cached names [id, name] and the XML gaining a third attribute, the counts
        // 2 and 3 differ, so the list is rebuilt.
        if (this.attNames == null || this.attNames.size() != getXML().getAttributes().size()) {
            this.attNames = new LinkedList<String>(super.getAttriubtes());
        }
        return this.attNames;
    }



    @Override
    public void addChild(OwcXMLNode child) {
         // Every child added through this method goes through schema ordering rather than being
         // appended directly.
         this.addChildInSchemaOrder(child);
    }



    /**
     * Add a child to the children list, and to the XML element.
     * @param child
     */
    private void addChildInSchemaOrder(OwcXMLNode child)
    {
        if(child!=null)
        {
            String elementName = child.getName();
            if(this.getXSD()!=null)
            {
                // Name of the schema element that must precede the new one; when this is null, the
                // method adds nothing.
                String previousElementName = XSDParser.getElementToInsertAfter(getXSD(), elementName);
                if (previousElementName != null)
                {
                    // With no children yet, ordering does not matter, so the child is appended.
                    if (getChildren().size() == 0)
                    {
                        addAndRegisterChild(child, -1);
                    }
                    else
                    {
                        //Find actual location of element_s_
                        boolean added = false;
                        // Each round looks for a present sibling named previousElementName; if
                        // none is found, it steps one element further back in the schema order and
                        // retries.
                        do
                        {
                            for (ListIterator<OwcXMLNode> it = getChildren().listIterator(); it.hasNext();)
                            {
                                OwcXMLNode node = it.next();
                                if (node.getXML().getName().equals(previousElementName))
                                {
                                    //Move to children of XML, and insert index after
                                    List<Element> previousElements = getXML().getChildren(previousElementName);
                                    // Index, among the element children, of the last sibling named
                                    // like the predecessor; element indexes match childList
                                    // positions.
                                    int index = getXML().getChildren().indexOf(previousElements.get(previousElements.size() - 1));
                                    // The predecessor is the last element, so appending keeps
                                    // schema order. Example: schema a, b, c and children [a, b];
                                    // adding c finds b at index 1, and 1 + 1 >= 2, so c is
                                    // appended.
                                    if (index + 1 >= getXML().getChildren().size())
                                    {
                                        addAndRegisterChild(child, -1);
                                    }
                                    else
                                    {
                                        if (previousElementName.equals(child.getName()))
                                        {
                                            addAndRegisterChild(child, index + 1);
                                        }
                                        else
                                        {
                                            // Existing siblings with the child's own name follow
                                            // the predecessor, so the new child goes after the
                                            // last of them. Example: schema a, b, c, children [a,
                                            // c], adding b: predecessor a at index 0, no b yet, so
                                            // lastIndex is 0 and b is inserted at 1, giving [a, b,
                                            // c].
                                            List<Element> childrenOfChild = getXML().getChildren(child.getName());
                                            int lastIndex = index;
                                            if (!childrenOfChild.isEmpty())
                                            {
                                                lastIndex = getXML().getChildren().indexOf(childrenOfChild.get(childrenOfChild.size() - 1));
                                            }
                                            addAndRegisterChild(child, lastIndex + 1);
                                        }
                                    }

                                    added = true;
                                    break;
                                }
                            }//! Search for actual element_s_ in XML, and add accordingly after

                            //After we search all elements which are positioned before adding elements, and we could not find xml element.
                            //now we determine based on XSD definition, where we could place that element
                            String nowPrev = XSDParser.getElementToInsertAfter(getXSD(), previousElementName);
                            // When the schema gives the same name back, there is no earlier
                            // element and the search ends here; this step also runs after a
                            // successful add, where the loop condition then stops.
                            if (!nowPrev.equals(previousElementName))
                            {
                                //Set now a new previous element_s_ and search for another round
                                previousElementName = nowPrev;
                            }
                            else
                            {
                                //If this element is not present in the XML, we need to search again, the previous or current element
                                if (!added)
                                {
                                    // No predecessor exists in the XML at all, so the child goes
                                    // first, or after the last existing sibling with its own name.
                                    if (previousElementName.equals(child.getName()))
                                    {
                                        addAndRegisterChild(child, 0);
                                    }
                                    else
                                    {
                                        List<Element> childrenOfChild = getXML().getChildren(child.getName());
                                        int index = -1;
                                        if (!childrenOfChild.isEmpty())
                                        {
                                            index = getXML().getChildren().indexOf(childrenOfChild.get(childrenOfChild.size() - 1));
                                        }
                                        addAndRegisterChild(child, index + 1);
                                    }
                                    added = true;
                                }
                            }
                        }
                        while (!added && previousElementName != null);
                    }
                }
            }
            else
            {
                //FIXME Add automatically generated elements, which could not be identified
                addAndRegisterChild(child, -1);
            }
        }
    }

    /**
     * index is a position in childList, or negative to append; the caller must keep childList and
     * the XML element children in the same order.
     */
    private void addAndRegisterChild(OwcXMLNode child, int index)
    {
        if (index >= 0)
        {
            // childList is updated first so that get(index - 1) below returns the neighbour the
            // new child must follow.
            getChildren().add(index, child);
            if(index > 0)
            {
                OwcXMLNode aChild = getChildren().get(index - 1);
                // The XML content also holds text and other non-element nodes, so the insert
                // position is taken from the neighbour's place in the content list rather than
                // from index.
                getXML().addContent(getXML().getContent().indexOf(aChild.getXML()) + 1, child.getXML());
            }
            else
            {
                // Index 0 puts the child before all existing content.
                getXML().addContent(index, child.getXML());
            }
        }
        else
        {
            getChildren().add(child);
            getXML().addContent(child.getXML());
        }

        // This node listens to the child, and the NODE_ADDED event carries the child as new value,
        // which OwcSelfAdaptingModelListener uses to register on the new subtree.
        child.addPropertyChangeListener(this);
        fireChangeEvent(null, null, child, OwcPropertyChangeEventType.NODE_ADDED);
    }

    @Override
    public boolean equals(Object obj)
    {
        // Equality is identity: any other object, even one wrapping the same XML element, is
        // unequal.
        if(obj instanceof OwcXMLNode)
        {
            if(obj==this)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }

    @Override
    public int hashCode()
    {
        // The hash comes from the wrapped XML element, so a node always hashes the same as itself.
        return getXML().hashCode();
    }
}
