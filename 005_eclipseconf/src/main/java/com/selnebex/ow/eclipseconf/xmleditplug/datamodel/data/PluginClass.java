/*
 * Holds a plug-in's class name, optional display name and optional resource file, with fields set
 * once in the constructor. Equality and hashing use the class name and resource but not the
 * display name, so the same class read from two different files counts as two distinct entries.
 */
package com.selnebex.ow.eclipseconf.xmleditplug.datamodel.data;

import com.selnebex.ow.eclipseconf.util.OwcFileHelper;

import org.eclipse.core.resources.IResource;

/**
 * Container class to hold all information about plug-ins
 * to provide a more "clean" data description.
 *
 */
public class PluginClass
{
    private String classname;
    private String displayname;
    private IResource path;

    /**
     * Builds an entry with no resource file; such an entry equals only another entry with the same
     * class name and a null resource.
     */
    public PluginClass(String classname, String displayname)
    {
        this(classname, displayname, null);
    }

    public PluginClass(String classname, String displayname, IResource path)
    {
        super();
        this.classname = classname;
        this.displayname = displayname;
        this.path = path;
    }

    public String getDisplayname()
    {
        return displayname;
    }

    public String getClassname()
    {
        return classname;
    }

    public IResource getPath()
    {
        return this.path;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        else if (obj instanceof PluginClass)
        {
            PluginClass p = (PluginClass) obj;
            // The display name is left out of the comparison, so entries that differ only in
            // display name are equal.
            if (p.getClassname().equals(this.classname) && (p.getPath() == null ? this.path == null : p.getPath().equals(this.path)))
            {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // The resource adds its path string's hash only when present, and the display name is left
        // out, as in equals.
        int code = classname.hashCode();
        if (path != null)
        {
            code += OwcFileHelper.getResourcePath(path).hashCode();
        }
        return code;
    }

    @Override
    public String toString()
    {
        // Shows "--" when there is no class name.
        return classname == null ? "--" : classname;
    }

}
