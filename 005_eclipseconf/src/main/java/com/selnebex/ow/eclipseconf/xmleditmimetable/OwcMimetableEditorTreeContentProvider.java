/*
 * Feeds the tree: the top-level elements are the items of the OwcXMLConfigMimetable input, and
 * each element below them is treated as an OwcTreeNode that supplies its own children and parent.
 */
package com.selnebex.ow.eclipseconf.xmleditmimetable;

import com.selnebex.ow.eclipseconf.data.OwcTreeNode;
import com.selnebex.ow.eclipseconf.xmleditmimetable.datamodel.data.OwcXMLConfigMimetable;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * ContentProvider class of owcmimetableeditor tree on left side.
 */
public class OwcMimetableEditorTreeContentProvider implements ITreeContentProvider
{

    public Object[] getChildren(Object element)
    {

        // Returns null rather than an empty array for a node without children.
        if (((OwcTreeNode) element).hasChildren())
            return ((OwcTreeNode) element).getChildren().toArray();
        else
            return null;
    }

    public Object getParent(Object element)
    {
        return ((OwcTreeNode) element).getParent();
    }

    public boolean hasChildren(Object element)
    {
        return ((OwcTreeNode) element).hasChildren();
    }

    public Object[] getElements(Object inputElement)
    {
        // The input must be an OwcXMLConfigMimetable, or the cast fails.
        return ((OwcXMLConfigMimetable) inputElement).getItems().toArray();
    }

    /**
     * Nothing to release; the provider holds no state.
     */
    public void dispose()
    {
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
    }
}
