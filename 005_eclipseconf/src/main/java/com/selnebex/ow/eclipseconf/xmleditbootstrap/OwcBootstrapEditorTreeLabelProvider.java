/*
 * Labels each tree element with its own toString text and never supplies an image.
 */
package com.selnebex.ow.eclipseconf.xmleditbootstrap;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for the bootstrap configuration editor tree.
 */
public class OwcBootstrapEditorTreeLabelProvider extends LabelProvider 
{
	/**
	 * Constructor.
	 */
	public OwcBootstrapEditorTreeLabelProvider()
	{
		super();
	}

	@Override
	public String getText(Object element)
	{
		// The element must not be null, since toString is called on it directly.
		return element.toString();
	}
	
	@Override
	public Image getImage(Object element)
	{
		return null;
	}
}
