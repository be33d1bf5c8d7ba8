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
        FilterItem fp = (FilterItem) element;
        if (fp.isAll())
        {
            return Messages.Dialog_selectionAll;
        }
        else
            return fp.toString();
    }

}
