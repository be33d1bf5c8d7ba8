/*
 * Wraps one value of the in-JVM Office/Notes model and derives its COM type from the value's Java
 * class.
 */
package com.jacob.com;

/**
 * Stand-in for JACOB's Variant (stubs/office): holds a value of the Office/Notes model (null, String, Integer,
 * Boolean, SafeArray or Dispatch).
 */
public class Variant {

    public static final short VariantEmpty = 0;
    public static final short VariantInt = 3;
    public static final short VariantString = 8;
    public static final short VariantDispatch = 9;
    public static final short VariantBoolean = 11;
    public static final short VariantArray = 0x2000;

    private final Object m_value;

    public Variant(Object value_p) {
        m_value = value_p;
    }

    public Variant(boolean value_p) {
        this(Boolean.valueOf(value_p));
    }

    public boolean isNull() {
        return m_value == null;
    }

    public short getvt() {
        if (m_value == null)
            return VariantEmpty;
        if (m_value instanceof String)
            return VariantString;
        if (m_value instanceof Integer)
            return VariantInt;
        if (m_value instanceof Boolean)
            return VariantBoolean;
        // Any other object reports VariantDispatch, and arrays report bare VariantArray, whereas
        // JACOB reports the stored COM type, with the element type in arrays.
        return m_value instanceof SafeArray ? VariantArray : VariantDispatch;
    }

    public Dispatch toDispatch() {
        return (Dispatch) m_value;
    }

    public SafeArray toSafeArray() {
        return (SafeArray) m_value;
    }

    public int getInt() {
        return ((Integer) m_value).intValue();
    }

    public String getString() {
        return (String) m_value;
    }

    public String toString() {
        return String.valueOf(m_value);
    }
}
