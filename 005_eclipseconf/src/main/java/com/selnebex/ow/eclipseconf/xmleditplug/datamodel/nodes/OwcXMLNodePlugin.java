/*
 * Wraps the XML element of one configured plugin in the editor tree and keeps it in step with the
 * schema from its OwcXMLDescriptionNodePlugin. If the node is given no element, it starts from a
 * skeleton built from that schema. Child elements are exposed as OwcXMLNodeImpl wrappers in a
 * cached list, and each wrapper has this node registered as its property change listener. Adding a
 * child places it where the schema order asks, in both the cached list and the XML, then fires
 * NODE_ADDED. Validation runs XSDParser over every child.
 */
package com.selnebex.ow.eclipseconf.xmleditplug.datamodel.nodes;

import com.selnebex.ow.eclipseconf.data.OwcAbstractXMLNode;
import com.selnebex.ow.eclipseconf.data.OwcIVersion;
import com.selnebex.ow.eclipseconf.data.OwcTreeNode;
import com.selnebex.ow.eclipseconf.data.OwcXMLDescriptionNode;
import com.selnebex.ow.eclipseconf.data.OwcXMLNode;
import com.selnebex.ow.eclipseconf.data.OwcXMLNodeImpl;
import com.selnebex.ow.eclipseconf.data.event.OwcPropertyChangeEventType;
import com.selnebex.ow.eclipseconf.data.parser.XSDParser;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.graphics.Image;
import org.jdom.Element;

/**
 * Repräsentiert einen Knoten, der das XML-Tag - Plugin darstellt, und als Mutterknoten für alle
 * Plugins gesehen werden kann.
 */
public class OwcXMLNodePlugin extends OwcAbstractXMLNode
{

    public static final String TAG_NAME = "Name";

    public static final String TAG_CLASSNAME = "ClassName";

    public static final String TAG_VERSION = "Version";

    public static final String TAG_ID = "id";

    public static final String ATT_TYPE = "type";

    private OwcXMLDescriptionNodePlugin desc;

    /**
     * Wrappers for the XML children; getChildren rebuilds them whenever their count no longer
     * matches the XML.
     */
    private LinkedList<OwcXMLNode> subElements = null;

    private int baseLine = -1;

    public OwcXMLNodePlugin(OwcTreeNode parent, Element xml,
            OwcXMLDescriptionNodePlugin description)
    {
        super(parent, null, xml);
        desc = description;
        subElements = new LinkedList<OwcXMLNode>();
        init();
    }

    private void init()
    {
        // A skeleton is used only when no element exists, so an existing element is kept even when
        // setDescription swaps the description.
        if (desc != null)
            if (getXML() == null)
            {
                xmlRoot = desc.createSkeleton();
            }
    }

    /**
     * Ein Plugin besitzt prinzipiell keine Versionen, bzw. alle werden nach
     * aussen gegeben
     */
    public OwcIVersion getVersion()
    {
        return desc.getVersion();
    }

    public OwcXMLDescriptionNodePlugin getDescription()
    {
        return desc;
    }

    public void setDescription(OwcXMLDescriptionNode description)
            throws Throwable
    {
        if (description != null)
        {
            desc = (OwcXMLDescriptionNodePlugin) description;
            init();
        }
        else
            finalize();
    }

    public Element getXSD()
    {
        return desc == null ? null : desc.getXSD();
    }

    public String getName()
    {
        // Reads the text of the Name child element, or null if there is no such child.
        return getXML().getChildText(TAG_NAME);
    }

    public Image getImage()
    {
        return null;
    }

    public List<OwcXMLNode> getChildren()
    {
        if (getXML() == null)
        {
            return null;
        }
        List<Element> list = getXML().getChildren();
        // Only a change in count triggers the rebuild; new wrappers replace all old ones, and each
        // gets the schema element matching its tag name.
        if (subElements.size() != list.size())
        {
            Iterator<Element> it = list.iterator();
            subElements = new LinkedList<OwcXMLNode>();
            while (it.hasNext())
            {
                Element el = it.next();
                Element childXSD = XSDParser.getElementByName(getXSD(), el
                        .getName());
                OwcXMLNode p = new OwcXMLNodeImpl(this, childXSD, el);
                p.addPropertyChangeListener(this);
                subElements.add(p);
            }
        }
        return subElements;
    }

    @Override
    public List<IStatus> validate()
    {

        List<IStatus> result = new LinkedList<IStatus>();

        // hasChildren guards getChildren, which returns null when there is no XML element.
        if (hasChildren())
        {
            for (OwcXMLNode node : getChildren())
            {
                result.addAll(XSDParser.getValidationList(node,
                        "com.selnebex.ow.eclipseconf.xmleditplug"));
            }
        }
        return result;
    }

    public boolean hasChildren()
    {
        return getXML() == null ? false : !getXML().getChildren().isEmpty()? true : false;
    }

    public String getHelpContextID()
    {
        String classname = getXML().getChildText(TAG_CLASSNAME);
        if (classname != null)
        {
            // For example, a ClassName of a.b.Tool yields a_b_Tool; without a ClassName child the
            // context is Workdesk.
            classname = classname.replace('.', '_');
        }
        else
            classname = "Workdesk";
        return classname;
    }

    public OwcXMLNode cloneNode()
    {
        // The copy has no parent and shares the description, but gets a cloned element.
        return new OwcXMLNodePlugin(null, (Element) getXML().clone(), desc);
    }

    @SuppressWarnings("unchecked")
    public void addChild(OwcXMLNode nodetoAdd)
    {
        addChildInSchemaOrder(nodetoAdd);

    }

    private void addChildInSchemaOrder(OwcXMLNode nodetoAdd)
    {
        if (nodetoAdd != null)
        {
            if (getXSD() != null)
            {
                //Einfügen an der richtigen Stelle hinter xy
                String elname = nodetoAdd.getName();
                // Name of the schema element the new node should follow; when the schema yields
                // none, nothing is inserted and no event fires.
                String newelement = XSDParser.getElementToInsertAfter(getXSD(),
                        elname);
                if (newelement != null)
                {
                    boolean insertend = false;
                    // Walks back through schema predecessors until a present child is found. For
                    // example, if C should follow B and B follows A, adding C to a node holding
                    // only A finds no B, moves on to A and inserts C right after it.
                    while (!insertend)
                    {

                        ListIterator<OwcXMLNode> it = getChildren()
                                .listIterator();

                        while (it.hasNext())
                        {
                            OwcXMLNode n = it.next();
                            if (n.getName().equals(newelement))
                            {
                                // ListIterator.add puts the node right after the match in the
                                // cached list, and the element goes right after the first XML
                                // child of that name, so list and XML stay the same length.
                                it.add(nodetoAdd);
                                getXML().addContent(getXML().indexOf(
                                        getXML().getChild(newelement)) + 1,
                                        nodetoAdd.getXML());
                                insertend = true;
                                break;
                            }
                        }
                        String previous = XSDParser.getElementToInsertAfter(getXSD(),
                                newelement);
                        // A schema element reported as its own predecessor ends the walk, and the
                        // node goes to the front of the XML.
                        if (newelement.equals(previous))
                        {
                            if (!insertend)
                            {
                                // Here and below only the XML receives the node, so the cached
                                // list is rebuilt on the next getChildren call because its size
                                // differs.
                                getXML().addContent(0, nodetoAdd.getXML());
                                insertend = true;
                            }
                        }
                        else
                            newelement = previous;

                        // Running out of predecessors appends the node after all children.
                        if (newelement == null)
                        {
                            //Kein benanntes Element davor im Schema, wird angehängt
                            if (!insertend)
                            {
                                getXML().addContent(nodetoAdd.getXML());
                                insertend = true;
                            }
                            break;
                        }
                    }
                    // Listener registration and the event happen only after a successful insert.
                    if (insertend)
                    {
                        nodetoAdd.addPropertyChangeListener(this);
                        fireChangeEvent(null, null, nodetoAdd,
                                OwcPropertyChangeEventType.NODE_ADDED);
                    }
                }
            }
            else//Kein Schema verfügbar, wird an vorhandene Liste angehängt
            {
                // Without a schema the node is appended to both the cached list and the XML.
                getChildren().add(nodetoAdd);
                getXML().addContent(nodetoAdd.getXML());
                nodetoAdd.addPropertyChangeListener(this);
                fireChangeEvent(null, null, nodetoAdd,
                        OwcPropertyChangeEventType.NODE_ADDED);
            }
        }

    }

    public String getPluginID()
    {
        // Returns the trimmed text of the id child, or null when it is missing.
        return getXML().getChildTextTrim(TAG_ID);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj != null)
        {
            if (obj instanceof OwcXMLNodePlugin)
            {
                OwcXMLNodePlugin p = (OwcXMLNodePlugin) obj;

                // Descriptions are compared by identity and elements with equals, which fits
                // hashCode combining both hashes by XOR.
                if (p.getDescription() == getDescription()
                        && p.getXML().equals(getXML()))
                    return true;
            }
            return false;
        }
        return false;

    }

    @Override
    public int hashCode()
    {

        return getDescription() == null ? getXML().hashCode() : getDescription()
                .hashCode()
                ^ getXML().hashCode();
    }

    public int getBaseLine()
    {
        return baseLine;
    }

}
