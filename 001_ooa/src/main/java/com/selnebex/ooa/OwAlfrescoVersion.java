package com.selnebex.ooa;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 *<p>
 * Alfresco version.
 * Wraps alfresco version informations read from 
 * <code>version.properties</code> data.
 *</p>
 */
public class OwAlfrescoVersion
{
    private Properties versionProperties = new Properties();

    public OwAlfrescoVersion(InputStream versionPropertiesStream_p) throws IOException
    {
        super();
        this.versionProperties.load(versionPropertiesStream_p);
    }

    public OwAlfrescoVersion(File versionPropertiesFile_p) throws FileNotFoundException, IOException
    {
        try (InputStream versionPropertiesStream = new FileInputStream(versionPropertiesFile_p))
        {
            this.versionProperties.load(versionPropertiesStream);
        }
    }

    public String getMajorVersion()
    {
        return this.versionProperties.getProperty("version.major");
    }

    public String getMinorVersion()
    {
        return this.versionProperties.getProperty("version.minor");
    }

    public String getRevisionVersion()
    {
        return this.versionProperties.getProperty("version.revision");
    }

    public String getVersionLable()
    {
        return this.versionProperties.getProperty("version.label");
    }

    /**
     * Matches actual vs expected to be null-compliant.
     */
    private boolean matchOne(String expectedVersion_p, String actualVersion_p)
    {
        if (expectedVersion_p != null && !expectedVersion_p.equals(actualVersion_p))
        {
            return false;
        }
        return true;
    }

    /**
     * Matches Alfresco version against a specifically formatted expected version. 
     * <p>Note that <code>null</code> values from expected version are ignored.</p> 
     * @param major_p
     * @param minor_p
     * @param revision_p
     * @param label_p
     */
    public boolean matchNonNull(String major_p, String minor_p, String revision_p, String label_p)
    {
        return matchOne(major_p, getMajorVersion()) && matchOne(minor_p, getMinorVersion()) && matchOne(revision_p, getRevisionVersion()) && matchOne(label_p, getVersionLable());
    }

    @Override
    public String toString()
    {
        return getMajorVersion() + "." + getMinorVersion() + "." + getRevisionVersion() + getVersionLable();
    }
}
