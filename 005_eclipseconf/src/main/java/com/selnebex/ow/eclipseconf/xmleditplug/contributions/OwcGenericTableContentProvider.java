package com.selnebex.ow.eclipseconf.xmleditplug.contributions;

import com.selnebex.ow.eclipseconf.data.OwcXMLNode;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.jdom.Attribute;

/**
 * ContentProvider for displaying {@link OwcXMLNode} in the bottom of
 * description page like a table with columns attributeName, attributeValue etc.
 * 
 */
public class OwcGenericTableContentProvider extends ArrayContentProvider{

	@Override
	public Object[] getElements(Object inputElement) {
		if(inputElement instanceof OwcXMLNode){
			return getParentAttributes((OwcXMLNode)inputElement);
		}else{
			return super.getElements(inputElement);
		}
	}
	
	/**
	 * Prepares a list for the columns in the bottom of GUI. 
	 * Contains all children and attributes of the OwcXMLNode.
	 * @param parent
	 * @return list columns 
	 */
	private Object[] getParentAttributes(OwcXMLNode parent){
		ArrayList<Object> list=new ArrayList<Object>(parent.getChildren());
		List<Attribute> attribute = parent.getXML().getAttributes();
		if(attribute != null){			
			list.addAll(attribute);
		}
		return list.toArray();
	}
}
