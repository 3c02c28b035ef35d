package nbfi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.BorderPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

import nbfi.controllers.FXMLLoginController;
import nbfi.controllers.FXMLMainFormController;
import nbfi.data.Crypto;
import nbfi.data.model.Rights;
import nbfi.data.model.Users;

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
 * Users, groups and rights as the admin keeps them in the settings screen, on one program run: a user is added and
 * put in a new group with two rights, which keeps them when renamed; logging in as that user (Змінити користувача)
 * gives those rights, which the settings screen follows; a right removed from the group is gone at the next login.
 * The user and the group are deleted at the end, and ./config.xml, which the login rewrites with the user's name, is
 * put back.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class UsersRightsGuiTest {

    private static final FxRobot robot = new FxRobot();
    private static final String LOGIN = "gui_rights_user";
    private static final String PASSWORD = "gui-pass-1";
    private static final String GROUP = "Група GUI-тесту прав";
    private static final String FIRST_NAME = "Група GUI-тесту до зміни назви";
    private static final String USERS = "Керування користувачами, групами і правами"; // RIGHT_CREATE
    private static final String SETUP = "Налаштування системи"; // DEVELOP
    private static StandIns standIns;
    private static byte[] config;

    @BeforeAll
    static void startProgram() throws Exception {
        // Read before anything else runs, so cleanUp and logInAs write back exactly the bytes from
        // before this run.
        config = Files.readAllBytes(Path.of("config.xml"));
        standIns = new StandIns();
        // Clears rows an earlier run left behind when it stopped before its cleanup, so the login
        // and the group names are free again and each lookup by text finds one row.
        removeTestData();
        LoggedInProgram.start(robot);
        openSetup();
    }

    @AfterAll
    static void cleanUp() throws Exception {
        try {
            // The stages are closed first. The finally still removes the data, closes the
            // connection and restores config.xml if that fails.
            FxToolkit.cleanupStages();
        } finally {
            try (StandIns s = standIns) {
                removeTestData();
            }
            Files.write(Path.of("config.xml"), config);
        }
    }

    @Test
    @Order(1)
    void userIsAddedAndPutInAGroupWithRights() throws Exception {
        robot.clickOn("Користувачі");
        robot.clickOn(button("usersTab", "Додати"));
        Parent user = dialog();
        robot.clickOn(robot.from(user).lookup("#login").<Node>query()).write(LOGIN);
        robot.clickOn(robot.from(user).lookup("#password").<Node>query()).write(PASSWORD);
        robot.clickOn(robot.from(user).lookup("#pib").<Node>query()).write("Користувач GUI-тесту");
        robot.clickOn(robot.from(user).lookup("Зберегти").queryButton());
        // The password is stored as Crypto.Encrypt of the typed text. Only the live row of the
        // login is compared.
        assertEquals(Crypto.Encrypt(PASSWORD), standIns.value("select password from gen.users where login_user = ? and alive_rec", LOGIN));
        // an edit saves the changes and keeps the user selected
        robot.clickOn(button("usersTab", "Змінити"));
        Parent edit = dialog();
        // Ctrl+A selects the old text, so the write replaces it instead of appending to it.
        robot.clickOn(robot.from(edit).lookup("#pib").<Node>query()).push(KeyCode.CONTROL, KeyCode.A).write("Користувач GUI-тесту прав");
        robot.clickOn(robot.from(edit).lookup("Зберегти").queryButton());
        assertEquals("Користувач GUI-тесту прав", standIns.value("select name_user from gen.users where login_user = ?", LOGIN));
        assertEquals(LOGIN, ((Users) selected("#userTable")).getLoginUser());

        robot.clickOn("Групи");
        robot.clickOn(button("groupsTab", "Додати"));
        Parent group = dialog();
        robot.clickOn(robot.from(group).lookup(".text-field").<Node>query()).write(FIRST_NAME);
        robot.clickOn(robot.from(group).lookup("Зберегти").queryButton());
        assertEquals(FIRST_NAME, selected("#groupTable").toString());
        // Ctrl is held only for the second click, so both rights end up selected and one ◀ moves
        // them together. The release must follow, or Ctrl stays down for the later clicks.
        robot.clickOn(in("#allRightsList", USERS)).press(KeyCode.CONTROL).clickOn(in("#allRightsList", SETUP)).release(KeyCode.CONTROL);
        robot.clickOn(button("groupsTab", "◀"));
        assertEquals(Set.of(USERS, SETUP), items("#selectedRightsList"));
        // renamed, the group is selected again and lists its rights, which are not offered again
        robot.clickOn(button("groupsTab", "Змінити"));
        Parent rename = dialog();
        robot.clickOn(robot.from(rename).lookup(".text-field").<Node>query()).push(KeyCode.CONTROL, KeyCode.A).write(GROUP);
        robot.clickOn(robot.from(rename).lookup("Зберегти").queryButton());
        assertEquals(GROUP, selected("#groupTable").toString());
        assertEquals(Set.of(USERS, SETUP), items("#selectedRightsList"));
        assertFalse(items("#allRightsList").contains(USERS) || items("#allRightsList").contains(SETUP));
        // The count comes back as text.
        assertEquals("2", standIns.value("select count(*) from gen.group_right gr join gen.groups g using (idgroup) where g.namegroup = ?", GROUP));

        robot.clickOn("Користувачі");
        robot.clickOn(in("#userTable", LOGIN));
        robot.clickOn(in("#allList", GROUP));
        robot.clickOn(button("usersTab", "◀"));
        assertEquals(Set.of(GROUP), items("#selectedList"));
        assertEquals(GROUP, standIns.value("select g.namegroup from gen.user_group ug join gen.users u using (iduser)"
                + " join gen.groups g using (idgroup) where u.login_user = ?", LOGIN));
    }

    @Test
    @Order(2)
    void theUserLoggingInGetsTheGroupsRights() throws Exception {
        logInAs(LOGIN, PASSWORD);
        // Rights are compared by their gui object: USERS grants RIGHT_CREATE and SETUP grants
        // DEVELOP.
        assertEquals(Set.of("RIGHT_CREATE", "DEVELOP"), rights());
        // the settings screen follows the rights: groups and rights may be changed, the developer's tabs are open
        openSetup();
        assertFalse(robot.lookup("#rightsMoves").query().isDisable());
        assertFalse(tab("kvedTab").isDisable());
    }

    @Test
    @Order(3)
    void aRightRemovedFromTheGroupIsGoneAtTheNextLogin() throws Exception {
        // Still logged in as the test user. The group can only be edited here because RIGHT_CREATE
        // enables the rights moves.
        robot.clickOn("Групи");
        robot.clickOn(in("#groupTable", GROUP));
        robot.clickOn(in("#selectedRightsList", SETUP));
        robot.clickOn(button("groupsTab", "▶"));
        assertEquals(Set.of(USERS), items("#selectedRightsList"));
        // The rights of a session are fixed at login, so DEVELOP stays until the user logs in
        // again.
        assertTrue(rights().contains("DEVELOP"), "the rights are read at login");

        logInAs(LOGIN, PASSWORD);
        assertEquals(Set.of("RIGHT_CREATE"), rights());
        openSetup();
        assertFalse(robot.lookup("#rightsMoves").query().isDisable());
        // Without DEVELOP, the developer's tab is disabled while the rights moves stay enabled.
        assertTrue(tab("kvedTab").isDisable());

        // with the user's groups shown in the users tab, the group deleted leaves the list; the first group is selected
        robot.clickOn("Користувачі");
        // Clicking another user first changes the selection, so the test user's groups are loaded
        // afresh for the check below.
        robot.clickOn(in("#userTable", "admin"));
        robot.clickOn(in("#userTable", LOGIN));
        assertEquals(Set.of(GROUP), items("#selectedList"));
        robot.clickOn("Групи");
        robot.clickOn(in("#groupTable", GROUP));
        robot.clickOn(button("groupsTab", "Видалити"));
        assertEquals("Ви дійсно хочете видалити групу " + GROUP, Screens.message(robot));
        // Deleting a group only marks it not alive; the row stays, and removeTestData deletes it.
        assertEquals("false", standIns.value("select alive_rec::text from gen.groups where namegroup = ?", GROUP));
        TableView<?> groups = robot.lookup("#groupTable").queryAs(TableView.class);
        assertFalse(groups.getItems().stream().anyMatch(g -> GROUP.equals(g.toString())));
        // The first remaining group is selected, which requires that at least one other group
        // exists.
        assertEquals(groups.getItems().get(0), groups.getSelectionModel().getSelectedItem());
    }

    /** Logs in anew through the side menu's Змінити користувача; the main window is made anew. */
    private static void logInAs(String login, String password) throws Exception {
        BorderPane before = FXMLMainFormController.getBorderPane();
        robot.clickOn("Змінити користувача");
        Stage form = (Stage) robot.lookup("#loginbtn").query().getScene().getWindow();
        // The login form fades in. Typing starts only once it is fully opaque.
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> form.getScene().getRoot().getOpacity() == 1.0);
        Parent fields = form.getScene().getRoot(); // the settings screen behind has a column "login" too
        robot.clickOn(robot.from(fields).lookup("#login").<Node>query()).push(KeyCode.CONTROL, KeyCode.A).write(login);
        robot.clickOn(robot.from(fields).lookup("#pass").<Node>query()).push(KeyCode.CONTROL, KeyCode.A).write(password);
        robot.clickOn("#loginbtn");
        // The old border pane is kept to tell the new main window apart. It must be attached to a
        // showing window before the next lookups. Waits up to 60 s.
        WaitForAsyncUtils.waitFor(60, TimeUnit.SECONDS, () -> FXMLMainFormController.getBorderPane() != before
                && FXMLMainFormController.getBorderPane().getScene() != null
                && FXMLMainFormController.getBorderPane().getScene().getWindow().isShowing());
        WaitForAsyncUtils.waitForFxEvents();
        // The login writes <user>login</user> into config.xml. Its presence shows the login went
        // through, before the file is put back.
        assertNotEquals(-1, new String(Files.readAllBytes(Path.of("config.xml"))).indexOf("<user>" + login + "</user>"));
        Files.write(Path.of("config.xml"), config); // the login wrote the user's name there
    }

    private static Set<String> rights() {
        return FXMLLoginController.getRights().stream().map(Rights::getGuiobject).collect(Collectors.toSet());
    }

    private static void openSetup() {
        // Only a Button with this text is clicked, not any other node showing the same text.
        robot.clickOn(robot.lookup("☼ Налаштування").match(n -> n instanceof Button).queryButton());
    }

    private static Tab tab(String id) {
        // A tab id that isn't present fails with NoSuchElementException.
        return robot.lookup("#setupTabPane").queryAs(TabPane.class).getTabs().stream().filter(t -> id.equals(t.getId())).findFirst().orElseThrow();
    }

    /** A button of a tab of the settings screen (the tabs have buttons of the same names). */
    private static Button button(String tabId, String text) {
        return robot.from(tab(tabId).getContent()).lookup(text).queryButton();
    }

    /** The root of the open dialog (a window-modal stage over the main window). */
    private static Parent dialog() {
        List<Window> dialogs = robot.listWindows().stream()
                .filter(w -> w.isShowing() && w instanceof Stage && ((Stage) w).getModality() == Modality.WINDOW_MODAL).toList();
        // If several window-modal stages are showing, the last one listed is taken.
        return dialogs.get(dialogs.size() - 1).getScene().getRoot();
    }

    /** The cell of a table or list of the screen showing the text. */
    private static Node in(String id, String text) {
        // The text is looked up only inside the given table or list, not in other parts of the
        // screen showing it.
        return robot.from(robot.lookup(id).<Node>query()).lookup(text).query();
    }

    private static Object selected(String table) {
        return robot.lookup(table).queryAs(TableView.class).getSelectionModel().getSelectedItem();
    }

    private static Set<String> items(String list) {
        // Items are compared by their text. A null item becomes "null".
        return ((ListView<?>) robot.lookup(list).queryAs(ListView.class)).getItems().stream().map(String::valueOf).collect(Collectors.toSet());
    }

    private static void removeTestData() throws Exception {
        standIns.sql("delete from gen.user_group where iduser in (select iduser from gen.users where login_user = ?)"
                + " or idgroup in (select idgroup from gen.groups where namegroup in (?, ?))", LOGIN, GROUP, FIRST_NAME);
        // Link rows go before the users and groups they point at. Both group names are removed
        // because a run that stopped between the add and the rename leaves the first name.
        standIns.sql("delete from gen.group_right where idgroup in (select idgroup from gen.groups where namegroup in (?, ?))", GROUP, FIRST_NAME);
        standIns.sql("delete from gen.users where login_user = ?", LOGIN);
        standIns.sql("delete from gen.groups where namegroup in (?, ?)", GROUP, FIRST_NAME);
        // Rows kept in gen.monitor under the test user's login.
        standIns.sql("delete from gen.monitor where iduser = ?", LOGIN);
    }
}
