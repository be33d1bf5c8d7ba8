/*
 * Models the Notes client for JACOB callers: the mail is read from its folder, and the UI
 * document, item and attachment objects answer member names in upper case.
 */
package com.selnebex.ow.stubs.office;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.ComFailException;
import com.jacob.com.Dispatch;
import com.jacob.com.SafeArray;
import com.jacob.com.Variant;

/**
 * Stand-in for the Lotus Notes client ("Notes.NotesUIWorkspace") as reached over JACOB.<br>
 * The current mail is the folder named by the system property standin.notes: its mail.properties holds the mail's
 * fields (Subject, DisplayFrom, SendTo, CopyTo, BlindCopyTo, DisplayDate, Body, ...), every other file of the folder
 * is an attachment (a $FILE item). Without the property or mail.properties no mail is open.<br>
 * EDITDOCUMENT opens a mail for editing; there GOTOFIELD, SelectAll and Copy put a field's text on the clipboard, and
 * FIELDGETTEXT reads a field. An attachment's EXTRACTFILE copies it to a real file.
 */
public class NotesWorkspace extends ActiveXComponent {

    static final String MAIL_FILE = "mail.properties";

    protected Object member(String name_p, Object[] args_p) {
        // This re-reads the folder on each workspace call, so each call gets a new NotesDocument
        // that reflects the files as they are now.
        NotesDocument mail = NotesDocument.current();
        switch (name_p) {
        case "CURRENTDOCUMENT":
            return mail == null ? null : new NotesUIDocument(mail);
        case "EDITDOCUMENT":
            // Only the second argument, the document, is used; the edit mode that Notes takes
            // first is ignored.
            if (args_p.length > 1)
                mail = (NotesDocument) ((Variant) args_p[1]).toDispatch();
            if (mail == null)
                throw new ComFailException("There is no current document");
            return new NotesUIDocument(mail);
        default:
            return super.member(name_p, args_p);
        }
    }

    /** a mail as shown in a window */
    private static class NotesUIDocument extends Dispatch {

        private final NotesDocument m_document;
        private String m_field;
        private String m_selection;

        NotesUIDocument(NotesDocument document_p) {
            m_document = document_p;
        }

        protected Object member(String name_p, Object[] args_p) {
            switch (name_p) {
            case "DOCUMENT":
                return m_document;
            case "GOTOFIELD":
                m_field = m_document.field((String) args_p[0]);
                if (m_field == null)
                    throw new ComFailException("Cannot locate field " + args_p[0]);
                return null;
            case "SELECTALL":
                m_selection = m_field;
                return null;
            case "COPY":
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(m_selection), null);
                return null;
            case "FIELDGETTEXT":
                String text = m_document.field((String) args_p[0]);
                return text == null ? "" : text;
            // Closing the window does nothing here; the mail stays as it was loaded.
            case "CLOSE":
                return null;
            default:
                return super.member(name_p, args_p);
            }
        }
    }

    /** the mail with its items */
    private static class NotesDocument extends Dispatch {

        private final Map<String, String> m_fields = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        private final File[] m_attachments;

        private NotesDocument(File folder_p) throws IOException {
            Properties fields = new Properties();
            try (InputStream in = new FileInputStream(new File(folder_p, MAIL_FILE))) {
                fields.load(in);
            }
            for (String name : fields.stringPropertyNames())
                m_fields.put(name, fields.getProperty(name));
            m_attachments = folder_p.listFiles((dir_p, name_p) -> !name_p.equals(MAIL_FILE));
            Arrays.sort(m_attachments);
        }

        /** @return the current mail, null if none */
        static NotesDocument current() {
            String folder = System.getProperty("standin.notes");
            if (folder == null || !new File(folder, MAIL_FILE).isFile())
                return null;
            try {
                return new NotesDocument(new File(folder));
            } catch (IOException e) {
                throw new ComFailException(e.toString());
            }
        }

        String field(String name_p) {
            return m_fields.get(name_p);
        }

        protected Object member(String name_p, Object[] args_p) {
            switch (name_p) {
            case "ITEMS":
                List<Object> items = new ArrayList<Object>();
                for (String name : m_fields.keySet())
                    items.add(new NotesItem(name, m_fields.get(name)));
                // Each attachment becomes a $FILE item whose single value is its file name; these
                // follow all fields, which are in case-insensitive name order.
                for (File attachment : m_attachments)
                    items.add(new NotesItem("$FILE", attachment.getName()));
                return new SafeArray(items.toArray());
            case "GETATTACHMENT":
                for (File attachment : m_attachments)
                    if (attachment.getName().equals(args_p[0]))
                        return new NotesAttachment(attachment);
                return null;
            default:
                return super.member(name_p, args_p);
            }
        }
    }

    /** an item (field) of a mail, with one value */
    private static class NotesItem extends Dispatch {

        private final String m_name;
        private final String m_value;

        NotesItem(String name_p, String value_p) {
            m_name = name_p;
            m_value = value_p;
        }

        protected Object member(String name_p, Object[] args_p) {
            switch (name_p) {
            case "NAME":
                return m_name;
            case "VALUES":
                return new SafeArray(new Object[] { m_value });
            default:
                return super.member(name_p, args_p);
            }
        }
    }

    /** an attached file */
    private static class NotesAttachment extends Dispatch {

        private final File m_file;

        NotesAttachment(File file_p) {
            m_file = file_p;
        }

        protected Object member(String name_p, Object[] args_p) {
            if (!name_p.equals("EXTRACTFILE"))
                return super.member(name_p, args_p);
            try {
                Files.copy(m_file.toPath(), new File((String) args_p[0]).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                throw new ComFailException(e.toString());
            }
            return null;
        }
    }
}
