/*
 * Labels each tree element with the name and the image supplied by its OwcTreeNode.
 */
package com.selnebex.ow.eclipseconf.xmleditmimetable;

import com.selnebex.ow.eclipseconf.data.OwcTreeNode;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider of the mimetable tree entries.
 */
public class OwcMimetableEditorTreeLabelProvider extends LabelProvider
{
    @Override
    public String getText(Object element)
    {
        // Every element must be an OwcTreeNode, or the cast fails.
        return ((OwcTreeNode) element).getName();
    }
    public Image getImage(Object element)
    {
        return ((OwcTreeNode) element).getImage();
    }
}
