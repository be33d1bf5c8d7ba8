package com.selnebex.ow.eclipseconf.xmleditweb;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Delegates the labeling to the methods toString()
 */
public class OwcWebEditorTreeLabelProvider extends LabelProvider
{

	/**
	 * @see  LabelProvider#getText(Object)
	 */
	@Override
	public String getText(Object element) {
		return element.toString();
	}

	/**
	 * @see  LabelProvider#getImage(Object)
	 */
	public Image getImage(Object element) {
		return null;
	}

}
