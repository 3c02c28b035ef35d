/*
 * Controller for the start form that holds an injected logo image view and does no setup when the
 * view loads.
 */
package nbfi.controllers;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.image.ImageView;

public class FXMLStartFormController implements Initializable {

    @FXML
    private ImageView biglogo;

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
    }
}
