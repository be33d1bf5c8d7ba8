package com.selnebex.ow.eclipseconf.data;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The root of a configuration tree. loadXML() builds the model from a document, and saveToXML()
 * writes the model back out.
 */
public interface OwcXMLConfig extends OwcTreeNode{

    /**
     * Parse the given xml document in the corresponding GUI representation.
     * 
     * @param xmldocument the XML document.
     * @throws Exception some XMl-Parse errors
     */
    public abstract void loadXML(InputStream xmldocument) throws Exception;

    /**
     * Transform the model in a XML document and write
     * save it to the give {@link OutputStream} instance.
     * 
     * @param out the {@link OutputStream} to save the xml document.
     */
    public abstract void saveToXML(OutputStream out) throws Exception;

    /**
     * get all item nodes from the model.
     * 
     * @return a list with all defined Items from the model representation.
     */
    public abstract List<OwcXMLNode> getItems();

}
