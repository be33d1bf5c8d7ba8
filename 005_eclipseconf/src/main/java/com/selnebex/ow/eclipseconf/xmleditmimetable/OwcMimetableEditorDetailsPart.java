/*
 * Shows and edits the node selected in the MIME table's master list. createContents builds three
 * sections: mime type and option id fields plus two icon selectors, then an optional section with
 * a no-content check box and a viewer mode combo, then an action section. selectionChanged copies
 * the node's values into the controls while m_fDisableModListener is raised. handleEvent then
 * routes user edits from each widget to the matching node setter and calls the form page's
 * onPropertyChange, which marks the editor dirty. initialize must run before createContents
 * because the toolkit comes from the managed form.
 */
package com.selnebex.ow.eclipseconf.xmleditmimetable;

import com.selnebex.ow.eclipseconf.localize.Messages;
import com.selnebex.ow.eclipseconf.util.OwcSWTControlFactory;
import com.selnebex.ow.eclipseconf.xmleditmimetable.datamodel.data.OwcXMLConfigMimetableViewermodes;
import com.selnebex.ow.eclipseconf.xmleditmimetable.datamodel.nodes.OwcXMLNodeMimetable;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IDetailsPage;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class OwcMimetableEditorDetailsPart implements IDetailsPage, ISelectionChangedListener, Listener, MouseListener {

    public final static String BTN_LABEL = "...";

    private FormToolkit toolkit;

    private Text txtOptionid;

    private OwcIconTagHandler handlerIcon;

    private OwcIconTagHandler handlerOpenIcon;

    private Text txtMimetype;

    private Combo cmbViewermode;

    private Button chkNoContent;

    private OwcMimeActionComposite actionComp;

    /* reference to the parent page */
    private OwcMimetableEditorFormPage m_formpage;

    /**
     * member variable to store the current selected node
     */
    private OwcXMLNodeMimetable m_currentSelectedNode;

    /* flag for disabling the modify listener */
    private boolean m_fDisableModListener;

    /**
     * Starts false, so user edits are written through to the selected node.
     */
    public OwcMimetableEditorDetailsPart(OwcMimetableEditorFormPage parent) {
        m_formpage = parent;
        m_fDisableModListener = false;
    }

    public void createContents(Composite parent) {
        parent.setLayout(new GridLayout());
        // toolkit is only set by initialize. Calling this method first would fail on a null
        // toolkit.
        toolkit.paintBordersFor(parent);

        Section section1 = toolkit.createSection(parent, Section.TITLE_BAR | Section.EXPANDED | Section.TWISTIE);
        GridData gd_section1 = new GridData(SWT.FILL, SWT.CENTER, true, false);
        section1.setLayoutData(gd_section1);
        section1.setText(Messages.OwcMimetableEditorDetailsPart_definition);

        // ///////////////////////////Definition Composite///////////////////////////

        Composite compositeDef = toolkit.createComposite(section1, SWT.NONE);
        GridLayout layout = new GridLayout();
        // Four columns let each addEdit row hold one label plus a text spanning the other three,
        // so every field sits on its own row.
        layout.numColumns = 4;
        compositeDef.setLayout(layout);
        toolkit.paintBordersFor(compositeDef);
        section1.setClient(compositeDef);

        txtMimetype = addEdit(compositeDef, Messages.OwcMimetableEditorDetailsPart_attMimeTypelabel);
        txtOptionid = addEdit(compositeDef, Messages.OwcMimetableEditorDetailsPart_attOptionIDlabel);

        // Icon
        handlerIcon = addIconSelect(compositeDef, Messages.OwcMimetableEditorDetailsPart_elemIconlabel, "icon");

        // Open Icon
        handlerOpenIcon = addIconSelect(compositeDef, Messages.OwcMimetableEditorDetailsPart_elemOpenIconlabel, "openicon");

        // ///////////////////////////end Definition Composite///////////////////////////

        // ///////////////////////////Optional Properties Composite///////////////////////////

        // create expand composite for optional settings
        Section optionalSection = this.toolkit.createSection(parent, Section.TITLE_BAR | Section.TWISTIE);
        optionalSection.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        optionalSection.setText("Optional Settings");
        Composite optionalControls = toolkit.createComposite(optionalSection);
        createOptionalSectionContent(optionalControls, this.toolkit);
        optionalSection.setClient(optionalControls);

        // ///////////////////////////end Optional Properties Composite///////////////////////////

        // ///////////////////////////Action Composite///////////////////////////

        Section section3 = toolkit.createSection(parent, Section.TITLE_BAR | Section.EXPANDED | Section.TWISTIE);
        GridData gd_section3 = new GridData(SWT.FILL, SWT.CENTER, true, false);
        section3.setLayoutData(gd_section3);
        section3.setText(Messages.OwcMimetableEditorDetailsPart_action);
        Composite containerAction = toolkit.createComposite(section3, SWT.NONE);
        actionComp = new OwcMimeActionComposite(containerAction, SWT.NONE, toolkit, m_formpage);

        // The section's client is the action composite's render control rather than
        // containerAction.
        section3.setClient(actionComp.getRender());

    }

    /**
     * creates the content of the optional section (expand)
     * @param optionalControls
     * @param toolkit
     */
    protected void createOptionalSectionContent(Composite optionalControls, FormToolkit toolkit) {
        // Two equal-width columns hold label and control pairs.
        optionalControls.setLayout(new GridLayout(2, true));
        toolkit.createLabel(optionalControls, "no content check");
        chkNoContent = OwcSWTControlFactory.createCheckBox(optionalControls, null, false, toolkit);

        OwcSWTControlFactory.createLabel(optionalControls, Messages.OwcMimetableEditorDetailsPart_attViewerModelabel, toolkit);
        cmbViewermode = OwcSWTControlFactory.createComboBoxControl(optionalControls, null, toolkit);
        for (OwcXMLConfigMimetableViewermodes curViewer : OwcXMLConfigMimetableViewermodes.values()) {
            // Each viewer mode is inserted at the position given by its id. The item index
            // therefore equals the mode id: a mode with id 2 sits at index 2, and handleEvent
            // stores getSelectionIndex() directly as the mode.
            cmbViewermode.add(curViewer.getTitle(), curViewer.getId());
        }
        cmbViewermode.addListener(SWT.Modify, this);

        // The check box raises a Selection event, which handleEvent forwards to mouseUp.
        chkNoContent.addListener(SWT.Selection, this);
    }

    /**
     * Creates a label in one column and a text filling the remaining three columns. The text
     * reports SWT.Modify to handleEvent, which tells fields apart by widget identity.
     */
    private Text addEdit(Composite parent, String name) {
        Label lblname = toolkit.createLabel(parent, name, SWT.SINGLE);

        GridData gridData = new GridData();
        gridData.horizontalAlignment = GridData.BEGINNING;
        gridData.grabExcessHorizontalSpace = true;
        lblname.setLayoutData(gridData);
        Text txtname = toolkit.createText(parent, null, SWT.SINGLE);
        GridData gridData1 = new GridData();
        gridData1.horizontalAlignment = GridData.FILL;
        gridData1.grabExcessHorizontalSpace = true;
        gridData1.horizontalSpan = 3;

        txtname.setLayoutData(gridData1);
        txtname.addListener(SWT.Modify, this);
        return txtname;
    }

    private OwcIconTagHandler addIconSelect(Composite parent, String name, String attibuteName) {
        // The attribute name (icon or openicon) tells the handler which node attribute it edits.
        return new OwcIconTagHandler(m_formpage, parent, name, this.toolkit, attibuteName);
    }

    public void selectionChanged(SelectionChangedEvent event) {
        // setText raises SWT.Modify. Without this flag, merely selecting a node would write its
        // values back and mark the editor dirty.
        m_fDisableModListener = true;
        IStructuredSelection selectionNode = (IStructuredSelection) event.getSelection();
        // An empty or foreign selection leaves both the controls and the current node unchanged.
        if ((!selectionNode.isEmpty()) && selectionNode.getFirstElement() instanceof OwcXMLNodeMimetable) {
            m_currentSelectedNode = (OwcXMLNodeMimetable) selectionNode.getFirstElement();

            txtOptionid.setText(m_currentSelectedNode.getOptionID());

            txtMimetype.setText(m_currentSelectedNode.getMimeType());

            handlerIcon.setCurrentNode(m_currentSelectedNode);
            handlerIcon.setImage(m_currentSelectedNode.getImage());

            handlerOpenIcon.setCurrentNode(m_currentSelectedNode);
            handlerOpenIcon.setImage(m_currentSelectedNode.getOpenImage());

            // USE_DEFAULT's id is the fallback when the node has no mode. The returned mode is
            // used directly as the combo index.
            cmbViewermode.select(this.m_currentSelectedNode.getAutoviewerMode(OwcXMLConfigMimetableViewermodes.USE_DEFAULT.getId()));
            chkNoContent.setSelection(m_currentSelectedNode.getNoContentCheck());
            this.actionComp.setCurrentNode(m_currentSelectedNode);
        }
        // Cleared on every path, so later user edits are handled again.
        m_fDisableModListener = false;
    }

    public void commit(boolean onSave) {
    }

    public void dispose() {
    }

    public void initialize(IManagedForm form) {
        toolkit = form.getToolkit();
    }

    public boolean isDirty() {
        return false;
    }

    public boolean isStale() {
        return false;
    }

    public void refresh() {
    }

    public void setFocus() {
    }

    public boolean setFormInput(Object input) {
        return false;
    }

    public void selectionChanged(IFormPart part, ISelection selection) {

    }

    /**
     * Dispatches by the widget that fired. While the flag is raised, events come from
     * selectionChanged filling the controls and are ignored.
     */
    public void handleEvent(Event event) {
        if (!this.m_fDisableModListener) {
            if (event.widget == txtMimetype) {
                m_currentSelectedNode.setMimeType(txtMimetype.getText());
                this.m_formpage.onPropertyChange();
            }

            if (event.widget == cmbViewermode) {
                m_currentSelectedNode.setAutoviewerMode(cmbViewermode.getSelectionIndex());
                this.m_formpage.onPropertyChange();
            }

            if (event.widget == txtOptionid) {
                m_currentSelectedNode.setOptionID(txtOptionid.getText());
                this.m_formpage.onPropertyChange();
            }

            if (event.widget == chkNoContent) {
                // The check box's selection event is wrapped as a MouseEvent so that mouseUp's
                // comparison logic handles it.
                mouseUp(new MouseEvent(event));
            }
        }
    }

    public void mouseDoubleClick(MouseEvent event) {
    }

    public void mouseDown(MouseEvent event) {
    }

    /**
     * Writes the check box state only when it differs from what the node holds, so toggling a
     * value back to its stored state does not dirty the editor.
     */
    public void mouseUp(MouseEvent event) {
        if (event.widget == chkNoContent) {
            // Reads the raw attribute. A null value means the attribute is absent from the node.
            String nocontentcheck = m_currentSelectedNode.getAttributeValue("nocontentcheck");
            if (nocontentcheck == null) {
                // only set the attribute if the check box is currently selected
                if (chkNoContent.getSelection()) {
                    m_currentSelectedNode.setNoContentCheck(chkNoContent.getSelection());
                    this.m_formpage.onPropertyChange();
                }
            } else {
                // change the data only when the selection has changed
                if (!(Boolean.parseBoolean(nocontentcheck) == chkNoContent.getSelection())) {
                    m_currentSelectedNode.setNoContentCheck(chkNoContent.getSelection());
                    this.m_formpage.onPropertyChange();
                }
            }
        }
    }

}
