package com.selnebex.ow.client.combridge;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.ComFailException;
import com.jacob.com.ComThread;
import com.jacob.com.Dispatch;

import java.io.File;
import java.io.IOException;

/**
 * Class implements the methods needed to upload the documents as content of the active work spaces document.<br>
 * The methods returns the name of the active document or the actual file path of the document, so that the file can be transfer via HTTP.
 * If no document is active, all methods returns null<br><br>
 * <b>Note:</b> Important is, every method must call the init method before and call the close method at the end.<br><br>
 * <b>Templates for your implementation:</b><br>
 * Access a document or a property of the document can be done for all Microsoft Office appplications/Adobe Acrobat, like<br>
 * <code>public static final String REQUEST_PROGRAM_ID = "Word.Application";</code><br>
 * <code>public static final String REQUEST_PROGRAM_ID = "Excel.Application";</code><br>
 * <code>public static final String REQUEST_PROGRAM_ID = "AcroExch.FullApp";</code><br>
 * If a new instance of the required application is to be createt, use the method:<br>
 * <code>The used COM instance ActiveXComponent instance = ActiveXComponent.createNewInstance(ApplicationName);</code><br>
 * The method connectToActiveInstance, used in the default implementation, connects to an existing application session.
 */
public abstract class ActiveXOfficeProcessingAbstract implements IActiveXProcessing {
    /**
     *Get the default file extension for the application
     * <p>
     * e.g.<br><code>
     * protected String getDefaultFileExtension() {return FILE_EXTENSION;}
     * </code></p>
     */
    protected abstract String getDefaultFileExtension();

    /**
     *Get the program identifier for the used application
     * <p>
     * e.g.<br><code>
     * protected String getRequestProgramId() {return REQUEST_PROGRAM_ID;}
     * </code></p>
     */
    protected abstract String getRequestProgramId();

    /**
     *Get the name of the property, in which the active document is stored
     * <p>
     * e.g.<br><code>
     * The used Word property could be: protected String getAppActiveDocumentName() {return "ActiveDocument"}<br>
     * The used Excel property could be: protected String getAppActiveDocumentName() {return "ActiveWorkbook";}
     * </code></p>
     */
    protected abstract String getAppActiveDocumentName();

    /**
     *Get the name of the property, in which the opened document are stored
     * <p>
     * e.g.<br><code>
     * The used Word property could be: protected String getAppDocumentsName() {return "Documents";}<br>
     * The used Excel property could be: protected String getAppDocumentsName() {return "Workbooks";}
     * </code></p>
     */
    protected abstract String getAppDocumentsName();

    /**
     * COM calls need a single-threaded apartment on the calling thread, and close must be called
     * on the same thread to release it.
     */
    public void init() {
        ComThread.InitSTA();
    }

    public void close() {
        ComThread.Release();
    }

    /**
     * Get the count of the documents, in which the active document is stored
     * @return int the count of the opened documents. If no document is open, the return value is 0.
     */
    public int getFileCount() {
        Dispatch documents = getDocuments();
        if (documents == null)
            return 0;
        return Dispatch.get(documents, "Count").getInt();
    }

    /**
     * Get the names of the opened documents, in every application it could be different<br>
     * The behaviour of application like Word could be different to applications like Excel, database session.<br>
     * At this moment it looks like:<br>
     * - Open and save a Word document<br> 
     *   => the name of the saved document"path\\name.doc" is returned.<br> 
     * - Open a new word document, but do not saved it<br>
     *   => "Document1.doc" is returned.<br> 
     * - Open and save two Word documents<br>
     *   => always the name of the last saved document "path\\name.doc" is returned.<br>
     * @return the names of opened documents, names are only the actual file names "path\\fileName"
     */
    public String[] getFileNames() {
        // This is null when no application or active document is found.
        String fileName = getPropertyOfActiveDocument("Name");
        if (fileName == null) {
            return null;
        }
        // Unsaved documents have names without an extension, for example "Document1" becomes
        // "Document1.doc" for Word.
        if (fileName.lastIndexOf(".") == -1) {
            fileName += getDefaultFileExtension();
        }
        return new String[] { fileName };
    }

    /**
     * @return the jacob active page for the desktopsession 
     */
    protected ActiveXComponent getActiveInstance() {
        // This attaches to a running session of the program; subclasses may override it to start a
        // new one.
        return ActiveXComponent.connectToActiveInstance(getRequestProgramId());
    }

    protected String getPropertyOfActiveDocument(String name) {
        Dispatch activeDocument = getActiveDocument();
        if (activeDocument == null)
            return null;
        return Dispatch.get(activeDocument, name).getString();
    }

    /**
     * @return the jacob active document for the desktopsession 
     */
    protected Dispatch getActiveDocument() {
        ActiveXComponent app = getActiveInstance();
        if (app == null)
            return null;
        return app.getProperty(getAppActiveDocumentName()).toDispatch();
    }

    /**
     * @return the jacob documents object for the desktopsession 
     */
    protected Dispatch getDocuments() {
        ActiveXComponent app = getActiveInstance();
        if (app == null)
            return null;
        return app.getProperty(getAppDocumentsName()).toDispatch();
    }

    /**
     * Get the file of the requested opened document.
     * @param name the File is requested for
     * @return File of the opened document
     */
    public File getFile(String name) throws ComFailException, IOException {
        Dispatch activeDocument = getActiveDocument();
        if (activeDocument == null)
            return null;

        File file = null;
        String[] fileNames = getFileNames();
        if (fileNames != null && fileNames.length > 0) {
            String fileName = fileNames[0];

            // An empty Path means the document was never saved, so it is written to a temp file
            // instead of being saved in place.
            String filePath = getPropertyOfActiveDocument("Path");
            if (filePath != null && filePath.length() > 0) {
                file = new File(filePath, fileName);
                Dispatch.call(activeDocument, "Save");
            } else {
                file = getTempFile(fileName);
                Dispatch.call(activeDocument, "SaveAs", file.getAbsolutePath());
            }
            // The document is closed after saving, so a second call finds a different active
            // document or none.
            Dispatch.call(activeDocument, "Close");

        }
        return file;
    }

    protected File getTempFile(String fileName) {
        File result = null;
        String fileExtension = null;
        int startFileExtension = fileName.lastIndexOf(".");
        if (startFileExtension == -1) {
            fileExtension = getDefaultFileExtension();
        } else {
            fileExtension = fileName.substring(startFileExtension);
            // The extension is removed here and added again after the timestamp, for example
            // "a.doc" becomes "Temp_a_1700000000000.doc".
            fileName = fileName.substring(0, startFileExtension);
        }
        String tempDir = System.getProperty("java.io.tmpdir");
        String tempFileName = "Temp_" + fileName + "_" + System.currentTimeMillis() + fileExtension;
        result = new File(tempDir, tempFileName);
        return result;
    }

}
