package com.selnebex.ow.client.combridge;

/**
 *<p>
 * Implements the MS Excel specific settings to get document information or files from a MS Excel session.
 */
public class ActiveXExcelProcessing extends ActiveXOfficeProcessingAbstract {

    /**
     * The extension is appended by getFileNames when a workbook name has no dot and is used for
     * temp files, for example "Book1" becomes "Book1.xls".
     */
    static private String FILE_EXTENSION         = ".xls";
    /**
     * The COM program id used to connect to an already running Excel session.
     */
    static private String REQUEST_PROGRAM_ID     = "Excel.Application";

    /** get the name of the active document */
    protected String getAppActiveDocumentName() {
        return "ActiveWorkbook";
    }

    /** get the documents property name of the application */
    protected String getAppDocumentsName() {
        return "Workbooks";
    }

    /** get the default file extension of the targeted program, if it can not be evaluated */
    protected String getDefaultFileExtension() {
        return FILE_EXTENSION;
    }

    /** get the Program id of the appplication to connect to 
     * <p>
     * e.g.<br><code>
     * "Excel.Application" 
     * </code></p>
     */
    protected String getRequestProgramId() {
        return REQUEST_PROGRAM_ID;
    }
}
