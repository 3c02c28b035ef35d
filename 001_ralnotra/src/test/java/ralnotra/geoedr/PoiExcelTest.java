/*
 * Builds a GeoEdrData with two history items in memory and exports it through TableAidsTurnGeoEdr
 * to a temporary file. The file is read back with POI's XSSFWorkbook. The test checks the title
 * and header cells and the date columns, newest first with a separator column between them. It
 * also checks the address row's values and cell style, and the number of pictures drawn on the
 * sheet.
 */
package ralnotra.geoedr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ralnotra.util.PoiExcel;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Excel export of the GeoEdr table (the "Експорт в Excel" button) read back with POI.
 */
class PoiExcelTest {

    /**
     * JUnit creates this directory for the test and removes it afterwards, so the exported file
     * leaves nothing behind.
     */
    @TempDir
    Path tempDir;

    @Test
    void exportsHistoryTableThatPoiReadsBack() throws Exception {
        SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
        List<GeoEdrHistItemFounder> none = new ArrayList<>();
        // The items are added oldest first. After prepare, the export puts the newer one in column
        // 1 and the older one in column 3, with column 2 as the separator.
        GeoEdrData data = new GeoEdrData(null);
        data.listHistItem.add(new GeoEdrHistItem(df.parse("10.03.2015"), "39990001", "зареєстровано", "ТОВ \"ТЕСТ\" ПОВНА", "ТОВ \"ТЕСТ\"",
                "М. КИЇВ, ВУЛ. ПЕРША, 1", "62.01", "ІВАНЕНКО ІВАН ІВАНОВИЧ", none));
        data.listHistItem.add(new GeoEdrHistItem(df.parse("01.06.2018"), "39990001", "зареєстровано", "ТОВ \"ТЕСТ\" ПОВНА", "ТОВ \"ТЕСТ\"",
                "М. ЛЬВІВ, ВУЛ. ДРУГА, 2", "62.01", "ІВАНЕНКО ІВАН ІВАНОВИЧ", none));
        // prepare runs before the table aids are built, so the export sees the ordered items and
        // the derived field list.
        data.prepare(false);

        TableAidsTurnGeoEdr tableAids = new TableAidsTurnGeoEdr(data.getListFieldAll(), data);
        tableAids.init();
        PoiExcel xls = tableAids.getPoiExcel();
        // The extension comes from PoiExcel itself. Reading the file back with XSSFWorkbook only
        // works if that writer produces the xlsx format.
        File file = tempDir.resolve("report" + xls.getFileExtention()).toFile();
        xls.writeToFile(file);

        try (FileInputStream in = new FileInputStream(file); XSSFWorkbook wb = new XSSFWorkbook(in)) {
            XSSFSheet sheet = wb.getSheet("Аркуш1");
            assertTrue(sheet.getRow(0).getCell(1).getStringCellValue().startsWith("Звіт про історію змін даних"));
            assertEquals("Атрибут \\ Дата", sheet.getRow(1).getCell(0).getStringCellValue());
            // newest first, a separator column between the two records
            Cell firstDate = sheet.getRow(1).getCell(1);
            // Excel stores dates as numbers, so a date cell reports NUMERIC and getDateCellValue
            // converts it back.
            assertEquals(CellType.NUMERIC, firstDate.getCellType());
            assertEquals("01.06.2018", df.format(firstDate.getDateCellValue()));
            assertEquals("10.03.2015", df.format(sheet.getRow(1).getCell(3).getDateCellValue()));

            Row address = null;
            // Scans every row for the label "Адреса" in column 0 and keeps the last match. The
            // null and type checks skip rows that have no text cell there.
            for (Row row : sheet) {
                Cell c = row.getCell(0);
                if (c != null && c.getCellType() == CellType.STRING && c.getStringCellValue().equals("Адреса")) address = row;
            }
            assertTrue(address != null, "address row");
            assertEquals("М. ЛЬВІВ, ВУЛ. ДРУГА, 2", address.getCell(1).getStringCellValue());
            assertEquals("М. КИЇВ, ВУЛ. ПЕРША, 1", address.getCell(3).getStringCellValue());
            // The value cells are expected to carry a thin left border and left alignment, not
            // just the right text.
            assertEquals(BorderStyle.THIN, address.getCell(1).getCellStyle().getBorderLeft());
            assertEquals(HorizontalAlignment.LEFT, address.getCell(1).getCellStyle().getAlignment());
            // on the separator each filled attribute gets a "same" or "changed" picture
            assertEquals(6, sheet.getDrawingPatriarch().getShapes().size());
        }
    }
}
