/*
 * Controller for a setup view whose initialize method does nothing.
 */
package nbfi.controllers;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.Initializable;

public class FXMLSetupController  implements Initializable{


    public void initialize(URL url, ResourceBundle rb) {

    }
    
}
