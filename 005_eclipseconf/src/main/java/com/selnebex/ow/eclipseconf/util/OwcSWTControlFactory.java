package com.selnebex.ow.eclipseconf.util;

import com.selnebex.ow.eclipseconf.data.OwcXMLNode;
import com.selnebex.ow.eclipseconf.data.parser.XSDParser;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;

/**
 * Helpers to create a suitable SWT controls based on the type information from a XML node or combined with the XSD type of the node.
 * Furthermore create labels with/without special information like for attributes
 */
public class OwcSWTControlFactory
{
    public static final GridData H_FILL_LAYOUT = new GridData(SWT.FILL, SWT.CENTER, true, false);
    public static final GridData V_FILL_LAYOUT = new GridData(SWT.LEFT, SWT.FILL, false, true);

    /**
     * Creates a control depends on XSD and XML Node type information.
     * @param parent 
     *      the parent composte
     * @param node
     *      the XML node on course on type information
     * @return Control
     */
    public static Control getControlForNode(Composite parent, OwcXMLNode node)
    {
        Control control = null;
        if (node.getXSD() != null)
        {
            if (XSDParser.isEnumeration(node.getXSD()))
            {
                Combo cCtrl = createComboBoxControl(parent, XSDParser.getEnumerationList(node.getXSD()));
                cCtrl.select(cCtrl.indexOf(node.getValue()));
                control = cCtrl;
            }
            else
            {
                String type = XSDParser.getType(node);
                if (type.equals("boolean"))
                {
                    control = createCheckBox(parent, null, Boolean.parseBoolean(node.getValue()));
                }
                else
                {
                    // TODO handle Types ...
                    control = getDefaultControl(parent, node);
                }
            }
            if (control != null)
            {
                control.setEnabled(!XSDParser.isFixedValue(node.getXSD()));
            }
        }
        else
        {
            control = getDefaultControl(parent, node);
        }
        return control;
    }

    /**
     * Create the control for the given Atribute.
     * 
     * @param composite
     *            The parent container where the control should be placed
     * @param node
     *            the node which is the parent of the attribute
     * @param name
     *            the name of the attribute on course
     * @return the SWT control which was created or null
     */
    public static Control createControlForAttribute(Composite composite, OwcXMLNode node, String name)
    {
        return createControlForAttribute(composite, node, name, null);
    }

    /**
     * Create the control for the given Atribute.
     * 
     * @param composite
     *            The parent container where the control should be placed
     * @param node
     *            the node which is the parent of the attribute
     * @param name
     *            the name of the attribute on course
     * @param toolkit
     *            the toolkit for creating the control
     * @return the SWT control which was created or null
     */
    public static Control createControlForAttribute(Composite composite, OwcXMLNode node, String name, FormToolkit toolkit)
    {
        Control control = null;
        Element xsd = node.getXSD();
        if (xsd != null)
        {
            Element attrDesc = XSDParser.getAttributeDescripitonByName(xsd, name);
            if (attrDesc != null)
            {
                if (XSDParser.isEnumeration(attrDesc))
                {
                    List<String> enumList = XSDParser.getEnumerationList(attrDesc);
                    Combo cCtrl = createComboBoxControl(composite, enumList, toolkit);
                    if (node.getAttributeValue(name) != null)
                    {
                        cCtrl.select(cCtrl.indexOf(node.getAttributeValue(name)));
                    }
                    control = cCtrl;
                }
                else
                {
                    String type = XSDParser.getType(attrDesc);
                    if (type.equals("boolean"))
                    {
                        boolean val = Boolean.parseBoolean(node.getAttributeValue(name));
                        control = createCheckBox(composite, null, val);
                    }
                    else
                    {
                        control = createTextControl(composite, node.getAttributeValue(name));
                        // TODO handle Types ...
                    }
                }
                if (control != null)
                {
                    control.setEnabled(!XSDParser.isFixedValue(attrDesc));
                }
            }
        }
        else
        {
            control = createTextControl(composite, node.getAttributeValue(name));
        }

        return control;
    }

    /**
     * Creates a new Combo Box with the existing list and adapt it to the toolkit.
     * 
     * @param composite
     *            The parent container where the element should be placed
     * @param enumList
     *            the list of string items which should be added
     * @param toolkit
     *            the toolkit
     * @return the new create Dropdown box
     */
    public static Combo createComboBoxControl(Composite composite, List<String> enumList, FormToolkit toolkit)
    {
        Combo cCtrl = createComboBoxControl(composite, enumList);
        if (toolkit != null)
        {
            toolkit.adapt(cCtrl, true, true);
        }
        return cCtrl;
    }

    /**
     * Creates a new Combo Box with the existing list.
     * 
     * @param composite
     *            The parent container where the element should be placed
     * @param enumList
     *            the list of string items which should be added
     * @return the new create Dropdown box
     */
    public static Combo createComboBoxControl(Composite composite, List<String> enumList)
    {
        Combo cCtrl = new Combo(composite, -1);
        if (enumList != null)
        {
            for (String enumValue : enumList)
            {
                cCtrl.add(enumValue);
            }
        }
        return cCtrl;
    }

    /**
     * Creates a new Combo Box with the existing list. And initialize the currently selected value of the list
     * 
     * @param composite
     *            The parent container where the element should be placed
     * @param enumList
     *            the list of string items which should be added
     * @param initValue
     *            the selected item of the list as string value
     * @return the new create Dropdown box
     */
    public static Combo createComboBoxControl(Composite composite, List<String> enumList, String initValue)
    {
        Combo cCtrl = createComboBoxControl(composite, enumList);
        if (initValue != null)
        {
            cCtrl.select(cCtrl.indexOf(initValue));
        }
        return cCtrl;
    }

    /**
     * Creates a new Combo Box with the existing list. And initialize the currently selected value of the list.
     * <br/> uses {@link OwcSWTControlFactory#createComboBoxControl(Composite, List)} and select the index position
     * 
     * @param composite
     *            The parent container where the element should be placed
     * @param enumList
     *            the list of string items which should be added
     * @param index
     *            the integer index position in the enumeration which an initial item should be selected
     * @return the new create ComboBox
     */
    public static Combo createComboBoxControl(Composite composite, List<String> enumList, int index)
    {
        Combo cCtrl = createComboBoxControl(composite, enumList);
        if (index >= 0)
        {
            cCtrl.select(index);
        }
        return cCtrl;
    }

    /**
     * Get a simple Text SWT control for the given Node argument
     * 
     * @param composite
     *            the parent composite to place the element inside (getting the layout from parent)
     * @param node
     *            the node which should be used to get some information about the getting the simple control
     * @return a control which represent the node value
     */
    public static Text getDefaultControl(Composite composite, OwcXMLNode node)
    {
        return createTextControl(composite, node.getValue());
    }

    /**
     * Get a simple Text control for the given node and adapt it to the right Form
     * @param composite the parent composite to place the element inside
     * @param node the node which should be displayed
     * @param toolkit the Form to which the element should be adapted
     * @return the new created Text element
     */
    public static Text getDefaultControl(Composite composite, OwcXMLNode node, FormToolkit toolkit)
    {
        return createTextControl(composite, node.getValue(), toolkit);
    }

    /**
     * Creates a new text control 
     * @param composite the composite to place the new text control element into
     * @param value the value of the text control
     * @param toolkit the toolkit is a Form in which the element should be adapted
     * @return the new create SWT element
     */
    public static Text createTextControl(Composite composite, String value, FormToolkit toolkit)
    {
        Text ctrl = null;
        if (toolkit == null)
        {
            ctrl = createTextControl(composite, value);
        }
        else
        {
            ctrl = toolkit.createText(composite, value);
        }
        return ctrl;
    }

    /**
     * Creates a new text control 
     * @param composite the composite to place the new text control element into
     * @param value the value of the text control
     * @return the new create SWT element
     */
    private static Text createTextControl(Composite composite, String value)
    {
        int style = SWT.SINGLE | SWT.BORDER;
        Text text = new Text(composite, style);
        if (value != null)
        {
            text.setText(value);
        }
        return text;
    }

    /**
     * Creates a new check box control element for the parent container.
     * 
     * @param composite the composite to place the new text control element into
     * @param description the name of the text to be display
     * @param value the default value for the new control
     * @param toolkit the toolkit is a Form in which the element should be adapted
     * @return the new create SWT element
     */
    public static Button createCheckBox(Composite composite, String description, boolean value, FormToolkit toolkit)
    {
        Button cCtrl = null;
        if (toolkit != null)
        {
            cCtrl = toolkit.createButton(composite, description, SWT.CHECK);
            cCtrl.setSelection(value);
        }
        else
        {
            cCtrl = createCheckBox(composite, description, value);
        }
        return cCtrl;
    }

    /**
     * Creates a new check box control element for the parent container.
     * 
     * @param composite the composite to place the new text control element into
     * @param description the name of the text to be display
     * @param value the default value for the new control
     * @return the new create SWT element
     */
    public static Button createCheckBox(Composite composite, String description, boolean value)
    {
        Button cCheck = new Button(composite, SWT.CHECK);
        cCheck.setSelection(value);
        if (description != null)
        {
            cCheck.setText(description);
        }
        return cCheck;
    }

    /**
     * Creates a new Label control element for the parent container 
     * @param parent the composite to place the new text control element into
     * @param node the {@link OwcXMLNode} which name should be used as label text
     * @return the new create SWT element
     */
    public static Label createLabel(Composite parent, OwcXMLNode node)
    {
        return createLabel(parent, node, null);
    }

    /**
     * Creates a new Label control element for the parent container with the node label information<br/>
     * every container is adapted with the given Form
     * 
     * @param parent the composite to place the new text control element into
     * @param node the {@link OwcXMLNode} which name should be used as label text
     * @param toolkit the toolkit with different Eclipse WorkbenchForms style
     * @return the new create SWT element
     */
    public static Label createLabel(Composite parent, OwcXMLNode node, FormToolkit toolkit)
    {
        return createLabel(parent, node.getName(), toolkit);
    }

    /**
     * Creates a new Label control element for the parent container with the given String argument<br/>
     * every container is adapted with the given Abstract Form
     * 
     * @param parent the composite to place the new text control element into
     * @param description the new text which should displayed as new label
     * @param toolkit the toolkit with different Eclipse WorkbenchForms style
     * @return the new create SWT element
     */
    public static Label createLabel(Composite parent, String description, FormToolkit toolkit)
    {
        if (toolkit == null)
        {
            return createLabel(parent, description, SWT.NONE);
        }
        return toolkit.createLabel(parent, description);
    }

    /**
     * Creates a new Label control element for the parent container.
     * 
     * @param parent the composite to place the new text control element into
     * @param description the name of the text to be display
     * @param style the style attributes of the swt control
     * @return the new create SWT element
     * @see SWT Constants to set the style for the {@link Label} element
     */
    public static Label createLabel(Composite parent, String description, int style)
    {
        Label label = new Label(parent, style);
        label.setText(description);
        return label;
    }

    /**
     * The actual value of the control 
     * 
     * @param control
     *            the SWT control for which the current value should be returned
     * @return the value of the current control in a string representation
     */
    public static String getCurrentValueOfControl(Control control)
    {
        String value = null;
        if (control instanceof Button)
        {
            Button b = (Button) control;
            if ((b.getStyle() & SWT.CHECK) != 0)
            {
                value = Boolean.toString(b.getSelection());
            }
        }
        else if (control instanceof Text)
        {
            value = ((Text) control).getText();
        }
        else if (control instanceof Combo)
        {
            value = ((Combo) control).getText();
        }
        return value;
    }

    /**
     * The actual value of the widget based on the SWT control data
     * @param widget
     *            the SWT widget to which a control exists for identify the actual values
     * @return the value of the current control in a string representation
     */
    public static String getCurrentValue(Widget widget)
    {
        return getCurrentValueOfControl((Control) widget);
    }

    /**
     * Checks if a {@link OwcXMLNode} should be handle as a simple element (only simple type or content)<br/>
     * or if the type is a complex element with further (no text) attributes or child elements.
     * @param node {@link OwcXMLNode} to check if is simple or not.
     * @return <code>true</code> if node is simple else it is handled as a complex type. 
     */
    public static boolean isSimpleElement(OwcXMLNode node)
    {
        if (node.getXSD() != null)
        {
            return XSDParser.isSimpleType(node.getXSD());
        }
        else
        {
            if (node.getXML().getContent(new ElementFilter()).size() == 0 && node.getXML().getAttributes().isEmpty())
            {
                return true;
            }
            else
            {
                return false;
            }
        }
    }

    /**
     * Check if a {@link OwcXMLNode} is simple content e.g. only a text value handling without
     *  further child elements.
     * @param node {@link OwcXMLNode} type element of which should be checked
     * @return <code>true</code> if is simple content else <code>false</code>
     */
    public static boolean isSimpleContent(OwcXMLNode node)
    {
        if (node.getXSD() != null)
        {
            return XSDParser.isSimpleContent(node.getXSD());

        }
        else
        {
            if (node.getXML().getContent(new ElementFilter()).size() == 0 && node.getXML().getAttributes().size() > 0)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
    }
}
