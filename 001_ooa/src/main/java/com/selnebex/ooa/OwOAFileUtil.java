package com.selnebex.ooa;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Stack;

/**
 *<p>
 * Application file utilities.
 * Implements the features for the copy/create/delete operations required 
 * by the application.
 *</p>
 */
public class OwOAFileUtil
{

    /**
     * Delete a file system resource.
     * Returns <code>true</code> if the deletion succeeded. 
     * <p>In the case of a directory if all of its inner content 
     * was successfully deleted this method also returns <code>true</code>.</p>
     * @param location_p
     * @return <code>true</code> if delete was successful
     * @throws IOException
     */
    public static boolean delete(File location_p) throws IOException
    {
        Stack<File> fileStack = new Stack<File>();
        Stack<File> folderStack = new Stack<File>();

        fileStack.push(location_p);

        while (!fileStack.isEmpty())
        {
            File stackedLocation = fileStack.pop();

            if (stackedLocation.exists())
            {
                if (stackedLocation.isDirectory())
                {
                    File[] files = stackedLocation.listFiles();
                    fileStack.addAll(Arrays.asList(files));
                    folderStack.push(stackedLocation);
                }
                else
                {
                    boolean success = stackedLocation.delete();
                    if (!success)
                    {
                        return false;
                    }
                }
            }

        }

        while (!folderStack.isEmpty())
        {
            File stackedFolder = folderStack.pop();
            boolean success = stackedFolder.delete();
            if (!success)
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Copies the source file or folder content to the target. 
     * Creates missing folders. 
     * @param source_p
     * @param target_p
     * @throws IOException
     */
    public static void copy(File source_p, File target_p) throws IOException
    {
        if (source_p.isDirectory())
        {
            if (!target_p.exists())
            {
                target_p.mkdir();
            }

            String[] children = source_p.list();
            for (int i = 0; i < children.length; i++)
            {
                copy(new File(source_p, children[i]), new File(target_p, children[i]));
            }
        }
        else
        {
            File target = target_p;

            if (target.isDirectory())
            {
                target = new File(target, source_p.getName());
            }

            File targetParent = target.getParentFile();

            if (!targetParent.exists())
            {
                if (!targetParent.mkdirs())
                {
                    throw new IOException("Could not create folder " + targetParent.getAbsolutePath());
                }
            }

            InputStream in = new FileInputStream(source_p);
            OutputStream out = new FileOutputStream(target);
            byte[] buf = new byte[4096];
            int len;

            while ((len = in.read(buf)) > 0)
            {
                out.write(buf, 0, len);
            }

            in.close();
            out.close();
        }
    }
}
