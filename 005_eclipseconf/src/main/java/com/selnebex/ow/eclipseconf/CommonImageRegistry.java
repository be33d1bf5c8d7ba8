package com.selnebex.ow.eclipseconf;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;

/**
 *<p>
 * Contains all images used in the eclipse plug-in.
 * These images are registered when the registry is first created. 
 * Singleton.
 * To get one image from registry 
 * <pre> 
 * Image icon = {@link CommonImageRegistry}.getInstance().get(
 * {@link CommonImageRegistry}.{@link #FILTER_TREEVIEWER});
 * </pre>
 * </p>
 *
 */
public class CommonImageRegistry extends ImageRegistry
{
    public static final String FILTER_TREEVIEWER = "FILTER_TREEVIEWER";
    public static final String SORT_ALPHABETICALLY = "SORT_ALPHABETICALLY";
    public static final String ADD_ITEM = "ADD_ITEM";
    public static final String ADD_MIME_ITEM = "ADD_MIME_ITEM";

    public static final String DELETE_ITEM = "DELETE_ITEM";
    public static final String MOVE_UP = "MOVE_UP";
    public static final String MOVE_DOWN = "MOVE_DOWN";

    /**
     * These keys are also the bundle-relative file paths, so each one is registered under its own
     * path.
     */
    public static final String ADD_SUBNODE = "icons/subnode_add.png";
    public static final String DELETE_SUBNODE = "icons/subnode_delete.png";
    public static final String COPY = "icons/copy.png";
    public static final String CUT= "icons/cut.png";
    public static final String PASTE = "icons/paste.png";
    
    /**
     * Created on first use and kept for the life of the class. It needs the started plug-in,
     * because the image files are looked up in its bundle.
     */
    private static CommonImageRegistry INSTANCE;
    
    /**
     * 
     * <p>
     * Singleton. 
     * </p>
     */
    public static CommonImageRegistry getInstance()
    {
        if (INSTANCE == null)
        {
            synchronized (CommonImageRegistry.class)
            {
                // Checked again under the lock, so two callers racing on the first use still
                // create only one registry.
                if (INSTANCE == null)
                {
                    INSTANCE = new CommonImageRegistry();
                }
            }
        }
        return INSTANCE;
    }
    
    private CommonImageRegistry()
    {
    	initialize();
    }
    
    /**
     * initialize the registry.
     */
    private void initialize()
    {
    	registerImage(FILTER_TREEVIEWER, "icons/inclusion_filter.gif");	
    	// ADD_MIME_ITEM and ADD_ITEM use the same icon file.
    	registerImage(ADD_MIME_ITEM, "icons/add_item.gif");	
    	registerImage(SORT_ALPHABETICALLY, "icons/sort_alphabetically.gif");
    	registerImage(ADD_ITEM, "icons/add_item.gif");
    	registerImage(DELETE_ITEM, "icons/deletebtn.gif");
        registerImage(MOVE_UP, "icons/move_up.png");
        registerImage(MOVE_DOWN, "icons/move_down.png");
    	registerImage(ADD_SUBNODE,ADD_SUBNODE);
    	registerImage(DELETE_SUBNODE,DELETE_SUBNODE);
    	registerImage(COPY,COPY);
    	registerImage(CUT,CUT);
    	registerImage(PASTE,PASTE);
    }
     
    /** add a file to the image registry 
     * @param key the key in the image registry.
     * @param path the path for the image.
     */
    private void registerImage(String key, String path)
    {
        // Any failure, including a plug-in that is not started yet, is swallowed. The key then
        // stays unregistered and get() returns null for it.
        try
        {
            Path iconPath = new Path(path);
            URL url = FileLocator.find(Activator.getDefault().getBundle(),
                    iconPath, null);
            // A file missing from the bundle also leaves the key unregistered.
            if (url != null)
            {
                ImageDescriptor desc = ImageDescriptor.createFromURL(url);
                this.put(key, desc);
            }
        }
        catch (Exception e)
        {
        	//nothing to do, just return.
        }
    }
    
}
