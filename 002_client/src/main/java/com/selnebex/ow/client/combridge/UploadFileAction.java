/*
 * Fetches each requested document as a file through the applet's module class, uploads the files
 * one by one while updating the progress dialog, and returns the uploaded paths joined by
 * semicolons.
 */
package com.selnebex.ow.client.combridge;

import com.selnebex.ow.client.utils.ProgressDialog;

import java.io.File;
import java.security.PrivilegedAction;

/**
 * class uploads the requested files of the active document, to be called via a PrivilegedAction<br>
 *
 */
final class UploadFileAction implements PrivilegedAction {

    final OfficeControlApplet applet;
    private final ProgressDialog dialog;
    private final String[] fileNames;

    UploadFileAction(OfficeControlApplet applet_p, ProgressDialog dialog_p, String[] fileNames_p) {
        applet = applet_p;
        dialog = dialog_p;
        fileNames = fileNames_p;
    }

    public Object run() {
        IActiveXProcessing office = null;
        File file = null;
        String result = null;
        try {
            office = (IActiveXProcessing) OfficeControlApplet.getModuleClass(applet).newInstance();
            office.init();
            for (int i = 0; i < fileNames.length; i++) {
                file = office.getFile(fileNames[i]);
                // One missing file ends the run with null, even if earlier files were already
                // uploaded.
                if (file == null) {
                    OfficeControlApplet.setErrorMessage(applet, "Kein Dokument gefunden");
                    return null;
                } else {
                    dialog.setText("Uploading file " + file.getName());
                    String filePath = OfficeControlApplet.uploadFile2OWD(applet, file);
                    // The first path starts the result from an empty string so no leading
                    // separator appears; e.g. paths "a" and "b" give "a;b".
                    if (i == 0) {
                        result = "";
                    } else {
                        result += ";";
                    }
                    result += filePath;
                }
            }
            // With an empty fileNames array the loop never runs and null is returned.
            return result;

        } catch (Throwable e) {
            OfficeControlApplet.setErrorMessage(applet, e);
        } finally {
            // The dialog is closed on every exit, including the early null return and exceptions.
            dialog.closeDialog();
            try {
                office.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
