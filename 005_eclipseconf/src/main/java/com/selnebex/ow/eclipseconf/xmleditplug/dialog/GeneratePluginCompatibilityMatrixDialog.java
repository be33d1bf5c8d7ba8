/*
 * Modal dialog that collects an output path for a spreadsheet plus a plugin version and a plugin
 * type filter, then writes the plugin compatibility matrix. createDialogArea builds the path
 * field, a browse button and two combo viewers. It seeds the combos from the default
 * FilterSelection and the path from the last path stored in the plug-in's dialog settings.
 * validate keeps OK enabled only while the trimmed path is non-empty. On OK, okPressed confirms
 * any overwrite, runGenerator turns the two combo choices into a new current FilterSelection and
 * runs GeneratePluginCompatibilityMatrixOperation under a progress dialog, and the path is saved
 * for the next opening.
 */
package com.selnebex.ow.eclipseconf.xmleditplug.dialog;

import com.selnebex.ow.eclipseconf.Activator;
import com.selnebex.ow.eclipseconf.data.OwcAdapter;
import com.selnebex.ow.eclipseconf.data.OwcEdition;
import com.selnebex.ow.eclipseconf.data.OwcIVersion;
import com.selnebex.ow.eclipseconf.data.OwcPluginType;
import com.selnebex.ow.eclipseconf.data.OwcVersionImpl;
import com.selnebex.ow.eclipseconf.localize.Messages;
import com.selnebex.ow.eclipseconf.xmleditplug.datamodel.data.OwcXMLConfigPluginDescriptions;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class GeneratePluginCompatibilityMatrixDialog extends Dialog implements ISelectionChangedListener
{
	/**
	 * Key for the last confirmed output path in the plug-in's dialog settings; it is read when the
	 * area is built and written in okPressed.
	 */
	private static final String SELECTED_OUTPUT_FILE = "GeneratePluginCompatibilityMatrixDialog_defaultFile";
	private Text outputFile;
	private ComboViewer viewerPlugType;
	private ComboViewer viewerPlugVersion;
	private ComboViewer viewerPlugAdaptor;
	private ComboViewer viewerPlugEdition;
	/**
	 * Selection passed in by the caller; it seeds both combos and is not replaced afterwards.
	 */
	private FilterSelection defaultFilterSelection;
	/**
	 * Starts as a copy of the default selection; runGenerator replaces it with the selection
	 * actually used, so callers can read it after the dialog closes.
	 */
	private FilterSelection currentFilterSelection;

	public GeneratePluginCompatibilityMatrixDialog(Shell parentShell, FilterSelection defaultFilterSelection)
	{
		super(parentShell);
		this.defaultFilterSelection = defaultFilterSelection;
		this.currentFilterSelection = new FilterSelection(defaultFilterSelection);
	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
		Font font = parent.getFont();
		// The superclass area already carries a GridLayout. It is widened to two columns so the
		// path field and browse button share a row, while the label and the filter composite span
		// both columns.
		Composite container = (Composite) super.createDialogArea(parent);

		GridLayout dialogLayout = (GridLayout) container.getLayout();
		dialogLayout.numColumns = 2;

		Label label = new Label(container, SWT.NONE);
		label.setText(Messages.GeneratePluginCompatibilityMatrixDialog_labelOutputFile);
		GridData gridData = new GridData();
		// Spanning both columns puts the label on its own row above the text field.
		gridData.horizontalSpan = 2;
		label.setLayoutData(gridData);
		label.setFont(font);

		GridData gridDataText = new GridData();
		gridDataText.grabExcessHorizontalSpace = true;
		gridDataText.horizontalAlignment = GridData.FILL;
		// The width hint sets the initial dialog width, and FILL with excess grab lets the field
		// stretch when the dialog is resized.
		gridDataText.widthHint = 400;

		outputFile = new Text(container, SWT.BORDER);
		outputFile.setFont(font);
		outputFile.setLayoutData(gridDataText);

		// Prefill with the path from the previous run. It is absent on first use, which leaves the
		// field empty so OK starts disabled.
		String selected = Activator.getDefault().getDialogSettings().get(SELECTED_OUTPUT_FILE);
		if (selected != null)
		{
			outputFile.setText(selected);
		}

		// The listener is attached after the prefill above, so that setText does not call validate
		// before the OK button exists. createContents runs the first validation instead.
		outputFile.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e)
			{
				validate();
			}
		});

		outputFile.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e)
			{
				super.focusLost(e);
				// Normalise the entry to an absolute path when focus leaves the field, resolving a
				// relative entry against the process working directory. This setText fires the
				// modify listener and so revalidates.
				outputFile.setText(new File(outputFile.getText()).getAbsolutePath());
			}
		});

		GridData gridDataButton = new GridData();

		Button browseButton = new Button(container, SWT.PUSH);
		browseButton.setFont(font);
		browseButton.setText(Messages.GeneratePluginCompatibilityMatrixDialog_btnSelectOutputFile);
		browseButton.setLayoutData(gridDataButton);
		browseButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e)
			{
				selectOutputFile(e);
			}
		});

		// Nested two-column composite that holds the label and combo pairs and spans both outer
		// columns.
		Composite versionPlugComposite = new Composite(container, SWT.NONE);
		GridData versionPlugLayoutData = new GridData();
		versionPlugLayoutData.horizontalSpan = 2;
		versionPlugComposite.setLayoutData(versionPlugLayoutData);

		GridLayout versionPlugLayout = new GridLayout(2, false);
		versionPlugComposite.setLayout(versionPlugLayout);

		GridData gridLabelLayout = new GridData();
		gridLabelLayout.horizontalAlignment = GridData.BEGINNING;

		Label labelVersion = new Label(versionPlugComposite, SWT.NONE);
		labelVersion.setText(Messages.Dialog_labelPluginVersion);
		labelVersion.setLayoutData(gridLabelLayout);
		labelVersion.setFont(font);

		GridData comboLayoutData = new GridData();
		comboLayoutData.horizontalAlignment = GridData.FILL;
		this.viewerPlugVersion = new ComboViewer(versionPlugComposite);
		viewerPlugVersion.getCombo().setLayoutData(comboLayoutData);
		// The content provider wraps each version in a FilterItem and puts an 'all' item first, so
		// the combo offers an unfiltered choice.
		viewerPlugVersion.setContentProvider(new SelectionContentProvider());
		viewerPlugVersion.setInput(OwcXMLConfigPluginDescriptions.getInstance().getAllVersions());
		// Preselect the caller's default version item; passing true also scrolls it into view.
		viewerPlugVersion.setSelection(new StructuredSelection(this.defaultFilterSelection.getFilterPlugVersion()), true);

		viewerPlugVersion.addSelectionChangedListener(this);

		viewerPlugVersion.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element)
			{
				// Every element comes from SelectionContentProvider, so it is a FilterItem. Only
				// the non-'all' items carry an OwcIVersion payload.
				FilterItem fi = (FilterItem) element;
				if (fi.isAll())
				{
					return Messages.Dialog_selectionAll;
				}
				OwcIVersion owcv = (OwcIVersion) fi.getPayload();
				return owcv.getVersion();
			}
		});

		GridData gridLabelLayoutType = new GridData();
		gridLabelLayoutType.horizontalAlignment = GridData.BEGINNING;
		Label labelPlugType = new Label(versionPlugComposite, SWT.NONE);
		labelPlugType.setText(Messages.Dialog_labelPluginType);
		labelPlugType.setLayoutData(gridLabelLayoutType);
		labelPlugType.setFont(font);

		GridData comboLayoutDataType = new GridData();
		comboLayoutDataType.horizontalAlignment = GridData.FILL;
		this.viewerPlugType = new ComboViewer(versionPlugComposite);
		viewerPlugType.getCombo().setLayoutData(comboLayoutDataType);
		viewerPlugType.setContentProvider(new SelectionContentProvider());
		// The input is the list of plugin type descriptions, again preceded by an 'all' item. Each
		// item's payload is the description string, which MatrixFilter later maps back to
		// OwcPluginType.
		viewerPlugType.setInput(OwcPluginType.getDescriptions());
		viewerPlugType.setSelection(new StructuredSelection(this.defaultFilterSelection.getFilterPlugType()), true);

		viewerPlugType.setLabelProvider(new FilterItemLabelProvider());

		return container;
	}

	private static Label createLabel(Composite parent, String labelText)
	{
		Label label = new Label(parent, SWT.NONE);
		label.setText(labelText);
		return label;
	}

	@Override
	protected Control createContents(Composite parent)
	{
		// JFace builds the dialog area before the button bar, so the OK button exists only after
		// super returns. Validating here sets its initial enabled state.
		Control contents = super.createContents(parent);
		validate();
		return contents;
	}

	protected void selectOutputFile(SelectionEvent e)
	{
		// Save-style file dialog, modal to this shell, that offers only .xlsx files.
		FileDialog fileDialog = new FileDialog(this.getShell(), SWT.PRIMARY_MODAL | SWT.SAVE);
		fileDialog.setText(Messages.GeneratePluginCompatibilityMatrixDialog_fileDialogTitle);
		fileDialog.setFilterExtensions(new String[] { "*.xlsx" });

		String file = fileDialog.open();
		// the dialog was canceled
		if (file == null)
		{
			return;
		}
		// Append the extension when the chosen name lacks it; for example, 'matrix' becomes
		// 'matrix.xlsx'.
		if (!file.endsWith(".xlsx"))
		{
			file += ".xlsx";
		}
		this.outputFile.setText(file);
		validate();
	}

	private void validate()
	{
		// OK follows the path check. Whitespace-only input such as '   ' trims to empty and
		// disables the button.
		if (!isValidOutputFile())
		{
			this.getButton(OK).setEnabled(false);
		}
		else
		{
			this.getButton(OK).setEnabled(true);
		}
	}

	private boolean isValidOutputFile()
	{
		String file = this.outputFile.getText().trim();
		if (file.length() != 0)
		{
			return true;
		}

		return false;
	}

	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText(Messages.GeneratePluginCompatibilityMatrixDialog_title);
	}

	@Override
	protected void okPressed()
	{
		// Trimmed the same way as in isValidOutputFile, so the generated file and the saved path
		// use the same value.
		String file = this.outputFile.getText().trim();
		File fileObj = new File(file);
		// An existing file is written only after the user confirms. Declining returns without
		// closing, so the path can be changed.
		if (fileObj.exists())
		{
			boolean overwrite = MessageDialog.openQuestion(getShell(), Messages.GeneratePluginCompatibilityMatrixDialog_fileExists,
					Messages.GeneratePluginCompatibilityMatrixDialog_shouldOverride);
			if (!overwrite)
			{
				return;
			}
		}

		// Blocks inside the progress dialog. runGenerator reports failures and cancellation
		// itself, and the dialog then proceeds to save the path and close.
		this.runGenerator(fileObj);

		if (file.length() != 0)
		{
			// Remember the path so the next opening prefills it.
			Activator.getDefault().getDialogSettings().put(SELECTED_OUTPUT_FILE, file);
		}

		setReturnCode(OK);
		close();
	}

	private void runGenerator(File fileObj)
	{
		// Read the chosen FilterItem from each combo; the first element of the structured
		// selection is the choice.
		FilterItem plugType = (FilterItem) ((IStructuredSelection) this.viewerPlugType.getSelection()).getFirstElement();

		FilterItem plugVersion = (FilterItem) ((IStructuredSelection) this.viewerPlugVersion.getSelection()).getFirstElement();

		// Adapter and edition have no combos here, so they are fixed to 'all' and never narrow the
		// matrix.
		currentFilterSelection = new FilterSelection(plugType, plugVersion, FilterItem.ALL, FilterItem.ALL);

		MatrixFilter matrixFilter = new MatrixFilter(currentFilterSelection);
		GeneratePluginCompatibilityMatrixOperation generatePluginCompatibilityMatrixOperation =
		new GeneratePluginCompatibilityMatrixOperation(fileObj, matrixFilter);

		try
		{
			// fork=true runs the operation off the UI thread and cancelable=true enables the
			// Cancel button. The call blocks until the operation ends.
			new ProgressMonitorDialog(this.getShell()).run(true, true, generatePluginCompatibilityMatrixOperation);
		}
		catch (InvocationTargetException e)
		{
			// Any exception thrown inside the operation arrives wrapped here, including the
			// wrapped IOException from closing the writer. It is logged and a localized error
			// message is shown.
			Activator.getDefault().printError("There was an error!", e);
			MessageDialog.openError(this.getShell(), Messages.GeneratePluginCompatibilityMatrixDialog_errDialogTitle, Messages.GeneratePluginCompatibilityMatrixDialog_errDialogText);
		}
		catch (InterruptedException e)
		{
			// Reached when the user cancels, because the operation's cancellation check throws
			// InterruptedException.
			Activator.getDefault().printWarning("The operation was canceled!");
		}

	}

	public FilterSelection getDefaultFilterSelection()
	{
		return defaultFilterSelection;
	}

	public FilterSelection getCurrentFilterSelection()
	{
		return currentFilterSelection;
	}

	public void propertyChange(PropertyChangeEvent event)
	{
	}

	private void onAdapterChange()
	{
	}

	private void onVersionChange()
	{
		ISelection selectionV = this.viewerPlugVersion.getSelection();

		FilterItem selectedVersion = (FilterItem) ((IStructuredSelection) selectionV).getFirstElement();
		OwcVersionImpl selected = (OwcVersionImpl) selectedVersion.getPayload();

		ISelection selectionE = this.viewerPlugEdition.getSelection();
		OwcEdition selectedEdition = OwcEdition.getEnumByDescription((String) (((FilterItem) ((IStructuredSelection) selectionE).getFirstElement())).getPayload());

		Collection<OwcAdapter> adapters = null;
		ISelection selectionA = this.viewerPlugAdaptor.getSelection();

		if (selected != null)
		{
			adapters = OwcXMLConfigPluginDescriptions.getInstance().getAdaptersForEdition(selectedEdition, selected, false);
			List<OwcAdapter> list = new ArrayList<OwcAdapter>(adapters);
			this.viewerPlugAdaptor.setInput(OwcAdapter.getDescriptions(list));
		}
		else
		{
			List<OwcAdapter> list = OwcAdapter.valuesWithoutAll();
			this.viewerPlugAdaptor.setInput(OwcAdapter.getDescriptions(list));
		}

		this.viewerPlugAdaptor.setSelection(selectionA);
	}

	private void onEditionChange()
	{
		ISelection selectionV = this.viewerPlugVersion.getSelection();

		FilterItem selectedVersion = (FilterItem) ((IStructuredSelection) selectionV).getFirstElement();
		OwcVersionImpl selected = (OwcVersionImpl) selectedVersion.getPayload();

		ISelection selectionE = this.viewerPlugEdition.getSelection();
		OwcEdition selectedEdition = OwcEdition.getEnumByDescription((String) (((FilterItem) ((IStructuredSelection) selectionE).getFirstElement())).getPayload());

		ISelection selectionA = this.viewerPlugAdaptor.getSelection();

		if (selected != null)
		{
			Collection<OwcAdapter> adapters = OwcXMLConfigPluginDescriptions.getInstance().getAdaptersForEdition(selectedEdition, selected, false);
			List<OwcAdapter> list = new ArrayList<OwcAdapter>(adapters);
			viewerPlugAdaptor.setInput(OwcAdapter.getDescriptions(list));
		}
		else
		{
			Collection<OwcAdapter> adaptersForEdition = OwcXMLConfigPluginDescriptions.getInstance().getAdaptersForEdition(selectedEdition);

			List<OwcAdapter> list = new ArrayList<OwcAdapter>(adaptersForEdition);
			viewerPlugAdaptor.setInput(OwcAdapter.getDescriptions(list));
		}

		this.viewerPlugAdaptor.setSelection(selectionA);
	}

	public void selectionChanged(SelectionChangedEvent event)
	{
		BusyIndicator.showWhile(null, new Runnable() {

			public void run()
			{
				// selection changes of the viewers currently trigger no update
				if (viewerPlugAdaptor == event.getSource())
				{
				}
				else if (viewerPlugVersion == event.getSource())
				{
				}
				else if (viewerPlugEdition == event.getSource())
				{
				}
			}
		});
	}
}
