/*
 * Controller for a modal message window that shows a text, a question line and an icon chosen by
 * message type, and records whether the user confirmed. The caller loads the form, calls
 * setDataToForm with a type string such as ERROR, SUCCESS, INFO, ABOUT or ABOUTCHECKLIST, and
 * after the window closes reads isConfirm. Done sets the flag to true and Cancel sets it to false;
 * both close the stage found through the message label's scene. initialize hides the icon by
 * setting its opacity to 0, and setDataToForm then fades it in over one second.
 */
package nbfi.controllers;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.animation.FadeTransition;
import javafx.animation.TranslateTransition;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.stage.Stage;
import javafx.util.Duration;

public class FXMLMessageBoxController implements Initializable {

    // иконки для типов сообщений
    private final static String INFO = "/nbfi/resources/images/ico/info.png";
    private final static String ERROR = "/nbfi/resources/images/ico/error.png";
    private final static String SUCCESS = "/nbfi/resources/images/ico/success.png";
    private final static String ABOUT = "/nbfi/resources/images/ico/nbfi.png";
    private final static String ABOUTCHECKLIST = "/nbfi/resources/images/nbfi_Checklist.png";
    //
    private boolean confirm = false;
    /**
     * Both slide methods share one transition object and both fade methods share another; each
     * method resets node, duration and end values before it plays.
     */
    private TranslateTransition slide = new TranslateTransition();
    private FadeTransition fade = new FadeTransition();

    private String messType;
    private String message;

    @FXML
    private Label messageText;
    @FXML
    private Label quationText;
    @FXML
    private ImageView messageImage;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        messageImage.setOpacity(0);
    }

    public FXMLMessageBoxController() {
    }

    public FXMLMessageBoxController(String messType, String message) {
        this.messType = messType;
        this.message = message;
    }

    public boolean isConfirm() {
        return confirm;
    }

    // выводим сообщения на экран
    public void setDataToForm(String messType_, String message_, String question) {
        /*
            messType=INFO - информационное сообщение
            messType=ERROR - сообщение-ошибка
            messType=SUCCESS - сообщение-подтверждение
         */
        messageText.setText(message_);
        quationText.setText(question);
        // INFO is the default, so an unrecognised type string falls back to the info icon. A null
        // type makes the switch throw NullPointerException before any icon is set.
        Image img = new Image(this.getClass().getResourceAsStream(INFO));
        switch (messType_) {
            case "ERROR": {
                img = new Image(this.getClass().getResourceAsStream(ERROR));
                break;
            }
            case "SUCCESS": {
                img = new Image(this.getClass().getResourceAsStream(SUCCESS));
                break;
            }
            case "INFO": {
                img = new Image(this.getClass().getResourceAsStream(INFO));
                break;
            }
            case "ABOUT": {
                img = new Image(this.getClass().getResourceAsStream(ABOUT));
                break;
            }
            case "ABOUTCHECKLIST": {
                img = new Image(this.getClass().getResourceAsStream(ABOUTCHECKLIST));
                break;
            }
        }
        messageImage.setImage(img);
        // Although it is named FadeOut, this method animates opacity from 0 to 1, so the icon
        // hidden in initialize appears.
        FadeOut(messageImage);
    }

    // обработчики диалога
    @FXML
    void Done(ActionEvent event) {
        // The stage is reached through the label's scene, so the controller needs no Stage
        // reference passed in.
        confirm = true;
        ((Stage) messageText.getScene().getWindow()).close();
    }

    @FXML
    void Cancel(ActionEvent event) {
        confirm = false;
        ((Stage) messageText.getScene().getWindow()).close();
    }

    // эффекты
    private void SlideOut(Node node) {
        slide.setNode(node);
        slide.setDuration(Duration.seconds(1));
        // SlideOut moves the node back to translateX 0, and SlideIn moves it 600 pixels to the
        // right.
        slide.setToX(0);
        slide.play();
    }

    private void SlideIn(Node node) {
        slide.setNode(node);
        slide.setDuration(Duration.seconds(1));
        slide.setToX(600);
        slide.play();
    }

    private void FadeOut(Node node) {
        fade.setDuration(Duration.millis(1000));
        fade.setNode(node);
        fade.fromValueProperty().setValue(0);
        fade.toValueProperty().setValue(1);
        fade.play();
    }

    private void FadeIn(Node node) {
        fade.setDuration(Duration.millis(1000));
        fade.setNode(node);
        // FadeIn runs opacity from 1 to 0, which hides the node.
        fade.fromValueProperty().setValue(1);
        fade.toValueProperty().setValue(0);
        fade.play();
    }

}
