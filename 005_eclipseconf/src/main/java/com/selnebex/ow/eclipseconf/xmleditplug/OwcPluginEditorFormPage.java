/*
 * Form page showing the plugin model through a master-detail block built when the page content is
 * created. createFormContent gives the body a fill layout, builds the block on the managed form
 * and reflows it; dispose releases the block before the page itself. getChildren returns null and
 * refresh does nothing.
 */
package com.selnebex.ow.eclipseconf.xmleditplug;

import com.selnebex.ow.eclipseconf.editors.OwcIResourceUIRefresh;
import com.selnebex.ow.eclipseconf.xmleditplug.datamodel.data.OwcXMLConfigPlugin;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * Form page for the plugin configuration.
 * 
 *
 */
public class OwcPluginEditorFormPage extends FormPage implements OwcIResourceUIRefresh {

	/**
	 * Fixed for the page's lifetime, so a reloaded model needs a new page instance.
	 */
	private final OwcXMLConfigPlugin plugins;

	private OwcPluginEditorMasterDetail md;

	public OwcPluginEditorFormPage(FormEditor editor, String id, String title, OwcXMLConfigPlugin plugins) {
		super(editor, id, title);
		this.plugins = plugins;
	}
	/** {@inheritDoc} */
	protected void createFormContent(IManagedForm managedForm) {
		FormToolkit toolkit = managedForm.getToolkit();
		ScrolledForm form = managedForm.getForm();
		Composite body = form.getBody();
		body.setLayout(new FillLayout());
		toolkit.paintBordersFor(body);
		// The block exists only once content was created, which is why dispose checks it for null.
		md = new OwcPluginEditorMasterDetail(plugins);
		md.createContent(managedForm);
		form.reflow(true);
	}
	/** {@inheritDoc} */
	public OwcIResourceUIRefresh[] getChildren() {
		return null;
	}
	/** {@inheritDoc} */
	public void refresh() {
	}
	/** {@inheritDoc} */
	public void dispose(){
		// cleanup, the content exists once the page was shown
		if (md != null) {
			md.dispose();
		}
		super.dispose();
	}

}
