package com.selnebex.ow.eclipseconf.xmleditmimetable;

import org.eclipse.core.resources.IFolder;
import org.eclipse.swt.graphics.Image;

/**
 * This interface must be implemented from a class that needs to provide icons <br>
 * 
 */
public interface OwcImageProvider
{
	/**
	 * creates an {@link Image} using the given path/objectId 
	 * @param iconPath absolute path or object id required to identify the icon
	 * @return the icon for the given iconPath
	 */
	public Image getIcon(String iconPath);
	
	/**
	 * Returns the root {@link IFolder} containing the icons.<br>
	 */
	public IFolder getIconRootFolder();
}
