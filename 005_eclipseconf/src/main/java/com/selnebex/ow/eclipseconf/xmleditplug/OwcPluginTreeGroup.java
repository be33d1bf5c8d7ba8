/*
 * Acts as a synthetic tree node that groups configuration items by one attribute's value (key
 * starting with @) or by one child element's text. A root group is filled by filterList. A group
 * built with a parent group regroups that parent's group children in place at construction.
 * addChild places items with no value directly under the group and all others under one child
 * group per distinct value.
 */
package com.selnebex.ow.eclipseconf.xmleditplug;

import com.selnebex.ow.eclipseconf.data.OwcAbstractXMLNode;
import com.selnebex.ow.eclipseconf.data.OwcXMLNode;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.graphics.Image;

/**
 * Implementation of {@link OwcXMLNode}, which serves as filter / parent element for {@link OwcXMLNode} or {@link OwcPluginTreeGroup} filtered elements.
 *
 */
public class OwcPluginTreeGroup extends OwcAbstractXMLNode {

    private String groupBy;
    private String groupVal;
    private LinkedList<OwcXMLNode> filteredElements;
    private Image img;
    private OwcPluginTreeGroup parentFilter;
    
    /**
     * A non-null name together with a parent triggers regrouping at once; groups created inside
     * addChild have a null name and skip it.
     */
    public OwcPluginTreeGroup(String name, String value, OwcPluginTreeGroup parent)
    {
        super(parent, null, null);
        groupBy = name;
        groupVal = value;
        img = null;
        filteredElements = new LinkedList<OwcXMLNode>();
        parentFilter = parent;
        if (groupBy != null && parentFilter != null)
            initFilteredList(parentFilter.getChildren());
    }
    @Override
    public List<OwcXMLNode> getChildren()
    {
        return filteredElements;
    }
    @Override
    public List<String> getAttriubtes()
    {
        return new LinkedList<String>();
    }
    @Override
    public Image getImage()
    {
        return img;
    }
    
    @Override
    public String getName()
    {
        // Value-level groups show their value; key-level groups have no value and show the key.
        return (groupVal == null ? groupBy : groupVal);
    }
    @Override
    public OwcXMLNode cloneNode()
    {
        return null;
    }
    @Override
    public void addChild(OwcXMLNode nd)
    {
        // does nothing
    }
    @Override
    public List<IStatus> validate()
    {
        return null;
    }

    @Override
    public String getHelpContextID()
    {
        return null;
    }
    @Override
    public boolean hasChildren() 
    {
        if (filteredElements != null && !filteredElements.isEmpty())
            return true;
        return false;
    }
    
    public String getGroupByElement()
    {
        return groupBy;
    }
    
    public void addChild(OwcXMLNode nd, String grpName)
    {
        // Nodes with no value for the key stay ungrouped at this level.
        if (grpName == null )
         {
            filteredElements.add(nd);
         }
        else 
         {
           // The first child whose name equals the value is reused, so items sharing a value
           // collect in one group; values x, x, y give two groups holding two items and one item.
           OwcXMLNode node = getChildByValue(grpName);
           if (node == null)
            {
                node = new OwcPluginTreeGroup(null, grpName, this);
                node.getChildren().add(nd);
                filteredElements.add(node);
            }
           else
           {
               node.getChildren().add(nd);
           }
         }
           
    }
    
    @Override
    public OwcPluginTreeGroup getParent()
    {
        return parentFilter;
    }
    
    /**
     * Get the child node which is represented by the given value.<br/> 
     * If there is no child with given value, a null will be returned.
     * @param value the string value of the searched child
     * @return OwcXMLNode or null
     */
    private OwcXMLNode getChildByValue(String value)
    {
        if (filteredElements.isEmpty())
        {
            return null;
        }
        else
        {
            for (OwcXMLNode child : filteredElements )
            {
                if (child.getName().equals(value))
                 {
                    return child;
                 }
            }
        }
        return null;
    }
    
    public void filterList(List<OwcXMLNode> nodes)
    {
        filteredElements.clear();
        assignGrouping(nodes);
        
    }
    
    private void assignGrouping(List<OwcXMLNode> nodes)
    {
        String groupValue;
        for (OwcXMLNode node : nodes)
        {
                // A key "@type" reads each node's type attribute; a key "category" reads the text
                // of its category child element.
                if (groupBy.startsWith("@"))
                {
                    groupValue = node.getXML().getAttributeValue(groupBy.substring(1));
                }
                else
                {
                    groupValue = node.getXML().getChildText(groupBy);
                }
                addChild(node, groupValue);
            }
    }
    
    /**
     * Filter initial list  
     * @param children
     */
    private void initFilteredList(List<OwcXMLNode> children)
    {
        // filterList clears the list for each group, so the results of all children are kept here
        List<OwcXMLNode> allFiltered = new LinkedList<OwcXMLNode>();
        for (OwcXMLNode node : children)
        {
            // Each group child's elements are regrouped by this key into this group's list and
            // then copied back into that child, so its contents become the new subgroups. Plain
            // nodes are carried over unchanged.
            if (node instanceof OwcPluginTreeGroup)
            {
                OwcPluginTreeGroup grp = (OwcPluginTreeGroup)node;
                
                filterList(grp.getChildren());
                grp.getChildren().clear();
                grp.getChildren().addAll(filteredElements);
                allFiltered.addAll(filteredElements);
            }
            else
            {
                allFiltered.add(node);
            }
        }
        // This group's own children become the union of all regrouped entries, so a following
        // nested group regroups one level deeper.
        filteredElements.clear();
        filteredElements.addAll(allFiltered);
    }

    
}
