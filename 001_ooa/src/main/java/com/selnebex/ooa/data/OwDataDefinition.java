package com.selnebex.ooa.data;

/**
 * {@link OwDataSource} and editor for fields and extensions or other source definitions
 *
 */
public interface OwDataDefinition extends OwDataSource
{
    /**
     * Define a field with a formula 
     * @param name_p
     * @param value_p
     */
    void setField(String name_p, String value_p);

}
