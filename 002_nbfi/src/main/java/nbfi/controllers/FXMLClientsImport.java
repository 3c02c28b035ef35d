/*
 * Dialog controller that collects the options for a CSV client import and passes them to the
 * client list screen. initialize reads the start folder from the user's import_path parameter,
 * falling back to the current directory, and wires the help button to open a local structure
 * description with the desktop's default application. SetFilename lets the user pick a .csv file.
 * Import maps the selected radio buttons to a charset name, a field delimiter and a quote
 * character, closes the dialog, then calls Import on the controller given to setDialogStage.
 */
package nbfi.controllers;

import java.awt.Desktop;
import java.io.File;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import nbfi.dao.ClientDaoImpl;
import nbfi.data.model.Parametrs;

public class FXMLClientsImport implements Initializable {

    @FXML
    private RadioButton utfCp1;
    @FXML
    private RadioButton utfCp2;
    @FXML
    private RadioButton winCp;
    @FXML
    private RadioButton item1;
    @FXML
    private RadioButton item2;
    @FXML
    private RadioButton item3;
    @FXML
    private RadioButton item4;
    @FXML
    private RadioButton field1;
    @FXML
    private RadioButton field2;
    @FXML
    private TextField importFile;
    @FXML
    private Button helpBtn;

    private Stage dialogStage;
    /**
     * The owning screen. Import casts it to FXMLClientsController, so passing any other controller
     * type makes Import throw ClassCastException.
     */
    private Initializable controller;
    private String dir;

    /**
     * The path is relative to the working directory, so the help button only finds the document
     * when the program runs from the folder that contains doc.
     */
    private static String structureFile = "." + File.separator
            + "doc" + File.separator
            + "Опис структури CSV для NBFI (CheckLists edition).xls";

    @Override
    public void initialize(URL location, ResourceBundle resources) {

        Parametrs import_path = ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "import_path");
        // A missing parameter means there is no configured import folder, so the chooser opens in
        // the working directory.
        dir = (import_path != null ? import_path.getValue() : "./");

        helpBtn.setOnAction((ActionEvent event) -> {
            File file = new File(structureFile);
            try {
                // A missing file is turned into an exception so that it reaches the same error
                // message as a failure to open it, for example when Desktop is not supported.
                if (!file.exists()) {
                    throw new Exception();
                }
                Desktop.getDesktop().open(file);
            } catch (Exception ex) {
                FXMLMainFormController.getMainController().ShowMessageBox("ERROR",
                        "Не можливо завантажити файл інструкції.");
            }
        });

    }

    public void setDialogStage(Initializable controller, Stage dialogStage) {
        this.dialogStage = dialogStage;
        this.controller = controller;
    }

    @FXML
    private void Cancel() {
        FXMLMainFormController.getFullScreenEffect().setRadius(0);
        dialogStage.close();
    }

    @FXML
    private void SetFilename() {

        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Виберіть файл для імпорту клієнтів");
        fileChooser.setInitialDirectory(new File(dir));

        fileChooser.getExtensionFilters()
                .add(new FileChooser.ExtensionFilter("Файл імпорту клієнтів (*.csv)", "*.csv"));

        File file = fileChooser.showOpenDialog(importFile.getScene().getWindow());
        // A cancelled chooser returns null, which clears the path field.
        importFile.setText(file != null ? file.getAbsolutePath() : "");

    }

    @FXML
    private void Import() {
        // These defaults apply when no button in a group is selected: UTF-8, a semicolon and a
        // double quote.
        String codePage = "UTF-8";
        char delimiter = ';';
        char qouter = '"';

        if (utfCp1.isSelected()) {
            codePage = "UTF-8";
        } else if (utfCp2.isSelected()) {
            codePage = "UTF-16";
        } else if (winCp.isSelected()) {
            codePage = "windows-1251";
        }

        if (item1.isSelected()) {
            delimiter = ';';
        } else if (item2.isSelected()) {
            delimiter = ',';
        } else if (item3.isSelected()) {
            delimiter = '\t';
        } else if (item4.isSelected()) {
            delimiter = ' ';
        }

        if (field1.isSelected()) {
            qouter = '"';
        } else if (field2.isSelected()) {
            qouter = '\'';
        }

        // Cancel runs first, so the blur is removed and this window is closed before the import
        // starts on the parent controller.
        Cancel();
        ((FXMLClientsController) controller).Import(importFile.getText(), codePage, delimiter, qouter);
    }
}
