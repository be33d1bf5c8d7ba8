/*
 * Base for action dialogs that let the user pick or type an action in an editable combo filled
 * from the master XML file. Subclasses read candidate values in their constructors through
 * getPluginTagValue, then supply the title and fill the combo. createDialogArea shows the current
 * action and then calls fillCombo. The parent's close stores the combo text as the action.
 */
package com.selnebex.ow.eclipseconf.xmleditmimetable.dialog;

import com.selnebex.ow.eclipseconf.Activator;
import com.selnebex.ow.eclipseconf.data.parser.XMLParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jdom.Document;
import org.jdom.Element;

public abstract class OwcMimetableEditorHandlerActionDialog extends
		OwcAbstractMimetableEditorActionDialog {

	public static final String NODE_PLUGIN = "PlugIn";
	public static final String NODE_ID = "id";
	public static final String ATT_TYPE = "type";
	public static final String ID_POSTFIX = ".Doc";

	private Combo m_control;

	public OwcMimetableEditorHandlerActionDialog(IShellProvider parentShell) {
		super(parentShell);
	}

	public OwcMimetableEditorHandlerActionDialog(Shell parentShell) {
		super(parentShell);
	}

	protected abstract void fillCombo(Combo control);

	protected Collection<String> getPluginTagValue(IFile file,
			String pluginType, String tagName) {
		// Scans only the direct children of the root. A PlugIn element whose type attribute equals
		// pluginType contributes the text of each direct child named tagName, so a matching PlugIn
		// with two id children a and b yields both for tag id.
		Collection<String> nodes = new ArrayList<String>();
		try {
			XMLParser xmlParser = new XMLParser(file.getContents());
			Document doc = xmlParser.getDocument();
			Element rootElement = doc.getRootElement();
			@SuppressWarnings("unchecked")
			Iterator<Element> plugins = rootElement.getChildren().iterator();
			while (plugins.hasNext()) {
				Element plugin = plugins.next();
				if (plugin.getName().equals(NODE_PLUGIN)
						&& plugin.getAttributeValue(ATT_TYPE).equals(pluginType)) {
					@SuppressWarnings("unchecked")
					Iterator<Element> values = plugin.getChildren().iterator();
					while (values.hasNext()) {
						Element value = values.next();
						if (value.getName().equals(tagName)) {
							nodes.add(value.getText());
						}
					}
				}
			}
			return nodes;
		} catch (Exception e) {
			Activator.getDefault().printError(
					this.getClass().getSimpleName() + " " + e.getMessage(), e);
		}

		return nodes;
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(getTitle());
	}

	/**
	 * get action dialog title
	 * 
	 * @return the dialog title
	 */
	protected abstract String getTitle();

	/**
	 * get action text
	 * 
	 * @return the text in the combo control
	 */
	protected String getControlText() {
		// close calls this before the widgets are disposed, which is how the chosen or typed text
		// becomes the value getAction returns.
		return m_control.getText();
	}

	/**
	 * create the dialogs control
	 * 
	 * @param composite
	 * @return the control initialized with all objects from the XML
	 */
	protected Control createDialogArea(Composite composite) {
		GridLayout gl = new GridLayout();
		gl.numColumns = 2;
		composite.setLayout(gl);

		Label label = new Label(composite, SWT.NONE);
		label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		label.setText("Action: ");

		m_control = new Combo(composite, SWT.FILL);
		// Shows the action passed in through setAction; SWT rejects null text, so it must be set
		// before the dialog opens.
		m_control.setText(getAction());
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		m_control.setLayoutData(gridData);
		// The drop-down shows up to 20 entries before it scrolls.
		m_control.setVisibleItemCount(20);
		fillCombo(m_control);

		return super.createDialogArea(composite);
	}

}
