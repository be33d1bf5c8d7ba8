/*
 * Builds four controls on the parent composite: a caption, a path text field, an image label and a
 * "..." button. The path field is kept in step with one named child value of the current MIME
 * node. setCurrentNode loads that value while the nodeUpdate flag is raised, so the Modify event
 * it triggers is not written back. User edits, whether typed or picked in the workspace folder
 * dialog, pass through handleEvent. It creates or updates the child, refreshes the icon from the
 * page's image provider and notifies the page.
 */
package com.selnebex.ow.eclipseconf.xmleditmimetable;

import com.selnebex.ow.eclipseconf.data.OwcXMLNode;
import com.selnebex.ow.eclipseconf.localize.Messages;
import com.selnebex.ow.eclipseconf.util.OwcSWTControlFactory;
import com.selnebex.ow.eclipseconf.util.OwcSimpleNodeFactory;
import com.selnebex.ow.eclipseconf.xmleditmimetable.datamodel.nodes.OwcXMLNodeMimetable;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * 
 * This class is used to display the icon controls in the DetailsPart.</br>
 * It is a list of Controls:
 * Label, Text, Label (For Icon Image), Button
 * The displayed content is for the icon node in the MIME XML.
 */
public class OwcIconTagHandler implements SelectionListener, Listener
{
	/**
	 * Caption of the chooser button; OwcMimeActionComposite reuses it for its own button.
	 */
	public final static String BTN_LABEL = "..."; //$NON-NLS-1$
	
	private OwcMimetableEditorFormPage formPage; //parent
		
	private Composite parent;
	private Text txtPath; //icon path text field
	private Label lblImage; //icon image
	private Button btnChoose; //choose button (to select an icon)
	private FormToolkit toolkit;
	
	private String label; //label for this tag
	private String nodeName; //name of the icon node
	
	private OwcXMLNodeMimetable currentNode; //MIME node of the selection
	/**
	 * Raised only while setCurrentNode refreshes the controls, so handleEvent ignores the Modify
	 * events that the programmatic setText produces.
	 */
	private boolean nodeUpdate; //...true if nodes are updated for GUI
	
	public OwcIconTagHandler(OwcMimetableEditorFormPage formPage, Composite parent,
			String label, FormToolkit tk, String nodeName)
	{
		this(formPage, parent, label, tk, nodeName, null);
	}
	
	/**
	 * All controls are created here, so parent and toolkit must be valid at construction;
	 * currentNode may stay null until setCurrentNode is called.
	 */
	public OwcIconTagHandler(OwcMimetableEditorFormPage formPage, Composite parent,
							String label, FormToolkit tk, String nodeName, OwcXMLNodeMimetable currentNode)
	{
		this.parent = parent;
		this.toolkit = tk;
		this.label = label;
		this.currentNode = currentNode;
		this.nodeName = nodeName;
		this.formPage = formPage;
		init();
	}
	
	protected void init()
	{
		Label l = OwcSWTControlFactory.createLabel(parent, this.label, getToolkit());
		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.BEGINNING;
		gd.grabExcessHorizontalSpace = true;
		l.setLayoutData(gd);
		
		txtPath = OwcSWTControlFactory.createTextControl(parent, null, toolkit);
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		txtPath.setLayoutData(gd);
		
		lblImage = OwcSWTControlFactory.createLabel(parent, "", getToolkit()); //$NON-NLS-1$
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		lblImage.setLayoutData(gd);
		
		btnChoose = toolkit.createButton(parent, BTN_LABEL, SWT.PUSH);
		gd = new GridData();
		gd.horizontalAlignment = GridData.END;
		gd.grabExcessHorizontalSpace = true;
		btnChoose.setLayoutData(gd);
		btnChoose.addSelectionListener(this);
		
		// Every change of the path text, typed or set by code, arrives in handleEvent.
		txtPath.addListener(SWT.Modify, this);
	}
	
	public OwcXMLNodeMimetable getCurrentNode()
	{
		return currentNode;
	}

	/**
	 * A null node is stored but leaves the controls showing the previous node's path.
	 */
	public void setCurrentNode(OwcXMLNodeMimetable currentNode)
	{
		this.currentNode = currentNode;
		if(currentNode != null)
		{
			this.nodeUpdate = true;
			refreshComponents();
			this.nodeUpdate = false;
		}
	}

	protected boolean isNodeUpdate()
	{
		return nodeUpdate;
	}

	public Button getChoosButton()
	{
		return btnChoose;
	}
	
	public Label getImageLable()
	{
		return lblImage;
	}
	
	public void setImage(Image icon)
	{
		getImageLable().setImage(icon);
	}
	
	protected FormToolkit getToolkit()
	{
		return toolkit;
	}
	
	protected String getNodeName()
	{
		return nodeName;
	}

	/**
	 * A missing child value shows as an empty field rather than the text "null".
	 */
	protected void refreshComponents()
	{
		String nodeVal = getCurrentNode().getValue(getNodeName());
		txtPath.setText((nodeVal == null) ? "" : nodeVal); //$NON-NLS-1$
	}
	
	@Override
	public void widgetDefaultSelected(SelectionEvent e)
	{
		//NOP
	}

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		// Without an icon root folder the button does nothing, because the dialog needs that
		// folder as its input.
		IFolder iconRootFolder = formPage.getImageProvider().getIconRootFolder();
		if(iconRootFolder != null)
		{
			ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(parent.getShell(),new WorkbenchLabelProvider(),new BaseWorkbenchContentProvider());
			dialog.setAllowMultiple(false);
			dialog.setTitle(Messages.OwcMimetableEditorDetailsPart_iconDialogTitle);
			dialog.setMessage(Messages.OwcMimetableEditorDetailsPart_iconDialogMsg);
			dialog.setInput(iconRootFolder);
			
			// Cancel or an empty selection leaves the field unchanged.
			if (dialog.open() == Window.OK && dialog.getFirstResult() != null)
			{
				IResource res = (IResource) dialog.getFirstResult();
				
				// Both are absolute file system locations; dropping the root's length plus one for
				// the separator leaves the relative part, e.g. root /ws/icons and file
				// /ws/icons/mime/pdf.png give mime/pdf.png.
				String path = res.getLocation().toString();
				String workspacePath = iconRootFolder.getLocation().toString();
				
				//path relative to the icon root folder
				path = path.substring(workspacePath.length() + 1);
				
				// Setting the text fires Modify, so handleEvent stores the new path in the node
				// and refreshes the image.
				txtPath.setText(path);
			}
		}
	}

	@Override
	public void handleEvent(Event event)
	{
		// Only edits of the path field are handled, and refreshes from setCurrentNode are skipped
		// by the flag.
		if( isNodeUpdate() == false && 
			event.widget == txtPath)
		{
			// No child value means the icon element is absent, so a new child named nodeName is
			// built under the current node and added; otherwise the existing child's value is
			// overwritten with the trimmed text.
			if(getCurrentNode().getValue(getNodeName()) == null)
			{
				//try to create the element automatically
				OwcXMLNode node = OwcSimpleNodeFactory.createSimpleNode(getCurrentNode(), 
																	getNodeName(), txtPath.getText());
				getCurrentNode().addChild(node);
			}
			else
			{
				getCurrentNode().setValue(getNodeName(),txtPath.getText().trim());
			}
			
			//update the image as well
			setImage(formPage.getImageProvider().getIcon(txtPath.getText().trim()));
			fireChangeEvent();
		}
	}
	
	/**
	 * Call on change in a tag (image path or icon).
	 */
	protected void fireChangeEvent()
	{
		formPage.onPropertyChange();
	}
}
