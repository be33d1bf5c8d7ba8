package com.selnebex.ow.eclipseconf.preferences;

import java.util.List;

import org.eclipse.jface.resource.StringConverter;

/**
 * Helper for list valued preferences.
 */
public class PreferenceUtil
{
    private PreferenceUtil()
    {
    }

    /**
     * Joins the strings into one preference value, the inverse of
     * {@link StringConverter#asArray(String)}.
     * @param values the strings, each without white space
     * @return the strings separated by one space
     */
    public static String asString(List<String> values)
    {
        return String.join(" ", values);
    }
}
