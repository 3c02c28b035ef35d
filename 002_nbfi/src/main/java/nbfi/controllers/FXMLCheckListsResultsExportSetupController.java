/*
 * Collects export options for check-list search results and hands them to the group check-list
 * controller. initialize reads the export folder, ties the CSV and XLSX choices to the file name's
 * extension and sets up the rows-per-file spinner. setDialogStage must be called before Cancel or
 * Export, since both close the stored stage and Export casts the stored controller to
 * FXMLGroupCheckListsController. SetFilename fills the file field through a save dialog.
 */
package nbfi.controllers;

import java.io.File;
import java.net.URL;
import java.time.LocalDate;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TextField;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import nbfi.dao.ClientDaoImpl;
import nbfi.data.model.Parametrs;

import org.controlsfx.control.ToggleSwitch;

public class FXMLCheckListsResultsExportSetupController implements Initializable {

    @FXML
    private ToggleSwitch reeCheck;
    @FXML
    private ToggleSwitch edrCheck;
    @FXML
    private ToggleSwitch sanCheck;
    @FXML
    private ToggleSwitch docCheck;
    @FXML
    private ToggleSwitch taxdebtCheck;
    @FXML
    private ToggleSwitch pepCheck;
    @FXML
    private TextField exportFile;
    @FXML
    private Spinner<Integer> rowsAtFile;
    @FXML
    private RadioButton csvType;
    @FXML
    private RadioButton xlsType;

    private Stage dialogStage;
    private Initializable controller;
    private String exportDir;

    public void initialize(URL url, ResourceBundle rb) {
        Parametrs export_path = ClientDaoImpl.getParametrsByIndex(FXMLLoginController.getConfig().getUserDB(), "export_path");
        // Uses the export_path parameter of the current user's database, or ./ when it is missing.
        exportDir = export_path != null ? export_path.getValue() : "./";

        //Выставить разрешение файла для экпорта
        csvType.selectedProperty().addListener((observable, oldValue, newValue) -> {
            // Switching type rewrites the extension only when the name already has the other one;
            // a name without an extension stays as it is.
            if (newValue && exportFile.getText().contains(".xlsx")) {
                exportFile.setText(exportFile.getText().replace(".xlsx", ".csv"));
            }
        });
        xlsType.selectedProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue && exportFile.getText().contains(".csv")) {
                exportFile.setText(exportFile.getText().replace(".csv", ".xlsx"));
            }
        });
        //Автоматов разрезка экпортного файла по кол-ву строк
        rowsAtFile.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 1000000, 1000000));

        rowsAtFile.focusedProperty().addListener((observable, oldValue, newValue) -> {
            if (!newValue) {
                //Проверка на Integer и привод к IntegerSpinnerValueFactory
                rowsAtFile.increment(0);
            }
        });
    }

    public void setDialogStage(Initializable controller, Stage dialogStage) {
        this.dialogStage = dialogStage;
        this.controller = controller;
    }

    @FXML
    void Cancel(ActionEvent event) {
        FXMLMainFormController.getFullScreenEffect().setRadius(0.0);//Восстановить активность главной формы
        dialogStage.close();//Закрыть диалог
    }

    @FXML
    void Export(ActionEvent event) {
        // The dialog is closed before the export call, so the export runs with the main form
        // already restored; the control values stay readable after closing.
        FXMLMainFormController.getFullScreenEffect().setRadius(0.0);//Восстановить активность главной формы
        dialogStage.close();//Закрыть диалог

        //Прочитать значение и присвоить дефолтное если null или exeption
        int rows = 1000000;
        // If the value cannot be read, for example a null unboxed to int, the default 1,000,000
        // stays.
        try {
            rows = rowsAtFile.getValue();
        } catch (Exception e) {
        }
        //Прочитать значение разрешения файла для экпорта
        String fileType = "";
        // With neither radio button selected, the type passed on is an empty string.
        if (csvType.isSelected()) {
            fileType = "csv";
        } else if (xlsType.isSelected()) {
            fileType = "xlsx";
        }
        ((FXMLGroupCheckListsController) controller).ExportToFile(exportFile.getText(), fileType, rows);
    }

    @FXML
    void SetFilename(ActionEvent event) {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Виберіть файл для експорту результатів пошуку по Check✓Lists");
        // Opens in exportDir, and the filter offered follows the selected type.
        fileChooser.setInitialDirectory(new File(exportDir));
        fileChooser.getExtensionFilters().clear();
        if (csvType.isSelected()) {
            fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("Файл експорту (*.csv)", "*.csv"));
        } else if (xlsType.isSelected()) {
            fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("Файл експорту (*.xlsx)", "*.xlsx"));
        }
        // The default name is Check✓Lists followed by today's date in ISO form, with no extension.
        fileChooser.setInitialFileName("Check✓Lists" + LocalDate.now());

        File file = fileChooser.showSaveDialog(exportFile.getScene().getWindow());
        // A cancelled dialog returns null, which clears the field.
        exportFile.setText(file != null ? file.getAbsolutePath() : "");
    }

}
