package nbfi;

import java.time.LocalDate;
import java.util.concurrent.TimeUnit;

import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;

import nbfi.controllers.FXMLMainFormController;

import org.testfx.api.FxRobot;
import org.testfx.util.WaitForAsyncUtils;

/**
 * Test support for the jobs of the operations and risk screens: the open tab's nodes, the program's message box (for
 * all the GUI tests), context menu items, the filter panel of the list screens and the records of an operations import
 * file.
 */
final class Screens {

    private Screens() {
    }

    /** A node of the selected tab's screen, looked up on the FX thread (a lookup elsewhere may meet a list that it changes). */
    static Node inTab(FxRobot robot, String query) {
        // Waits at most 10 seconds for the FX thread.
        return WaitForAsyncUtils.waitForAsyncFx(10_000, () -> robot.from(FXMLMainFormController.getSelectedTab().getContent()).lookup(query).query());
    }

    /** Text of the program's message box, answered with its OK button. */
    static String message(FxRobot robot) throws Exception {
        // An array, because the lambda cannot assign a local.
        Node[] ok = new Node[1];
        // Polls for up to 60 seconds. The OK taken must be visible, in a showing window, and share
        // a scene with #messageText, so an OK button elsewhere is never clicked.
        WaitForAsyncUtils.waitFor(60, TimeUnit.SECONDS, () -> WaitForAsyncUtils.asyncFx(() -> (ok[0] = robot.lookup("OK").queryAll().stream()
                .filter(n -> n.isVisible() && n.getScene() != null && n.getScene().getWindow().isShowing()
                        && robot.from(n.getScene().getRoot()).lookup("#messageText").tryQuery().isPresent())
                .findFirst().orElse(null)) != null).get());
        WaitForAsyncUtils.waitForFxEvents(); // the box laid out before its button is measured and clicked
        String text = robot.from(ok[0].getScene().getRoot()).lookup("#messageText").queryAs(Label.class).getText();
        robot.clickOn(ok[0]);
        return text;
    }

    /** A menu item of the open context menus. */
    static Node popupItem(FxRobot robot, String text) throws Exception {
        Node[] item = new Node[1];
        // Only showing context menus are searched, so an item with the same text on a screen is
        // never taken.
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> WaitForAsyncUtils.asyncFx(() -> (item[0] = robot.listTargetWindows().stream()
                .filter(w -> w instanceof ContextMenu && w.isShowing())
                .flatMap(w -> robot.from(w.getScene().getRoot()).lookup(text).queryAll().stream())
                .filter(n -> n.getScene() != null && n.isVisible()).findFirst().orElse(null)) != null).get());
        return item[0];
    }

    /** Filters a list screen (clients, rank analysis, risk profiles) by a field of its filter panel. */
    static void filter(FxRobot robot, String field, String text) {
        // Clicked only when closed: the button toggles the panel.
        if (!((ToggleButton) inTab(robot, "#filterBtn")).isSelected()) {
            robot.clickOn(inTab(robot, "#filterBtn"));
        }
        robot.interact(() -> ((TextField) inTab(robot, field)).setText(text));
        robot.clickOn(robot.from(inTab(robot, "#filterPane")).lookup("Застосувати").queryButton());
    }

    /** One operation (RECORD) of an import file, as ImportOper and Oper's JAXB annotations read it. */
    static String record(String num, LocalDate day, String mfoA, String bankA, String accA, String nameA, String codeA,
            String mfoB, String bankB, String accB, String nameB, String codeB, long suma) {
        // LocalDate prints as yyyy-MM-dd. The amount goes into both suma_op and suma_val.
        return "<RECORD><type_op>1</type_op><datetimeop>" + day + " 00:00:00</datetimeop>"
                + "<kod_mfo_a>" + mfoA + "</kod_mfo_a><name_bank_a>" + bankA + "</name_bank_a><num_acc_a>" + accA + "</num_acc_a>"
                + "<name_cli_a>" + nameA + "</name_cli_a><kod_zkpo_a>" + codeA + "</kod_zkpo_a>"
                + "<kod_mfo_b>" + mfoB + "</kod_mfo_b><name_bank_b>" + bankB + "</name_bank_b><num_acc_b>" + accB + "</num_acc_b>"
                + "<name_cli_b>" + nameB + "</name_cli_b><kod_zkpo_b>" + codeB + "</kod_zkpo_b>"
                + "<suma_op>" + suma + "</suma_op><cur_op>980</cur_op><suma_val>" + suma + "</suma_val>"
                + "<prizn_op>Оплата за договором " + num + "</prizn_op><num_doc>" + num + "</num_doc><date_doc>" + day + "</date_doc></RECORD>\n";
    }
}
