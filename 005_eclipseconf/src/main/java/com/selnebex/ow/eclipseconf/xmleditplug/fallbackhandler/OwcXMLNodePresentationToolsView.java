/*
 * Provides an empty presentation: createContents hands back the parent composite unchanged and
 * nodeUpdated does nothing, while getPossibleChildren walks the children of subNode and keeps one
 * child per name.
 */
package com.selnebex.ow.eclipseconf.xmleditplug.fallbackhandler;

import com.selnebex.ow.eclipseconf.data.OwcXMLNode;
import com.selnebex.ow.eclipseconf.extension.AbstractUIOwcXMLNodePresentation;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Description: Implements the {@link OwcXMLNodePresentationToolsView}
 * class
 */
public class OwcXMLNodePresentationToolsView extends
		AbstractUIOwcXMLNodePresentation {

	@Override
	public Control createContents(Composite parent) {
		return parent;
	}

	@Override
	public void nodeUpdated(OwcXMLNode node) {

	}
	
	/**
	 * retrieve the list of possible child nodes
	 * @return List of OwcXMLNode 
	 */
	protected List<OwcXMLNode> getPossibleChildren() {
		List<OwcXMLNode> retList = new ArrayList<OwcXMLNode>();
		// Holds the names seen so far, so for children named a, b, a the result is the first a and
		// then b, in their original order.
		List<String> names = new ArrayList<String>();
		for (OwcXMLNode childNode : subNode.getChildren()) {
			if ( !names.contains(childNode.getName())) {
				names.add(childNode.getName());
				retList.add(childNode);
			}
		}
		return retList;
	}

}
