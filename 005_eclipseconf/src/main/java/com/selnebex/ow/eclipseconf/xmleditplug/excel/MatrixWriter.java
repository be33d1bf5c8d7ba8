package com.selnebex.ow.eclipseconf.xmleditplug.excel;

import com.selnebex.ow.eclipseconf.data.OwcAdapter;
import com.selnebex.ow.eclipseconf.data.OwcEdition;
import com.selnebex.ow.eclipseconf.xmleditplug.datamodel.nodes.OwcXMLDescriptionNodePlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Description: exports plugin data as a readable compatibility matrix
 * into an Excel sheet
 */
public class MatrixWriter {

	private static final String DEFAULT_FONT_NAME = "Arial";
	private File outputFile;
	private boolean alreadyClosed = false;
	private Workbook wb;
	private Sheet compSheet;
	private int nextRow = 0;
	private int entryCounter = 1;

	private CellStyle headerStyle;
	private CellStyle contentStyle;

	public OwcXMLDescriptionNodePlugin getDescription() {
		return description;
	}

	public void setDescription(OwcXMLDescriptionNodePlugin description) {
		this.description = description;
	}

	/**
	 * description node belonging to the exported plugin configuration
	 */
	private OwcXMLDescriptionNodePlugin description;

	public MatrixWriter(File outputFile) {
		this.outputFile = outputFile;
		wb = new XSSFWorkbook();
		prepareHeaderStyle();
		prepareContentStyle();
		compSheet = wb.createSheet(getCompatibilityMatrixSheetName());
		addHeader();
	}

	/**
	 * We prepare the cell style for the content lines
	 */
	private void prepareContentStyle() {
		contentStyle = wb.createCellStyle();
		Font contentFont = wb.createFont();
		contentFont.setFontName(DEFAULT_FONT_NAME);
		contentStyle.setFont(contentFont);
		contentStyle.setWrapText(false);
	}

	/**
	 * We prepare the cell style for the header line
	 */
	private void prepareHeaderStyle() {
		headerStyle = wb.createCellStyle();
		Font headerFont = wb.createFont();
		headerFont.setFontName(DEFAULT_FONT_NAME);
		headerFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
		headerStyle.setFont(headerFont);
		headerStyle.setWrapText(false);
	}

	public static String getCompatibilityMatrixSheetName() {
		return "Compatibility Matrix";
	}

	/**
	 * generate the header line for the Excel sheet containing all enum members
	 * in separate columns
	 */
	private void addHeader() {
		Row header = compSheet.createRow(nextRow);
		int cellNum = 0;
		addCellToRow(header, cellNum++, "#", headerStyle);
		addCellToRow(header, cellNum++, "Plugin", headerStyle);
		addCellToRow(header, cellNum++, "Name", headerStyle);
		addCellToRow(header, cellNum++, "Description", headerStyle);
		addCellToRow(header, cellNum++, "Version", headerStyle);
		addCellToRow(header, cellNum++, "Type", headerStyle);
		for (OwcAdapter adapter : OwcAdapter.values()) {
			if (!adapter.equals(OwcAdapter.ALL)) {
				addCellToRow(header, cellNum++, adapter.name(), headerStyle);
			}
		}

		for (OwcEdition edition : OwcEdition.values()) {
			if (!edition.equals(OwcEdition.ALL)) {
				addCellToRow(header, cellNum++, edition.name(), headerStyle);
			}
		}
		nextRow++;
	}

	/**
	 * utility method to handle the differences introduced by setting a cell
	 * style
	 * 
	 * @param row
	 * @param column
	 * @param data
	 * @param cellStyle
	 *            the cell style to be set here
	 */
	private void addCellToRow(Row row, int column, String data,
			CellStyle cellStyle) {
		Cell cell = row.createCell(column);
		cell.setCellStyle(cellStyle);
		cell.setCellValue(data);
	}

	/**
	 * generate the rows containing the plugin data
	 * 
	 * @param pluginNode
	 *            the plugin node which will be written to the Excel file
	 */
	public void writePluginRecord(OwcXMLDescriptionNodePlugin pluginNode) {
		checkState();
		Row pluginRow = compSheet.createRow(nextRow);
		int cellNum = 0;
		String entryCounterStr = Integer.toString(entryCounter);
		addCellToRow(pluginRow, cellNum++, entryCounterStr, contentStyle);
		entryCounter++;
		String className = pluginNode.getClassName();
		addCellToRow(pluginRow, cellNum++, className, contentStyle);
		String plugName = pluginNode.getPluginName();
		addCellToRow(pluginRow, cellNum++, plugName, contentStyle);
		String plugDescr = pluginNode.getDescription();
		addCellToRow(pluginRow, cellNum++, plugDescr, contentStyle);
		String plugVersion = pluginNode.getVersion().getVersion();
		addCellToRow(pluginRow, cellNum++, plugVersion, contentStyle);
		String plugType = pluginNode.getPluginType().name();
		addCellToRow(pluginRow, cellNum++, plugType, contentStyle);

		List<OwcAdapter> pluginAdapters = pluginNode.getSupportedAdapters();
		for (OwcAdapter adapter : OwcAdapter.values()) {
			String valueToSet = "-";
			if (pluginAdapters.contains(adapter)
					|| pluginAdapters.contains(OwcAdapter.ALL)) {
				valueToSet = "X";
			}
			if (!adapter.equals(OwcAdapter.ALL)) {
				addCellToRow(pluginRow, cellNum++, valueToSet, contentStyle);
			}
		}

		Set<OwcEdition> pluginEditions = pluginNode.getSupportedEditions();
		for (OwcEdition edition : OwcEdition.values()) {
			String valueToSet = "-";
			if (pluginEditions.contains(edition)
					|| pluginEditions.contains(OwcEdition.ALL)) {
				valueToSet = "X";
			}
			if (!edition.equals(OwcEdition.ALL)) {
				addCellToRow(pluginRow, cellNum++, valueToSet, contentStyle);
			}
		}
		nextRow++;
	}

	/**
	 * utility method used to have the columns autosized for later import into
	 * third-party programs
	 */
	private void autosizeColumns() {
		int cellNr = 3 + OwcAdapter.values().length;
		for (int column = 0; column < cellNr; column++) {
			compSheet.autoSizeColumn(column);
		}
	}

	/**
	 * method used to write the workbook to the output file and close the
	 * underlying output stream
	 * 
	 * @throws IOException
	 */
	public void close() throws IOException {
		autosizeColumns();
		FileOutputStream out = new FileOutputStream(outputFile);
		wb.write(out);
		out.close();
		alreadyClosed = true;
	}

	/**
	 * utility method - used to prevent writing after the stream has been closed
	 */
	private void checkState() {
		if (alreadyClosed) {
			throw new RuntimeException("Writer already closed.");
		}
	}

}
