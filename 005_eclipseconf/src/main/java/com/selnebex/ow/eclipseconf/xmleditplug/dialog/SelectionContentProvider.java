/*
 * Turns a viewer input, either an array or a Collection, into FilterItem elements. It places
 * FilterItem.ALL first, so every combo using this provider has an unfiltered choice.
 */
package com.selnebex.ow.eclipseconf.xmleditplug.dialog;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class SelectionContentProvider implements IStructuredContentProvider
{
	public Object[] getElements(Object inputElement)
	{
		List<FilterItem> items = new LinkedList<FilterItem>();
		items.add(FilterItem.ALL);

		Object[] arrayInput = null;

		if (inputElement instanceof Object[])
		{
			arrayInput = (Object[]) inputElement;
		}
		if (inputElement instanceof Collection<?>)
		{
			arrayInput = ((Collection<?>) inputElement).toArray();
		}

		if (arrayInput == null)
		{
			// Null input, or input of any other type, ends here with an exception.
			throw new RuntimeException("We only acceppt Arrays or Collections as content for this content provider.");
		}

		for (Object vers : arrayInput)
		{
			// Each input element becomes the payload of its own item. For example, an input of two
			// versions yields three items: ALL, then both versions in input order.
			items.add(new FilterItem(vers));
		}

		return items.toArray(new FilterItem[0]);
	}

	public void dispose()
	{
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{

	}
}
