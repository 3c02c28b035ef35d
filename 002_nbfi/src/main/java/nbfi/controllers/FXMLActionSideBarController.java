/*
 * Backs the side bar's add, edit and delete buttons; addPerson is the only action it performs.
 * addPerson loads the client details view and shows it in place of the selected tab's content in
 * the main form's TabPane. It reaches that TabPane through the main form controller's static
 * accessors, so the main form must already be shown.
 */
package nbfi.controllers;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.animation.ScaleTransition;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

public class FXMLActionSideBarController implements Initializable {
    
    @FXML
    private Button addBtn;
    @FXML
    private Button editBtn;
    @FXML
    private Button delBtn;
    @FXML
    private ImageView addImg;
    @FXML
    private ImageView editImg;
    @FXML
    private ImageView delImg;
     
    private ScaleTransition addScale;
    private ScaleTransition editScale;
    private ScaleTransition delScale;
    
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
    }
    
    @FXML
    private void addPerson() {
        // Stage and scene are taken from the main BorderPane, so this handler works only once the
        // main form is in its window.
        Stage curStage = (Stage) FXMLMainFormController.getBorderPane().getScene().getWindow();
        Scene curScene = FXMLMainFormController.getBorderPane().getScene();
                
        try {
            
            // The view is loaded before anything changes, so if loading fails the IOException is
            // logged and the main form stays as it was.
            Parent  clientForm =  (Parent) FXMLLoader.load(getClass().getResource("/nbfi/views/FXMLClientDetails.fxml"));
            
            BorderPane borderpane = (BorderPane) FXMLMainFormController.getBorderPane();
            
            
            // The client form replaces the content of its own (selected) tab in the center TabPane,
            // and the right pane is removed.
            int tabindex = FXMLMainFormController.getMainTabPane().getSelectionModel().getSelectedIndex();
            
            ((Tab) FXMLMainFormController.getMainTabPane().getTabs().get(tabindex)).setText("Новий клієнт");
            ((Tab) FXMLMainFormController.getMainTabPane().getTabs().get(tabindex)).setContent(clientForm);
            // Removes whatever the BorderPane shows on the right while the client form is open.
            borderpane.setRight(null);
            curStage.setScene(curScene);
            ((Label) FXMLMainFormController.getBorderPane().getTop().lookup("#menuName")).setText("Новий клієнт");
           
           
           ((Tab) FXMLMainFormController.getMainTabPane().getTabs().get(tabindex)).setText("Новий клієнт");
           
        } catch (IOException ex) {
            Logger.getLogger(FXMLLoginController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    @FXML
    private void AddButtonMouseEnter(MouseEvent event) {
    }

    @FXML
    private void AddButtonMouseLeave(MouseEvent event) {
    }

    @FXML
    private void EditButtonMouseEnter(MouseEvent event) {
    }

    @FXML
    private void EditButtonMouseLeave(MouseEvent event) {
    }

    @FXML
    private void DelButtonMouseEnter(MouseEvent event) {
    }

    @FXML
    private void DelButtonMouseLeave(MouseEvent event) {
    }
    
   
    
}
