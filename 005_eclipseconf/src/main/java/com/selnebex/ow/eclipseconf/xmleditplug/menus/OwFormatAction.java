/*
 * Reformats owplugins.xml and owmimetable.xml files by loading each one into its model and writing
 * it back. The view hands over its part through init, and run later reads that part's current
 * selection. A selected folder is searched recursively for files with exactly those two names,
 * while a selected file is kept only if its own name matches. The files are then processed one at
 * a time in a background Job, which checks for cancellation after each file. The per-file format
 * methods log their failures and let the loop go on, while a CoreException raised while collecting
 * files ends the job with an ERROR status.
 */
package com.selnebex.ow.eclipseconf.xmleditplug.menus;

import com.selnebex.ow.eclipseconf.Activator;
import com.selnebex.ow.eclipseconf.exception.OwcXSDParseException;
import com.selnebex.ow.eclipseconf.util.AdapterUtil;
import com.selnebex.ow.eclipseconf.xmleditmimetable.datamodel.data.OwcXMLConfigMimetable;
import com.selnebex.ow.eclipseconf.xmleditplug.datamodel.data.OwcXMLConfigPlugin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.jdom.JDOMException;

public class OwFormatAction implements IViewActionDelegate{
	/**
	 * Set by init and dereferenced in run, so init must be called before run.
	 */
	private IViewPart currentView;
	
	/**
	 * Names are compared with equals, so matching is exact and case-sensitive; run picks the
	 * format method by which name matches.
	 */
	private static final String OWPLUGINS = "owplugins.xml";
	private static final String OWMIMETABLE = "owmimetable.xml";
	
	public void run(IAction ignore_p) {
		//get the current selected node
		ISelectionProvider selectionProvider = currentView.getSite().getSelectionProvider();
		// Declared final so the job's run method, which executes later on a worker thread, can
		// read it; only its first element is used.
		final TreeSelection selectedNode = (TreeSelection)selectionProvider.getSelection();
		
		/**
		* a new job for formating
		*/
		Job updateJob = new Job("Formatting...") {
			@Override
			protected IStatus run(IProgressMonitor monitor_p)
			{
				// UNKNOWN is used because the file count is not known until collection finishes;
				// the monitor here only serves cancellation and done.
				monitor_p.beginTask("Formatting...",IProgressMonitor.UNKNOWN);
				try {
					//files to be formatted
					List<IFile> files = new ArrayList<IFile>();
					Object selectedObject = selectedNode.getFirstElement();
					// Folder is tested first, so an element that adapts to both IFolder and IFile
					// is treated as a folder.
					IFolder folder = AdapterUtil.getAdapter(selectedObject, IFolder.class);
					IFile file = AdapterUtil.getAdapter(selectedObject, IFile.class);
					
					if(folder != null)
					{
						//get every owplugins.xml and owmimetable.xml file below this selected node.
						List<IFile> innerFiles = recursivelyCreateFilesOfInteres(folder);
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
					// Cancellation is checked only after a file has been handled, so a file that
					// has started formatting always finishes.
					for(IFile actualFile :files)
					{						
						if(actualFile.getName().equals(OWPLUGINS))						
							formatOwPlugin(actualFile);
						else if(actualFile.getName().equals(OWMIMETABLE))
							formatOwMimeTablePlugin(actualFile);

						if (monitor_p.isCanceled())
						{
							return Status.CANCEL_STATUS;
						}
					}
				} catch (CoreException e) {
					return new Status(Status.ERROR, "com.selnebex.ow.eclipseconf.xmleditplug", "Could not perform formating job.", e);
				} 
				finally
				{
					// Runs on every exit path, including the early CANCEL_STATUS return.
					monitor_p.done();
				}
				
				return Status.OK_STATUS;
			}

		}; 
		// INTERACTIVE priority lets this user-started job run ahead of lower-priority background
		// jobs.
		updateJob.setPriority(Job.INTERACTIVE);
		updateJob.schedule();		
	}

	/**
	 * Lists the folder's children through EFS, so it sees the underlying file system and not only
	 * workspace members that are in sync. Matches are collected depth-first in childStores order;
	 * for example, a folder holding owplugins.xml and a subfolder b with owmimetable.xml yields
	 * [owplugins.xml, b/owmimetable.xml] if owplugins.xml is listed before b.
	 */
	private List<IFile> recursivelyCreateFilesOfInteres(IFolder folder_p) throws CoreException 
	{
		List<IFile> files = new ArrayList<IFile>();
		IFileStore fileStore = EFS.getStore(folder_p.getLocationURI());
		IFileStore[] storedFiles = fileStore.childStores(EFS.NONE, null);
		for(IFileStore fstore : storedFiles)
		{
			//get the proxy which indicates a folder or a file
			IFile owPlugin = folder_p.getFile(fstore.getName());
			// The IFile handle is only a proxy, so its location is resolved to a store and
			// fetchInfo tells whether it is really a directory.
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
				List<IFile> ret = recursivelyCreateFilesOfInteres(folder_p.getFolder(fstore.getName()));
				if(ret.size()>0)
					files.addAll(ret);
			}
		}
		return files;
	}
	
	public void selectionChanged(IAction ignore_p, ISelection selection_p) {
		// Unused		
	}

	public void init(IViewPart view_p) {
		this.currentView = view_p;
	}

	/**
	 * format the owmimetable.xml
	 *
	 */
	private void formatOwMimeTablePlugin(IFile file_p ) 
	{
		try 
		{	
			// setFile binds the model to the file before save(null) writes it back; each of
			// setFile's four checked exception types is logged with its own prefix.
			OwcXMLConfigMimetable mimeTablePlugin = new OwcXMLConfigMimetable(null);
			mimeTablePlugin.setFile(file_p);
			
			//save to the same file
			mimeTablePlugin.save(null);
		}
		catch (OwcXSDParseException e) 
		{
			Activator.getDefault().printError("OwFormatAction.formatOwMimeTablePlugin "+e.getMessage(), e);
		}
		catch (IOException e) 
		{
			Activator.getDefault().printError("OwFormatAction.formatOwMimeTablePlugin I/O Error: "+e.getMessage(), e);
		}
		catch (CoreException e) 
		{
			Activator.getDefault().printError("OwFormatAction.formatOwMimeTablePlugin CoreException: "+e.getMessage(), e);
		}
		catch(JDOMException e)
		{
			Activator.getDefault().printError("OwFormatAction.formatOwMimeTablePlugin JDOM: "+e.getMessage(), e);
		}
	}
	
	/**
	 * format the owplugins.xml
	 *
	 */
	private void formatOwPlugin(IFile file_p)
	{
		try 
		{
			// The whole document is serialized into memory first, so the file is rewritten only
			// after loadXML and saveToXML have both succeeded; any earlier failure leaves the file
			// untouched.
			InputStream contents = file_p.getContents();
			ByteArrayOutputStream xmlOut = new ByteArrayOutputStream();		
			
			//Load & save model to same file
			OwcXMLConfigPlugin model = new OwcXMLConfigPlugin();
			model.loadXML(contents);
			model.saveToXML(xmlOut);
			ByteArrayInputStream xmlIn = new ByteArrayInputStream(xmlOut.toByteArray());
			if(file_p.exists())
			{
				// force=true writes even if the workspace is out of sync with the file system;
				// keepHistory=false records no local history entry.
				file_p.setContents(xmlIn, true, false, null);
			}
			else
				file_p.create(xmlIn, false, null);
		} 
		catch (Exception e) {
			Activator.getDefault().printError("OwFormatAction.formatOwPlugin failed!", e);
		}
	}
}
