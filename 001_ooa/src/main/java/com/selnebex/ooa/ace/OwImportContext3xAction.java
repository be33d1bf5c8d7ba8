/*
 * Installs a Spring context extension into an Alfresco tree. runBare makes sure the descriptor's
 * trace folder exists, then copies the context file into the shared extension folder. It also
 * copies every model that the context lists under a "models" property into the shared classes
 * tree. importContext edits application-context.xml in place after keeping a copy in the trace
 * folder, undo copies that trace copy back whenever one exists, and I/O and XML failures become
 * OwOAInstallError.
 */
package com.selnebex.ooa.ace;

import com.sun.org.apache.xpath.internal.XPathAPI;
import com.selnebex.ooa.OwActionObserver;
import com.selnebex.ooa.OwInstallActionBase;
import com.selnebex.ooa.OwOAException;
import com.selnebex.ooa.OwOAFileUtil;
import com.selnebex.ooa.OwOAInstallError;
import com.selnebex.ooa.OwOALogger;
import com.selnebex.ooa.OwOAText;
import com.selnebex.ooa.OwOpenAirAlfrescoLocator;
import com.selnebex.ooa.data.OwDataContext;
import com.selnebex.ooa.descriptor.OwActionDescriptor;
import com.selnebex.ooa.descriptor.OwImportContextDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;
import org.xml.sax.SAXException;

public class OwImportContext3xAction extends OwInstallActionBase
{

    /**
     * Paths below are relative to the Alfresco install directory returned by the locator.
     */
    private static final String ALFRESCO_CLASSES_SUBPATH = "tomcat/webapps/alfresco/WEB-INF/classes/";
    private static final String ALFRESCO_CONFIG_CLASSES_SUBPATH = ALFRESCO_CLASSES_SUBPATH + "alfresco/";
    private static final String APPLICATION_CONTEXT_XML = "application-context.xml";
    private static final String APPCONTEXT_XML_ALFRESCO_SUBPATH = ALFRESCO_CONFIG_CLASSES_SUBPATH + APPLICATION_CONTEXT_XML;

    /**
     * SHARED_PATH is the classpath root against which model paths listed in the context are
     * resolved; SHARED_EXTENSION_PATH is where the context file itself is copied.
     */
    private static final String SHARED_PATH = "tomcat/shared/classes/";
    private static final String SHARED_EXTENSION_PATH = "tomcat/shared/classes/alfresco/extension/";

    private OwImportContextDescriptor importContextDescriptor;

    public OwImportContext3xAction(OwImportContextDescriptor importContextDescription_p, OwOpenAirAlfrescoLocator locator_p)
    {
        super(locator_p);
        this.importContextDescriptor = importContextDescription_p;
        this.locator = locator_p;
    }

    /**
     * Makes sure the trace folder exists, creating missing parent folders; an existing folder is
     * reused, and a failed mkdirs stops the install.
     */
    protected void createUniqueTrace(OwActionObserver observer_p) throws OwOAException
    {
        observer_p.step(this, 1, 2);
        File descriptorContextTrace = locator.findTraceFolder(importContextDescriptor);
        if (!descriptorContextTrace.exists())
        {
            if (!descriptorContextTrace.mkdirs())
            {
                throw new OwOAInstallError("Failed to create trace folder : " + descriptorContextTrace.getAbsolutePath());
            }
        }
    }

    /**
     * Backs up application-context.xml to the trace folder, then appends a marker comment and an
     * import element to the root element and rewrites the file as indented UTF-8. The backup must
     * come first because undo restores from it. Example: context name "my-context.xml" yields
     * resource "classpath:alfresco/my-context.xml".
     */
    protected void importContext(OwActionObserver observer_p) throws OwOAException
    {
        try
        {
            observer_p.step(this, 2, 3);
            File alfrescoDir = locator.getAlfrescoInstallDir();
            File descriptorContextTrace = locator.findTraceFolder(importContextDescriptor);

            File appContext = new File(alfrescoDir, APPCONTEXT_XML_ALFRESCO_SUBPATH);
            File appContextTrace = new File(descriptorContextTrace, APPLICATION_CONTEXT_XML);

            observer_p.log(OwOALogger.INFO, OwOAText.text(OwOAText.tracing, appContext.getAbsolutePath(), descriptorContextTrace.getAbsolutePath()), null);
            OwOAFileUtil.copy(appContext, appContextTrace);

            observer_p.log(OwOALogger.INFO, OwOAText.text(OwOAText.addingImportContext, appContext.getAbsolutePath()), null);

            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // no external entities in parsed XML
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
            Document appContextDocument = builder.parse(appContext);

            // Merges adjacent text nodes before the tree is edited and written back.
            appContextDocument.normalize();
            Element beansElement = appContextDocument.getDocumentElement();

            beansElement.appendChild(appContextDocument.createComment("Workdesk OpenAir added context. Trace backup is located at " + descriptorContextTrace.getAbsolutePath()));

            Element importElement = (Element) beansElement.appendChild(appContextDocument.createElement("import"));
            importElement.setAttribute("resource", "classpath:alfresco/" + importContextDescriptor.getContextName());

            // The original file is overwritten here, so its previous content survives only in the
            // trace copy made above.
            FileOutputStream fos = new FileOutputStream(appContext);
            OutputFormat outputFormat = new OutputFormat("XML", "UTF-8", true);
            outputFormat.setIndent(1);
            outputFormat.setIndenting(true);

            XMLSerializer serializer = new XMLSerializer(fos, outputFormat);
            serializer.asDOMSerializer();
            serializer.serialize(appContextDocument);
            fos.close();

        }
        catch (ParserConfigurationException e)
        {
            throw new OwOAInstallError(e);
        }
        catch (SAXException e)
        {
            throw new OwOAInstallError(e);
        }
        catch (IOException e)
        {
            throw new OwOAInstallError(e);
        }

    }

    /**
     * Copies the context file into the shared extension folder, then parses the source context and
     * copies the model file for every listed model value into the shared classes tree. Each model
     * is read from the descriptor by base name but installed at the full path given in the
     * context.
     */
    protected void installContextFiles(OwActionObserver observer_p) throws OwOAException
    {
        try
        {
            observer_p.step(this, 2, 2);
            File alfrescoDir = locator.getAlfrescoInstallDir();

            File contextFile = importContextDescriptor.getContextFile();
            // The extra slash gives e.g. .../alfresco/extension//my-context.xml; java.io.File
            // collapses the doubled separator.
            File contextDestFile = new File(alfrescoDir, SHARED_EXTENSION_PATH + "/" + importContextDescriptor.getContextName());

            observer_p.log(OwOALogger.INFO, "\tcopying context\t: " + contextFile + " -> " + contextDestFile.getAbsolutePath(), null);
            OwOAFileUtil.copy(contextFile, contextDestFile);

            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // no external entities in parsed XML
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
            Document contextDocument = builder.parse(contextFile);

            contextDocument.normalize();

            Element documentElement = contextDocument.getDocumentElement();

            // The expression is absolute, so the start node only selects the document. It matches
            // value elements under bean properties named models in the root beans element.
            NodeIterator modelsIterator = XPathAPI.selectNodeIterator(documentElement.getFirstChild(), "/beans/bean/property[@name=\"models\"]/list/value");
            Node modelNode;
            while ((modelNode = modelsIterator.nextNode()) != null)
            {
                String modelXML = modelNode.getFirstChild().getNodeValue();
                // Empty values are skipped; the length test runs before trim.
                if (modelXML != null && modelXML.length() > 0)
                {
                    modelXML = modelXML.trim();
                    int lastPathSeparator = modelXML.lastIndexOf("/");

                    String descriptorBaseModelXML = modelXML;
                    // Takes the part after the last slash unless the slash ends the string.
                    // Example: "alfresco/extension/model/myModel.xml" gives myModel.xml, read from
                    // the descriptor and copied to <alfresco
                    // dir>/tomcat/shared/classes//alfresco/extension/model/myModel.xml. A value
                    // without a slash is used whole.
                    if (lastPathSeparator >= 0 && lastPathSeparator < (modelXML.length() - 1))
                    {
                        descriptorBaseModelXML = modelXML.substring(lastPathSeparator + 1);
                    }

                    String fullModelPath = alfrescoDir + "/" + SHARED_PATH + "/" + modelXML;
                    File installFile = new File(fullModelPath);

                    File descriptorFile = importContextDescriptor.getDescriptorRelativeFile(descriptorBaseModelXML);

                    observer_p.log(OwOALogger.INFO, "\tcopying model\t: " + descriptorFile.getAbsolutePath() + " -> " + installFile.getAbsolutePath(), null);
                    OwOAFileUtil.copy(descriptorFile, installFile);
                }

            }
        }
        catch (ParserConfigurationException e)
        {
            throw new OwOAInstallError(e);
        }
        catch (SAXException e)
        {
            throw new OwOAInstallError(e);
        }
        catch (IOException e)
        {
            throw new OwOAInstallError(e);
        }
        catch (TransformerException e)
        {
            throw new OwOAInstallError(e);
        }

    }

    /**Undo import context changes of application-context.xml*/
    public void undo(OwActionObserver observer_p, Throwable t_p) throws OwOAException
    {
        // Logs the failure as fatal first; the file is restored only when a trace copy of
        // application-context.xml exists, and otherwise nothing changes.
        observer_p.log(OwOALogger.FATAL, OwOAText.text(OwOAText.actionFatalError), t_p);
        File alfrescoDir = locator.getAlfrescoInstallDir();
        File descriptorContextTrace = locator.findTraceFolder(importContextDescriptor);
        File appContext = new File(alfrescoDir, APPCONTEXT_XML_ALFRESCO_SUBPATH);
        File appContextTrace = new File(descriptorContextTrace, APPLICATION_CONTEXT_XML);

        if (appContextTrace.exists())
        {
            try
            {
                observer_p.log(OwOALogger.INFO, OwOAText.text(OwOAText.untracing, appContextTrace.getAbsolutePath(), appContext.getAbsolutePath()), null);
                OwOAFileUtil.copy(appContextTrace, appContext);
            }
            catch (IOException e)
            {
                throw new OwOAInstallError(e);
            }
        }
    }

    /**
     * Logs the install directory, then runs the trace-folder step before the copy step, so the
     * trace folder exists before any file is copied.
     */
    @Override
    public void runBare(OwActionObserver observer_p, OwDataContext context_p) throws OwOAException
    {
        File alfrescoDir = locator.getAlfrescoInstallDir();
        observer_p.log(OwOALogger.INFO, "\t@" + alfrescoDir, null);

        createUniqueTrace(observer_p);

        installContextFiles(observer_p);

    }

    public OwActionDescriptor getDescriptor()
    {
        return importContextDescriptor;
    }

    @Override
    public String toString()
    {
        // Describes the action by the absolute path of its context file.
        File contextFile = importContextDescriptor.getContextFile();
        return "[Alfresco 3xx contex import for " + contextFile.getAbsolutePath() + "]";
    }

}
