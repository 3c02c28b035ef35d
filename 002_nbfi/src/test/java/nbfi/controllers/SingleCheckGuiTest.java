package nbfi.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.concurrent.TimeUnit;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;

import nbfi.LoggedInProgram;
import nbfi.data.CheckLists.pep.Pep;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;
import org.testfx.util.WaitForAsyncUtils;

/**
 * One client checked from its card against the check service stand-in: the card's check tab sends the request when
 * the card opens, shows the hits in the result detail, and the card's save keeps them (dos.check_api,
 * risk_cr.exclusions); a hit is then excluded, included again and marked not considered, each change saved; a client
 * no register knows shows no hit. Petrenko is found by name and birth date, as the service finds a person.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SingleCheckGuiTest {

    /**
     * These must be the exact names, because openCard waits for a tab titled "id. name".
     */
    private static final String PETRENKO = "Петренко Іван Олексійович";
    private static final String IVANENKO = "Іваненко Петро Петрович";
    private static final FxRobot robot = new FxRobot();
    private static CheckServiceSetup setup;
    /**
     * The ids are set once in startProgram and shared by the ordered tests.
     */
    private static int petrenko;
    private static int ivanenko;

    @BeforeAll
    static void startProgram() throws Exception {
        setup = new CheckServiceSetup();
        // A code taken from the clock keeps each run's clients apart from earlier runs. The range
        // is 3 800 000 000 to 3 899 999 999; a clock ending in 12 345 678 ms gives 3812345678, and
        // Ivanenko gets the next code.
        long code = 3_800_000_000L + System.currentTimeMillis() % 100_000_000L;
        petrenko = setup.addClient(String.valueOf(code), PETRENKO, 1, LocalDate.of(1982, 4, 15), null);
        ivanenko = setup.addClient(String.valueOf(code + 1), IVANENKO, 1, LocalDate.of(1990, 2, 1), null);
        LoggedInProgram.start(robot);
    }

    @AfterAll
    static void cleanUp() throws Exception {
        try {
            // In finally, so the setup's close still runs when the stage cleanup throws.
            FxToolkit.cleanupStages();
        } finally {
            setup.close();
        }
    }

    @Test
    @Order(1)
    void cardCheckShowsTheHitsAndTheCardSavesThem() throws Exception {
        Node card = openCard(petrenko, PETRENKO);
        TableView<Pep> peps = table(card, "#pepTable");
        assertEquals(Integer.valueOf(1001), peps.getItems().get(0).getIdpep());
        assertEquals(1, peps.getItems().size());
        assertEquals(1, table(card, "#executiveTable").getItems().size());
        assertEquals(1, table(card, "#debtorTable").getItems().size());
        assertEquals(1, table(card, "#pEdrTable").getItems().size());
        assertTrue(table(card, "#sanTable").getItems().isEmpty());
        assertEquals(petrenko + ". " + PETRENKO + " (" + setup.value("select code_cl from dos.mainrec where idclient = ?", petrenko) + ")",
                robot.from(card).lookup("#clientTitle").queryAs(Label.class).getText());
        // a high-level national PEP is confirmed at once
        assertTrue(robot.from(card).lookup("#pepCounter").queryAs(Label.class).getText().startsWith("Присутній в базі Публічних осіб"));

        save(card);
        assertEquals("1", setup.value("select pep from dos.check_api where idclient = ?", petrenko));
        assertEquals("1", setup.value("select executive from dos.check_api where idclient = ?", petrenko));
        // Saving the card keeps the shown hit as an exclusions row with status 1.
        assertEquals("1", setup.value("select status from risk_cr.exclusions where idclient = ? and idlist = 1 and idreclist = '1001'", petrenko));
        assertEquals("Народний депутат України", setup.value("select pep_description from dos.finmon where idclient = ?", petrenko));
    }

    /**
     * Runs after Order 1 and relies on the exclusions row for hit 1001 that the save there wrote.
     */
    @Test
    @Order(2)
    void aHitIsExcludedIncludedAndMarkedNotConsidered() throws Exception {
        Node card = openCard(petrenko, PETRENKO);
        TableView<Pep> peps = table(card, "#pepTable");
        robot.clickOn(robot.from(card).lookup("#pepTitle").queryAs(Node.class)); // opens the PEP pane
        String status = "select status from risk_cr.exclusions where idclient = ? and idlist = 1 and idreclist = '1001'";

        robot.interact(() -> peps.getSelectionModel().select(0));
        robot.clickOn(robot.from(card).lookup("#pepExcludeBtn").queryAs(Node.class));
        assertTrue(peps.getItems().isEmpty()); // an excluded hit is hidden ...
        save(card);
        // The exclusion is stored as status -1 on the same row.
        assertEquals("-1", setup.value(status, petrenko));
        assertEquals("Не знайдено співпадіння в базі Публічних осіб", robot.from(card).lookup("#pepCounter").queryAs(Label.class).getText());

        // While excluded hits are hidden, the table is empty and the hit cannot be selected to
        // include it again.
        robot.clickOn(robot.from(card).lookup("#hideCheck").queryAs(Node.class)); // ... until the excluded ones are shown
        assertEquals(1, peps.getItems().size());
        robot.interact(() -> peps.getSelectionModel().select(0));
        robot.clickOn(robot.from(card).lookup("#pepIncludeBtn").queryAs(Node.class));
        save(card);
        assertEquals("1", setup.value(status, petrenko));

        // Taken before the hit is marked not considered, because afterwards no row matches by
        // client, list and record, so only the id can show that the row was deleted.
        String idrec = setup.value("select idrec from risk_cr.exclusions where idclient = ? and idlist = 1 and idreclist = '1001'", petrenko);
        robot.interact(() -> peps.getSelectionModel().select(0));
        robot.clickOn(robot.from(card).lookup("#pepNonConsideredBtn").queryAs(Node.class));
        save(card);
        assertNull(setup.value("select idrec from risk_cr.exclusions where idrec = ?", Long.valueOf(idrec))); // the row is gone
        // Removing the exclusions row leaves the pep flag of check_api as it was.
        assertEquals("1", setup.value("select pep from dos.check_api where idclient = ?", petrenko));
    }

    @Test
    @Order(3)
    void aClientNoRegisterKnowsShowsNoHit() throws Exception {
        Node card = openCard(ivanenko, IVANENKO);
        assertTrue(table(card, "#pepTable").getItems().isEmpty());
        assertTrue(table(card, "#executiveTable").getItems().isEmpty());
        assertTrue(table(card, "#sanTable").getItems().isEmpty());
        assertEquals("Не знайдено співпадіння в базі Публічних осіб", robot.from(card).lookup("#pepCounter").queryAs(Label.class).getText());
    }

    /** Opens the client's card on its check tab (as the group check's "Анкета клієнта" does) and waits for the result. */
    private static Node openCard(int id, String name) throws Exception {
        robot.interact(() -> FXMLMainFormController.ClientAnketa(id, name, AnketaTabs.CHECKLIST));
        // A one-element array, because the waiting lambda may only capture effectively final
        // locals.
        Node[] card = new Node[1];
        // The card counts as open only when its tab is selected and its title shows the client id.
        // The check request can take up to 60 s before that happens.
        WaitForAsyncUtils.waitFor(60, TimeUnit.SECONDS, () -> {
            var tab = FXMLMainFormController.getMainTabPane().getSelectionModel().getSelectedItem();
            card[0] = tab != null && tab.getText().equals(id + ". " + name) ? tab.getContent() : null;
            return card[0] != null && card[0].lookup("#clientTitle") instanceof Label title && title.getText().startsWith(id + ". ");
        });
        // Lets the FX events queued after the title finish, so the tables hold the check result
        // before they are read.
        WaitForAsyncUtils.waitForFxEvents();
        return card[0];
    }

    @SuppressWarnings("unchecked")
    private static <T> TableView<T> table(Node card, String id) {
        return (TableView<T>) robot.from(card).lookup(id).queryAs(TableView.class);
    }

    /**
     * The card's "Застосувати" (from the tool bar's overflow menu when the bar is too narrow for it): saves the client
     * with its check result; the program's message is closed.
     */
    private static void save(Node card) {
        Node apply = robot.from(card).lookup("Застосувати").tryQuery().orElse(null);
        // When the tool bar is too narrow, the button is not shown on the bar and can only be
        // reached through the overflow menu.
        if (apply == null || apply.getScene() == null || !apply.isVisible()) {
            robot.clickOn(robot.from(card).lookup(".tool-bar-overflow-button").queryAs(Node.class));
            // The overflow menu holds another node with this text, so only a visible one is taken.
            apply = robot.lookup("Застосувати").match(Node::isVisible).query();
        }
        robot.clickOn(apply);
        assertEquals("Дані про клієнта добавлені/поновлені в БД.", robot.lookup("#messageText").queryAs(Label.class).getText());
        // The message must be closed, or it stays open over the card for the next clicks.
        robot.clickOn("OK");
    }
}
