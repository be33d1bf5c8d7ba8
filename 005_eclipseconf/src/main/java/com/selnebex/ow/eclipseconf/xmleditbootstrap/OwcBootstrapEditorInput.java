package com.selnebex.ow.eclipseconf.xmleditbootstrap;

/**
 * Input data for the bootstrap configuration editor.
 */
public class OwcBootstrapEditorInput 
{
	/**
	 * Constructor.
	 */
	public OwcBootstrapEditorInput()
	{
		super();
	}
	
	/**
	 * Returns the top level tree nodes; currently always null.
	 */
	public Object[] getChildren()
	{
		return null;
	}
}
