/*
 * Enumerates six viewer modes, each with a display title and a numeric id running from 0 to 5 in
 * declaration order.
 */
package com.selnebex.ow.eclipseconf.xmleditmimetable.datamodel.data;

/**
 * possible Viewer modes
 * 
 * 
 */
public enum OwcXMLConfigMimetableViewermodes
{
    /** Mode 0 */
    BROWSER_NO_AUTO("Browser Mode", 0)
    /** Mode 1 */
    , USE_DEFAULT("Default Mode", 1)
    /** Mode 2 */
    , SINGLE_AUTO_VIEWER("Simple Mode", 2)
    /** Mode 3 */
    , MULTI_AUTO_VIEWER("Multi Mode", 3)
    /** Mode 4 */
    , MULTI_AUTO_VIEWER_COMPARE("Compare Mode", 4)
    /** Mode 5 */
    , JAVA_SCRIPT("JavaScript Call", 5);

    private String m_title;
    private int m_id;

    /**
     * The id is stored apart from the ordinal, though the two are equal for every constant here.
     */
    OwcXMLConfigMimetableViewermodes(String title, int id)
    {
        m_title = title;
        m_id = id;
    }

    public String getTitle()
    {
        return m_title;
    }

    public int getId()
    {
        return m_id;
    }
}
