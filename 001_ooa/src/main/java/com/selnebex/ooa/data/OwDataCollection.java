/*
 * Groups child sources under an id and acts as one source over all of them. Its count is the sum
 * of the children's counts, and its iterator yields each child's items in list order, opening each
 * child's iterator only when the previous one runs dry. defineContext builds a context over the
 * collection that registers each child's non-null context under that child's id.
 */
package com.selnebex.ooa.data;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * A collection of {@link OwDataSource} objects.
 * 
 *
 */
public class OwDataCollection implements OwDataSource
{
    private List<OwDataSource> sources = new LinkedList<OwDataSource>();
    private String id;

    public OwDataCollection(String id_p)
    {
        super();
        id = id_p;
    }

    public String getId()
    {
        return id;
    }

    //OwDataSource methods
    @Override
    public void add(OwDataSource source_p)
    {
        sources.add(source_p);
    }

    public List<OwDataSource> getSources()
    {
        return sources;
    }

    @Override
    public int getDataCount(OwDataContext context_p)
    {
        // Sums the children with the same context; for two OwData children and a collection
        // holding three records this gives 1 + 1 + 3 = 5, and an empty collection gives 0.
        int count = 0;
        for (OwDataSource factory : sources)
        {
            count += factory.getDataCount(context_p);
        }
        return count;
    }

    @Override
    public Iterator<OwData> iterator(final OwDataContext context_p)
    {
        return new Iterator<OwData>() {

            private Iterator<OwDataSource> sourceIterator = sources.iterator();
            private Iterator<OwData> currentSourceIterator;

            // The first call opens the first child's iterator; later calls skip past exhausted or
            // empty children. For children [empty collection, OwData] the first iterator has
            // nothing, the loop moves to the OwData iterator and true is returned.
            @Override
            public synchronized boolean hasNext()
            {
                if (currentSourceIterator == null)
                {
                    if (sourceIterator.hasNext())
                    {
                        OwDataSource source = sourceIterator.next();
                        currentSourceIterator = source.iterator(context_p);
                    }
                }
                // Reached only when there are no sources at all.
                if (currentSourceIterator == null)
                {
                    return false;
                }
                while (!currentSourceIterator.hasNext())
                {
                    if (sourceIterator.hasNext())
                    {
                        OwDataSource source = sourceIterator.next();
                        currentSourceIterator = source.iterator(context_p);
                    }
                    else
                    {
                        return false;
                    }
                }
                return currentSourceIterator.hasNext();
            }

            @Override
            public synchronized OwData next()
            {
                // Going through hasNext first advances to the next non-empty child, so next works
                // even when the caller never called hasNext.
                if (hasNext())
                {
                    return currentSourceIterator.next();
                }
                else
                {
                    throw new NoSuchElementException();
                }
            }

            @Override
            public void remove()
            {
                throw new UnsupportedOperationException();

            }
        };
    }

    @Override
    public OwDataContext defineContext(OwDataContext parentContext_p)
    {
        // The static type selects the OwDataCollection constructor of OwDataContext, which
        // registers each child's context by id.
        return new OwDataContext(parentContext_p, this);
    }

    /**
     * Unlike OwData, the children brackets are always written, even when empty.
     */
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("(id:");
        builder.append(id);
        builder.append(") children:[");

        for (OwDataSource source : sources)
        {
            builder.append("{");
            builder.append(source);
            builder.append("}");
        }

        builder.append("]");

        return builder.toString();
    }
}
