/*
 * Ant task that checks plugin definitions in a set of XML files against descriptions loaded from
 * an XSD folder. Execute parses each file's plugins, finds each plugin's description and collects
 * every validation error across all files. Only after the last file does the error list decide
 * between a thrown BuildException and an error-level log line, according to failOnError.
 */
package com.selnebex.ow.validator.ant;

import com.selnebex.ow.validator.OwPlugin;
import com.selnebex.ow.validator.OwPluginDescriptionRepository;
import com.selnebex.ow.validator.OwPluginDescriptionRepositoryFactory;
import com.selnebex.ow.validator.OwPlugins;
import com.selnebex.ow.validator.OwValidationError;
import com.selnebex.ow.validator.OwValidationException;
import com.selnebex.ow.validator.OwXSDDescription;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.resources.FileResource;

public class OwPluginsValidatorTask extends Task {

	private FileSet fileSet;
	private File xsdFolder;
	/**
	 * True by default, so any collected error fails the build unless the attribute is set to
	 * false.
	 */
	private boolean failOnError = true;

	/**
	 * Each call replaces the previous file set, so only the last nested owplugins element is
	 * validated.
	 */
	public FileSet createOwplugins() {
		this.fileSet = new FileSet();
		return this.fileSet;
	}

	/**
	 * folder containing XSDs 
	 * @param xsdFolder
	 */
	public void setXsdFolder(File xsdFolder) {
		this.xsdFolder = xsdFolder;
	}

	public void setFailOnError(boolean failOnError) {
		this.failOnError = failOnError;
	}

	@Override
	public void execute() throws BuildException {
		// Both xsdFolder and the nested owplugins element must be set first, or this line or the
		// iterator below throws NullPointerException.
		this.log("Using XSDs from folder " + this.xsdFolder.getAbsolutePath());

		List<String> errors = new LinkedList<String>();

		Iterator iterator = fileSet.iterator();
		while (iterator.hasNext()) {
			FileResource fileRes = (FileResource) iterator.next();

			File file = fileRes.getFile();
			this.log("Validating plugins from file: " + file.getAbsolutePath());
			try {
				// A fresh repository is built for each file from the same folder.
				OwPluginDescriptionRepositoryFactory factory = new OwPluginDescriptionRepositoryFactory(this.xsdFolder);
				OwPluginDescriptionRepository repository = factory.newRepository();

				OwPlugins owPlugins = OwPlugins.fromXML(file);
				List<OwPlugin> allPlugins = owPlugins.allPlugins();
				boolean fileIsValid = true;
				
				for (OwPlugin owPlugin : allPlugins) {
					OwXSDDescription pluginDescription = repository.getDescription(owPlugin);
					if (null == pluginDescription) {
						fileIsValid = false;
						// This is not caught below, so a plugin without a description aborts the
						// whole task at once, even with failOnError false.
						throw new BuildException("No decription has been found for plugin \n" + owPlugin.getStrRepresentation());
					}
					List<OwValidationError> validationErrors = pluginDescription.validate(owPlugin);

					if (!validationErrors.isEmpty()) {
						fileIsValid = false;
						
						for (OwValidationError owValidationError : validationErrors) {
							String errMsg = "In file: " + file.getAbsolutePath() + " Plugin " + owValidationError.getPluginId() + " is not valid: \n" + owValidationError.getErrMessage();
							errors.add(errMsg);
						}
					}
				}
				
				if(fileIsValid){
					this.log("All plugins from this file are Valid!");
				}
			} catch (OwValidationException validationException) {
				// A failing file is recorded and the loop goes on to the next one.
				errors.add(validationException.getMessage());
			}
		}
		if (false == errors.isEmpty()) {
			String errorMessage = this.createErrorMessage(errors);
			if (this.failOnError) {
				throw new BuildException(errorMessage);
			} else {
				this.log(errorMessage, Project.MSG_ERR);
			}
		} else {
			this.log("All plugins are valid!");
		}
	}

	/**
	 * Two errors give three lines: the header, then one error per line.
	 */
	private String createErrorMessage(List<String> errors) {
		String errorMessage = "Some plugins failed to validate!";
		for (String owPluginError : errors) {
			errorMessage += "\n" + owPluginError;
		}
		return errorMessage;
	}
}
