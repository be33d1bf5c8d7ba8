/*
 * Shows the simple child nodes and attributes of an XML node as a two-column table of names and
 * values, where only the value cell can be edited in place. The content provider supplies the
 * rows, the filter drops complex child nodes, the label provider renders each row, and the cell
 * modifier writes an edited value back into the node or attribute and then refreshes that row. The
 * constructor also replaces the parent's layout with a TableColumnLayout that sizes the two
 * columns.
 */
package com.selnebex.ow.eclipseconf.xmleditplug;

import com.selnebex.ow.eclipseconf.data.OwcXMLNode;
import com.selnebex.ow.eclipseconf.data.parser.XSDParser;
import com.selnebex.ow.eclipseconf.localize.Messages;
import com.selnebex.ow.eclipseconf.xmleditplug.contributions.OwcGenericTableContentProvider;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jdom.Attribute;
import org.jdom.filter.ElementFilter;

public class OwcGenericElementValueTable extends TableViewer
{

    public OwcGenericElementValueTable(Composite parent, int style)
    {
        super(parent, style);

        getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        getTable().setHeaderVisible(true);
        getTable().setLinesVisible(true);

        TableColumn name = new TableColumn(getTable(), SWT.NONE);
        name.setText(Messages.GenericElementValueTable_columnTitleName);

        TableColumn value = new TableColumn(getTable(), SWT.NONE);
        value.setText(Messages.GenericElementValueTable_columnTitleValue);

        addFilter(new GenericComplexNodeFilter());

        // These property names are what JFace passes to the cell modifier, so "value" here must
        // match the string tested in canModify.
        setColumnProperties(new String[] { "name", "value" }); //$NON-NLS-1$ //$NON-NLS-2$
        setContentProvider(new OwcGenericTableContentProvider());
        setLabelProvider(new GenericTableLabelProvider());
        setCellEditors(new CellEditor[] { new TextCellEditor(getTable()), new TextCellEditor(getTable()) });
        setCellModifier(new DefaultCellModifier());

        // Widths are shared by weight, 30 to 60: a table 900 pixels wide gives the name column 300
        // and the value column 600.
        TableColumnLayout layout = new TableColumnLayout();
        layout.setColumnData(name, new ColumnWeightData(30));
        layout.setColumnData(value, new ColumnWeightData(60));

        parent.setLayout(layout);
    }

    private class DefaultCellModifier implements ICellModifier
    {

        @Override
        public boolean canModify(Object element, String property)
        {
            // The name column is never editable; a node's value is locked only when its XSD marks
            // it fixed, while attribute values are always editable.
            if (property.equals("value")) //$NON-NLS-1$
            {
                if (element instanceof OwcXMLNode)
                {
                    return !XSDParser.isFixedValue(((OwcXMLNode) element).getXSD());
                }
                return true;
            }
            else
            {
                return false;
            }
        }

        @Override
        public Object getValue(Object element, String property)
        {
            // Supplies the text the cell editor starts with; the property is not checked because
            // only the value column reaches editing.
            if (element instanceof OwcXMLNode)
            {
                return ((OwcXMLNode) element).getValue();
            }
            else if (element instanceof Attribute)
            {
                return ((Attribute) element).getValue();
            }
            return null;
        }

        @Override
        public void modify(Object element, String property, Object value)
        {
            // JFace hands modify the TableItem rather than the row element, so the node or
            // attribute is read from its data; any row that is not a node is treated as an
            // Attribute.
            Object data = ((TableItem) element).getData();
            if (data instanceof OwcXMLNode)
            {
                OwcXMLNode node = (OwcXMLNode) data;
                // A null value leaves the node unchanged, but the row is still refreshed below.
                if (value != null)
                    node.setValue(value.toString());
            }
            else
            {
                Attribute attr = (Attribute) data;
                if (value != null)
                    attr.setValue(value.toString());
            }

            refresh(data);
        }
    }

    private static class GenericTableLabelProvider extends LabelProvider implements ITableLabelProvider
    {

        public GenericTableLabelProvider()
        {
            super();
        }

        @Override
        public Image getColumnImage(Object element, int columnIndex)
        {
            return null;
        }

        @Override
        public String getColumnText(Object element, int columnIndex)
        {
            // Index 0 gives the name and index 1 the value; any other index yields null.
            switch (columnIndex)
            {
                case 0:
                    return getNameOfElement(element);
                case 1:
                    return getValueOfElement(element);
            }
            return null;
        }

        private String getNameOfElement(Object o)
        {
            if (o instanceof OwcXMLNode)
            {
                return ((OwcXMLNode) o).getName();
            }
            else
            {
                // Attribute names get an "@" prefix so that an attribute id shows as "@id" and is
                // not mistaken for a child element.
                return "@" + ((Attribute) o).getName(); //$NON-NLS-1$
            }
        }

        private String getValueOfElement(Object o)
        {
            if (o instanceof OwcXMLNode)
            {
                return ((OwcXMLNode) o).getValue();
            }
            else
            {
                return ((Attribute) o).getValue();
            }
        }

    }

    /**
     * Keeps a node with an XSD only if it is a simple type, and a node without one only if it has
     * no child elements and no attributes; attributes always pass and any other object is dropped.
     */
    private static class GenericComplexNodeFilter extends ViewerFilter
    {
        @Override
        public boolean select(Viewer viewer, Object parentElement, Object element)
        {
            if (element instanceof OwcXMLNode)
            {
                OwcXMLNode node = (OwcXMLNode) element;
                if (node.getXSD() != null)
                {
                    return XSDParser.isSimpleType(node.getXSD());
                }
                else
                {
                    if (node.getXML().getContent(new ElementFilter()).size() == 0
                            && node.getXML().getAttributes().isEmpty())
                    {
                        return true;
                    }
                    return false;
                }
            }
            else
            {
                return element instanceof Attribute;
            }
        }

    }

}
