package nbfi;

import java.util.concurrent.TimeUnit;

import javafx.stage.Stage;

import nbfi.controllers.FXMLMainFormController;

import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;
import org.testfx.util.WaitForAsyncUtils;

/**
 * Test support for the screens' jobs: the program's own start (Nbfi.start) and a login through the form as the seed
 * user (admin/admin of sql/nbfi.sql), as a user opens the main window. Each test class runs in a JVM of its own.
 */
public final class LoggedInProgram {

    private LoggedInProgram() {
    }

    public static void start(FxRobot robot) throws Exception {
        showLoginForm();
        logIn(robot);
    }

    /** The program's start up to its login form, shown in full; the form's stage. */
    static Stage showLoginForm() throws Exception {
        // Registered before setupApplication, so that Nbfi.start gets this stage for its login
        // form.
        Stage login = FxToolkit.registerPrimaryStage();
        FxToolkit.setupApplication(Nbfi.class);
        // the login form fades in (3 s) and slides its buttons in (2 s)
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> login.isShowing() && login.getScene().getRoot().getOpacity() == 1.0);
        return login;
    }

    /** The seed user's login on the shown form, until the main window is up. */
    static void logIn(FxRobot robot) throws Exception {
        robot.clickOn("#pass").write("admin");
        robot.clickOn("#loginbtn");
        // The login ends when the main window's border pane is in a shown window, not when the
        // login form closes.
        WaitForAsyncUtils.waitFor(60, TimeUnit.SECONDS, () -> FXMLMainFormController.getBorderPane() != null
                && FXMLMainFormController.getBorderPane().getScene() != null
                && FXMLMainFormController.getBorderPane().getScene().getWindow().isShowing());
        // Lets the FX events queued by the opening run before the tests start clicking.
        WaitForAsyncUtils.waitForFxEvents();
    }

    /** Opens a form in a tab the way the side menu does once past the workplace licence. */
    public static <T> T open(FxRobot robot, String fxml, String tab) {
        Object[] controller = new Object[1];
        // The array carries the controller out of the lambda, which runs on the FX thread.
        robot.interact(() -> controller[0] = FXMLMainFormController.getLoadedFXMLController(fxml, tab, true));
        WaitForAsyncUtils.waitForFxEvents();
        @SuppressWarnings("unchecked")
        T result = (T) controller[0];
        return result;
    }
}
