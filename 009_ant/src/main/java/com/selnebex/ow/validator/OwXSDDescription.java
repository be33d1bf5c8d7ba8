package com.selnebex.ow.validator;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.transform.dom.DOMSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The XSD of one plugin class and version, with the XSDs it includes and imports.
 */
public class OwXSDDescription {

	private File xsdFile;

	OwXSDDescription(File xsdFile) {
		this.xsdFile = xsdFile;
	}

	/**
	 * Validates the plugin's PlugIn element against the PlugIn element definition of the XSD.
	 * @param plugin the plugin
	 * @return one error for each violation of the schema, empty if the plugin is valid
	 * @throws OwValidationException if the XSD can't be parsed
	 */
	public List<OwValidationError> validate(final OwPlugin plugin) throws OwValidationException {
		final List<OwValidationError> errors = new LinkedList<OwValidationError>();
		try {
			Schema schema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(this.xsdFile);
			Validator validator = schema.newValidator();
			validator.setErrorHandler(new DefaultHandler() {
				@Override
				public void error(SAXParseException e) {
					errors.add(new OwValidationError(plugin.getId(), e.getMessage()));
				}
			});
			validator.validate(new DOMSource(plugin.getElement()));
		} catch (SAXException | IOException e) {
			throw new OwValidationException("XSD " + this.xsdFile.getAbsolutePath() + " can't be used: " + e.getMessage(), e);
		}
		return errors;
	}
}
