package com.selnebex.ow.client.combridge;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.ComFailException;
import com.jacob.com.Dispatch;
import com.jacob.com.SafeArray;
import com.jacob.com.Variant;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 *<p>
 * Implements some Lotus Notes specific methods to get document information or files from Lotus Notes.
 */
public class ActiveXLotusNotesProcessing extends ActiveXOfficeProcessingAbstract {

    /**
     * An empty extension, so names without a dot stay unchanged and temp files get no suffix.
     */
    static String FILE_EXTENSION         = "";
    static String REQUEST_PROGRAM_ID     = "Notes.NotesUIWorkspace";

    /** internal Notes document name, used for the mail body */
    static String NOTES_BODY_NAME        = "Body";

    /** internal Notes document name, used for the attachments */
    static String NOTES_ATTACHMENT_NAME  = "\\$FILE";

    /** body as file name */
    static String BODY_FILE_NAME         = "body.doc";

    /////////////////
    //
    // overridden for the Lotus Notes implementation
    // 
    ////////////////////////////
    protected String getAppActiveDocumentName() {
        return "CURRENTDOCUMENT";
    }

    protected String getAppEditDocumentName() {
        return "EDITDOCUMENT";
    }

    protected String getAppDocumentsName() {
        return "CURRENTDOCUMENT";
    }

    protected String getDefaultFileExtension() {
        return FILE_EXTENSION;
    }

    protected String getRequestProgramId() {
        return REQUEST_PROGRAM_ID;
    }

    // starts a new instance of the lotus notes job
    protected ActiveXComponent getActiveInstance() {
        // Unlike the base class, this creates a new workspace object rather than connecting to a
        // running one; each call makes another instance.
        return ActiveXComponent.createNewInstance(getRequestProgramId());
    }

    protected Dispatch getActiveDocument() {
        Dispatch result = null;
        Dispatch uiDoc = null;
        Variant activeDocumentVariant = null;
        ActiveXComponent app = getActiveInstance();
        if (app == null) return null;
        try {
            activeDocumentVariant = app.getProperty(getAppActiveDocumentName());
            // A null variant means there is no current document, so the edit document is tried
            // next.
            if (!activeDocumentVariant.isNull())
                uiDoc = activeDocumentVariant.toDispatch();
        } catch (Exception e) {
            // A COM failure while reading the current document is reported as no document, which
            // callers treat as nothing open.
            return null;
        }
        // CURRENTDOCUMENT did not work -> so try EDITDOCUMENT
        if (uiDoc == null) {
            uiDoc = app.getProperty(getAppEditDocumentName()).toDispatch();
        }
        // The property returns a UI document; the back-end document holding the items is its
        // "Document" property.
        result = Dispatch.get(uiDoc, "Document").toDispatch();
        return result;
    }

    /**
     * get all filenames of the current Lotus Notes document (body and attachments)
     * @return all filenames of the active Lotus Notes document
     */
    public String[] getFileNames() {
        ArrayList fileNames = new ArrayList();
        Dispatch activeDocument = getActiveDocument();
        if (activeDocument == null) return null;
        Variant items = Dispatch.get(activeDocument, "Items");
        SafeArray itemArray = items.toSafeArray();
        int size = itemArray.getUBound() - itemArray.getLBound() + 1;
        for (int i = 0; i < size; i++) {
            Variant item = itemArray.getVariant(i);
            Variant nameVariant = Dispatch.get(item.toDispatch(), "Name");
            String name = nameVariant.toString();
            // matches needs the whole name to match, so "Body" matches but "BodyText" does not.
            if (name.matches(NOTES_BODY_NAME))
                fileNames.add(BODY_FILE_NAME);
            else if (name.matches(NOTES_ATTACHMENT_NAME)) {
                Variant valuesVariant = Dispatch.get(item.toDispatch(), "Values");
                SafeArray valueArray = valuesVariant.toSafeArray();
                int size2 = valueArray.getUBound() - valueArray.getLBound() + 1;
                for (int j = 0; j < size2; j++) {
                    String attachmentName = valueArray.getString(j);
                    // Empty attachment names are skipped so that no blank entry is offered for
                    // upload.
                    if (attachmentName.length() > 0)
                        fileNames.add(attachmentName);
                }
            }
        }
        return (String[]) fileNames.toArray(new String[fileNames.size()]);
    }

    /**
     * get the File of a Lotus Notes attachment or body 
     * @param name Name of the document part
     */
    public File getFile(String name) throws ComFailException, IOException {
        Dispatch activeDocument = getActiveDocument();
        if (activeDocument == null) return null;
        File file = null;
        // The body entry is written to a Word file in the temp directory, while any other name is
        // treated as an attachment name.
        if (name.matches(BODY_FILE_NAME)) {
            file = getTempFile(BODY_FILE_NAME);
            saveBody2File(file, activeDocument, getActiveDocumentVariant());
        } else {
            file = getTempFile(name);
            Variant attachment = Dispatch.call(activeDocument, "getAttachment", name);
            // A null variant means the document has no attachment with this name, and the caller
            // gets null.
            if (attachment.isNull()) {
                return null;
            } else {
                Dispatch.call(attachment.toDispatch(), "EXTRACTFILE", file.getAbsolutePath());
            }
        }
        return file;
    }

    //////////////////////////
    //
    //  Lotus Notes MAGIC to save body as Word 
    // 
    ////////////////////////////
    private void saveBody2File(File file, Dispatch activeDocument, Variant activeDocumentVariant) {
        Variant v = null;
        Dispatch editDocument = null;
        boolean hasBody = false;

        // open Notes DOC in EDIT mode
        Variant params[] = new Variant[] { new Variant(true), activeDocumentVariant, new Variant(false) };
        editDocument = getActiveInstance().invoke("EDITDOCUMENT", params).toDispatch();
        // -> paste body of field BODY in buffer (if existing) 
        try {
            Dispatch.call(editDocument, "GOTOFIELD", "BODY");
            Dispatch.call(editDocument, "SelectAll");
            Dispatch.call(editDocument, "Copy");
            hasBody = true;
        } catch (Exception e) {
            // A document without a BODY field makes the calls fail, so the Word file then holds
            // only the header lines.
            hasBody = false;
        }

        // get Info like FROM, SENT, SUBJECT, ...
        String subject = getMailField(editDocument, "Subject");
        String from = getMailField(editDocument, "DisplayFrom");
        String to = getMailField(editDocument, "SendTo");
        String cc = getMailField(editDocument, "CopyTo");
        String bcc = getMailField(editDocument, "BlindCopyTo");
        String displayDate = getMailField(editDocument, "DisplayDate");

        // create a new Word instance
        // (There must be a Word installation on the client!!!)
        ActiveXComponent word = ActiveXComponent.createNewInstance("Word.Application");
        // get the Documents collection
        v = word.getProperty("Documents");
        // using the Add() method to generate a new document to fill
        v = Dispatch.call(v.toDispatch(), "Add");
        // the new Word Document
        Dispatch wordDoc = v.toDispatch();
        // get the range of the new document (insert mode)
        Dispatch wordDocPaste = Dispatch.call(v.toDispatch(), "Range").toDispatch();
        // insert Lotus Notes Body from buffer, if exists
        if (hasBody)
            Dispatch.call(wordDocPaste, "Paste");
        // add mail info to Word Doc
        Dispatch.call(wordDocPaste, "InsertBefore", "\n\n");
        // Each InsertBefore goes to the front of the range, so these lines end up in reverse
        // order: Von, Datum, An, CC, BCC, Betreff, a blank line, then the body.
        Dispatch.call(wordDocPaste, "InsertBefore", "Betreff:\t" + subject + "\n");
        Dispatch.call(wordDocPaste, "InsertBefore", "BCC:\t\t" + bcc + "\n");
        Dispatch.call(wordDocPaste, "InsertBefore", "CC:\t\t" + cc + "\n");
        Dispatch.call(wordDocPaste, "InsertBefore", "An:\t\t" + to + "\n");
        Dispatch.call(wordDocPaste, "InsertBefore", "Datum:\t" + displayDate + "\n");
        Dispatch.call(wordDocPaste, "InsertBefore", "Von:\t\t" + from + "\n");
        // now saving the resulting word document (passed File is TEMP-file name)
        Dispatch.call(wordDoc, "SaveAs", file.getAbsolutePath());
        // close word
        Dispatch.call(word, "Quit");
        // close lotus notes
        Dispatch.call(editDocument, "Close");
    }

    /**
     * This returns "" when the field is missing, not a string, or the call fails, so header lines
     * are never left out.
     */
    private String getMailField(Dispatch doc, String name) {
        String result = "";
        try {
            Variant v = Dispatch.call(doc, "FIELDGETTEXT", name);
            if (v.getvt() == Variant.VariantString)
                result = v.getString();
        } catch (Exception e) {}
        return result;
    }

    /**
     * get number of Lotus Notes documents
     * @return number of Lotus Notes documents
    */
    public int getFileCount() {
        // -1 means no document, and the caller treats any count of zero or less as nothing open.
        int counter = -1;
        Dispatch activeDocument = getActiveDocument();
        if (activeDocument == null) return counter;
        else
            counter = 0; // now, because there is a document!

        // get items collection; each field (like subject or body) is an Item
        Variant items = Dispatch.get(activeDocument, "Items");
        SafeArray itemArray = items.toSafeArray();
        int size = itemArray.getUBound() - itemArray.getLBound() + 1;
        // run thru all Items and search for the MAIL BODY or attachments
        for (int i = 0; i < size; i++) {
            Variant item = itemArray.getVariant(i);
            Variant nameVariant = Dispatch.get(item.toDispatch(), "Name");
            String name = nameVariant.toString();

            // Body and attachment items each count once, so a mail with a body and two "$FILE"
            // items gives 3.
            if (name.matches(NOTES_BODY_NAME))
                counter++;
            else if (name.matches(NOTES_ATTACHMENT_NAME))
                counter++;
        }
        return counter;
    }

    protected Variant getActiveDocumentVariant() {
        Variant result = null;
        Dispatch uiDoc = null;
        ActiveXComponent app = getActiveInstance();
        if (app == null) return null;
        uiDoc = app.getProperty(getAppActiveDocumentName()).toDispatch();
        // The edit document is tried only when toDispatch returns null; a COM failure here is not
        // caught.
        if (uiDoc == null) {
            uiDoc = app.getProperty(getAppEditDocumentName()).toDispatch();
        }
        result = Dispatch.get(uiDoc, "Document");
        return result;
    }

}
