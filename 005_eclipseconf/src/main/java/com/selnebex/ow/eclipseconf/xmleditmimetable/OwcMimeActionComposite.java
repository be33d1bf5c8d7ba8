/*
 * Builds a three-column editor for the action child of the current MIME node. It holds an action
 * type combo, an action text field with a "..." button that opens a type-specific chooser, and an
 * "open record" check box shown only for event handler actions. Each user edit fetches the node's
 * action child, creating it with the selected type's tag when absent, then writes the value or
 * attribute and notifies the form page. setCurrentNode reloads all controls under the nodeUpdate
 * flag, so those programmatic changes are not written back.
 */
package com.selnebex.ow.eclipseconf.xmleditmimetable;

import com.selnebex.ow.eclipseconf.util.OwcSWTControlFactory;
import com.selnebex.ow.eclipseconf.util.OwcSimpleNodeFactory;
import com.selnebex.ow.eclipseconf.xmleditmimetable.datamodel.data.OwcXMLConfigMimetableActions;
import com.selnebex.ow.eclipseconf.xmleditmimetable.datamodel.nodes.OwcXMLNodeMimeAction;
import com.selnebex.ow.eclipseconf.xmleditmimetable.datamodel.nodes.OwcXMLNodeMimetable;
import com.selnebex.ow.eclipseconf.xmleditmimetable.dialog.OwcAbstractMimetableEditorActionDialog;
import com.selnebex.ow.eclipseconf.xmleditmimetable.dialog.OwcMimetableEditorClassHandlerActionDialog;
import com.selnebex.ow.eclipseconf.xmleditmimetable.dialog.OwcMimetableEditorDocFunctionActionDialog;
import com.selnebex.ow.eclipseconf.xmleditmimetable.dialog.OwcMimetableEditorIdHandlerActionDialog;
import com.selnebex.ow.eclipseconf.xmleditmimetable.dialog.OwcMimetableEditorURLActionDialog;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * this class builds the composite and its behaviour to handle the 
 * actions for an MIME entry.
 */
public class OwcMimeActionComposite implements SelectionListener, MouseListener, Listener
{
	private FormToolkit toolkit;
	private Composite render;
	private Combo cmbActiontype;
	private Text txtaction;
	private OwcXMLNodeMimetable currentNode;
	private OwcMimetableEditorFormPage formPage;
	private Label lblOpenrecord;
	private Button btnOpenrecord;
	/**
	 * True only during setCurrentNode's refresh; every handler checks it so that filling the
	 * controls from the node does not write back into it.
	 */
	private boolean nodeUpdate;

	public OwcMimeActionComposite(Composite composite, int style,
								FormToolkit tk, OwcMimetableEditorFormPage formPage)
	{
		this(composite, style, tk, null, formPage);
	}

	public OwcMimeActionComposite(Composite composite, int style,
			FormToolkit tk, OwcXMLNodeMimetable currentNode, OwcMimetableEditorFormPage formPage)
	{
		this.render = composite;
		this.toolkit = tk;
		this.currentNode = currentNode;
		this.formPage = formPage;
		init();
	}
	
	protected void init()
	{
		//set layout on the composite
		GridLayout layout = new GridLayout(3, false);
		// Combo, text field and button fill the first row; the open record label and check box
		// wrap to the second.
		getRender().setLayout(layout);
		getToolkit().paintBordersFor(getRender());

		cmbActiontype = OwcSWTControlFactory.createComboBoxControl(getRender(), null, getToolkit());
		cmbActiontype.addSelectionListener(this);
		 
		for (OwcXMLConfigMimetableActions action : OwcXMLConfigMimetableActions.values())
		{
		  // Each title is inserted at its action's index, and handlers map the selection back with
		  // values()[selectionIndex], so an action's index must equal its position in values().
		  cmbActiontype.add(action.getTitle(), action.getIndex());
		}
		
		//select URL as default action type...
		cmbActiontype.select(OwcXMLConfigMimetableActions.URL.getIndex());
		
		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.BEGINNING;
		gd.grabExcessHorizontalSpace = true;
		cmbActiontype.setLayoutData(gd);
		
		txtaction = OwcSWTControlFactory.createTextControl(getRender(), null, getToolkit());
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		txtaction.setLayoutData(gd);
		
		txtaction.addListener(SWT.Modify, this);
		
		Button btnChoose = toolkit.createButton(getRender(), OwcIconTagHandler.BTN_LABEL, SWT.PUSH);
		gd = new GridData();
		gd.horizontalAlignment = GridData.END;
		gd.grabExcessHorizontalSpace = true;
		btnChoose.setLayoutData(gd);
		btnChoose.addSelectionListener(this);
		
		//Checkbox for 'open record'
		lblOpenrecord = OwcSWTControlFactory.createLabel(getRender(), "open record", toolkit);
		btnOpenrecord = OwcSWTControlFactory.createCheckBox(getRender(), null, 
				false, toolkit);
		
		// Hidden until refreshOpenrecordComponents finds an event handler action.
		lblOpenrecord.setVisible(false);
		btnOpenrecord.setVisible(false);
		
		btnOpenrecord.addListener(SWT.Selection, this);
		
		// With no node at construction the check box stays hidden until setCurrentNode refreshes
		// it.
		if(getCurrentNode() != null)
		{
			refreshOpenrecordComponents();
		}
	}

	public void setToolkit(FormToolkit toolkit)
	{
		this.toolkit = toolkit;
	}
	
	protected FormToolkit getToolkit()
	{
		return toolkit;
	}

	public void setCurrentNode(OwcXMLNodeMimetable currentNode)
	{
		this.currentNode = currentNode;
		
		if(currentNode != null)
		{
			nodeUpdate = true;
			refreshComponents();
			nodeUpdate = false;
		}
	}
	
	protected OwcXMLNodeMimetable getCurrentNode()
	{
		return currentNode;
	}

	public Composite getRender()
	{
		return render;
	}
	
	
	protected void refreshComponents()
	{
		// With no action child the controls fall back to the URL type and an empty text.
		OwcXMLNodeMimeAction actionNode = getCurrentNode().getAction();
		
		if(actionNode != null)
		{
			// The combo follows the action element actually stored in the document.
			OwcXMLConfigMimetableActions action = 
				OwcXMLConfigMimetableActions.getActionForElement(actionNode.getXML());
			
			cmbActiontype.select(action.getIndex());
			txtaction.setText(actionNode.getValue());
		}
		else
		{
			cmbActiontype.select(OwcXMLConfigMimetableActions.URL.getIndex());
			txtaction.setText(""); //$NON-NLS-1$
		}
		
		refreshOpenrecordComponents();
	}

	/**
	 * Refresh the controls associated with the "Open Record" property.
	 */
	protected void refreshOpenrecordComponents()
	{
		OwcXMLNodeMimeAction actionNode = getCurrentNode().getAction();
		
		if(actionNode != null &&
		   actionNode.isEventhandlerAction())
		{
			// A missing openrecord attribute reads as unchecked, and Boolean.parseBoolean gives
			// false for any value other than "true" in any case.
			if(actionNode.getAttributeValue("openrecord") != null) //$NON-NLS-1$
			{
				btnOpenrecord.setSelection(Boolean.parseBoolean(
							actionNode.getAttributeValue("openrecord"))); //$NON-NLS-1$
			}
			else
			{
				btnOpenrecord.setSelection(false);
			}
			lblOpenrecord.setVisible(true);
			btnOpenrecord.setVisible(true);
		}
		else
		{
			lblOpenrecord.setVisible(false);
			btnOpenrecord.setVisible(false);
		}
	}
	
	@Override
	public void mouseDoubleClick(MouseEvent e)
	{
	}

	@Override
	public void mouseDown(MouseEvent e)
	{
	}

	@Override
	public void mouseUp(MouseEvent e)
	{
		// Writes the check box state as the openrecord attribute, e.g. "true" when checked; if the
		// node has no action child, one is first created with the type selected in the combo.
		if( nodeUpdate == false)
		{
			if(e.widget == btnOpenrecord)
			{
				OwcXMLNodeMimeAction action = getCurrentNode().getAction();
				if(action == null)
				{
					action = createActionTag(
							OwcXMLConfigMimetableActions.values()[cmbActiontype.getSelectionIndex()]);
				}
				
				action.setAttributeValue("openrecord", //$NON-NLS-1$
										Boolean.toString(btnOpenrecord.getSelection()));
				formPage.onPropertyChange();
			}
		}
	}
	
	@Override
	public void handleEvent(Event event)
	{
		// Text edits store the trimmed text as the action's value, creating the action child first
		// if needed.
		if( nodeUpdate == false) 
		{
			if(event.widget == txtaction)
			{
				OwcXMLNodeMimeAction action = getCurrentNode().getAction();
				if(action == null)
				{
					action = createActionTag(
							OwcXMLConfigMimetableActions.values()[cmbActiontype.getSelectionIndex()]);
				}
				
				action.setValue(txtaction.getText().trim());
				formPage.onPropertyChange();
			}
			if(event.widget == btnOpenrecord)
			{
				// Check box selection events are forwarded to mouseUp, which holds the openrecord
				// logic.
				mouseUp(new MouseEvent(event));
			}
		}
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e)
	{
		//NOP
	}

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		// Both the combo and the "..." button report here; any widget other than the combo is
		// treated as the button.
		if( nodeUpdate == false) 
		{
			if(e.widget == cmbActiontype)
			{
				//the action type is changed
				handleActiontypeChange();
			}
			else
			{
				//create content for the current action type
				handleButtonPress();
			}
		}
	}

	/**
	 * Action type combo box event handler.
	 */
	protected void handleActiontypeChange()
	{
		OwcXMLConfigMimetableActions actionForType = 
			OwcXMLConfigMimetableActions.values()[cmbActiontype.getSelectionIndex()];
		
		// A type with a different tag removes the old action child and creates a fresh, empty one,
		// so the previous value is dropped; a type with the same tag keeps the child.
		OwcXMLNodeMimeAction actionNode = getCurrentNode().getAction();
		if(actionNode != null)
		{
			if(!actionForType.getTag().equals(actionNode.getName()))
			{
				//the action type is not the same as the previous one
				//remove the action tag from the xml
				getCurrentNode().removeChild(actionNode);
				//create the new action child
				actionNode = createActionTag(actionForType);
			}
			
			//...modify properties if required
			if(actionForType.getTypeAttribute() != null)
			{
				// Set again even when the tag was kept, so switching between types that share a
				// tag updates only this attribute.
				actionNode.setAttributeValue("type", actionForType.getTypeAttribute()); //$NON-NLS-1$
			}
		}
		else
		{
			createActionTag(actionForType);
		}
		
		formPage.onPropertyChange();
		
		// Reloads the combo, text and check box visibility from the changed node.
		refreshComponents();
	}

	/**
	 * Button click event handler.
	 */
	protected void handleButtonPress()
	{
		OwcAbstractMimetableEditorActionDialog dialog = null;
		
		// The URL chooser gets the current node, the other three get the plugins file from the
		// form page's data, and any other type opens nothing.
		OwcXMLConfigMimetableActions action = 
			OwcXMLConfigMimetableActions.values()[cmbActiontype.getSelectionIndex()];
		
		//open the dialog matching the selected action type
		switch(action)
		{
			case URL:
			{
				dialog = new OwcMimetableEditorURLActionDialog(
								getRender().getShell(), getCurrentNode());
				break;
			}
			case DOC_FUNCTION:
			{
				dialog = new OwcMimetableEditorDocFunctionActionDialog(
								getRender().getShell(), formPage.getData().getPluginsFile());
				break;
			}
			case CLASS_EVENT_HANDLER:
			{
				dialog = new OwcMimetableEditorClassHandlerActionDialog(
								getRender().getShell(), formPage.getData().getPluginsFile());
				break;
			}
			case ID_EVENT_HANDLER:
			{
				dialog = new OwcMimetableEditorIdHandlerActionDialog(
								getRender().getShell(), formPage.getData().getPluginsFile());
				break;
			}
			default:
				break;
		}
		
		if(dialog != null)
		{
			dialog.setAction(txtaction.getText());
			if(dialog.open() == Window.OK)
			{
				// A null or empty result keeps the old text; a new one is set into the field,
				// whose Modify event then stores it in the action child.
				if(dialog.getAction() != null && dialog.getAction().length() > 0)
				{
					txtaction.setText(dialog.getAction());
				}
			}
		}
	}

	protected OwcXMLNodeMimeAction createActionTag(OwcXMLConfigMimetableActions actionForType)
	{
		// The child is built with a null value, so its element starts with no text.
		getCurrentNode().addChild(
				OwcSimpleNodeFactory.createSimpleNode(getCurrentNode(),
						actionForType.getTag(), null));
		if(actionForType.getTypeAttribute() != null)
		{
			getCurrentNode().getAction().setAttributeValue("type", actionForType.getTypeAttribute()); //$NON-NLS-1$
		}
		// The action is read back after adding, so the caller gets whatever child the node now
		// reports as its action.
		return getCurrentNode().getAction();
	}
}
