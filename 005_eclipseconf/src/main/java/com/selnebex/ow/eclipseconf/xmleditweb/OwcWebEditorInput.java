package com.selnebex.ow.eclipseconf.xmleditweb;

/**
 * Input for the OwcWebEditor.
 * 
 */
public class OwcWebEditorInput
{	
	public Object[] getChildren()
	{
		return null;
	}}
