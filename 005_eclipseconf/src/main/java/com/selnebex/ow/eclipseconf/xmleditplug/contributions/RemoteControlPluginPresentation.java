package com.selnebex.ow.eclipseconf.xmleditplug.contributions;

import com.selnebex.ow.eclipseconf.extension.AbstractUIOwcPluginPresentation;
import com.selnebex.ow.eclipseconf.util.OwcSWTControlFactory;
import com.selnebex.ow.eclipseconf.util.OwcSimpleNodeFactory;
import com.selnebex.ow.eclipseconf.xmleditplug.datamodel.nodes.OwcXMLNodePlugin;

import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * 
 * Presentation receiver for Remote Control OwcPlugin nodes.
 * For each sub node of RemoteControl Node it creates a text field for displaying and editing
 * XML data.
 *
 */
public class RemoteControlPluginPresentation extends AbstractUIOwcPluginPresentation implements Listener {

	protected static GridData DATA_LAYOUT = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
	
	/**
	 * Node with name of a RemoteControl node
	 */
	public static final String NODE_NAME = "Name";
	/**
	 * Node with content id of a RemoteControl node
	 */
	public static final String NODE_ID = "id";
	/**
	 * Node with description of a RemoteControl node
	 */
	public static final String NODE_DESC = "Description";
	/**
	 * Node with vendor of a RemoteControl node
	 */
	public static final String NODE_VENDOR = "Vendor";
	/**
	 * Node with version of a RemoteControl node
	 */
	public static final String NODE_VERSION = "Version";

	/**
	 * Node with class name of a RemoteControl node
	 */
	public static final String NODE_CLASSNAME = "ClassName";
	
	/**
	 * Node with help path of a RemoteControl node
	 */
	public static final String NODE_HELP = "helppath";
	
	/**
	 * 
	 * Node for encryption of a RemoteControl node
	 */
	public static final String NODE_ENC = "Encrypturl";
	
	private Text txtName;
	private Text txtID;
	private Text txtDesc;
	private Text txtVendor;
	private Text txtVersion;
	private Text txtClassName;
	private Button btnEncrypt;
		
	/**
	 * Construct and init table and fields of a RemoteControl OwcPlugin
	 */
	public void createContents(Composite parent) {
		
				
				Composite tableComposite = toolkit.createComposite(parent);				
				GridLayout grdLayout = new GridLayout(2, false);
				toolkit.paintBordersFor(tableComposite);
								
				//Key name, value gets the key
				OwcSWTControlFactory.createLabel(tableComposite, NODE_NAME, toolkit);
				txtName = OwcSWTControlFactory.createTextControl(tableComposite, nodePlugin.getValue(NODE_NAME), toolkit);
				
				OwcSWTControlFactory.createLabel(tableComposite, NODE_ID, toolkit);
				txtID = OwcSWTControlFactory.createTextControl(tableComposite, nodePlugin.getValue(NODE_ID), toolkit);
				
				OwcSWTControlFactory.createLabel(tableComposite, NODE_DESC, toolkit);
				txtDesc = OwcSWTControlFactory.createTextControl(tableComposite, nodePlugin.getValue(NODE_DESC), toolkit);
				
				OwcSWTControlFactory.createLabel(tableComposite, NODE_VENDOR, toolkit);
				txtVendor = OwcSWTControlFactory.createTextControl(tableComposite, nodePlugin.getValue(NODE_VENDOR), toolkit);
				
				OwcSWTControlFactory.createLabel(tableComposite, NODE_VERSION, toolkit);
				txtVersion = OwcSWTControlFactory.createTextControl(tableComposite, nodePlugin.getValue(NODE_VERSION), toolkit);
				
				OwcSWTControlFactory.createLabel(tableComposite, NODE_CLASSNAME, toolkit);
				txtClassName = OwcSWTControlFactory.createTextControl(tableComposite, nodePlugin.getValue(NODE_CLASSNAME), toolkit);
				txtClassName.setEnabled(false);
				
				OwcSWTControlFactory.createLabel(tableComposite, NODE_ENC, toolkit);
				btnEncrypt = OwcSWTControlFactory.createCheckBox(tableComposite, null, Boolean.valueOf(nodePlugin.getValue(NODE_ENC)), toolkit);
			
				txtName.setLayoutData(DATA_LAYOUT);
				txtID.setLayoutData(DATA_LAYOUT);
				txtDesc.setLayoutData(DATA_LAYOUT);
				txtVendor.setLayoutData(DATA_LAYOUT);
				txtVersion.setLayoutData(DATA_LAYOUT);
				txtClassName.setLayoutData(DATA_LAYOUT);
				
				txtName.addListener(SWT.Modify, this);
				txtID.addListener(SWT.Modify, this);
				txtDesc.addListener(SWT.Modify, this);
				txtVendor.addListener(SWT.Modify, this);
				txtVersion.addListener(SWT.Modify, this);
				
				btnEncrypt.addListener(SWT.Selection, this);
				
				tableComposite.setLayout(grdLayout);								
				setControl(tableComposite);
	}

	
	public void handleEvent(Event event) {
		if(event.type == SWT.Selection){
			if(event.widget == btnEncrypt){
				String encrypt= Boolean.toString(btnEncrypt.getSelection());
				if(nodePlugin.getValue(NODE_ENC) == null){
					// insert encryption node
					nodePlugin.addChild(OwcSimpleNodeFactory.createSimpleNode(nodePlugin, NODE_ENC, encrypt));
				}else if(! encrypt.equals(nodePlugin.getValue(NODE_ENC))){
					nodePlugin.setValue(NODE_ENC, Boolean.toString(btnEncrypt.getSelection()));
				}
			}
				return;
		}
		
		if(event.widget == txtName){
			setValue(NODE_NAME, txtName.getText());
			return;
		}
		if(event.widget == txtID){
			setValue(NODE_ID, txtID.getText());
			return;
		}
		if(event.widget == txtDesc){
			setValue(NODE_DESC, txtDesc.getText());
			return;
		}
		if(event.widget == txtVendor){
			setValue(NODE_VENDOR, txtVendor.getText());
			return;
		}
		if(event.widget == txtVersion){
			setValue(NODE_VERSION, txtVersion.getText());
			return;
		}
	}

	
	protected void updateNode(OwcXMLNodePlugin nodePlugin) {
		txtName.setText(Objects.toString(nodePlugin.getValue(NODE_NAME), ""));
		txtDesc.setText(Objects.toString(nodePlugin.getValue(NODE_DESC), ""));
		txtID.setText(Objects.toString(nodePlugin.getValue(NODE_ID), ""));
		txtClassName.setText(Objects.toString(nodePlugin.getValue(NODE_CLASSNAME), ""));
		txtVendor.setText(Objects.toString(nodePlugin.getValue(NODE_VENDOR), ""));
		txtVersion.setText(Objects.toString(nodePlugin.getValue(NODE_VERSION), ""));
		btnEncrypt.setSelection((Boolean.valueOf(nodePlugin.getValue(NODE_ENC))));
	}

	/**
	 * Sets the text of a sub node; a sub node the plugin lacks is inserted once the text is not empty.
	 */
	private void setValue(String nodeName, String value) {
		if(nodePlugin.getValue(nodeName) == null){
			if(value.length() > 0){
				nodePlugin.addChild(OwcSimpleNodeFactory.createSimpleNode(nodePlugin, nodeName, value));
			}
		}else{
			nodePlugin.setValue(nodeName, value);
		}
	}

		
}
