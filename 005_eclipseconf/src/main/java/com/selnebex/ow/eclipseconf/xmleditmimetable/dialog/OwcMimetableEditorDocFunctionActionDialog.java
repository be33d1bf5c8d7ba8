/*
 * Offers a drop-down of document plugin ids for a mimetable action. The constructors collect the
 * id values of the PlugIn entries whose type matches the DOCUMENT plugin type in the master XML
 * file, and fillCombo adds them when the dialog area is created.
 */
package com.selnebex.ow.eclipseconf.xmleditmimetable.dialog;

import com.selnebex.ow.eclipseconf.data.OwcPluginType;
import com.selnebex.ow.eclipseconf.localize.Messages;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;

public class OwcMimetableEditorDocFunctionActionDialog extends OwcMimetableEditorHandlerActionDialog {
	private Set<String> m_ids = null;

	public OwcMimetableEditorDocFunctionActionDialog(IShellProvider parentShell, IFile masterXmlFile) {
		super(parentShell);
		m_ids = new HashSet<String>();
		m_ids.addAll(getPluginTagValue(masterXmlFile,
				OwcPluginType.DOCUMENT.getTypeString(), "id"));
	}

	public OwcMimetableEditorDocFunctionActionDialog(Shell parentShell, IFile masterXmlFile) {
		super(parentShell);
		m_ids = new HashSet<String>();
		m_ids.addAll(getPluginTagValue(masterXmlFile,
				OwcPluginType.DOCUMENT.getTypeString(), "id"));
	}

	@Override
	protected String getTitle() {
		return Messages.OwcMimetableEditorDocFunctionActionDialogtitle;
	}

	@Override
	protected void fillCombo(Combo control) {
		// The ids come from a HashSet, so duplicates are already gone and the listing order is
		// unspecified.
		for (String id : m_ids) {
			control.add(id);
		}
	}

}
