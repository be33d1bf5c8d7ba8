package com.selnebex.ow.eclipseconf.xmleditplug;

import com.selnebex.ow.eclipseconf.localize.Messages;

import java.util.LinkedList;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;

/**
 * Chooser of the grouping of the plugin tree. The left list holds the available group
 * elements (child element names, or <code>@attribute</code> names), the right one the
 * applied groups, outermost first.
 */
public class SelectFilterDialog extends Dialog
{
    private final LinkedList<String> available;
    private final LinkedList<String> applied;

    private List availableList;
    private List appliedList;

    /**
     * @param parentShell the parent shell
     * @param available the group elements that are not applied
     * @param applied the applied group elements, in order
     */
    public SelectFilterDialog(Shell parentShell, LinkedList<String> available, LinkedList<String> applied)
    {
        super(parentShell);
        this.available = available;
        this.applied = applied;
    }

    @Override
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText(Messages.OwcPluginEditorMasterDetail_actionGroupLable);
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        Composite composite = (Composite) super.createDialogArea(parent);
        composite.setLayout(new GridLayout(3, false));

        availableList = createList(composite, available);
        Composite buttons = new Composite(composite, SWT.NONE);
        buttons.setLayout(new GridLayout(1, true));
        Button add = new Button(buttons, SWT.PUSH);
        add.setText("->");
        Button remove = new Button(buttons, SWT.PUSH);
        remove.setText("<-");
        appliedList = createList(composite, applied);

        add.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                move(availableList, available, appliedList, applied);
            }
        });
        remove.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                move(appliedList, applied, availableList, available);
            }
        });
        return composite;
    }

    private List createList(Composite parent, LinkedList<String> items)
    {
        List list = new List(parent, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.widthHint = 150;
        data.heightHint = 120;
        list.setLayoutData(data);
        list.setItems(items.toArray(new String[items.size()]));
        return list;
    }

    /**
     * Moves the selected entry of one list to the end of the other.
     */
    private void move(List fromList, LinkedList<String> from, List toList, LinkedList<String> to)
    {
        int index = fromList.getSelectionIndex();
        if (index >= 0)
        {
            String item = from.remove(index);
            fromList.remove(index);
            to.add(item);
            toList.add(item);
        }
    }

    /**
     * @return the group elements that are not applied
     */
    public LinkedList<String> getAvailableStrings()
    {
        return available;
    }

    /**
     * @return the applied group elements, outermost first
     */
    public LinkedList<String> getAppliedStrings()
    {
        return applied;
    }
}
