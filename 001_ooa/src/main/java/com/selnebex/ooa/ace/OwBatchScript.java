/*
 * Runs an external script as a child process and passes its output to an action observer. run
 * builds the command from the script path and parameters, starts it in the given working
 * directory, and streams stdout and stderr to the observer under the log id. It then waits for the
 * script to end, and a non-zero exit code, an I/O failure or an interrupt becomes an
 * OwOAInstallError.
 */
package com.selnebex.ooa.ace;

import com.selnebex.ooa.OwActionObserver;
import com.selnebex.ooa.OwOAException;
import com.selnebex.ooa.OwOAInstallError;
import com.selnebex.ooa.OwOALogger;
import com.selnebex.ooa.process.OwProcessStreamSubject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OwBatchScript
{
    private String[] parameters;
    private String absoluteBatchPath;
    private File workigDir;
    private String logId;

    public OwBatchScript(String logId_p, File workigDir_p, String absoluteBatchPath_p, String... parameters_p)
    {
        this.parameters = parameters_p;
        this.absoluteBatchPath = absoluteBatchPath_p;
        this.workigDir = workigDir_p;
        this.logId = logId_p;
    }

    protected void run(OwActionObserver observer_p) throws OwOAException
    {
        try
        {
            Runtime runtime = Runtime.getRuntime();
            // The script path comes first and the parameters follow in order, e.g. ("/opt/x.sh",
            // "a", "b") gives [/opt/x.sh, a, b]; each entry stays one argument, with no shell
            // splitting.
            String[] command = new String[parameters.length + 1];
            command[0] = absoluteBatchPath;
            for (int i = 0; i < parameters.length; i++)
            {
                command[i + 1] = parameters[i];
            }
            // A null environment makes the child inherit this process's environment variables.
            Process process = runtime.exec(command, null, workigDir);
            OutputStream inStream = process.getOutputStream();
            // Closing the child's stdin at once gives the script end-of-input instead of leaving
            // it waiting for input that never comes.
            inStream.close();
            InputStream outStream = process.getInputStream();
            InputStream errStream = process.getErrorStream();
            OwProcessStreamSubject outSubject = new OwProcessStreamSubject(outStream, observer_p, logId + ">out>", OwOALogger.INFO);
            OwProcessStreamSubject errSubject = new OwProcessStreamSubject(errStream, observer_p, logId + ">err>", OwOALogger.ERROR);
            // Both stream subjects are started before waitFor blocks.
            outSubject.start();
            errSubject.start();
            int exitValue = process.waitFor();
            process.destroy();
            if (exitValue != 0)
            {
                throw new OwOAInstallError(absoluteBatchPath + " exited with " + exitValue);
            }
        }
        catch (IOException e)
        {
            throw new OwOAInstallError(e);
        }
        catch (InterruptedException e)
        {
            throw new OwOAInstallError(e);
        }
    }
}
