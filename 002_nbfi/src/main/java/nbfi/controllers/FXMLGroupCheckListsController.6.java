package nbfi.controllers;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.Pagination;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import nbfi.dao.ClientDaoImpl;
import nbfi.data.CheckLists.ResultDetail;
import nbfi.data.model.Clasificator;
import nbfi.data.model.IsCl;
import nbfi.data.model.Mainrec;
import nbfi.data.model.TypeCl;

import org.controlsfx.control.CheckComboBox;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Restrictions;

public class FXMLGroupCheckListsController implements Initializable {

    @FXML
    private ProgressIndicator checkListProgress;
    @FXML
    private Label statusMessage;
    @FXML
    private CheckBox filterActivate;
    @FXML
    private HBox statusBar;
    @FXML
    private BorderPane borderPane;
    @FXML
    private TextField idFilter;
    @FXML
    private TextField codeFilter;
    @FXML
    private TextField nameFilter;
    @FXML
    private DatePicker dateFromFilter;
    @FXML
    private DatePicker dateToFilter;
    @FXML
    private CheckComboBox<TypeCl> typeFilter;
    @FXML
    private CheckComboBox<IsCl> relationFilter;
    @FXML
    private CheckComboBox<Clasificator> clasificatorFilter;
    @FXML
    private CheckComboBox<String> servicesFilter;
    @FXML
    private CheckComboBox<String> edrSyncFilter;
    @FXML
    private ListView<Short> levelList;
    @FXML
    private AnchorPane filterPane;
    @FXML
    private ToggleButton filterBtn;
    @FXML
    private Pagination paginator;
    @FXML
    private CheckBox nonCheckClients;
    @FXML
    private CheckBox resultCheckClients;
    @FXML
    private CheckBox lastImportedClients;
    @FXML
    private Spinner<Integer> limit;
    private DatePicker dateto;
    private ObjectProperty<Mainrec> currClient;
    private ObjectProperty<LocalDate> edrchangesto;
    private Criterion requestFilter;
    private int limitRecords;
    private static String reestrs;

    @FXML
    private void OpenClientAnketa() {
        // currClient is read when the deferred task runs on the FX thread, not when the action
        // fires.
        Platform.runLater(()
                -> FXMLMainFormController.ClientAnketa(currClient.get().getIdclient(),
                currClient.get().getNameCl(), AnketaTabs.CHECKLIST));
    }

    private void OpenDetailResult(ResultDetail detail) {
        Platform.runLater(()
                -> FXMLMainFormController.ClientAnketa(currClient.get().getIdclient(),
                currClient.get().getNameCl(), AnketaTabs.CHECKLIST));
    }

    @FXML
    private void ApplyUserFilter() {
        // The filter is rebuilt before the page is loaded so that createPage uses the new
        // criterion and limit; the indicator is set afterwards.
        getRequestFilter();
        createPage(0);
        filterActivate.setSelected(true);
    }

    /**
     * Rebuilds requestFilter from the panel controls and also refreshes limitRecords. Every active
     * control adds one AND term to the base condition activeRec = true, so an empty panel matches
     * all active records.
     */
    private Criterion getRequestFilter() {
        Date dateFrom = null;
        Date dateTo = null;
        Integer id = null;

        try {
            id = Integer.valueOf(idFilter.getText());
        } catch (NumberFormatException e) {
        }

        requestFilter = Restrictions.eq("activeRec", true);

        if (!idFilter.getText().isEmpty()) {
            requestFilter = Restrictions.and(requestFilter, Restrictions.idEq(id));
        }

        if (!codeFilter.getText().isEmpty()) {
            requestFilter = Restrictions.and(requestFilter, Restrictions.eq("codeCl", codeFilter.getText()));
        }

        if (!nameFilter.getText().isEmpty()) {
            requestFilter = Restrictions.and(requestFilter, Restrictions.like("nameCl", nameFilter.getText(), MatchMode.ANYWHERE).ignoreCase());
        }

        if (lastImportedClients.isSelected()) {
            Long maxPortionId = ClientDaoImpl.getLastImportedPortion();
            // With no imported portion yet, portion 0 is used, so the filter still applies instead
            // of being dropped.
            maxPortionId = maxPortionId == null ? 0L : maxPortionId;
            requestFilter = Restrictions.and(requestFilter, Restrictions.eq("idportion", maxPortionId));
        }

        if (nonCheckClients.isSelected()) {
            requestFilter = Restrictions.and(requestFilter, Restrictions.isNull("c.checkDt"));
        } else if (dateFromFilter.getValue() != null || dateToFilter.getValue() != null) {
            try {
                // Dates are compared only when "not checked" is off; a selected nonCheckClients
                // replaces the date range entirely. A missing bound falls back to 1900-01-01 or
                // 2999-01-01, so one open end still yields a closed range.
                dateFrom = dateFromFilter.getValue() == null ? new SimpleDateFormat("yyyy-MM-dd").parse("1900-01-01") : new SimpleDateFormat("yyyy-MM-dd").parse(dateFromFilter.getValue().toString());
            } catch (ParseException ex) {
                dateFrom = Date.from(Instant.parse("1900-01-01"));
            }

            try {
                dateTo = dateToFilter.getValue() == null ? new SimpleDateFormat("yyyy-MM-dd").parse("2999-01-01") : new SimpleDateFormat("yyyy-MM-dd").parse(dateToFilter.getValue().toString());
                // Moves the upper bound to midnight of the next day so that checks made during the
                // chosen end date are included. For example, an end date of the 10th gives a bound
                // of 00:00 on the 11th.
                dateTo = new Date(dateTo.getTime() + TimeUnit.DAYS.toMillis(1));
            } catch (ParseException ex) {
                dateTo = Date.from(Instant.parse("2999-01-01"));
            }

            requestFilter = Restrictions.and(requestFilter, Restrictions.between("c.checkDt", dateFrom, dateTo));
        }

        if (resultCheckClients.isSelected()) {
            // Registries missing from reestrs contribute activeRec = true, which the base filter
            // already requires. Once any such term is present, this OR holds for every active
            // record.
            Criterion sumFilter = Restrictions.or(
                    reestrs.contains("pep") ? Restrictions.not(Restrictions.eqOrIsNull("c.pep", "0")) : Restrictions.eq("activeRec", true),
                    reestrs.contains("san") ? Restrictions.not(Restrictions.eqOrIsNull("c.san", "0")) : Restrictions.eq("activeRec", true),
                    reestrs.contains("doc") ? Restrictions.not(Restrictions.eqOrIsNull("c.docLost", "0")) : Restrictions.eq("activeRec", true),
                    reestrs.contains("debt") ? Restrictions.not(Restrictions.eqOrIsNull("c.taxdebt", "0")) : Restrictions.eq("activeRec", true),
                    reestrs.contains("lic") ? Restrictions.not(Restrictions.eqOrIsNull("c.license", "0")) : Restrictions.eq("activeRec", true),
                    reestrs.contains("lic") ? Restrictions.not(Restrictions.eqOrIsNull("c.bonds", "0")) : Restrictions.eq("activeRec", true),
                    reestrs.contains("just") ? Restrictions.not(Restrictions.eqOrIsNull("c.justice", "0")) : Restrictions.eq("activeRec", true),
                    reestrs.contains("exec") ? Restrictions.not(Restrictions.eqOrIsNull("c.executive", "0")) : Restrictions.eq("activeRec", true),
                    reestrs.contains("edr") ? Restrictions.not(Restrictions.eqOrIsNull("c.edr", "0")) : Restrictions.eq("activeRec", true),
                    reestrs.contains("edr") ? Restrictions.not(Restrictions.eqOrIsNull("c.cedr", "0")) : Restrictions.eq("activeRec", true),
                    reestrs.contains("edr") ? Restrictions.not(Restrictions.eqOrIsNull("c.attention", false)) : Restrictions.eq("activeRec", true),
                    reestrs.contains("edr") ? Restrictions.not(Restrictions.isNotNull("c.agressor")) : Restrictions.eq("activeRec", true)
            );
            requestFilter = Restrictions.and(requestFilter, sumFilter);
        }

        if (!typeFilter.getCheckModel().isEmpty()) {
            requestFilter = Restrictions.and(requestFilter, Restrictions.in("typeCl", typeFilter.getCheckModel().getCheckedItems()));
        }

        if (!relationFilter.getCheckModel().isEmpty()) {
            requestFilter = Restrictions.and(requestFilter, Restrictions.in("isCl", relationFilter.getCheckModel().getCheckedItems()));
        }

        if (!clasificatorFilter.getCheckModel().isEmpty()) {
            requestFilter = Restrictions.and(requestFilter, Restrictions.in("clasificator", clasificatorFilter.getCheckModel().getCheckedItems()));
        }

        if (!levelList.getSelectionModel().isEmpty()) {
            requestFilter = Restrictions.and(requestFilter, Restrictions.in("c.level", levelList.getSelectionModel().getSelectedItems()));
        }

        if (!servicesFilter.getCheckModel().isEmpty()) {
            // Each service always contributes exactly one term to the OR below. When the service
            // is checked and its registry key is in reestrs, the term requires the field to be
            // neither "0", null nor empty. Otherwise the term is an equality on "-1", which adds
            // only rows holding that exact value.
            Criterion pepFilter = reestrs.contains("pep") && servicesFilter.getCheckModel().isChecked("Політично значущі особи")
                    ? Restrictions.and(Restrictions.not(Restrictions.eqOrIsNull("c.pep", "0")), Restrictions.not(Restrictions.eq("c.pep", "")))
                    : Restrictions.eq("c.pep", "-1");
            Criterion sanFilter = reestrs.contains("san") && servicesFilter.getCheckModel().isChecked("Санкційні списки")
                    ? Restrictions.and(Restrictions.not(Restrictions.eqOrIsNull("c.san", "0")), Restrictions.not(Restrictions.eq("c.san", "")))
                    : Restrictions.eq("c.san", "-1");
            Criterion edrFilter = reestrs.contains("edr") && servicesFilter.getCheckModel().isChecked("Причетність до юр. осіб")
                    ? Restrictions.and(Restrictions.not(Restrictions.eqOrIsNull("c.edr", "0")), Restrictions.not(Restrictions.eq("c.edr", "")))
                    : Restrictions.eq("c.edr", "-1");
            Criterion docLostFilter = reestrs.contains("doc") && servicesFilter.getCheckModel().isChecked("Втрачені паспорти")
                    ? Restrictions.and(Restrictions.not(Restrictions.eqOrIsNull("c.docLost", "0")), Restrictions.not(Restrictions.eq("c.docLost", "")))
                    : Restrictions.eq("c.docLost", "-1");
            Criterion cedrFilter = reestrs.contains("edr") && servicesFilter.getCheckModel().isChecked("АНАЛІЗ змін у ЄДР")
                    ? Restrictions.and(Restrictions.not(Restrictions.eqOrIsNull("c.cedr", "0")), Restrictions.not(Restrictions.eq("c.cedr", "")))
                    : Restrictions.eq("c.cedr", "-1");
            Criterion taxdebtFilter = reestrs.contains("debt") && servicesFilter.getCheckModel().isChecked("Податкові боржники")
                    ? Restrictions.and(Restrictions.not(Restrictions.eqOrIsNull("c.taxdebt", "0")), Restrictions.not(Restrictions.eq("c.taxdebt", "")))
                    : Restrictions.eq("c.taxdebt", "-1");
            Criterion licenseFilter = reestrs.contains("lic") && servicesFilter.getCheckModel().isChecked("Будівельні ліцензії")
                    ? Restrictions.and(Restrictions.not(Restrictions.eqOrIsNull("c.license", "0")), Restrictions.not(Restrictions.eq("c.license", "")))
                    : Restrictions.eq("c.license", "-1");
            Criterion bondsFilter = reestrs.contains("lic") && servicesFilter.getCheckModel().isChecked("Цінні папери")
                    ? Restrictions.and(Restrictions.not(Restrictions.eqOrIsNull("c.bonds", "0")), Restrictions.not(Restrictions.eq("c.bonds", "")))
                    : Restrictions.eq("c.bonds", "-1");
            Criterion justiceFilter = reestrs.contains("just") && servicesFilter.getCheckModel().isChecked("Судові рішення")
                    ? Restrictions.and(Restrictions.not(Restrictions.eqOrIsNull("c.justice", "0")), Restrictions.not(Restrictions.eq("c.justice", "")))
                    : Restrictions.eq("c.justice", "-1");
            Criterion attentionFilter = reestrs.contains("edr") && servicesFilter.getCheckModel().isChecked("Перевірка власників-фіз.осіб та керівника на публічність і санкційність")
                    ? Restrictions.and(Restrictions.not(Restrictions.eqOrIsNull("c.attention", false)))
                    : Restrictions.eq("c.justice", "-1");
            Criterion agressorFilter = reestrs.contains("edr") && servicesFilter.getCheckModel().isChecked("Причетність до агресора")
                    ? Restrictions.and(Restrictions.isNotNull("c.agressor"))
                    : Restrictions.eq("c.justice", "-1");
            Criterion executiveFilter = reestrs.contains("exec") && servicesFilter.getCheckModel().isChecked("Виконавчі провадження")
                    ? Restrictions.and(Restrictions.not(Restrictions.eqOrIsNull("c.executive", "0")), Restrictions.not(Restrictions.eq("c.executive", "")))
                    : Restrictions.eq("c.executive", "-1");
            Criterion debtorFilter = reestrs.contains("debt") && servicesFilter.getCheckModel().isChecked("Боржники")
                    ? Restrictions.and(Restrictions.not(Restrictions.eqOrIsNull("c.debtor", "0")), Restrictions.not(Restrictions.eq("c.debtor", "")))
                    : Restrictions.eq("c.debtor", "-1");
            Criterion zradaFilter = reestrs.contains("zrada") && servicesFilter.getCheckModel().isChecked("Зрадники")
                    ? Restrictions.and(Restrictions.not(Restrictions.eqOrIsNull("c.zrada", "0")), Restrictions.not(Restrictions.eq("c.zrada", "")))
                    : Restrictions.eq("c.zrada", "-1");
            Criterion okupantFilter = reestrs.contains("okupant") && servicesFilter.getCheckModel().isChecked("Окупанти")
                    ? Restrictions.and(Restrictions.not(Restrictions.eqOrIsNull("c.okupant", "0")), Restrictions.not(Restrictions.eq("c.okupant", "")))
                    : Restrictions.eq("c.okupant", "-1");
            Criterion nonrezFilter = reestrs.contains("nonrez") && servicesFilter.getCheckModel().isChecked("Нерезеденти")
                    ? Restrictions.and(Restrictions.not(Restrictions.eqOrIsNull("c.nonrez", "0")), Restrictions.not(Restrictions.eq("c.nonrez", "")))
                    : Restrictions.eq("c.nonrez", "-1");
            Criterion notariusFilter = reestrs.contains("notarius") && servicesFilter.getCheckModel().isChecked("Нотаріуси")
                    ? Restrictions.and(Restrictions.not(Restrictions.eqOrIsNull("c.notarius", "0")), Restrictions.not(Restrictions.eq("c.notarius", "")))
                    : Restrictions.eq("c.notarius", "-1");
            Criterion bankruptFilter = reestrs.contains("bankrupt") && servicesFilter.getCheckModel().isChecked("Банкрути")
                    ? Restrictions.and(Restrictions.not(Restrictions.eqOrIsNull("c.bankrupt", "0")), Restrictions.not(Restrictions.eq("c.bankrupt", "")))
                    : Restrictions.eq("c.bankrupt", "-1");

            // The OR keeps rows flagged in at least one selected service, and the AND then narrows
            // the filters built above.
            Criterion sumFilter = Restrictions.or(pepFilter, sanFilter, edrFilter, docLostFilter, cedrFilter, taxdebtFilter, debtorFilter,
                    licenseFilter, bondsFilter, justiceFilter, attentionFilter, agressorFilter, executiveFilter, zradaFilter, okupantFilter,
                    nonrezFilter, notariusFilter, bankruptFilter
            );
            requestFilter = Restrictions.and(requestFilter, sumFilter);
        }

        if (!edrSyncFilter.getCheckModel().isEmpty()) {
            // Unchecked sync states are replaced with idclient <= 0 so the OR keeps three
            // operands; such terms add only rows with non-positive ids.
            Criterion successFilter = edrSyncFilter.getCheckModel().isChecked("Синхронізовано")
                    ? Restrictions.eq("c.syncedr", true)
                    : Restrictions.le("idclient", 0);
            Criterion diffrenceFilter = edrSyncFilter.getCheckModel().isChecked("Розбіжності")
                    ? Restrictions.eq("c.syncedr", false)
                    : Restrictions.le("idclient", 0);
            // Absence from the registry counts only for client types in TypeCl.getUOClients(); a
            // null syncedr on other types is not selected.
            Criterion absentFilter = edrSyncFilter.getCheckModel().isChecked("Відсутній в ЄДР")
                    ? Restrictions.and(Restrictions.isNull("c.syncedr"), Restrictions.in("typeCl", TypeCl.getUOClients()))
                    : Restrictions.le("idclient", 0);

            Criterion syncFilter = Restrictions.or(successFilter, diffrenceFilter, absentFilter);
            requestFilter = Restrictions.and(requestFilter, syncFilter);
        }

        try {
            // An empty spinner gives a null value, whose unboxing throws; that case and any other
            // failure fall back to 0.
            limitRecords = limit.getValue();
        } catch (Exception ex) {
            limitRecords = 0;
        }

        return requestFilter;
    }

    @FXML
    private void ClearUserFilter() {
        idFilter.setText("");
        codeFilter.setText("");
        nameFilter.setText("");
        dateFromFilter.setValue(null);
        dateToFilter.setValue(null);
        nonCheckClients.setSelected(false);
        lastImportedClients.setSelected(false);
        resultCheckClients.setSelected(false);
        typeFilter.getCheckModel().clearChecks();
        relationFilter.getCheckModel().clearChecks();
        clasificatorFilter.getCheckModel().clearChecks();
        levelList.getSelectionModel().clearSelection();
        servicesFilter.getCheckModel().clearChecks();
        edrSyncFilter.getCheckModel().clearChecks();
        // Both the spinner and the cached limitRecords are zeroed, because the cache is otherwise
        // refreshed only in getRequestFilter.
        limit.getValueFactory().setValue(0);
        limitRecords = 0;

        // Resets to the same base condition that getRequestFilter starts from, then reloads from
        // the first page.
        requestFilter = Restrictions.eq("activeRec", true);
        filterActivate.setSelected(false);
        createPage(0);
    }

    @FXML
    private void Filter() {
        // The filter pane is attached to or removed from the right side to match the toggle state.
        if (filterBtn.isSelected()) {
            borderPane.setRight(filterPane);
        } else {
            borderPane.setRight(null);
        }
    }

    /**
     * Reloads the current page with the stored filter without rereading the panel controls.
     */
    public void OnGetFocus() {
        createPage(paginator.getCurrentPageIndex());
    }

    private void showProgressInStatusBar(ActionEvent event) {
        // A node can have only one parent in the scene graph, so the progress nodes are added only
        // when they are not already in the status bar.
        if (!statusBar.getChildren().contains(checkListProgress)) {
            statusBar.getChildren().addAll(checkListProgress, statusMessage);
        }
    }

    private void selectLastPage(ActionEvent event) {
        // With pageCount at 1 this selects index 0.
        paginator.setCurrentPageIndex(paginator.getPageCount() - 1);
    }

    private void selectFirstPage(ActionEvent event) {
        paginator.setCurrentPageIndex(0);
    }

    private void onLimitFocusChanged(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue == false) {
            // Stepping by zero makes the spinner commit the text typed by the user into its value
            // when focus leaves the field.
            limit.increment(0);
        }
    }

    private void onPageChanged(ObservableValue observable, Number oldValue, Number newValue) {
        // The page index 10000000 is not loaded as a page; the previous index is reloaded instead.
        if (newValue.intValue() == 10000000) {
            newValue = oldValue;
        }
        createPage(newValue.intValue());
    }
    
    private void onEdrSyncToggled(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        // While on, edrchangesto follows the date picker. Unbinding must come before setValue,
        // because setting a bound property throws.
        if (newValue) {
            edrchangesto.bind(dateto.valueProperty());
        } else {
            edrchangesto.unbind();
            edrchangesto.setValue(null);
        }
    }
}
