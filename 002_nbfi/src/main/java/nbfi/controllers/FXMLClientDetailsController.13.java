package nbfi.controllers;
import java.time.LocalDate;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.Initializable;

import nbfi.dao.ClientDaoImpl;
import nbfi.data.model.Countries;
import nbfi.data.model.Finmon;
import nbfi.data.model.Geninfo;
import nbfi.data.model.Legalent;
import nbfi.data.model.Legalforms;
import nbfi.data.model.Mainrec;
import nbfi.data.model.Ownforms;
import nbfi.data.model.SegmentCl;
import nbfi.data.model.SignPep;
import nbfi.data.model.SignPersonTerror;
import nbfi.data.model.SignRestriction;
import nbfi.data.model.SignRisk;
import nbfi.data.model.StatusCl;
import nbfi.data.model.Wapptxt;

/**
 * Detail form controller for one client record. Each apply* method has the signature of a
 * ChangeListener on a field's value property. It writes the new value into a child object of the
 * client: Wapptxt, Finmon, Legalent or Geninfo. If that child does not exist yet, the first edit
 * creates it, links it back to the client and fills its other lookup fields with defaults.
 */
public class FXMLClientDetailsController extends GlobalController implements Initializable {

    private Mainrec client;
    // Списки значений справочников
    private static ObservableList<StatusCl> clientStatusList = FXCollections.observableList(ClientDaoImpl.getStatusClList());
    private static ObservableList<SegmentCl> clientSegmentList = FXCollections.observableList(ClientDaoImpl.getSegmentClList());
    private static ObservableList<Countries> countryList = FXCollections.observableList(ClientDaoImpl.getCountryList());
    private static ObservableList<Legalforms> legalformsList = FXCollections.observableList(ClientDaoImpl.getLegalFormsList());
    private static ObservableList<Ownforms> ownformsList = FXCollections.observableList(ClientDaoImpl.getOwnFormsList());
    private static ObservableList<SignPep> pepFormList = FXCollections.observableList(ClientDaoImpl.getSignPepList());
    private static ObservableList<SignRestriction> sanctionList = FXCollections.observableList(ClientDaoImpl.getSignRestrictionList());
    private static ObservableList<SignPersonTerror> personTerrorList = FXCollections.observableList(ClientDaoImpl.getSignPersonTerrorList());
    private static ObservableList<SignRisk> riskSignList = FXCollections.observableList(ClientDaoImpl.getSignRiskList());

    //  Заполнение текстовых полей объекта Wapptxt (пустая строка сохраняется как null)
    private void applyWestrep(javafx.beans.value.ObservableValue observable, String oldValue, String newValue) {
        if (client.getWapptxt() != null) {  // Если объект есть
            // Example: a user deletes all text in the field. newValue becomes "" and is stored as
            // null. Typing "a" stores "a".
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWestrep(newValue);   //  Устанавливаем значение поля
        } else {    //  Если объекта нет
            // Wapptxt is created lazily on the first text edit. If every text field stays
            // untouched, client.getWapptxt() remains null.
            client.setWapptxt(new Wapptxt());   //  Создаем его
            // The back-reference to the client must be set before saving. Otherwise the child
            // record has no owner link. The same step appears in every create branch.
            client.getWapptxt().setMainrec(client); //    Добавляем основную запись
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWestrep(newValue);   //  Устанавливаем значение поля
        }
    }
    private void applyWrep(javafx.beans.value.ObservableValue observable, String oldValue, String newValue) {
        if (client.getWapptxt() != null) {
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWrep(newValue);
        } else {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWrep(newValue);
        }
    }
    private void applyWna(javafx.beans.value.ObservableValue observable, String oldValue, String newValue) {
        if (client.getWapptxt() != null) {
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWna(newValue);
        } else {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWna(newValue);
        }
    }
    private void applyWproperty(javafx.beans.value.ObservableValue observable, String oldValue, String newValue) {
        if (client.getWapptxt() != null) {
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWproperty(newValue);
        } else {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWproperty(newValue);
        }
    }
    private void applyWacc(javafx.beans.value.ObservableValue observable, String oldValue, String newValue) {
        if (client.getWapptxt() != null) {
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWacc(newValue);
        } else {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWacc(newValue);
        }
    }
    private void applyWsfund(javafx.beans.value.ObservableValue observable, String oldValue, String newValue) {
        if (client.getWapptxt() != null) {
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWsfund(newValue);
        } else {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWsfund(newValue);
        }
    }
    private void applyWowner(javafx.beans.value.ObservableValue observable, String oldValue, String newValue) {
        if (client.getWapptxt() != null) {
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWowner(newValue);
        } else {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWowner(newValue);
        }
    }
    private void applyWkbv(javafx.beans.value.ObservableValue observable, String oldValue, String newValue) {
        if (client.getWapptxt() != null) {
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWkbv(newValue);
        } else {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWkbv(newValue);
        }
    }
    private void applyWbranches(javafx.beans.value.ObservableValue observable, String oldValue, String newValue) {
        if (client.getWapptxt() != null) {
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWbranches(newValue);
        } else {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWbranches(newValue);
        }
    }
    private void applyWmathercomp(javafx.beans.value.ObservableValue observable, String oldValue, String newValue) {
        if (client.getWapptxt() != null) {
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWmathercomp(newValue);
        } else {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWmathercomp(newValue);
        }
    }
    private void applyWtopmanag(javafx.beans.value.ObservableValue observable, String oldValue, String newValue) {
        if (client.getWapptxt() != null) {
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWtopmanag(newValue);
        } else {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWtopmanag(newValue);
        }
    }
    private void applyWaccagent(javafx.beans.value.ObservableValue observable, String oldValue, String newValue) {
        if (client.getWapptxt() != null) {
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWaccagent(newValue);
        } else {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWaccagent(newValue);
        }
    }
    private void applyWaccmanag(javafx.beans.value.ObservableValue observable, String oldValue, String newValue) {
        if (client.getWapptxt() != null) {
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWaccmanag(newValue);
        } else {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWaccmanag(newValue);
        }
    }
    private void applyWmainkved(javafx.beans.value.ObservableValue observable, String oldValue, String newValue) {
        if (client.getWapptxt() != null) {
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWmainkved(newValue);
        } else {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWmainkved(newValue);
        }
    }
    private void applyWcontact(javafx.beans.value.ObservableValue observable, String oldValue, String newValue) {
        if (client.getWapptxt() != null) {
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWcontact(newValue);
        } else {
            client.setWapptxt(new Wapptxt());
            client.getWapptxt().setMainrec(client);
            newValue = newValue.equals("") ? null : newValue;
            client.getWapptxt().setWcontact(newValue);
        }
    }
    
    //  При создании объекта Finmon остальные признаки получают значения с кодом 0
    private void applyFinmonSignRisk(javafx.beans.value.ObservableValue observable, SignRisk oldValue, SignRisk newValue) {
        if (client.getFinmon() != null) {
            // When Finmon already exists, only this one field changes. No defaults are written.
            client.getFinmon().setSignRisk(newValue);
        } else {
            client.setFinmon(new Finmon());
            client.getFinmon().setMainrec(client);
            // Finmon defaults are the entries whose code or id is 0. The sought value is taken by
            // orElse(null), so if a list has no such entry the field stays null and no exception
            // is thrown. The same rule holds for every default lookup below.
            client.getFinmon().setSignPep(pepFormList.stream().filter(e -> e.getSignPep() == 0).findFirst().orElse(null));
            // The domestic and the foreign restriction flag both default to the same
            // SignRestriction entry with id 0. Both flags read from sanctionList.
            client.getFinmon().setFlagrestriction(sanctionList.stream().filter(e -> e.getId().shortValue() == 0).findFirst().orElse(null));
            client.getFinmon().setFlagforeignrestriction(sanctionList.stream().filter(e -> e.getId().shortValue() == 0).findFirst().orElse(null));
            client.getFinmon().setFlagpersonterror(personTerrorList.stream().filter(e -> e.getId().shortValue() == 0).findFirst().orElse(null));
            
            // The edited field is set after the defaults. Moving this line above them would still
            // be correct here, because this method never defaults SignRisk. The other Finmon
            // creators do set SignRisk, which is why each one leaves out the field it is about to
            // assign.
            client.getFinmon().setSignRisk(newValue);
        }
    }
    private void applyFinmonPersonTerror(javafx.beans.value.ObservableValue observable, SignPersonTerror oldValue, SignPersonTerror newValue) {
        if (client.getFinmon() != null) {
            client.getFinmon().setFlagpersonterror(newValue);
        } else {
            client.setFinmon(new Finmon());
            client.getFinmon().setMainrec(client);
            client.getFinmon().setSignPep(pepFormList.stream().filter(e -> e.getSignPep() == 0).findFirst().orElse(null));
            client.getFinmon().setSignRisk(riskSignList.stream().filter(e -> e.getSignRisk() == 0).findFirst().orElse(null));
            // The order in which the defaults are set does not matter. Each setter touches a
            // separate field.
            client.getFinmon().setFlagforeignrestriction(sanctionList.stream().filter(e -> e.getId().shortValue() == 0).findFirst().orElse(null));
            client.getFinmon().setFlagrestriction(sanctionList.stream().filter(e -> e.getId().shortValue() == 0).findFirst().orElse(null));
            
            client.getFinmon().setFlagpersonterror(newValue);
        }
    }
    private void applyFinmonRestriction(javafx.beans.value.ObservableValue observable, SignRestriction oldValue, SignRestriction newValue) {
        if (client.getFinmon() != null) {
            client.getFinmon().setFlagrestriction(newValue);
        } else {
            client.setFinmon(new Finmon());
            client.getFinmon().setMainrec(client);
            client.getFinmon().setSignPep(pepFormList.stream().filter(e -> e.getSignPep() == 0).findFirst().orElse(null));
            client.getFinmon().setSignRisk(riskSignList.stream().filter(e -> e.getSignRisk() == 0).findFirst().orElse(null));
            client.getFinmon().setFlagforeignrestriction(sanctionList.stream().filter(e -> e.getId().shortValue() == 0).findFirst().orElse(null));
            client.getFinmon().setFlagpersonterror(personTerrorList.stream().filter(e -> e.getId().shortValue() == 0).findFirst().orElse(null));
            
            client.getFinmon().setFlagrestriction(newValue);
        }
    }
    private void applyFinmonSignPep(javafx.beans.value.ObservableValue observable, SignPep oldValue, SignPep newValue) {
        if (client.getFinmon() != null) {
            client.getFinmon().setSignPep(newValue);
        } else {
            client.setFinmon(new Finmon());
            client.getFinmon().setMainrec(client);
            // SignPep is not defaulted here because line 259 assigns it.
            client.getFinmon().setSignRisk(riskSignList.stream().filter(e -> e.getSignRisk() == 0).findFirst().orElse(null));
            client.getFinmon().setFlagrestriction(sanctionList.stream().filter(e -> e.getId().shortValue() == 0).findFirst().orElse(null));
            client.getFinmon().setFlagforeignrestriction(sanctionList.stream().filter(e -> e.getId().shortValue() == 0).findFirst().orElse(null));
            client.getFinmon().setFlagpersonterror(personTerrorList.stream().filter(e -> e.getId().shortValue() == 0).findFirst().orElse(null));
            
            client.getFinmon().setSignPep(newValue);
        }
    }
    private void applyFinmonDatePlanQ(javafx.beans.value.ObservableValue observable, LocalDate oldValue, LocalDate newValue) {
        if (client.getFinmon() != null) {
            // A cleared DatePicker gives null, and null is stored as-is instead of being passed to
            // ConvertLocalDateToDate. The same applies in the other date handlers.
            client.getFinmon().setDatePlanQ(newValue != null ? ConvertLocalDateToDate(newValue) : null);
        } else {
            client.setFinmon(new Finmon());
            client.getFinmon().setMainrec(client);
            client.getFinmon().setSignPep(pepFormList.stream().filter(e -> e.getSignPep() == 0).findFirst().orElse(null));
            client.getFinmon().setSignRisk(riskSignList.stream().filter(e -> e.getSignRisk() == 0).findFirst().orElse(null));
            // This branch fills all four lookup fields of Finmon. Only the date handlers set every
            // default; the lookup handlers skip their own field.
            client.getFinmon().setFlagrestriction(sanctionList.stream().filter(e -> e.getId().shortValue() == 0).findFirst().orElse(null));
            client.getFinmon().setFlagforeignrestriction(sanctionList.stream().filter(e -> e.getId().shortValue() == 0).findFirst().orElse(null));
            client.getFinmon().setFlagpersonterror(personTerrorList.stream().filter(e -> e.getId().shortValue() == 0).findFirst().orElse(null));
            
            client.getFinmon().setDatePlanQ(newValue != null ? ConvertLocalDateToDate(newValue) : null);
        }
    }
    private void applyFinmonDateLastQ(javafx.beans.value.ObservableValue observable, LocalDate oldValue, LocalDate newValue) {
        if (client.getFinmon() != null) {
            client.getFinmon().setDateLastQ(newValue != null ? ConvertLocalDateToDate(newValue) : null);
        } else {
            client.setFinmon(new Finmon());
            client.getFinmon().setMainrec(client);
            client.getFinmon().setSignPep(pepFormList.stream().filter(e -> e.getSignPep() == 0).findFirst().orElse(null));
            client.getFinmon().setSignRisk(riskSignList.stream().filter(e -> e.getSignRisk() == 0).findFirst().orElse(null));
            client.getFinmon().setFlagrestriction(sanctionList.stream().filter(e -> e.getId().shortValue() == 0).findFirst().orElse(null));
            client.getFinmon().setFlagforeignrestriction(sanctionList.stream().filter(e -> e.getId().shortValue() == 0).findFirst().orElse(null));
            client.getFinmon().setFlagpersonterror(personTerrorList.stream().filter(e -> e.getId().shortValue() == 0).findFirst().orElse(null));
            
            client.getFinmon().setDateLastQ(newValue != null ? ConvertLocalDateToDate(newValue) : null);
        }
    }
    private void applyFinmonDateFirstQ(javafx.beans.value.ObservableValue observable, LocalDate oldValue, LocalDate newValue) {
        if (client.getFinmon() != null) {
            client.getFinmon().setDateFirstQ(newValue != null ? ConvertLocalDateToDate(newValue) : null);
        } else {
            client.setFinmon(new Finmon());
            client.getFinmon().setMainrec(client);
            client.getFinmon().setSignPep(pepFormList.stream().filter(e -> e.getSignPep() == 0).findFirst().orElse(null));
            client.getFinmon().setSignRisk(riskSignList.stream().filter(e -> e.getSignRisk() == 0).findFirst().orElse(null));
            client.getFinmon().setFlagrestriction(sanctionList.stream().filter(e -> e.getId().shortValue() == 0).findFirst().orElse(null));
            client.getFinmon().setFlagforeignrestriction(sanctionList.stream().filter(e -> e.getId().shortValue() == 0).findFirst().orElse(null));
            client.getFinmon().setFlagpersonterror(personTerrorList.stream().filter(e -> e.getId().shortValue() == 0).findFirst().orElse(null));
            
            client.getFinmon().setDateFirstQ(newValue != null ? ConvertLocalDateToDate(newValue) : null);
        }
    }
    private void applyFinmonDateVer(javafx.beans.value.ObservableValue observable, LocalDate oldValue, LocalDate newValue) {
        if (client.getFinmon() != null) {
            client.getFinmon().setDateVer(newValue != null ? ConvertLocalDateToDate(newValue) : null);
        } else {
            client.setFinmon(new Finmon());
            client.getFinmon().setMainrec(client);
            client.getFinmon().setSignPep(pepFormList.stream().filter(e -> e.getSignPep() == 0).findFirst().orElse(null));
            client.getFinmon().setSignRisk(riskSignList.stream().filter(e -> e.getSignRisk() == 0).findFirst().orElse(null));
            client.getFinmon().setFlagrestriction(sanctionList.stream().filter(e -> e.getId().shortValue() == 0).findFirst().orElse(null));
            client.getFinmon().setFlagforeignrestriction(sanctionList.stream().filter(e -> e.getId().shortValue() == 0).findFirst().orElse(null));
            client.getFinmon().setFlagpersonterror(personTerrorList.stream().filter(e -> e.getId().shortValue() == 0).findFirst().orElse(null));
            
            client.getFinmon().setDateVer(newValue != null ? ConvertLocalDateToDate(newValue) : null);
        }
    }

    /**
     * The create branch sets legal form, ownership form and country of activity by fixed codes,
     * then the edited agency text.
     */
    private void applyLegalentExecutAgency(javafx.beans.value.ObservableValue observable, String oldValue, String newValue) {
        if (client.getLegalent() != null) {
            // In this branch an empty string is stored unchanged. Unlike the Wapptxt fields, these
            // values are not turned into null.
            client.getLegalent().setExecutAgency(newValue);
        } else {
            client.setLegalent(new Legalent());
            client.getLegalent().setMainrec(client);
            // Legalent defaults to legal form code 100, ownership form code 10 and country of
            // activity code 804. If no entry matches, that field is left null.
            client.getLegalent().setLegalForm(legalformsList.stream().filter(e -> e.getCodelegalform() == 100).findFirst().orElse(null));
            client.getLegalent().setOwnForm(ownformsList.stream().filter(e -> e.getKodownform() == 10).findFirst().orElse(null));
            client.getLegalent().setCountryActivity(countryList.stream().filter(e -> e.getCodecountr() == 804).findFirst().orElse(null));
            
            // Only the first edit of this field builds Legalent. Later edits take the branch
            // above, and no default is applied again.
            client.getLegalent().setExecutAgency(newValue);
        }
    }

    private void applyLegalentControlAgency(javafx.beans.value.ObservableValue observable, String oldValue, String newValue) {
        if (client.getLegalent() != null) {
            client.getLegalent().setControlAgency(newValue);
        } else {
            client.setLegalent(new Legalent());
            client.getLegalent().setMainrec(client);
            client.getLegalent().setLegalForm(legalformsList.stream().filter(e -> e.getCodelegalform() == 100).findFirst().orElse(null));
            client.getLegalent().setOwnForm(ownformsList.stream().filter(e -> e.getKodownform() == 10).findFirst().orElse(null));
            client.getLegalent().setCountryActivity(countryList.stream().filter(e -> e.getCodecountr() == 804).findFirst().orElse(null));
            
            client.getLegalent().setControlAgency(newValue);
        }
    }

    /**
     * Geninfo is built on the first edit of any of its fields, with segment, status and
     * country-of-origin defaults.
     */
    private void applyGeninfoServices(javafx.beans.value.ObservableValue observable, String oldValue, String newValue) {
        if (client.getGeninfo() != null) {
            client.getGeninfo().setServices(newValue);
        } else {
            client.setGeninfo(new Geninfo());
            client.getGeninfo().setMainrec(client);
            // Geninfo defaults are segment 0, status 0 and country of origin 804. Each one falls
            // back to null if the list has no match.
            client.getGeninfo().setSegmentCl(clientSegmentList.stream().filter(e -> e.getSegmentCl() == 0).findFirst().orElse(null));
            client.getGeninfo().setStatusCl(clientStatusList.stream().filter(e -> e.getStatusCl() == 0).findFirst().orElse(null));
            client.getGeninfo().setCountryOrigin(countryList.stream().filter(e -> e.getCodecountr() == 804).findFirst().orElse(null));
            
            client.getGeninfo().setServices(newValue);
        }
    }
    private void applyGeninfoStopReason(javafx.beans.value.ObservableValue observable, String oldValue, String newValue) {
        if (client.getGeninfo() != null) {
            client.getGeninfo().setStopReason(newValue);
        } else {
            client.setGeninfo(new Geninfo());
            client.getGeninfo().setMainrec(client);
            client.getGeninfo().setSegmentCl(clientSegmentList.stream().filter(e -> e.getSegmentCl() == 0).findFirst().orElse(null));
            client.getGeninfo().setStatusCl(clientStatusList.stream().filter(e -> e.getStatusCl() == 0).findFirst().orElse(null));
            client.getGeninfo().setCountryOrigin(countryList.stream().filter(e -> e.getCodecountr() == 804).findFirst().orElse(null));
            
            client.getGeninfo().setStopReason(newValue);
        }
    }
    /**
     * Stop and start dates are converted to the model's date type. A cleared date is stored as
     * null.
     */
    private void applyGeninfoStopDate(javafx.beans.value.ObservableValue observable, LocalDate oldValue, LocalDate newValue) {
        if (client.getGeninfo() != null) {
            client.getGeninfo().setStopDate(newValue != null ? ConvertLocalDateToDate(newValue) : null);
        } else {
            client.setGeninfo(new Geninfo());
            client.getGeninfo().setMainrec(client);
            client.getGeninfo().setSegmentCl(clientSegmentList.stream().filter(e -> e.getSegmentCl() == 0).findFirst().orElse(null));
            client.getGeninfo().setStatusCl(clientStatusList.stream().filter(e -> e.getStatusCl() == 0).findFirst().orElse(null));
            client.getGeninfo().setCountryOrigin(countryList.stream().filter(e -> e.getCodecountr() == 804).findFirst().orElse(null));
            
            client.getGeninfo().setStopDate(newValue != null ? ConvertLocalDateToDate(newValue) : null);
        }
    }
    private void applyGeninfoStartDate(javafx.beans.value.ObservableValue observable, LocalDate oldValue, LocalDate newValue) {
        if (client.getGeninfo() != null) {
            client.getGeninfo().setStartDate(newValue != null ? ConvertLocalDateToDate(newValue) : null);
        } else {
            client.setGeninfo(new Geninfo());
            client.getGeninfo().setMainrec(client);
            client.getGeninfo().setSegmentCl(clientSegmentList.stream().filter(e -> e.getSegmentCl() == 0).findFirst().orElse(null));
            client.getGeninfo().setStatusCl(clientStatusList.stream().filter(e -> e.getStatusCl() == 0).findFirst().orElse(null));
            client.getGeninfo().setCountryOrigin(countryList.stream().filter(e -> e.getCodecountr() == 804).findFirst().orElse(null));
            
            client.getGeninfo().setStartDate(newValue != null ? ConvertLocalDateToDate(newValue) : null);
        }
    }
    /**
     * The segment selector handler. Creating Geninfo here defaults only status and country of
     * origin.
     */
    private void applyGeninfoSegmentCl(javafx.beans.value.ObservableValue observable, SegmentCl oldValue, SegmentCl newValue) {
        if (client.getGeninfo() != null) {
            client.getGeninfo().setSegmentCl(newValue);
        } else {
            client.setGeninfo(new Geninfo());
            client.getGeninfo().setMainrec(client);
            // SegmentCl is not defaulted here because the next lines overwrite it with newValue.
            // That value may be null if the selection was cleared.
            client.getGeninfo().setStatusCl(clientStatusList.stream().filter(e -> e.getStatusCl() == 0).findFirst().orElse(null));
            client.getGeninfo().setCountryOrigin(countryList.stream().filter(e -> e.getCodecountr() == 804).findFirst().orElse(null));
            
            client.getGeninfo().setSegmentCl(newValue);
        }
    }
    /**
     * The status selector handler. Creating Geninfo here defaults only segment and country of
     * origin.
     */
    private void applyGeninfoStatusCl(javafx.beans.value.ObservableValue observable, StatusCl oldValue, StatusCl newValue) {
        if (client.getGeninfo() != null) {
            client.getGeninfo().setStatusCl(newValue);
        } else {
            client.setGeninfo(new Geninfo());
            client.getGeninfo().setMainrec(client);
            client.getGeninfo().setSegmentCl(clientSegmentList.stream().filter(e -> e.getSegmentCl() == 0).findFirst().orElse(null));
            // StatusCl is left out of the defaults because line 424 assigns it.
            client.getGeninfo().setCountryOrigin(countryList.stream().filter(e -> e.getCodecountr() == 804).findFirst().orElse(null));
            
            client.getGeninfo().setStatusCl(newValue);
        }
    }

}
