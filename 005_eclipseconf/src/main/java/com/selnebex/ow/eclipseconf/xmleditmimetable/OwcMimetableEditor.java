/*
 * Provides a form editor for a MIME table configuration file. init registers the editor as a
 * workspace resource listener, parses the input into an OwcXMLConfigMimetable model, locates the
 * icon folder and turns the parse statuses into problem markers on the file. addPages adds one
 * form page that shares the model. Edits reported through onPropertyChange set the dirty flag, and
 * doSave clears it only when the model's save succeeds. The editor also loads icon images from the
 * found folder for the OwcImageProvider interface, and dispose removes the listener.
 */
package com.selnebex.ow.eclipseconf.xmleditmimetable;

import com.selnebex.ow.eclipseconf.Activator;
import com.selnebex.ow.eclipseconf.exception.OwcXSDParseException;
import com.selnebex.ow.eclipseconf.util.OwcFileHelper;
import com.selnebex.ow.eclipseconf.xmleditmimetable.datamodel.data.OwcXMLConfigMimetable;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.SharedHeaderFormEditor;
import org.jdom.JDOMException;
import org.xml.sax.SAXParseException;

public class OwcMimetableEditor extends SharedHeaderFormEditor implements IResourceChangeListener, OwcImageProvider {

    /** member so we have a reference to the parsed data */
    private OwcXMLConfigMimetable m_data;

    /* dirty flag of the page */
    private boolean dirtyFlag;

    private IFolder miconRoot;

    public void doSave(IProgressMonitor monitor) {
        // The model decides whether anything was written. On false, the dirty flag and the pages
        // are left as they are.
        if (!m_data.save(monitor)) {
            // not saved: the editor stays dirty and the cancelled monitor tells the caller
            if (monitor != null) {
                monitor.setCanceled(true);
            }
            return;
        }
        setDirtyFlag(false);
        // The flag is cleared before the property event fires, so the workbench reads isDirty as
        // false when it re-queries.
        commitPages(true);
        firePropertyChange(PROP_DIRTY);
    }

    public void doSaveAs() {
    }

    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        setSite(site);
        setInput(input);
        // This registration is paired with the removal in dispose. Without that removal, the
        // workspace would keep notifying a closed editor.
        ResourcesPlugin.getWorkspace().addResourceChangeListener(this);
        try {
            m_data = new OwcXMLConfigMimetable(this);
            // The returned list holds statuses describing problems found while reading the file.
            // updateProblemIndication turns them into markers.
            List statusList = m_data.setInput(getEditorInput());
            // The folder must be found before any getIcon call. Otherwise every icon lookup
            // returns null.
            miconRoot = findIconDir(getEditorInput());
            updateProblemIndication(statusList, m_data.getFile());
        } catch (OwcXSDParseException e) {
            Activator.getDefault().printError("OwcMimetableEditor.init " + e.getMessage(), e);
        } catch (IOException e) {
            Activator.getDefault().printError("OwcMimetableEditor.init I/O Error: " + e.getMessage(), e);
        } catch (CoreException e) {
            Activator.getDefault().printError("OwcMimetableEditor.init CoreException: " + e.getMessage(), e);
        } catch (JDOMException e) {
            Activator.getDefault().printError("OwcMimetableEditor.init JDOM: " + e.getMessage(), e);
        }
    }

    /**
     * Replaces the file's problem markers rather than adding to them. All PROBLEM markers and
     * their subtypes are deleted first (depth -1 is IResource.DEPTH_INFINITE), then one error
     * marker is created per status. A null list only clears the old markers.
     */
    public void updateProblemIndication(List<IStatus> statusList, IFile f) {
        try {
            f.deleteMarkers(IMarker.PROBLEM, true, -1);
        } catch (CoreException ex) {
            Activator.getDefault().printError("OwcMimetableEditor.updateProblemIndication: " + ex.getMessage(), ex);
        }
        if (statusList == null) {
            return;
        }
        Iterator<IStatus> statusIter = statusList.iterator();
        while (statusIter.hasNext()) {
            IStatus curStatus = statusIter.next();

            try {
                IMarker markerO = f.createMarker(IMarker.PROBLEM);

                markerO.setAttribute(IMarker.LOCATION, f.getFullPath().toString());
                markerO.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
                markerO.setAttribute(IMarker.MESSAGE, curStatus.getMessage());
                int lineNumber = 0;
                if (curStatus.getException() instanceof SAXParseException) {
                    SAXParseException ex = (SAXParseException) curStatus.getException();
                    lineNumber = ex.getLineNumber();
                }
                markerO.setAttribute(IMarker.LINE_NUMBER, lineNumber);
            } catch (CoreException ex) {
                Activator.getDefault().printError("OwcMimetableEditor.updateProblemIndication: " + ex.getMessage(), ex);
            }

        }

    }

    public boolean isDirty() {
        return dirtyFlag;
    }

    protected void setDirtyFlag(boolean dirtyFlag) {
        this.dirtyFlag = dirtyFlag;
    }

    public boolean isSaveAsAllowed() {
        return false;
    }

    public void setFocus() {

    }

    public void dispose() {
        ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
        super.dispose();
    }

    protected void addPages() {
        try {
            // A failure here is only logged, so the editor can open with no pages.
            this.addPage(new OwcMimetableEditorFormPage(this, "ID", "MIME table", m_data));
            PlatformUI.getWorkbench().getHelpSystem().setHelp(getContainer(), "com.selnebex.ow.eclipseconf.xmleditplug.OwcMimeEditor");
        } catch (Exception e) {
            Activator.getDefault().printError("OwcMimetableEditor.addPages: " + e.getMessage(), e);
        }
    }

    public void resourceChanged(IResourceChangeEvent event) {

    }

    /**
     * Resolves the path relative to the micon folder. It returns null when no folder was found,
     * when the path is null, or on any read or decode error. Each successful call creates a new
     * SWT Image, which the caller must dispose.
     */
    public Image getIcon(String icon_path) {

        if ((getIconRootFolder() != null) && (icon_path != null)) {
            IFile file = getIconRootFolder().getFile(icon_path);
            try {
                return new Image(null, file.getContents());
            } catch (Exception ex) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Provider for the OwcImageProvider interface for the icons of the mime table: Gets the root folder of
     * the icons (the micon folder below default41) in the project, or null if none was found.
     */
    public IFolder getIconRootFolder() {
        return miconRoot;
    }

    /**
     * Searches the project for the default mime icon folder
     */
    private IFolder findIconDir(IEditorInput inp) {
        // The editor input must adapt to an IFile. Its project is the search root.
        IFile ifile = inp.getAdapter(IFile.class);
        List lst = OwcFileHelper.getSubdirectoryFromRoot(ifile.getProject(), "micon");

        if (!lst.isEmpty()) {
            Iterator iter = lst.iterator();
            while (iter.hasNext()) {
                IResource curFolder = (IResource) iter.next();
                // The first candidate whose parent folder is named default41 wins, so with both
                // b/micon and a/default41/micon, the latter is chosen. The order of candidates
                // comes from OwcFileHelper.
                if (curFolder.getParent().getName().equals("default41")) {
                    return (IFolder) curFolder;
                }
            }
        }
        return null;

    }

    /**
     * A property has been changed --> set the dirty flag
     */
    public void onPropertyChange() {
        // Reached through the form page's onPropertyChange whenever a detail control changes the
        // model.
        setDirtyFlag(true);
        firePropertyChange(PROP_DIRTY);
    }

}
