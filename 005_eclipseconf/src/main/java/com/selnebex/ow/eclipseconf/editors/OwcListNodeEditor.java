/*
 * A single-selection list editor for strings. It builds a text field and up/down arrow buttons on
 * one row, with a scrollable list below, all inside its own composite. Selecting an entry loads it
 * into the text field. Enter either replaces the selected entry or, with no selection, appends the
 * text. Delete or Backspace on an empty field removes the selected entry, and the arrow buttons
 * shift the selected entry by one place. Each change is reported to listeners through the
 * inherited fireModifyEvent. The selectedItem field holds the current index, with -1 meaning none.
 */
package com.selnebex.ow.eclipseconf.editors;

import com.selnebex.ow.eclipseconf.editors.event.OwcModifyType;
import com.selnebex.ow.eclipseconf.editors.listener.OwcModifyEventObject;
import com.selnebex.ow.eclipseconf.util.OwcKeyEventHelper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

/**
 *
 * ListEditor with String entries  
 *
 *
 */
public class OwcListNodeEditor extends OwcModifyEventObject implements SelectionListener, KeyListener, MouseListener
{
    /**
     * Own composite holding every child widget; setLayoutData and dispose act on it rather than on
     * the children.
     */
    private Composite panle;
    private Object data;
    /**
     * Only read by init when it sizes the list, so a later setViewableItems call leaves the
     * existing list height as it is.
     */
    private int viewableItems;
    private Text itemEditor;
    private List itemList;
    /**
     * Mirrors the list's selection index, or -1 when nothing is selected; with -1, Enter appends
     * instead of replacing.
     */
    private int selectedItem;
    /**
     * mouseUp compares the event widget against these two buttons to pick the move direction.
     */
    protected Button up,down;

    public OwcListNodeEditor(Composite parent)
    {
          // Defaults to five visible rows.
          this(parent,5);
    }

    public OwcListNodeEditor(Composite parent,int viewableItems)
    {
    	this.panle = new Composite(parent,SWT.NONE);
    	
        // Zero or negative counts become 1, so the list is at least one text line high.
        if(viewableItems <=0)
        {
        	this.viewableItems = 1; 
        }
        else
        {
        	this.viewableItems = viewableItems; 
        }
        
        // Runs after viewableItems is set because init uses that value for the list's height hint.
        init(this.panle);
    }
    /**
     * initialize.
     * @param root
     */
    protected void init(Composite root)
    {
    	// Three columns hold the text field, up button and down button on the first row.
    	GridLayout layout = new GridLayout(3,false);
    	layout.marginWidth = 0;
    	layout.marginHeight = 0;
    	root.setLayout(layout);
        // Fills the row horizontally and takes any extra width.
        GridData layoutData = new GridData(SWT.FILL,SWT.CENTER,true,false,0,0);
        root.setLayoutData(layoutData);
       
        this.itemEditor = new Text(root,SWT.SINGLE|SWT.BORDER);
        this.itemEditor.setLayoutData(layoutData);
        this.itemEditor.addKeyListener(this);
        this.itemEditor.addMouseListener(this);
        this.up = new Button(root,SWT.ARROW|SWT.UP);
        up.setBackground(root.getBackground());
        up.setForeground(root.getForeground());
        this.down = new Button(root,SWT.ARROW|SWT.DOWN);
        this.down.setBackground(root.getBackground());
        this.down.setForeground(root.getForeground());
        // Buttons use a mouse listener, not a selection listener, so moves happen in mouseUp.
        up.addMouseListener(this);
        down.addMouseListener(this);
        this.itemList = new List(root,SWT.SINGLE|SWT.BORDER|SWT.V_SCROLL);
        GridData listLayout = new GridData(SWT.FILL,SWT.CENTER,true,false);
        // Spanning all three columns puts the list on its own row under the editor and buttons.
        listLayout.horizontalSpan =3;
        // Height is one text line per visible row; for example, a 16-pixel line and 5 rows give 80
        // pixels.
        listLayout.heightHint = this.itemEditor.getLineHeight()*viewableItems;
        this.itemList.setLayoutData(listLayout);
        this.itemList.addSelectionListener(this);
       
        // Starts with no selection, so the first Enter appends.
        this.selectedItem = -1;
    }
    public void setLayoutData(Object layoutData)
    {
        this.panle.setLayoutData(layoutData);
    }
    public Composite getPanle()
    {
    	return this.panle;
    }
    
    public int getViewableItems()
    {
        return viewableItems;
    }
    public void setViewableItems(int viewableItems)
    {
        this.viewableItems = viewableItems;
    }
    public int getSelectedItem()
    {
        return this.selectedItem;
    }
    public void addItem(String item)
    {
        this.itemList.add(item);
    }
    public int indexOf(String s)
    {
        return this.itemList.indexOf(s);
    }
  
    public boolean isEditable()
    {
       return this.itemEditor.getEditable();
    }

    public void setEditable(boolean editable)
    {
       this.itemEditor.setEditable(editable);
    }
    public void dispose()
    {
        this.itemList.removeAll();
        this.itemList.dispose();
        this.itemEditor.dispose();
        this.panle.dispose();
    }
    /**
     * clear list and itemEditor
     */
    public void clear()
    {
        // Resetting to -1 makes the next Enter append rather than write into a removed index.
        this.selectedItem = -1;
        this.itemEditor.setText("");
        this.itemList.removeAll();
    }
    /*
     * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetDefaultSelected(SelectionEvent e)
    {
    
    }
    /*
     * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetSelected(SelectionEvent e)
    {
        // getSelectionIndex returns -1 when nothing is selected; then the editor keeps its current
        // text.
        this.selectedItem = this.itemList.getSelectionIndex();
        if(this.selectedItem >= 0)
        {
            String item = this.itemList.getItem(this.selectedItem);
            this.itemEditor.setText(item);
            // Moves focus to the field with the caret at the end, so typing extends the entry and
            // Enter commits it.
            this.itemEditor.setFocus();
            this.itemEditor.setSelection(item.length(), item.length());
        }
    }
    public void setData(Object data)
    {
        this.data = data;
    }
    public Object getData()
    {
        return this.data;
    }
    /*
     * @see org.eclipse.swt.events.KeyListener#keyPressed(org.eclipse.swt.events.KeyEvent)
     */
    public void keyPressed(KeyEvent e)
    {
   
    }
    /*
     * @see org.eclipse.swt.events.KeyListener#keyReleased(org.eclipse.swt.events.KeyEvent)
     */
    public void keyReleased(KeyEvent e)
    {
    	// With a selection, Enter overwrites that entry, even with empty text, and fires an EDITED
    	// event carrying the new text and the replaced entry. Without a selection, only non-empty
    	// text is appended.
    	if(OwcKeyEventHelper.isEnter(e))
        {
            if(this.selectedItem >= 0)
            {
                String item = this.itemList.getItem(this.selectedItem);
                this.itemList.setItem(this.selectedItem,this.itemEditor.getText());
                this.fireModifyEvent(this.itemEditor.getText(),item);
            }
            else if(this.itemEditor.getText().length() > 0)
            {
                // The entry goes to the end of the list; the ADDED event has null as its old
                // value.
                this.itemList.add(this.itemEditor.getText());
                this.fireModifyEvent(this.itemEditor.getText(),null,OwcModifyType.ADDED);
            }
        }
    	else if((OwcKeyEventHelper.isDelete(e) || OwcKeyEventHelper.isBackSpace(e)) && this.selectedItem >= 0 && this.itemEditor.getText().length() == 0)
    	{
            // Removal needs an empty field, so the user first clears the loaded text, then presses
            // Delete or Backspace. The DELETED event has a null new value and the removed text as
            // its old value.
            String item = this.itemList.getItem(this.selectedItem);
            this.itemList.remove(this.selectedItem);
            this.selectedItem = -1;
            this.fireModifyEvent(null,item,OwcModifyType.DELETED);
    	}    
    }
    /*
     * @see org.eclipse.swt.events.MouseListener#mouseDoubleClick(org.eclipse.swt.events.MouseEvent)
     */
    public void mouseDoubleClick(MouseEvent e)
    {
        // Clearing the selection here means the next Enter appends the field's text as a new entry
        // instead of replacing one.
        if(e.widget == this.itemEditor)
        {
        	 this.itemList.deselectAll();
             this.selectedItem = -1;
             this.itemEditor.selectAll();
        }
    
    }
    /*
     * @see org.eclipse.swt.events.MouseListener#mouseDown(org.eclipse.swt.events.MouseEvent)
     */
    public void mouseDown(MouseEvent e)
    {
   

    }
    /*
     * @see org.eclipse.swt.events.MouseListener#mouseUp(org.eclipse.swt.events.MouseEvent)
     */
    public void mouseUp(MouseEvent e)
    {
    	  // Moves need a selected entry and a button as the source.
    	  if(this.selectedItem >= 0 && e.widget != this.itemEditor)
          {
              String item = this.itemList.getItem(this.selectedItem);
              // Up is ignored at index 0 and down at the last index, so the entry never leaves the
              // list.
              if(e.widget == this.up && this.selectedItem > 0)
              {
                    // Moving up removes the entry and reinserts it one place earlier. For example,
                    // index 3 becomes 2, and the MOVED event carries "2" as new and "3" as old;
                    // OwcModifyEvent parses these back into positions.
                    this.itemList.remove(this.selectedItem);
                    String oldIndex =Integer.toString(this.selectedItem);
                   this.itemList.add(item,--this.selectedItem);
                   // Reselects the moved entry so further arrow clicks keep moving it.
                   this.itemList.select(this.selectedItem);
                   this.fireModifyEvent(Integer.toString(this.selectedItem),oldIndex,OwcModifyType.MOVED);
               }
               else if(e.widget == this.down && this.selectedItem < this.itemList.getItemCount()-1)
               {
                    this.itemList.remove(this.selectedItem);
                   String oldIndex = Integer.toString(this.selectedItem);
                    // Moving down, for example from index 1 in a three-item list, is allowed
                    // because 1 < 2; the entry is reinserted at 2.
                    this.itemList.add(item,++this.selectedItem);
                   this.itemList.select(this.selectedItem);
                   this.fireModifyEvent(Integer.toString(this.selectedItem),oldIndex,OwcModifyType.MOVED);
               }
           }
    }  

}
