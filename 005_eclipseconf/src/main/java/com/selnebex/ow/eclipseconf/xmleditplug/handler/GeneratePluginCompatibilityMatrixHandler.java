package com.selnebex.ow.eclipseconf.xmleditplug.handler;

import com.selnebex.ow.eclipseconf.xmleditplug.dialog.FilterSelection;
import com.selnebex.ow.eclipseconf.xmleditplug.dialog.GeneratePluginCompatibilityMatrixDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

public class GeneratePluginCompatibilityMatrixHandler extends AbstractHandler {
	private FilterSelection filterSelection;

	public GeneratePluginCompatibilityMatrixHandler() {
		super();

		this.filterSelection = FilterSelection.getDefault();
	}

	/**
	 * the command has been executed, so extract the needed information
	 * from the application context.
	 */
	public Object execute(ExecutionEvent event_p) throws ExecutionException {

		//Display the generate plugin compatibility matrix dialog & get selected values
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindowChecked(event_p);
		GeneratePluginCompatibilityMatrixDialog dialog = new GeneratePluginCompatibilityMatrixDialog(window.getShell(), filterSelection);
		dialog.open();

		//Save the selected values
		filterSelection = dialog.getCurrentFilterSelection();

		return null;
	}
}
