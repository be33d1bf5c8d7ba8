/*
 * Decorates the source found under collectionId in the caller's context. Iterating returns that
 * source's own items after setting every extension field on each of them to its formula as
 * interpreted in an extension context. In that context indexId resolves to the number of items
 * already returned and dataId to the item being extended. The items are modified in place.
 * defineContext returns null and add ignores children, so the extension adds nothing to the
 * enclosing scope.
 */
package com.selnebex.ooa.data;

import com.selnebex.ooa.OwOAException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * An extension/decorator for a {@link OwDataSource} that adds a fixed set of field formulae  
 *  to every data item.<br/>
 * Constructing the {@link OwData} and the {@link OwDataContext} for the extension.
 *
 */
public class OwExtension implements OwDataDefinition
{
    /**
     * Each iterator has its own context, counter and last item, so separate iterations do not
     * share state.
     */
    private class OwExtensionDataIterator implements Iterator<OwData>
    {
        private Iterator<OwData> collectionIterator;
        private OwDataContext context;
        private int index = 0;
        private OwData lastData;

        public OwExtensionDataIterator(OwDataContext context_p)
        {
            super();
            // Passing this lets the context read the current index and item; the context itself
            // has no id and an empty scope, so other ids resolve through the parent.
            context = new OwExtensionContext(context_p, this);
        }

        @Override
        public synchronized boolean hasNext()
        {
            if (collectionIterator == null)
            {
                // The wrapped source is resolved lazily on the first hasNext call and receives the
                // extension context, so its items can also refer to indexId and dataId.
                OwDataContext collectionContext = context.getContext(collectionId);
                OwDataSource source = (OwDataSource) collectionContext.getValue();
                if (source == null)
                {
                    return false;
                }
                collectionIterator = source.iterator(context);
            }
            return collectionIterator.hasNext();
        }

        synchronized OwData getLastData()
        {
            return lastData;
        }

        @Override
        public synchronized OwData next()
        {
            if (hasNext())
            {
                // lastData is set before the formulas run so that dataId refers to the item now
                // being extended.
                OwData collectionData = collectionIterator.next();
                lastData = collectionData;

                Set<Map.Entry<String, String>> extensions = fieldExtensions.entrySet();
                // Extension fields are applied in HashMap order, so a formula that reads another
                // extension field through dataId may see its old or its new value.
                for (Map.Entry<String, String> extension : extensions)
                {
                    try
                    {
                        String value = context.interpret(extension.getValue());
                        collectionData.setField(extension.getKey(), value);
                    }
                    catch (OwOAException e)
                    {
                        // Wrapped unchecked because Iterator.next cannot throw the checked
                        // OwOAException.
                        throw new RuntimeException(e);
                    }
                }

                // Incremented after the formulas run, so indexId evaluates to 0 for the first item
                // and to 1 for the second.
                index++;
                return collectionData;
            }
            else
            {
                throw new NoSuchElementException();
            }
        }

        public int getIndex()
        {
            return index;
        }

        @Override
        public void remove()
        {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Adds two ids on top of normal lookup, building a new context on every lookup so that each
     * lookup reflects the iterator's current index and item.
     */
    private class OwExtensionContext extends OwDataContext
    {
        private OwExtensionDataIterator iterator;

        public OwExtensionContext(OwDataContext parentContext_p, OwExtensionDataIterator iterator_p)
        {
            super(parentContext_p, OwExtension.this);
            iterator = iterator_p;
        }

        @Override
        public OwDataContext getContext(String id_p)
        {
            if (id_p == null)
            {
                // A null id goes straight to the normal lookup, because id_p.equals would fail on
                // null.
                return super.getContext(id_p);
            }
            if (id_p.equals(indexId))
            {
                return new OwDataContext(this, Integer.valueOf(iterator.getIndex()));
            }
            else if (id_p.equals(dataId))
            {
                OwData data = iterator.getLastData();
                return new OwDataContext(this, data);
            }
            else
            {
                return super.getContext(id_p);
            }
        }
    }

    private String collectionId;
    private String dataId;
    private String indexId;
    /**
     * Maps each extension field name to its formula, which is interpreted for every item; a
     * repeated setField replaces the earlier formula.
     */
    private Map<String, String> fieldExtensions = new HashMap<String, String>();

    /**
     * 
     * @param collectionId_p
     * @param dataId_p
     * @param indexId_p
     */
    public OwExtension(String collectionId_p, String dataId_p, String indexId_p)
    {
        super();
        collectionId = collectionId_p;
        dataId = dataId_p;
        indexId = indexId_p;
    }

    @Override
    public void setField(String id_p, String value_p)
    {
        fieldExtensions.put(id_p, value_p);
    }

    @Override
    public void add(OwDataSource source_p)
    {
        //does not add children
    }

    @Override
    public int getDataCount(OwDataContext context_p)
    {
        // The count equals that of the wrapped source, because each item is returned once, only
        // extended; a null source value gives 0.
        OwDataContext collectionContext = context_p.getContext(collectionId);
        OwDataSource collection = (OwDataSource) collectionContext.getValue();
        if (collection != null)
        {
            return collection.getDataCount(context_p);
        }
        else
        {
            return 0;
        }
    }

    @Override
    public Iterator<OwData> iterator(OwDataContext context_p)
    {
        return new OwExtensionDataIterator(context_p);
    }

    @Override
    public OwDataContext defineContext(OwDataContext parentContext_p)
    {
        // Returning null tells OwDataContext to register nothing for this source.
        return null;
    }
}
