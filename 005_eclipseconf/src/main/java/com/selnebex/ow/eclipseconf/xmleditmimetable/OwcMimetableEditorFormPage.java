package com.selnebex.ow.eclipseconf.xmleditmimetable;

import com.selnebex.ow.eclipseconf.xmleditmimetable.datamodel.data.OwcXMLConfigMimetable;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * Starts the master details block in the first FormEditor tab.
 * Just stores the data to build on.
 */
public class OwcMimetableEditorFormPage extends FormPage {

    /* Reference to the data instance */
    private OwcXMLConfigMimetable m_mimedata;

    public OwcMimetableEditorFormPage(FormEditor editor, String id, String name, OwcXMLConfigMimetable mimedata) {
        super(editor,id, name);

        this.m_mimedata = mimedata;
    }

    public OwcXMLConfigMimetable getData() {
        return this.m_mimedata;
    }

    protected void createFormContent(IManagedForm managedForm) {
        FormToolkit toolkit = managedForm.getToolkit();
        ScrolledForm form = managedForm.getForm();
        Composite myComposite = form.getBody();
        myComposite.setLayout(new FillLayout());
        toolkit.paintBordersFor(form.getBody());

        // start master detail
        OwcMimetableEditorMasterDetail myMasterDetail = new OwcMimetableEditorMasterDetail(m_mimedata, this);
        myMasterDetail.createContent(managedForm);
    }

    /**
     * Property of the page has been changed over this page --> put the information in the main editor
     */
    public void onPropertyChange() {
        // put the event in the general editor
        this.getEditor().onPropertyChange();
        this.firePropertyChange(PROP_DIRTY);
    }

    /**
     * Just return the main editor as the image loader
     */
    public OwcImageProvider getImageProvider() {
        return this.getEditor();
    }

    public OwcMimetableEditor getEditor() {
        return (OwcMimetableEditor) super.getEditor();
    }
}
