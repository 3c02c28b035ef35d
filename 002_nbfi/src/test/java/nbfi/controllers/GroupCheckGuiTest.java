/*
 * Drives the group check screen end to end through TestFX, against a database and check service
 * prepared by CheckServiceSetup. startProgram inserts four clients tied to one new classifier,
 * opens the screen and filters it down to those clients. The ordered tests then share the static
 * robot, screen node and id map. Test 2 compares check dates written by test 1, and test 4 exports
 * the flags stored by test 1, so the run order set by @Order matters. Most outcomes are read back
 * from the database through setup.value rather than from the table alone.
 */
package nbfi.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javafx.concurrent.Worker;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.web.WebView;

import nbfi.LoggedInProgram;
import nbfi.data.model.Clasificator;
import nbfi.data.model.Mainrec;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.controlsfx.control.CheckComboBox;
import org.controlsfx.control.MaskerPane;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;
import org.testfx.util.WaitForAsyncUtils;

/**
 * The group check screen against the check service stand-in: the tests' clients (one classifier entry picks them out
 * in the screen's filter, as a user narrows the list) are checked all at once and then one selected client alone, the
 * legal entity's card is synchronised with the state register (EDR), and the results are exported to CSV and XLSX and
 * read back; a client's result opens on the service's page inside the program. The screen is opened as the side menu
 * does past the workplace licence.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GroupCheckGuiTest {

    /**
     * The three names are also the text the screen shows, and test 5 finds the table cell to
     * right-click by the name itself, so they must match what the table renders.
     */
    private static final String PETRENKO = "Петренко Іван Олексійович";   // PEP, executive, debtor
    private static final String KOVALENKO = "Коваленко Олена Петрівна";   // sanctions
    private static final String IVANENKO = "Іваненко Петро Петрович";     // nothing
    private static final FxRobot robot = new FxRobot();
    private static CheckServiceSetup setup;
    /**
     * Holds the id that addClient returned for each name constant, plus the key ГАЙ for the legal
     * entity; checkApi and every table filter look clients up here.
     */
    private static final Map<String, Integer> ids = new HashMap<>();
    /**
     * Content of the tab opened in startProgram; lookups go through it so that nodes with the same
     * id or text in other tabs are not found.
     */
    private static Node screen;

    @BeforeAll
    static void startProgram() throws Exception {
        setup = new CheckServiceSetup();
        // A classifier made for this run, so the filter below can pick exactly these clients out
        // of whatever the database already holds.
        String mine = setup.addClasificator("Групова перевірка (тест)");
        // The code is 3 700 000 000 plus the clock in milliseconds modulo 100 000 000; a clock
        // ending in 12 345 678 gives 3712345678, and the three persons take code, code+1 and
        // code+2, so reruns rarely reuse a code.
        long code = 3_700_000_000L + System.currentTimeMillis() % 100_000_000L;
        ids.put(PETRENKO, setup.addClient(String.valueOf(code), PETRENKO, 1, LocalDate.of(1982, 4, 15), mine));
        ids.put(KOVALENKO, setup.addClient(String.valueOf(code + 1), KOVALENKO, 1, LocalDate.of(1981, 10, 3), mine));
        ids.put(IVANENKO, setup.addClient(String.valueOf(code + 2), IVANENKO, 1, LocalDate.of(1990, 2, 1), mine));
        // a legal entity found by its EDRPOU code; its card still holds an old name
        ids.put("ГАЙ", setup.addClient("12345678", "ЗЕЛЕНИЙ ГАЙ, ТОВ", 3, null, mine));
        // The clients are inserted before the program starts, so the screen's first load can
        // already contain them.
        LoggedInProgram.start(robot);

        LoggedInProgram.open(robot, FXMLMainFormController.getFXML_GROUPCHECK(), FXMLMainFormController.getGROUPCHECK());
        // Relies on open leaving the new tab selected; its content becomes the screen every lookup
        // is scoped to.
        screen = FXMLMainFormController.getMainTabPane().getSelectionModel().getSelectedItem().getContent();
        waitUntilIdle();
        // the filter: only the entries of the tests' classifier
        robot.clickOn(robot.from(screen).lookup("#filterBtn").queryAs(Node.class));
        // queryAs can only return the raw CheckComboBox type, hence the unchecked suppression.
        @SuppressWarnings("unchecked")
        CheckComboBox<Clasificator> clasificators = robot.from(screen).lookup("#clasificatorFilter").queryAs(CheckComboBox.class);
        // The check runs inside interact so the model changes on the FX thread; orElseThrow stops
        // the setup if the new classifier is not among the items.
        robot.interact(() -> clasificators.getCheckModel().check(
                clasificators.getItems().stream().filter(c -> c.getId().equals(mine)).findFirst().orElseThrow()));
        robot.clickOn(robot.from(screen).lookup("Застосувати").queryAs(Node.class));
        waitUntilIdle();
        // Four is the three persons plus the legal entity; any other count means the filter did
        // not narrow the list, and every later test would work on the wrong rows.
        assertEquals("Відібрано 4 записів.", robot.from(screen).lookup("#filterMessage").queryAs(Label.class).getText());
    }

    @AfterAll
    static void cleanUp() throws Exception {
        // The finally block closes the setup even when stage cleanup throws.
        try {
            FxToolkit.cleanupStages();
        } finally {
            setup.close();
        }
    }

    @Test
    @Order(1)
    void allClientsAreCheckedAndTheirResultsSaved() throws Exception {
        robot.clickOn(robot.from(screen).lookup("#groupCheck").queryAs(Node.class));
        // The confirmation text is checked before OK is clicked, so a different dialog is never
        // confirmed.
        assertEquals("Буде розпочато процедуру перевірки всіх клієнтів по системі Check✓Lists.",
                robot.lookup("#messageText").queryAs(Label.class).getText());
        robot.clickOn("OK");
        waitUntilIdle();

        // Columns are read with ::text, so flags come back as the strings "1" and "0"; the
        // expected hits follow the trailing comments on the name constants.
        assertEquals("1", checkApi("pep", PETRENKO));
        assertEquals("1", checkApi("executive", PETRENKO));
        assertEquals("1", checkApi("san", KOVALENKO));
        assertEquals("0", checkApi("pep", IVANENKO));
        assertEquals("0", checkApi("san", IVANENKO));
        assertEquals("1", checkApi("edr_info", "ГАЙ"));
        assertEquals("1", checkApi("license", "ГАЙ"));
        // the list shows the new results
        TableView<Mainrec> table = clientTable();
        Mainrec kovalenko = table.getItems().stream().filter(m -> m.getIdclient() == ids.get(KOVALENKO)).findFirst().orElseThrow();
        assertEquals("1", kovalenko.getCheckApi().getSan());

        // the level is stored with the results: the level filter reloads the list with the clients of that level
        Short level = Short.valueOf(checkApi("level", KOVALENKO));
        @SuppressWarnings("unchecked")
        ListView<Short> levels = robot.from(screen).lookup("#levelList").queryAs(ListView.class);
        robot.interact(() -> levels.getSelectionModel().select(level));
        robot.clickOn(robot.from(screen).lookup("Застосувати").queryAs(Node.class));
        waitUntilIdle();
        assertTrue(table.getItems().stream().anyMatch(m -> m.getIdclient() == ids.get(KOVALENKO)));
        // allMatch proves that no row of another level remains; anyMatch alone would also pass on
        // an unfiltered list.
        assertTrue(table.getItems().stream().allMatch(m -> level.equals(m.getCheckApi().getLevel())));
        // Clearing the level and applying again restores the classifier-only list that the later
        // tests expect.
        robot.interact(() -> levels.getSelectionModel().clearSelection());
        robot.clickOn(robot.from(screen).lookup("Застосувати").queryAs(Node.class));
        waitUntilIdle();
    }

    @Test
    @Order(2)
    void onlyTheSelectedClientIsChecked() throws Exception {
        // Both timestamps are captured first. A changed date proves the selected client was
        // checked again, and an unchanged one proves the other was skipped; both need the dates
        // written by test 1.
        String petrenkoChecked = checkApi("check_dt", PETRENKO), kovalenkoChecked = checkApi("check_dt", KOVALENKO);
        TableView<Mainrec> table = clientTable();
        robot.interact(() -> table.getSelectionModel().select(
                table.getItems().stream().filter(m -> m.getIdclient() == ids.get(KOVALENKO)).findFirst().orElseThrow()));
        // Unlike #groupCheck, this button opens no confirmation here, so the test waits straight
        // away.
        robot.clickOn(robot.from(screen).lookup("#selCheck").queryAs(Node.class));
        waitUntilIdle();

        assertNotEquals(kovalenkoChecked, checkApi("check_dt", KOVALENKO));
        assertEquals(petrenkoChecked, checkApi("check_dt", PETRENKO));
    }

    @Test
    @Order(3)
    void edrSyncTakesTheRegisterDataIntoTheLegalEntitysCard() throws Exception {
        robot.clickOn(robot.from(screen).lookup("#edrCheckLists").queryAs(Node.class));
        assertEquals("Буде розпочато процедуру корекції даних анкет клієнтів згідно ЄДР ЮО по системі Check✓Lists.",
                robot.lookup("#messageText").queryAs(Label.class).getText());
        robot.clickOn("OK");
        waitUntilIdle();

        int gai = ids.get("ГАЙ");
        // the persons the sync adds to the directory are removed with the tests' clients
        for (String sql : new String[]{"select id_topm from dos.topmanagers where idclient = ?",
            "select id_fb from dos.final_benef where idclient = ?", "select id_own from dos.owners where idclient = ?"}) {
            String person = setup.value(sql, gai);
            if (person != null) {
                setup.forget(Integer.parseInt(person));
            }
        }
        assertEquals("ТОВ \"ЗЕЛЕНИЙ ГАЙ\"", setup.value("select name_cl from dos.mainrec where idclient = ?", gai));
        assertEquals("01001, м. Київ, вул. Садова, буд. 5", setup.value("select addr_reg from dos.geninfo where idclient = ?", gai));
        assertEquals("01.11", setup.value("select code_kved from dos.activities where idclient = ? and sign_main", gai));
        assertEquals(PETRENKO, setup.value("select m.name_cl from dos.topmanagers t join dos.mainrec m on m.idclient = t.id_topm"
                + " where t.idclient = ?", gai));
        assertEquals(PETRENKO, setup.value("select m.name_cl from dos.final_benef t join dos.mainrec m on m.idclient = t.id_fb"
                + " where t.idclient = ?", gai));
        assertEquals("Бондар Сергій Васильович", setup.value("select m.name_cl from dos.owners t join dos.mainrec m on m.idclient = t.id_own"
                + " where t.idclient = ?", gai));
        // "t" is the text PostgreSQL returns for a boolean true.
        assertEquals("t", setup.value("select syncedr from dos.check_api where idclient = ?", gai));
    }

    @Test
    @Order(4)
    void resultsAreExportedToCsvAndXlsx(@TempDir Path dir) throws Exception {
        Path csv = dir.resolve("results.csv"), xlsx = dir.resolve("results.xlsx");
        export(csv.toString(), "#csvType", csv);
        export(xlsx.toString(), "#xlsType", xlsx);
        // a bare name goes to the default export folder (the working one), with the type as its extension
        Path bare = Path.of("vc-results.csv");
        try {
            export("vc-results", "#csvType", bare);
        } finally {
            Files.deleteIfExists(bare);
        }

        // columns: check date, id, code, name, birth date, then the registers (default: PEP, sanctions, ...)
        Map<String, List<String>> csvRows = new HashMap<>();
        // Rows are keyed by the second column, the client id. The header row lands under its own
        // header text and counts toward the size check, while a repeated id would overwrite a row
        // and lower the count.
        try (CSVParser parser = CSVParser.parse(csv, Charset.defaultCharset(), CSVFormat.DEFAULT)) {
            for (CSVRecord r : parser.getRecords()) {
                csvRows.put(r.get(1), r.toList());
            }
        }
        Map<String, List<String>> xlsxRows = new HashMap<>();
        try (InputStream in = Files.newInputStream(xlsx); XSSFWorkbook book = new XSSFWorkbook(in)) {
            Sheet sheet = book.getSheetAt(0);
            // DataFormatter gives each cell's displayed text, so ids, the date and the flags
            // compare as the same strings the CSV holds.
            DataFormatter text = new DataFormatter();
            for (Row row : sheet) {
                List<String> cells = new ArrayList<>();
                // A Row iterates only over the cells it actually has, so a missing cell would
                // shift every later index.
                row.forEach(cell -> cells.add(text.formatCellValue(cell)));
                xlsxRows.put(cells.get(1), cells);
            }
        }
        // Indexes follow the column order above: 2 code, 4 birth date, 5 PEP, 6 sanctions.
        for (Map<String, List<String>> rows : List.of(csvRows, xlsxRows)) {
            assertEquals(5, rows.size(), rows.keySet() + ""); // the header and the four clients
            List<String> petrenko = rows.get(String.valueOf(ids.get(PETRENKO)));
            assertEquals("1982-04-15", petrenko.get(4));
            assertEquals("1", petrenko.get(5));
            assertEquals("1", rows.get(String.valueOf(ids.get(KOVALENKO))).get(6));
            assertEquals("0", rows.get(String.valueOf(ids.get(IVANENKO))).get(5));
            assertEquals("12345678", rows.get(String.valueOf(ids.get("ГАЙ"))).get(2));
        }
    }

    @Test
    @Order(5)
    void aClientsResultOpensOnTheServicePageInsideTheProgram() throws Exception {
        TableView<Mainrec> table = clientTable();
        Mainrec petrenko = table.getItems().stream().filter(m -> m.getIdclient() == ids.get(PETRENKO)).findFirst().orElseThrow();
        robot.interact(() -> table.getSelectionModel().select(petrenko));
        robot.rightClickOn(robot.from(screen).lookup(PETRENKO).queryAs(Node.class));
        robot.clickOn("Результат перевірки у програмі");

        assertEquals(FXMLMainFormController.getCHECKLISTS(), FXMLMainFormController.getMainTabPane().getSelectionModel().getSelectedItem().getText());
        WebView page = robot.lookup("#browser").queryAs(WebView.class);
        // WebEngine may only be touched on the FX thread, so the state is read through asyncFx and
        // polled for up to 30 seconds.
        WaitForAsyncUtils.waitFor(30, TimeUnit.SECONDS,
                () -> WaitForAsyncUtils.asyncFx(() -> page.getEngine().getLoadWorker().getState() == Worker.State.SUCCEEDED).get());
        String location = WaitForAsyncUtils.asyncFx(() -> page.getEngine().getLocation()).get();
        // The location doubles as the failure message, so a wrong URL shows in the report.
        assertTrue(location.startsWith(setup.siteUrl + "?orgid=") && location.contains("IDinternal=" + ids.get(PETRENKO)), location);
        // the service's answer to the client's request, with the PEP record found
        String text = WaitForAsyncUtils.asyncFx(() -> (String) page.getEngine().executeScript("document.body.textContent")).get();
        assertTrue(text.contains("\"idpep\":1001"), text);
    }

    /** "Експорт результатів": the file typed in (a full path is used as it is), its type, "Експортувати"; the file written. */
    private static void export(String typed, String type, Path file) throws Exception {
        robot.clickOn(robot.from(screen).lookup("Експорт результатів").queryAs(Node.class));
        robot.clickOn(type);
        TextField name = robot.lookup("#exportFile").queryAs(TextField.class);
        robot.interact(() -> name.setText(typed));
        robot.clickOn("Експортувати");
        // The export runs in the background, so the message label is polled for up to 60 seconds
        // before it is read.
        WaitForAsyncUtils.waitFor(60, TimeUnit.SECONDS, () -> WaitForAsyncUtils.asyncFx(() -> robot.lookup("#messageText").tryQuery().isPresent()).get());
        WaitForAsyncUtils.waitForFxEvents(); // the box laid out before its button is measured and clicked
        Label message = robot.lookup("#messageText").queryAs(Label.class);
        assertEquals("Список результатів пошуку по CheckLists успішно експортовано.", message.getText());
        // The button is looked up inside the message's own scene, so no same-named button
        // elsewhere is clicked.
        robot.clickOn(robot.from(message.getScene().getRoot()).lookup("Скасувати").queryAs(Node.class)); // not opening the file
        // Files.size throws if the file is absent, so this also proves the export wrote to the
        // expected path.
        assertTrue(Files.size(file) > 0);
    }

    @SuppressWarnings("unchecked")
    private static TableView<Mainrec> clientTable() {
        return robot.from(screen).lookup("#clientTable").queryAs(TableView.class);
    }

    private static String checkApi(String column, String client) throws Exception {
        // The column name goes into the query text and the client's id is bound as the parameter;
        // ::text returns values such as check_dt as strings that can be compared directly.
        return setup.value("select " + column + "::text from dos.check_api where idclient = ?", ids.get(client));
    }

    /** Waits until no check runs and the screen's list is loaded (its mask hidden). */
    private static void waitUntilIdle() throws Exception {
        // The mask is fetched on the FX thread within 10 seconds; the wait then needs both the
        // controller's static isCheck flag cleared and the mask hidden, for up to 120 seconds.
        MaskerPane mask = WaitForAsyncUtils.waitForAsyncFx(10_000, () -> robot.from(screen).lookup("#mask").queryAs(MaskerPane.class));
        WaitForAsyncUtils.waitFor(120, TimeUnit.SECONDS, () -> !FXMLMainFormController.isCheck() && !mask.isVisible());
        // Lets updates queued by the finished load run before the caller reads the table.
        WaitForAsyncUtils.waitForFxEvents();
    }
}
