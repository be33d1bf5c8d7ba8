/*
 * Edits a mimetable action as free text in a single-line field, with buttons that insert
 * placeholders at the caret. Each button is paired with a description label in a two-column grid
 * below the field. A button carrying no data inserts its own label text. The one button that
 * carries a template inserts it after filling %1 from a MIME type mapping in mimetable.properties
 * for the node being edited. On close the field text becomes the action.
 */
package com.selnebex.ow.eclipseconf.xmleditmimetable.dialog;

import com.selnebex.ow.eclipseconf.Activator;
import com.selnebex.ow.eclipseconf.localize.Messages;
import com.selnebex.ow.eclipseconf.xmleditmimetable.datamodel.nodes.OwcXMLNodeMimetable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * This dialog lists all property placeholders for action editing.
 * 
 */
public class OwcMimetableEditorURLActionDialog extends OwcAbstractMimetableEditorActionDialog implements SelectionListener {

	/**
	 * Template for the last button. Its %1 is replaced with the value mimetable.properties maps to
	 * the current node's MIME type, and stays literal when there is no mapping.
	 */
	private static final String OFFICE_INTEGRATION = "openOfficeDocument('http://(Server Name)[:(Port)]/(AOWD Deployment Name)','{dmsid}','{prop#OW_ObjectName}',false,'%1')"; 
	protected Text txtAction;
	protected OwcXMLNodeMimetable currentNode;

	public OwcMimetableEditorURLActionDialog(IShellProvider parentShell, OwcXMLNodeMimetable currentNode) {
		super(parentShell);
		this.currentNode = currentNode;
	}

	public OwcMimetableEditorURLActionDialog(Shell parentShell, OwcXMLNodeMimetable currentNode) {
		super(parentShell);
		this.currentNode = currentNode;
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.OwcMimetableEditorURLActionDialog_title);
	}

	protected Control createDialogArea(Composite composite) {

		GridLayout layout = new GridLayout(2, false);
		composite.setLayout(layout);

		Composite actionComposite = new Composite(composite, SWT.NONE);
		actionComposite.setLayout(new GridLayout(2, false));

		GridData layouteData = new GridData(SWT.FILL, SWT.FILL, true, false);
		layouteData.horizontalSpan = 2;
		// Spans both columns, so the label and text field share one full-width row above the
		// button and description pairs.
		actionComposite.setLayoutData(layouteData);

		Label label = new Label(actionComposite, SWT.NONE);
		label.setText(Messages.OwcMimetableEditorURLActionDialog_labelAction);

		txtAction = new Text(actionComposite, SWT.BORDER);
		txtAction.setText(getAction());
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		txtAction.setLayoutData(gridData);
		// Puts the caret at the end, so a button pressed before any click appends its placeholder.
		txtAction.setSelection(txtAction.getText().length());
		
		// Each call adds two cells to the outer two-column grid, a button and its description, so
		// every placeholder gets its own row. A null last argument means the button label itself
		// is inserted.
		addPlaceholderButton(composite,
				Messages.OwcMimetableEditorURLActionDialog_serverurl,
				Messages.OwcMimetableEditorURLActionDialog_serverurlDesc, null);

		addPlaceholderButton(composite,
				Messages.OwcMimetableEditorURLActionDialog_baseurl,
				Messages.OwcMimetableEditorURLActionDialog_baseurlDesc, null);

		addPlaceholderButton(composite,
				Messages.OwcMimetableEditorURLActionDialog_dmsid,
				Messages.OwcMimetableEditorURLActionDialog_dmsidDesc, null);

		addPlaceholderButton(composite,
				Messages.OwcMimetableEditorURLActionDialog_pagecount,
				Messages.OwcMimetableEditorURLActionDialog_pagecountDesc, null);
		
		addPlaceholderButton(composite,
				Messages.OwcMimetableEditorURLActionDialog_page,
				Messages.OwcMimetableEditorURLActionDialog_pageDesc, null);

		addPlaceholderButton(composite,
				Messages.OwcMimetableEditorURLActionDialog_contenttype,
				Messages.OwcMimetableEditorURLActionDialog_contenttypeDesc, null);

		addPlaceholderButton(composite,
				Messages.OwcMimetableEditorURLActionDialog_dwlurl,
				Messages.OwcMimetableEditorURLActionDialog_dwlurlDesc, null);

		addPlaceholderButton(composite,
				Messages.OwcMimetableEditorURLActionDialog_securitytoken,
				Messages.OwcMimetableEditorURLActionDialog_securitytokenDesc, null);

		addPlaceholderButton(composite,
				Messages.OwcMimetableEditorURLActionDialog_securitytokenEnc,
				Messages.OwcMimetableEditorURLActionDialog_securitytokenEncDesc, null);

		addPlaceholderButton(composite,
				Messages.OwcMimetableEditorURLActionDialog_propEnc,
				Messages.OwcMimetableEditorURLActionDialog_propEncDesc, null);

		addPlaceholderButton(composite,
				Messages.OwcMimetableEditorURLActionDialog_propJSEnc,
				Messages.OwcMimetableEditorURLActionDialog_propJSEncDesc, null);

		addPlaceholderButton(composite,
				Messages.OwcMimetableEditorURLActionDialog_prop,
				Messages.OwcMimetableEditorURLActionDialog_propDesc, null);
		
		addPlaceholderButton(composite,
				Messages.OwcMimetableEditorURLActionDialog_zioi,
				Messages.OwcMimetableEditorURLActionDialog_zioiDesc,OFFICE_INTEGRATION);

		return super.createDialogArea(composite);
	}

	private void addPlaceholderButton(Composite parent, String buttonName,
			String description, String actionString) {

		Button button = new Button(parent, SWT.NONE);
		button.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));		
		button.setText(buttonName);
		button.setData(actionString); // action to insert instead of the button text
		// All buttons share this dialog as their listener; widgetSelected tells them apart by the
		// widget's data.
		button.addSelectionListener(this);

		GridData gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);

		Label label = new Label(parent, SWT.NONE);
		label.setText(description);
		label.setLayoutData(gridData);

	}
	
	@Override
	protected String getControlText() {
		return txtAction.getText();
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		// not needed
		
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		
		// Remembered before inserting, since Text.insert replaces the current selection and moves
		// the caret past the new text.
		int selectionStart = txtAction.getSelection().x;

		
		String insert = "";
		
		Object object = e.widget.getData();
		if (object != null) { // if data field with action is not null then set
			// this action
			insert = object.toString();
	
			// The properties file is read from the class path on each press of the template
			// button. An IOException is logged, and the template is then inserted with %1 left in
			// place.
			try (InputStream in = getClass().getResourceAsStream("/mimetable.properties")) {
				Properties props = new Properties();
				props.load(in);
				String mapped = props.getProperty(currentNode.getMimeType());
				if (mapped != null) {
					// replaceFirst treats %1 as a pattern and the mapped value as a replacement
					// string. Only the first %1 changes, and a dollar sign or backslash in the
					// value is interpreted rather than copied.
					insert = insert.replaceFirst("%1", mapped);
				}
			} catch (IOException e1) {
				Activator.getDefault().printError(
						"OwcMimetableEditorURLActionDialog get Properties failed",
						e1);
			}

		} else { // create data from button name
			insert = ((Button) e.widget).getText();
		}
		txtAction.insert(insert);
		txtAction.setFocus();
		// Highlights exactly the inserted text: with the caret at 4 and a 7-character placeholder,
		// the selection becomes 4 to 11, so a following press replaces it.
		txtAction.setSelection(selectionStart, selectionStart + insert.length());
		
	}
}
