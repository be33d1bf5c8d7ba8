/*
 * Loads an install package folder into memory and hands its actions to an installer. The
 * constructor parses install.xml, fills the root data tree from its data-context elements, and
 * turns each recognized action element into an action descriptor built on the package descriptor.
 * It parses any data-batch file it meets along the way. readData recurses through nested data
 * sources, readBatch through nested data-objects elements, and readObjects with createValues
 * builds the object and property data of each job. All XML is read in the constructor, so a bad
 * file fails there; afterwards createInstallActions and getDataContext only work on what was
 * loaded.
 */
package com.selnebex.ooa;

import com.selnebex.ooa.data.OwData;
import com.selnebex.ooa.data.OwDataCollection;
import com.selnebex.ooa.data.OwDataContext;
import com.selnebex.ooa.data.OwDataDefinition;
import com.selnebex.ooa.data.OwDataSource;
import com.selnebex.ooa.data.OwExtension;
import com.selnebex.ooa.data.OwMerger;
import com.selnebex.ooa.databatch.OwAddJob;
import com.selnebex.ooa.databatch.OwBooleanValues;
import com.selnebex.ooa.databatch.OwCMISBaseType;
import com.selnebex.ooa.databatch.OwContentData;
import com.selnebex.ooa.databatch.OwDataBatch;
import com.selnebex.ooa.databatch.OwDateTimeValues;
import com.selnebex.ooa.databatch.OwDecimalValues;
import com.selnebex.ooa.databatch.OwIdValues;
import com.selnebex.ooa.databatch.OwIntegerValues;
import com.selnebex.ooa.databatch.OwObjectData;
import com.selnebex.ooa.databatch.OwPropertyData;
import com.selnebex.ooa.databatch.OwSetPropertiesJob;
import com.selnebex.ooa.databatch.OwStringValues;
import com.selnebex.ooa.databatch.OwValuesData;
import com.selnebex.ooa.descriptor.OwActionDescriptor;
import com.selnebex.ooa.descriptor.OwDataBatchDescriptor;
import com.selnebex.ooa.descriptor.OwImportContextDescriptor;
import com.selnebex.ooa.descriptor.OwOpenAirInstallDescriptor;
import com.selnebex.ooa.descriptor.OwStartAlfrescoDescriptor;
import com.selnebex.ooa.descriptor.OwStopAlfrescoDescriptor;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 *<p>
 * An install package: a folder holding the install descriptor XML file <code>install.xml</code> and the files its
 * actions refer to, relative to the folder.<br/>
 * The descriptor's root element <code>&lt;install name="..."&gt;</code> holds an optional <code>&lt;data-context&gt;</code>
 * (the data definitions whose fields fill <code>{field}</code> templates) and the actions in their order:
 * <code>&lt;stop-alfresco/&gt;</code>, <code>&lt;import-context context="..."/&gt;</code>, <code>&lt;start-alfresco/&gt;</code>
 * and <code>&lt;data-batch file="..."/&gt;</code>, whose file is a <code>data-objects</code> data-batch XML file.
 *</p>
 */
public class OwOpenAirInstall
{
    /** name of the install descriptor file in a package folder */
    public static final String DESCRIPTOR_XML = "install.xml";

    /**
     * Messages logged here are built through OwOAText, so their wording comes from its text keys.
     */
    private static final Logger logger = Logger.getLogger("OwOpenAirInstall");

    /**
     * Always packageFolder/install.xml; it is kept so callers can reach it through
     * getDescriptorXMLFile.
     */
    private File descriptorXMLFile;
    /**
     * Every action descriptor is created with this object, and createInstallActions walks its
     * action descriptors.
     */
    private OwOpenAirInstallDescriptor descriptor;
    /**
     * Initialised at declaration so getDataContext has a root even when the descriptor holds no
     * data-context; readData adds into it.
     */
    private OwData data = new OwData();

    /**
     * Reads the package's install descriptor with its data-batch files.
     * @param packageFolder_p
     * @throws OwOAException if a file can not be read or holds an unknown element
     */
    public OwOpenAirInstall(File packageFolder_p) throws OwOAException
    {
        descriptorXMLFile = new File(packageFolder_p, DESCRIPTOR_XML);
        // Fails with OwOAException when install.xml is missing or is not well-formed XML.
        Element install = read(descriptorXMLFile);

        // DOM getAttribute returns an empty string for an absent attribute, so the length test
        // below covers a missing name and an empty one alike.
        String name = install.getAttribute("name");
        descriptor = new OwOpenAirInstallDescriptor(name.length() > 0 ? name : packageFolder_p.getName(), packageFolder_p);

        int position = 0;
        for (Element element : children(install))
        {
            String tag = element.getTagName();
            if ("data-context".equals(tag))
            {
                // Several data-context elements are all read into the same root, in document
                // order.
                readData(element, data);
                continue;
            }
            // Only action elements advance the position: for data-context, stop-alfresco,
            // import-context, the actions are logged as 1 and 2.
            position++;
            logger.info(OwOAText.text(OwOAText.processingAction, "" + position, tag));

            OwActionDescriptor action = null;
            if ("stop-alfresco".equals(tag))
            {
                action = new OwStopAlfrescoDescriptor(descriptor);
            }
            else if ("start-alfresco".equals(tag))
            {
                action = new OwStartAlfrescoDescriptor(descriptor);
            }
            else if ("import-context".equals(tag))
            {
                action = new OwImportContextDescriptor(descriptor, element.getAttribute("context"));
            }
            else if ("data-batch".equals(tag))
            {
                // The file attribute is resolved against the package folder, not the working
                // directory.
                File batchFile = new File(packageFolder_p, element.getAttribute("file"));
                logger.info(OwOAText.text(OwOAText.processingFile, batchFile.getAbsolutePath()));
                // The batch file is parsed now, so a broken data-batch file makes the constructor
                // fail before any install action can be created.
                action = new OwDataBatchDescriptor(descriptor, readBatch(read(batchFile)));
            }

            // Unknown action tags are only warned about and skipped, unlike unknown elements
            // inside data-context, which make readData throw.
            if (action == null)
            {
                logger.warn(OwOAText.text(OwOAText.ignoredAction, "" + position, tag));
            }
            else
            {
                logger.info(OwOAText.text(OwOAText.loadedAction, "" + position, action.toString()));
            }
        }
    }

    private static Element read(File xmlFile_p) throws OwOAException
    {
        try
        {
            // A new factory and builder are made for each file; the default factory is not
            // namespace aware, so tags are matched by their plain names.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xmlFile_p).getDocumentElement();
        }
        catch (Exception e)
        {
            // Any failure (missing file, I/O error, malformed XML, parser setup) is reported with
            // the file's absolute path.
            throw new OwOAException("Could not read " + xmlFile_p.getAbsolutePath(), e);
        }
    }

    private static List<Element> children(Element element_p)
    {
        List<Element> children = new LinkedList<Element>();
        for (Node child = element_p.getFirstChild(); child != null; child = child.getNextSibling())
        {
            // Only element nodes are kept, so whitespace text, comments and processing
            // instructions between tags are skipped; document order is preserved.
            if (child.getNodeType() == Node.ELEMENT_NODE)
            {
                children.add((Element) child);
            }
        }
        return children;
    }

    /**
     * @return the attribute's value or <code>null</code> if the element has no such attribute
     */
    private static String attribute(Element element_p, String name_p)
    {
        // Unlike getAttribute, this tells absent from present, so callers can apply defaults: <key
        // field="n"/> gives a null initial and thus 0.
        return element_p.hasAttribute(name_p) ? element_p.getAttribute(name_p) : null;
    }

    /**
     * Reads the fields and sources of a data definition element into the given source:
     * <code>&lt;field name="..." value="..."/&gt;</code>, a merger's <code>&lt;range field="..." values="..." separator="..."/&gt;</code>
     * and <code>&lt;key field="..." initial="..."/&gt;</code>, and the sources <code>&lt;data id="..."&gt;</code>,
     * <code>&lt;collection id="..."&gt;</code>, <code>&lt;merger&gt;</code> and
     * <code>&lt;extension collection="..." data="..." index="..."&gt;</code>.
     */
    private void readData(Element element_p, OwDataSource source_p) throws OwOAException
    {
        for (Element element : children(element_p))
        {
            String tag = element.getTagName();
            // field, range and key only count as such when the target source supports them;
            // otherwise the tag falls to the else branch and is rejected as an unknown data
            // element.
            if ("field".equals(tag) && source_p instanceof OwDataDefinition)
            {
                ((OwDataDefinition) source_p).setField(element.getAttribute("name"), element.getAttribute("value"));
            }
            else if ("range".equals(tag) && source_p instanceof OwMerger)
            {
                ((OwMerger) source_p).addRange(element.getAttribute("field"), attribute(element, "values"), attribute(element, "separator"));
            }
            else if ("key".equals(tag) && source_p instanceof OwMerger)
            {
                // A missing initial means 0; a present one must be decimal integer text, or
                // parseInt throws NumberFormatException.
                String initial = attribute(element, "initial");
                ((OwMerger) source_p).addKey(element.getAttribute("field"), initial == null ? 0 : Integer.parseInt(initial));
            }
            else
            {
                OwDataSource source;
                if ("data".equals(tag))
                {
                    source = new OwData(element.getAttribute("id"));
                }
                else if ("collection".equals(tag))
                {
                    source = new OwDataCollection(element.getAttribute("id"));
                }
                else if ("merger".equals(tag))
                {
                    source = new OwMerger();
                }
                else if ("extension".equals(tag))
                {
                    source = new OwExtension(element.getAttribute("collection"), attribute(element, "data"), attribute(element, "index"));
                }
                else
                {
                    throw new OwOAException("Unknown data element <" + tag + ">");
                }
                // The child source is filled with its own nested elements before it is added, so
                // the parent always receives a complete source; nesting depth follows the XML.
                readData(element, source);
                // Sources are added in document order.
                source_p.add(source);
            }
        }
    }

    /**
     * Reads a <code>&lt;data-objects for-each="..." data="..." fork="..."&gt;</code> element with its
     * <code>&lt;add-objects&gt;</code>, <code>&lt;set-props&gt;</code> and nested <code>&lt;data-objects&gt;</code> jobs.
     */
    private OwDataBatch readBatch(Element element_p) throws OwOAException
    {
        // A missing fork means 1; for-each and data pass null when absent.
        String fork = attribute(element_p, "fork");
        OwDataBatch batch = new OwDataBatch(attribute(element_p, "for-each"), attribute(element_p, "data"), fork == null ? 1 : Integer.parseInt(fork));
        for (Element element : children(element_p))
        {
            String tag = element.getTagName();
            // Read for every child, including nested data-objects, where both repository and path
            // usually come out as empty strings in the log.
            String repository = element.getAttribute("repository");
            logger.info(OwOAText.text(OwOAText.processing, tag, repository, element.getAttribute("path")));
            if ("data-objects".equals(tag))
            {
                // Nested data-objects elements become child batches through recursion, parsed
                // before they are added.
                batch.add(readBatch(element));
            }
            else if ("add-objects".equals(tag))
            {
                OwAddJob addJob = new OwAddJob(repository, element.getAttribute("path"));
                // Objects are read fully before the job is added to the batch.
                addJob.addObjects(readObjects(element));
                batch.add(addJob);
            }
            else if ("set-props".equals(tag))
            {
                OwSetPropertiesJob setPropertiesJob = new OwSetPropertiesJob(repository);
                setPropertiesJob.addObjects(readObjects(element));
                batch.add(setPropertiesJob);
            }
            else
            {
                // An unknown job tag aborts loading of the whole package.
                throw new OwOAException(OwOAText.text(OwOAText.unknownDataJob, "<" + tag + ">"));
            }
        }
        return batch;
    }

    /**
     * Reads the <code>&lt;obj type="..." base="document|folder" path="..."&gt;</code> elements of a job with their
     * <code>&lt;prop name="..." type="string|id|datetime|integer|decimal|boolean" value="..."&gt;</code> (or
     * <code>&lt;value&gt;</code> children for more values) and <code>&lt;content file="..." mime="..."/&gt;</code>.
     */
    private List<OwObjectData> readObjects(Element job_p) throws OwOAException
    {
        List<OwObjectData> objects = new LinkedList<OwObjectData>();
        // Every child of a job is treated as an object, whatever its tag name.
        for (Element obj : children(job_p))
        {
            String base = attribute(obj, "base");
            // base is upper-cased, so "document" maps to DOCUMENT; a missing base means FOLDER,
            // and any other value makes valueOf throw IllegalArgumentException.
            OwObjectData objectData = new OwObjectData(obj.getAttribute("type"), base == null ? OwCMISBaseType.FOLDER : OwCMISBaseType.valueOf(base.toUpperCase()), obj.getAttribute("path"));
            for (Element element : children(obj))
            {
                // A content child sets the content; any other child is taken as a property.
                if ("content".equals(element.getTagName()))
                {
                    objectData.setContent(new OwContentData(element.getAttribute("file"), element.getAttribute("mime")));
                    continue;
                }
                OwPropertyData propertyData = new OwPropertyData(element.getAttribute("name"));
                // Chosen from the exact type attribute; an unknown type throws OwOAException.
                OwValuesData values = createValues(element.getAttribute("type"));
                List<Element> valueElements = children(element);
                // <prop name="a" type="string" value="x"/> yields the one value "x". <prop
                // ...><value>x</value><value>y</value></prop> yields "x" and "y" and ignores any
                // value attribute. With neither, null is passed.
                if (valueElements.isEmpty())
                {
                    values.addStringValueData(attribute(element, "value"));
                }
                for (Element value : valueElements)
                {
                    // The tag names of these children are not checked; each child element's text
                    // content becomes one value.
                    values.addStringValueData(value.getTextContent());
                }
                propertyData.setValues(values);
                objectData.addProperty(propertyData);
            }
            objects.add(objectData);
        }
        return objects;
    }

    /**
     * Matching is case-sensitive, so type="String" is rejected.
     */
    private static OwValuesData createValues(String type_p) throws OwOAException
    {
        if ("string".equals(type_p))
        {
            return new OwStringValues();
        }
        else if ("id".equals(type_p))
        {
            return new OwIdValues();
        }
        else if ("datetime".equals(type_p))
        {
            return new OwDateTimeValues();
        }
        else if ("integer".equals(type_p))
        {
            return new OwIntegerValues();
        }
        else if ("decimal".equals(type_p))
        {
            return new OwDecimalValues();
        }
        else if ("boolean".equals(type_p))
        {
            return new OwBooleanValues();
        }
        throw new OwOAException("Unknown property type " + type_p);
    }

    public OwOpenAirInstallDescriptor getDescriptor()
    {
        return descriptor;
    }

    public File getDescriptorXMLFile()
    {
        return descriptorXMLFile;
    }

    /**
     * @param installer_p
     * @param locator_p
     * @return the install actions of this package's action descriptors, in their order
     * @throws Exception
     */
    public List<OwInstallAction> createInstallActions(OwOpenAirInstaller installer_p, OwOpenAirAlfrescoLocator locator_p) throws Exception
    {
        // Builds one install action per action descriptor, in the same order; if the installer
        // throws for one, the exception propagates and no list is returned.
        List<OwInstallAction> actions = new LinkedList<OwInstallAction>();
        for (OwActionDescriptor actionDescriptor : descriptor.getActionDescriptors())
        {
            actions.add(installer_p.createInstallAction(locator_p, actionDescriptor));
        }
        return actions;
    }

    /**
     * @return the context of this package's data definitions
     */
    public OwDataContext getDataContext()
    {
        // A new context is made on each call, always wrapping the same root data object.
        return new OwDataContext(null, data);
    }
}
