package nbfi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.concurrent.TimeUnit;

import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

import nbfi.controllers.FXMLLoginController;
import nbfi.controllers.FXMLMainFormController;
import nbfi.controllers.FXMLSideMenuController;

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
 * The GUI as a user meets it: the program's own start (Nbfi.start) shows the login form, which reads ./config.xml;
 * logging in as the seed user of sql/nbfi.sql (admin/admin) opens the main window. The outside servers are not
 * started: the code logs their absence (no update info, no directory import, no workplace licence) and goes on.
 * The tests run in order on one program run: login form, refused password, login, then the main window's jobs.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class NbfiGuiTest extends FxRobot {

    private static Stage loginStage;

    @BeforeAll
    static void startProgram() throws Exception {
        // Registered before setupApplication, so that Nbfi.start puts the login form on this
        // stage.
        loginStage = FxToolkit.registerPrimaryStage();
        FxToolkit.setupApplication(Nbfi.class);
    }

    @AfterAll
    static void hideWindows() throws Exception {
        FxToolkit.cleanupStages();
    }

    @Test
    @Order(1)
    void programStartOpensTheLoginWindow() {
        assertTrue(loginStage.isShowing());
        assertNotNull(from(loginStage.getScene().getRoot()).lookup("#loginbtn").query());
        // the user and the version come from ./config.xml and the jar's manifest
        assertEquals("admin", lookup("#login").queryAs(TextField.class).getText());
        assertFalse(FXMLLoginController.getVERSION().isEmpty());
        assertEquals("Версія " + FXMLLoginController.getVERSION(), lookup("#version").queryAs(Label.class).getText());
    }

    @Test
    @Order(2)
    void wrongPasswordShowsTheFormsError() throws Exception {
        // Clicks made during the opening animation can miss the field and the button.
        waitUntilShown(loginStage);
        clickOn("#pass").write("not-the-password");
        clickOn("#loginbtn");

        Label error = lookup("#errorMessage").queryAs(Label.class);
        // The error is set after the login attempt finishes in the background, so the test waits
        // for non-empty text.
        WaitForAsyncUtils.waitFor(60, TimeUnit.SECONDS, () -> !error.getText().isEmpty());
        assertEquals("Даний користувач відсутній в БД або невірно введений пароль.", error.getText());
        assertTrue(loginStage.isShowing());
    }

    @Test
    @Order(3)
    void seedUserLogsInAndTheMainWindowOpens() throws Exception {
        // Ctrl+A selects the wrong password left by the previous test, so typing replaces it.
        clickOn("#pass").push(KeyCode.CONTROL, KeyCode.A).write("admin");
        clickOn("#loginbtn");

        WaitForAsyncUtils.waitFor(60, TimeUnit.SECONDS, () -> FXMLMainFormController.getBorderPane() != null
                && FXMLMainFormController.getBorderPane().getScene() != null
                && FXMLMainFormController.getBorderPane().getScene().getWindow().isShowing());
        WaitForAsyncUtils.waitForFxEvents();
        // A successful login hides the login stage.
        assertFalse(loginStage.isShowing());
        var border = FXMLMainFormController.getBorderPane();
        assertSame(FXMLMainFormController.getSideMenu(), border.getLeft());
        assertEquals("Користувач: admin", ((Label) border.getBottom().lookup("#userLogin")).getText());
        assertNotNull(border.getTop().lookup("#menuName"));

        // no workplace licence (the check service is absent or refuses): the gated menu answers with the message
        assertFalse(FXMLSideMenuController.isLicense());
        clickOn("☐ Клієнти");
        assertEquals("Відсутня інформація про ліцензування робочого місця. ", lookup("#messageText").queryAs(Label.class).getText());
        clickOn("OK");
        assertTrue(FXMLMainFormController.getMainTabPane().getTabs().isEmpty());
    }

    @Test
    @Order(4)
    void periodChangerChangesTheWorkPeriod() throws Exception {
        // Fixed dates, so the period label's text below is known.
        LocalDate from = LocalDate.of(2024, 1, 1), to = LocalDate.of(2024, 1, 31);
        clickOn("#period");
        DatePicker dateFrom = lookup("#dateFrom").queryAs(DatePicker.class);
        DatePicker dateTo = lookup("#dateTo").queryAs(DatePicker.class);
        // The changer opens on the current work period.
        assertEquals(FXMLMainFormController.getPeriodTo(), dateTo.getValue());
        interact(() -> {
            dateFrom.setValue(from);
            dateTo.setValue(to);
        });
        clickOn("#changeBtn");

        assertEquals(from, FXMLMainFormController.getPeriodFrom());
        assertEquals(to, FXMLMainFormController.getPeriodTo());
        // Dates are shown as dd.MM.yyyy after a line break.
        assertEquals("   Робочий період \n01.01.2024 - 31.01.2024", lookup("#period").queryAs(Label.class).getText());
        Window popOver = dateFrom.getScene().getWindow();
        // The next test waits until the fading pop-over is gone, so its clicks are not caught by
        // it.
        WaitForAsyncUtils.waitFor(5, TimeUnit.SECONDS, () -> !popOver.isShowing()); // it fades out
    }

    @Test
    @Order(5)
    void aboutAndChangeUserOpen() throws Exception {
        Window main = FXMLMainFormController.getBorderPane().getScene().getWindow();
        clickOn("Про програму");
        assertTrue(lookup("#messageText").queryAs(Label.class).getText().startsWith("Integrated Software Package"));
        assertTrue(lookup("#quationText").queryAs(Label.class).getText().startsWith("v. " + FXMLLoginController.getVERSION() + " "));
        clickOn("OK");

        clickOn("Змінити користувача");
        Stage changeUser = (Stage) lookup("#loginbtn").query().getScene().getWindow();
        waitUntilShown(changeUser);
        // The change-user form is window-modal to the main window.
        assertSame(main, changeUser.getOwner());
        assertEquals(Modality.WINDOW_MODAL, changeUser.getModality());
        clickOn("#exitbtn");
        assertFalse(changeUser.isShowing());
        assertTrue(main.isShowing());
        // Closing the form takes the main window's blur effect back to radius 0.
        assertEquals(0.0, FXMLMainFormController.getFullScreenEffect().getRadius());
    }

    /** Waits for the login form's opening animation (fade-in 3 s, its buttons slide 2 s) so clicks hit the buttons. */
    private static void waitUntilShown(Stage login) throws Exception {
        // Ten seconds covers the 3 s fade and the 2 s slide.
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> login.isShowing() && login.getScene().getRoot().getOpacity() == 1.0);
    }
}
