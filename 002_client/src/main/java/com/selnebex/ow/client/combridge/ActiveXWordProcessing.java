package com.selnebex.ow.client.combridge;

/**
 *<p>
 * Implements some MS Word specific methods to get document information or files from a MS Word.
 */
public class ActiveXWordProcessing extends ActiveXOfficeProcessingAbstract {

    /**
     * This is appended to names without an extension, such as "Document1", and used for temp
     * files.
     */
    static String FILE_EXTENSION         = ".doc";
    /**
     * The COM program id used to connect to a running Word session.
     */
    static String REQUEST_PROGRAM_ID     = "Word.Application";

    /** get the name of the active document */
    protected String getAppActiveDocumentName() {
        return "ActiveDocument";
    }

    /** get the documents property name of the application */
    protected String getAppDocumentsName() {
        return "Documents";
    }

    /** get the default file extension of the targeted program, if it can not be evaluated */
    protected String getDefaultFileExtension() {
        return FILE_EXTENSION;
    }

    /** get the Program id of the appplication to connect to 
     * <p>
     * e.g.<br><code>
     * "Word.Application"
     * </code></p>
     */
    protected String getRequestProgramId() {
        return REQUEST_PROGRAM_ID;
    }

}
