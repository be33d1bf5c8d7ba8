/*
 * Supplies the tree viewer with the config's items, optionally grouped into OwcPluginTreeGroup
 * nodes by an ordered list of grouping keys. The first key groups the top-level items, and each
 * further key regroups the contents of the groups one level deeper. The key list is set by
 * setFilter and must be present before the viewer asks for elements.
 */
package com.selnebex.ow.eclipseconf.xmleditplug;

import com.selnebex.ow.eclipseconf.data.OwcTreeNode;
import com.selnebex.ow.eclipseconf.data.OwcXMLConfig;
import com.selnebex.ow.eclipseconf.data.OwcXMLNode;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Implementation of {@link ITreeContentProvider} which allows filtering of OwcXMLNode nodes. 
 *
 */
public class OwcPluginEditorTreeContentProvider implements ITreeContentProvider
{

    private List<String> filter;

    public void setFilter(List<String> filter)
    {
        this.filter = filter;
    }

    @Override
    public Object[] getChildren(Object parentElement)
    {

        // Parent elements are cast to OwcXMLNode; null is returned instead of an empty array when
        // there are no children.
        OwcXMLNode n = (OwcXMLNode) parentElement;
        if (n.hasChildren())
            return n.getChildren().toArray();
        else
            return null;
    }

    @Override
    public Object getParent(Object element)
    {
        if (element instanceof OwcPluginTreeGroup)
        {
            return ((OwcPluginTreeGroup) element).getParent();
        }
        if (element instanceof OwcXMLNode)
            return ((OwcXMLNode) element).getParent();
        else
            return null;
    }

    @Override
    public boolean hasChildren(Object element)
    {
        if (element instanceof OwcTreeNode)
        {
            return ((OwcTreeNode) element).hasChildren();
        }
        return false;
    }

    @Override
    public Object[] getElements(Object inputElement)
    {
        if (inputElement instanceof OwcXMLConfig)
        {
            return checkGrouping((OwcXMLConfig) inputElement);
        }
        
        return null;
    }

    @Override
    public void dispose()
    {
        // A list made by Arrays.asList is fixed-size, so clear throws
        // UnsupportedOperationException; this is caught, and the reference is dropped anyway.
        if (filter.size() > 0)
        {
            try
            {
                filter.clear();
            }
            catch (UnsupportedOperationException e)
            {
                
            }
            filter = null;
        }
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {

    }

    public Object[] checkGrouping(OwcXMLConfig input)
    {
        if (filter.isEmpty()) { return input.getItems().toArray(); }

        List<OwcXMLNode> items = input.getItems();
        Iterator<String> it = filter.iterator();

        OwcPluginTreeGroup start = new OwcPluginTreeGroup(it.next(), null, null);
        start.filterList(items);

        // each nested group regroups the children of its parent group in place
        OwcPluginTreeGroup parent = start;
        while (it.hasNext())
        {
            String group = it.next();
            parent = new OwcPluginTreeGroup(group, null, parent);
        }
        return start.getChildren().toArray();
    }

    public void addFilter(String elem)
    {
        addFilter(elem, -1);
    }

    public void addFilter(String elem, int pos)
    {
        // Negative or too-large positions append: with three keys, pos 5 or -1 appends, while pos
        // 1 inserts before the second key.
        if (filter.size() < pos || pos < 0)
        {
            filter.add(elem);
        }
        else
        {
            filter.add(pos, elem);
        }
    }

    public boolean hasFilter()
    {
        if (filter.size() == 0)
            return false;
        else
            return true;
    }

}
