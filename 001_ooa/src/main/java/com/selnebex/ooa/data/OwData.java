/*
 * A single record of named string fields plus a list of child sources, which acts as a data source
 * yielding itself exactly once. Its fields and children become visible to formulas through
 * defineContext: the OwDataContext built for an OwData maps each field to a value context and
 * registers each child's context by id. The copy constructor shares the field map and child list
 * with the record it copies, so later setField or add calls on either record show up in both.
 */
package com.selnebex.ooa.data;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * A collection of fields .
 *
 */
public class OwData implements OwDataDefinition
{
    private Map<String, String> fields = new HashMap<String, String>();
    private List<OwDataSource> sources = new LinkedList<OwDataSource>();
    private String id;

    /**
     * Takes the reference's field map and source list by reference, not by copy; a null
     * reference_p fails with a NullPointerException.
     */
    public OwData(String id_p, OwData reference_p)
    {
        super();
        id = id_p;
        fields = reference_p.fields;
        sources = reference_p.sources;
    }

    public OwData(String id_p)
    {
        this(id_p, new HashMap<String, String>());
    }

    /**
     * Keeps the given map itself as the field store; the source list stays its own new empty list,
     * unlike the copying constructor.
     */
    public OwData(String id_p, Map<String, String> fields_p)
    {
        super();
        fields = fields_p;
        id = id_p;
    }

    /**
     * Equivalent to OwData("#")
     */
    public OwData()
    {
        // The same "#" id is given to every record OwMerger produces.
        this("#");
    }

    public String getId()
    {
        return id;
    }

    public Map<String, String> getFields()
    {
        // Returns the live map, so changes made through it are seen by contexts defined
        // afterwards.
        return fields;
    }

    public void setField(String name_p, String value_p)
    {
        fields.put(name_p, value_p);
    }

    //OwDataSource methods
    @Override
    public final int getDataCount(OwDataContext context_p)
    {
        // Always 1, matching the iterator below, which returns this record once.
        return 1;
    }

    @Override
    public Iterator<OwData> iterator(OwDataContext context_p)
    {
        return new Iterator<OwData>() {

            private boolean hasNext = true;

            @Override
            public boolean hasNext()
            {
                return hasNext;
            }

            // The first call flips the flag and returns the enclosing record; a second call throws
            // NoSuchElementException.
            public synchronized OwData next()
            {
                if (hasNext)
                {
                    hasNext = false;
                    return OwData.this;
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
        // Because the argument's static type is OwData, the OwData-specific OwDataContext
        // constructor runs and registers fields and child contexts.
        return new OwDataContext(parentContext_p, this);
    }

    /**
     * For id a with field x=1 and no children this gives "(id:a)fields:[(x=1)]"; field order
     * follows HashMap iteration and is unspecified.
     */
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("(id:");
        builder.append(id);
        builder.append(")");
        builder.append("fields:[");
        Set<Map.Entry<String, String>> entries = fields.entrySet();
        for (Map.Entry<String, String> property : entries)
        {
            builder.append("(");
            builder.append(property.getKey());
            builder.append("=");
            builder.append(property.getValue());
            builder.append(")");
        }
        builder.append("]");

        // The children part is left out entirely when there are no sources.
        if (!sources.isEmpty())
        {
            builder.append("children:[");
            for (OwDataSource source : sources)
            {
                builder.append("{");
                builder.append(source);
                builder.append("}");
            }
            builder.append("]");
        }
        return builder.toString();
    }

    @Override
    public void add(OwDataSource source_p)
    {
        // Appends without checking, so the same source can be added twice.
        sources.add(source_p);
    }

    public void addAll(List<OwDataSource> sources_p)
    {
        sources.addAll(sources_p);
    }

    public List<OwDataSource> getSources()
    {
        return sources;
    }
}
