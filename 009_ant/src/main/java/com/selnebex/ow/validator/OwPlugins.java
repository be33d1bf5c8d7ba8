package com.selnebex.ow.validator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The PlugIn elements of one owplugins.xml file.
 */
public class OwPlugins {

	private static final String EL_PLUGIN = "PlugIn";

	private List<OwPlugin> plugins = new ArrayList<OwPlugin>();

	private OwPlugins() {
	}

	/**
	 * Parses an owplugins.xml file.
	 * @param file the owplugins.xml file
	 * @return every PlugIn element of the file, in document order
	 * @throws OwValidationException if the file can't be read or is not well formed
	 */
	public static OwPlugins fromXML(File file) throws OwValidationException {
		try {
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
			// the schema validator needs namespace aware nodes
			builderFactory.setNamespaceAware(true);
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			// report through the exception only, not on the console
			builder.setErrorHandler(new DefaultHandler());
			NodeList nodes = builder.parse(file).getElementsByTagName(EL_PLUGIN);

			OwPlugins owPlugins = new OwPlugins();
			for (int i = 0; i < nodes.getLength(); i++) {
				owPlugins.plugins.add(new OwPlugin((Element) nodes.item(i)));
			}
			return owPlugins;
		} catch (SAXParseException e) {
			throw new OwValidationException("In file: " + file.getAbsolutePath() + " line " + e.getLineNumber() + ": " + e.getMessage(), e);
		} catch (SAXException | IOException | ParserConfigurationException e) {
			throw new OwValidationException("In file: " + file.getAbsolutePath() + ": " + e.getMessage(), e);
		}
	}

	public List<OwPlugin> allPlugins() {
		return this.plugins;
	}
}
