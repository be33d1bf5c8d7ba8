package com.selnebex.ow.eclipseconf.xmleditplug.fallbackhandler.subnodeeditor;

import com.selnebex.ow.eclipseconf.data.OwcXMLNode;
import com.selnebex.ow.eclipseconf.data.parser.XSDParser;
import com.selnebex.ow.eclipseconf.editors.OwcListNodeEditor;
import com.selnebex.ow.eclipseconf.editors.event.OwcModifyEvent;
import com.selnebex.ow.eclipseconf.editors.listener.OwcIModifyListener;
import com.selnebex.ow.eclipseconf.util.OwcSimpleNodeFactory;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 *<p>
 *Editor for nodes which have a value or attribute limited by enumeration.<br/>
 *If XSD is specified, the entries are taken from enumeration, else it is possible to create a handable list of items.
 * </p>
 */
public class OwcEnumerationNodeRepresentation extends OwcCheckedChildrenNodeRepresentation implements OwcIModifyListener
{

    /**
     * Create a OwcEnumerationNodeRepresentation.
     */
    public OwcEnumerationNodeRepresentation()
    {
        // Default child element name is "type".
        this("type");
    }

    /**
     * Create a OwcEnumerationNodeRepresentation with given node name.
     */
    public OwcEnumerationNodeRepresentation(String nodeName)
    {
        super(nodeName);
    }

    @Override
    public Control createContents(Composite parent)
    {

        Control retVal = null;
        // Without an XSD, a free list editor shows the current child values. With an XSD, the
        // checkbox table of enumeration values is used instead.
        if (getSelectedNode().getXSD() == null)
        {
            Composite container = new Composite(parent, SWT.NONE);
            OwcListNodeEditor editor = new OwcListNodeEditor(container);
            editor.setData(getSelectedNode().getName());
            editor.addOwcMofidyListener(this);
            List<OwcXMLNode> children = getSelectedNode().getChildren();
            for (OwcXMLNode ch : children)
            {
                if (ch.getXML().getName().equals(getNodeName()))
                {
                    // Values are added in document order, so a position in the editor equals the
                    // position among same-named children. moveNode relies on this.
                    editor.addItem(ch.getValue());
                }
            }
            retVal = container;
        }
        else
        {
            retVal = super.createContents(parent);
        }
        return retVal;
    }

    @Override
    protected List<String> getPossibleEntries()
    {
        // Sorts the returned list in place by natural String order, so uppercase comes before
        // lowercase.
        List<String> enumeration = XSDParser.getEnumerationList(getSelectedNode().getXSD());
        Collections.sort(enumeration);
        return enumeration;
    }

    //=================================== OwcModify Listener ========================================
    @Override
    public void onModification(OwcModifyEvent event)
    {
        // Each event type maps to one operation on the children named getNodeName(). Any other
        // type is ignored.
        switch (event.getEventType())
        {
            case ADDED:
            {
                addNode(getNodeName(), event.getNewValue());
            }
                break;
            case DELETED:
            {
                deleteNode(getNodeName(), event.getOldValue());
            }
                break;
            case MOVED:
            {
                moveNode(getNodeName(), event);
            }
                break;
            case EDITED:
            {
                editNode(getNodeName(), event.getOldValue(), event.getNewValue());
            }
                break;
            default:
                break;
        }
    }

    /**
     * Replace Value of Node.
     * @param nodeName String used to indentifying/filter node which should be replaced
     * @param oldVal String old value
     * @param newVal String new value
     */
    protected void editNode(String nodeName, String oldVal, String newVal)
    {
        // Only the first child with this name and old value is changed. Later duplicates stay as
        // they were.
        for (OwcXMLNode xn : getSelectedNode().getChildren())
        {
            if (nodeName.equals(xn.getName()) && xn.getValue().equals(oldVal))
            {
                xn.setValue(newVal);
                break;
            }
        }
    }

    /**
     * Delete/Remove the node with specified nodeName AND given value represented by value.
     * @param nodeName String name of node to delete
     * @param value String value which has to be the same
     */
    protected void deleteNode(String nodeName, String value)
    {
        // Only the first child with this name and value is removed.
        for (OwcXMLNode xn : getSelectedNode().getChildren())
        {
            if (nodeName.equals(xn.getName()) && xn.getValue().equals(value))
            {
                getSelectedNode().removeChild(xn);
                break;
            }
        }
    }

    /**
     * Create and add a node.
     * @param nodeName
     * @param value
     */
    protected void addNode(String nodeName, String value)
    {
        // The node is built with the XSD information and appended after all existing children.
        OwcXMLNode newNode = OwcSimpleNodeFactory.createSimpleNodeFromXSD(getSelectedNode(), nodeName, value);
        getSelectedNode().addChild(newNode);
    }

    /**
     * Move Node Child to position.
     * @param nodeName
     * @param event
     */
    protected void moveNode(String nodeName, OwcModifyEvent event)
    {
        // Positions count only children named nodeName, but moveChild takes an index in the full
        // child list, so the moved child takes the full index of the same-named child at the new
        // position. Example: children [type x, a, type y], moving y from 1 to 0 puts y at full
        // index 0, before x.
        int originPosition = event.getOldPosition();
        int newPosition = event.getNewPositon();
        int inListIdx = 0;

        OwcXMLNode movedNode = null;
        OwcXMLNode targetNode = null;
        List<OwcXMLNode> children = getSelectedNode().getChildren();
        for (OwcXMLNode xn : children)
        {
            if (xn.getXML().getName().equals(nodeName))
            {
                //Search for right Index
                if (inListIdx == originPosition)
                {
                    movedNode = xn;
                }
                if (inListIdx == newPosition)
                {
                    targetNode = xn;
                }
                inListIdx++;
            }
        }
        // Nothing moves when no same-named child sits at the old or the new position.
        if (movedNode != null && targetNode != null)
        {
            getSelectedNode().moveChild(movedNode, children.indexOf(targetNode));
        }
    }
}
