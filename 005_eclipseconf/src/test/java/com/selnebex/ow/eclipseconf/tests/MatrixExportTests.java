/*
 * Checks the plugin compatibility matrix export end to end inside the workbench. Each export first
 * queues the dialog's answers with onShell, then runs the export command, then reads the written
 * .xlsx sheet back as rows of "|"-joined cells. The XSD project is written from the test data once
 * per class, before any export. For the unfiltered export the rows are compared as a set with the
 * counter column stripped, so their order and numbering are not asserted. The filtered export is
 * compared exactly, counter included.
 */
package com.selnebex.ow.eclipseconf.tests;

import static com.selnebex.ow.eclipseconf.tests.EditorFixture.button;
import static com.selnebex.ow.eclipseconf.tests.EditorFixture.click;
import static com.selnebex.ow.eclipseconf.tests.EditorFixture.find;
import static com.selnebex.ow.eclipseconf.tests.EditorFixture.onShell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnebex.ow.eclipseconf.localize.Messages;
import com.selnebex.ow.eclipseconf.xmleditplug.excel.MatrixWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Export of the plugin compatibility matrix (the command of the File menu, its dialog, the
 * operation and MatrixWriter) from the XSD project of /testdata/xsd, which has no ow_docfunction
 * and no ow_recordfunction folder; the .xlsx files are read back with POI.
 */
public class MatrixExportTests
{
    /**
     * Column titles of the sheet joined by "|"; the first column holds the row counter.
     */
    private static final String HEADER = "#|Plugin|Name|Description|Version|Type|dummy|cmis|fncm|fncm5|fnim|ibmcm|ibmod|enterprise|solution_contract|community";
    /** TestMaster 4.1.1 names the adapter cmis and the edition community in its annotation */
    private static final String MASTER_411 = "TestMaster|Test master||4.1.1|MASTER|-|X|-|-|-|-|-|-|-|X";
    /** TestParts declares no attribute type, so neither the adapters nor the editions are restricted */
    private static final String PARTS = "TestParts|Test parts||4.1.0|MASTER|X|X|X|X|X|X|X|X|X|X";

    @BeforeClass
    public static void createProjects() throws Exception
    {
        EditorFixture.xsdProject();
    }

    @Test
    public void exportWritesOneRowPerPluginVersionAsTheDialogFilters() throws Exception
    {
        File dir = Files.createTempDirectory("matrix").toFile();
        // With "all" selected in both combos, each version of each plugin gets its own row;
        // TestMaster appears twice, once for 4.1.1 and once for 4.1.0.
        List<String> all = export(new File(dir, "all.xlsx"), Messages.Dialog_selectionAll, Messages.Dialog_selectionAll);
        assertEquals(HEADER, all.get(0));
        assertEquals(new HashSet<String>(Arrays.asList(MASTER_411, "TestMaster|Test master||4.1.0|MASTER|X|X|X|X|X|X|X|X|X|X",
                "TestApp|Test application||4.1.0|APPLICATION|X|X|X|X|X|X|X|X|X|X", PARTS,
                "TestRef|Test reference||4.1.0|MASTER|X|X|X|X|X|X|X|X|X|X", "TestAll|Test all||4.1.0|MASTER|X|X|X|X|X|X|X|X|X|X",
                "TestComment|Test comment||4.1.0|MASTER|X|X|X|X|X|X|X|X|X|X", "TestInclude|Test include||4.1.0|MASTER|X|X|X|X|X|X|X|X|X|X")),
                new HashSet<String>(withoutCounter(all)));

        // Version 4.1.1 together with the master type leaves only TestMaster 4.1.1, so it is
        // numbered 1.
        List<String> filtered = export(new File(dir, "master.xlsx"), "4.1.1", Messages.PluginTypes_master);
        assertEquals(Arrays.asList(HEADER, "1|" + MASTER_411), filtered);
    }

    @Test
    public void exportListsAPluginWhoseXsdDeclaresNoTypeAttribute() throws Exception
    {
        File dir = Files.createTempDirectory("matrix").toFile();
        // TestParts has no type attribute but is still expected among the 4.1.0 masters, with
        // every adapter and edition marked.
        List<String> masters = export(new File(dir, "master410.xlsx"), "4.1.0", Messages.PluginTypes_master);
        assertEquals(HEADER, masters.get(0));
        assertTrue(masters.toString(), withoutCounter(masters).contains(PARTS));
    }

    /**
     * Runs the export command, fills its dialog with the file, version and plugin type, and
     * returns the rows of the written sheet, the cells joined by "|".
     */
    private static List<String> export(File file, String version, String type) throws Exception
    {
        // The handler is queued before the command runs because the dialog is modal and
        // executeCommand does not return until it closes. The timer looks for the dialog every 50
        // ms.
        onShell(Messages.GeneratePluginCompatibilityMatrixDialog_title, shell -> {
            // The first Text field takes the target path. The first combo takes the version and
            // the second takes the plugin type, each chosen by the index of its visible item text.
            find(shell, Text.class).get(0).setText(file.getPath());
            List<Combo> combos = find(shell, Combo.class);
            combos.get(0).select(Arrays.asList(combos.get(0).getItems()).indexOf(version));
            combos.get(1).select(Arrays.asList(combos.get(1).getItems()).indexOf(type));
            click(button(shell, IDialogConstants.OK_LABEL));
        });
        // The sheet is read right after this returns, so the file has to be complete once the
        // command finishes.
        PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand("com.selnebex.ow.eclipseconf.xmleditplug.generateMatrix", null);

        List<String> rows = new ArrayList<String>();
        try (InputStream in = new FileInputStream(file); Workbook workbook = new XSSFWorkbook(in))
        {
            // Row iteration yields only cells that exist, so the empty description in the expected
            // rows comes from a cell holding an empty string. getStringCellValue also requires the
            // counter to be a string cell.
            for (Row row : workbook.getSheet(MatrixWriter.getCompatibilityMatrixSheetName()))
            {
                List<String> cells = new ArrayList<String>();
                for (Cell cell : row)
                {
                    cells.add(cell.getStringCellValue());
                }
                rows.add(String.join("|", cells));
            }
        }
        return rows;
    }

    /**
     * Drops the header row and cuts each row up to and including its first "|". For example,
     * "1|TestParts|..." becomes "TestParts|...".
     */
    private static List<String> withoutCounter(List<String> rows)
    {
        List<String> plugins = new ArrayList<String>();
        for (String row : rows.subList(1, rows.size()))
        {
            plugins.add(row.substring(row.indexOf('|') + 1));
        }
        return plugins;
    }
}
