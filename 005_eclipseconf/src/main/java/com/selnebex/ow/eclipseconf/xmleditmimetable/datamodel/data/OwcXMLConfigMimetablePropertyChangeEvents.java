package com.selnebex.ow.eclipseconf.xmleditmimetable.datamodel.data;

public class OwcXMLConfigMimetablePropertyChangeEvents
{

    /**
     * EVENT: New MIME-Item added
     */
    public static final String MIMEITEM_ADD = "MIMEITEM_ADD";

    /**
     * EVENT: MIME-Item removed
     */
    public static final String MIMEITEM_REMOVE = "MIMEITEM_REMOVE";

    /**
     * EVENT: Modify properties
     */
    public static final String MODIFY_PROPRTIES = "MODIFY_PROPRTIES";

}
