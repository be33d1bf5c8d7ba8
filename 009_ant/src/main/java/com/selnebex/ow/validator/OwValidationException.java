package com.selnebex.ow.validator;

/**
 * Thrown where an owplugins.xml file or a plugin XSD can't be read or parsed.
 */
public class OwValidationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message tells which file failed and why
	 * @param cause the parser's or reader's exception
	 */
	public OwValidationException(String message, Throwable cause) {
		super(message, cause);
	}
}
