/*
 * Runnable that the progress dialog executes to write the compatibility matrix. It walks every
 * plugin class in the shared description registry. For each version of a class it asks the
 * MatrixFilter whether that description qualifies, and passes each match to a MatrixWriter bound
 * to the output file. Progress advances one unit per plugin class, and cancellation is checked
 * before the work starts and after each class. Closing the writer finishes the file, and an
 * IOException from that step is rethrown wrapped in InvocationTargetException so the dialog's
 * handler sees it.
 */
package com.selnebex.ow.eclipseconf.xmleditplug.dialog;

import com.selnebex.ow.eclipseconf.data.OwcVersionImpl;
import com.selnebex.ow.eclipseconf.localize.Messages;
import com.selnebex.ow.eclipseconf.xmleditplug.datamodel.data.OwcXMLConfigPluginDescriptions;
import com.selnebex.ow.eclipseconf.xmleditplug.datamodel.data.PluginClass;
import com.selnebex.ow.eclipseconf.xmleditplug.datamodel.nodes.OwcXMLDescriptionNodePlugin;
import com.selnebex.ow.eclipseconf.xmleditplug.excel.MatrixWriter;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

final class GeneratePluginCompatibilityMatrixOperation implements IRunnableWithProgress
{
	private File outputFile;
	private MatrixFilter matrixFilter;

	GeneratePluginCompatibilityMatrixOperation(File outputFile, MatrixFilter matrixFilter)
	{
		super();
		this.outputFile = outputFile;
		this.matrixFilter = matrixFilter;
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
	{
		checkCanceled(monitor);
		monitor.setTaskName(Messages.GeneratePluginCompatibilityMatrixDialog_progressName);

		OwcXMLConfigPluginDescriptions descriptions = OwcXMLConfigPluginDescriptions.getInstance();

		List<PluginClass> allPlugins = descriptions.getAllPlugins();

		// The total work equals the number of plugin classes; for example, 40 classes give 40
		// units, matching the single worked(1) per outer iteration.
		monitor.beginTask(Messages.GeneratePluginCompatibilityMatrixDialog_taskName, allPlugins.size());

		MatrixWriter writer = new MatrixWriter(outputFile);

		for (PluginClass pluginClass : allPlugins)
		{
			List<OwcVersionImpl> versions = descriptions.getVersions(pluginClass.getClassname());

			for (OwcVersionImpl version : versions)
			{
				OwcXMLDescriptionNodePlugin description = descriptions.getDescription(pluginClass.getClassname(), version);
				if (matrixFilter.isMatch(description))
				{
					writer.writePluginRecord(description);
				}
			}

			monitor.worked(1);
			checkCanceled(monitor);
		}

		try
		{
			writer.close();
		}
		catch (IOException e)
		{
			throw new InvocationTargetException(e);
		}
		monitor.done();
	}

	private void checkCanceled(IProgressMonitor monitor) throws InterruptedException
	{
		if (monitor.isCanceled())
		{
			// InterruptedException is how an IRunnableWithProgress signals cancellation, and
			// ProgressMonitorDialog.run rethrows it to its caller.
			throw new InterruptedException("Canceled by the user!!!");
		}
	}
}
