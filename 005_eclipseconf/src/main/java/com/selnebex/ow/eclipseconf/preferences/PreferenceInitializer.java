package com.selnebex.ow.eclipseconf.preferences;

import com.selnebex.ow.eclipseconf.Activator;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Default preferences of the configuration editor.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer
{
    /** name of the workspace project that holds the plugin XSDs */
    public static final String DEFAULT_XSD_PROJECT = "xsd";

    /** the elements the plugin tree can be grouped by */
    public static final String DEFAULT_GROUPS = "@type ClassName Version";

    public void initializeDefaultPreferences()
    {
        IPreferenceStore store = Activator.getDefault().getPreferenceStore();
        store.setDefault("XSD_TARGETPROJECTNAME", DEFAULT_XSD_PROJECT);
        store.setDefault("AVAILABLE_FILTER", DEFAULT_GROUPS);
    }
}
