package nbfi.controllers;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.control.Button;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import nbfi.data.CheckLists.nerezedent.Nonrezedent;
import nbfi.data.CheckLists.notarius.Notarius;
import nbfi.data.CheckLists.okupant.Okupant;
import nbfi.data.model.Mainrec;

import org.openide.util.Exceptions;

public class FXMLCheckListsResultDetailController implements Initializable {

    @FXML
    private TableView<Nonrezedent> nonrezedentTable;

    @FXML
    private TableView<Notarius> notariusTable;

    @FXML
    private MenuItem nonrezedentExclude;

    @FXML
    private MenuItem notariusExclude;

    @FXML
    private MenuItem nonrezedentInclude;

    @FXML
    private MenuItem notariusInclude;

    @FXML
    private MenuItem nonrezedentNonConsidered;

    @FXML
    private MenuItem notariusNonConsidered;

 /**
  * The action cells read this client's exclusions on every update, so it must be set before the
  * tables render.
  */
 private Mainrec currentClient;

    private ObservableList<Nonrezedent> nonrezedent;
    private ObservableList<Notarius> notarius;

    
      /**
       * Builds the action cell for notarius rows. The icon shown depends on the client's
       * exclusions that match the row's license under list id 15. The cancel icon calls include,
       * the check icon calls not-considered, and the uncheck icon calls exclude.
       */
      private TableCell notariusActionsCellFactory(TableColumn column) {
        TableCell cell = new TableCell<Notarius, Boolean>() {
            final ImageView imageViewSuccess = new ImageView();
            final Button buttonSuccess = new Button("", imageViewSuccess);

            final ImageView imageViewCancel = new ImageView();
            final Button buttonCancel = new Button("", imageViewCancel);
            
            final ImageView imageViewInfo = new ImageView();
            final Button buttonInfo = new Button("", imageViewInfo);

            {
                setAlignment(Pos.CENTER);

                imageViewSuccess.setFitWidth(20);
                imageViewSuccess.setFitHeight(20);
                imageViewSuccess.setImage(new Image("/nbfi/resources/images/ico/check.png"));
                buttonSuccess.setPrefWidth(20);
                buttonSuccess.setPrefHeight(20);
                // The check icon marks an entry that is already accepted. Clicking it moves the
                // entry to not-considered.
                buttonSuccess.setOnAction((e) -> {
                    nonConsiderNotarius(e);
                });

                imageViewCancel.setFitWidth(20);
                imageViewCancel.setFitHeight(20);
                imageViewCancel.setImage(new Image("/nbfi/resources/images/ico/excl.png"));
                buttonCancel.setPrefWidth(20);
                buttonCancel.setPrefHeight(20);
                buttonCancel.setOnAction((e) -> {
                     includeNotarius(e);
                });
                
                imageViewInfo.setFitWidth(20);
                imageViewInfo.setFitHeight(20);
                imageViewInfo.setImage(new Image("/nbfi/resources/images/ico/uncheck.png"));
                buttonInfo.setPrefWidth(20);
                buttonInfo.setPrefHeight(20);
                buttonInfo.setOnAction((e) -> {
                    excludeNotarius(e);
                });
            }

            @Override
            public void updateItem(Boolean item, boolean empty) {
                // A graphic is set only for a non-empty cell whose row and item are present. In
                // every other case the graphic is left as it was, and super is called afterwards.
                if (!empty) {
                    final TableRow row = getTableRow();
                    if (row != null && item != null && row.getItem() != null) {
                        // A matching exclusion with status -1 wins over one with status 1, because
                        // it is tested first. A record with both shows the cancel button.
                        if (currentClient.getExclusions().stream().anyMatch((t) -> (t != null && row.getItem() != null && ((Notarius)row.getItem()).getLicense() != null && t.getIdreclist().equals(((Notarius)row.getItem()).getLicense()) && (t.getLists().getIdlist() == 15) && t.getStatus() == -1))) {
                            setGraphic(buttonCancel);
                        } else if (currentClient.getExclusions().stream().anyMatch((t) -> (t != null && row.getItem() != null && ((Notarius)row.getItem()).getLicense() != null && t.getIdreclist().equals(((Notarius)row.getItem()).getLicense()) && t.getStatus() == 1 && t.getLists().getIdlist() == 15 && (t.getChanges() != null && !t.getChanges() || t.getChanges() == null)))) {
                            setGraphic(buttonSuccess);
                        } else {
                             setGraphic(buttonInfo);
                        }
                    }
                }
                super.updateItem(item, empty);
            }

            private void excludeNotarius(ActionEvent event) {
                // The button is the cell's graphic, so its parent is the cell and the cell's
                // parent is the row. This cast holds only while the button is set directly as the
                // graphic.
                Notarius notarius = (Notarius) ((TableRow) ((Button) event.getSource()).getParent().getParent()).getItem();
                 notariusTable.getSelectionModel().clearSelection();
                 // The shared handler is given a new event whose source is the menu item, and the
                 // row is selected first. This makes a click in the cell behave like the
                 // context-menu entry on that row.
                 notariusTable.getSelectionModel().select(notarius);
                Exclude(new ActionEvent(notariusExclude, null));
            }
            
            private void includeNotarius(ActionEvent event) {
                Notarius notarius = (Notarius) ((TableRow) ((Button) event.getSource()).getParent().getParent()).getItem();
                 notariusTable.getSelectionModel().clearSelection();
                 notariusTable.getSelectionModel().select(notarius);
                Include(new ActionEvent(notariusInclude, null));
            }
            
            private void nonConsiderNotarius(ActionEvent event) {
                Notarius notarius = (Notarius) ((TableRow) ((Button) event.getSource()).getParent().getParent()).getItem();
                 notariusTable.getSelectionModel().clearSelection();
                 notariusTable.getSelectionModel().select(notarius);
                NonConsidered(new ActionEvent(notariusNonConsidered, null));
            }
        };

        return cell;
    }
    
       /**
        * Shows a level icon for a nonrezedent row. A new tooltip is made on every update of a
        * non-empty cell.
        */
       private TableCell nonrezedentLevelCellFactory(TableColumn column) {
        TableCell cell = new TableCell<Nonrezedent, String>() {
            final ImageView low = new ImageView(); 
            final ImageView high = new ImageView();

            {
                setAlignment(Pos.CENTER);
                 low.setFitWidth(20);
                low.setFitHeight(20);
                 low.setImage(new Image("/nbfi/resources/images/ico/lowlevel.png"));
                 
                 high.setFitWidth(20);
                high.setFitHeight(20);
                 high.setImage(new Image("/nbfi/resources/images/ico/highlevel.png"));
            }

            @Override
            public void updateItem(String item, boolean empty) {
                // super runs first here, so the graphic and tooltip chosen below are applied on
                // top of the base cell state.
                super.updateItem(item, empty);
                if (!empty && item != null) {
                    Tooltip tooltip = new Tooltip();
                    setTooltip(tooltip);
                    setCursor(Cursor.HAND);
                    // Only the two known level strings get an icon and a coloured tooltip. Any
                    // other value clears the graphic and style, but the tooltip and hand cursor
                    // set above still remain.
                    switch(item){
                        case "\u0412\u0438\u0441\u043e\u043a\u0438\u0439":
                            tooltip.setText("\u0412\u0438\u0441\u043e\u043a\u0438\u0439 \u0440\u0456\u0432\u0435\u043d\u044c \u0441\u043f\u0456\u0432\u043f\u0430\u0434\u0456\u043d\u043d\u044f \u0440\u0435\u0437\u0443\u043b\u044c\u0442\u0430\u0442\u0443 \u043f\u0435\u0440\u0435\u0432\u0456\u0440\u043a\u0438");
                            tooltip.setStyle("-fx-background-color: red");
                            setGraphic(high);
                            break;
                         case "\u041d\u0438\u0437\u044c\u043a\u0438\u0439":
                            tooltip.setText("\u041d\u0438\u0437\u044c\u043a\u0438\u0439 \u0440\u0456\u0432\u0435\u043d\u044c \u0441\u043f\u0456\u0432\u043f\u0430\u0434\u0456\u043d\u043d\u044f \u0440\u0435\u0437\u0443\u043b\u044c\u0442\u0430\u0442\u0443 \u043f\u0435\u0440\u0435\u0432\u0456\u0440\u043a\u0438");
                            tooltip.setStyle("-fx-background-color: green");
                             setGraphic(low);
                             break;
                        default:
                            setStyle(null);
                            setGraphic(null);
                            break;
                    }
                   
                } else {
                    setGraphic(null);
                }
            }
        };
        return cell;
    }
    
      /**
       * Shows the nonrezedent code as a hyperlink. A new link is built on each update and captures
       * that update's item.
       */
      private TableCell nonrezedentLinkCellFactory(TableColumn column) {
        TableCell cell = new TableCell<Nonrezedent, String>() {
            {
                setAlignment(Pos.CENTER);
            }

            @Override
            public void updateItem(String item, boolean empty) {
                if (!empty) {
                    TableRow tableRow = getTableRow();
                    if (tableRow != null && item != null) {
                       Hyperlink link = new Hyperlink(item);
                       link.setOnMouseClicked((e) -> {
                           openNonrezedentRequest(item, e);
                       });
                       setGraphic(link);
                    }
                }
                super.updateItem(item, empty);
            }
            
            // Opens the request built for list 14 in the system browser. A bad URI or a browser
            // failure is only printed and never rethrown, so the table keeps working.
            private void openNonrezedentRequest(String item, MouseEvent event){
                try {
                        Desktop.getDesktop().browse(new URI(getRequest(item, 14).getURL()));
                    } catch (IOException | URISyntaxException ex) {
                        Exceptions.printStackTrace(ex);
                    }
            }
        };
        return cell;
    }
    
      /**
       * Builds the action cell for nonrezedent rows. The icon depends on the client's exclusions
       * that match the row's code under list id 14. The button-to-handler mapping is the same as
       * in the notarius cell.
       */
      private TableCell nonrezedentActionsCellFactory(TableColumn column) {
        TableCell cell = new TableCell<Nonrezedent, Boolean>() {
            final ImageView imageViewSuccess = new ImageView();
            final Button buttonSuccess = new Button("", imageViewSuccess);

            final ImageView imageViewCancel = new ImageView();
            final Button buttonCancel = new Button("", imageViewCancel);
            
            final ImageView imageViewInfo = new ImageView();
            final Button buttonInfo = new Button("", imageViewInfo);

            {
                setAlignment(Pos.CENTER);

                imageViewSuccess.setFitWidth(20);
                imageViewSuccess.setFitHeight(20);
                imageViewSuccess.setImage(new Image("/nbfi/resources/images/ico/check.png"));
                buttonSuccess.setPrefWidth(20);
                buttonSuccess.setPrefHeight(20);
                buttonSuccess.setOnAction((e) -> {
                    nonConsiderNonrezedent(e);
                });

                imageViewCancel.setFitWidth(20);
                imageViewCancel.setFitHeight(20);
                imageViewCancel.setImage(new Image("/nbfi/resources/images/ico/excl.png"));
                buttonCancel.setPrefWidth(20);
                buttonCancel.setPrefHeight(20);
                buttonCancel.setOnAction((e) -> {
                     includeNonrezedent(e);
                });
                
                imageViewInfo.setFitWidth(20);
                imageViewInfo.setFitHeight(20);
                imageViewInfo.setImage(new Image("/nbfi/resources/images/ico/uncheck.png"));
                buttonInfo.setPrefWidth(20);
                buttonInfo.setPrefHeight(20);
                buttonInfo.setOnAction((e) -> {
                    excludeNonrezedent(e);
                });
            }

            @Override
            public void updateItem(Boolean item, boolean empty) {
                // A graphic is set only when the cell is not empty and the row and item are
                // present. super.updateItem runs after this choice.
                if (!empty) {
                    final TableRow row = getTableRow();
                    if (row != null && item != null && row.getItem() != null) {
                        // A matching exclusion with status -1 wins over one with status 1, because
                        // it is tested first. A record with both shows the cancel button.
                        if (currentClient.getExclusions().stream().anyMatch((t) -> (t != null && row.getItem() != null && ((Nonrezedent)row.getItem()).getCode() != null && t.getIdreclist().equals(((Nonrezedent)row.getItem()).getCode()) && (t.getLists().getIdlist() == 14) && t.getStatus() == -1))) {
                            setGraphic(buttonCancel);
                        } else if (currentClient.getExclusions().stream().anyMatch((t) -> (t != null && row.getItem() != null && ((Nonrezedent)row.getItem()).getCode() != null && t.getIdreclist().equals(((Nonrezedent)row.getItem()).getCode()) && t.getStatus() == 1 && t.getLists().getIdlist() == 14 && (t.getChanges() != null && !t.getChanges() || t.getChanges() == null)))) {
                            setGraphic(buttonSuccess);
                        } else {
                             setGraphic(buttonInfo);
                        }
                    }
                }
                super.updateItem(item, empty);
            }

            private void excludeNonrezedent(ActionEvent event) {
                // The button's parent is the cell and the cell's parent is the row. Wrapping the
                // button in another node would break this cast.
                Nonrezedent nonrezedent = (Nonrezedent) ((TableRow) ((Button) event.getSource()).getParent().getParent()).getItem();
                 nonrezedentTable.getSelectionModel().clearSelection();
                 // The row is selected before the menu-item handler runs, and the event's source
                 // is set to the menu item. The cell action then takes the same path as the
                 // context menu.
                 nonrezedentTable.getSelectionModel().select(nonrezedent);
                Exclude(new ActionEvent(nonrezedentExclude, null));
            }
            
            private void includeNonrezedent(ActionEvent event) {
                Nonrezedent nonrezedent = (Nonrezedent) ((TableRow) ((Button) event.getSource()).getParent().getParent()).getItem();
                 nonrezedentTable.getSelectionModel().clearSelection();
                 nonrezedentTable.getSelectionModel().select(nonrezedent);
                Include(new ActionEvent(nonrezedentInclude, null));
            }
            
            private void nonConsiderNonrezedent(ActionEvent event) {
                Nonrezedent nonrezedent = (Nonrezedent) ((TableRow) ((Button) event.getSource()).getParent().getParent()).getItem();
                 nonrezedentTable.getSelectionModel().clearSelection();
                 nonrezedentTable.getSelectionModel().select(nonrezedent);
                NonConsidered(new ActionEvent(nonrezedentNonConsidered, null));
            }
        };

        return cell;
    }
    
      
       /**
        * Same level rendering as the nonrezedent cell, applied to okupant rows.
        */
       private TableCell okupantLevelCellFactory(TableColumn column) {
        TableCell cell = new TableCell<Okupant, String>() {
            final ImageView low = new ImageView(); 
            final ImageView high = new ImageView();

            {
                setAlignment(Pos.CENTER);
                 low.setFitWidth(20);
                low.setFitHeight(20);
                 low.setImage(new Image("/nbfi/resources/images/ico/lowlevel.png"));
                 
                 high.setFitWidth(20);
                high.setFitHeight(20);
                 high.setImage(new Image("/nbfi/resources/images/ico/highlevel.png"));
            }

            @Override
            public void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty && item != null) {
                    Tooltip tooltip = new Tooltip();
                    setTooltip(tooltip);
                    setCursor(Cursor.HAND);
                    switch(item){
                        case "\u0412\u0438\u0441\u043e\u043a\u0438\u0439":
                            tooltip.setText("\u0412\u0438\u0441\u043e\u043a\u0438\u0439 \u0440\u0456\u0432\u0435\u043d\u044c \u0441\u043f\u0456\u0432\u043f\u0430\u0434\u0456\u043d\u043d\u044f \u0440\u0435\u0437\u0443\u043b\u044c\u0442\u0430\u0442\u0443 \u043f\u0435\u0440\u0435\u0432\u0456\u0440\u043a\u0438");
                            tooltip.setStyle("-fx-background-color: red");
                            setGraphic(high);
                            break;
                         case "\u041d\u0438\u0437\u044c\u043a\u0438\u0439":
                            tooltip.setText("\u041d\u0438\u0437\u044c\u043a\u0438\u0439 \u0440\u0456\u0432\u0435\u043d\u044c \u0441\u043f\u0456\u0432\u043f\u0430\u0434\u0456\u043d\u043d\u044f \u0440\u0435\u0437\u0443\u043b\u044c\u0442\u0430\u0442\u0443 \u043f\u0435\u0440\u0435\u0432\u0456\u0440\u043a\u0438");
                            tooltip.setStyle("-fx-background-color: green");
                             setGraphic(low);
                             break;
                        default:
                            setStyle(null);
                            setGraphic(null);
                            break;
                    }
                   
                } else {
                    setGraphic(null);
                }
            }
        };
        return cell;
    }
       
       
       /**
        * Shows the okupant id as a hyperlink, using the text form of the Long.
        */
       private TableCell okupantIdCellFactory(TableColumn column) {
        TableCell cell = new TableCell<Okupant, Long>() {
            {
                setAlignment(Pos.CENTER);
            }

            @Override
            public void updateItem(Long item, boolean empty) {
                if (!empty) {
                    TableRow tableRow = getTableRow();
                    if (tableRow != null && item != null) {
                       Hyperlink link = new Hyperlink(item.toString());
                       link.setOnMouseClicked((e) -> {
                           openOkupantRequest(item, e);
                       });
                       setGraphic(link);
                    }
                }
                super.updateItem(item, empty);
            }
            
            // Opens the request built for list 13 from the id's text. Errors are printed and then
            // swallowed, just as for nonrezedent links.
            private void openOkupantRequest(Long item, MouseEvent event){
                try {
                        Desktop.getDesktop().browse(new URI(getRequest(item.toString(), 13).getURL()));
                    } catch (IOException | URISyntaxException ex) {
                        Exceptions.printStackTrace(ex);
                    }
            }
        };
        return cell;
    }
       

    
}
