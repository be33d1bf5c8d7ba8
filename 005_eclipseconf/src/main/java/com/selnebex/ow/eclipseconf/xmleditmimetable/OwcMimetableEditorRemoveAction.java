/*
 * Remove action whose enabled state follows a viewer selection through
 * BaseSelectionListenerAction. updateSelection enables it only for a non-empty selection whose
 * first element is an OwcXMLNodeMimetable, and it remembers that node. run only tells that node to
 * remove itself; updating the view is left to listeners on the data.
 */
package com.selnebex.ow.eclipseconf.xmleditmimetable;

import com.selnebex.ow.eclipseconf.localize.Messages;
import com.selnebex.ow.eclipseconf.xmleditmimetable.datamodel.nodes.OwcXMLNodeMimetable;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.actions.BaseSelectionListenerAction;

/**
 * Action to remove the selected mimetype node.
 */
public class OwcMimetableEditorRemoveAction extends BaseSelectionListenerAction implements ISelectionChangedListener
{

    /**current selection*/
    private OwcXMLNodeMimetable m_selection;

    /**
     * C'tor
     * @param imageDescriptor
     */
    protected OwcMimetableEditorRemoveAction(ImageDescriptor imageDescriptor)
    {
        this(Messages.OwcMimetableEditorRemoveAction_label, imageDescriptor);
    }

    /**
     * C'tor
     * @param text
     * @param imageDescriptor
     */
    protected OwcMimetableEditorRemoveAction(String text, ImageDescriptor imageDescriptor)
    {
        super(text);
        setImageDescriptor(imageDescriptor);
    }

    @Override
    protected boolean updateSelection(IStructuredSelection selection)
    {
        // Only the first element counts, so with several nodes selected just one is removed.
        if (!selection.isEmpty() && selection.getFirstElement() instanceof OwcXMLNodeMimetable)
        {
            // On a false result the previous node is kept, but the action is then disabled.
            m_selection = (OwcXMLNodeMimetable) selection.getFirstElement();
            return true;
        }
        else
            return false;
    }

    @Override
    public void run()
    {
        // Guards against running before any valid selection was seen.
        if (m_selection != null)
        {
            m_selection.remove();
        }
    }
}
