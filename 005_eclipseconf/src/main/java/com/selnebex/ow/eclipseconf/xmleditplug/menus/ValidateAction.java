/*
 * Validates owplugins.xml and owmimetable.xml files and shows the findings as problem markers on
 * each file. The part given to init supplies the selection; a folder is searched recursively for
 * the two file names, and a background Job handles the files one at a time, checking for
 * cancellation after each. For owplugins.xml, createModel checks well-formedness and loads the
 * model, then validateOwPlugins adds duplicate-ID warnings and per-PlugIn schema results and
 * rewrites all markers through updateProblemIndication. For owmimetable.xml, the statuses returned
 * by the model's setFile become error markers through updateMimeTableProblemIndication.
 */
package com.selnebex.ow.eclipseconf.xmleditplug.menus;

import com.selnebex.ow.eclipseconf.Activator;
import com.selnebex.ow.eclipseconf.data.OwcXMLNode;
import com.selnebex.ow.eclipseconf.data.parser.IElementLocator;
import com.selnebex.ow.eclipseconf.data.parser.ValidationStatus;
import com.selnebex.ow.eclipseconf.data.parser.XMLParser;
import com.selnebex.ow.eclipseconf.data.parser.XSDParser;
import com.selnebex.ow.eclipseconf.exception.OwcXMLParseException;
import com.selnebex.ow.eclipseconf.exception.OwcXSDParseException;
import com.selnebex.ow.eclipseconf.util.AdapterUtil;
import com.selnebex.ow.eclipseconf.xmleditmimetable.datamodel.data.OwcXMLConfigMimetable;
import com.selnebex.ow.eclipseconf.xmleditplug.datamodel.data.OwcXMLConfigPlugin;
import com.selnebex.ow.eclipseconf.xmleditplug.datamodel.nodes.OwcXMLNodePlugin;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.jdom.JDOMException;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class ValidateAction implements IViewActionDelegate 
{
	/**
	 * Set by init and dereferenced in run, so init must be called first.
	 */
	private IViewPart currentView;
	
	/**
	 * Exact, case-sensitive names; they decide both which files are collected and which validate
	 * method runs.
	 */
	private static final String OWPLUGINS = "owplugins.xml";
	private static final String OWMIMETABLE = "owmimetable.xml";

	public void run(IAction action_p) 
	{
		//get the current selected node
		ISelectionProvider selectionProvider = currentView.getSite().getSelectionProvider();
		// Declared final so the job, which runs later on a worker thread, can read it.
		final TreeSelection selectedNode = (TreeSelection)selectionProvider.getSelection();
		
		/**
		* a new job for validating
		*/
		Job updateJob = new Job("Validating...") {
			@Override
			protected IStatus run(IProgressMonitor monitor_p)
			{
				monitor_p.beginTask("Validating...",IProgressMonitor.UNKNOWN);
				try {
					//files to be validated
					List<IFile> files = new ArrayList<IFile>();
					// Only the first selected element counts, and a folder adapter wins over a
					// file adapter.
					Object selectedObject = selectedNode.getFirstElement();
					IFolder folder = AdapterUtil.getAdapter(selectedObject, IFolder.class);
					IFile file = AdapterUtil.getAdapter(selectedObject, IFile.class);
					
					if(folder != null)
					{
						//get every owplugins.xml and owmimetable.xml file below this selected node.
						List<IFile> innerFiles = recursivelyCreateFilesToVerify(folder);
						if(innerFiles.size()>0)
							files.addAll(innerFiles);
					}
					else if(file != null)
					{
						//the single owplugins.xml or owmimetable.xml
						if(file != null)
						{
							if(file.getName().equals(OWPLUGINS) || file.getName().equals(OWMIMETABLE))
								files.add(file);
						}
					}
					// Cancellation is checked after each file, so the file currently being
					// validated always completes.
					for(IFile actualFile :files)
					{						
						if(actualFile.getName().equals(OWPLUGINS))						
							validateOwPlugins(actualFile);
						else if(actualFile.getName().equals(OWMIMETABLE))
							validateOwMimeTable(actualFile);

						if (monitor_p.isCanceled())
						{
							return Status.CANCEL_STATUS;
						}
					}
				} catch (CoreException e) {
					return new Status(Status.ERROR, "com.selnebex.ow.eclipseconf.xmleditplug", "Could not perform validation job.", e);
				} 
				finally
				{
					monitor_p.done();
				}
				
				return Status.OK_STATUS;
			}

		}; 
		updateJob.setPriority(Job.INTERACTIVE);
		updateJob.schedule();		
	}
		
	
	public void selectionChanged(IAction ignore_p, ISelection selection_p) {/* ignored */}
	
	/**
	 * collects the owplugins.xml and owmimetable.xml files below the folder, recursively.
	 */
	private List<IFile> recursivelyCreateFilesToVerify(IFolder folder_p) throws CoreException 
	{
		// Depth-first over EFS child stores; a folder with owplugins.xml and a subfolder c holding
		// owmimetable.xml yields both files, in childStores order.
		List<IFile> files = new ArrayList<IFile>();
		IFileStore fileStore = EFS.getStore(folder_p.getLocationURI());
		IFileStore[] storedFiles = fileStore.childStores(EFS.NONE, null);
		for(IFileStore fstore : storedFiles)
		{
			//get the proxy which indicates a folder or a file
			IFile owPlugin = folder_p.getFile(fstore.getName());
			// The IFile is only a handle, so its store's fetchInfo is what decides between file
			// and directory.
			IFileStore afile = EFS.getStore(owPlugin.getLocationURI());
			//no folder detected -> only a file
			if(afile.fetchInfo().isDirectory() == false)
			{
				if(owPlugin != null)
				{
					if(owPlugin.getName().equals(OWPLUGINS) || owPlugin.getName().equals(OWMIMETABLE))
						files.add(owPlugin);
				}
			}
			else	//else go recursive into
			{
				List<IFile> ret = recursivelyCreateFilesToVerify(folder_p.getFolder(fstore.getName()));
				if(ret.size()>0)
					files.addAll(ret);
			}
		}
		return files;
	}

	
	public void init(IViewPart view_p) 
	{
		this.currentView = view_p;
	}
	
	/**
	 * checks for well formedness and, if well formed, loads the model.
	 * 
	 * @return list of status
	 */
	private List<IStatus> createModel(IFile file_p, OwcXMLConfigPlugin model_p)
	{
		InputStream in = null;		
		// Starts as an empty list so the catch block can add to it even if getContents throws
		// before checkWellFormed returns.
		List<IStatus> status = new ArrayList<IStatus>();
		try {
			in = file_p.getContents();
			// Writing markers here at once deletes the file's earlier problem markers and shows
			// the well-formedness results.
			status = XMLParser.checkWellFormed(in);
			updateProblemIndication(file_p, status);
			// The model is loaded only when no well-formedness status came back, and it reads from
			// a fresh stream because the first was handed to checkWellFormed.
			if(status.isEmpty())
			{
				in = file_p.getContents();
				model_p.loadXML(in);
			}
		} 
		catch(Exception e)
		{
			// Any failure from reading, checking or loading becomes an ERROR status that is
			// appended to the returned list.
			Activator.getDefault().printError("ValidateAction.createModel() : "+e.getMessage(), e);
			//the load error is returned too, the markers are made anew from the returned status
			ValidationStatus loadStatus = new ValidationStatus(IStatus.ERROR, "com.selnebex.ow.eclipseconf.xmleditplug", e.getMessage());
			status.add(loadStatus);
			
			//create a marker on that file
			try
			{	
				// This marker is added next to those already written; the next
				// updateProblemIndication call for the file deletes it.
				IMarker marker = file_p.createMarker(IMarker.PROBLEM);
				marker.setAttribute(IMarker.LOCATION, file_p.getFullPath().toString());
				marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
				marker.setAttribute(IMarker.MESSAGE, e.getMessage());
				if(e instanceof OwcXMLParseException)
				{
					int lineNo = ((OwcXMLParseException)e).getLineNumber();
					// A line of -1 is skipped, so the marker gets no LINE_NUMBER and the status's
					// base line is left unchanged; a line of 10 gives a base line of 12.
					if(-1 != lineNo)
					{
						marker.setAttribute(IMarker.LINE_NUMBER, lineNo);
						//the marker line is getLineNumber() - 1, i.e. base line - 2 without a parse exception
						loadStatus.setBaseLine(lineNo + 2);
					}
				}
			}
			catch(CoreException ce)
			{
				Activator.getDefault().printError("createModel", ce);
			}
		}
		finally 
		{
			if(in != null)
			{
				try {
					in.close();
				} catch (IOException e) { /* ignored */}
			}
		}		
		// Returns the well-formedness problems, or those plus one load error; an empty list means
		// the file was well formed and loaded.
		return status;
	}

	/**
	 * Deletes the file's PROBLEM markers, including subtypes, and then creates one marker per
	 * top-level status in the list.
	 */
	private void updateProblemIndication(IFile file_p, List<IStatus> status)
	{
		//delete markers
		try {
			file_p.deleteMarkers(IMarker.PROBLEM,true,-1);
		} catch (CoreException e) 
		{
			Activator.getDefault().printError("ValidateAction.updateProblemIndication", e);
		}
		//create the marker
		for(IStatus stat : status)
		{			
			try
			{
				IMarker marker = file_p.createMarker(IMarker.PROBLEM);
				marker.setAttribute(IMarker.LOCATION, file_p.getFullPath().toString());
				// INFO and WARNING map to the matching marker severities; ERROR, OK, CANCEL and
				// any other value become error markers.
				switch (stat.getSeverity()) 
				{
					case IStatus.INFO 		: marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_INFO);break;
					case IStatus.WARNING 	: marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_WARNING);break;
					default : marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);break;
				}
				marker.setAttribute(IMarker.MESSAGE, stat.getMessage());
				int lineNumber = 0;
				if(stat instanceof ValidationStatus)
				{
					lineNumber = ((ValidationStatus)stat).getLineNumber()-1;
					if(0>lineNumber)
						lineNumber=0;
				}
				marker.setAttribute(IMarker.LINE_NUMBER, lineNumber);
				if(stat.isMultiStatus())
				{
				}
			}
			catch(CoreException ce)
			{
				Activator.getDefault().printError("ValidateAction.updateProblemIndication", ce);
			}
		}
	}
	
	/**
	 * validating the owplugins.xml. Generating validation messages.
	 *
	 */
	private void validateOwPlugins(IFile file_p) 
	{
		// createModel already writes markers; the updateProblemIndication call at the end replaces
		// them with the complete list.
		OwcXMLConfigPlugin model = new OwcXMLConfigPlugin();
		//create the model
		List<IStatus> status = createModel(file_p, model);
		InputStream inStream = null;				
		try 
		{
			inStream = file_p.getContents();
			
			//checked doubled IDs first
			if(model.hasDoubledIDs())
			{
				// Each duplicated ID yields one WARNING MultiStatus with a child per plugin
				// sharing it. Because markers are made per top-level status, only the parent
				// message "Doubled Plugin ID: ..." reaches a marker.
				Map<String, List<OwcXMLNodePlugin>> doubled = model.getDoubledIDs();
				for(Entry<String, List<OwcXMLNodePlugin>> dub : doubled.entrySet())
				{
					
					MultiStatus statusParent = new MultiStatus("com.selnebex.ow.eclipseconf.xmleditplug", IStatus.WARNING, "Doubled Plugin ID: "+dub.getKey(), null);
					for(OwcXMLNodePlugin plugin : dub.getValue())
					{
						Status stat = new Status(IStatus.WARNING, "com.selnebex.ow.eclipseconf.xmleditplug", "The ID of plugin = "+plugin.getName()+"is not unique!");
						statusParent.add(stat);
					}
					status.add(statusParent);
				}
			}
			
			//well formed check
			List<IStatus> wellformedList = XMLParser.checkWellFormed(inStream);
			
			//get element location
			inStream = file_p.getContents();
			// The locator works on its own freshly opened stream and is queried by element name
			// and ordinal, so getLine("PlugIn", n) gives the line of the n-th PlugIn element.
			IElementLocator locator = new XMLParser(inStream, new String[]{"PlugIn"});
			try
			{
				//validate every PlugIn element
				int cntPlugin = 0;
				// The n-th model child is paired with the n-th PlugIn location. That location's
				// line becomes the base line of every schema status for that child, which relies
				// on the children keeping the file's element order.
				for(OwcXMLNode node : model.getChildren())
				{
					//validate PlugIn element
					List<ValidationStatus> validatingList = XSDParser.getValidationList(node, "com.selnebex.ow.eclipseconf.xmleditplug");
					int pluginBaseLine = locator.getLine("PlugIn", cntPlugin);
					for(ValidationStatus statusValidate : validatingList)
					{
						statusValidate.setBaseLine(pluginBaseLine);
					}
					//and append to the list
					wellformedList.addAll(validatingList);
					cntPlugin++;
				}
			}
			finally
			{
				inStream.close();
			}
			//update the markers
			wellformedList.addAll(status);
			// Well-formedness and schema statuses come first, then createModel's and the
			// duplicate-ID statuses; every previous marker is replaced.
			updateProblemIndication(file_p, wellformedList);
		} 
		catch (Exception e) {
			// Failures here are only logged, so the markers written by createModel stay in place.
			Activator.getDefault().printError("ValidateAction.validateOwPlugins failed!", e);
		}
	}
	
	/**
	 * creates the mimetable model and updates the problem markers
	 */
	private void createMimeTableModel(IFile file_p, OwcXMLConfigMimetable model_p)
	{
		try 
		{
			// The statuses returned by setFile become markers on the file the model now holds; if
			// setFile throws, markers stay unchanged and the exception is logged.
			updateMimeTableProblemIndication(model_p.setFile(file_p), model_p.getFile());
		} 
		catch (OwcXSDParseException e) 
		{
			Activator.getDefault().printError("ValidateAction.createMimeTableModel "+e.getMessage(), e);
		}
		catch (IOException e) 
		{
			Activator.getDefault().printError("ValidateAction.createMimeTableModel I/O Error: "+e.getMessage(), e);
		}
		catch (CoreException e) 
		{
			Activator.getDefault().printError("ValidateAction.createMimeTableModel CoreException: "+e.getMessage(), e);
		}
		catch(JDOMException e)
		{
			Activator.getDefault().printError("ValidateAction.createMimeTableModel JDOM: "+e.getMessage(), e);
		}
	}
	

	/**
	 * Every status becomes an ERROR marker whatever its own severity; markers are cleared first
	 * even when there is nothing new to report.
	 */
	private void updateMimeTableProblemIndication(List<IStatus> status_p, IFile file_p)
	{
		//delete markers
		try {
			file_p.deleteMarkers(IMarker.PROBLEM,true,-1);
		} 
		catch (CoreException e) 
		{
			Activator.getDefault().printError("ValidateAction.updateProblemIndication(status_p,file_p): "+e.getMessage(), e);
		}
		//status null -> nothing to report
		if(status_p == null) return;
		
		for(IStatus stat : status_p)
		{			
			try
			{
				IMarker marker = file_p.createMarker(IMarker.PROBLEM);
				marker.setAttribute(IMarker.LOCATION, file_p.getFullPath().toString());
				marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
				marker.setAttribute(IMarker.MESSAGE, stat.getMessage());
				//get the exception thrown to get the position
				int lineNumber = 0;
				if(stat.getException() instanceof SAXException)
				{
					lineNumber = ((SAXParseException)stat.getException()).getLineNumber();
				}												
				marker.setAttribute(IMarker.LINE_NUMBER, lineNumber);					
			}
			catch(CoreException ce)
			{
				Activator.getDefault().printError("ValidateAction.updateProblemIndication(status_p,file_p): "+ce.getMessage(), ce);
			}
		}
	}

	private void validateOwMimeTable(IFile file_p) 
	{
		// A new model is created for each validation, built with null just as the format action
		// does.
		OwcXMLConfigMimetable model = new OwcXMLConfigMimetable(null);
		//create the model
		createMimeTableModel(file_p,model);				
	}
}
