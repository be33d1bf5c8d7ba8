package com.selnebex.ow.eclipseconf.xmleditplug;

import com.selnebex.ow.eclipseconf.Activator;
import com.selnebex.ow.eclipseconf.data.OwcXMLNode;
import com.selnebex.ow.eclipseconf.data.event.OwcPropertyChangeEvent;
import com.selnebex.ow.eclipseconf.data.event.OwcPropertyChangeEventType;
import com.selnebex.ow.eclipseconf.data.parser.XSDParser;
import com.selnebex.ow.eclipseconf.editors.OwcListNodeEditor;
import com.selnebex.ow.eclipseconf.editors.event.OwcModifyEvent;
import com.selnebex.ow.eclipseconf.editors.listener.OwcIModifyListener;
import com.selnebex.ow.eclipseconf.exception.OwcXSDParseException;
import com.selnebex.ow.eclipseconf.util.OwcSWTControlFactory;
import com.selnebex.ow.eclipseconf.util.OwcSimpleNodeFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;

/**
 * Default editor part for JDOM nodes. It shows name and value of the simple child elements
 * and the attributes of an element of type OwcXMLNode.<br>
 * If the element has an XSD definition, it gets used to choose the controls.<br>
 * If the XSD definition of the element is a list definition, a list table will be generated 
 * to edit the list or add or remove elements.  
 */
public class OwcFallbackEditorDetailsPart implements Listener, PropertyChangeListener, MouseListener,OwcIModifyListener
{
    private static GridData DATA_LAYOUT = new GridData(SWT.FILL, SWT.CENTER, true, false);
    private OwcXMLNode node;
    private Composite rootPane;
    private LinkedList<Control> currentElemControls;
    private LinkedList<Control> currentAttControls;
    private HashMap<String,OwcListNodeEditor> listControls;

    /**
     * Constructor for this class.
     * @param parent Parent that the rootpane will be created.
     * @param node Node to edit.
     */
    public OwcFallbackEditorDetailsPart(Composite parent, OwcXMLNode node)
    {
        this(parent,null,node);
    }

    /**
     * Constructor for this class.
     * @param aParent Parent that the rootpane will be created.
     * @param aToolkit FormsToolkit.
     */
    public OwcFallbackEditorDetailsPart(Composite aParent, FormToolkit aToolkit)
    {
       this(aParent,aToolkit,null);
    }

    public OwcFallbackEditorDetailsPart(Composite aParent, FormToolkit aToolkit, OwcXMLNode aNode)
    {
        this.node = aNode;
        this.rootPane = aParent;
        this.createLayout();
        this.currentElemControls = new LinkedList<Control>();
        this.currentAttControls = new LinkedList<Control>();
        this.listControls = new HashMap<String,OwcListNodeEditor>();
        if(this.node != null)
        {
            this.createContents();
        }
    }

    /**
     * Creates controls for the node.
     */
    public void createContents()
    {
        if(this.node != null)
        {
            this.disposeAllChildren();
            this.rootPane.setRedraw(false);
            
            //check if the root element is a list
            if(this.node.getXSD() != null && XSDParser.isListDefinition(this.node.getXSD()))
            {
                try
                {
                    List<String> nameList = XSDParser.getListItemNames(this.node.getXSD());
                    //create for each item a list input field
                    for(String listName : nameList)
                    {   // get the type
                        Element type = XSDParser.getElementByName(this.node.getXSD(), listName);
                        if (XSDParser.isSimpleContent(type))
                        {
                                // create a label for the list
                                this.currentElemControls.add(OwcSWTControlFactory.createLabel(rootPane, listName,
                                        SWT.VERTICAL));

                                // create list table for editing list
                                OwcListNodeEditor listTable = new OwcListNodeEditor(rootPane);
                                listTable.addOwcMofidyListener(this);
                                listTable.setData(listName);

                                this.listControls.put(listName, listTable);
                        }
                    }
                }
                catch(OwcXSDParseException e)
                {
                    this.currentElemControls.add(OwcSWTControlFactory.createLabel(rootPane, "Error in Parsing", null));
                    this.currentElemControls.add(OwcSWTControlFactory.createLabel(rootPane, e.getMessage(), null));
                    Activator.getDefault().printError("OwcFallbackEditorDetailsPart.createContents", e);
                }
            }

            Iterator<OwcXMLNode> it = this.node.getChildren().iterator();
            while(it.hasNext())
            {
                OwcXMLNode child = it.next();
                //If there is a schema definition, just the simple child elements
                //will be shown
                if(child.getXSD() != null)
                {
                    if(OwcFallbackEditorDetailsPart.isSimpleElement(child))
                    {
                        this.createControl(child, rootPane);
                    }
                }
                else
                {//no schema, show simple elements and simplecontent
                    if(OwcFallbackEditorDetailsPart.isSimpleElement(child)
                            || OwcFallbackEditorDetailsPart.isSimpleContent(child))
                    {
                        this.createControl(child, rootPane);
                    }
                }
            }
            // create controls for attributes
            this.createAttributeControl(this.node, rootPane);
            
            rootPane.setRedraw(true);
            rootPane.layout();
        }
    }

    private void createLayout()
    {
        GridLayout gl = new GridLayout(2, false);
        this.rootPane.setLayout(gl);
    }

    protected Control createControl(OwcXMLNode aNode, Composite rootPane)
    {
        Control valueControl = null;
        if(this.listControls.containsKey(aNode.getName()))
        {   //node was handled as list control
            this.listControls.get(aNode.getName()).addItem(aNode.getValue());
        }
        else
        {
            //create name label
            this.currentElemControls.add(OwcFallbackEditorDetailsPart.createLabel(rootPane, aNode.getName()));
            if(aNode.getXSD() != null)
            {
                //If the node has an xml schema definition,
                //this definition is used to choose the control
                if(XSDParser.isEnumeration(aNode.getXSD()))
                {
                    valueControl = this.createEnumerationControl(rootPane, XSDParser.getEnumerationList(aNode.getXSD()),
                            aNode.getValue());
                    valueControl.setLayoutData(DATA_LAYOUT);
                }
                else if(XSDParser.getType(aNode).equals("boolean"))
                {
                    valueControl = OwcSWTControlFactory.createCheckBox(rootPane, null, Boolean.valueOf(aNode
                            .getValue()).booleanValue());
                    valueControl.addMouseListener(this);
                }
                else
                {
                    valueControl = this.getDefaultControl(rootPane, aNode.getValue());
                    valueControl.setLayoutData(DATA_LAYOUT);
                }
                valueControl.setEnabled(!XSDParser.isFixedValue(aNode.getXSD()));
            }
            else
            {
                //No XSD definition => simple text field
                valueControl = this.getDefaultControl(rootPane, aNode.getValue());
                valueControl.setLayoutData(DATA_LAYOUT);
            }
            valueControl.setData(aNode.getName());
            this.currentElemControls.add(valueControl);
        }
        return valueControl;
    }

    protected void createAttributeControl(OwcXMLNode aNode, Composite rootPane)
    {
        List atts = aNode.getXML().getAttributes();
        Element xsd = aNode.getXSD();
        for(int i = 0; i < atts.size(); i++)
        {
            Control valElement = null;
            Attribute att = (Attribute) atts.get(i);
            this.currentAttControls.add(OwcFallbackEditorDetailsPart.createLabel(rootPane, "@" + att.getName()));
            if(xsd != null)
            {
                Element attXSD = XSDParser.getAttributeDescripitonByName(xsd, att.getName());
                if(attXSD != null)
                {
                    if(XSDParser.isEnumeration(attXSD))
                    {
                        List values = XSDParser.getEnumerationList(attXSD);
                        Combo valueBox = this.createEnumerationControl(rootPane, values, att.getValue());
                        valueBox.setLayoutData(DATA_LAYOUT);
                        valElement = valueBox;
                    }
                    else if(XSDParser.getType(attXSD).equals("boolean"))
                    {
                        valElement = this.createCheckBox(rootPane, Boolean.parseBoolean(att.getValue()));
                    }
                    else
                    {
                        valElement = this.getDefaultControl(rootPane, att.getValue());
                        valElement.setLayoutData(DATA_LAYOUT);
                    }
                    if (valElement != null) {
                        valElement.setEnabled(!XSDParser.isFixedValue(attXSD));
                    }
                }
            }
            if(valElement == null)
            {
                valElement = this.getDefaultControl(rootPane, att.getValue());
                valElement.setLayoutData(DATA_LAYOUT);
            }
            valElement.setData(att.getName());
            valElement.addListener(SWT.Modify, this);
            this.currentAttControls.add(valElement);
        }
    }

    private void disposeAllChildren()
    {
        if(!this.currentElemControls.isEmpty())
        {
            this.removeControls(this.currentElemControls);
        }
        if(!this.currentAttControls.isEmpty())
        {
            this.removeControls(this.currentAttControls);
        }
        if(!this.listControls.isEmpty())
        {
            Iterator<OwcListNodeEditor> it = this.listControls.values().iterator();
            while(it.hasNext())
            {
                OwcListNodeEditor table = it.next();
                table.dispose();
            }
            this.listControls.clear();
        }
    }

    private void removeControls(List<Control> controllList)
    {
        if(controllList != null)
        {
            synchronized(controllList)
            {
                Iterator<Control> it = controllList.iterator();
                while(it.hasNext())
                {
                    Control c = it.next();
                    if(c != null)
                    {
                        if(!c.isDisposed())
                        {
                            c.removeListener(SWT.Modify, this);
                            c.removeMouseListener(this);
                        }
                        c.dispose();
                    }
                }
                controllList.clear();
            }
        }
    }

    /**
     * Dispose Eclipse objects and remove listeners.
     */
    public void dispose()
    {
        this.disposeAllChildren();
        this.currentElemControls = null;
        this.currentAttControls = null;
        if(this.node != null)
        {
            this.node.removePropertyChangeListener(this);
        }
        this.node = null;
        this.rootPane = null;
    }

    /**
     * Set the element.
     * @param aNode Element that is shown and could be modified.
     */
    public void setNode(OwcXMLNode aNode)
    {
        if(this.node != null)
        {
            this.node.removePropertyChangeListener(this);
        }
        this.node = aNode;
        if(this.node != null)
        {
            this.node.addPropertyChangeListener(this);
        }
        this.createContents();
    }

    /**
     * Get root control.
     * @return Control
     */
    public Control getControl()
    {
        return this.rootPane;
    }

    private void setAttribute(String attributeName, Control valControl)
    {
        String attValue = this.node.getAttributeValue(attributeName);
        String controlValue = this.getValue(valControl);
        if(!attValue.equals(controlValue))
        {
            this.node.setAttributeValue(attributeName, controlValue);
        }
    }

    private void setElement(String elemName, Control c)
    {
        String contentValue = this.node.getValue(elemName);
        String controlValue = this.getValue(c);
        if(!contentValue.equals(controlValue))
        {
            this.node.setValue(elemName, controlValue);
        }
    }

    /**
     * Get value from controls depending on the control type.
     * @param c Control to get the value.
     * @return Value of the control.
     */
    protected String getValue(Control c)
    {
        String value = null;
        if(c instanceof Button)
        {   
            if((((Button) c).getStyle() & SWT.CHECK) != 0)
            {
                value = Boolean.toString(((Button) c).getSelection());
            }
        }
        else if(c instanceof Text)
        {
            value = ((Text) c).getText();
        }
        else if(c instanceof Combo)
        {
            value = ((Combo) c).getText();
        }
        return value;
    }

    /**
     * getDefaultControl.
     * @param rootPane Parent for the control.
     * @param value Initial value for the control.
     * @return Text SWT control.
     */
    protected Text getDefaultControl(Composite rootPane, String value)
    {
        Text element = OwcSWTControlFactory.createTextControl(rootPane, value, null);
        element.addListener(SWT.Modify, this);
        return element;
    }

    /**
     * createEnumerationControl.
     * @param rootPane - The parent, wherein the combo box gets created.
     * @param values - The values, that should be showed in the combo box.
     * @param current - The current selected value.
     * @return The created Combo.
     */
    protected Combo createEnumerationControl(Composite rootPane, List<String> values, String current)
    {
        Combo element = OwcSWTControlFactory.createComboBoxControl(rootPane, values);
        if(current != null)
        {
            element.select(element.indexOf(current));
        }
        element.addListener(SWT.Modify, this);
        return element;
    }

    /**
     * createCheckBox.
     * @param rootPane - Parent for the ckeckbox.
     * @param value - Old value of the checkbox.
     * @return Button
     */
    protected Button createCheckBox(Composite rootPane, boolean value)
    {
        Button b = OwcSWTControlFactory.createCheckBox(rootPane, null, value);
        b.addMouseListener(this);
        return b;
    }

    private static Label createLabel(Composite parent, String text)
    {
        Label l = new Label(parent, SWT.NONE);
        l.setText(text);
        return l;
    }

    private static boolean isSimpleElement(OwcXMLNode node)
    {
        if(node.getXSD() != null)
        {
            return XSDParser.isSimpleType(node.getXSD());
        }
        else
        {
            if(node.getXML().getContent(new ElementFilter()).size() == 0)
            {
                return true;
            }
            return false;
        }
    }

    private static boolean isSimpleContent(OwcXMLNode node)
    {
        if(node.getXSD() != null)
        {
            return OwcFallbackEditorDetailsPart.isSimpleElement(node);
        }
        else
        {
            if(node.getXML().getContent(new ElementFilter()).size() == 0 && node.getXML().getAttributes().size() > 0)
            {
                return true;
            }
            return false;
        }
    }

    private static void refreshListNodeEditor(OwcListNodeEditor table, OwcXMLNode parent, String listName)
    {
        table.clear();
        Iterator<OwcXMLNode> it = parent.getChildren().iterator();
        while(it.hasNext())
        {
            OwcXMLNode node = it.next();
            if (node.getName().equals(listName))
            {
                table.addItem(node.getValue());
            }
        }
    }

    /**
     * Listener for all changes in the controls unequal to add and delete operations of OwcListNodeEditor.
     * The listener function gets removed from the old control by disposing the old controls.
     * The listener operations add() and delete() from OwcListNodeEditor can changed by addOwcMofidyListener(OwcIModifyListener listener)
     */
    public void handleEvent(Event e)
    {
        Control con = (Control) e.widget;
        if(currentElemControls.indexOf(con) >= 0)
        {
            this.setElement(con.getData().toString(), con);
        }
        else
        {
            this.setAttribute(con.getData().toString(), con);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent event)
    {
        if(event instanceof OwcPropertyChangeEvent)
        {
            OwcPropertyChangeEvent oEvent = (OwcPropertyChangeEvent) event;
            OwcXMLNode node = null;
            if(oEvent.getEventType() == OwcPropertyChangeEventType.NODE_ADDED)
            {
                node = (OwcXMLNode) oEvent.getNewValue();
            }
            else if(oEvent.getEventType() == OwcPropertyChangeEventType.NODE_DELETED)
            {
                node = (OwcXMLNode) oEvent.getOldValue();
            }
            if(node != null)
            {
                if(this.listControls.containsKey(node.getName()))
                {
                    OwcListNodeEditor nodeTable = this.listControls.get(node.getName());
                    OwcFallbackEditorDetailsPart.refreshListNodeEditor(nodeTable, (OwcXMLNode) node.getParent(), node
                            .getName());
                }
            }
        }
    }

    @Override
    public void mouseDoubleClick(MouseEvent e)
    {}

    @Override
    public void mouseDown(MouseEvent e)
    {}

    @Override
    public void mouseUp(MouseEvent e)
    {
        Control con = (Control) e.widget;
        if(con != null)
        {
            if(currentElemControls.indexOf(con) >= 0)
            {
                this.setElement(con.getData().toString(), con);
            }
            else
            {
                this.setAttribute(con.getData().toString(), con);
            }
        }
    }

    @Override
    public void onModification(OwcModifyEvent event)
    {
        OwcListNodeEditor source = (OwcListNodeEditor) event.getSource();
        String nodeName = source.getData().toString();
        switch(event.getEventType())
        {
            case ADDED:
                this.addNode(nodeName, event.getNewValue());
                break;
            case DELETED:
                this.deleteNode(nodeName, event.getOldValue());
                break;
            case EDITED:
                this.editNode(nodeName, event.getOldValue(), event.getNewValue());
                break;
            case MOVED:
                this.moveNode(nodeName, event);
                break;
        }
    }

    /**
     * editNode.
     * Edit a node by changing it value. Called when an existing entry was edit in a OwcListNodeEditor.
     * @param nodeName - Name of the node to edit.
     * @param oldValue - Old value to find the correct node.
     * @param newValue - The new value to set.
     */
    protected void editNode(String nodeName, String oldValue, String newValue)
    {
        Iterator<OwcXMLNode> it = this.node.getChildren().iterator();
        OwcXMLNode child = null;
        while(it.hasNext())
        {
            child = it.next();
            if(nodeName.equals(child.getName())
                    && child.getValue().equals(oldValue))
            {
                child.setValue(newValue);
                break;
            }
        }
    }

    /**
     * deleteNode.
     * Delete the node with the given name, which has the given value.
     * Called when an entry was deleted in a OwcListNodeEditor.
     * @param nodeName - Name of the node to delete.
     * @param oldValue - Old value to find the correct node.
     */
    protected void deleteNode(String nodeName, String oldValue)
    {
        Iterator<OwcXMLNode> it = this.node.getChildren().iterator();
        OwcXMLNode child = null;
        while(it.hasNext())
        {
            child = it.next();
            if(nodeName.equals(child.getName())
                    && child.getValue().equals(oldValue))
            {
                this.node.removeChild(child);
                break;
            }
        }
    }

    /**
     * addNode.
     * Create a new node with the given values, and based on the schema of the parent node.
     * Called add a addItem in a OwcListNodeEditor.
     * @param nodeName - Name of the node to create.
     * @param newValue - The value of the new node.
     */
    protected void addNode(String nodeName, String newValue)
    {
        OwcXMLNode newNode = OwcSimpleNodeFactory.createSimpleNodeFromXSD(this.node, nodeName,
                newValue);
        this.node.addChild(newNode);
    }

    /**
     * moveNode.
     * Move a node within a list, in regard to the OwcModifyEvent.
     * Called when a entry was moved inside a OwcListNodeEditor.
     * @param nodeName - The name of the node the moved items have
     * @param event - The event object with contains the new and the old position of the moved items.
     */
    @SuppressWarnings("unchecked")
    protected void moveNode(String nodeName, OwcModifyEvent event)
    {
        OwcListNodeEditor source = (OwcListNodeEditor) event.getSource();
        String nodeName2 = source.getData().toString();
        int index = 0;
        int oldIndex = event.getOldPosition();
        int difference = event.getNewPositon() - oldIndex;
        OwcXMLNode tmpOldNode = null;
        List<OwcXMLNode> children = this.node.getChildren();
        for (OwcXMLNode node : children)
		{

			if (node.getName().equals(nodeName2))
			{
				if (index == oldIndex)
				{
					tmpOldNode = node;
					break;
				}
				index++;
			}

		}
        if(tmpOldNode != null)
        {
            int oldPos = children.indexOf(tmpOldNode);
            this.node.moveChild(tmpOldNode, oldPos + difference);
        }
    }
}
