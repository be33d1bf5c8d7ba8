/*
 * Decides whether an Alfresco install fits a given installer by reading version.properties from
 * the unpacked alfresco webapp, and builds the action objects that carry out install steps. When
 * the folder tomcat/webapps/alfresco is absent, it first unpacks tomcat/webapps/alfresco.war into
 * it. A version check can therefore write to disk: the first check on an unpacked-less install
 * leaves the folder behind, and later checks read it directly. Subclasses supply a logger, the
 * version rows they accept, and the OS-specific start and stop actions through the two abstract
 * createAction overloads, which createInstallAction dispatches to.
 */
package com.selnebex.ooa.ace;

import com.selnebex.ooa.OwAlfrescoVersion;
import com.selnebex.ooa.OwInstallAction;
import com.selnebex.ooa.OwOAException;
import com.selnebex.ooa.OwOAUnsupportedOperationException;
import com.selnebex.ooa.OwOpenAirAlfrescoLocator;
import com.selnebex.ooa.OwOpenAirInstaller;
import com.selnebex.ooa.OwUninstallAction;
import com.selnebex.ooa.descriptor.OwActionDescriptor;
import com.selnebex.ooa.descriptor.OwDataBatchDescriptor;
import com.selnebex.ooa.descriptor.OwImportContextDescriptor;
import com.selnebex.ooa.descriptor.OwStartAlfrescoDescriptor;
import com.selnebex.ooa.descriptor.OwStopAlfrescoDescriptor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Logger;

/**
 *<p>
 * OwOpenAirComunity3xxInstaller. Implements the common parts of all Alfresco Community Edition 3.x installers.
 * 
 *</p>
 */
public abstract class OwOpenAirComunity3xxInstaller implements OwOpenAirInstaller
{
    /**path of the webapps folder*/
    protected static final String WEBAPPS_RELATIVE_PATH = "/tomcat/webapps/";
    /**relative path of the alfresco.war file*/
    protected static final String ALFRESCO_WAR_RELATIVE_PATH = "/tomcat/webapps/alfresco.war";
    /**path of the alfresco webapp explosion folder*/
    protected static final String ALFRESCO_WEBAPP_EXPLOSION_RELATIVE_PATH = "/tomcat/webapps/alfresco/";
    /**path of the alfresco version property file*/
    protected static final String VERSION_FILE_RELATIVE_PATH = "/tomcat/webapps/alfresco/WEB-INF/classes/alfresco/version.properties";

    /**
     * Protected, so only subclasses that supply the abstract members can be created.
     */
    protected OwOpenAirComunity3xxInstaller()
    {
    }

    /**
     * Each subclass returns its own logger, so messages from explode and from version matching
     * appear under the subclass's logger name.
     */
    protected abstract Logger getLogger();

    protected void explode(File warFile_p, File explodeLocation_p) throws OwOAException
    {
        try
        {
            getLogger().info("Exploding " + warFile_p.getAbsolutePath() + " to " + explodeLocation_p.getAbsolutePath());
            // Used both as the read chunk size and as the buffer size of each output stream.
            int bufferSize = 2048;

            FileInputStream fis = new FileInputStream(warFile_p);
            // The checksum wraps the raw file stream, so the Adler32 value covers the compressed
            // bytes read from the war, not the unpacked content.
            CheckedInputStream checksum = new CheckedInputStream(fis, new Adler32());
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(checksum));
            ZipEntry entry;
            // Each call moves to the next entry; the read loop below stops at the end of the
            // current entry only.
            while ((entry = zis.getNextEntry()) != null)
            {
                if (entry.isDirectory())
                {
                    // Directory entries go through the same path check as files before any folder
                    // is made.
                    File outFile = resolveEntryFile(explodeLocation_p, entry.getName());
                    outFile.mkdirs();
                }
                else
                {
                    int count;
                    byte data[] = new byte[bufferSize];
                    // write the files to the disk
                    File outFile = resolveEntryFile(explodeLocation_p, entry.getName());

                    // An archive may list a file before its folder, or omit the folder entry, so
                    // parents are created here as well.
                    File outParent = outFile.getParentFile();
                    if (!outParent.exists())
                    {
                        outParent.mkdirs();
                    }
                    FileOutputStream fos = new FileOutputStream(outFile);
                    BufferedOutputStream dest = new BufferedOutputStream(fos, bufferSize);

                    // read returns -1 at the end of the current entry, which ends this file and
                    // lets getNextEntry continue with the next one.
                    while ((count = zis.read(data, 0, bufferSize)) != -1)
                    {
                        dest.write(data, 0, count);
                    }

                    dest.flush();
                    dest.close();
                }
            }
            zis.close();
            // Logged after the whole archive is read, so the value reflects every byte consumed.
            getLogger().info("\tchecksum " + checksum.getChecksum().getValue());
        }
        catch (Exception e)
        {
            // Any failure, including a path rejected by resolveEntryFile, leaves files written so
            // far in place and is rethrown wrapped.
            throw new OwOAException(e);
        }
    }

    /**
     * Canonical paths resolve ".." and links before the prefix test. Example: base
     * /opt/a/tomcat/webapps/alfresco with entry "../../x" gives /opt/a/tomcat/x, which lacks the
     * base prefix, so an IOException is thrown.
     */
    private static File resolveEntryFile(File explodeLocation_p, String entryName_p) throws IOException
    {
        File baseDir = explodeLocation_p.getCanonicalFile();
        File outFile = new File(baseDir, entryName_p).getCanonicalFile();
        // Adding the separator keeps a sibling folder such as alfresco2 from passing the prefix
        // test; the equals test admits an entry that resolves to the base itself.
        if (!outFile.equals(baseDir) && !outFile.getPath().startsWith(baseDir.getPath() + File.separator))
        {
            throw new IOException("Archive entry is outside of the target folder: " + entryName_p);
        }
        return outFile;
    }

    /**
     * Tests whether the alfresco version provided by the current locator matches the given version.
     * 
     * @param alfrescoLocator_p
     * @param major_p
     * @param minor_p
     * @param revision_p
     * @param label_p
     * @return boolean
     */
    protected boolean matchesAlfrescoVersion(OwOpenAirAlfrescoLocator alfrescoLocator_p, String major_p, String minor_p, String revision_p, String label_p)
    {
        // Wraps the single version as a one-row table in the order major, minor, revision, label.
        return matchesAlfrescoVersion(alfrescoLocator_p, new String[][] { { major_p, minor_p, revision_p, label_p } });
    }

    /**
     * Tests whether the alfresco version provided by the current locator matches the given version.
     * 
     * @param alfrescoLocator_p
     * @param versions_p
     *            is a String version array
     * @return boolean
     */
    protected boolean matchesAlfrescoVersion(OwOpenAirAlfrescoLocator alfrescoLocator_p, String[][] versions_p)
    {
        try
        {
            // Checked before the war: an existing folder is used as is, and the war is not
            // unpacked again.
            File explosionFolder = new File(alfrescoLocator_p.getAlfrescoInstallDir(), ALFRESCO_WEBAPP_EXPLOSION_RELATIVE_PATH);
            if (!explosionFolder.exists())
            {
                // explode the alfresco.war file too
                File warFile = new File(alfrescoLocator_p.getAlfrescoInstallDir(), ALFRESCO_WAR_RELATIVE_PATH);
                if (!warFile.exists())
                {
                    // no alfresco.war or alfresco folder
                    return false;
                }

                // Unpacks into the folder that the version file path below points into.
                explode(warFile, explosionFolder);
            }

            // If the folder exists but has no version file, the method returns false without
            // error.
            File versionFile = new File(alfrescoLocator_p.getAlfrescoInstallDir(), VERSION_FILE_RELATIVE_PATH);

            if (versionFile.exists())
            {
                OwAlfrescoVersion alfrescoVersion = new OwAlfrescoVersion(versionFile);
                //test the version file with the given versions
                for (int i = 0; i < versions_p.length; i++)
                {
                    // Rows are tried in order and the first match returns true; the subclasses
                    // shown pass null for revision and label.
                    if (alfrescoVersion.matchNonNull(versions_p[i][0], versions_p[i][1], versions_p[i][2], versions_p[i][3]))
                    {
                        return true;
                    }
                }
            }

            return false;
        }
        catch (Throwable t)
        {
            if (!versions_p.equals("3"))
            {
                getLogger().error("Error matching the 3x installer", t);
            }
            if (!versions_p.equals("4"))
            {
                getLogger().error("Error matching the 4x installer", t);
            }
            // Any failure while unpacking or reading the version ends as false, so callers see a
            // non-matching installer rather than an exception.
            return false;
        }
    }

    /**
     * Subclasses choose the start script for the host OS; the cast in createInstallAction picks
     * this overload.
     */
    protected abstract OwInstallAction createAction(OwOpenAirAlfrescoLocator alfrescoLocator_p, OwStartAlfrescoDescriptor startAlfrescoDescriptor_p);

    protected abstract OwInstallAction createAction(OwOpenAirAlfrescoLocator alfrescoLocator_p, OwStopAlfrescoDescriptor stopAlfrescoDescriptor_p);

    /**
     * builds an instance of {@link OwInstallAction} capable of processing the given <code>actionDescription_p</code>.
     * @param alfrescoLocator_p
     * @param actionDescription_p
     * @return a {@link OwInstallAction} processor
     * @throws Exception 
     *
     */
    public OwInstallAction createInstallAction(OwOpenAirAlfrescoLocator alfrescoLocator_p, OwActionDescriptor actionDescription_p) throws Exception
    {
        // Dispatch is by the descriptor's runtime type; import and data batch actions are the same
        // for every subclass, while start and stop go to the subclass overloads.
        if (actionDescription_p instanceof OwImportContextDescriptor)
        {
            OwImportContextDescriptor importContext = (OwImportContextDescriptor) actionDescription_p;
            return new OwImportContext3xAction(importContext, alfrescoLocator_p);
        }
        else if (actionDescription_p instanceof OwStartAlfrescoDescriptor)
        {
            return createAction(alfrescoLocator_p, (OwStartAlfrescoDescriptor) actionDescription_p);
        }
        else if (actionDescription_p instanceof OwStopAlfrescoDescriptor)
        {
            return createAction(alfrescoLocator_p, (OwStopAlfrescoDescriptor) actionDescription_p);
        }
        else if (actionDescription_p instanceof OwDataBatchDescriptor)
        {
            return new OwDataBatch3xAction((OwDataBatchDescriptor) actionDescription_p, alfrescoLocator_p);
        }

        // A null descriptor fails every instanceof test and ends here with "null" in the message.
        throw new IllegalArgumentException("Unsupported action " + actionDescription_p);
    }

    /**
     * uninstall actions are not supported
     * @param alfrescoLocator_p
     * @param actionDescription_p
     * @return never returns
     * @throws OwOAException always
     *
     */
    public OwUninstallAction createUninstallAction(OwOpenAirAlfrescoLocator alfrescoLocator_p, OwActionDescriptor actionDescription_p) throws OwOAException
    {
        // Thrown for every descriptor, including null.
        throw new OwOAUnsupportedOperationException();
    }

    /**
     * Test if client host is Windows
     * @return <b>true</b> or <b>false</b>
     */
    protected boolean isWindowsHostOS()
    {
        String osName = System.getProperty("os.name");
        // Upper-casing makes the test ignore case, so an os.name of "Windows 10" becomes "WINDOWS
        // 10" and matches.
        return osName.toUpperCase().contains("WINDOWS");
    }

    /**
     * Test if client host is Linux
     * @return <b>true</b> or <b>false</b>
     */
    protected boolean isLinuxHostOS()
    {
        String osName = System.getProperty("os.name");
        // Same case-insensitive test as isWindowsHostOS; an os.name matching neither test leads
        // the subclasses' createAction methods to throw UnsupportedOperationException.
        return osName.toUpperCase().contains("LINUX");
    }

}
