/*
 * Supplies viewer labels for FilterItem entries, giving ALL a localized text from Messages and
 * every other item the text of its payload.
 */
package com.selnebex.ow.eclipseconf.xmleditplug.dialog;

import com.selnebex.ow.eclipseconf.localize.Messages;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;

public class FilterItemLabelProvider extends LabelProvider implements
        IBaseLabelProvider
{
    public FilterItemLabelProvider()
    {
        super();
    }

    public String getText(Object element)
    {
        FilterItem item = (FilterItem) element;
        if (item.isAll())
        {
            return Messages.Dialog_selectionAll;
        }
        else
            return item.toString();
    }

}
