/*
 * Runs as a privileged action that instantiates the applet's chosen module class, asks it for the
 * open documents' names and reports an error on the applet when none are open or a call fails.
 */
package com.selnebex.ow.client.combridge;

import java.security.PrivilegedAction;

/**
 * class implements a PrivilegedAction interface to get the filenames of the active document
 *
 */
final class GetDocumentNamesAction implements PrivilegedAction {
    final OfficeControlApplet applet;

    GetDocumentNamesAction(OfficeControlApplet applet_p) {
        applet = applet_p;
    }

    public Object run() {
        IActiveXProcessing office = null;
        try {
            office = (IActiveXProcessing) OfficeControlApplet.getModuleClass(applet).newInstance();
            office.init();
            int count = office.getFileCount();
            // A count of zero or below means there is nothing to name; the Notes module, for one,
            // returns -1 when it finds no document.
            if (count <= 0) {
                OfficeControlApplet.setErrorMessage(applet, "kein Dokument ge\u00f6ffnet");
                return null;
            } else {
                return office.getFileNames();
            }

        } catch (Throwable e) {
            OfficeControlApplet.setErrorMessage(applet, e);
        } finally {
            // Closing is attempted on every exit path; any error from close, including when no
            // instance was created, is only printed.
            try {
                office.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
