package com.selnebex.ow.stubs.office;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.ComFailException;
import com.jacob.com.Dispatch;

/**
 * Stand-in for Microsoft Word ("Word.Application") and Excel ("Excel.Application") as reached over JACOB: an
 * application with its list of open documents, whose content are real files.<br>
 * The running Word (Excel) has open every file of the folder named by the system property standin.word
 * (standin.excel), in name order; the last is the active document. A file name without an extension is a new
 * document that was never saved (it has no Path). Without the property the program is not running.<br>
 * Save and SaveAs write the document's content to its file, Close takes it off the open list, Documents.Add makes a
 * new empty document, Range.InsertBefore and Range.Paste (the clipboard's text) fill it, Quit closes all.
 */
public class OfficeApplication extends ActiveXComponent {

    /** the running applications by their folder */
    private static final Map<File, OfficeApplication> m_running = new HashMap<File, OfficeApplication>();

    private final String m_activeName;
    private final String m_documentsName;
    private final List<Document> m_documents = new ArrayList<Document>();
    private int m_added;

    private OfficeApplication(String activeName_p, String documentsName_p) {
        m_activeName = activeName_p.toUpperCase();
        m_documentsName = documentsName_p.toUpperCase();
    }

    /**
     * @param folderProperty_p system property naming the folder of the running program's open documents
     * @param newInstance_p true for a new instance with no document open
     * @return the program, null when it is not running
     */
    public static synchronized OfficeApplication open(String folderProperty_p, String activeName_p, String documentsName_p, boolean newInstance_p) {
        if (newInstance_p)
            return new OfficeApplication(activeName_p, documentsName_p);
        String folder = System.getProperty(folderProperty_p);
        if (folder == null)
            return null;
        File key = new File(folder).getAbsoluteFile();
        OfficeApplication result = m_running.get(key);
        if (result == null) {
            result = new OfficeApplication(activeName_p, documentsName_p);
            File[] files = key.listFiles();
            Arrays.sort(files);
            for (File file : files) {
                boolean saved = file.getName().indexOf('.') != -1;
                result.m_documents.add(result.new Document(file.getName(), saved ? key.getPath() : "", read(file)));
            }
            m_running.put(key, result);
        }
        return result;
    }

    protected Object member(String name_p, Object[] args_p) {
        if (name_p.equals(m_activeName)) {
            if (m_documents.isEmpty())
                throw new ComFailException("This command is not available because no document is open.");
            return m_documents.get(m_documents.size() - 1);
        }
        if (name_p.equals(m_documentsName))
            return new Documents();
        if (name_p.equals("QUIT")) {
            m_documents.clear();
            return null;
        }
        return super.member(name_p, args_p);
    }

    private static byte[] read(File file_p) {
        try {
            return Files.readAllBytes(file_p.toPath());
        } catch (IOException e) {
            throw new ComFailException(e.toString());
        }
    }

    /** the collection of open documents (Documents, Workbooks) */
    private class Documents extends Dispatch {

        protected Object member(String name_p, Object[] args_p) {
            switch (name_p) {
            case "COUNT":
                return Integer.valueOf(m_documents.size());
            case "ADD":
                Document document = new Document("Document" + (++m_added), "", new byte[0]);
                m_documents.add(document);
                return document;
            default:
                return super.member(name_p, args_p);
            }
        }
    }

    /** an open document, its content held until it is saved */
    private class Document extends Dispatch {

        private String m_name;
        private String m_path;
        private byte[] m_content;

        Document(String name_p, String path_p, byte[] content_p) {
            m_name = name_p;
            m_path = path_p;
            m_content = content_p;
        }

        protected Object member(String name_p, Object[] args_p) {
            switch (name_p) {
            case "NAME":
                return m_name;
            case "PATH":
                return m_path;
            case "SAVE":
                if (m_path.length() == 0)
                    throw new ComFailException("The document has not been saved yet: use SaveAs");
                write(new File(m_path, m_name));
                return null;
            case "SAVEAS":
                File file = new File((String) args_p[0]).getAbsoluteFile();
                write(file);
                m_name = file.getName();
                m_path = file.getParent();
                return null;
            case "CLOSE":
                m_documents.remove(this);
                return null;
            case "RANGE":
                return new Range(this);
            default:
                return super.member(name_p, args_p);
            }
        }

        private void write(File file_p) {
            try {
                Files.write(file_p.toPath(), m_content);
            } catch (IOException e) {
                throw new ComFailException(e.toString());
            }
        }
    }

    /** the range of a whole document */
    private static class Range extends Dispatch {

        private final Document m_document;

        Range(Document document_p) {
            m_document = document_p;
        }

        protected Object member(String name_p, Object[] args_p) {
            switch (name_p) {
            case "INSERTBEFORE":
                byte[] text = ((String) args_p[0]).getBytes(StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOf(text, text.length + m_document.m_content.length);
                System.arraycopy(m_document.m_content, 0, content, text.length, m_document.m_content.length);
                m_document.m_content = content;
                return null;
            case "PASTE":
                try {
                    String clipboard = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
                    m_document.m_content = clipboard.getBytes(StandardCharsets.UTF_8);
                } catch (Exception e) {
                    throw new ComFailException(e.toString());
                }
                return null;
            default:
                return super.member(name_p, args_p);
            }
        }
    }
}
