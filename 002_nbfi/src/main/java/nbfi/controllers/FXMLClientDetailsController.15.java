package nbfi.controllers;
import java.sql.Timestamp;
import java.time.Instant;
import java.util.Objects;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableView;
import javafx.scene.layout.AnchorPane;

import nbfi.dao.ClientDaoImpl;
import nbfi.data.model.Activities;
import nbfi.data.model.LinkCrrRl;
import nbfi.data.model.Mainrec;
import nbfi.data.model.RRisklevels;
import nbfi.data.model.RefCrr;
import nbfi.data.model.TypeCl;

public class FXMLClientDetailsController extends GlobalController implements Initializable {

    private Mainrec client;
    private int idclient;

    private Boolean isAutoLoad = false;
    private Boolean isRiskProfileChanges = false;

    private char[] rankmask;
    private char[] rankautomask;
    // Per-criterion rank source: '1' manual, '2' calculated
    private char[] ranksourcemask;

    @FXML
    private TreeTableView<RefCrr> riskCriteriaTree;

    @FXML
    private Label sourceRank;

    @FXML
    private Label levelRank;

    @FXML
    private Label koefRank;

    @FXML
    private ComboBox<RRisklevels> criteriaLevel;

    @FXML
    private Label levelDescription;

    @FXML
    private AnchorPane levelPane;

    @FXML
    private ComboBox<RRisklevels> autocriteriaLevel;

    private void onClientTypeSelected(ObservableValue observable, TypeCl oldValue, TypeCl newValue) {

        client.setTypeCl(newValue);
        ClientTypeChanges();
    }

    private void onResidentOptionOneChanged(ObservableValue observable, Boolean oldValue, Boolean newValue) {

        if (newValue)
            client.setResCl(ClientDaoImpl.getResClByIndex((short) 0));

        ResidentChanges();
        ClientTypeChanges();
    }

    private void onResidentOptionTwoChanged(ObservableValue observable, Boolean oldValue, Boolean newValue) {

        if (newValue)
            client.setResCl(ClientDaoImpl.getResClByIndex((short) 1));

        ResidentChanges();
        ClientTypeChanges();
    }

    private void onIsClOptionOneChanged(ObservableValue observable, Boolean oldValue, Boolean newValue) {

        if (newValue)
            client.setIsCl(ClientDaoImpl.getIsClByIndex((short) 0));

        ClientPartnerChanges();
    }

    private void onIsClOptionTwoChanged(ObservableValue observable, Boolean oldValue, Boolean newValue) {

        if (newValue)
            client.setIsCl(ClientDaoImpl.getIsClByIndex((short) 1));

        ClientPartnerChanges();
    }

    private void onClientNameChanged(ObservableValue observable, String oldValue, String newValue) {
        client.setNameCl(newValue);
    }

    private void onClientCodeChanged(ObservableValue observable, String oldValue, String newValue) {
        client.setCodeCl(newValue);
    }

    private void onFocusLost(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if ((!newValue) && oldValue) {
            CheckClient();
        }
    }

    private static ObservableValue signMainCellValue(TableColumn.CellDataFeatures cellData) {
        return (new SimpleBooleanProperty(((Activities) cellData.getValue()).getSignMain()));
    }

    private void onAutoLoadChanged(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (!levelPane.isVisible())
            return;
        // Runs only while the level pane is visible, which is assumed to mean a criterion is
        // selected and both level combos hold a value; otherwise these lookups throw.
        RefCrr criteria = riskCriteriaTree.getSelectionModel().getSelectedItem().getValue();
        // Picks the manual level's link row for this criterion; null when the level has no row for
        // it, and every label below then shows an empty string.
        LinkCrrRl linkLevel = criteriaLevel.getValue().getLinkCrrRls().stream().filter(e -> Objects.equals(e.getRefCrr(), criteria)).findAny().orElse(null);
        LinkCrrRl autolinkLevel = autocriteriaLevel.getValue().getLinkCrrRls().stream().filter(e -> Objects.equals(e.getRefCrr(), criteria)).findAny().orElse(null);
        // Held true for the whole handler so listeners fired by the combo selection below can tell
        // an automatic load from a user pick; reset at the end.
        isAutoLoad = true;
        if (newValue) {
            // Copies the calculated level into the manual combo, so both show the same level while
            // auto mode is on.
            criteriaLevel.getSelectionModel().select(autocriteriaLevel.getSelectionModel().getSelectedItem());
            // While a risk profile change is in progress the masks and profile are left untouched;
            // only the display is updated.
            if (!isRiskProfileChanges) {
                // Masks are indexed by criterion number minus one, so criterion 1 maps to index 0;
                // a number of 0 or above the mask length throws.
                ranksourcemask[criteria.getNumcrr() - 1] = '2';
                // The calculated rank replaces the stored rank for this criterion.
                rankmask[criteria.getNumcrr() - 1] = rankautomask[criteria.getNumcrr() - 1];
            }

            sourceRank.setText("Розрахований");
            levelDescription.setText(autolinkLevel == null ? "" : autolinkLevel.getDisctription());
            levelRank.setText(autolinkLevel == null ? "" : (autolinkLevel.getRank() == null ? "" : autolinkLevel.getRank().toString()));
            koefRank.setText(autolinkLevel == null ? "" : (autolinkLevel.getRefCrr().getDealcrr() == null ? "" : autolinkLevel.getRefCrr().getDealcrr().toString()));
            if (!isRiskProfileChanges) {
                // The profile stores the masks as strings with one character per criterion, and
                // each change stamps the current user and time.
                client.getRiskprofile().setIdrlstr(new String(rankmask));
                client.getRiskprofile().setSourcestr(new String(ranksourcemask));
                client.getRiskprofile().setUserUpdate(FXMLLoginController.GetUser());
                client.getRiskprofile().setDateUpdate(Timestamp.from(Instant.now()));
            }
            // The tree cell reads the rank from the criterion object, so it is set here and the
            // tree refreshed to redraw it.
            riskCriteriaTree.getSelectionModel().getSelectedItem().getValue().setClrank(autolinkLevel == null ? null : autolinkLevel.getRank());
            riskCriteriaTree.refresh();
            // Called after the masks and the tree rank are updated, since it works from the new
            // values.
            ClientRankMaping();
            System.out.println(client.getRiskprofile());
        } else {
            // Switching auto off marks the criterion manual but keeps its stored rank; only the
            // source mask and the update stamp are saved.
            if (!isRiskProfileChanges)
                ranksourcemask[criteria.getNumcrr() - 1] = '1';
            // With the mask unchanged during a profile change, a source other than '1' shows the
            // default label.
            sourceRank.setText(ranksourcemask[criteria.getNumcrr() - 1] == '1' ? "Ручний" : "За замовчуванням");
            levelDescription.setText(linkLevel == null ? "" : linkLevel.getDisctription());
            levelRank.setText(linkLevel == null ? "" : (linkLevel.getRank() == null ? "" : linkLevel.getRank().toString()));
            koefRank.setText(linkLevel == null ? "" : (linkLevel.getRefCrr().getDealcrr() == null ? "" : linkLevel.getRefCrr().getDealcrr().toString()));
            if (!isRiskProfileChanges) {
                client.getRiskprofile().setSourcestr(new String(ranksourcemask));
                client.getRiskprofile().setUserUpdate(FXMLLoginController.GetUser());
                client.getRiskprofile().setDateUpdate(Timestamp.from(Instant.now()));
            }
            riskCriteriaTree.getSelectionModel().getSelectedItem().getValue().setClrank(linkLevel == null ? null : linkLevel.getRank());
            riskCriteriaTree.refresh();
            ClientRankMaping();
            System.out.println(client.getRiskprofile());
        }
        isAutoLoad = false;
    }

    private void onReloadClicked(ActionEvent e) {
        setClientDetailInfo(this.idclient);
    }
}
