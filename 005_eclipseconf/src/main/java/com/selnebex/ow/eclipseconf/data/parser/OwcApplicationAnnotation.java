package com.selnebex.ow.eclipseconf.data.parser;

/**
 * Class holding some own application restrictions since the used parser cannot handle processingInstructions.
 * These restrictions are used to determine specific additional informations about the doc in the xsd.
 *
 */
public class OwcApplicationAnnotation
{
    public static final String ROOT_CONF = "owdconf";

    public static final String ADAPTERS_RESTRICTION = "adapters";

    public static final String GENERATE_ELEMENT = "generate";
}
