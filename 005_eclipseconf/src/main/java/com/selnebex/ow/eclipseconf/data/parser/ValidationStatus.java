package com.selnebex.ow.eclipseconf.data.parser;

import org.eclipse.core.runtime.Status;
import org.xml.sax.SAXParseException;

/**
 * Status representation to use for marker line detection.
 *
 */
public class ValidationStatus extends Status {

	private int baseLine = 0;
	private int relativeLine = -1;

	public ValidationStatus(int severity, String pluginId, String message, Throwable exception) {
		super(severity, pluginId, message, exception);
		if (exception instanceof SAXParseException) {
			relativeLine = ((SAXParseException) exception).getLineNumber();
		}
	}

	public ValidationStatus(int severity, String pluginId, String message) {
		super(severity, pluginId, message);
	}

	/**
	 * 
	 * @return absolute linenumber from baseline + offset from Exception
	 * @see #ValidationStatus(int, String, String, Throwable)
	 * @see #setBaseLine(int)
	 */
	public int getLineNumber() {
		return baseLine + relativeLine;
	}

	/**
	 * sets the value for the abstract line number, e.g. relative to a document child
	 * @see #getLineNumber()
	 * @param line
	 */
	public void setBaseLine(int line) {
		baseLine = line;
	}
}
