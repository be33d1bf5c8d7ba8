package com.selnebex.ow.eclipseconf.xmleditplug;

import com.selnebex.ow.eclipseconf.Activator;
import com.selnebex.ow.eclipseconf.data.OwcXMLNode;
import com.selnebex.ow.eclipseconf.extension.INodeRepresentation;
import com.selnebex.ow.eclipseconf.extension.NodePluginExtensionManager;
import com.selnebex.ow.eclipseconf.extension.OwcISubNodeRepresentation;
import com.selnebex.ow.eclipseconf.extension.OwcNodeNameExtensionManager;
import com.selnebex.ow.eclipseconf.util.OwcSWTControlFactory;
import com.selnebex.ow.eclipseconf.xmleditplug.datamodel.nodes.OwcXMLNodePlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IDetailsPage;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.jdom.Element;

/** 
 * Details part for the OwcXMLNodePlugin.
 * 
 *
 */
public class OwcPluginEditorDetailsPart implements IDetailsPage {
	/** Identifier for the default form text image */
	protected static String IMG_ID = "default";

	/** the current toolkit */
	private FormToolkit toolkit;
	/** the main composite */
	private Composite mainComposite;
	/** list of all registered tree item editors */
	private List<INodeRepresentation> knownItems;
	/** list of all registered tree item editors for subnodes */
	private List<OwcISubNodeRepresentation> knownSubItems;
	/** the stack layout */
	private StackLayout layout;
	/** the selected xml node */
	private OwcXMLNode selectedElement;
	/** the currently selected node */
	private INodeRepresentation activeRepresentation;
	/** the node representation */
	private OwcISubNodeRepresentation nodeRepresentation;
	/** the form text header */
	private FormText formText;
	/** the composite for the fallback form */
	private Composite fallbackComposite;
	/** the fallback editor */
	private OwcFallbackEditorDetailsPart fallbackEditor;
	/** the outer composite */
	private Composite outerComp;
	
	/**
	 * the plugin manager which is used to obtain the representations
	 * contributed for plugin nodes
	 */
	private NodePluginExtensionManager pluginManager = new NodePluginExtensionManager();
	
	/** the node manager */
	private OwcNodeNameExtensionManager nodeManager = new OwcNodeNameExtensionManager();
	
	

	/**
	 * Constructor for DetailsPart.
	 * @param master OwcPluginEditorMasterDetail
	 */
	public OwcPluginEditorDetailsPart(OwcPluginEditorMasterDetail master) {
		// nothing to do here , has no information for us right now
		return;
	}

	/**
	 * {@link IDetailsPage#createContents(Composite)}
	 * @param parent the parent composite
	 */
	@SuppressWarnings("deprecation")
	public void createContents(Composite parent) {
		GridLayout layout = new GridLayout(1, false);
		layout.marginTop = 0;
		layout.marginRight = 0;
		parent.setLayout(layout);
		Section section = toolkit.createSection(parent, Section.TITLE_BAR
				| Section.EXPANDED);
		GridData sectionData = new GridData(SWT.FILL,SWT.FILL,true,true);
		section.setLayoutData(sectionData);
		section.setText("Details...");
		
		outerComp = toolkit.createComposite(section);
		outerComp.setLayout(new GridLayout(1, false));
		
		formText = toolkit.createFormText(outerComp,false);
		mainComposite = new Composite(outerComp, SWT.NONE);
		GridData compositeData = new GridData(SWT.FILL,SWT.FILL,true,true); 
		mainComposite.setLayoutData(compositeData);
		this.layout = new StackLayout();
		mainComposite.setLayout(this.layout);
		section.setClient(outerComp);

		knownItems = new ArrayList<INodeRepresentation>();
		knownSubItems = new ArrayList<OwcISubNodeRepresentation>();
		
		this.layout.topControl = fallbackComposite;
		fallbackComposite = toolkit.createComposite(mainComposite);
		
		fallbackEditor = new OwcFallbackEditorDetailsPart(fallbackComposite,toolkit);	 	
	 	
		this.layout.topControl = fallbackComposite;

		section.layout();
	 	
	}

	/**
	 * {@link IDetailsPage#commit(boolean)}
	 * @param onSave wether to perform an explicite commit or not
	 */
	public void commit(boolean onSave) {
	}

	/**
	 * {@link IDetailsPage#dispose()}
	 */
	public void dispose() {
		// cleanup
		if(knownItems != null){
			knownItems.clear();
			knownItems = null;
		}
		if(knownSubItems != null){
			knownSubItems.clear();
			knownSubItems = null;
		}
	}

	/**
	 * {@link IDetailsPage#initialize(IManagedForm)}
	 * @param form the managed form
	 */
	public void initialize(IManagedForm form) {
		// only needed for toolkit
		toolkit = form.getToolkit();
	}

	/**
	 * {@link IDetailsPage#isDirty()}
	 * @return if the content is dirty
	 */
	public boolean isDirty() {
		return false;
	}

	/**
	 * {@link IDetailsPage#isStale()}
	 * @return if the content is 'stale'
	 */
	public boolean isStale() {		
		return false;
	}

	/**
	 * {@link IDetailsPage#refresh()}
	 */
	public void refresh() {
	}

	/**
	 * {@link IDetailsPage#setFocus()}
	 */
	public void setFocus() {
		// only focus the main composite
		mainComposite.setFocus();
	}

	/**
	 * {@link IDetailsPage#setFormInput(Object)} this is not needed, since we
	 * react to selection changes from the parts
	 * @return false
	 * @param input an input, ignored
	 */
	public boolean setFormInput(Object input) {		
		return false;
	}

	/**
	 * {@link IDetailsPage#selectionChanged(IFormPart, ISelection)}
	 * @param part the form part that notified
	 * @param selection the selection object
	 */
	public void selectionChanged(IFormPart part, ISelection selection) {
		// get very first selected element (XML Node)
		selectedElement = (OwcXMLNode) ((IStructuredSelection) selection).getFirstElement();
		// decide if it is a sub node or special element for plugin
		if(selectedElement instanceof OwcXMLNodePlugin){
			Element el = selectedElement.getXML();
			String clazz = el.getChildText("ClassName");
			String version = el.getChildText("Version");
			// get representation based on the found information
			activeRepresentation = pluginManager.getRepresentationByIdAndVersion(clazz, version);
			nodeRepresentation = null;
		}
		else
		{
			// any other node is looked up by its name
			activeRepresentation = null;
			nodeRepresentation = nodeManager.getSubNodeRepresentation(selectedElement.getName());
		}
		
		
		if (knownItems == null && knownSubItems == null) {
			// should not happen, but log anyway.
			Activator.getDefault().printError(
					"OwcPluginEditorDetailsPart.selectionChanged: Error in rendering or initialisation!");
		} else
			render();
	}

	/**
	 * Method responsible for rendering the details form based on the selected
	 * node.
	 */
	private void render() {
		// now we either need to set the top level tree item editor
		if(activeRepresentation != null){
			activeRepresentation.getUIRepresentation().setFormToolkit(toolkit);
			// only add if not already on here..
			if(!knownItems.contains(activeRepresentation))
				knownItems.add(activeRepresentation);
			activeRepresentation.getUIRepresentation().initialize((OwcXMLNodePlugin)selectedElement,mainComposite);
			// get represetation again
			
			INodeRepresentation knownRepresentation = knownItems.get(knownItems.indexOf(activeRepresentation));
			// set the layers top control
			layout.topControl = knownRepresentation.getUIRepresentation().getControl();
			formText.setText(getHeaderText(knownRepresentation.getName()),true,false);
			formText.setImage(knownRepresentation.getId(), knownRepresentation.getImage());
		}else if(nodeRepresentation != null){
			nodeRepresentation.getUIClass().setFormToolkit(toolkit);
			// only add if not already on here..
			if(!knownSubItems.contains(nodeRepresentation))
				knownSubItems.add(nodeRepresentation);
			nodeRepresentation.getUIClass().setSelectedNode(selectedElement,mainComposite);
			// get represetation again
			OwcISubNodeRepresentation knownSubRepresentation = knownSubItems.get(knownSubItems.indexOf(nodeRepresentation));
			// set the layers top control
			layout.topControl = knownSubRepresentation.getUIClass().getControl();
			formText.setText(getHeaderText(knownSubRepresentation.getNodeName()),true,false);
		}
		else{
			// no registered content found, render fallback editor (no form)
			fallback();
		}
		
		
		mainComposite.layout();
		
		outerComp.layout();
    }

	/**
	 * Set up fall back editor
	 */
	private void fallback() {
		formText.setText(getHeaderText(IMG_ID),true,false);
		formText.setImage(IMG_ID, PlatformUI.getWorkbench().getSharedImages()
				.getImage(ISharedImages.IMG_DEF_VIEW));

		fallbackEditor.setNode(selectedElement);
		layout.topControl = fallbackComposite;
		formText.layout(true);
	}
	
	/**
	 * get the header text string of the selected node
	 * @param imageRef the image reference
	 * @return a string
	 */
	private String getHeaderText(String imageRef){
		StringBuffer ret = new StringBuffer();
		// simple string building
		ret.append("<form><p><img href=\"");
		ret.append(imageRef);
		ret.append("\" /> ");
		ret.append(selectedElement.getName());
		// if simple content, make shure to add it as well
		if(OwcSWTControlFactory.isSimpleContent(selectedElement)){
			ret.append("  <b>");
			// escape string
			ret.append(selectedElement.getValue().replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;"));
			ret.append(" </b>");
		}
		ret.append("</p></form>");
		return ret.toString();
	}

}
