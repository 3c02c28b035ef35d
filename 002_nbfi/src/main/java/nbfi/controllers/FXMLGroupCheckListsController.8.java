package nbfi.controllers;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.Pagination;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.paint.Color;
import nbfi.data.model.Mainrec;
import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;
import org.hibernate.NullPrecedence;
import org.hibernate.criterion.Order;

// Cell factories, cell value factories and sort listeners for the columns of the check list table.
// Status cells are coloured by the check level: 0-1 green, 2 orange underlined, 3 red, 4 dark red underlined.
public class FXMLGroupCheckListsController implements Initializable {

    /**
     * Page control for the table. The sort listeners reload the current page through it only when
     * it has more than one page.
     */
    @FXML
    private Pagination paginator;

    /**
     * Query ordering chosen by the last column sort. Each sort listener replaces it, so only one
     * column's ordering is in effect at a time.
     */
    private Order order;

    /**
     * Cell for the count column whose colour comes from the row's getZrada_level(), not from the
     * number shown. Levels 0-1 are green, 2 orange underlined, 3 red, 4 dark red underlined, and
     * any other level is black.
     */
    private TableCell _lambda$initialize$51(TableColumn param) {
        return new TableCell<Mainrec, Integer>() {
            @Override
            public void updateItem(Integer item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty) {
                    TableRow row = getTableRow();
                    
                    Mainrec rowClient = (Mainrec) row.getItem();
                    // Cells are reused across rows, so underline, colour and style are reset
                    // before each update. Without this, a row with no level would keep the look of
                    // the row the cell showed before.
                    setUnderline(false);
                    setTextFill(Color.BLACK);
                    setStyle("-fx-font-weight: bold; -fx-alignment: CENTER");
                    // Colouring needs both a shown value and a level. If either is null, the cell
                    // stays plain black.
                    if (row != null && item != null && row.getItem() != null && rowClient.getCheckApi().getZrada_level() != null){
                        switch (rowClient.getCheckApi().getZrada_level()) {
                            case 0:
                                setTextFill(Color.GREEN);
                                break;
                            case 1:
                                setTextFill(Color.GREEN);
                                break;
                            case 2:
                                setUnderline(true);
                                setTextFill(Color.ORANGE);
                                break;
                            case 3:
                                setTextFill(Color.RED);
                                break;
                            case 4:
                                setUnderline(true);
                                setTextFill(Color.DARKRED);
                                break;
                            // A level outside 0-4 falls back to the reset colour.
                            default:
                                setTextFill(Color.BLACK);
                                break;
                        }
                    }
                    
                    // A null value is shown as empty text rather than "null".
                    setText(item != null ? item.toString() : "");
                }
            }
        };
    }

    /**
     * Turns the getZrada() string into an Integer for the column. For example, "12" gives 12,
     * while a missing check record, a null string or "" gives null, which shows as an empty cell.
     * Any other text that is not a decimal integer makes Integer.valueOf throw a
     * NumberFormatException.
     */
    private static ObservableValue _lambda$initialize$50(TableColumn.CellDataFeatures param) {
        return new SimpleObjectProperty(((Mainrec) param.getValue()).getCheckApi() != null && ((Mainrec) param.getValue()).getCheckApi().getZrada() != null && !((Mainrec) param.getValue()).getCheckApi().getZrada().isEmpty() ? Integer.valueOf(((Mainrec) param.getValue()).getCheckApi().getZrada()) : null);
    }

    /**
     * Sort listener for the column. It maps the new sort type to an ordering on "c.debtor", with
     * nulls last in both directions, so rows without a value always come after those with one.
     */
    private void _lambda$initialize$49(ObservableValue observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) {
        switch (newValue) {
            case ASCENDING:
                order = Order.asc("c.debtor").nulls(NullPrecedence.LAST);
                break;
            case DESCENDING:
                order = Order.desc("c.debtor").nulls(NullPrecedence.LAST);
                break;
            // Any other sort type, such as the column no longer being sorted, leaves the previous
            // ordering in place and does not reload.
            default:
                return;
        }
        // The current page is reloaded only when there is more than one page. With a single page,
        // the new ordering is stored in the field but no reload happens here.
        if (paginator.getPageCount() > 1) {
            createPage(paginator.getCurrentPageIndex());
        }
    }

    /**
     * Same colouring rules as the other level cells, driven by getDebtor_level(): 0-1 green, 2
     * orange underlined, 3 red, 4 dark red underlined, otherwise black.
     */
    private TableCell _lambda$initialize$48(TableColumn param) {
        return new TableCell<Mainrec, Integer>() {
            @Override
            public void updateItem(Integer item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty) {
                    TableRow row = getTableRow();
                    
                    Mainrec rowClient = (Mainrec) row.getItem();
                    // Reset first because the cell may have been coloured for another row.
                    setUnderline(false);
                    setTextFill(Color.BLACK);
                    setStyle("-fx-font-weight: bold; -fx-alignment: CENTER");
                    if (row != null && item != null && row.getItem() != null && rowClient.getCheckApi().getDebtor_level() != null){
                        switch (rowClient.getCheckApi().getDebtor_level()) {
                            case 0:
                                setTextFill(Color.GREEN);
                                break;
                            case 1:
                                setTextFill(Color.GREEN);
                                break;
                            case 2:
                                setUnderline(true);
                                setTextFill(Color.ORANGE);
                                break;
                            case 3:
                                setTextFill(Color.RED);
                                break;
                            case 4:
                                setUnderline(true);
                                setTextFill(Color.DARKRED);
                                break;
                            default:
                                setTextFill(Color.BLACK);
                                break;
                        }
                    }
                    
                    setText(item != null ? item.toString() : "");
                }
            }
        };
    }

    /**
     * Parses getDebtor() the same way: a null or empty string becomes null, and a numeric string
     * such as "3" becomes 3.
     */
    private static ObservableValue _lambda$initialize$47(TableColumn.CellDataFeatures param) {
        return new SimpleObjectProperty(((Mainrec) param.getValue()).getCheckApi() != null && ((Mainrec) param.getValue()).getCheckApi().getDebtor() != null && !((Mainrec) param.getValue()).getCheckApi().getDebtor().isEmpty() ? Integer.valueOf(((Mainrec) param.getValue()).getCheckApi().getDebtor()) : null);
    }

    /**
     * Orders by "c.executive" with nulls last. It reloads the current page only when there is more
     * than one page.
     */
    private void _lambda$initialize$46(ObservableValue observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) {
        switch (newValue) {
            case ASCENDING:
                order = Order.asc("c.executive").nulls(NullPrecedence.LAST);
                break;
            case DESCENDING:
                order = Order.desc("c.executive").nulls(NullPrecedence.LAST);
                break;
            default:
                return;
        }
        if (paginator.getPageCount() > 1) {
            createPage(paginator.getCurrentPageIndex());
        }
    }

    /**
     * Level cell driven by getExecutive_level(), with the same 0-4 colour scale.
     */
    private TableCell _lambda$initialize$45(TableColumn param) {
        return new TableCell<Mainrec, Integer>() {
            @Override
            public void updateItem(Integer item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty) {
                    TableRow row = getTableRow();
                    
                    Mainrec rowClient = (Mainrec) row.getItem();
                    setUnderline(false);
                    setTextFill(Color.BLACK);
                    setStyle("-fx-font-weight: bold; -fx-alignment: CENTER");
                    if (row != null && item != null && row.getItem() != null && rowClient.getCheckApi().getExecutive_level() != null){
                        switch (rowClient.getCheckApi().getExecutive_level()) {
                            case 0:
                                setTextFill(Color.GREEN);
                                break;
                            case 1:
                                setTextFill(Color.GREEN);
                                break;
                            case 2:
                                setUnderline(true);
                                setTextFill(Color.ORANGE);
                                break;
                            case 3:
                                setTextFill(Color.RED);
                                break;
                            case 4:
                                setUnderline(true);
                                setTextFill(Color.DARKRED);
                                break;
                            default:
                                setTextFill(Color.BLACK);
                                break;
                        }
                    }
                    
                    setText(item != null ? item.toString() : "");
                }
            }
        };
    }

    /**
     * Parses getExecutive(). A null or empty string gives an empty cell.
     */
    private static ObservableValue _lambda$initialize$44(TableColumn.CellDataFeatures param) {
        return new SimpleObjectProperty(((Mainrec) param.getValue()).getCheckApi() != null && ((Mainrec) param.getValue()).getCheckApi().getExecutive() != null && !((Mainrec) param.getValue()).getCheckApi().getExecutive().isEmpty() ? Integer.valueOf(((Mainrec) param.getValue()).getCheckApi().getExecutive()) : null);
    }

    /**
     * Orders by "c.justice" with nulls last in both directions.
     */
    private void _lambda$initialize$43(ObservableValue observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) {
        switch (newValue) {
            case ASCENDING:
                order = Order.asc("c.justice").nulls(NullPrecedence.LAST);
                break;
            case DESCENDING:
                order = Order.desc("c.justice").nulls(NullPrecedence.LAST);
                break;
            default:
                return;
        }
        if (paginator.getPageCount() > 1) {
            createPage(paginator.getCurrentPageIndex());
        }
    }

    /**
     * Level cell driven by getJustice_level(), with the same 0-4 colour scale.
     */
    private TableCell _lambda$initialize$42(TableColumn param) {
        return new TableCell<Mainrec, Integer>() {
            @Override
            public void updateItem(Integer item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty) {
                    TableRow row = getTableRow();
                    
                    Mainrec rowClient = (Mainrec) row.getItem();
                    setUnderline(false);
                    setTextFill(Color.BLACK);
                    setStyle("-fx-font-weight: bold; -fx-alignment: CENTER");
                    if (row != null && item != null && row.getItem() != null && rowClient.getCheckApi().getJustice_level() != null){
                        switch (rowClient.getCheckApi().getJustice_level()) {
                            case 0:
                                setTextFill(Color.GREEN);
                                break;
                            case 1:
                                setTextFill(Color.GREEN);
                                break;
                            case 2:
                                setUnderline(true);
                                setTextFill(Color.ORANGE);
                                break;
                            case 3:
                                setTextFill(Color.RED);
                                break;
                            case 4:
                                setUnderline(true);
                                setTextFill(Color.DARKRED);
                                break;
                            default:
                                setTextFill(Color.BLACK);
                                break;
                        }
                    }
                    
                    setText(item != null ? item.toString() : "");
                }
            }
        };
    }

    /**
     * Parses getJustice(). A null or empty string gives an empty cell.
     */
    private static ObservableValue _lambda$initialize$41(TableColumn.CellDataFeatures param) {
        return new SimpleObjectProperty(((Mainrec) param.getValue()).getCheckApi() != null && ((Mainrec) param.getValue()).getCheckApi().getJustice() != null && !((Mainrec) param.getValue()).getCheckApi().getJustice().isEmpty() ? Integer.valueOf(((Mainrec) param.getValue()).getCheckApi().getJustice()) : null);
    }

    /**
     * Orders by "c.syncedr" with nulls last in both directions.
     */
    private void _lambda$initialize$40(ObservableValue observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) {
        switch (newValue) {
            case ASCENDING:
                order = Order.asc("c.syncedr").nulls(NullPrecedence.LAST);
                break;
            case DESCENDING:
                order = Order.desc("c.syncedr").nulls(NullPrecedence.LAST);
                break;
            default:
                return;
        }
        if (paginator.getPageCount() > 1) {
            createPage(paginator.getCurrentPageIndex());
        }
    }

    /**
     * Boolean cell that shows a green check for true and a red warning triangle for false. The two
     * glyphs are built once per cell and reused for every row it displays.
     */
    private TableCell _lambda$initialize$39(TableColumn param) {
        return new TableCell<Mainrec, Boolean>() {
            Glyph glyph_check = new Glyph("FontAwesome", FontAwesome.Glyph.CHECK_CIRCLE_ALT).color(Color.GREEN);
            Glyph glyph_check_error = new Glyph("FontAwesome", FontAwesome.Glyph.EXCLAMATION_TRIANGLE).color(Color.RED);
            {
                setAlignment(Pos.CENTER);
            }
            @Override
            public void updateItem(Boolean item, boolean empty) {
                super.updateItem(item, empty);
                // Empty cells and null values get no graphic, so a reused cell does not keep a
                // stale icon.
                if (!empty && getTableRow() != null && item != null) {
                    setGraphic(item ? glyph_check : glyph_check_error);
                } else {
                    setGraphic(null);
                }
            }
        };
    }

    /**
     * Passes getSyncedr() through unchanged. It is null when the check record is missing.
     */
    private static ObservableValue _lambda$initialize$38(TableColumn.CellDataFeatures param) {
        return new SimpleObjectProperty(((Mainrec) param.getValue()).getCheckApi() != null && ((Mainrec) param.getValue()).getCheckApi().getSyncedr() != null ? ((Mainrec) param.getValue()).getCheckApi().getSyncedr() : null);
    }

    /**
     * Orders by "c.attention" with nulls last in both directions.
     */
    private void _lambda$initialize$37(ObservableValue observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) {
        switch (newValue) {
            case ASCENDING:
                order = Order.asc("c.attention").nulls(NullPrecedence.LAST);
                break;
            case DESCENDING:
                order = Order.desc("c.attention").nulls(NullPrecedence.LAST);
                break;
            default:
                return;
        }
        if (paginator.getPageCount() > 1) {
            createPage(paginator.getCurrentPageIndex());
        }
    }

    /**
     * Boolean cell that shows a 20x20 warning image only for true. False, null and empty cells
     * show nothing.
     */
    private TableCell _lambda$initialize$36(TableColumn param) {
        return new TableCell<Mainrec, Boolean>() {
            final ImageView attention = new ImageView();
            {
                // The image is loaded once when the cell is created, not on every update.
                // Scrolling reuses the same ImageView.
                setAlignment(Pos.CENTER);
                attention.setFitWidth(20);
                attention.setFitHeight(20);
                attention.setImage(new Image("/nbfi/resources/images/ico/error.png"));
            }
            @Override
            public void updateItem(Boolean item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty) {
                    TableRow row = getTableRow();
                    if (row != null && item != null) {
                        setGraphic(item ? attention : null);
                    } else {
                        setGraphic(null);
                    }
                } else {
                    setGraphic(null);
                }
            }
        };
    }

    /**
     * Passes getAttention() through unchanged. It is null when the check record is missing.
     */
    private static ObservableValue _lambda$initialize$35(TableColumn.CellDataFeatures param) {
        return new SimpleObjectProperty(((Mainrec) param.getValue()).getCheckApi() != null  && ((Mainrec) param.getValue()).getCheckApi().getAttention() != null ? ((Mainrec) param.getValue()).getCheckApi().getAttention() : null);
    }

    /**
     * Orders by "c.bonds" with nulls last in both directions.
     */
    private void _lambda$initialize$34(ObservableValue observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) {
        switch (newValue) {
            case ASCENDING:
                order = Order.asc("c.bonds").nulls(NullPrecedence.LAST);
                break;
            case DESCENDING:
                order = Order.desc("c.bonds").nulls(NullPrecedence.LAST);
                break;
            default:
                return;
        }
        if (paginator.getPageCount() > 1) {
            createPage(paginator.getCurrentPageIndex());
        }
    }

    /**
     * Level cell driven by getBonds_level(), with the same 0-4 colour scale.
     */
    private TableCell _lambda$initialize$33(TableColumn param) {
        return new TableCell<Mainrec, Integer>() {
            @Override
            public void updateItem(Integer item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty) {
                    TableRow row = getTableRow();
                    Mainrec rowClient = (Mainrec) row.getItem();
                    setUnderline(false);
                    setTextFill(Color.BLACK);
                    setStyle("-fx-font-weight: bold; -fx-alignment: CENTER");
                    if (row != null && item != null && row.getItem() != null && rowClient.getCheckApi().getBonds_level() != null) {
                        switch (rowClient.getCheckApi().getBonds_level()) {
                            case 0:
                                setTextFill(Color.GREEN);
                                break;
                            case 1:
                                setTextFill(Color.GREEN);
                                break;
                            case 2:
                                setUnderline(true);
                                setTextFill(Color.ORANGE);
                                break;
                            case 3:
                                setTextFill(Color.RED);
                                break;
                            case 4:
                                setUnderline(true);
                                setTextFill(Color.DARKRED);
                                break;
                            default:
                                setTextFill(Color.BLACK);
                                break;
                        }
                    }
                    setText(item != null ? item.toString() : "");
                }
            }
        };
    }

    /**
     * Parses getBonds(). A null or empty string gives an empty cell.
     */
    private static ObservableValue _lambda$initialize$32(TableColumn.CellDataFeatures param) {
        return new SimpleObjectProperty(((Mainrec) param.getValue()).getCheckApi() != null && ((Mainrec) param.getValue()).getCheckApi().getBonds() != null && !((Mainrec) param.getValue()).getCheckApi().getBonds().isEmpty() ? Integer.valueOf(((Mainrec) param.getValue()).getCheckApi().getBonds()) : null);
    }

    /**
     * Orders by "c.license" with nulls last in both directions.
     */
    private void _lambda$initialize$31(ObservableValue observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) {
        switch (newValue) {
            case ASCENDING:
                order = Order.asc("c.license").nulls(NullPrecedence.LAST);
                break;
            case DESCENDING:
                order = Order.desc("c.license").nulls(NullPrecedence.LAST);
                break;
            default:
                return;
        }
        if (paginator.getPageCount() > 1) {
            createPage(paginator.getCurrentPageIndex());
        }
    }

    /**
     * Level cell driven by getLicense_level(), with the same 0-4 colour scale.
     */
    private TableCell _lambda$initialize$30(TableColumn param) {
        return new TableCell<Mainrec, Integer>() {
            @Override
            public void updateItem(Integer item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty) {
                    TableRow row = getTableRow();
                    Mainrec rowClient = (Mainrec) row.getItem();
                    setUnderline(false);
                    setTextFill(Color.BLACK);
                    setStyle("-fx-font-weight: bold; -fx-alignment: CENTER");
                    if (row != null && item != null && row.getItem() != null && rowClient.getCheckApi().getLicense_level() != null) {
                        switch (rowClient.getCheckApi().getLicense_level()) {
                            case 0:
                                setTextFill(Color.GREEN);
                                break;
                            case 1:
                                setTextFill(Color.GREEN);
                                break;
                            case 2:
                                setUnderline(true);
                                setTextFill(Color.ORANGE);
                                break;
                            case 3:
                                setTextFill(Color.RED);
                                break;
                            case 4:
                                setUnderline(true);
                                setTextFill(Color.DARKRED);
                                break;
                            default:
                                setTextFill(Color.BLACK);
                                break;
                        }
                    }
                    setText(item != null ? item.toString() : "");
                }
            }
        };
    }

    /**
     * Parses getLicense(). A null or empty string gives an empty cell.
     */
    private static ObservableValue _lambda$initialize$29(TableColumn.CellDataFeatures param) {
        return new SimpleObjectProperty(((Mainrec) param.getValue()).getCheckApi() != null && ((Mainrec) param.getValue()).getCheckApi().getLicense() != null && !((Mainrec) param.getValue()).getCheckApi().getLicense().isEmpty() ? Integer.valueOf(((Mainrec) param.getValue()).getCheckApi().getLicense()) : null);
    }

    /**
     * Orders by "c.taxdebt" with nulls last in both directions.
     */
    private void _lambda$initialize$28(ObservableValue observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) {
        switch (newValue) {
            case ASCENDING:
                order = Order.asc("c.taxdebt").nulls(NullPrecedence.LAST);
                break;
            case DESCENDING:
                order = Order.desc("c.taxdebt").nulls(NullPrecedence.LAST);
                break;
            default:
                return;
        }
        if (paginator.getPageCount() > 1) {
            createPage(paginator.getCurrentPageIndex());
        }
    }

    /**
     * Level cell driven by getTaxdebt_level(), with the same 0-4 colour scale.
     */
    private TableCell _lambda$initialize$27(TableColumn param) {
        return new TableCell<Mainrec, Integer>() {
            @Override
            public void updateItem(Integer item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty) {
                    TableRow row = getTableRow();
                    Mainrec rowClient = (Mainrec) row.getItem();
                    setUnderline(false);
                    setTextFill(Color.BLACK);
                    setStyle("-fx-font-weight: bold; -fx-alignment: CENTER");
                    if (row != null && item != null && row.getItem() != null && rowClient.getCheckApi().getTaxdebt_level() != null) {
                        switch (rowClient.getCheckApi().getTaxdebt_level()) {
                            case 0:
                                setTextFill(Color.GREEN);
                                break;
                            case 1:
                                setTextFill(Color.GREEN);
                                break;
                            case 2:
                                setUnderline(true);
                                setTextFill(Color.ORANGE);
                                break;
                            case 3:
                                setTextFill(Color.RED);
                                break;
                            case 4:
                                setUnderline(true);
                                setTextFill(Color.DARKRED);
                                break;
                            default:
                                setTextFill(Color.BLACK);
                                break;
                        }
                    }
                    setText(item != null ? item.toString() : "");
                }
            }
        };
    }

    /**
     * Parses getTaxdebt(). A null or empty string gives an empty cell.
     */
    private static ObservableValue _lambda$initialize$26(TableColumn.CellDataFeatures param) {
        return new SimpleObjectProperty(((Mainrec) param.getValue()).getCheckApi() != null && ((Mainrec) param.getValue()).getCheckApi().getTaxdebt() != null && !((Mainrec) param.getValue()).getCheckApi().getTaxdebt().isEmpty() ? Integer.valueOf(((Mainrec) param.getValue()).getCheckApi().getTaxdebt()) : null);
    }

    /**
     * Orders by "c.docLost" with nulls last in both directions.
     */
    private void _lambda$initialize$25(ObservableValue observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) {
        switch (newValue) {
            case ASCENDING:
                order = Order.asc("c.docLost").nulls(NullPrecedence.LAST);
                break;
            case DESCENDING:
                order = Order.desc("c.docLost").nulls(NullPrecedence.LAST);
                break;
            default:
                return;
        }
        if (paginator.getPageCount() > 1) {
            createPage(paginator.getCurrentPageIndex());
        }
    }

    // Lost documents: zero is green, any positive count is red
    private TableCell _lambda$initialize$24(TableColumn param) {
        // Unlike the level cells, this one is coloured by the value itself and does not read the
        // row.
        return new TableCell<Mainrec, Integer>() {
            @Override
            public void updateItem(Integer item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty) {
                    setUnderline(false);
                    setTextFill(Color.BLACK);
                    setStyle("-fx-font-weight: bold; -fx-alignment: CENTER");
                    // A negative count matches neither branch and stays black. A null value also
                    // stays black, with empty text.
                    if (item != null) {
                        if (item == 0) {
                            setTextFill(Color.GREEN);
                        } else if (item > 0) {
                            setTextFill(Color.RED);
                        }
                    }
                    setText(item != null ? item.toString() : "");
                }
            }
        };
    }

    private static ObservableValue _lambda$initialize$23(TableColumn.CellDataFeatures param) {
        // Parses getDocLost(). For example, "0" gives 0, which is shown green, while a null or
        // empty string gives an empty cell.
        return new SimpleObjectProperty(((Mainrec) param.getValue()).getCheckApi() != null && ((Mainrec) param.getValue()).getCheckApi().getDocLost() != null && !((Mainrec) param.getValue()).getCheckApi().getDocLost().isEmpty() ? Integer.valueOf(((Mainrec) param.getValue()).getCheckApi().getDocLost()) : null);
    }

    /**
     * Orders by "c.san" with nulls last in both directions.
     */
    private void _lambda$initialize$22(ObservableValue observable, TableColumn.SortType oldValue, TableColumn.SortType newValue) {
        switch (newValue) {
            case ASCENDING:
                order = Order.asc("c.san").nulls(NullPrecedence.LAST);
                break;
            case DESCENDING:
                order = Order.desc("c.san").nulls(NullPrecedence.LAST);
                break;
            default:
                return;
        }
        if (paginator.getPageCount() > 1) {
            createPage(paginator.getCurrentPageIndex());
        }
    }

    /**
     * Level cell driven by getSan_level(), with the same 0-4 colour scale.
     */
    private TableCell _lambda$initialize$21(TableColumn param) {
        return new TableCell<Mainrec, Integer>() {
            @Override
            public void updateItem(Integer item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty) {
                    TableRow row = getTableRow();
                    Mainrec rowClient = (Mainrec) row.getItem();
                    setUnderline(false);
                    setTextFill(Color.BLACK);
                    setStyle("-fx-font-weight: bold; -fx-alignment: CENTER");
                    if (row != null && item != null && row.getItem() != null && rowClient.getCheckApi().getSan_level() != null) {
                        switch (rowClient.getCheckApi().getSan_level()) {
                            case 0:
                                setTextFill(Color.GREEN);
                                break;
                            case 1:
                                setTextFill(Color.GREEN);
                                break;
                            case 2:
                                setUnderline(true);
                                setTextFill(Color.ORANGE);
                                break;
                            case 3:
                                setTextFill(Color.RED);
                                break;
                            case 4:
                                setUnderline(true);
                                setTextFill(Color.DARKRED);
                                break;
                            default:
                                setTextFill(Color.BLACK);
                                break;
                        }
                    }
                    setText(item != null ? item.toString() : "");
                }
            }
        };
    }
}
