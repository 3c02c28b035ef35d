package nbfi.controllers;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Pagination;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.paint.Color;
import nbfi.data.model.Mainrec;
import org.hibernate.NullPrecedence;
import org.hibernate.criterion.Order;

public class FXMLGroupCheckListsController implements Initializable {

  @FXML
  private Pagination paginator;
  private DatePicker datefrom;

  /**
   * One slot per filter flag, addressed by the number in each onFlagNChanged handler.
   */
  private boolean[] bitmask;

  /**
   * Holds the lower bound for EDR changes. It follows the date picker only while the matching flag
   * is on, and is null otherwise.
   */
  private ObjectProperty<LocalDate> edrchangesfrom;
  // очередность для сортировки
  private Order order;

  /**
   * Keeps edrchangesfrom tied to the date picker while the flag is on. When the flag is off, it is
   * released and cleared, so a null value means no change-date filter.
   */
  private void bindEdrChangesFrom(ObservableValue observable, Boolean oldValue,
                                  Boolean newValue) {
    if (newValue) {
      edrchangesfrom.bind(datefrom.valueProperty());
    }
    else {
      // The property must be unbound before setValue, because a bound JavaFX property throws on a
      // direct set.
      edrchangesfrom.unbind();
      edrchangesfrom.setValue(null);
    }
  }

  /**
   * Every flag handler writes its checkbox state into a fixed slot of bitmask and then reloads the
   * list. The array must therefore hold at least 32 entries, since the highest index written is
   * 31.
   */
  private void onFlag29Changed(ObservableValue observable, Boolean oldValue,
                               Boolean newValue) {
    // The new state is stored before setListData runs, so the reload already sees this flag's
    // value.
    bitmask[29] = newValue;
    setListData();
  }

  private void onFlag28Changed(ObservableValue observable, Boolean oldValue,
                               Boolean newValue) {
    bitmask[28] = newValue;
    setListData();
  }

  private void onFlag27Changed(ObservableValue observable, Boolean oldValue,
                               Boolean newValue) {
    bitmask[27] = newValue;
    setListData();
  }

  private void onFlag26Changed(ObservableValue observable, Boolean oldValue,
                               Boolean newValue) {
    bitmask[26] = newValue;
    setListData();
  }

  private void onFlag25Changed(ObservableValue observable, Boolean oldValue,
                               Boolean newValue) {
    bitmask[25] = newValue;
    setListData();
  }

  private void onFlag24Changed(ObservableValue observable, Boolean oldValue,
                               Boolean newValue) {
    bitmask[24] = newValue;
    setListData();
  }

  private void onFlag23Changed(ObservableValue observable, Boolean oldValue,
                               Boolean newValue) {
    bitmask[23] = newValue;
    setListData();
  }

  private void onFlag21Changed(ObservableValue observable, Boolean oldValue,
                               Boolean newValue) {
    bitmask[21] = newValue;
    setListData();
  }

  private void onFlag20Changed(ObservableValue observable, Boolean oldValue,
                               Boolean newValue) {
    bitmask[20] = newValue;
    setListData();
  }

  private void onFlag19Changed(ObservableValue observable, Boolean oldValue,
                               Boolean newValue) {
    bitmask[19] = newValue;
    setListData();
  }

  private void onFlag8Changed(ObservableValue observable, Boolean oldValue,
                              Boolean newValue) {
    bitmask[8] = newValue;
    setListData();
  }

  private void onFlag14Changed(ObservableValue observable, Boolean oldValue,
                               Boolean newValue) {
    bitmask[14] = newValue;
    setListData();
  }

  private void onFlag13Changed(ObservableValue observable, Boolean oldValue,
                               Boolean newValue) {
    bitmask[13] = newValue;
    setListData();
  }

  private void onFlag16Changed(ObservableValue observable, Boolean oldValue,
                               Boolean newValue) {
    bitmask[16] = newValue;
    setListData();
  }

  private void onFlag31Changed(ObservableValue observable, Boolean oldValue,
                               Boolean newValue) {
    bitmask[31] = newValue;
    setListData();
  }

  private void onFlag30Changed(ObservableValue observable, Boolean oldValue,
                               Boolean newValue) {
    bitmask[30] = newValue;
    setListData();
  }

  private void onFlag17Changed(ObservableValue observable, Boolean oldValue,
                               Boolean newValue) {
    bitmask[17] = newValue;
    setListData();
  }

  private void onFlag15Changed(ObservableValue observable, Boolean oldValue,
                               Boolean newValue) {
    bitmask[15] = newValue;
    setListData();
  }

  private void onFlag7Changed(ObservableValue observable, Boolean oldValue,
                              Boolean newValue) {
    bitmask[7] = newValue;
    setListData();
  }

  private void onFlag6Changed(ObservableValue observable, Boolean oldValue,
                              Boolean newValue) {
    bitmask[6] = newValue;
    setListData();
  }

  private void onFlag5Changed(ObservableValue observable, Boolean oldValue,
                              Boolean newValue) {
    bitmask[5] = newValue;
    setListData();
  }

  private void onFlag4Changed(ObservableValue observable, Boolean oldValue,
                              Boolean newValue) {
    bitmask[4] = newValue;
    setListData();
  }

  private void onFlag3Changed(ObservableValue observable, Boolean oldValue,
                              Boolean newValue) {
    bitmask[3] = newValue;
    setListData();
  }

  private void onFlag2Changed(ObservableValue observable, Boolean oldValue,
                              Boolean newValue) {
    bitmask[2] = newValue;
    setListData();
  }

  private void onFlag1Changed(ObservableValue observable, Boolean oldValue,
                              Boolean newValue) {
    bitmask[1] = newValue;
    setListData();
  }

  private void onFlag0Changed(ObservableValue observable, Boolean oldValue,
                              Boolean newValue) {
    bitmask[0] = newValue;
    setListData();
  }

  private void onFlag11Changed(ObservableValue observable, Boolean oldValue,
                               Boolean newValue) {
    bitmask[11] = newValue;
    setListData();
  }

  private void onFlag10Changed(ObservableValue observable, Boolean oldValue,
                               Boolean newValue) {
    bitmask[10] = newValue;
    setListData();
  }

  private void onFlag12Changed(ObservableValue observable, Boolean oldValue,
                               Boolean newValue) {
    bitmask[12] = newValue;
    setListData();
  }

  private void onFlag9Changed(ObservableValue observable, Boolean oldValue,
                              Boolean newValue) {
    bitmask[9] = newValue;
    setListData();
  }

  /**
   * Each sortBy handler swaps the single order field, so only one column's order is active at a
   * time. The default branch returns before any reload, so order is left as it was.
   */
  private void sortByNameCl(ObservableValue observable, TableColumn.SortType oldValue,
                            TableColumn.SortType newValue) {
    switch (newValue) {
      case ASCENDING:
        // Nulls sort last in both directions, so rows without a value never come first, even in a
        // descending sort. The same holds for every sortBy handler.
        order = Order.asc("nameCl").nulls(NullPrecedence.LAST);
        break;
      case DESCENDING:
        order = Order.desc("nameCl").nulls(NullPrecedence.LAST);
        break;
      default:
        return;
    }
    // Reloading only when there is more than one page keeps the current rows as they are on a
    // single page. In that case the new order is only stored in the field and is used the next
    // time a page is loaded.
    if (paginator.getPageCount() > 1) {
      createPage(paginator.getCurrentPageIndex());
    }
  }

  private void sortByCodeCl(ObservableValue observable, TableColumn.SortType oldValue,
                            TableColumn.SortType newValue) {
    switch (newValue) {
      case ASCENDING:
        order = Order.asc("codeCl").nulls(NullPrecedence.LAST);
        break;
      case DESCENDING:
        order = Order.desc("codeCl").nulls(NullPrecedence.LAST);
        break;
      default:
        return;
    }
    if (paginator.getPageCount() > 1) {
      createPage(paginator.getCurrentPageIndex());
    }
  }

  private void sortByIdclient(ObservableValue observable, TableColumn.SortType oldValue,
                              TableColumn.SortType newValue) {
    switch (newValue) {
      case ASCENDING:
        order = Order.asc("idclient").nulls(NullPrecedence.LAST);
        break;
      case DESCENDING:
        order = Order.desc("idclient").nulls(NullPrecedence.LAST);
        break;
      default:
        return;
    }
    if (paginator.getPageCount() > 1) {
      createPage(paginator.getCurrentPageIndex());
    }
  }
  
  private void sortByCedrDateto(ObservableValue observable, TableColumn.SortType oldValue,
                            TableColumn.SortType newValue) {
    switch (newValue) {
      case ASCENDING:
        // Property paths prefixed with "c." point to the joined check record. They only resolve if
        // the Criteria query that uses this order declares the alias "c".
        order = Order.asc("c.cedrDateto").nulls(NullPrecedence.LAST);
        break;
      case DESCENDING:
        order = Order.desc("c.cedrDateto").nulls(NullPrecedence.LAST);
        break;
      default:
        return;
    }
    if (paginator.getPageCount() > 1) {
      createPage(paginator.getCurrentPageIndex());
    }
  }

  /**
   * Formats the check's cedrDateto as day.month.year, for example 5 March 2021 becomes
   * "05.03.2021". A missing check record or a null date gives "". A new SimpleDateFormat is made
   * on every call because that class is not thread-safe.
   */
  private static ObservableValue cedrDatetoValue(TableColumn.CellDataFeatures param) {
    return new SimpleObjectProperty<>(((Mainrec)param.getValue()).getCheckApi() != null && 
        ((Mainrec)param.getValue()).getCheckApi().getCedrDateto() != null ?
        new SimpleDateFormat("dd.MM.yyyy")
            .format(((Mainrec)param.getValue()).getCheckApi().getCedrDateto()) : "");
  }
  
  private void sortByCedrDatefrom(ObservableValue observable, TableColumn.SortType oldValue,
                            TableColumn.SortType newValue) {
    switch (newValue) {
      case ASCENDING:
        order = Order.asc("c.cedrDatefrom").nulls(NullPrecedence.LAST);
        break;
      case DESCENDING:
        order = Order.desc("c.cedrDatefrom").nulls(NullPrecedence.LAST);
        break;
      default:
        return;
    }
    if (paginator.getPageCount() > 1) {
      createPage(paginator.getCurrentPageIndex());
    }
  }

  /**
   * Formats cedrDatefrom in the same day.month.year form, for example "05.03.2021". A missing
   * check record or a null date gives "".
   */
  private static ObservableValue cedrDatefromValue(TableColumn.CellDataFeatures param) {
    return new SimpleObjectProperty<>(((Mainrec)param.getValue()).getCheckApi() != null && 
        ((Mainrec)param.getValue()).getCheckApi().getCedrDatefrom() != null ?
        new SimpleDateFormat("dd.MM.yyyy")
            .format(((Mainrec)param.getValue()).getCheckApi().getCedrDatefrom()) : "");
  }
  
  private void sortByCedr(ObservableValue observable, TableColumn.SortType oldValue,
                            TableColumn.SortType newValue) {
    switch (newValue) {
      case ASCENDING:
        order = Order.asc("c.cedr").nulls(NullPrecedence.LAST);
        break;
      case DESCENDING:
        order = Order.desc("c.cedr").nulls(NullPrecedence.LAST);
        break;
      default:
        return;
    }
    if (paginator.getPageCount() > 1) {
      createPage(paginator.getCurrentPageIndex());
    }
  }
  
  /**
   * Cells are reused for different rows. That is why fill, underline and style are reset on every
   * non-empty update before the value's own colour is applied. Zero shows green, any positive
   * count shows orange, and a negative value or null stays black.
   */
  private TableCell cedrCellFactory(TableColumn param) {
    return new TableCell<Mainrec, Integer>() {
      @Override
      public void updateItem(Integer item, boolean empty) {
        // The superclass update must run first so the cell's item and empty state are set before
        // the styling below.
        super.updateItem(item, empty);
        if(!empty) {
          setUnderline(false);
          setTextFill(Color.BLACK);
          setStyle("-fx-font-weight: bold; -fx-alignment: CENTER");
          if (item != null) {
            // Unboxing for this comparison is safe only because item was checked for null just
            // above.
            if (item == 0) {
              setTextFill(Color.GREEN);
            }
            else if(item > 0) {
              setTextFill(Color.ORANGE);
            }
          }
          // A null item shows as an empty string rather than the text "null".
          setText(item != null ? item.toString() : "");
        }
      }
    };
  }

  /**
   * Returns the check's cedr text as an Integer, for example "12" becomes 12. A missing check
   * record, a null string or an empty string all give null, and the cell then shows "". Text that
   * Integer.valueOf cannot parse throws NumberFormatException here.
   */
  private static ObservableValue cedrValue(TableColumn.CellDataFeatures param) {
    return new SimpleObjectProperty<>(((Mainrec)param.getValue()).getCheckApi() != null && 
        ((Mainrec)param.getValue()).getCheckApi().getCedr() != null && 
        !((Mainrec)param.getValue()).getCheckApi().getCedr().isEmpty() ? 
        Integer.valueOf(((Mainrec)param.getValue()).getCheckApi().getCedr()) : null);
  }

  private void sortByEdr(ObservableValue observable, TableColumn.SortType oldValue,
                            TableColumn.SortType newValue) {
    switch (newValue) {
      case ASCENDING:
        order = Order.asc("c.edr").nulls(NullPrecedence.LAST);
        break;
      case DESCENDING:
        order = Order.desc("c.edr").nulls(NullPrecedence.LAST);
        break;
      default:
        return;
    }
    if (paginator.getPageCount() > 1) {
      createPage(paginator.getCurrentPageIndex());
    }
  }
  
  /**
   * The colour comes from the row's edr level, not from the shown count. Levels 0 and 1 are green,
   * 2 is underlined orange, 3 is red, 4 is underlined dark red, and any other level is black. A
   * null level, or a null item, leaves the cell plain black.
   */
  private TableCell edrCellFactory(TableColumn param) {
    return new TableCell<Mainrec, Integer>() {
      @Override
      public void updateItem(Integer item, boolean empty) {
        super.updateItem(item, empty);
        if(!empty) {
          // The row and its item are read before they are tested for null in the condition below.
          // The test only guards the colour switch.
          TableRow row = getTableRow();
          Mainrec rowClient = (Mainrec) row.getItem();
          setUnderline(false);
          setTextFill(Color.BLACK);
          setStyle("-fx-font-weight: bold; -fx-alignment: CENTER");
          // All three checks must pass before the level is read. If any fails, the cell keeps the
          // black, non-underlined reset from above.
          if (row != null && item != null && 
              row.getItem() != null &&
              rowClient.getCheckApi().getEdr_level() != null) {
            switch (rowClient.getCheckApi().getEdr_level()) {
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
            }
          }
          setText(item != null ? item.toString() : "");
        }
      }
    };
  }

  /**
   * Same conversion as cedrValue, applied to the edr text. Empty or null text gives null, and
   * non-numeric text throws NumberFormatException.
   */
  private static ObservableValue edrValue(TableColumn.CellDataFeatures param) {
    return new SimpleObjectProperty<>(((Mainrec)param.getValue()).getCheckApi() != null && 
        ((Mainrec)param.getValue()).getCheckApi().getEdr() != null && 
        !((Mainrec)param.getValue()).getCheckApi().getEdr().isEmpty() ? 
        Integer.valueOf(((Mainrec)param.getValue()).getCheckApi().getEdr()) : null);
  }

  private void sortByBankrupt(ObservableValue observable, TableColumn.SortType oldValue,
                            TableColumn.SortType newValue) {
    switch (newValue) {
      case ASCENDING:
        order = Order.asc("c.bankrupt").nulls(NullPrecedence.LAST);
        break;
      case DESCENDING:
        order = Order.desc("c.bankrupt").nulls(NullPrecedence.LAST);
        break;
      default:
        return;
    }
    if (paginator.getPageCount() > 1) {
      createPage(paginator.getCurrentPageIndex());
    }
  }
  
  /**
   * Bankrupt colours follow the row's bankrupt level with the same mapping as the edr column: 0
   * and 1 green, 2 underlined orange, 3 red, 4 underlined dark red, anything else black.
   */
  private TableCell bankruptCellFactory(TableColumn param) {
    return new TableCell<Mainrec, Integer>() {
      @Override
      public void updateItem(Integer item, boolean empty) {
        super.updateItem(item, empty);
        if(!empty) {
          TableRow row = getTableRow();
          Mainrec rowClient = (Mainrec) row.getItem();
          setUnderline(false);
          setTextFill(Color.BLACK);
          setStyle("-fx-font-weight: bold; -fx-alignment: CENTER");
          if (row != null && item != null && 
              row.getItem() != null &&
              rowClient.getCheckApi().getBankrupt_level() != null) {
            switch (rowClient.getCheckApi().getBankrupt_level()) {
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
            }
          }
          setText(item != null ? item.toString() : "");
        }
      }
    };
  }

  /**
   * Same conversion, applied to the bankrupt text. Empty or null text gives null.
   */
  private static ObservableValue bankruptValue(TableColumn.CellDataFeatures param) {
    return new SimpleObjectProperty<>(((Mainrec)param.getValue()).getCheckApi() != null && 
        ((Mainrec)param.getValue()).getCheckApi().getBankrupt() != null && 
        !((Mainrec)param.getValue()).getCheckApi().getBankrupt().isEmpty() ? 
        Integer.valueOf(((Mainrec)param.getValue()).getCheckApi().getBankrupt()) : null);
  }

  private void sortByNotarius(ObservableValue observable, TableColumn.SortType oldValue,
                            TableColumn.SortType newValue) {
    switch (newValue) {
      case ASCENDING:
        order = Order.asc("c.notarius").nulls(NullPrecedence.LAST);
        break;
      case DESCENDING:
        order = Order.desc("c.notarius").nulls(NullPrecedence.LAST);
        break;
      default:
        return;
    }
    if (paginator.getPageCount() > 1) {
      createPage(paginator.getCurrentPageIndex());
    }
  }
  
  /**
   * Notarius colours follow the row's notarius level with the same level-to-colour mapping as the
   * edr column.
   */
  private TableCell notariusCellFactory(TableColumn param) {
    return new TableCell<Mainrec, Integer>() {
      @Override
      public void updateItem(Integer item, boolean empty) {
        super.updateItem(item, empty);
        if(!empty) {
          TableRow row = getTableRow();
          Mainrec rowClient = (Mainrec) row.getItem();
          setUnderline(false);
          setTextFill(Color.BLACK);
          setStyle("-fx-font-weight: bold; -fx-alignment: CENTER");
          if (row != null && item != null && 
              row.getItem() != null &&
              rowClient.getCheckApi().getNotarius_level() != null) {
            switch (rowClient.getCheckApi().getNotarius_level()) {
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
            }
          }
          setText(item != null ? item.toString() : "");
        }
      }
    };
  }

  /**
   * Same conversion, applied to the notarius text. Empty or null text gives null.
   */
  private static ObservableValue notariusValue(TableColumn.CellDataFeatures param) {
    return new SimpleObjectProperty<>(((Mainrec)param.getValue()).getCheckApi() != null && 
        ((Mainrec)param.getValue()).getCheckApi().getNotarius() != null && 
        !((Mainrec)param.getValue()).getCheckApi().getNotarius().isEmpty() ? 
        Integer.valueOf(((Mainrec)param.getValue()).getCheckApi().getNotarius()) : null);
  }

  private void sortByNonrez(ObservableValue observable, TableColumn.SortType oldValue,
                            TableColumn.SortType newValue) {
    switch (newValue) {
      case ASCENDING:
        order = Order.asc("c.nonrez").nulls(NullPrecedence.LAST);
        break;
      case DESCENDING:
        order = Order.desc("c.nonrez").nulls(NullPrecedence.LAST);
        break;
      default:
        return;
    }
    if (paginator.getPageCount() > 1) {
      createPage(paginator.getCurrentPageIndex());
    }
  }
  
  /**
   * Nonrez colours follow the row's nonrez level with the same level-to-colour mapping as the edr
   * column.
   */
  private TableCell nonrezCellFactory(TableColumn param) {
    return new TableCell<Mainrec, Integer>() {
      @Override
      public void updateItem(Integer item, boolean empty) {
        super.updateItem(item, empty);
        if(!empty) {
          TableRow row = getTableRow();
          Mainrec rowClient = (Mainrec) row.getItem();
          setUnderline(false);
          setTextFill(Color.BLACK);
          setStyle("-fx-font-weight: bold; -fx-alignment: CENTER");
          if (row != null && item != null && 
              row.getItem() != null &&
              rowClient.getCheckApi().getNonrez_level() != null) {
            switch (rowClient.getCheckApi().getNonrez_level()) {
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
            }
          }
          setText(item != null ? item.toString() : "");
        }
      }
    };
  }

  /**
   * Same conversion, applied to the nonrez text. Empty or null text gives null.
   */
  private static ObservableValue nonrezValue(TableColumn.CellDataFeatures param) {
    return new SimpleObjectProperty<>(((Mainrec)param.getValue()).getCheckApi() != null && 
        ((Mainrec)param.getValue()).getCheckApi().getNonrez() != null && 
        !((Mainrec)param.getValue()).getCheckApi().getNonrez().isEmpty() ? 
        Integer.valueOf(((Mainrec)param.getValue()).getCheckApi().getNonrez()) : null);
  }

  private void sortByOkupant(ObservableValue observable, TableColumn.SortType oldValue,
                            TableColumn.SortType newValue) {
    switch (newValue) {
      case ASCENDING:
        order = Order.asc("c.okupant").nulls(NullPrecedence.LAST);
        break;
      case DESCENDING:
        order = Order.desc("c.okupant").nulls(NullPrecedence.LAST);
        break;
      default:
        return;
    }
    if (paginator.getPageCount() > 1) {
      createPage(paginator.getCurrentPageIndex());
    }
  }
  
  /**
   * Okupant colours follow the row's okupant level with the same level-to-colour mapping as the
   * edr column.
   */
  private TableCell okupantCellFactory(TableColumn param) {
    return new TableCell<Mainrec, Integer>() {
      @Override
      public void updateItem(Integer item, boolean empty) {
        super.updateItem(item, empty);
        if(!empty) {
          TableRow row = getTableRow();
          Mainrec rowClient = (Mainrec) row.getItem();
          setUnderline(false);
          setTextFill(Color.BLACK);
          setStyle("-fx-font-weight: bold; -fx-alignment: CENTER");
          if (row != null && item != null && 
              row.getItem() != null &&
              rowClient.getCheckApi().getOkupant_level() != null) {
            switch (rowClient.getCheckApi().getOkupant_level()) {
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
            }
          }
          setText(item != null ? item.toString() : "");
        }
      }
    };
  }

  /**
   * Same conversion, applied to the okupant text. Empty or null text gives null.
   */
  private static ObservableValue okupantValue(TableColumn.CellDataFeatures param) {
    return new SimpleObjectProperty<>(((Mainrec)param.getValue()).getCheckApi() != null && 
        ((Mainrec)param.getValue()).getCheckApi().getOkupant() != null && 
        !((Mainrec)param.getValue()).getCheckApi().getOkupant().isEmpty() ? 
        Integer.valueOf(((Mainrec)param.getValue()).getCheckApi().getOkupant()) : null);
  }

  private void sortByZrada(ObservableValue observable, TableColumn.SortType oldValue,
                            TableColumn.SortType newValue) {
    switch (newValue) {
      case ASCENDING:
        order = Order.asc("c.zrada").nulls(NullPrecedence.LAST);
        break;
      case DESCENDING:
        order = Order.desc("c.zrada").nulls(NullPrecedence.LAST);
        break;
      default:
        return;
    }
    if (paginator.getPageCount() > 1) {
      createPage(paginator.getCurrentPageIndex());
    }
  }
}
