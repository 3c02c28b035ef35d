/*
 * Base for dialog controllers that carry a value of type T, a stage and an OK flag. cancelData
 * closes the stage and clears the main tab's effect radius, while addData and isInputValid are
 * overridable defaults.
 */
package nbfi.controllers;

import javafx.fxml.Initializable;
import javafx.stage.Stage;

public abstract class GlobalController<T> implements Initializable {

    private Stage dialogStage;
    private T data;
    private boolean okClicked = false;

    public void setDialogStage(Stage dialogStage) {
        this.dialogStage = dialogStage;
    }

    public boolean isOkClicked() {
        return okClicked;
    }

    public void setData(T data) {
        this.data = data;
    }

    protected void addData() {

    }

    protected void cancelData() {
        // Requires setDialogStage to have been called first; setting the radius to 0 removes the
        // effect on the main tab.
        dialogStage.close();
        FXMLMainFormController.getMainTabEffect().setRadius(0);
    }

    protected boolean isInputValid() {
        return true;
    }
}
