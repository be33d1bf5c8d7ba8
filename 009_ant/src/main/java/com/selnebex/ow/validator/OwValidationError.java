package com.selnebex.ow.validator;

/**
 * One reason why a plugin does not match its XSD.
 */
public class OwValidationError {

	private String pluginId;
	private String errMessage;

	/**
	 * @param pluginId the id of the invalid plugin
	 * @param errMessage the schema validator's message
	 */
	public OwValidationError(String pluginId, String errMessage) {
		this.pluginId = pluginId;
		this.errMessage = errMessage;
	}

	public String getPluginId() {
		return this.pluginId;
	}

	public String getErrMessage() {
		return this.errMessage;
	}
}
