package com.selnebex.ow.eclipseconf.data.parser;

import com.selnebex.ow.eclipseconf.Activator;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.eclipse.core.runtime.IStatus;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.ProcessingInstruction;
import org.jdom.filter.Filter;
import org.jdom.input.SAXBuilder;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Parser for XML documents.<br>
 * Simple interface for
 * reading xml documents.
 * 
 */
public class XMLParser implements IElementLocator
{
    /** Document object for xml nodes parsed from some file */
    private Document m_doc;

    /** map of indexes for each element type **/
    private Map<String, Map<Element, Integer>> indexes = new HashMap<String, Map<Element, Integer>>();
    private Map<String, List<Integer>> lineLists = new HashMap<String, List<Integer>>();

    private final Element root;

    public XMLParser(String fileName) throws JDOMException, IOException
    {
        this(new FileInputStream(fileName), new String[] {});

    }

    /**
     * Creates a XMLParser, means reads and parses the document.
     * @param inputStream <b>must be filled</b>
     * @throws IOException when document cannot be read
     * @throws JDOMException
     */
    public XMLParser(InputStream inputStream) throws JDOMException, IOException
    {
        this(inputStream, new String[] {});
    }

    /**
     * Creates a XMLParser, means reads and parses the document.
     * @param inputStream <b>must be filled</b>
     * @param elementNames names of the elements whose line numbers are indexed
     * @throws IOException when document cannot be read
     * @throws JDOMException
     */
    public XMLParser(InputStream inputStream, String[] elementNames) throws JDOMException, IOException
    {
        prepareIndexes(elementNames);
        m_doc = createBuilder().build(inputStream);
        root = m_doc.getRootElement();
        setIndexes(elementNames);
    }

    private void setIndexes(String[] elementNames)
    {
        for (final String elName : elementNames)
        {
            Iterator<?> it = m_doc.getDescendants(new Filter()
            {
                public boolean matches(Object obj)
                {
                    if (obj instanceof Element && ((Element) obj).getName().equals(elName)) { return true; }
                    return false;
                }
            });
            List<Integer> lines = lineLists.get(elName);
            Map<Element, Integer> index = indexes.get(elName);
            int count = 0;
            while (it.hasNext())
            {
                index.put((Element) it.next(), lines.get(count++));
            }
        }
    }

    private void prepareIndexes(String[] elementNames)
    {
        for (String elemName : elementNames)
        {
            indexes.put(elemName, new HashMap<Element, Integer>());
            lineLists.put(elemName, new LinkedList<Integer>());
        }
    }

    private SAXBuilder createBuilder()
    {
        SAXBuilder reader = new SAXBuilder();
        disableExternalEntities(reader);
        reader.setXMLFilter(new XMLFilterImpl()
        {
            private Locator locator;

            @Override
            public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException
            {
                super.startElement(uri, localName, qName, atts);
                if (indexes.keySet().contains(localName))
                {
                    int line = locator.getLineNumber();
                    lineLists.get(localName).add(line);
                }
            }

            @Override
            public void setDocumentLocator(Locator locator)
            {
                super.setDocumentLocator(locator);
                this.locator = locator;
            }
        });
        return reader;
    }

    /** Prevents the builder from resolving external entities. */
    private static void disableExternalEntities(SAXBuilder builder)
    {
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    }

    public Document getDocument()
    {
        return m_doc;
    }

    /**
     * Returns the children of the root element with the given name.
     * Returns list of child elements, which can be used by clients for storing references.
     * @param name of the child
     * @return a list of Elements with that name
     */
    public List<Element> getElementsByTagName(String name)
    {
        return getElementsByTagName(name, null);
    }

    /**
     * Searches for one or more tags with given name and namespace in the document.<br>
     * For finding Elements uses the children of the root element of {@link #getDocument()}.
     * Because of the same reason, the namespace parameter is used
     * to define a direct search. SearchNode must be direct children of the root element.
     * @param tagName
     * @param namespaceUri of the child (optional, {@code null} is valid)
     * @return a list of Elements with that name
     */
    public List<Element> getElementsByTagName(String tagName, String namespaceUri)
    {
        List<Element> result = null;

        if (namespaceUri != null && namespaceUri.length() > 0)
        {
            result = root.getChildren(tagName, Namespace.getNamespace(namespaceUri));
        }
        else
        {
            result = root.getChildren(tagName);
        }

        return result;
    }

    /**
     * Parses all values that are found in the source node to the
     * destination Node. If the CHILDREN of source are of the same TAGNAME
     * and with a common PARENT and the source has more of them than the destination,
     * copies of the source children replace those of the destination.<br>
     * If the source has part of an parsable structure which includes in
     * destination, this part will be used; a single child the destination lacks is copied to it.
     * @param source Element whose values should be parsed
     * @param destination Element which should receive the new values
     * @see #setAttributesToElement(Element, List)
     */
    public static void parseXMLValuesToSkeleton(Element source, Element destination)
    {
        if (source == null || destination == null)
        {
            return;
        }

        if (source.getName().equals(destination.getName()))
        {
            setAttributesToElement(destination, source.getAttributes());

            List<?> sourceList;
            String setGroupName = "";
            for (Element child : (List<Element>) source.getChildren())
            {
                //single elements are handled through recursion
                String childName = child.getName();
                if (childName.equals(setGroupName))
                {
                    continue;
                }
                sourceList = source.getChildren(childName);
                if (sourceList.size() > 1)
                { //can only be set method
                    List<Element> destinationList = destination.getChildren(childName);
                    if (sourceList.size() == destinationList.size())
                    {
                        //lists are same size so the whole sourceSubTree can be set
                        setGroupName = childName;
                        //fill each destination child with the values of the source child at the same position
                        Iterator<Element> destIt = destinationList.iterator();
                        for (int i = 0; i < sourceList.size(); i++)
                        {
                            Element toFill = destIt.next();
                            String content = ((Element) sourceList.get(i)).getTextTrim();
                            if (content.length() > 0)
                            {
                                toFill.setText(content);
                            }
                            else
                            {
                                parseXMLValuesToSkeleton((Element) sourceList.get(i), toFill);
                            }
                        }
                    }
                    if (sourceList.size() > destinationList.size())
                    {
                        //the copies replace the destination's children of that name, at the place of the first one
                        int index = destinationList.isEmpty() ? destination.getContentSize() : destination.indexOf(destinationList.get(0));
                        destination.removeChildren(childName);
                        for (Iterator<?> sourceListIt = sourceList.iterator(); sourceListIt.hasNext();)
                        {
                            try
                            {
                                destination.addContent(index++, (Element) ((Element) sourceListIt.next()).clone());
                            }
                            catch (NoSuchElementException noElem)
                            {
                                continue;
                            }
                        }
                    }
                }
                else
                { //not optional element, could be more than one but without common node-root
                    Element destinationChild = destination.getChild(childName);
                    String content = ((Element) sourceList.get(0)).getTextTrim();
                    if (destinationChild == null)
                    {
                        destination.addContent((Element) child.clone());
                    }
                    else if (content.length() > 0)
                    {
                        destinationChild.setText(content);
                    }
                    else
                    {
                        parseXMLValuesToSkeleton((Element) sourceList.get(0), destinationChild);
                    }
                }
            }
        }
    }

    /**
     * Matches the Attributes from the list to the parentNode.
     * If the parentNode contains an attribute with the name
     * of one of the attributes of the list, the values will be
     * set(and possible overwritten).
     * Otherwise the attribute will be created and added.
     * @param parentNode Element where to set the attributes
     * @param attList List containing Elements of the type Attribute
     * @see Element#setAttribute(Attribute)
     * @see Attribute#Attribute(String, String)
     */
    private static void setAttributesToElement(Element parentNode, List<?> attList)
    {
        for (Attribute att : (List<Attribute>) attList)
        {
            if (parentNode.getAttributeValue(att.getName()) != null)
            {
                parentNode.getAttribute(att.getName()).setValue(att.getValue());
            }
            else
            {
                parentNode.setAttribute((Attribute) att.clone());
            }
        }
    }

    /**
     * This method evaluates if the input could be parsed from SAXBuilder to
     * use for further processing. If there is one or more Exception thrown,
     * the exception will be converted to a status-Object (IStatus).
     * @param xmlDocument stream representing the input to parse
     * @return List of Status objects, empty if none
     */
    public static List<IStatus> checkWellFormed(InputStream xmlDocument)
    {
        LinkedList<IStatus> status = new LinkedList<IStatus>();

        try
        {
            SAXBuilder builder = new SAXBuilder();
            disableExternalEntities(builder);
            builder.build(xmlDocument);
        }
        catch (JDOMException jexc)
        {
            status.add(new ValidationStatus(IStatus.ERROR, Activator.PLUGIN_ID, jexc.getMessage(), jexc.getCause()));
        }
        catch (IOException e)
        {
            status.add(new ValidationStatus(IStatus.ERROR, Activator.PLUGIN_ID, e.getMessage(), e));
        }

        return status;
    }

    /**
     * Creates and returns a complete ProcessingInstruction for
     * xml
     * including version 1.0 and encoding UTF-8 of course.<br>
     * So there is a global access point to that definition.
     * @return <code>&lt;?xml version="1.0" encoding="UTF-8"?&gt;</code>
     */
    public static ProcessingInstruction getDefaultPI()
    {
        Map<String, String> piContent = new HashMap<String, String>();

        piContent.put("version", "1.0");
        piContent.put("encoding", "UTF-8");

        return new ProcessingInstruction("xml", piContent);
    }

    /**
     * Shortcut for parent.{@link Element#getChildren(String)}.<br>
     * To avoid casting always. Returns the children of parent filtered by given name as a generic list.
     * @param parent Element where children should be returned
     * @param childName of the child toReturn (filter)
     * @return a LinkedList with filtered children
     */
    public static List<Element> getChildrenByName(Element parent, String childName)
    {
        return new LinkedList<Element>(parent.getChildren(childName));
    }

    /**
     * Returns the line number in the xml document
     * Note: this parser has to has been instructed to index the given element.
     * Element-names to be indexed are supplied on construction of this source
     * data object. Otherwise an IllegalArgumentException is thrown.
     * 
     * @param element
     * @return -1 if not found or the line number of the elements xml presentation
     */
    public int getLine(Element element)
    {
        String name = element.getName();
        Map<Element, Integer> index = indexes.get(name);
        if (index == null) { throw new IllegalArgumentException("No index was created for " + name + "."); }
        Integer lineInt = index.get(element);
        if (lineInt == null) { return -1; }
        return lineInt.intValue();
    }

    /**
     * @see com.selnebex.ow.eclipseconf.data.parser.IElementLocator#getLine(java.lang.String, int)
     */
    @Override
    public int getLine(String elemName, int index)
    {
        List<Integer> lines = lineLists.get(elemName);
        if (lines == null) { throw new IllegalArgumentException("No index was created for " + elemName + "."); }
        Integer lineNumber = lines.get(index);
        if (lineNumber == null) { return -1; }
        return lineNumber.intValue();
    }

}
