/*
 * Plain string constants holding the local names of XML Schema elements and attributes, which the
 * parser factories compare against JDOM element names and use for attribute lookups.
 */
package com.selnebex.ow.eclipseconf.data.parser;

public class XSDConstants
{
    public static final String XSD_INC = "include";
    public static final String XSD_IMP = "import";
    public static final String ELEM_NAME = "name";
    public static final String ELEM_TYPE = "type";
    public static final String ELEM_BASE = "base";
    public static final String SEQUENCE = "sequence";
    public static final String CHOICE = "choice";
    public static final String TYPE_COMPLEX = "complexType";
    public static final String TYPE_SIMPLE = "simpleType";
    public static final String CONTENT_COMPLEX = "complexContent";
    public static final String CONTENT_SIMPLE = "simpleContent";

    /**
     * ElementFactory looks up schema children such as simpleType and complexType in this
     * namespace, so only child elements bound to it are found.
     */
    public static final String NAMESPACE = "http://www.w3.org/2001/XMLSchema";
    public static final String ELEMENT = "element";
    public static final String ATTRIBUTE = "attribute";
    public static final String SCHEMA = "schema";
    public static final String VALUE = "value";
    /**
     * When an xsd:attribute has both default and fixed, AttributeFactory sets the fixed value
     * last, so fixed wins, while getDefaultOrFixedValue reads default first.
     */
    public static final String VALUE_DEFAULT = "default";
    public static final String VALUE_FIXED = "fixed";
    public static final String RESTRICTION = "restriction";
    public static final String EXTENSION = "extension";
    //sub-restrictions
    public static final String VALUE_MININC = "minInclusive";
    public static final String VALUE_MINEXC = "minExclusive";
    public static final String VALUE_MAXINC = "maxInclusive";
    public static final String VALUE_MAXEXC = "maxExclusive";
    //other members
    public static final String SCHEMA_LOCATION = "schemaLocation";
    public static final String ENUMERATION = "enumeration";

    public static final String OCCURRENCE_MAX = "maxOccurs";
    public static final String OCCURRENCE_MIN = "minOccurs";
    public static final String OCCURRENCE_UNBOUNDED = "unbounded";
    public static final String PCDATA = "normalizedString";
    public static final String ANNOTATION = "annotation";
    /**
     * restrictGeneration goes from annotation to appinfo to find the generate flag.
     */
    public static final String APPINFO = "appinfo";
    /**
     * Neither factory generates a child with this name in canCreateSimpleElement.
     */
    public static final String ANY = "any";
    public static final String ALL = "all";
}
