package com.jacob.com;

/**
 * Stand-in for JACOB's SafeArray (stubs/office): a one-dimensional array of the model's values, bounds 0 to length-1.
 */
public class SafeArray {

    private final Object[] m_values;

    public SafeArray(Object[] values_p) {
        m_values = values_p;
    }

    public int getLBound() {
        return 0;
    }

    public int getUBound() {
        return m_values.length - 1;
    }

    public Variant getVariant(int index_p) {
        return new Variant(m_values[index_p]);
    }

    public String getString(int index_p) {
        return (String) m_values[index_p];
    }
}
