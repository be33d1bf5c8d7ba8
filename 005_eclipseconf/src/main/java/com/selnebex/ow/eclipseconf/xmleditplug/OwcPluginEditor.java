/*
 * Edits a plugin configuration XML file through a single form page and keeps the file's problem
 * markers in step with what was loaded or saved. init registers the editor for workspace resource
 * events, builds the model with createModel, and attaches a model listener whose property changes
 * mark the editor dirty. doSave writes the model back to the file and collects duplicate-ID
 * warnings, well-formedness results and per-plugin schema results into validationStatus.
 * updateProblemIndication then replaces the file's problem markers with those statuses.
 * resourceChanged reloads the model and rebuilds the page when the file changes on disk with no
 * unsaved edits, and closes the editor when the file or its project is deleted.
 */
package com.selnebex.ow.eclipseconf.xmleditplug;

import com.selnebex.ow.eclipseconf.Activator;
import com.selnebex.ow.eclipseconf.data.OwcXMLNode;
import com.selnebex.ow.eclipseconf.data.event.OwcSelfAdaptingModelListener;
import com.selnebex.ow.eclipseconf.data.parser.IElementLocator;
import com.selnebex.ow.eclipseconf.data.parser.ValidationStatus;
import com.selnebex.ow.eclipseconf.data.parser.XMLParser;
import com.selnebex.ow.eclipseconf.data.parser.XSDParser;
import com.selnebex.ow.eclipseconf.exception.OwcXMLParseException;
import com.selnebex.ow.eclipseconf.xmleditplug.datamodel.data.OwcXMLConfigPlugin;
import com.selnebex.ow.eclipseconf.xmleditplug.datamodel.nodes.OwcXMLNodePlugin;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.SharedHeaderFormEditor;

/**
 * Form editor for the plugin configuration XML file.
 *
 */
public class OwcPluginEditor extends SharedHeaderFormEditor implements
		IResourceChangeListener {
	
	/**
	 * The loaded model, replaced by each createModel call, so the form page and the model listener
	 * must be re-bound whenever it changes.
	 */
	private OwcXMLConfigPlugin plugins;

	/**
	 * Statuses that updateProblemIndication turns into markers; createModel fills it with
	 * well-formedness results and doSave rebuilds it from scratch.
	 */
	private List<IStatus> validationStatus;

	/**
	 * Set by createModel from the editor input; every save, check and marker operation works on
	 * it.
	 */
	private IFile file;

	private boolean dirty;

	/**
	 * Its init and shutdown calls must always pair with the current plugins instance.
	 */
	private OwcSelfAdaptingModelListener owcSelfAdaptingModelListener;

	/**
	 * Constructor
	 */
	public OwcPluginEditor() {
		super();
	}

	/** {@inheritDoc} */
	public void doSave(IProgressMonitor monitor) {
		try {
			// the saved content is checked for well-formedness below
			validationStatus = new ArrayList<IStatus>();
			// check if ids are unique
			if (plugins.hasDoubledIDs()){
				// Builds one WARNING MultiStatus per duplicated ID, with one child per plugin
				// carrying it; two plugins sharing an ID give one group with two children.
				for (Map.Entry<String, List<OwcXMLNodePlugin>> entry : plugins.getDoubledIDs().entrySet()) {
					String messageTitle = "Doubled Plugin ID: " + entry.getKey();
					MultiStatus mstatus = new MultiStatus("com.selnebex.ow.eclipseconf.xmleditplug", IStatus.WARNING, messageTitle, null);
					for (OwcXMLNodePlugin plugin : entry.getValue()) {
						String message = "The ID of plugin = " + plugin.getName() + "is not unique!";
						IStatus status = new Status(IStatus.WARNING, "com.selnebex.ow.eclipseconf.xmleditplug", message);
						mstatus.add(status);
					}
					validationStatus.add(mstatus);
				}
			}
			// store the new content in the file
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			// Serializing into memory first lets the file be written in a single setContents or
			// create call.
			plugins.saveToXML(bs);
			ByteArrayInputStream newContent = new ByteArrayInputStream(
					bs.toByteArray());

			if (file.exists()) {
				// The true flag forces the write even if the workspace copy is out of sync with
				// disk.
				file.setContents(newContent, true, false, null);
			} else {
				file.create(newContent, false, null);
			}
			
			// check the saved content for well-formedness
			validationStatus.addAll(XMLParser.checkWellFormed(file.getContents()));
			
			// check the line for the elementNodes
			InputStream content = file.getContents();
			// The locator reads this stream to find the lines of PlugIn elements; the stream is
			// closed in the finally below.
			IElementLocator elementLocator = new XMLParser(content, new String[]{"PlugIn"});
			try{
				// i pairs the i-th model child with the i-th PlugIn element in the file, so
				// children must follow the document order of those elements.
				int i = 0;
				for(OwcXMLNode child : this.plugins.getChildren()){
					List<ValidationStatus> xsdStatus = XSDParser.getValidationList(child, "com.selnebex.ow.eclipseconf.xmleditplug");	
					int baseLine = elementLocator.getLine("PlugIn", i);
					for (ValidationStatus status : xsdStatus) {
						// Every schema status of this child receives the line the locator reports
						// for its PlugIn element as its base line.
						status.setBaseLine(baseLine);
					}
					validationStatus.addAll(xsdStatus);
					i++;
				}
			}finally{
				content.close();
			}
			// mark editor as saved
			this.setDirty(false);
			
			// update the problem markers
			updateProblemIndication();
		} catch (Exception e) {
			// On any failure the error is only logged; setDirty(false) and the marker update are
			// skipped, so the editor stays dirty.
			Activator.getDefault().printError(
					"OwcPluginEditor.doSave failed!", e);
		}
	}

	/** {@inheritDoc} */
	public void doSaveAs() {
	}

	/**
	 * this Method updates the validation status of editor 
	 */
	public void updateProblemIndication() {

		try {
			// Old markers go first; if deletion fails the error is logged and the new markers are
			// still added.
			file.deleteMarkers(IMarker.PROBLEM, true, -1);
		} catch (CoreException e) {
			Activator.getDefault().printError(
					"OwcPluginEditor.updateProblemIndication", e);
		}

		// One marker per status; a failure on one status is logged and the remaining markers are
		// still created.
		for (IStatus status : validationStatus) {
			try {
				IMarker marker = file.createMarker(IMarker.PROBLEM);
				marker.setAttribute(IMarker.LOCATION, file.getFullPath()
						.toString());

				// INFO and WARNING map directly; every other severity, including OK and CANCEL,
				// becomes an error marker.
				switch (status.getSeverity()) {
				case IStatus.INFO:
					marker.setAttribute(IMarker.SEVERITY,
							IMarker.SEVERITY_INFO);				
					break;
				case IStatus.WARNING:
					marker.setAttribute(IMarker.SEVERITY,
							IMarker.SEVERITY_WARNING);
					break;
				default:
					marker.setAttribute(IMarker.SEVERITY,
							IMarker.SEVERITY_ERROR);
				}
				marker.setAttribute(IMarker.MESSAGE, status.getMessage());
				
				
				// statuses without line information (e.g. MultiStatus) are put on line 0
				int lineNumber = 0;
				if (status instanceof ValidationStatus){
					// The status line is shifted down by one and clamped at zero: 5 becomes 4,
					// while 0 or any negative value becomes 0.
					lineNumber = ((ValidationStatus) status).getLineNumber() - 1;
					if (lineNumber < 0) {
						lineNumber = 0;
					}	
				}

				marker.setAttribute(IMarker.LINE_NUMBER, lineNumber);
			} catch (CoreException e) {
				Activator.getDefault().printError(
						"OwcPluginEditor.updateProblemIndication", e);
			}

		}
	}

	/** {@inheritDoc} */
	@SuppressWarnings("unchecked")
	public Object getAdapter(Class adapter) {
		return super.getAdapter(adapter);
	}

	/** {@inheritDoc} */
	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException {
		// Site and input must be set before createModel, which reads the file from the editor
		// input.
		setSite(site);
		setInput(input);
		// Removed again in dispose.
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this);
		setPartName(input.getAdapter(IFile.class).getName());
		createModel();
		owcSelfAdaptingModelListener = new OwcSelfAdaptingModelListener();
		owcSelfAdaptingModelListener.init(plugins);
		// Any property change from the listener marks the editor dirty; setDirty notifies only on
		// an actual transition.
		owcSelfAdaptingModelListener.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
		        setDirty(true);
			}
		});
	}

	/**
	 * Sets the dirty state of this editor.
	 * 
	 * @param dirty
	 *            the state the editor should have.
	 */
	protected void setDirty(boolean dirty) {
		// PROP_DIRTY fires only when the state changes, so repeated edits send a single
		// notification.
		if (dirty != this.dirty) {
			this.dirty = dirty;
			firePropertyChange(PROP_DIRTY);
		}
	}

	/** {@inheritDoc} */
	public boolean isDirty() {
		return dirty;
	}

	/**
	 * Return <code>false</code> to disallow "Save-As" operations, or
	 * <code>true</code> to allow it.
	 * 
	 * @return <code>false</code>
	 */
	public boolean isSaveAsAllowed() {
		return false;
	}

	/** {@inheritDoc} */
	public void setFocus() {
	}

	/** {@inheritDoc} */
	public void dispose() {
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
		// Shutdown runs only when a model was created.
		if(plugins != null){
			owcSelfAdaptingModelListener.shutdown(plugins);
		}
		super.dispose();
	}

	/** {@inheritDoc} */
	protected void addPages() {
		try {
			// The page is bound to the current plugins instance; resourceChanged recreates it
			// after a reload.
			OwcPluginEditorFormPage pluginsPage = new OwcPluginEditorFormPage(this, "plugins", "pluginsEditor", plugins);
			addPage(pluginsPage);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reloads the model when the content of the edited file changes while the
	 * editor holds no unsaved changes, and closes the editor when the file or
	 * its project is deleted.
	 */
	public void resourceChanged(final IResourceChangeEvent event) {
		IFile editedFile = ((IFileEditorInput) getEditorInput()).getFile();
		// post-change events carry the changed files in their delta, pre-delete events the project
		IResourceDelta delta = event.getDelta() == null ? null : event.getDelta().findMember(editedFile.getFullPath());
		if (event.getType() == IResourceChangeEvent.POST_CHANGE && delta != null) {
			if (delta.getKind() == IResourceDelta.REMOVED) {
				// A deleted file closes the editor without saving.
				close(false);
			} else if ((delta.getFlags() & IResourceDelta.CONTENT) != 0 && !isDirty()) {
				// Rebuilding the UI is deferred to the display thread; run checks the container
				// and dirty state again because both may change before it executes.
				getSite().getShell().getDisplay().asyncExec(new Runnable() {
					public void run() {
						if (getContainer() != null && !getContainer().isDisposed() && !isDirty()) {
							// the page is built anew on the reloaded model
							owcSelfAdaptingModelListener.shutdown(plugins);
							createModel();
							owcSelfAdaptingModelListener.init(plugins);
							// The single page is removed and recreated so that it binds to the
							// reloaded model.
							removePage(0);
							addPages();
							setActivePage(0);
						}
					}
				});
			}
		} else if (event.getType() == IResourceChangeEvent.PRE_DELETE && editedFile.getProject().equals(event.getResource())) {
			// For PRE_DELETE the event resource is the project, so deleting the project containing
			// the file closes the editor.
			close(false);
		}
	}

	/**
	 * Reads the XML content of file associated with the editor.
	 */
	public void createModel() {
		// A fresh empty model comes first, so on any parse problem the editor shows an empty
		// model.
		plugins = new OwcXMLConfigPlugin();
		file = getEditorInput().getAdapter(IFile.class);
		InputStream in = null;

		try {
			in = file.getContents();
			// Markers are refreshed right away so load-time well-formedness problems show before
			// the model is parsed.
			validationStatus = XMLParser.checkWellFormed(in);
			updateProblemIndication();

			// The model is loaded only with no well-formedness problems, from a newly opened
			// stream because the check consumed the first.
			if (validationStatus.isEmpty()) {
				in = file.getContents();
				plugins.loadXML(in);
			}
		} catch (Exception ex) {
			Activator.getDefault()
					.printError(
							"OwcPluginEditor.createModel() : "
									+ ex.getMessage(),
							ex);
			try {
				// On failure an error marker carries the exception message, with a line only when
				// an OwcXMLParseException reports one other than -1; marker errors are ignored.
				IMarker marker = file
						.createMarker(IMarker.PROBLEM);
				marker.setAttribute(IMarker.LOCATION, file
						.getFullPath().toString());
				marker.setAttribute(IMarker.SEVERITY,
						IMarker.SEVERITY_ERROR);
				marker.setAttribute(IMarker.MESSAGE,
						ex.getMessage());
				if (ex instanceof OwcXMLParseException) {
					int lineNumber = ((OwcXMLParseException) ex)
							.getLineNumber();
					if (-1 != lineNumber) {
						marker
								.setAttribute(
										IMarker.LINE_NUMBER,
										lineNumber);
					}
				}
			} catch (CoreException e1) {
			}
		} finally {
			// Closes the last stream that was opened, ignoring close errors.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			in = null;
		}
	}
}
