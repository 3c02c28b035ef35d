/*
 * Fills the status bar with the login time and user name once when the view loads, then refreshes
 * a memory label every ten seconds from a java.util.Timer. The progress indicator follows a Worker
 * only after setWorker and then StartProgress are called, in that order.
 */
package nbfi.controllers;

import java.net.URL;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.HBox;

public class FXMLStatusBarController implements Initializable {

    @FXML
    public HBox statusBar;
    @FXML
    public ProgressIndicator cyrcleProgress;
    @FXML
    private Label userLogin;
    @FXML
    private Label timeLogin;
    @FXML
    private Label mem;
    private Worker worker;

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        setTimeLogin(LocalDateTime.now());
        setUserLogin(FXMLLoginController.GetUser());

        // refreshes the memory usage label every 10 seconds
        Timer timer = new Timer();
        // The first run comes after a delay of 0, then one run every 10000 ms on the timer thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Label updates are posted to the JavaFX application thread, since the timer
                // thread must not touch UI nodes.
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        // Integer division by 1024*1024 gives whole megabytes; 268435456 bytes
                        // shows as 256.
                        mem.setText(" Загальна пямять: " + String.valueOf(Runtime.getRuntime().totalMemory() / (1024 * 1024)) + "МБ Вільна пямять: " + String.valueOf(Runtime.getRuntime().freeMemory() / (1024 * 1024)) + "МБ");
                    }
                });
            }
        }, 0, 10000);
    }

    public void setWorker(Worker worker) {
        this.worker = worker;
    }

    public void setTimeLogin(LocalDateTime timeLogin) {
        this.timeLogin.setText("Час входу в систему: " + timeLogin.format(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss")));
    }

    public void setUserLogin(String userLogin) {
        this.userLogin.setText("Користувач: " + userLogin);
    }

    public void StartProgress() {
        // Binds progress to the worker's progress, so the indicator updates as the worker reports;
        // the worker must be set first.
        cyrcleProgress.progressProperty().bind(worker.progressProperty());
    }
}
