/*
 * Holds a mimetable XML document loaded from a workspace file and groups its mime elements by the
 * part of their type before the first slash, for display as a two-level tree. setInput or setFile
 * must run first: they record the file, derive the path of a sibling owplugins.xml, check that the
 * file is well-formed and then load the document. loadXML wraps every mime element as an
 * OwcXMLNodeMimetable and files it under its prefix, creating one OwcPrefixTreeNode for each new
 * prefix. addMimetype and remove keep the JDOM tree and this index in step and fire change events,
 * and save writes the JDOM document back to the same file.
 */
package com.selnebex.ow.eclipseconf.xmleditmimetable.datamodel.data;

import com.selnebex.ow.eclipseconf.data.OwcPropertyChangeObject;
import com.selnebex.ow.eclipseconf.data.OwcTreeNode;
import com.selnebex.ow.eclipseconf.data.OwcXMLNode;
import com.selnebex.ow.eclipseconf.data.parser.XMLParser;
import com.selnebex.ow.eclipseconf.exception.OwcXSDParseException;
import com.selnebex.ow.eclipseconf.util.OwcFileHelper;
import com.selnebex.ow.eclipseconf.xmleditmimetable.OwcImageProvider;
import com.selnebex.ow.eclipseconf.xmleditmimetable.datamodel.nodes.OwcXMLNodeMimetable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorInput;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * MIME-Mapping Model
 * 
 */
public class OwcXMLConfigMimetable extends OwcPropertyChangeObject
{

    public static final String NODE_ROOT = "mimetable";

    public static final String NODE_MIME = "mime";

    /**
     * Loaded once when the class initializes and shared as the icon of every prefix tree node.
     */
    private static final Image DEF_IMG = new Image(null, new OwcFileHelper().getResourceAsStream("icons/owcmimetableeditor.gif"));

    /**
     * Top-level tree nodes, one per distinct prefix, in the order the prefixes were first seen;
     * getItems returns this list itself.
     */
    private List<OwcTreeNode> m_roots = new ArrayList<OwcTreeNode>();

    /**
     * Maps each prefix to the mime nodes filed under it; prefix nodes read their children from
     * here on each call, so additions and removals show without rebuilding them.
     */
    private Map<String, List<OwcXMLNode>> m_items = new HashMap<String, List<OwcXMLNode>>();

    private Document m_document;

    private IFile m_file;

    private String m_owpluginspath;

    private OwcImageProvider imgProvider;

    public OwcXMLConfigMimetable(OwcImageProvider imgProvider)
    {
        this.imgProvider = imgProvider;
    }

    public List<IStatus> setInput(IEditorInput _input) throws OwcXSDParseException, IOException, CoreException, JDOMException
    {
        m_file = _input.getAdapter(IFile.class);
        m_owpluginspath = createPluginsPath(m_file);
        // A non-empty status list means the file is not well-formed; it is returned and no
        // document is loaded. The contents are fetched again for loading rather than reusing the
        // stream given to the check.
        List<IStatus> result = XMLParser.checkWellFormed(m_file.getContents());
        if (result.size() > 0)
            return result;
        loadXML(m_file.getContents());
        // Null, not an empty list, signals a successful load.
        return null;
    }

    public List<IStatus> setFile(IFile _file) throws OwcXSDParseException, IOException, CoreException, JDOMException
    {
        m_file = _file;
        m_owpluginspath = createPluginsPath(m_file);
        List<IStatus> result = XMLParser.checkWellFormed(m_file.getContents());
        if (result.size() > 0)
            return result;
        loadXML(m_file.getContents());
        return null;
    }

    public IFile getFile()
    {
        return m_file;
    }

    /**
     * Example: the full path "/proj/config/mimetable.xml" loses its leading slash and project
     * segment to become "/config/mimetable.xml". The file name is then swapped, giving
     * "/config/owplugins.xml", a project-relative path that getPluginsFile resolves.
     */
    private String createPluginsPath(IFile _file)
    {
        String fullpath = _file.getFullPath().toString();

        fullpath = fullpath.substring(1, fullpath.length());
        int idx = fullpath.indexOf("/");
        if (idx != -1)
        {
            fullpath = fullpath.substring(idx);
        }

        int idx2 = fullpath.lastIndexOf('/');
        fullpath = fullpath.substring(0, idx2) + "/owplugins.xml";

        return fullpath;
    }

    public void remove(OwcXMLNodeMimetable node)
    {
        // The element is detached from its JDOM parent first, so a later save no longer writes it;
        // only then is the node taken out of its prefix list.
        node.getXML().getParent().removeContent(node.getXML());
        String prefix = getPrefix(node);
        List<OwcXMLNode> items = m_items.get(prefix);
        items.remove(node);
        // Listeners get the removed node as the old value and null as the new value.
        firePropertyChange(OwcXMLConfigMimetablePropertyChangeEvents.MIMEITEM_REMOVE, node, null);

    }

    /**
     * raises a modify event
     * 
     */
    public void modifyProperty()
    {
        firePropertyChange(OwcXMLConfigMimetablePropertyChangeEvents.MODIFY_PROPRTIES, null, null);
    }

    /**
     * Appends a mime element with only its type attribute at the end of the root element. The node
     * is indexed under its prefix, and MIMEITEM_ADD is fired with the node as the new value.
     */
    public void addMimetype(String mimetype)
    {
        Element element = new Element(NODE_MIME);
        element.setAttribute(OwcXMLNodeMimetable.ATT_TYPE, mimetype);
        getDocument().getRootElement().addContent(element);
        OwcXMLNodeMimetable node = new OwcXMLNodeMimetable(this, element, null);
        addMimeItem(node);
        firePropertyChange(OwcXMLConfigMimetablePropertyChangeEvents.MIMEITEM_ADD, null, node);
    }

    /** Writes the document to the file; false if that failed. */
    public boolean save(IProgressMonitor monitor)
    {
        try
        {
            // The document is pretty-printed into memory first, so the file receives a complete
            // byte stream in a single call.
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
            outputter.output(getDocument(), stream);
            ByteArrayInputStream tmpStream = new ByteArrayInputStream(stream.toByteArray());
            // A missing file is created; otherwise its contents are replaced with force set and
            // without keeping local history.
            if (!m_file.exists())
            {
                m_file.create(tmpStream, true, monitor);
            }
            else
            {
                m_file.setContents(tmpStream, true, false, monitor);
            }
            stream.flush();
            stream.close();
            tmpStream.close();
            return true;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return false;
        }
    }

    public Document getDocument()
    {
        return m_document;
    }

    /**
     * Tree node for one prefix; it holds no child list of its own but returns the enclosing
     * model's list for its prefix.
     */
    public class OwcPrefixTreeNode extends OwcPropertyChangeObject implements OwcTreeNode
    {
        private Image m_image;

        private String m_prefix;

        public OwcPrefixTreeNode(String prefix, Image img)
        {
            this.m_prefix = prefix;
            this.m_image = img;
        }

        public List<OwcXMLNode> getChildren()
        {
            return m_items.get(m_prefix);
        }

        public Image getImage()
        {
            return m_image;
        }

        public String getName()
        {
            return m_prefix;
        }

        public boolean hasChildren()
        {
            return true;
        }

        public void addChild(OwcXMLNode child)
        {
        }

        public void removeChild(OwcXMLNode child)
        {
        }

        public OwcXMLNode getParent()
        {
            return null;
        }

    }

    public void saveToXML(OutputStream _stream)
    {

    }

    public void loadXML(InputStream _stream) throws JDOMException, IOException
    {
        XMLParser parser = new XMLParser(_stream);
        m_document = parser.getDocument();
        List<Element> list = parser.getElementsByTagName(NODE_MIME);
        for (Element element : list)
        {
            OwcXMLNodeMimetable node = new OwcXMLNodeMimetable(this, element, null);
            addMimeItem(node);
        }
    }

    /**
     * Creates the list and the matching prefix tree node the first time a prefix appears, so
     * m_roots and m_items always cover the same set of prefixes.
     */
    private void addMimeItem(OwcXMLNodeMimetable node)
    {
        String prefix = getPrefix(node);
        List<OwcXMLNode> items = m_items.get(prefix);
        if (items == null)
        {
            items = new ArrayList<OwcXMLNode>();
            m_items.put(prefix, items);
            m_roots.add(new OwcPrefixTreeNode(prefix, DEF_IMG));
        }
        items.add(node);
    }

    /**
     * Example: type "application/pdf" gives "application"; a type with no slash, such as "pdf", is
     * filed under "unknown".
     */
    private String getPrefix(OwcXMLNodeMimetable node)
    {
        String name = node.getName();
        String prefix = "unknown";
        int idx = name.indexOf('/');
        if (idx != -1)
            prefix = name.substring(0, idx);
        return prefix;
    }

    public List<OwcTreeNode> getItems()
    {
        return m_roots;
    }

    public Element getItemXSD()
    {
        return null;
    }

    public Image getIcon(String _name)
    {
        return imgProvider.getIcon(_name);
    }

    /**
     * Resolves the path built by createPluginsPath against the project of the loaded file, so
     * setInput or setFile must have run first.
     */
    public IFile getPluginsFile()
    {
        return m_file.getProject().getFile(m_owpluginspath);
    }
}
