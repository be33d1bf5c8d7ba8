package com.selnebex.ow.eclipseconf.xmleditplug.fallbackhandler.subnodeeditor;

import com.selnebex.ow.eclipseconf.data.OwcPluginType;
import com.selnebex.ow.eclipseconf.data.OwcTreeNode;
import com.selnebex.ow.eclipseconf.data.OwcXMLNode;
import com.selnebex.ow.eclipseconf.extension.AbstractUIOwcXMLNodePresentation;
import com.selnebex.ow.eclipseconf.xmleditplug.datamodel.data.OwcXMLConfigPlugin;
import com.selnebex.ow.eclipseconf.xmleditplug.fallbackhandler.editor.OwcComboBoxFieldEditor;

import java.util.List;
import java.util.Objects;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 *<p>
 * Specific Editor for StartupPlugin ID, includes Type, Scope, Edit, List flags, property id, display name and help path.
 * </p>
 */
public class OwcStartupIDNodeRepresentation extends AbstractUIOwcXMLNodePresentation implements Listener, IPropertyChangeListener
{
    /**Possibilites of scope values as string array list.*/
    public static String[][] SCOPE_VALUE = new String[][] { { "user", "user" }, { "site", "site" } };

    /**Attribute name for Scope */
    public static String ATT_SCOPE = "scope";
    /**Attribute name for Type */
    public static String ATT_TYPE = "type";
    /**Attribute name for Edit flag*/
    public static String ATT_EDIT = "edit";
    //Value name for list flag
    public static String ATT_LIST = "list";
    /** Attribute name for DisplayName*/
    public static String ATT_DISPLAYNAME = "displayname";
    /** Attribute name for Help Path*/
    public static String ATT_HELPPATH = "helppath";

    /**Property node name under startup-id (value of).*/
    public static String NODE_PROPERTY = "property";

    //Decleration of visible components
    private Text type;
    private Text displayname;
    private Text helppath;
    private Button edit;
    private Button list;

    private OwcComboBoxFieldEditor propertyID;
    private OwcComboBoxFieldEditor scope;

    @Override
    public Control createContents(Composite parent)
    {
        // Must come before the controls are created, because the toolkit applies the border only
        // to controls created afterwards.
        toolkit.setBorderStyle(SWT.BORDER);
        final Composite container = toolkit.createComposite(parent, SWT.NONE);

        // Each label is followed by its control, giving two columns per row. The layout is set on
        // the container at the end.
        final GridLayout gridLayout = new GridLayout(2, false);
        // One GridData is used for both text fields. It fills horizontally without taking extra
        // space.
        final GridData gridData = new GridData(SWT.FILL, SWT.BEGINNING, false, false);

        toolkit.createLabel(container, NODE_PROPERTY);
        propertyID = new OwcComboBoxFieldEditor(NODE_PROPERTY, getAvailabelMasterPluginsID(), container);
        // The property is a child value of the node, while all other fields are attributes.
        propertyID.setSelectedItem(subNode.getValue(NODE_PROPERTY));
        propertyID.addPropertyChangeListener(this);
        toolkit.adapt(propertyID.getControl(), true, true);


        toolkit.createLabel(container, ATT_TYPE);
        type = toolkit.createText(container, subNode.getAttributeValue(ATT_TYPE));
        // Read-only here, but nodeUpdated still refreshes it from the node.
        type.setEditable(false);

        toolkit.createLabel(container, ATT_SCOPE);
        scope = new OwcComboBoxFieldEditor(ATT_SCOPE, getScopePossibility(), container);
        scope.setSelectedItem(subNode.getAttributeValue(ATT_SCOPE));
        scope.addPropertyChangeListener(this);
        toolkit.adapt(scope.getControl(), true, true);

        toolkit.createLabel(container, ATT_EDIT);
        edit = toolkit.createButton(container, null, SWT.CHECK);
        edit.setSelection(java.lang.Boolean.valueOf(subNode.getAttributeValue(ATT_EDIT)));
        // handleEvent writes the check state each time the box is toggled.
        edit.addListener(SWT.Selection, this);


        toolkit.createLabel(container, ATT_LIST);
        list = toolkit.createButton(container, null, SWT.CHECK);
        list.setSelection(java.lang.Boolean.valueOf(subNode.getAttributeValue(ATT_LIST)));
        list.addListener(SWT.Selection, this);
        // The list flag is shown but cannot be changed from this editor.
        list.setEnabled(false);

        toolkit.createLabel(container, ATT_DISPLAYNAME);
        displayname = toolkit.createText(container, subNode.getAttributeValue(ATT_DISPLAYNAME));
        displayname.setLayoutData(gridData);
        // Every text change is written straight to the attribute.
        displayname.addListener(SWT.Modify, this);

        toolkit.createLabel(container, ATT_HELPPATH);
        helppath = toolkit.createText(container, subNode.getAttributeValue(ATT_HELPPATH));
        helppath.setLayoutData(gridData);
        helppath.addListener(SWT.Modify, this);

        container.setLayout(gridLayout);
        return container;
    }

    /**(overridable)<br/>
     * Implementation get a list of possible values which will be displayed in combobox.<br/>
     * Default: the id's of master plugins contained at top configuration node.
     * @return String[][]
     */
    protected String[][] getAvailabelMasterPluginsID()
    {
        // Walks up to the nearest OwcXMLConfigPlugin ancestor. It builds one row per master plugin
        // with the id in both columns. For example, masters "a" and "b" give
        // {{"a","a"},{"b","b"}}.
        OwcTreeNode root = subNode.getParent();
        String[][] retVal = new String[0][0];
        while (!(root instanceof OwcXMLConfigPlugin))
        {
            root = root.getParent();
        }
        OwcXMLConfigPlugin config = (OwcXMLConfigPlugin) root;
        if (config != null)
        {
            List<OwcXMLNode> buf = config.getPluginOfType(OwcPluginType.MASTER);
            // Sized to the plugin count. A plugin without an id leaves null in its row.
            retVal = new String[buf.size()][2];
            for (int i = 0; i < buf.size(); i++)
            {
                retVal[i][0] = retVal[i][1] = buf.get(i).getValue("id");
            }
            return retVal;
        }
        else
        {
            return retVal;
        }
    }

    /**
     * (overridable)<br/>Return possibilites for scope.
     * By default initialized with {@link #SCOPE_VALUE}.
     * @return String[][]
     */
    protected String[][] getScopePossibility()
    {
        return SCOPE_VALUE;
    }

    //============ All data was modified by user ================================

    @Override
    public void propertyChange(PropertyChangeEvent event)
    {
        // Both combos share this listener, and the event source tells which one changed. The
        // property is written from the shown text, the scope from the selected value.
        Object data = event.getSource();
        if (data == propertyID)
        {
            subNode.setValue(NODE_PROPERTY, propertyID.getSelectedText());
        }
        if (data == scope)
        {
            subNode.setAttributeValue(ATT_SCOPE, scope.getSelectedValue());
        }
    }

    @Override
    public void nodeUpdated(OwcXMLNode newContent)
    {
        if (newContent != null)
        {
            // setText on the displayname and helppath fields fires SWT.Modify, so handleEvent
            // writes the same value back to the node. A missing attribute shows as empty text.
            type.setText(Objects.toString(newContent.getAttributeValue(ATT_TYPE), ""));
            displayname.setText(Objects.toString(newContent.getAttributeValue(ATT_DISPLAYNAME), ""));
            edit.setSelection(Boolean.valueOf(newContent.getAttributeValue(ATT_EDIT)));
            list.setSelection(Boolean.valueOf(newContent.getAttributeValue(ATT_LIST)));
            propertyID.setSelectedItem(newContent.getValue(NODE_PROPERTY));
            scope.setSelectedItem(newContent.getAttributeValue(ATT_SCOPE));
            helppath.setText(Objects.toString(newContent.getAttributeValue(ATT_HELPPATH), ""));
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
     */

    public void handleEvent(Event event)
    {
        // Only Selection and Modify are registered, so every other event here is a text change.
        if (SWT.Selection == event.type)
        {
            if (event.widget == edit)
            {
                subNode.setAttributeValue(ATT_EDIT, Boolean.toString(edit.getSelection()));
            }
            if (event.widget == list)
            {
                subNode.setAttributeValue(ATT_LIST, Boolean.toString(list.getSelection()));
            }
        }
        else
        //Modify of the text fields
        {
            if (event.widget == displayname)
            {
                subNode.setAttributeValue(ATT_DISPLAYNAME, displayname.getText());
            }
            if (event.widget == helppath)
            {
                subNode.setAttributeValue(ATT_HELPPATH, helppath.getText());
            }
        }
    }
}
