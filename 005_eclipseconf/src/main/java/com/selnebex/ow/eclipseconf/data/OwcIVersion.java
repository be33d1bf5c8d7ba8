/*
 * Version value that is comparable and can be checked for equality.
 */
package com.selnebex.ow.eclipseconf.data;

public interface OwcIVersion extends Comparable<OwcIVersion>
{
    public String getVersion();
    
    public boolean equals(OwcIVersion obj);
}
