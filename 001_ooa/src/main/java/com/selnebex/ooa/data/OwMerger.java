package com.selnebex.ooa.data;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * An {@link OwDataSource} that merges the defined value ranges into data records,
 * one record for every combination of range values.
 * This merger allows defining  various set of values.</br> 
 * This merger passes through the chosen sources for every set of data. 
 *  
 *
 */
public class OwMerger implements OwDataDefinition
{
    private class OwMergerKey
    {
        private final int initialValue;
        private final String id;

        public OwMergerKey(String id_p, int initialValue_p)
        {
            super();
            id = id_p;
            initialValue = initialValue_p;
        }
    }

    private Map<String, String[]> rangeValues = new HashMap<String, String[]>();
    private List<OwMergerKey> keys = new LinkedList<OwMergerKey>();
    private List<OwDataSource> sources = new LinkedList<OwDataSource>();
    private Map<String, String> fields = new HashMap<String, String>();

    public OwMerger()
    {
    }

    public void addRange(String fieldId_p, String values_p, String separator_p)
    {
        String[] values;
        if (values_p == null)
        {
            values = new String[] {};
        }
        else
        {
            if (separator_p == null)
            {
                separator_p = ",";
            }
            values = values_p.split(separator_p);
        }
        rangeValues.put(fieldId_p, values);
    }

    public void addKey(String keyId_p, int initialValue_p)
    {
        OwMergerKey key = new OwMergerKey(keyId_p, initialValue_p);
        keys.add(key);
    }

    @Override
    public void add(OwDataSource source_p)
    {
        sources.add(source_p);
    }

    @Override
    public void setField(String name_p, String value_p)
    {
        fields.put(name_p, value_p);
    }

    @Override
    public int getDataCount(OwDataContext context_p)
    {
        int count = 0;
        Set<Map.Entry<String, String[]>> propertyEntries = rangeValues.entrySet();

        for (Map.Entry<String, String[]> entry : propertyEntries)
        {
            String[] value = entry.getValue();
            if (value.length != 0)
            {
                if (count == 0)
                {
                    count = value.length;
                }
                else
                {
                    count *= value.length;
                }
            }
        }
        return count;
    }

    @Override
    public Iterator<OwData> iterator(final OwDataContext context_p)
    {
        return new Iterator<OwData>() {
            private Map<String, Integer> mergeIndexes;//Current merge indexes of the merge id strings 
            private Map<String, Integer> keyValues;
            private boolean hasNext = false;

            public synchronized boolean hasNext()
            {
                if (mergeIndexes == null)
                {//Merger initialization
                    mergeIndexes = new HashMap<String, Integer>();
                    Set<String> rageIds = rangeValues.keySet();
                    for (String id : rageIds)
                    {
                        mergeIndexes.put(id, 0); // start position merge index     
                        if (rangeValues.get(id).length > 0)
                        {
                            hasNext = true;
                        }
                    }

                    keyValues = new HashMap<String, Integer>();
                    for (OwMergerKey key : keys)
                    {
                        keyValues.put(key.id, key.initialValue);
                    }

                }
                return hasNext;
            }

            public synchronized OwData next()
            {
                if (hasNext())
                {
                    Map<String, String> fields = new HashMap<String, String>();//Fields that will be added to the returned data record
                    boolean increment = true;//Should advance to the next index of a merge id
                    boolean lastObject = true;//Is this the last data record of this merger

                    Set<Map.Entry<String, String[]>> ranges = rangeValues.entrySet();
                    for (Map.Entry<String, String[]> range : ranges)
                    {

                        String[] values = range.getValue();
                        if (values.length > 0)
                        {

                            int currnetIndex = mergeIndexes.get(range.getKey());
                            String value = values[currnetIndex];
                            fields.put(range.getKey(), value);

                            if (currnetIndex != (values.length - 1))
                            {
                                lastObject = false;//If at least one of the merge ids is not on its last index
                                //then this is not the last run of this merger
                            }

                            if (increment)
                            {
                                currnetIndex++;
                            }

                            if (currnetIndex == values.length)
                            {
                                currnetIndex = 0;
                            }
                            else
                            {
                                increment = false;
                            }
                            mergeIndexes.put(range.getKey(), currnetIndex);
                        }
                    }

                    for (OwMergerKey key : keys)
                    {
                        Integer index = keyValues.get(key.id);
                        index = Integer.valueOf(index.intValue() + 1);
                        fields.put(key.id, index + "");
                        keyValues.put(key.id, index);
                    }

                    Set<Map.Entry<String, String>> fieldsEntries = OwMerger.this.fields.entrySet();
                    for (Map.Entry<String, String> entry : fieldsEntries)
                    {
                        fields.put(entry.getKey(), entry.getValue());
                    }

                    hasNext = !lastObject;//If at least one of the merge ids is not on its last index
                    //then this is not the last run of this merger

                    OwData data = new OwData("#", fields);
                    data.addAll(sources);
                    return data;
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
        return null;
    }

}
