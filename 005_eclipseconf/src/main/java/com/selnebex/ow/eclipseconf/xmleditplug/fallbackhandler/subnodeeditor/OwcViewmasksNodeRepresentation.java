package com.selnebex.ow.eclipseconf.xmleditplug.fallbackhandler.subnodeeditor;

/**
 *<p>
 * Enumeration node representation for view masks,
 * using "mask" as the default node name.
 *</p>
 *
 */
public class OwcViewmasksNodeRepresentation extends OwcEnumerationNodeRepresentation
{

	public OwcViewmasksNodeRepresentation()
	{
		this("mask");
	}

	public OwcViewmasksNodeRepresentation(String strNodeName_p)
	{
		super(strNodeName_p);
	}

}
