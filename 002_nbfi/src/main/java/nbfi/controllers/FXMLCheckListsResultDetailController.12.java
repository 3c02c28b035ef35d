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

import nbfi.dao.ClientDaoImpl;
import nbfi.data.CheckLists.okupant.Okupant;
import nbfi.data.CheckLists.pep.Pep;
import nbfi.data.CheckLists.zrada.Zrada;
import nbfi.data.model.Mainrec;

import org.openide.util.Exceptions;

public class FXMLCheckListsResultDetailController implements Initializable {

    @FXML
    private TableView<Zrada> zradaTable;
    @FXML
    private TableView<Okupant> okupantTable;
    @FXML
    private MenuItem zradaExclude, okupantExclude, zradaInclude,
            okupantInclude, zradaNonConsidered, okupantNonConsidered;

    //Локальні змінні для внутрішньої роботи
    //Поточний клієнт для якого формується деталізація
    private Mainrec currentClient;
    //Member as ObservableList table "Зрада".
    private ObservableList<Zrada> zrada;
    //Member as ObservableList table "Okupant".
    private ObservableList<Okupant> okupant;

    /**
     * Builds the action column for Okupant rows; the icon shows the row's exclusion state, and
     * clicking it moves the row to the next state through the shared menu handlers.
     */
    private TableCell createOkupantActionCell(TableColumn param) {
        return new TableCell<Okupant, Boolean>() {

            final ImageView imageViewSuccess = new ImageView();
            final Button buttonSuccess = new Button("", imageViewSuccess);
            final ImageView imageViewCancel = new ImageView();
            final Button buttonCancel = new Button("", imageViewCancel);
            final ImageView imageViewInfo = new ImageView();
            final Button buttonInfo = new Button("", imageViewInfo);

            {
                // Устанавливаем выравнивание строки по центру по умолчанию
                setAlignment(Pos.CENTER);
                // устанавливаем параметры внешнего вида кнопок 
                imageViewSuccess.setFitWidth(20);
                imageViewSuccess.setFitHeight(20);
                imageViewSuccess.setImage(new Image("/nbfi/resources/images/ico/check.png"));
                buttonSuccess.setPrefWidth(20);
                buttonSuccess.setPrefHeight(20);
                //назначаем действие при нажатии
                buttonSuccess.setOnAction((ActionEvent event) -> {
                    selectOkupantNonConsidered(event);
                });
                // устанавливаем параметры внешнего вида кнопок 
                imageViewCancel.setFitWidth(20);
                imageViewCancel.setFitHeight(20);
                imageViewCancel.setImage(new Image("/nbfi/resources/images/ico/excl.png"));
                buttonCancel.setPrefWidth(20);
                buttonCancel.setPrefHeight(20);
                //назначаем действие при нажатии
                buttonCancel.setOnAction((ActionEvent event) -> {
                    selectOkupantInclude(event);
                });
                // устанавливаем параметры внешнего вида кнопок 
                imageViewInfo.setFitWidth(20);
                imageViewInfo.setFitHeight(20);
                imageViewInfo.setImage(new Image("/nbfi/resources/images/ico/uncheck.png"));
                buttonInfo.setPrefWidth(20);
                buttonInfo.setPrefHeight(20);
                //назначаем действие при нажатии
                buttonInfo.setOnAction((ActionEvent event) -> {
                    selectOkupantExclude(event);
                });
            }

            //Переопределяем метод updateItem() над ячейкой и вставляем кнопки
            @Override
            public void updateItem(Boolean item, boolean empty) {
                // The graphic is never cleared for empty or unmatched rows, so a reused cell can
                // keep the button of the row it showed before.
                if (!empty) {
                    TableRow row = getTableRow();
                    if (row != null && item != null && row.getItem() != null) {
                        // A record with status -1 in list 13 is shown as excluded; it is checked
                        // before status 1, so a row matching both shows the cancel button. Okupant
                        // ids are compared as strings through toString().
                        if (currentClient.getExclusions().stream().anyMatch((t) -> (t != null && row.getItem() != null && (((Okupant) row.getItem()).getId() != null) && (t.getIdreclist().equals((((Okupant) row.getItem()).getId()).toString()) && t.getLists().getIdlist() == 13 && t.getStatus() == -1)))) {
                            setGraphic(buttonCancel);
                        } else if (currentClient.getExclusions().stream().anyMatch((t) -> (t != null && row.getItem() != null && (((Okupant) row.getItem()).getId() != null) && (t.getIdreclist().equals((((Okupant) row.getItem()).getId()).toString()) && t.getStatus() == 1 && (t.getLists().getIdlist() == 13) && ((t.getChanges() != null && !t.getChanges()) || t.getChanges() == null))))) {
                            setGraphic(buttonSuccess);
                        } else {
                            setGraphic(buttonInfo);
                        }
                    }
                }
                // The super call comes after the graphic is set; Cell.updateItem stores the new
                // item and empty state, which the checks above do not depend on.
                super.updateItem(item, empty);
            }

            private void selectOkupantExclude(ActionEvent event) {
                // The button sits in the cell and the cell in the row, so two getParent() calls
                // reach the TableRow; wrapping the button in another container would break this
                // cast.
                Okupant okupant = ((Okupant) ((TableRow) ((Button) event.getSource()).getParent().getParent()).getItem());
                // получаем объект из текущей строки таблицы для дальнейшей работы
                okupantTable.getSelectionModel().clearSelection();
                okupantTable.getSelectionModel().select(okupant);
                // Selecting the row first lets Exclude read the target from the table's selection
                // model, exactly as when the context menu item is used; the ActionEvent's source
                // tells it which table's menu item fired.
                Exclude(new ActionEvent(okupantExclude, null));
            }

            private void selectOkupantInclude(ActionEvent event) {
                Okupant okupant = ((Okupant) ((TableRow) ((Button) event.getSource()).getParent().getParent()).getItem());
                // получаем объект из текущей строки таблицы для дальнейшей работы
                okupantTable.getSelectionModel().clearSelection();
                okupantTable.getSelectionModel().select(okupant);
                Include(new ActionEvent(okupantInclude, null));
            }

            private void selectOkupantNonConsidered(ActionEvent event) {
                Okupant okupant = ((Okupant) ((TableRow) ((Button) event.getSource()).getParent().getParent()).getItem());
                // получаем объект из текущей строки таблицы для дальнейшей работы
                okupantTable.getSelectionModel().clearSelection();
                okupantTable.getSelectionModel().select(okupant);
                NonConsidered(new ActionEvent(okupantNonConsidered, null));
            }
        };
    }

    private TableCell createZradaLevelCell(TableColumn param) {
        return new TableCell<Zrada, String>() {

            final ImageView low = new ImageView();
            final ImageView high = new ImageView();

            {
                // Устанавливаем выравнивание строки по центру по умолчанию
                setAlignment(Pos.CENTER);
                // устанавливаем параметры внешнего вида иконок
                low.setFitWidth(20);
                low.setFitHeight(20);
                low.setImage(new Image("/nbfi/resources/images/ico/lowlevel.png"));
                high.setFitWidth(20);
                high.setFitHeight(20);
                high.setImage(new Image("/nbfi/resources/images/ico/highlevel.png"));
            }

            @Override
            //Переопределяем метод updateItem() над ячейкой и вставляем иконки
            public void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty && item != null) {
                    // A new tooltip is made on each update so its text and colour match the
                    // current item.
                    Tooltip tooltip = new Tooltip();
                    // добавление всплывающего окна
                    setTooltip(tooltip);
                    setCursor(Cursor.HAND);
                    // Only the exact strings "Високий" and "Низький" get an icon; any other value
                    // clears the style and graphic but keeps the tooltip and hand cursor set
                    // above.
                    switch (item) {
                        case "Високий":
                            tooltip.setText("Високий рівень співпадіння результату перевірки");
                            tooltip.setStyle(
                                    "-fx-background-color: red");
                            setGraphic(high);
                            break;
                        case "Низький":
                            tooltip.setText(
                                    "Низький рівень співпадіння результату перевірки");
                            tooltip.setStyle(
                                    "-fx-background-color: green");
                            setGraphic(low);
                            break;
                        default:
                            setStyle(null);
                            setGraphic(null);
                    }
                } else {
                    // Clearing the graphic here stops a reused cell from showing the icon of an
                    // earlier row.
                    setGraphic(null);
                }
            }
        };
    }

    //Add cell for image imported from external source
    private TableCell createZradaImageCell(TableColumn param) {
        return new TableCell<Zrada, String>() {

            {
                // Устанавливаем выравнивание строки по центру по умолчанию
                setAlignment(Pos.CENTER);
            }

            @Override
            public void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty) {
                    TableRow row = getTableRow();
                    //Якщо лінка немає, тогда вставляємо текст
                    if (row != null && item != null && !item.isEmpty()) {
                        try {
                            // Creating the ImageView from a URL string throws for a malformed URL;
                            // the catch leaves the cell without a graphic and without setting
                            // text.
                            ImageView image = new ImageView(item);
                            setGraphic(image);
                            setText("");
                        } catch (Exception ex) {
                            setGraphic(null);
                        }
                    } else {
                        setText("Фото відсутнє");
                        setGraphic(null);
                    }
                }
            }
        };
    }

    //Add function for cell which contains link
    private TableCell createZradaLinkCell(TableColumn param) {
        return new TableCell<Zrada, String>() {

            {
                // Устанавливаем выравнивание строки по центру по умолчанию
                setAlignment(Pos.CENTER);
            }

            @Override
            public void updateItem(String item, boolean empty) {
                if (!empty) {
                    TableRow row = getTableRow();
                    if (row != null && item != null) {
                        // A new Hyperlink is made on each update so the click handler captures the
                        // item of the current row.
                        Hyperlink link = new Hyperlink(item);
                        link.setOnMouseClicked((event) -> {
                            openLink(item, event);
                        });
                        setGraphic(link);
                    }
                }
                super.updateItem(item, empty);
            }

            private void openLink(String item, MouseEvent event) {
                try {
                    //Link to document
                    Desktop.getDesktop().browse(new URI(getRequest(item, 12).getURL()));
                } catch (IOException | URISyntaxException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        };
    }

    //Add cell and button for active/non active exclude function
    private TableCell createZradaActionCell(TableColumn param) {
        return new TableCell<Zrada, Boolean>() {

            final ImageView imageViewSuccess = new ImageView();
            final Button buttonSuccess = new Button("", imageViewSuccess);
            final ImageView imageViewCancel = new ImageView();
            final Button buttonCancel = new Button("", imageViewCancel);
            final ImageView imageViewInfo = new ImageView();
            final Button buttonInfo = new Button("", imageViewInfo);

            {
                // Устанавливаем выравнивание строки по центру по умолчанию
                setAlignment(Pos.CENTER);
                // устанавливаем параметры внешнего вида кнопок 
                imageViewSuccess.setFitWidth(20);
                imageViewSuccess.setFitHeight(20);
                imageViewSuccess.setImage(new Image("/nbfi/resources/images/ico/check.png"));
                buttonSuccess.setPrefWidth(20);
                buttonSuccess.setPrefHeight(20);
                //назначаем действие при нажатии
                buttonSuccess.setOnAction((ActionEvent event) -> {
                    selectZradaNonConsidered(event);
                });
                // устанавливаем параметры внешнего вида кнопок 
                imageViewCancel.setFitWidth(20);
                imageViewCancel.setFitHeight(20);
                imageViewCancel.setImage(new Image("/nbfi/resources/images/ico/excl.png"));
                buttonCancel.setPrefWidth(20);
                buttonCancel.setPrefHeight(20);
                //назначаем действие при нажатии
                buttonCancel.setOnAction((ActionEvent event) -> {
                    selectZradaInclude(event);
                });
                // устанавливаем параметры внешнего вида кнопок 
                imageViewInfo.setFitWidth(20);
                imageViewInfo.setFitHeight(20);
                imageViewInfo.setImage(new Image("/nbfi/resources/images/ico/uncheck.png"));
                buttonInfo.setPrefWidth(20);
                buttonInfo.setPrefHeight(20);
                //назначаем действие при нажатии
                buttonInfo.setOnAction((ActionEvent event) -> {
                    selectZradaExclude(event);
                });
            }

            //Переопределяем метод updateItem() над ячейкой и вставляем кнопки
            @Override
            public void updateItem(Boolean item, boolean empty) {
                if (!empty) {
                    TableRow row = getTableRow();
                    if (row != null && item != null && row.getItem() != null) {
                        // List 12 here plays the role that list 13 plays for Okupant rows;
                        // excluded (status -1) wins over considered (status 1).
                        if (currentClient.getExclusions().stream().anyMatch((t) -> (t != null && row.getItem() != null
                                && (((Zrada) row.getItem()).getId() != null) && (t.getIdreclist().equals(((Zrada) row.getItem()).getId()) && t.getLists().getIdlist() == 12 && t.getStatus() == -1)))) {
                            setGraphic(buttonCancel);
                        } else if (currentClient.getExclusions().stream().anyMatch((t) -> (t != null && row.getItem() != null
                                && (((Zrada) row.getItem()).getId() != null) && (t.getIdreclist().equals(((Zrada) row.getItem()).getId()) && t.getStatus() == 1 && (t.getLists().getIdlist() == 12) && ((t.getChanges() != null && !t.getChanges()) || t.getChanges() == null))))) {
                            setGraphic(buttonSuccess);
                        } else {
                            setGraphic(buttonInfo);
                        }
                    }
                }
                super.updateItem(item, empty);
            }

            private void selectZradaExclude(ActionEvent event) {
                // Same two-level parent walk as in the Okupant cell: button, then cell, then
                // TableRow.
                Zrada zrada = (Zrada) ((TableRow) (((Button) event.getSource()).getParent().getParent())).getItem();
                // получаем объект из текущей строки таблицы для дальнейшей работы
                zradaTable.getSelectionModel().clearSelection();
                zradaTable.getSelectionModel().select(zrada);
                //Вызываєм метод контекстного меню
                Exclude(new ActionEvent(zradaExclude, null));
            }

            private void selectZradaInclude(ActionEvent event) {
                Zrada zrada = (Zrada) ((TableRow) (((Button) event.getSource()).getParent().getParent())).getItem();
                // получаем объект из текущей строки таблицы для дальнейшей работы
                zradaTable.getSelectionModel().clearSelection();
                zradaTable.getSelectionModel().select(zrada);
                Include(new ActionEvent(zradaInclude, null));
            }

            private void selectZradaNonConsidered(ActionEvent event) {
                Zrada zrada = (Zrada) ((TableRow) (((Button) event.getSource()).getParent().getParent())).getItem();
                // получаем объект из текущей строки таблицы для дальнейшей работы
                zradaTable.getSelectionModel().clearSelection();
                zradaTable.getSelectionModel().select(zrada);
                NonConsidered(new ActionEvent(zradaNonConsidered, null));
            }
        };
    }

    private TableCell createPepLevelCell(TableColumn param) {
        return new TableCell<Pep, String>() {

            final ImageView low = new ImageView();
            final ImageView high = new ImageView();

            {
                // Устанавливаем выравнивание строки по центру по умолчанию
                setAlignment(Pos.CENTER);
                // устанавливаем параметры внешнего вида иконок
                low.setFitWidth(20);
                low.setFitHeight(20);
                low.setImage(new Image("/nbfi/resources/images/ico/lowlevel.png"));
                high.setFitWidth(20);
                high.setFitHeight(20);
                high.setImage(new Image("/nbfi/resources/images/ico/highlevel.png"));
            }

            @Override
            //Переопределяем метод updateItem() над ячейкой и вставляем иконки
            public void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty && item != null) {
                    Tooltip tooltip = new Tooltip();
                    // добавление всплывающего окна
                    setTooltip(tooltip);
                    setCursor(Cursor.HAND);
                    // Same mapping as the Zrada level cell: the tooltip colour follows the level,
                    // red for high and green for low.
                    switch (item) {
                        case "Високий":
                            tooltip.setText(
                                    "Високий рівень співпадіння результату перевірки");
                            tooltip.setStyle(
                                    "-fx-background-color: red");
                            setGraphic(high);
                            break;
                        case "Низький":
                            tooltip.setText(
                                    "Низький рівень співпадіння результату перевірки");
                            tooltip.setStyle(
                                    "-fx-background-color: green");
                            setGraphic(low);
                            break;
                        default:
                            setStyle(null);
                            setGraphic(null);
                    }
                } else {
                    setGraphic(null);
                }
            }
        };
    }

    //CellFactory for Text cell.
    private TableCell createPepTextCell(TableColumn param) {
        return new TableCell<Pep, String>() {

            @Override
            public void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty) {
                    TableRow row = getTableRow();
                    String previusItem = "";
                    if (row != null && item != null) {
                        short typePep = -1, type;
                        // Only a status 1 record in list 1 with changes true counts here; when
                        // none matches, type stays -1 and no previous value is added.
                        type = currentClient.getExclusions().stream().filter((t) -> (t != null && row.getItem() != null
                                && (((Pep) row.getItem()).getIdpep() != null) && (t.getIdreclist().equals(((Pep) row.getItem()).getIdpep().toString()) && t.getStatus() == 1 && t.getLists().getIdlist() == 1 && t.getChanges() != null && t.getChanges()))).map((p) -> p.getType()).findFirst().orElse((short) -1);
                        // Map the stored exclusion type to the sign index used by the DAO
                        switch (type) {
                            case 0:
                                typePep = 1;
                                break;
                            case 1:
                                typePep = 3;
                                break;
                            case 2:
                                typePep = 4;
                                break;
                            case 3:
                                typePep = 2;
                                break;
                        }
                        // Only indexes above 1 show a previous value, so stored type 0 (index 1)
                        // adds nothing; for type 1 the text gets the name of sign index 3 in
                        // brackets on new lines.
                        previusItem = typePep > 1 ? "\n(Попереднє значення:\n"
                                + ClientDaoImpl.getSignPepByIndex(typePep).getSignPepName() + ")" : "";
                        // Text is set only for a non-null item in a non-null row; empty cells rely
                        // on super.updateItem to clear it.
                        setText(String.format("%s%s", item, previusItem));
                    }
                }
            }
        };
    }

    //Add cell for image imported from external source
    private TableCell createPepImageCell(TableColumn param) {
        return new TableCell<Pep, String>() {

            {
                // Устанавливаем выравнивание строки по центру по умолчанию
                setAlignment(Pos.CENTER);
            }

            @Override
            public void updateItem(String item, boolean empty) {

                super.updateItem(item, empty);
                if (!empty) {
                    TableRow row = getTableRow();
                    //Якщо лінка немає, тогда вставляємо текст
                    if (row != null && item != null && !item.isEmpty()) {
                        try {
                            // Same handling as the Zrada photo cell: a bad URL leaves the cell
                            // without an image.
                            ImageView image = new ImageView(item);
                            setGraphic(image);
                            setText("");
                        } catch (Exception ex) {
                            setGraphic(null);
                        }
                    } else {
                        setText("Фото відсутнє");
                        setGraphic(null);
                    }
                }
            }
        };
    }

    //Add function for cell which contains link
    private TableCell createPepLinkCell(TableColumn param) {
        return new TableCell<Pep, Integer>() {

            {
                // Устанавливаем выравнивание строки по центру по умолчанию
                setAlignment(Pos.CENTER);
            }

            @Override
            public void updateItem(Integer item, boolean empty) {
                if (!empty) {
                    TableRow row = getTableRow();
                    if (row != null && item != null) {
                        // The integer id is shown as the link text and also passed, as a string,
                        // to build the request.
                        Hyperlink link = new Hyperlink(item.toString());
                        link.setOnMouseClicked(event -> {
                            openLink(item, event);
                        });
                        setGraphic(link);
                    }
                }
                // Like the other link cell, the graphic is set before super.updateItem and is not
                // cleared for empty rows.
                super.updateItem(item, empty);
            }

            private void openLink(Integer item, MouseEvent event) {
                try {
                    //Link to document
                    Desktop.getDesktop().browse(new URI(getRequest(String.valueOf(item), 0).getURL()));
                } catch (IOException | URISyntaxException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        };
    }
}
