package com.selnebex.ow.eclipseconf.data.parser;

/**
 * Interface for access to the information of the line positions of the detected elements.
 * 
 */
public interface IElementLocator {

	/**
	 * Returns the line position in the xml-document of the specified element name
	 * 
	 * @param elemName null not allowed
	 * @param index position of the element among the indexed elements with that name
	 * @return -1 if no index could be determined
	 * @throws IllegalArgumentException if an index was not initialized for given element name
	 */
	public int getLine(String elemName, int index);
}
