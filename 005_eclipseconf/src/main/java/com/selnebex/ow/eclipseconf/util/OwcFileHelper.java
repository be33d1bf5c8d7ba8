package com.selnebex.ow.eclipseconf.util;

import com.selnebex.ow.eclipseconf.Activator;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * FileHelper for handling the eclipese specific file operations.<br/>
 * <br/>
 * Methods for searching bundle files and XSD Document files.<br/>
 */
public class OwcFileHelper implements OwcResourceLocator
{
    /** string which is used for the relative linking of files */
    protected static final String FOLDER_UP = "../";

    /**
     * Search for all files with the given end in the search directory
     * 
     * @param searchDir
     *            the directory to start with the search
     * @param end
     *            the end string for the search as File or Extension description
     * @return the list with all matching IResources.
     */
    public static List<IResource> getFilesEndsWith(IResource searchDir, String end)
    {
        LinkedList<IResource> ret = new LinkedList<IResource>();
        if (searchDir.exists() && isFolder(searchDir))
        {
            String searchFor = end;
            if (searchFor.indexOf('.') > 0)
            {
                searchFor = searchFor.substring(searchFor.indexOf('.'));
            }
            if (searchDir.isAccessible())
            {
                try
                {
                    IResource[] allChildren = ((IContainer) searchDir).members();
                    if (allChildren != null)
                    {
                        for (IResource child : allChildren)
                        {

                            if (isFile(child))
                            {
                                if (child.getName().endsWith(searchFor))
                                {
                                    ret.add(child);
                                }
                            }
                            else if (isFolder(child))
                            {
                                List<IResource> resources = getFilesEndsWith(child, searchFor);
                                if (!resources.isEmpty())
                                {
                                    ret.addAll(resources);
                                }
                            }
                        }
                        return ret;
                    }
                }
                catch (CoreException e)
                {
                    Activator.getDefault().printError("OwcFileHelper.getFilesEndsWith: error while search", e);
                }
            }
        }
        return ret;
    }

    /**
     * Search for all subdirectories in the given dir.
     * 
     * @param baseDir
     *            the IResource as base directory :IResource
     * @param subdirectoryname
     *            which should be found <br/>
     * @return list with all matching IResources.
     */
    public static List<IResource> getSubdirectoryFromRoot(IProject baseDir, String subdirectoryname)
    {
        LinkedList<IResource> ret = new LinkedList<IResource>();
        if (baseDir.exists() && baseDir.isAccessible())
        {
            try
            {
                IResource[] rListDirs = baseDir.members();
                for (IResource tempResource : rListDirs)
                {
                    if (isFolder(tempResource))
                    {
                        if (tempResource.getName().equals(subdirectoryname))
                        {
                            ret.add(tempResource);
                        }
                        else
                        {
                            List<IResource> recResult = getSubdirectoryFromRoot(tempResource, subdirectoryname);
                            if (recResult != null && !recResult.isEmpty())
                            {
                                ret.addAll(recResult);
                            }
                        }
                    }
                }
            }
            catch (CoreException e)
            {
                Activator.getDefault().printError("OwcFileHelper.getSudirectoryFromRoot: projectDir = " + baseDir + " subDir = " + subdirectoryname, e);
            }
        }
        return ret;
    }

    /**
     * Search for the Resource in depth of the file tree
     * 
     * @param searchDir
     *            the base dir where the sub-dir should be searched recursive
     * @param searchfor
     *            the sub-dir name which should be returned
     * @return list with all matching sub-dirs
     */
    private static List<IResource> getSubdirectoryFromRoot(IResource searchDir, String searchfor)
    {
        List<IResource> ret = new LinkedList<IResource>();
        if (searchDir != null && searchDir.getType() == IResource.FOLDER)
        {
            try
            {
                for (IResource resource : ((IContainer) searchDir).members())
                {
                    if (isFolder(resource))
                    {
                        if (resource.getName().endsWith(searchfor))
                        {
                            ret.add(resource);
                        }
                        else
                        {
                            ret.addAll(getSubdirectoryFromRoot(resource, searchfor));
                        }
                    }
                }
            }
            catch (CoreException e)
            {
                Activator.getDefault().printError("OwcFileHelper.getSubdirectoryFromRoot: subDirName = " + searchfor, e);
            }
        }
        return ret;
    }

    /**
     * Searches for the File with the filename relativLocation in the same Dir or in a upper dir from locationDir
     * 
     * @param locationDir
     *            the dir where the fileName is specified, or a file in the dir
     * @param relativLocation
     *            the filename which should be returned
     * @return the pathname search for or null if the file was not found
     */
    @Override
    public String getFileLocation(String locationDir, String relativLocation)
    {
        IResource locationRes = ResourcesPlugin.getWorkspace().getRoot().findMember(locationDir);

        String searchName = relativLocation;
        IResource searchDir = locationRes;
        if (isFile(locationRes))
        {
            searchDir = locationRes.getParent();
        }
        int idx = searchName.indexOf(FOLDER_UP);
        while (idx >= 0 && searchDir != null)
        {
            searchName = searchName.substring(idx + FOLDER_UP.length());
            searchDir = searchDir.getParent();
            idx = searchName.indexOf(FOLDER_UP);
        }
        if (searchDir == null)
        {
            return null;
        }

        try
        {
            IResource[] rListFiles = ((IContainer) searchDir).members();
            for (IResource tempResource : rListFiles)
            {
                if (isFile(tempResource))
                {
                    if (tempResource.getName().equals(searchName))
                    {
                        return tempResource.getFullPath().toPortableString();
                    }
                }
            }
        }
        catch (CoreException e)
        {
            Activator.getDefault().printError("OwcFileHelper.getFileLocation: locationDir = " + locationDir + " relativLocation = " + relativLocation, e);
        }

        return null;
    }

    /**
     * Creates an OS system filesystem path to within the bundle
     * 
     * @param location
     *            the plugin internal path
     * @return the string to reference the given resource
     */
    public static String getFile(String location)
    {
        URL fileURL = FileLocator.find(Activator.getDefault().getBundle(), new Path(location), null);
        try
        {
            return fileURL == null ? null : FileLocator.toFileURL(fileURL).getPath();
        }
        catch (IOException e)
        {
            Activator.getDefault().printError("OwcFileHelper.getFile: location = " + location, e);
            return null;
        }
    }

    /**
     * Get the XSD root node from the workspace where all XSD documents are located.
     * 
     * @return The IProject of the XSD document container
     */
    public static IProject getXSDRoot()
    {
        IPreferenceStore preferenceStore = Activator.getDefault().getPreferenceStore();
        IWorkspaceRoot ws = ResourcesPlugin.getWorkspace().getRoot();
        return ws.getProject(preferenceStore.getString("XSD_TARGETPROJECTNAME"));
    }

    /**
     * Check if the given {@link IResource} is a {@link IContainer} (folder)<br/>
     * and not <code>null</code>.
     * @param res IResource to check
     * @return <code>true</code> if res is a folder.
     */
    public static boolean isFolder(IResource res)
    {
        if (res != null && res.getType() == IResource.FOLDER)
        {
            return true;
        }
        return false;
    }

    /**
     * Check if the given {@link IResource} is a {@link IFile}<br/>
     * and not <code>null</code>
     * @param res IResource to check if is a file
     * @return <code>true</code> if res is a {@link IFile} 
     */
    public static boolean isFile(IResource res)
    {
        if (res != null && res.getType() == IResource.FILE)
        {
            return true;
        }
        return false;
    }

    /**
     * Returns everytime a new stream to the given resource Path from the Resource Bundle
     * 
     * @param fileLocation
     *            the path location of the desired rescource to stream
     * @return the InputStream of the rescource to the fileLocation
     */
    @Override
    public InputStream getResourceAsStream(String fileLocation)
    {
        return getResourceAsStream(Path.fromPortableString(fileLocation));
    }

    /**
     * Get a {@link InputStream} for the given {@link Path} of a {@link IResource}<br/>
     * and search firstly in the current Workspace then search in the plugin
     *  bundle and return <code>null</code> if not found.   
     * 
     * @param resPath Path of a {@link IResource}
     * @return {@link InputStream} of the found {@link IResource}
     */
    public static InputStream getResourceAsStream(IPath resPath)
    {
        try
        {
            IWorkspaceRoot ws = ResourcesPlugin.getWorkspace().getRoot();
            IFile file = ws.getFile(resPath);
            if (file != null && file.exists() && isFile(file))
            {
                if (file.isSynchronized(IResource.DEPTH_ZERO))
                {
                    return file.getContents();
                }
                else
                {
                    file.refreshLocal(IResource.DEPTH_ZERO, null);
                    return file.getContents();
                }
            }
            // not in the workspace, fall back to the plugin bundle
            return FileLocator.openStream(Activator.getDefault().getBundle(), resPath, false);
        }
        catch (IOException e)
        {
            Activator.getDefault().printError("OwcFileHelper.getResourceAsStream: java.io.IOException - " + e.getMessage(), e);
        }
        catch (CoreException e)
        {
            Activator.getDefault().printError(" OwcFileHelper.getResourceAsStream: core problem", e);
        }
        return null;
    }

    /**
     * Test if the given project is part of the root ({@link IWorkspaceRoot})<br/>
     * and so within the current Workspace.
     * 
     * @param project
     *            The project to be check
     * @return boolean <code>true</code> if the project is part of the root.
     */
    public static boolean exist(IProject project)
    {
        if (project != null)
        {
            IWorkspaceRoot ws = ResourcesPlugin.getWorkspace().getRoot();
            IProject p = ws.getProject(project.getName());
            return (p != null ? p.exists() : false);
        }
        return false;
    }

    /**
     * Test if the given {@link IResource} is available during the current session.
     * 
     * @param res
     *            the IResource to check.
     * @return <code>true</code> if available else <code>false</code>.
     */
    public static boolean exist(IResource res)
    {
        if (res != null)
        {
            return res.exists();
        }
        return false;
    }

    /**
     * Search in the given {@link IContainer}, if the given file exist<br/>
     * and can be found. If the search was successful return the {@link IResource}
     * else null.
     * 
     * @param container (folder) to search in
     * @param filename Name, which should be searched
     * @param fileType Ending of the searched file (can be like .xsd or without '.')
     * @return IResource or null if cannot be found searched ({@link IFile})
     */
    public static IResource searchInFolder(IResource container, String filename, String fileType)
    {
        IResource res = null;
        if (container != null && isFolder(container) && filename != null && fileType != null)
        {
            String searchFile;
            if (fileType.indexOf('.') == 0)
            {
                searchFile = filename + fileType;
            }
            else
            {
                searchFile = filename + "." + fileType;
            }
            res = ((IContainer) container).findMember(searchFile);
        }
        return res;
    }

    /**
     * Creates a list with all IResources (IFiles) with the same name.
     * @param container the folder to start the search in
     * @param filename the name of the searched file
     * @param fileType the ending of the searched file
     * @return the list of found resources
     */
    public static List<IResource> recursiveSearchInFolder(IResource container, String filename, String fileType)
    {
        List<IResource> ret = new LinkedList<IResource>();
        try
        {
            IResource[] resList = ((IContainer) container).members();
            for (int i = 0; i < resList.length; i++)
            {
                if (isFolder(resList[i]))
                {
                    ret.addAll(recursiveSearchInFolder(resList[i], filename, fileType));
                }
                else
                {
                    IResource match = searchInFolder(container, filename, fileType);
                    if (match != null && match.equals(resList[i]))
                    {
                        ret.add(match);
                    }
                }
            }
        }
        catch (CoreException e)
        {
            Activator.getDefault().printError("OwcFileHelper.searchInFolder: CoreException -" + e.getMessage(), e);
        }
        return ret;
    }

    /**
     * Returns the full path of the given {@link IResource}
     * @param resource IResource of which the path should be returned
     * @return the place of the IResource
     */
    public static String getResourcePath(IResource resource)
    {
        return resource != null ? resource.getFullPath().toPortableString() : null;
    }
}
