/*
 * Holds the four filter choices (plugin type, version, adaptor and edition) as FilterItem values
 * that cannot be changed after construction.
 */
package com.selnebex.ow.eclipseconf.xmleditplug.dialog;

/**
 * Fasst die Selektionen der Filterauswahl zusammen
 */
public class FilterSelection
{

    private FilterItem filterPlugType;

    private FilterItem filterPlugVersion;

    private FilterItem filterPlugAdaptor;

    private FilterItem filterPlugEdition;

    /**
     * Arguments are stored as given; null is not rejected here.
     */
    public FilterSelection(FilterItem filterPlugType,
            FilterItem filterPlugVersion, FilterItem filterPlugAdaptor,
            FilterItem filterPlugEdition)
    {
        super();
        this.filterPlugType = filterPlugType;
        this.filterPlugVersion = filterPlugVersion;
        this.filterPlugAdaptor = filterPlugAdaptor;
        this.filterPlugEdition = filterPlugEdition;
    }

    /**
     * Copies the four references, so the copy shares the same FilterItem objects with the
     * original.
     */
    public FilterSelection(FilterSelection copy)
    {
        super();
        this.filterPlugType = copy.getFilterPlugType();
        this.filterPlugVersion = copy.getFilterPlugVersion();
        this.filterPlugAdaptor = copy.getFilterPlugAdaptor();
        this.filterPlugEdition = copy.getFilterPlugEdition();
    }

    public static FilterSelection getDefault()
    {
        // The default restricts nothing: every criterion is FilterItem.ALL.
        return new FilterSelection(FilterItem.ALL, FilterItem.ALL,
                FilterItem.ALL, FilterItem.ALL);
    }

    public FilterItem getFilterPlugType()
    {
        return filterPlugType;
    }

    public FilterItem getFilterPlugVersion()
    {
        return filterPlugVersion;
    }

    public FilterItem getFilterPlugAdaptor()
    {
        return filterPlugAdaptor;
    }

    public FilterItem getFilterPlugEdition()
    {
        return filterPlugEdition;
    }

}
