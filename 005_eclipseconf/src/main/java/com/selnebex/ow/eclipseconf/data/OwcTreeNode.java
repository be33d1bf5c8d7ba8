package com.selnebex.ow.eclipseconf.data;

import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 *<p>
 * The root of the tree. This should an abstract node in an tree structure.
 * It is the simplest form of a node with children.
 *</p>
 */
public interface OwcTreeNode extends OwcIPropertyChangeObject
{

	/** get the name for this node, will be shown in the navigation view.
	 */
	public abstract String getName();
	
	/** get the image for this node, will be shown in the navigation view.
	 */
	public abstract Image getImage();
	
	/** get all children Nodes.
	 * @return a List instance. Can't be null
	 */
	public abstract List<OwcXMLNode> getChildren();
	
	/** check if this element has sub nodes.
	 */
	public abstract boolean hasChildren();
	
	/** get the parent of this tree node. 
	 */
	public abstract OwcTreeNode getParent();
	
	/** add a new child to this Node.
	 * @param obj - will be added to the structure.
	 */
	public abstract void addChild(OwcXMLNode obj);
	
	/** remove a child from this node
	 */
	public abstract void removeChild(OwcXMLNode child);

}
