package com.selnebex.ow.eclipseconf.xmleditplug.fallbackhandler.dialogs;

import com.selnebex.ow.eclipseconf.data.OwcAdapter;
import com.selnebex.ow.eclipseconf.data.OwcEdition;
import com.selnebex.ow.eclipseconf.data.OwcPluginType;
import com.selnebex.ow.eclipseconf.data.OwcTreeNode;
import com.selnebex.ow.eclipseconf.data.OwcVersionImpl;
import com.selnebex.ow.eclipseconf.localize.Messages;
import com.selnebex.ow.eclipseconf.xmleditplug.datamodel.data.OwcXMLConfigPluginDescriptions;
import com.selnebex.ow.eclipseconf.xmleditplug.datamodel.data.PluginClass;
import com.selnebex.ow.eclipseconf.xmleditplug.datamodel.nodes.OwcXMLDescriptionNodePlugin;
import com.selnebex.ow.eclipseconf.xmleditplug.datamodel.nodes.OwcXMLNodePlugin;
import com.selnebex.ow.eclipseconf.xmleditplug.fallbackhandler.editor.OwcComboBoxFieldEditor;
import com.selnebex.ow.eclipseconf.xmleditplug.fallbackhandler.editor.OwcListBox;
import com.selnebex.ow.eclipseconf.xmleditplug.fallbackhandler.editor.OwcTextFieldEditor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog for creating/editing an plugin-element within an pluginlist.
 */
public class OwcCreatePluginDialog extends Dialog implements IPropertyChangeListener
{

    private static final String EMPTY_CONTENT = "";

    /** editions specific part */
    private OwcComboBoxFieldEditor cmbEditions;

    /** select adapter */
    private OwcComboBoxFieldEditor cmbAdapters;

    /** select type */
    private OwcComboBoxFieldEditor cmbTypes;

    /** select plugin version */
    private OwcComboBoxFieldEditor cmbVersions;

    /** select concrete plugin */
    private OwcListBox cmbPlugins;

    /** plugin name */
    private OwcTextFieldEditor txtPlugName;

    /** plugin id */
    private OwcTextFieldEditor txtPlugID;

    private OwcXMLConfigPluginDescriptions desc;

    private OwcXMLDescriptionNodePlugin pluginDesc;

    private String plugName;

    private String plugID;

    /** current selected adapter for type and plugin cmb */
    private OwcAdapter selectedAdapter = OwcAdapter.ALL;

    private OwcVersionImpl selectedVersion;

    private OwcEdition selectedEdition;

    /**
     * Constructor.
     * 
     * @param parentShell - shell which create the dialog to be modal.
     */
    public OwcCreatePluginDialog(Shell parentShell)
    {
        super(parentShell);
        this.desc = OwcXMLConfigPluginDescriptions.getInstance();
    }

    @Override
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText(Messages.OwcCreatePluginDialog_title);
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        Composite composite = (Composite) super.createDialogArea(parent);

        composite.setLayout(new GridLayout(2, false));

        //create first edition combobox
        Label label = createLabel(composite, Messages.Dialog_labelPluginEdition);
        this.cmbEditions = new OwcComboBoxFieldEditor(label.getText(), OwcEdition.getComboRepresentations(), composite);
        if (this.selectedEdition == null)
        {
            this.cmbEditions.setSelectedItem(OwcEdition.ALL.name());
        }
        else
        {
            this.cmbEditions.setSelectedItem(this.selectedEdition.name());
        }
        this.cmbEditions.addPropertyChangeListener(this);

        // create version combobox
        label = createLabel(composite, Messages.Dialog_labelPluginVersion);
        this.cmbVersions = new OwcComboBoxFieldEditor(label.getText(), createVersionComboItems(), composite);
        this.cmbVersions.addPropertyChangeListener(this);
        this.cmbVersions.setSelectedItem(0);
        if (this.selectedVersion != null)
        {
            this.cmbVersions.setSelectedItem(this.selectedVersion.getVersion());
        }

        // create adapter combobox
        this.selectedVersion = new OwcVersionImpl(this.cmbVersions.getSelectedValue());
        Set<OwcAdapter> adaptersForEdition = this.desc.getAdaptersForEdition(this.selectedEdition, this.selectedVersion, false);

        label = createLabel(composite, Messages.Dialog_labelPluginAdaptor);
        this.cmbAdapters = new OwcComboBoxFieldEditor(label.getText(), OwcAdapter.getComboRepresentations(adaptersForEdition, true), composite);
        this.cmbAdapters.setSelectedItem(0);
        this.cmbAdapters.addPropertyChangeListener(this);

        // create type combobox
        label = createLabel(composite, Messages.Dialog_labelPluginType);
        this.cmbTypes = new OwcComboBoxFieldEditor(label.getText(), OwcPluginType.getComboRepresentations(true), composite);
        this.cmbTypes.addPropertyChangeListener(this);

        // create plugin classnames
        label = createLabel(composite, Messages.Dialog_labelPluginClassname);
        this.cmbPlugins = new OwcListBox(label.getText(), null, getPluginComboItems(this.cmbTypes.getSelectedValue(), this.cmbAdapters.getSelectedValue(), this.cmbVersions.getSelectedValue()), composite);
        this.cmbPlugins.addPropertyChangeListener(this);

        label = createLabel(composite, "Plugin Name:");
        this.txtPlugName = new OwcTextFieldEditor(label.getText(), composite, SWT.BORDER | SWT.SINGLE);

        label = createLabel(composite, "Plugin ID:");
        this.txtPlugID = new OwcTextFieldEditor(label.getText(), composite, SWT.BORDER | SWT.SINGLE);

        //enable or disable all controls
        changeControlsStatus();

        return composite;
    }

    @Override
    protected Control createButtonBar(Composite parent)
    {
        Control ctrl = super.createButtonBar(parent);

        //OK stays disabled until a plugin is selected
        getButton(IDialogConstants.OK_ID).setEnabled(false);

        return ctrl;
    }

    /**
     * Helper method to create a label in given composite
     * 
     * @param parent
     * @param caption
     * @return SWT-label
     */
    private static Label createLabel(Composite parent, String caption)
    {
        Label label = new Label(parent, SWT.NONE);
        label.setText(caption);
        return label;
    }

    /**
     * Find the plugins which are able to use at least one of the {@link OwcPluginType}
     * and the adapter. Convert the combobox objects in a sorted array.
     * 
     * @return String[][] of all plugins which are able to use the type and adaptor
     */
    @SuppressWarnings("rawtypes")
    private String[][] getPluginComboItems()
    {
        OwcPluginType pluginType = OwcPluginType.getPluginTypeForTypeString(this.cmbTypes.getSelectedValue());
        List<PluginClass> availablePlugins = getAllAvailbelPluginList(pluginType, OwcAdapter.valueOf(this.cmbAdapters.getSelectedValue()));
        Set set = new LinkedHashSet(availablePlugins);
        return getSortedPluginItems(this.cmbVersions.getSelectedValue(), set);

    }

    /**
     * Get a list of plugins for the adapater and type<br>
     * <ul>
     * <li>At first, all plugins are checked from the type
     * <li>Now remove all plugins which aren't also inside the adaptor
     * </ul>
     * 
     * @param type
     *            type of plugin which is or also should be available (only removed if contained, not
     *            added)
     * @param adaptor
     *            adapter for which the plugin should be also available
     * @return possible empty <List> of PluginClasses of the available Plugins
     */
    protected List<PluginClass> getAllAvailbelPluginList(OwcPluginType type, OwcAdapter adaptor)
    {
        List<PluginClass> typePlugins;
        if (type == null)
        {
            typePlugins = new LinkedList<PluginClass>(this.desc.getAllPlugins());
        }
        else
        {
            typePlugins = new LinkedList<PluginClass>(this.desc.getAvailablePlugins(type));
        }
        typePlugins.retainAll(this.desc.getAvailablePlugins(adaptor));

        return typePlugins;
    }

    /**
     * Version of {@link OwcCreatePluginDialog#getPluginComboItems(String, String, String, String)} where edition is set to
     * {@link OwcEdition#ALL}.
     * 
     * @param type
     * @param adapter
     * @param version
     * @return If nothing could be found, an empty 2-D-array is returned
     */
    protected String[][] getPluginComboItems(String type, String adapter, String version)
    {
        return getPluginComboItems(OwcEdition.ALL.name(), type, adapter, version);
    }

    /**
     * Find the plugins which are able to use the edition, at least one of the {@link OwcPluginType} and the adapter. Converts it into an formatted
     * String-Array presentation of {@link OwcListBox}, e.g String[i][0] ... represents the human-readable
     * plugin name "plugin ($ownPluginClass$) 2" and the second element the ownPluginClass.
     * <p>
     * Calls {@link OwcCreatePluginDialog#getSortedPluginItems(String, Set)} with the found plugins and the provided version.
     * </p>
     * <p>
     * If any of version, plugin type or adapter is <code>null</code> the String[][] is the result of {@link OwcCreatePluginDialog#getPluginComboItems()}.
     * </p>
     * 
     * @param edition
     * @param pluginType
     * @param adapter
     * @param version Possible <code>null</code>
     * @return sorted plugin items
     */
    protected String[][] getPluginComboItems(String edition, String pluginType, String adapter, String version)
    {

        if (version == null || pluginType == null || adapter == null)
        {
            return getPluginComboItems();
        }
        else
        {
            Set<PluginClass> availablePlugins = getAllAvailablePluginList(OwcEdition.valueOf(edition), OwcPluginType.getPluginTypeForTypeString(pluginType), OwcAdapter.valueOf(adapter), new OwcVersionImpl(version));
            return getSortedPluginItems(version, availablePlugins);
        }
    }

    /**
     * Format the elements of plugins, 2-D-array, and sort them.<br>
     * String[i][0] ... represents the human-readable plugin name "plugin ($ownPluginClass$) 2"<br>
     * 
     * @param version {@link String} to be found inside the {@link OwcXMLConfigPluginDescriptions}, can be null
     * @param plugins Empty array if no Entry in set
     * @return String[][]
     */
    private String[][] getSortedPluginItems(String version, Set<PluginClass> plugins)
    {
        String[][] items = new String[plugins.size()][2];
        int i = 0;
        for (PluginClass pluginClass : plugins)
        {

            String name = null;
            if (version != null)
            {
                OwcXMLDescriptionNodePlugin desc = this.desc.getDescription(pluginClass.getClassname(), version);
                if (desc != null)
                {
                    name = desc.getPluginName();
                }
            }
            items[i][1] = pluginClass.getClassname();
            if (name != null && name.trim().length() != 0)
            {
                items[i][0] = name + " (" + pluginClass.getClassname() + ") ";
            }
            else
            {
                //no name, use classname:
                items[i][0] = items[i][1];
            }

            i++;
        }
        // sort items
        Arrays.sort(items, new Comparator<String[]>() {

            public int compare(String[] item1, String[] item2)
            {
                return item1[0].compareToIgnoreCase(item2[0]);
            }
        });

        return items;
    }

    /**
     * Calls OwcXMLConfigPluginDescription#getAvailablePlugins(Edition, PluginClass, Version) of
     * {@link OwcXMLConfigPluginDescriptions}
     * 
     * @param edition
     * @param pluginType
     * @param adapter
     * @param version
     * @return Set of {@link PluginClass} found
     * @throws NullPointerException If a parameter is <code>null</code>
     */
    protected Set<PluginClass> getAllAvailablePluginList(OwcEdition edition, OwcPluginType pluginType, OwcAdapter adapter, OwcVersionImpl version)
    {
        return this.desc.getAvailablePlugins(edition, pluginType, adapter, version);
    }

    /**
     * Collect all versions know compatible for the all adaptors and convert them to
     * &lt;String[i][0], String[i][1]&gt;
     * 
     * @return String[][], String[][] with 2 elements each, String[i][1] equals String[i][0]
     */
    protected String[][] createVersionComboItems()
    {
        OwcAdapter adapter = OwcAdapter.valueOf(OwcAdapter.ALL.name());
        String[][] versions = null;

        Set<OwcVersionImpl> availbelVersions = this.desc.getVersions(adapter);
        List<OwcVersionImpl> list = new ArrayList<OwcVersionImpl>(availbelVersions);
        Collections.reverse(list);// for using it from bottom
        versions = new String[list.size()][2];
        Iterator<OwcVersionImpl> itvers = list.iterator();
        for (int i = 0; i < versions.length; i++)
        {
            versions[i][0] = itvers.next().getVersion();
            versions[i][1] = versions[i][0];
        }
        return versions;
    }

    /**
     * Select the {@link OwcXMLDescriptionNodePlugin} - settings connected to this plugin if "Ok" is
     * pressed.
     */
    @Override
    protected void okPressed()
    {

        this.pluginDesc = this.desc.getDescription(this.cmbPlugins.getSelectedValue(), this.cmbVersions.getSelectedValue());
        this.plugName = this.txtPlugName.getContent();
        this.plugID = this.txtPlugID.getContent();

        super.okPressed();
    }

    /**
     * Create a new plugin XML node under given parent which fulfills all requirements.
     * 
     * @param parent
     * @return {@link OwcXMLNodePlugin}
     */
    public OwcXMLNodePlugin getPlugin(OwcTreeNode parent)
    {
        OwcXMLNodePlugin ret = new OwcXMLNodePlugin(parent, this.pluginDesc.createSkeleton(), this.pluginDesc);
        ret.setValue("Name", getPluginName());
        ret.setValue("id", getPluginID());
        return ret;
    }

    /**
     * The description to the selected plugin.
     * 
     * @return {@link OwcXMLDescriptionNodePlugin}
     */
    public OwcXMLDescriptionNodePlugin getPluginDescritpion()
    {
        return this.pluginDesc;
    }

    /**
     * The name given to the plugin
     * 
     * @return String
     */
    public String getPluginName()
    {
        return this.plugName;
    }

    /**
     * The id given to the plugin
     * 
     * @return String
     */
    public String getPluginID()
    {
        return this.plugID;
    }

    public void propertyChange(PropertyChangeEvent event)
    {
        BusyIndicator.showWhile(null, new Runnable() {

            public void run()
            {
                if (OwcCreatePluginDialog.this.cmbEditions == event.getSource())
                {
                    onEditionChange();
                }
                else if (OwcCreatePluginDialog.this.cmbTypes == event.getSource())
                {
                    onPluginTypeChange();
                }
                else if (OwcCreatePluginDialog.this.cmbAdapters == event.getSource())
                {
                    onAdapterChange();
                }
                else if (OwcCreatePluginDialog.this.cmbPlugins == event.getSource())
                {
                    onPluginChange();
                }
                else if (OwcCreatePluginDialog.this.cmbVersions == event.getSource())
                {
                    onVersionChange();
                }
                changeControlsStatus();
            }
        });

    }

    /**
     * If all editions, etc. has selected values, {@link OwcListBox} is unlocked, else locked to
     * avoid problems.
     */
    private void changeControlsStatus()
    {
        if (hasSelectedValue(this.cmbEditions) && hasSelectedValue(this.cmbAdapters) && hasSelectedValue(this.cmbVersions) && hasSelectedValue(this.cmbTypes))
        {
            this.cmbPlugins.setEnabled(true);
        }
        else
        {
            this.cmbPlugins.setEnabled(false);
        }
    }

    /**
     * Check if a {@link OwcComboBoxFieldEditor} (compra, adapter) has an selected value != null.
     * 
     * @param editor {@link OwcComboBoxFieldEditor}
     * @return <code>true</code> if a selected value exist.
     */
    public boolean hasSelectedValue(OwcComboBoxFieldEditor editor)
    {
        boolean ret = false;
        if (editor != null)
        {
            if (editor.getSelectedValue() != null && editor.getSelectedValue().trim().length() != 0)
            {
                ret = true;
            }
        }
        return ret;
    }

    public static boolean contains(String name)
    {
        boolean ret = false;
        for (OwcAdapter ad : OwcAdapter.values())
        {
            if (ad.name().equals(name))
            {
                return true;
            }
        }
        return ret;
    }

    /**
     * Handle if the edition has changed
     * <ul>
     * <li>Select new adapter, select previous if still available
     * <li>Set new Value inside the edition member
     * </ul>
     * 
     * @throws NullPointerException
     *             In case adapter can't be set
     * @throws IllegalArgumentException
     *             In case edition can't be set
     */
    private void onEditionChange()
    {
        this.selectedEdition = OwcEdition.valueOf(this.cmbEditions.getSelectedValue());

        String prevAdapter = this.cmbAdapters.getSelectedValue();
        this.selectedVersion = new OwcVersionImpl(this.cmbVersions.getSelectedValue());
        this.cmbAdapters.setContent(OwcAdapter.getComboRepresentations(this.desc.getAdaptersForEdition(this.selectedEdition, this.selectedVersion, false), true));
        selectAdapter(prevAdapter);
    }

    /**
     * Version of combobox changes.<br>
     * <ul>
     * <li>Change selected version member
     * <li>Call {@linkplain #selectAdapter(String)} with previous selected adapter
     * <li>Change pluginList
     * <li>Change pluginType
     * <li>Set members plugin name and plugin id field content to empty <code>Strings</code>
     * <li>Disable OK until a plugin is selected again
     * </ul>
     */
    private void onVersionChange()
    {
        // change version
        this.selectedVersion = new OwcVersionImpl(this.cmbVersions.getSelectedValue());
        String prevAdapter = this.cmbAdapters.getSelectedValue();
        selectAdapter(prevAdapter);

        this.cmbPlugins.setContent(getPluginComboItems(this.cmbTypes.getSelectedValue(), this.cmbAdapters.getSelectedValue(), this.cmbVersions.getSelectedValue()));
        this.cmbTypes.setContent(OwcPluginType.getComboRepresentations(true));

        this.txtPlugName.setContent(EMPTY_CONTENT);
        this.txtPlugID.setContent(EMPTY_CONTENT);
        getButton(IDialogConstants.OK_ID).setEnabled(false);
    }

    /**
     * Select item with label adapterName inside list, if exist.
     * 
     * @param adapterName - name of adapter
     */
    private void selectAdapter(String adapterName)
    {
        Set<OwcAdapter> adapters = this.desc.getAdaptersForEdition(this.selectedEdition, this.selectedVersion, false);
        this.cmbAdapters.setContent(OwcAdapter.getComboRepresentations(adapters, true));

        for (OwcAdapter adapter : adapters)
        {
            if (adapterName.compareTo(adapter.name()) == 0)
            {
                this.cmbAdapters.setSelectedItem(adapterName);
            }
        }
    }

    /**
     * On plugin selection, set the ID and name field with values from connected plugin description
     */
    private void onPluginChange()
    {
        //set values
        OwcXMLDescriptionNodePlugin pluginDesc = this.desc.getDescription(this.cmbPlugins.getSelectedValue(), this.cmbVersions.getSelectedValue());
        this.txtPlugID.setContent(this.cmbPlugins.getSelectedValue() + "." + System.currentTimeMillis());
        this.txtPlugName.setContent(pluginDesc.getPluginName());
        getButton(IDialogConstants.OK_ID).setEnabled(true);
    }

    /**
     * Handle changes if the adapter has changed
     * <ul>
     * <li>Changing versions field</li>
     * <li>Changing the plugins field</li>
     * <li>Changing the type field</li>
     * <li>Reset plugin name and ID field to empty String</li>
     * </ul>
     */
    private void onAdapterChange()
    {
        // change adapter
        this.selectedAdapter = OwcAdapter.valueOf(this.cmbAdapters.getSelectedValue());
        String prevVersion = this.cmbVersions.getSelectedValue();
        this.cmbPlugins.setContent(getPluginComboItems(this.cmbTypes.getSelectedValue(), this.cmbAdapters.getSelectedValue(), prevVersion));
        this.cmbTypes.setContent(OwcPluginType.getComboRepresentations(true));
        String[][] versionItems = createVersionComboItems();
        String prevVers = this.cmbVersions.getSelectedValue();
        this.selectedVersion = new OwcVersionImpl(this.cmbVersions.getSelectedValue());
        this.cmbVersions.setContent(versionItems);
        this.cmbVersions.setSelectedItem(prevVers);
        this.txtPlugName.setContent(EMPTY_CONTENT);
        this.txtPlugID.setContent(EMPTY_CONTENT);
        getButton(IDialogConstants.OK_ID).setEnabled(false);
    }

    /**
     * Clears the content of
     * <ul>
     * <li>{@link #txtPlugID}</li>
     * <li>{@link #txtPlugName}</li>
     * </ul>
     * Changes list of Plugins
     */
    private void onPluginTypeChange()
    {
        // one of the plugin type changed
        this.cmbPlugins.setContent(getPluginComboItems(this.cmbEditions.getSelectedValue(), this.cmbTypes.getSelectedValue(), this.cmbAdapters.getSelectedValue(), this.cmbVersions.getSelectedValue()));
        this.txtPlugName.setContent(EMPTY_CONTENT);
        this.txtPlugID.setContent(EMPTY_CONTENT);
        getButton(IDialogConstants.OK_ID).setEnabled(false);
    }

    public OwcAdapter getSelectedAdapter()
    {
        return this.selectedAdapter;
    }

    public void setSelectedAdapter(OwcAdapter selectedAdapter)
    {
        this.selectedAdapter = selectedAdapter;
    }

    /**
     * Setter for SelectedVersion during creation of dialog if previous one already selected, will
     * be set by parent dialog.
     * 
     * @param selectedVersion version to preselect, ignored if <code>null</code>
     */
    public void setSelectedVersion(OwcVersionImpl selectedVersion)
    {
        if (selectedVersion != null)
        {
            this.selectedVersion = selectedVersion;
        }
    }

    /**
     * Current selected version.
     * 
     * @return selected version
     */
    public OwcVersionImpl getSelectedVersion()
    {
        return this.selectedVersion;
    }

    public OwcEdition getSelectedEdition()
    {
        return this.selectedEdition;
    }

    public void setSelectedEdition(OwcEdition selectedEdition)
    {
        this.selectedEdition = selectedEdition;
    }

}
