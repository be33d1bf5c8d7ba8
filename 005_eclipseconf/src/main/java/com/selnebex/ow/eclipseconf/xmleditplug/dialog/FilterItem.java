/*
 * Wraps any non-null object so that objects of different kinds can share one selection widget,
 * with the ALL constant standing for no restriction.
 */
package com.selnebex.ow.eclipseconf.xmleditplug.dialog;

/**
 * Wird genutzt um mehrere unterschiedliche objekte klassen in einem selben widget darzustellen
 */
public class FilterItem
{

    private Object payload;

    /**
     * ALL is the only instance with a null payload, made through the private constructor; its own
     * toString avoids calling toString on that null.
     */
    public static final FilterItem ALL = new FilterItem()
    {
        public String toString()
        {
            return "All";
        }
    };

    private FilterItem()
    {

    }

    public FilterItem(Object payl)
    {
        if (payl == null)
        {
            throw new NullPointerException(
                    "Null payloads are not accepted unless you are the ALL instance.");
        }
        else
        {
            this.payload = payl;
        }
    }

    public Object getPayload()
    {
        return payload;
    }

    public boolean isAll()
    {
        if (this == ALL)
        {
            return true;
        }
        return false;
    }

    public String toString()
    {
        return payload.toString();
    }

    public boolean equals(Object obj)
    {
        FilterItem other = (FilterItem) obj;
        // Two ordinary items match by payload; when either side is ALL, only identity counts.
        if (!this.isAll() && !other.isAll())
        {
            return this.getPayload().equals(other.getPayload());
        }
        return this == other;
    }

    public int hashCode()
    {
        if (this.isAll())
        {
            // ALL hashes as the string ALL, so its hash never depends on the null payload.
            return "ALL".hashCode();
        }
        return getPayload().hashCode();
    }

}
