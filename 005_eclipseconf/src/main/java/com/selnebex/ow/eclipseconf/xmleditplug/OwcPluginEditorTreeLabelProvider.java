/*
 * Labels tree nodes with their name and image; any other element is labelled by toString and gets
 * no image.
 */
package com.selnebex.ow.eclipseconf.xmleditplug;

import com.selnebex.ow.eclipseconf.data.OwcXMLNode;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * OwcPluginEditorTreeLabelProvider for the Tree part of the OwcPlugin Editor
 *
 */
public class OwcPluginEditorTreeLabelProvider extends LabelProvider {

    @Override
    public String getText(Object element) {

        // Group nodes are OwcXMLNode too, so they show their value or key as the label.
        if (element instanceof OwcXMLNode) {
            return ((OwcXMLNode) element).getName();

        }
        return element.toString();
    }

    public Image getImage(Object element) {
        if (element instanceof OwcXMLNode) {
            return ((OwcXMLNode) element).getImage();
        } else {
            return null;
        }
    }

}
