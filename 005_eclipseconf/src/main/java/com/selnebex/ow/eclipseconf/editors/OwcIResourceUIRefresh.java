package com.selnebex.ow.eclipseconf.editors;

/**
 * Interface that provides default methods for the callback mechanism of a user 
 * interface "refresh of the elements" after creating, saving and/or modifying
 * a resource.
 * 
 */
public interface OwcIResourceUIRefresh 
{
	/**
	 * Refresh this.
	 */
	public void refresh();
	
	/**
	 * Returns all children of this object, which can be refreshed
	 * @return an array with all children which implements the OwcIResourceUIRefresh Interface
	 */
	public OwcIResourceUIRefresh[] getChildren();
}
