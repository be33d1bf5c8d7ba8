/*
 * Supplies the values for editing a tree or table cell of an XML node by choosing from the
 * enumeration its XSD defines. canModify opens the editor only for enumeration types, getValue
 * builds the list of choices, and modify refreshes the viewer given at construction.
 */
package com.selnebex.ow.eclipseconf.xmleditplug.fallbackhandler.editor;

import com.selnebex.ow.eclipseconf.data.OwcXMLNode;
import com.selnebex.ow.eclipseconf.data.parser.XSDParser;

import java.util.LinkedList;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.Viewer;

/**
 *<p>
 * Keys cell editor for combo cell editing.
 *</p>
 */
public class OwcComboCellEditor implements ICellModifier
{

    /**
     * The associated Viewer.
     */
    private Viewer view;

    public OwcComboCellEditor(Viewer viewer)
    {
        this.view = viewer;
    }

    /**
     * (non-javadoc)
     * @see org.eclipse.jface.viewers.ICellModifier#canModify(java.lang.Object, java.lang.String)
     */
    public boolean canModify(Object element, String property)
    {
        // The element must be an OwcXMLNode; any other type raises a ClassCastException.
        OwcXMLNode node = (OwcXMLNode) element;
        return XSDParser.isEnumeration(node.getXSD());
    }
    /**
     * (non-javadoc)
     * @see org.eclipse.jface.viewers.ICellModifier#getValue(java.lang.Object, java.lang.String)
     */
    public Object getValue(Object element, String property)
    {
        LinkedList<String> possibleKeys = new LinkedList<String>();
        OwcXMLNode node = (OwcXMLNode) element;
        String value = node.getXML().getValue();
        // The current value is put first so the editor opens on it. For choices [a, b, c] and
        // value b the result is [b, a, c]; for value x, which is not a choice, it is [x, a, b, c].
        possibleKeys.addAll(XSDParser.getEnumerationList(node.getXSD()));
        // The contains check is needed because indexOf returns -1 for a missing value and
        // remove(-1) throws. Only the first equal entry is removed.
        if (possibleKeys.contains(value))
        {
            possibleKeys.remove(possibleKeys.indexOf(value));
        }
        possibleKeys.addFirst(value);

        return possibleKeys;
    }

    /**
     * (non-javadoc)
     * @see org.eclipse.jface.viewers.ICellModifier#modify(java.lang.Object, java.lang.String, java.lang.Object)
     */
    public void modify(Object element, String property, Object value)
    {
        // With no viewer nothing happens.
        if (this.view != null)
        {
            this.view.refresh();
        }
    }
}
