package com.selnebex.ow.eclipseconf.xmleditplug.fallbackhandler.editor;

import java.util.Iterator;
import java.util.LinkedList;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.AbstractListViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 *<p>
 * A combo box where you can select one option of serval.
 * The contents contains an array of strings where string[..][0] is the displayed
 * text and string[..][1] is the value of this text.<br>
 * In addition you can add a default text (value) which should be returned if nothing is selected.
 * To use arrows and keys for changing the index in the combo box the given SWT 
 * Combo have to has the style SWT.READ_ONLY.
 *</p>
 */
public class OwcComboBoxFieldEditor extends AbstractListViewer implements SelectionListener
{
    /**
     * The test and value content of the combo, where
     * String[..][0] displayed text and
     * String[..][1] is the value.
     */
    private String[][] contents;
    /**
     * If set this value is returned if <code>getSelectedValue()</code>
     * was called and no item was selected.
     */
    private String defaultValue;
    /**
     * The label of the combo box.
     */
    private String strLabel;
    /**
     * The contained SWT The combo box.  
     */
    private Combo swtComboBox;
    /**
     * The registered IPropertyChangeListeners.
     */
    private LinkedList<IPropertyChangeListener> propertyListener;
    /**
     * The index of the selected item.
     */
    private int idxSelected;

    /**
    * @see com.selnebex.ow.eclipseconf.xmleditplug.fallbackhandler.editor.OwcComboBoxFieldEditor#OwcComboBoxFieldEditor(String, String[][], Composite, String)
    */
    public OwcComboBoxFieldEditor(String strLabel, String[][] strArray, Composite parent)
    {
        this(strLabel, strArray, parent, null);
    }

    /**
     * @see com.selnebex.ow.eclipseconf.xmleditplug.fallbackhandler.editor.OwcComboBoxFieldEditor#OwcComboBoxFieldEditor(String, String[][], Composite, String, int)
     */
    public OwcComboBoxFieldEditor(String strLabel, String[][] strArray, Composite parent, int visibleItemCount)
    {
        this(strLabel, strArray, parent, null, visibleItemCount);
    }

    /**
    * Creates new OwcComboBoxFieldEditor witch contains the contents of the given arguments.
    * @param strLabel the label of the combo box
    * @param strArray the contents of the combo box (array[..][0] the display text and the array[..][1] is the value of the display text)
    * @param parent the parent composite
    * @param strDefaultValue the default value (maybe <code>null</code>)
    */
    public OwcComboBoxFieldEditor(String strLabel, String[][] strArray, Composite parent, String strDefaultValue)
    {
        this(strLabel, strArray, parent, strDefaultValue, 1);
    }

    /**
     * Creates new propertyListener to the combo box and set the contents of the given string array.
     * The GUI is only created if the given contents are not <code>null</code>.
     * @param strLabel the label of the combo box
     * @param strArray the contents of the combo box (array[..][0] is the text to show and array[..][1] contains the value of array[..][0])
     * @param parent the parent composite
     * @param strDefaultValue the default value (maybe <code>null</code>)
     * @param ivisibleItemCount the visible items of the combo box
     */
    public OwcComboBoxFieldEditor(String strLabel, String[][] strArray, Composite parent, String strDefaultValue, int ivisibleItemCount)
    {
        this.defaultValue = strDefaultValue;
        this.contents = strArray;
        this.propertyListener = new LinkedList<IPropertyChangeListener>();
        if (this.contents != null)
        {
            initGUI(parent, strLabel, ivisibleItemCount);
        }
    }

    /**
    * Sets a new content for the combo-box. 
    * @param strContentArray the content for the combo box
    */
    public void setContent(String[][] strContentArray)
    {
        this.contents = null;
        this.contents = strContentArray;
        changeComboBoxContent();
    }

    /**
     * Creates the needed components for this editor.
     * @param parent the parent SWT composite
     * @param strLabel the label of the combo box
     * @param ivisibleItems the visible items of the combo box
     */
    protected void initGUI(Composite parent, String strLabel, int ivisibleItems)
    {
        this.strLabel = strLabel;
        int construct = SWT.READ_ONLY | SWT.DROP_DOWN;
        if (ivisibleItems != 1)
        {
            construct = SWT.READ_ONLY | SWT.SIMPLE | SWT.BORDER;
        }
        this.swtComboBox = new Combo(parent, construct);
        if (ivisibleItems != 1)
        {
            this.swtComboBox.setVisibleItemCount(ivisibleItems);
        }

        swtComboBox.addSelectionListener(this);
        GridData dataLayout = new GridData(SWT.FILL, GridData.CENTER, false, false);
        if (ivisibleItems != 1)
        {
            dataLayout.heightHint = this.swtComboBox.getItemHeight() * ivisibleItems;
        }
        this.swtComboBox.setLayoutData(dataLayout);

        changeComboBoxContent();
    }

    /**
     * Change the string array of the combo box.
     */
    private void changeComboBoxContent()
    {
        if (this.swtComboBox != null)
        {
            swtComboBox.clearSelection();
            this.swtComboBox.removeAll();
            if (this.contents != null)
            {
                for (int i = 0; i < this.contents.length; i++)
                {
                    this.swtComboBox.add(this.contents[i][0]);
                }
            }
            this.idxSelected = this.swtComboBox.getSelectionIndex();
        }
    }

    /**
     * Returns the selected text of the combo box.
     * @return the selected text of the combo box.
     */
    public String getSelectedText()
    {
        if (this.swtComboBox.getSelectionIndex() >= 0)
        {
            return this.contents[this.swtComboBox.getSelectionIndex()][0];
        }
        else
        {
            return this.defaultValue;
        }
    }

    /**
     * Returns the selected value of the combo box.
     * @return the selected value of the combo box.
     */
    public String getSelectedValue()
    {
        if (this.swtComboBox.getSelectionIndex() >= 0)
        {
            return this.contents[this.swtComboBox.getSelectionIndex()][1];
        }
        else
        {
            return this.defaultValue;
        }
    }

    /**
     * @see org.eclipse.jface.viewers.AbstractListViewer#listAdd(String, int)
     */
    protected void listAdd(String item, int index)
    {
        this.swtComboBox.add(item, index);
    }

    /**
     * @see org.eclipse.jface.viewers.AbstractListViewer#listDeselectAll()
     */
    protected void listDeselectAll()
    {
        this.swtComboBox.deselectAll();
    }

    /**
     * @see org.eclipse.jface.viewers.AbstractListViewer#listGetItemCount() 
     */
    protected int listGetItemCount()
    {
        return this.swtComboBox.getItemCount();
    }

    /**
     * There is no implementation available!
     * @return Returns <code>null</code>.
     */
    protected int[] listGetSelectionIndices()
    {
        return null;
    }

    /**
     * @see org.eclipse.jface.viewers.AbstractListViewer#listRemove(int)
     */
    protected void listRemove(int index)
    {
        this.swtComboBox.remove(index);
    }

    /**
     * @see org.eclipse.jface.viewers.AbstractListViewer#listRemoveAll()
     */
    protected void listRemoveAll()
    {
        this.swtComboBox.deselectAll();
        this.swtComboBox.removeAll();
    }

    /**
     * @see org.eclipse.jface.viewers.AbstractListViewer#listSetItem(int, String)
     */
    protected void listSetItem(int index, String item)
    {
        // not implemented !!
    }

    /**
     * Sets new values for the existing items, if the number of values matches the number of items.
     * @see org.eclipse.jface.viewers.AbstractListViewer#listSetItems(String[])
     */
    protected void listSetItems(String[] string)
    {

        if (this.contents.length == string.length)
        {
            for (int i = 0; i < this.contents.length; i++)
            {
                this.contents[i][1] = string[i];
            }
            changeComboBoxContent();
        }
        else
        {
            return;
        }
    }

    /**
     * @see org.eclipse.jface.viewers.AbstractListViewer#listSetSelection(int[])
     */
    protected void listSetSelection(int[] indices)
    {
        // not implemented !
    }

    /**
     * @see org.eclipse.jface.viewers.AbstractListViewer#listShowSelection()
     */
    protected void listShowSelection()
    {
        // not implemented !
    }

    /**
     * @see org.eclipse.jface.viewers.AbstractListViewer#reveal(Object)
     */
    public void reveal(Object element)
    {
        // The reveal method is for marking an element of a table tree and do not 
        // help in this case
    }

    /**
     * Returns the label of the combo box.
     * @return the label of the combo box.
     */
    public String getLable()
    {
        return this.strLabel;
    }

    /**
     * @see org.eclipse.jface.viewers.AbstractListViewer#getControl()
     */
    public Control getControl()
    {
        return this.swtComboBox;
    }

    /**
     * Sets the selection index to iIndex.
     * @param iIndex the index.
     */
    public void setSelectedItem(int iIndex)
    {
        this.swtComboBox.select(iIndex);
    }

    /**
    * Sets the selection index to the value of strValue.
    * @param strValue the new value
    */
    public void setSelectedItem(String strValue)
    {
        this.setSelectedItem(indexOfValue(strValue));
    }

    /**
     * Registers a listener which is notified when the selection changes.
     * @param listener the listener to add
     */
    public void addPropertyChangeListener(IPropertyChangeListener listener)
    {
        this.propertyListener.add(listener);
    }

    /**
     * Removes a registered listener.
     * @param listener the listener to remove
     */
    public void removePropertyChangeListener(IPropertyChangeListener listener)
    {
        this.propertyListener.remove(listener);
    }

    protected void firePropertyChangeEvent(Object oldValue, Object newValue)
    {
        Iterator<IPropertyChangeListener> iterator = this.propertyListener.iterator();
        PropertyChangeEvent event = null;
        while (iterator.hasNext())
        {
            event = new PropertyChangeEvent(this, this.strLabel, oldValue, newValue);
            iterator.next().propertyChange(event);
        }
    }

    /**
     * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetDefaultSelected(SelectionEvent se)
    {
    }

    /**
     * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetSelected(SelectionEvent se)
    {
        Object oldValue = this.idxSelected < 0 ? this.defaultValue : this.contents[this.idxSelected][0];
        Object newValue = this.getSelectedValue();
        this.firePropertyChangeEvent(oldValue, newValue);

        this.idxSelected = this.swtComboBox.getSelectionIndex();

    }

    /**
     * Returns the Index of a value.
     * @param strValue a display value.
     * @return the index or <code>-1</code>.
     */
    public int indexOfValue(String strValue)
    {
        for (int i = 0; i < this.contents.length; i++)
        {
            if (this.contents[i][1].equals(strValue))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Enables or disables the combo box.
     * @param bEnable <code>true</code> to enable the combo box
     */
    public void setEnabled(boolean bEnable)
    {
        this.swtComboBox.setEnabled(bEnable);
    }
}
