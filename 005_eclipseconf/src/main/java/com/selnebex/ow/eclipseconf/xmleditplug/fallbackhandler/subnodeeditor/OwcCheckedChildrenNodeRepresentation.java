package com.selnebex.ow.eclipseconf.xmleditplug.fallbackhandler.subnodeeditor;

import com.selnebex.ow.eclipseconf.data.OwcPluginType;
import com.selnebex.ow.eclipseconf.data.OwcTreeNode;
import com.selnebex.ow.eclipseconf.data.OwcXMLNode;
import com.selnebex.ow.eclipseconf.extension.AbstractUIOwcXMLNodePresentation;
import com.selnebex.ow.eclipseconf.util.OwcSimpleNodeFactory;
import com.selnebex.ow.eclipseconf.xmleditplug.datamodel.data.OwcXMLConfigPlugin;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 *<p>
 * EditorSection to manage node children or attribute editing.<br/>
 * Load all available checkbox id and compare with selected item to check valid entries.<br/>
 * By default availble entries are Documentplugin IDs, and selected entries are node-name.<br/>
 * To create different configuration simple initiate class with right node name to create entries, and
 * overwrite getPossibleEntries, with what data should be loaded/displayed.
 * </p>
 */
public class OwcCheckedChildrenNodeRepresentation extends AbstractUIOwcXMLNodePresentation implements ICheckStateListener
{
    /**The attribute name for enable state.*/
    public static final String ATT_ENABLED = "enable";
    /** The node name containing id.*/
    public static final String SELECTED_ID = "id";
    /**
     * Created in createContents. nodeUpdated and setSelected use it, so they must only run after
     * createContents.
     */
    private CheckboxTableViewer tableViewer;
    /**
     * Element name of the child nodes whose values mark the checked entries. The default is "id".
     */
    private String nodeName;

    /**Create a OwcCheckedChildrenNodeRepresentation.<br/>
     * With default node name of {@link #SELECTED_ID} */
    public OwcCheckedChildrenNodeRepresentation()
    {
        this(SELECTED_ID);
    }

    /**Create a OwcCheckedChildrenNodeRepresentation with given node name.*/
    public OwcCheckedChildrenNodeRepresentation(String nodeName)
    {
        this.nodeName = nodeName;
    }

    /**Set node name to use, (for all availble/selected node checks).*/
    public void setNodeName(String nodeName)
    {
        // A null name is ignored and the previous one is kept.
        if (nodeName != null)
        {
            this.nodeName = nodeName;
        }
    }

    /**Get node name which is used to select/look for children and write them into xml. */
    public String getNodeName()
    {
        return nodeName;
    }

    @Override
    public Control createContents(Composite parent)
    {
        // Two equal-width columns. The table spans both, so subclasses can add label and control
        // pairs below it as rows of the same grid.
        final Composite container = toolkit.createComposite(parent);
        toolkit.paintBordersFor(container);
        GridLayout gridLayout = new GridLayout(2, true);
        GridData gridData = new GridData(SWT.FILL, SWT.DEFAULT, true, false);
        gridData.horizontalSpan = 2;
        container.setLayout(gridLayout);

        ArrayContentProvider contentProvider = new ArrayContentProvider();
        LabelProvider labelProvider = new LabelProvider();

        tableViewer = CheckboxTableViewer.newCheckList(container, SWT.BORDER);
        tableViewer.getControl().setLayoutData(gridData);
        tableViewer.setLabelProvider(labelProvider);
        tableViewer.setContentProvider(contentProvider);
        // The input must hold every possible entry before the checks are set, because JFace only
        // checks elements already in the viewer. A checked child value that is not a possible
        // entry gets no row.
        tableViewer.setInput(getPossibleEntries());
        // Checking rows from code does not fire this listener, so loading the state below adds or
        // removes no children.
        tableViewer.addCheckStateListener(this);
        toolkit.adapt(tableViewer.getControl(), true, false);

        setSelected(getCheckedEntries());
        return container;
    }

    @Override
    public void nodeUpdated(OwcXMLNode newContent)
    {
        if (newContent != null)
        {
            // The input is reset before checking, so entries that became possible since the last
            // refresh can be checked too.
            tableViewer.setInput(getPossibleEntries());
            setSelected(getCheckedEntries());
        }
    }

    /**
     * Activate the new List of IDs (should be available/exists ID list,
     * see {@link #getPossibleEntries()}).
     * @param list possible id's or null if none could be found.
     */
    protected void setSelected(List<String> list)
    {
        // A null or empty list leaves every row unchecked.
        if (list == null || list.isEmpty())
        {
            tableViewer.setAllChecked(false);
        }
        else
        {
            tableViewer.setCheckedElements(list.toArray());
        }
    }

    /**(overridable)<br/>
     * Get a list of possible entries which could/should be checked/unchecked.<br/>
     * Default: returns every ID of document plugin configured in Configuration node, or None.<br> 
     * @return List of possible entries.
     */
    protected List<String> getPossibleEntries()
    {
        // Never returns null. It is empty when no configuration root is found. Only document
        // plugins with an "id" value are listed, in plugin order, and duplicates are kept.
        List<String> retList = new LinkedList<String>();
        OwcXMLConfigPlugin root = getConfigurationRoot();
        if (root != null)
        {
            List<OwcXMLNode> list = root.getPluginOfType(OwcPluginType.DOCUMENT);
            for (OwcXMLNode fun : list)
            {
                if (fun.getValue(SELECTED_ID) != null)
                    retList.add(fun.getValue(SELECTED_ID));
            }
            return retList;
        }
        else
        {
            return retList;
        }
    }

    /** (overridable)<br/>
     * Create a List which identifies all children with {@link #getNodeName()} and collect the identifying string/val.
     * @return List of String
     */
    public List<String> getCheckedEntries()
    {
        // Only children named getNodeName() with a non-empty value count, in child order,
        // duplicates kept. Never returns null.
        List<String> retVal = new LinkedList<String>();
        for (OwcXMLNode ch : getSelectedNode().getChildren())
        {
            if (ch.getXML().getName().equals(getNodeName()))
                if (ch.getValue() != null)
                {
                    if (ch.getValue().length() > 0)
                        retVal.add(ch.getValue());
                }
        }
        return retVal;
    }

    /**(overridable)<br/>
     * Get configuration root node, usually OwcXMLConfigPlug.
     * @return OwcXMLConfigPlugin
     */
    protected OwcXMLConfigPlugin getConfigurationRoot()
    {
        // Walks up from the parent of the selected node to the nearest OwcXMLConfigPlugin. Returns
        // null only when no node is selected.
        if (getSelectedNode() == null)
        {
            return null;
        }
        OwcTreeNode tn = getSelectedNode().getParent();
        while (!(tn instanceof OwcXMLConfigPlugin))
        {
            tn = tn.getParent();
        }
        return (OwcXMLConfigPlugin) tn;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ICheckStateListener#checkStateChanged(org.eclipse.jface.viewers.CheckStateChangedEvent)
     */
    public void checkStateChanged(CheckStateChangedEvent event)
    {
        // The element is one of the strings from getPossibleEntries, so toString returns it
        // unchanged.
        String id = event.getElement().toString();
        if (!event.getChecked())
        {
            // Unchecking removes only the first child whose value equals the id, whatever its
            // element name.
            List<OwcXMLNode> list = getSelectedNode().getChildren();
            for (OwcXMLNode fun : list)
            {
                if (fun.getValue().equals(id))
                {
                    getSelectedNode().removeChild(fun);
                    break;
                }
            }
        }
        else
        {
            // Checking always appends a new child named getNodeName() at the end.
            getSelectedNode().addChild(createElement(id));
        }
    }

    /**
     * Default behavior, creating a plugin identification node.<br/>
     * Creates a new node under the selected node, named {@link #getNodeName()} and containing the given value.
     * @param id String
     * @return OwcXMLNode which should be added to selected node
     */
    protected OwcXMLNode createElement(String id)
    {
        return OwcSimpleNodeFactory.createSimpleNode(getSelectedNode(), getNodeName(), id);
    }

    /**
     * A selection listener for a check box: each toggle, by mouse or keyboard, is written by the given mouseUp.
     * @param listener MouseListener whose mouseUp writes the box's state
     * @return Listener to add for SWT.Selection
     */
    protected static Listener toggleWrittenBy(final MouseListener listener)
    {
        return new Listener() {
            public void handleEvent(Event event)
            {
                listener.mouseUp(new MouseEvent(event));
            }
        };
    }
}
