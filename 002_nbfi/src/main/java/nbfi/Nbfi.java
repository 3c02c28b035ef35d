package nbfi;

import com.sun.glass.ui.Window;

import java.sql.Timestamp;
import java.time.Instant;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import nbfi.Daemon.DeamonService;
import nbfi.dao.ClientDaoImpl;
import nbfi.data.model.Monitor;

/**
 * NBFI класс запуска GUI программы
 *
 */
public class Nbfi extends Application {

    /**
     * Exposes the icon resource path so other stages can use the same icon.
     */
    static public String getIco() {return Nbfi.ICO;}
    private final static String ICO = "/nbfi/resources/images/ico/nbfi.png";

    /**
     * NBFI Override при запуске с GUI, расширяем класс Application, загружаем
     * главное окно (login)
     *
     * @see Application
     * @param stage
     * @throws Exception
     */
    @Override
    public void start(Stage stage) throws Exception {
        Parent root = FXMLLoader.load(getClass().getResource("views/FXMLLogin.fxml"));
        // The transparent fill together with the TRANSPARENT style lets the FXML root define the
        // visible shape of the undecorated window.
        stage.setScene(new Scene(root, Color.TRANSPARENT));
        stage.getIcons().add(new Image(getClass().getResourceAsStream(Nbfi.ICO)));
        stage.initStyle(StageStyle.TRANSPARENT);
        stage.centerOnScreen(); // Если setX,Y не задано size перемещает форму
        stage.show();
        // This relies on the login stage being the first glass window, and it must run after
        // show() so that the native window exists.
        Window.getWindows().get(0).setUndecoratedMoveRectangle(22); // область для перетаскивания окна без рамки
    }
    
    @Override
    public void stop(){
        System.out.println("Goodbay");
    }

    /**
     * GUI/Console - определяем режим запуска программы если не заданы аргументы
     * запускаем GUI иначе передаем аргументы в класс DeamonService
     *
     * @see DeamonService
     * @param args
     */
    public static void main(String[] args) {
        // Any argument at all selects console mode and the method ends with System.exit, so launch
        // is reached only with an empty argument array.
        if (args.length > 0) { // не нулевой набор аргументов - режим Console
            // сначала инициализируем и проверяем настройки
            DeamonService.Initialize(args);
            // Nothing inside the switch runs unless the database connection came up, but the
            // logout record below is still written either way.
            if (DeamonService.getConnect()) { // соединение с БД проинициализировано
                for (String args1 : args) {
                    System.out.println(args1 + " ");
                }
                // Only the first argument picks the action, and any other value falls through
                // silently. Multi-letter codes always run in import, check, export order whatever
                // the letter order, so "EIC" behaves like "ICE".
                switch (args[0]) { // первая - основная строка
                    case "S":
                        new DeamonService().Service();
                        break;
                    case "I":
                        DeamonService.ClientImport();
                        break;
                    case "C":
                        new DeamonService().RunCheckList(null, true);
                        break;
                    case "E":
                        DeamonService.Export();
                        break;
                    case "ICE":
                    case "IEC":
                    case "CEI":
                    case "CIE":
                    case "EIC":
                    case "ECI":
                        // Each later step runs only if the one before it returned true, so a
                        // failed import skips both the check list and the export.
                        if (DeamonService.ClientImport()) {
                            if (new DeamonService().RunCheckList(null, true)) {
                                DeamonService.Export();
                            }
                        }
                        break;
                    case "IC":
                    case "CI":
                        if (DeamonService.ClientImport()) {
                            new DeamonService().RunCheckList(null, true);
                        }
                        break;
                    case "CE":
                    case "EC":
                        if (new DeamonService().RunCheckList(null, true)) {
                            DeamonService.Export();
                        }
                        break;
                    case "IE":
                    case "EI":
                        // Unlike the other combined codes, export here runs even when the import
                        // returns false.
                        DeamonService.ClientImport();
                        DeamonService.Export();
                        break;
                }
            }
            // The logout event is saved after any console run, including one where the connection
            // check failed.
            new Monitor(ClientDaoImpl.getEventTypeByIndex("LOGOUT"),
                    ClientDaoImpl.getEventStatusByIndex("SUCCEEDED"),
                    (short) 100,Timestamp.from(Instant.now()), Timestamp.from(Instant.now()),
                    String.format("Користувач %s залишив систему (без GUI).",
                    DeamonService.getConfig().getUserDB()),
                    DeamonService.getConfig().getUserDB()).Save();
            // Platform.exit alone does not end a console run that never launched the FX toolkit,
            // so System.exit forces the process to end.
            Platform.exit(); // останавливаем и выходим
            System.exit(0);
        } else
            launch(args); // при нулевом наборе аргументов - режим GUI
    }
}
