package com.selnebex.ooa;

/**
 *<p>
 * Localizable text messages and keys.
 *</p>
 */
public class OwOAText_de extends OwOAText
{

    public OwOAText_de()
    {
        super();
    }

    @Override
    public final Object[][] getContents()
    {
        return contents;
    }

    // Container for RESOURCES
    private static final Object[][] contents = {
            { alreadyInstalledError, "DuplicateAction" }
    };

}
