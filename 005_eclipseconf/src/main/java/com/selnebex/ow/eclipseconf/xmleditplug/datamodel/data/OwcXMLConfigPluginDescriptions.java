package com.selnebex.ow.eclipseconf.xmleditplug.datamodel.data;

import com.selnebex.ow.eclipseconf.data.OwcAdapter;
import com.selnebex.ow.eclipseconf.data.OwcEdition;
import com.selnebex.ow.eclipseconf.data.OwcIVersion;
import com.selnebex.ow.eclipseconf.data.OwcPluginType;
import com.selnebex.ow.eclipseconf.data.OwcVersionImpl;
import com.selnebex.ow.eclipseconf.util.OwcFileHelper;
import com.selnebex.ow.eclipseconf.xmleditplug.datamodel.nodes.OwcXMLDescriptionNodePlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

/**
 * Data class for access to the XML plug-in description.
 * This class is a SINGELTON and use the OwcFileHelper for access to the plugin
 * description.
 * 
 *
 */
public class OwcXMLConfigPluginDescriptions
{
    /** the file extension for plug-ins */
    private static final String EXTENSION = "xsd"; //$NON-NLS-1$

    private static OwcXMLConfigPluginDescriptions SINGELTON = null;

    private HashMap<OwcPluginType, List<PluginClass>> pluginTypes;

    private Hashtable<String, Hashtable<OwcVersionImpl, OwcXMLDescriptionNodePlugin>> versionDesc;

    public Object monitor;

    private OwcXMLConfigPluginDescriptions()
    {
        init(OwcFileHelper.getXSDRoot());
    }

    /**
     * 
     * @return the only instance of class
     */
    public static OwcXMLConfigPluginDescriptions getInstance()
    {
        if (SINGELTON == null)
        {
            synchronized (OwcXMLConfigPluginDescriptions.class)
            {
                if (SINGELTON == null)
                {
                    SINGELTON = new OwcXMLConfigPluginDescriptions();
                }
            }
        }

        return SINGELTON;
    }

    /**
     * Return the description for a plug-in with the class name and the version.
     * <p>
     * If the version param is <code>null</code> or has no version value then some
     * available version is returned.
     * </p>
     * @param className
     * @param version
     * @return PluginDescription
     */
    public OwcXMLDescriptionNodePlugin getDescription(String className, OwcVersionImpl version)
    {
        Hashtable<OwcVersionImpl, OwcXMLDescriptionNodePlugin> versions = this.versionDesc.get(className);
        OwcXMLDescriptionNodePlugin result = null;
        if (versions != null)
        {
            if (version != null && version.getVersion() != null)
            {
                result = versions.get(version);
                OwcVersionImpl smallerFixpack = version.getDecreasedFixpack();
                while (null == result)
                {
                    result = versions.get(smallerFixpack);
                    if (smallerFixpack.equals(smallerFixpack.getDecreasedFixpack()))
                    {
                        break;
                    }
                    smallerFixpack = smallerFixpack.getDecreasedFixpack();
                }

            }
            else
            {
                Set<Map.Entry<OwcVersionImpl, OwcXMLDescriptionNodePlugin>> entries = versions.entrySet();
                Iterator<Map.Entry<OwcVersionImpl, OwcXMLDescriptionNodePlugin>> it = entries.iterator();
                Map.Entry<OwcVersionImpl, OwcXMLDescriptionNodePlugin> e = it.next();
                result = e.getValue();
            }

        }
        else
        {
            if (OwcFileHelper.exist(OwcFileHelper.getXSDRoot()))
            {
                List<IResource> versionFolders = OwcFileHelper.getSubdirectoryFromRoot(OwcFileHelper.getXSDRoot(), version.getVersion());
                if (!versionFolders.isEmpty())
                {
                    for (IResource versionFolder : versionFolders)
                    {
                        List<IResource> list = Collections.emptyList();
                        boolean abort = false;
                        if (OwcFileHelper.isFolder(versionFolder))
                        {
                            list = OwcFileHelper.recursiveSearchInFolder(versionFolder, className, EXTENSION);
                            if (!list.isEmpty())
                            {
                                IResource f = list.iterator().next();
                                String path = OwcFileHelper.getResourcePath(f);
                                PluginClass pc = new PluginClass(className, null, f);
                                for (OwcPluginType type : OwcPluginType.values())
                                {
                                    if (path.contains(type.getTypeString()))
                                    {
                                        addToPluginTypes(type, pc);
                                        addToVersionDescription(className, path, version, type);
                                        result = this.versionDesc.get(className).get(version);
                                        abort = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (abort)
                        {
                            break;
                        }
                    }
                }
                else
                {
                    printErr("OwcXMLConfigPluginDescriptions.getDescription: can not find " + className + " Version: " + version.getVersion());
                }
            }
            else
            {
                printErr("OwcXMLConfigPluginDescriptions.getDescrition class: " + className + " Version: " + version.getVersion());
            }
        }
        return result;
    }

    /**
     * Return the plugin description with the given classname and version.
     * <p>
     * If no version value is given then some available version will be taken.
     * </p>
     * @param className - the XSD class name
     * @param version - the OwcVersionImpl as String representation of the version
     * @return OwcXMLDescriptionNodePlugin - description of the plug-in
     */
    public OwcXMLDescriptionNodePlugin getDescription(String className, String version)
    {
        return getDescription(className, new OwcVersionImpl(version));
    }

    /**
     * Return a list of OwcVersionImpl for which a description exists for the given className.
     * This list contains the all available version. 
     * @param className
     * @return List of OwcVersionImpl
     */
    public List<OwcVersionImpl> getVersions(String className)
    {
        Hashtable<OwcVersionImpl, OwcXMLDescriptionNodePlugin> versions = this.versionDesc.get(className);
        return new LinkedList<OwcVersionImpl>(versions.keySet());
    }

    /**
     * Return a list of PluginClass objects which are available for the given type.
     * 
     * @param type
     * @return List of PluginClass
     */
    public List<PluginClass> getAvailablePlugins(OwcPluginType type)
    {
        return Collections.unmodifiableList(this.pluginTypes.getOrDefault(type, Collections.<PluginClass>emptyList()));
    }

    private void init(IProject project)
    {
        this.versionDesc = new Hashtable<String, Hashtable<OwcVersionImpl, OwcXMLDescriptionNodePlugin>>();
        this.pluginTypes = new HashMap<OwcPluginType, List<PluginClass>>();

        //get the sub folders for each plugin type and then the files
        for (OwcPluginType type : OwcPluginType.values())
        {
            List<IResource> list = OwcFileHelper.getSubdirectoryFromRoot(project, type.getTypeString());
            if (null != list && list.size() > 0)
            {
                for (Iterator<IResource> i = list.iterator(); i.hasNext();)
                {
                    IResource folder = i.next();
                    List<IResource> sub = OwcFileHelper.getFilesEndsWith(folder, EXTENSION);
                    for (IResource f : sub)
                    {
                        // create base description to get version description
                        String fileName = f.getName();
                        String className = fileName.substring(0, fileName.lastIndexOf('.'));
                        addToPluginTypes(type, className, null, f);
                        String path = OwcFileHelper.getResourcePath(f);
                        addToVersionDescription(className, path, OwcVersionImpl.createVersionFromPath(path), type);
                    }
                }
            }
        }
    }

    private void addToPluginTypes(OwcPluginType type, String classname, String displayname, IResource f)
    {
        addToPluginTypes(type, new PluginClass(classname, displayname, f));
    }

    private void addToPluginTypes(OwcPluginType type, PluginClass p)
    {
        if (this.pluginTypes.containsKey(type))
        {
            List<PluginClass> classes = this.pluginTypes.get(type);
            for (Iterator<PluginClass> i = classes.iterator(); i.hasNext();)
            {
                if (i.next().getClassname().equals(p.getClassname()))
                {
                    return;
                }
            }
            classes.add(p);
        }
        else
        {
            List<PluginClass> classes = new LinkedList<PluginClass>();
            classes.add(p);
            this.pluginTypes.put(type, classes);
        }
    }

    private void addToVersionDescription(String className, String path, OwcVersionImpl version, OwcPluginType type)
    {
        Hashtable<OwcVersionImpl, OwcXMLDescriptionNodePlugin> versions;

        if (this.versionDesc.containsKey(className))
        {
            versions = this.versionDesc.get(className);
        }
        else
        {
            versions = new Hashtable<OwcVersionImpl, OwcXMLDescriptionNodePlugin>();
            this.versionDesc.put(className, versions);
        }
        versions.put(version, createDescription(path, type));
    }

    /**
     * Method to create Description to add as new configuration.
     * @param path - the document path (xsd) to create description for
     * @param type - the type of plugin/document
     * @return OwcXMLDescriptionNodePlugin to describe document as plugin configuration
     */
    protected OwcXMLDescriptionNodePlugin createDescription(String path, OwcPluginType type)
    {
        return new OwcXMLDescriptionNodePlugin(path, type);
    }

    private void printErr(String txt)
    {
        System.err.println(txt);
    }

    /**
     * Return a List of plug-ins for the given adapter setting.
     * @param adapter OwcAdapter -  the adapter to filter plug-ins
     * @return List of PluginClass
     */
    public List<PluginClass> getAvailablePlugins(OwcAdapter adapter)
    {
        List<PluginClass> result = new LinkedList<PluginClass>();
        List<PluginClass> plugins = getAllPlugins();
        for (PluginClass p : plugins)
        {
            List<OwcVersionImpl> versions = getVersions(p.getClassname(), adapter);
            if (!versions.isEmpty())
            {
                result.add(p);
            }
        }
        return result;
    }

    /**
     * Return a List of plug-ins for the given edition setting.
     * @param edition
     * @return List of PluginClass
     */
    public List<PluginClass> getAvailablePlugins(OwcEdition edition, OwcAdapter adapter, OwcVersionImpl version)
    {
        List<PluginClass> plugins = new LinkedList<PluginClass>();
        if (edition != OwcEdition.ALL)
        {
            List<PluginClass> allPlugins = getAllPlugins();
            for (PluginClass p : allPlugins)
            {
                OwcXMLDescriptionNodePlugin desc = getDescription(p.getClassname(), version);
                if (desc != null)
                {
                    //test if edition exists
                    Set<OwcEdition> e = desc.getSupportedEditions();
                    if (e.contains(edition) || e.contains(OwcEdition.ALL))
                    {
                        //test if adapter exists
                        List<OwcAdapter> a = desc.getSupportedAdapters();
                        if (a.contains(OwcAdapter.ALL) || a.contains(adapter))
                        {
                            if (!plugins.contains(p))
                            {
                                plugins.add(p);
                            }
                        }
                    }
                }
            }
        }
        else
        {
            //return all plugins according his adapter
            plugins = getAvailablePlugins(adapter);
        }
        return plugins;
    }

    /**
     * Return all available versions for the given adapter.
     * Return a new List of OwcVersionImpl, the information about the plugin can ignore here.
     * @param name
     * @param adapter
     * @return List
     */
    public List<OwcVersionImpl> getVersions(String name, OwcAdapter adapter)
    {
        List<OwcVersionImpl> adapterVersions = new LinkedList<OwcVersionImpl>();
        List<OwcVersionImpl> versions = getVersions(name);
        if (OwcAdapter.ALL == adapter)
        {
            adapterVersions = versions;
        }
        else
        {
            for (OwcVersionImpl v : versions)
            {
                OwcXMLDescriptionNodePlugin desc = getDescription(name, v);
                List<OwcAdapter> a = desc.getSupportedAdapters();
                if (a.contains(OwcAdapter.ALL) || a.contains(adapter))
                {
                    adapterVersions.add(v);
                }
            }
        }
        return adapterVersions;
    }

    /**
     * Return a Set of all available version.
     * If parameter adapter is given only the version for the adapter-plugins will returned.
     * @param adapter
     * @return Set of OwcVersionImpl
     */
    public Set<OwcVersionImpl> getVersions(OwcAdapter adapter)
    {
        Set<OwcVersionImpl> v = new TreeSet<OwcVersionImpl>();
        List<PluginClass> plugins = getAvailablePlugins(adapter);
        for (PluginClass p : plugins)
        {
            v.addAll(getVersions(p.getClassname()));
        }

        return Collections.unmodifiableSet(v);
    }

    /**
     * Return a list of all available plug-ins.
     * This method combine all types MASTER, DOCUMENT, RECORD and APPLICATION as union. 
     * @return List of PluginClass
     */
    public List<PluginClass> getAllPlugins()
    {
        List<PluginClass> result = new LinkedList<PluginClass>();
        result.addAll(getAvailablePlugins(OwcPluginType.MASTER));
        result.addAll(getAvailablePlugins(OwcPluginType.DOCUMENT));
        result.addAll(getAvailablePlugins(OwcPluginType.RECORD));
        result.addAll(getAvailablePlugins(OwcPluginType.APPLICATION));

        return result;
    }

    /**
     * Return a collection of OwcIVersion.
     * Contains only unique entries.
     * @return Collection of OwcIVersion
     */
    public Collection<OwcIVersion> getAllVersions()
    {
        Set<OwcIVersion> tmpList = new LinkedHashSet<OwcIVersion>();
        List<PluginClass> plugins = getAllPlugins();

        for (PluginClass p : plugins)
        {
            tmpList.addAll(getVersions(p.getClassname()));
        }
        // This is to fix the order of all versions --> descending order from high to small
        TreeSet<OwcIVersion> res = new TreeSet<OwcIVersion>();

        res.addAll(tmpList);

        return res.descendingSet();
    }

    public Set<PluginClass> getAvailablePlugins(OwcEdition ed, OwcPluginType type, OwcAdapter adapter, OwcVersionImpl version)
    {
        Set<PluginClass> result = new LinkedHashSet<PluginClass>();
        if (ed != null && type != null && adapter != null && version != null)
        {
            List<PluginClass> list = new ArrayList<PluginClass>(getAvailablePlugins(ed, adapter, version));
            list.retainAll(getAvailablePlugins(type));

            for (PluginClass p : list)
            {
                List<OwcVersionImpl> v = getVersions(p.getClassname(), adapter);
                if (v.contains(version))
                {
                    result.add(p);
                }
            }
        }

        return result;
    }

    public Set<OwcAdapter> getAdaptersForEdition(OwcEdition e)
    {
        Set<OwcAdapter> result = new LinkedHashSet<OwcAdapter>();
        if (e == OwcEdition.ALL || e == OwcEdition.enterprise || e == null)
        {
            result.addAll(OwcAdapter.valuesWithoutAll());
        }
        else
        {
            result.add(OwcAdapter.dummy);
            result.add(OwcAdapter.cmis);
        }
        return result;
    }

    public Set<OwcAdapter> getAdaptersForEdition(OwcEdition e, OwcVersionImpl v, boolean all)
    {
        Set<OwcAdapter> result = new LinkedHashSet<OwcAdapter>();
        if (e == OwcEdition.ALL || e == OwcEdition.enterprise || e == null)
        {
            result = getAdaptersForVersion(v, all);
        }
        else
        {
            result.add(OwcAdapter.dummy);
            result.add(OwcAdapter.cmis);
        }
        return result;
    }

    public Set<OwcAdapter> getAdaptersForVersion(OwcVersionImpl v, boolean includeAllAdapter)
    {
        Set<OwcAdapter> result = new LinkedHashSet<OwcAdapter>();
        if (OwcVersionImpl.isAlfrescoVersion(v))
        {
            result.add(OwcAdapter.dummy);
            result.add(OwcAdapter.cmis);
            result.add(OwcAdapter.fncm5);
        }
        else
        {
            result.addAll(Arrays.asList(OwcAdapter.values()));
        }

        if (!includeAllAdapter)
        {
            result.remove(OwcAdapter.ALL);
        }

        return result;
    }
}
