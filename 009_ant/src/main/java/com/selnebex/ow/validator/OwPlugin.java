package com.selnebex.ow.validator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One PlugIn element of an owplugins.xml file.
 */
public class OwPlugin {

	/** the class name of a PlugIn without ClassName element, as the configuration editor takes it */
	private static final String DEFAULT_CLASSNAME = "Workdesk";

	private Element element;

	OwPlugin(Element element) {
		this.element = element;
	}

	/**
	 * @return the PlugIn element
	 */
	Element getElement() {
		return this.element;
	}

	/**
	 * @return the type attribute (ow_master, ow_docfunction, ow_recordfunction or ow_app), empty if not set
	 */
	String getType() {
		return this.element.getAttribute("type");
	}

	String getId() {
		return this.getChildText("id");
	}

	String getClassName() {
		String className = this.getChildText("ClassName");
		return null == className ? DEFAULT_CLASSNAME : className;
	}

	String getVersion() {
		return this.getChildText("Version");
	}

	/**
	 * @return the plugin's type, id, class name and version on one line
	 */
	public String getStrRepresentation() {
		return "PlugIn type=" + this.getType() + ", id=" + this.getId() + ", ClassName=" + this.getClassName() + ", Version=" + this.getVersion();
	}

	/**
	 * @return the trimmed text of the first child element with that name, null if there is none
	 */
	private String getChildText(String name) {
		for (Node child = this.element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName())) {
				return child.getTextContent().trim();
			}
		}
		return null;
	}
}
