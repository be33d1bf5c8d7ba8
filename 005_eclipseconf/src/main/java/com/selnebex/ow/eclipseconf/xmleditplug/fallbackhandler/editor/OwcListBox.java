/*
 * Shows the first column of a String[][] table in a single-selection SWT list, and maps the
 * selection back to the second column as its value. Each user selection notifies the registered
 * listeners with a PropertyChangeEvent whose property name is the label. The selectedIndex field
 * holds the previous selection so the old value can be reported. When nothing is selected, the
 * default value stands in for both text and value.
 */
package com.selnebex.ow.eclipseconf.xmleditplug.fallbackhandler.editor;

import java.util.LinkedList;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;

public class OwcListBox implements SelectionListener
{

    private List listComponent;
    private String[][] items;
    /**
     * The registered IPropertyChangeListeners.
     */
    private LinkedList<IPropertyChangeListener> propertyListeners;
    /**
     * The index of the selected item.
     */
    private int selectedIndex = -1;

    private String defaultValue;

    private String label;

    public OwcListBox(String strLabel, String defaultValue, String[][] arr, Composite parent)
    {
        label = strLabel;
        this.defaultValue = defaultValue;
        this.listComponent = new List(parent, SWT.BORDER | SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
        // The height hint is ten rows; with a row height of 15 pixels it is 150.
        GridData dataLayout = new GridData(SWT.FILL, GridData.CENTER, false, false);
        dataLayout.heightHint = this.listComponent.getItemHeight() * 10;
        this.listComponent.setLayoutData(dataLayout);
        this.items = arr;
        this.addItems(this.items);
        this.listComponent.addSelectionListener(this);
        this.propertyListeners = new LinkedList<IPropertyChangeListener>();
    }

    /**
     * Each row needs at least one element, and a null table throws a NullPointerException here.
     */
    private void addItems(String[][] arr)
    {
        for (String[] item : arr)
        {
            this.listComponent.add(item[0]);
        }
    }

    public void setContent(String[][] arr)
    {
        this.items = arr;
        // The index is reset so the next selection reports the default value as the old value and
        // never indexes into the replaced table.
        this.selectedIndex = -1;
        this.listComponent.removeAll();
        this.addItems(this.items);
    }

    public void setSelectedItem(String strValue)
    {
        this.setSelectedItem(this.indexOfValue(strValue));
    }

    /**
     * Returns the first row whose second column equals strValue, or -1. A null strValue matches no
     * row, but a row with a null second column throws a NullPointerException.
     */
    public int indexOfValue(String strValue)
    {
        for (int i = 0; i < this.items.length; i++)
        {
            if (this.items[i][1].equals(strValue))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * A programmatic select fires no SWT selection event, so selectedIndex is set here. An
     * out-of-range index such as -1 leaves the list unchanged but still stores -1.
     */
    public void setSelectedItem(int iIndex)
    {
        this.listComponent.select(iIndex);
        this.selectedIndex = iIndex;
    }

    /**
     * Registers a listener which is notified when the selection changes.
     * @param listener the listener to add
     */
    public void addPropertyChangeListener(IPropertyChangeListener listener)
    {
        this.propertyListeners.add(listener);
    }

    /**
     * Removes a registered listener.
     * @param listener the listener to remove
     */
    public void removePropertyChangeListener(IPropertyChangeListener listener)
    {
        this.propertyListeners.remove(listener);
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetDefaultSelected(SelectionEvent event)
    {
        // A double-click or Enter is handled like a normal selection and notifies the listeners
        // again.
        this.widgetSelected(event);
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetSelected(SelectionEvent event)
    {
        // The old value is the display text of the previous row or the default value. The new
        // value is the value column of the current row or the default value. The index is updated
        // only after firing, so listeners see the previous state.
        this.firePropertyChangeEvent(this.selectedIndex < 0 ? this.defaultValue : this.items[this.selectedIndex][0], this.getSelectedValue());
        this.selectedIndex = this.listComponent.getSelectionIndex();
    }
    /**
     * Fire an IPropertyChangeEvent
     * @param oldValue
     * @param newValue
     */
    private void firePropertyChangeEvent(String oldValue, String newValue)
    {
        for (IPropertyChangeListener listener : this.propertyListeners)
        {
            listener.propertyChange(new PropertyChangeEvent(this, this.label, oldValue, newValue));
        }
    }

    /**
     * Returns the selected value of the list box.
     * @return the selected value of the list box.
     */
    public String getSelectedValue()
    {
        // Reads the widget's current selection, not selectedIndex, so the result matches the
        // latest user choice even while listeners are being notified.
        if (this.listComponent.getSelectionIndex() >= 0)
        {
            return this.items[this.listComponent.getSelectionIndex()][1];
        }
        else
        {
            return this.defaultValue;
        }
    }

    public String getSelectedText()
    {
        if (this.listComponent.getSelectionIndex() >= 0)
        {
            return this.items[this.listComponent.getSelectionIndex()][0];
        }
        else
        {
            return this.defaultValue;
        }
    }

    public void setEnabled(boolean bEnable)
    {
        this.listComponent.setEnabled(bEnable);
    }
}
