/*
 * Supplies localized user messages: this class is the default English list resource bundle, and
 * the static text methods look up a key in the bundle for a locale, then fill numbered %n%
 * placeholders with the given arguments. Keys are public string constants, so callers pass a
 * constant such as OwOAText.deleting rather than a literal. A missing key is logged and returned
 * wrapped in braces instead of raising an exception.
 */
package com.selnebex.ooa;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.regex.Matcher;

import org.apache.log4j.Logger;

/**
 *<p>
 * Localizable text messages and keys.
 *</p>
 */
public class OwOAText extends ListResourceBundle
{

    private static final Logger logger = Logger.getLogger("OwOAText");

    public OwOAText()
    {
        super();
    }

    /**
     * Loading by family name lets ResourceBundle choose the best matching locale subclass and fall
     * back through parent bundles to this English class.
     */
    public static ResourceBundle getLocal(Locale locale_p)
    {
        return ResourceBundle.getBundle("com.selnebex.ooa.OwOAText", locale_p);
    }

    /**
     * Returns a localized text. 
     * @param key_p
     * @param parameters_p
     * @return the localized text
     */
    public static String text(String key_p, String... parameters_p)
    {
        // Uses the JVM default locale, so the output language follows the host settings.
        return text(Locale.getDefault(), key_p, parameters_p);
    }

    /**
     * Returns a localized text. 
     * @param locale_p
     * @param key_p
     * @param parameters_p
     * @return the localized text
     */
    public static String text(Locale locale_p, String key_p, String... parameters_p)
    {
        ResourceBundle text = getLocal(locale_p);
        try
        {
            String keyPattern = text.getString(key_p);
            // Placeholders are one-based: parameter i replaces every "%(i+1)%", so "Loaded action
            // [%1%] %2%" with "3" and "copy" becomes "Loaded action [3] copy".
            for (int i = 0; i < parameters_p.length; i++)
            {
                // quoteReplacement keeps a dollar sign or backslash in a parameter from being read
                // as a group reference by replaceAll; a null parameter shows as the literal
                // "<null>".
                String paramReplacement = parameters_p[i] == null ? "<null>" : Matcher.quoteReplacement(parameters_p[i]);
                keyPattern = keyPattern.replaceAll("%" + (i + 1) + "%", paramReplacement);
            }
            return keyPattern;
        }
        catch (MissingResourceException e)
        {
            // A key absent from every bundle in the chain ends here, and the caller still gets a
            // visible placeholder such as "{deleting}".
            logger.error("Missing localization key \"" + key_p + "\"", e);
            return "{" + key_p + "}";
        }
    }

    @Override
    protected Object[][] getContents()
    {
        // ListResourceBundle builds its lookup from this array, each row holding a key and its
        // English text.
        return contents;
    }

    /**
     * Each key constant's value equals its name and must match a row in contents to resolve.
     */
    public static final String alreadyInstalledError = "alreadyInstalledError";
    public static final String runningInstallContextAction = "runningInstallContextAction";
    public static final String incompatibleAlfresco = "incompatibleAlfresco";
    public static final String starting = "starting";
    public static final String stopping = "stopping";
    public static final String successfullyRan = "successfullyRan";
    public static final String loadedAction = "loadedAction";
    public static final String ignoredAction = "ignoredAction";
    public static final String processingAction = "processingAction";
    public static final String processing = "processing";
    public static final String unknownDataJob = "unknownDataJob";
    public static final String processingFile = "processingFile";
    public static final String tracing = "tracing";
    public static final String untracing = "untracing";
    public static final String addingImportContext = "addingImportContext";
    public static final String actionFatalError = "actionFatalError";
    public static final String errorOnDelete = "errorOnDelete";
    public static final String deleting = "deleting";
    /**
     * English language option value
     */
    public static final String English = "English";
    /**
     * Deutsch language option value
     */
    public static final String Deutsch = "Deutsch";

    // Container for the default (English) texts
    private static final Object[][] contents = {
            { alreadyInstalledError, "%1% is already installed on %2%" },
            { runningInstallContextAction, "Running install action %1% for Alfresco Community Edition 3.x " },
            { incompatibleAlfresco, "The Alfresco deployment at %1% is not compatible with this version of the Workdesk Human Resources Application installer!" },
            { starting, "Starting" }, { stopping, "Stopping" }, { successfullyRan, "Successfully ran" },
            { loadedAction, "Loaded action [%1%] %2%" }, { ignoredAction, "Ignored action [%1%] %2%" }, { processingAction, "Processing action [%1%] %2%" }, { processing, "Processing [%1%] %2% %3%" },
            { processingFile, "Processing file %1%" }, { tracing, "\ttracing %1% -> %2%\t" }, { untracing, "\tun-tracing %1% -> %2%\t" }, { actionFatalError, "fatal error on running action %1%. Undoing changes." }, { addingImportContext, "\tadding import context to %1%" },
            { errorOnDelete, "\terror on delete %1%" }, { deleting, "\tdeleting %1%" },
            { unknownDataJob, "Unknown data job %1%" } };

}
