/*
 * Shows check-list web pages in an embedded WebView and routes page alerts, errors and popups back
 * into the application.
 */
package nbfi.controllers;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.print.PrinterJob;
import javafx.scene.control.Button;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.web.PopupFeatures;
import javafx.scene.web.WebErrorEvent;
import javafx.scene.web.WebEvent;
import javafx.scene.web.WebView;

public class FXMLCheckListsController implements Initializable {

    @FXML
    private WebView browser;
    @FXML
    private Button print;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Ctrl+P on key release opens the system print dialog for the page. The full-screen effect
        // radius is 10 while printing and is reset afterwards, also when no job is created or the
        // dialog is cancelled.
        browser.setOnKeyReleased((KeyEvent e) -> {
            if (e.isControlDown()) {
                if (e.getCode() == KeyCode.P) {
                    FXMLMainFormController.getFullScreenEffect().setRadius(10.0);
                    PrinterJob job = PrinterJob.createPrinterJob();
                    if (job != null && job.showPrintDialog(browser.getScene().getWindow())) {
                        browser.getEngine().print(job);
                        job.endJob();
                    }
                    FXMLMainFormController.getFullScreenEffect().setRadius(0.0);
                }
            }
        });

        browser.getEngine().setOnAlert((EventHandler<WebEvent<String>>) (WebEvent<String> event) -> {
            FXMLMainFormController.getMainController().ShowMessageBox("INFO", event.getData());
        });

        browser.getEngine().setOnError((WebErrorEvent event) -> {
            FXMLMainFormController.getMainController().ShowMessageBox("ERROR", event.getMessage());
        });

        // Returning the same engine makes pages meant for a new window load in this view instead.
        browser.getEngine().setCreatePopupHandler((PopupFeatures config) -> {
            return browser.getEngine();
        });
    }

    public void openURL(String url) {
        // Focus moves to the browser so that the Ctrl+P handler receives key events right away.
        browser.getEngine().load(url);
        browser.requestFocus();
    }
}
