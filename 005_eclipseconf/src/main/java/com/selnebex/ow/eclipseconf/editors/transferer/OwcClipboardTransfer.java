package com.selnebex.ow.eclipseconf.editors.transferer;

import com.selnebex.ow.eclipseconf.data.OwcXMLNode;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 *<p>
 * This ByteArrayTransfer allow the transfer of an OwcXMLNode between
 * various OwcXMLEditor.
 * </p>
 * 
 */
public abstract class OwcClipboardTransfer extends ByteArrayTransfer
{
	private OwcXMLNode transferObject;
	private boolean cuted;
	/**
	 * 
	 * @see org.eclipse.swt.dnd.ByteArrayTransfer#javaToNative(java.lang.Object, org.eclipse.swt.dnd.TransferData)
	 */
	public void javaToNative(Object object, TransferData transferData)
	{
		if(object instanceof OwcXMLNode)
		{
			if(cuted)
			{
				this.transferObject =(OwcXMLNode)object;
			}
			else
			{
				this.transferObject =((OwcXMLNode)object).cloneNode();
			}
			
			super.javaToNative(object.toString().getBytes(),transferData);
		}
		else
		{
			super.javaToNative(object,transferData);
		}
	}
	/**
	 * 
	 * @see org.eclipse.swt.dnd.ByteArrayTransfer#nativeToJava(org.eclipse.swt.dnd.TransferData)
	 */
	public Object nativeToJava(TransferData transferData)
	{
		return this.getTransferObject();
	}
	/**
	 * get the transferred object
	 * @return OwcXMLNode 
	 */
	public OwcXMLNode getTransferObject()
	{
		return transferObject;
	}
	/**
	 * set the transferred object
	 * @param transferObject OwcXMLNode
	 */
	public void setTransferObject(OwcXMLNode transferObject)
	{
		this.transferObject = transferObject;
	}
	public boolean isCuted()
	{
		return cuted;
	}
	public void setCuted(boolean cuted)
	{
		this.cuted = cuted;
	}
	
}
