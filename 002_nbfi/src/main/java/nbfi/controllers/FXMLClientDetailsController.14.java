package nbfi.controllers;
import java.time.LocalDate;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.Initializable;

import nbfi.dao.ClientDaoImpl;
import nbfi.data.model.Clasificator;
import nbfi.data.model.Countries;
import nbfi.data.model.Geninfo;
import nbfi.data.model.Indiv;
import nbfi.data.model.Legalent;
import nbfi.data.model.Legalforms;
import nbfi.data.model.Mainrec;
import nbfi.data.model.Nonres;
import nbfi.data.model.Ownforms;
import nbfi.data.model.PspType;
import nbfi.data.model.SegmentCl;
import nbfi.data.model.StatusCl;

/*
 * Change handlers that write edited field values into the client's legal entity, non-resident,
 * individual and general information records, creating those records with default values
 * when they are missing.
 */
public class FXMLClientDetailsController extends GlobalController implements Initializable {
    /**
     * Client whose dependent records every handler edits. Each handler dereferences it without a
     * null check, so it must be set before any listener fires.
     */
    private Mainrec client;

    /**
     * The reference lists are static, so they are loaded once through ClientDaoImpl when the class
     * initializes and are shared by every instance of this controller. Defaults picked from them
     * stay as they were when loaded.
     */
    private static ObservableList<StatusCl> clientStatusList = FXCollections.observableList(ClientDaoImpl.getStatusClList());
    private static ObservableList<SegmentCl> clientSegmentList = FXCollections.observableList(ClientDaoImpl.getSegmentClList());
    private static ObservableList<Countries> countryList = FXCollections.observableList(ClientDaoImpl.getCountryList());
    private static ObservableList<Legalforms> legalformsList = FXCollections.observableList(ClientDaoImpl.getLegalFormsList());
    private static ObservableList<Ownforms> ownformsList = FXCollections.observableList(ClientDaoImpl.getOwnFormsList());
    private static ObservableList<PspType> docTypesList = FXCollections.observableList(ClientDaoImpl.getPspTypeList());

    //Legalent
    private void legalEntityDescrActChanged(ObservableValue obs, String oldStr, String newStr){
        // Lazily creates the legal entity record on the first edit. Each of the other three
        // defaults is filled in so the new record is complete apart from the field being edited.
        if(null==client.getLegalent()){
            client.setLegalent(new Legalent());
            client.getLegalent().setMainrec(client);
            // Default legal form is the entry with code 100. If the list has no such entry, orElse
            // leaves the legal form null.
            client.getLegalent().setLegalForm(
                    legalformsList.stream()
                            .filter(e -> e.getCodelegalform() == 100)
                            .findFirst()
                            .orElse(null)
            );
            // Default ownership form is the entry with code 10, or null when it is absent from the
            // list.
            client.getLegalent().setOwnForm(
                    ownformsList.stream()
                            .filter(e -> e.getKodownform() == 10)
                            .findFirst()
                            .orElse(null)
            );
            client.getLegalent().setCountryActivity(
                    countryList.stream()
                            .filter(e -> e.getCodecountr() == 804) // 804 - Украина
                            .findFirst()
                            .orElse(null)
            );
        }
        // Runs on every change, whether the record was just created or already existed. A null or
        // empty newStr is stored as given.
        client.getLegalent().setDescrAct(newStr);
    }
    
    //Nonres
    private void nonresAgencyTaxNrChanged(ObservableValue obs, String oldStr, String newStr){
        // A non-resident record is created on its first edit, with its country set to the entry
        // coded 804 when the list has it.
        if(null==client.getNonres()){
            client.setNonres(new Nonres());
            client.getNonres().setMainrec(client);
            client.getNonres().setCodeCountr(
                countryList.stream()
                        .filter(e -> e.getCodecountr() == 804) // 804 - Украина
                        .findFirst()
                        .orElse(null)
            );
        }
        // Only the field this handler listens to is written, so fields edited earlier on the same
        // record are kept.
        client.getNonres().setAgencyTaxNr(newStr);
    }
    
    //Nonres
    private void nonresDateTaxNrChanged(ObservableValue obs, LocalDate oldDate, LocalDate newDate){
        if(null==client.getNonres()){
            client.setNonres(new Nonres());
            client.getNonres().setMainrec(client);
            client.getNonres().setCodeCountr(
                countryList.stream()
                        .filter(e -> e.getCodecountr() == 804) // 804 - Украина
                        .findFirst()
                        .orElse(null)
            );
        }
        // A cleared date picker yields null, which is stored as null rather than converted.
        // ConvertLocalDateToDate only ever receives a non-null date.
        client.getNonres().setDateTaxNr(newDate != null ? ConvertLocalDateToDate(newDate) : null);
    }
    
    //Nonres
    private void nonresNumTaxNrChanged(ObservableValue obs, String oldStr, String newStr){
        if(null==client.getNonres()){
            client.setNonres(new Nonres());
            client.getNonres().setMainrec(client);
            client.getNonres().setCodeCountr(
                countryList.stream()
                        .filter(e -> e.getCodecountr() == 804) // 804 - Украина
                        .findFirst()
                        .orElse(null)
            );
        }
        // Stores the text unchanged, without trimming or validation.
        client.getNonres().setNumTaxNr(newStr);
    }
    
    //Nonres
    private void nonresAgencyRegNrChanged(ObservableValue obs, String oldStr, String newStr){
        // Has the same create-on-first-edit step as the other non-resident handlers, so fields can
        // be edited in any order.
        if(null==client.getNonres()){
            client.setNonres(new Nonres());
            client.getNonres().setMainrec(client);
            client.getNonres().setCodeCountr(
                countryList.stream()
                        .filter(e -> e.getCodecountr() == 804) // 804 - Украина
                        .findFirst()
                        .orElse(null)
            );
        }
        // Writes the new value into the non-resident record, which is now certain to exist.
        client.getNonres().setAgencyRegNr(newStr);
    }
    
    //Nonres
    private void nonresDocRegNrChanged(ObservableValue obs, String oldStr, String newStr){
        // Every non-resident handler except the country handler sets the same 804 default when it
        // creates the record.
        if(null==client.getNonres()){
            client.setNonres(new Nonres());
            client.getNonres().setMainrec(client);
            client.getNonres().setCodeCountr(
                countryList.stream()
                        .filter(e -> e.getCodecountr() == 804) // 804 - Украина
                        .findFirst()
                        .orElse(null)
            );
        }
        // Writes the new value into the non-resident record.
        client.getNonres().setDocRegNr(newStr);
    }
    
    //Legalent
    private void legalEntityOwnFormChanged(ObservableValue obs, Ownforms oldOwmForm, Ownforms newOwnForm){
        // The ownership form is not given a default here, because the next statement overwrites it
        // with the selected value.
        if(null==client.getLegalent()){
            client.setLegalent(new Legalent());
            client.getLegalent().setMainrec(client);
            client.getLegalent().setLegalForm(
                    legalformsList.stream()
                            .filter(e -> e.getCodelegalform() == 100)
                            .findFirst()
                            .orElse(null)
            );
            client.getLegalent().setCountryActivity(
                    countryList.stream()
                            .filter(e -> e.getCodecountr() == 804) // 804 - Украина
                            .findFirst()
                            .orElse(null)
            );
        }
        // A null selection clears the ownership form, even on a record that was created just
        // above.
        client.getLegalent().setOwnForm(newOwnForm);
    }
    
    //Legalent
    private void legalEntityLegalFormChanged(ObservableValue obs, Legalforms oldLegForm, Legalforms newLegForm){
        // The legal form default is skipped here, because the selected value is written right
        // after creation.
        if(null==client.getLegalent()){
            client.setLegalent(new Legalent());
            client.getLegalent().setMainrec(client);
            client.getLegalent().setOwnForm(
                    ownformsList.stream()
                            .filter(e -> e.getKodownform() == 10)
                            .findFirst()
                            .orElse(null)
            );
            client.getLegalent().setCountryActivity(
                    countryList.stream()
                            .filter(e -> e.getCodecountr() == 804) // 804 - Украина
                            .findFirst()
                            .orElse(null)
            );
        }
        // A null selection clears the legal form.
        client.getLegalent().setLegalForm(newLegForm);
    }
    
    //LegalEnt
    private void legalEntityNumEdrChanged(ObservableValue obs, String oldStr, String newStr){
        // Creates the record with all three defaults, because the edited field is not one of them.
        if(null==client.getLegalent()){
            client.setLegalent(new Legalent());
            client.getLegalent().setMainrec(client);
            client.getLegalent().setLegalForm(
                    legalformsList.stream()
                            .filter(e -> e.getCodelegalform() == 100)
                            .findFirst()
                            .orElse(null)
            );
            client.getLegalent().setOwnForm(
                    ownformsList.stream()
                            .filter(e -> e.getKodownform() == 10)
                            .findFirst()
                            .orElse(null)
            );
            client.getLegalent().setCountryActivity(
                    countryList.stream()
                            .filter(e -> e.getCodecountr() == 804) // 804 - Украина
                            .findFirst()
                            .orElse(null)
            );
        }
        // Writes the new value into the legal entity record, which is now certain to exist.
        client.getLegalent().setNumEdr(newStr);
    }
    
    //LegalEnt
    private void legalEntityDocRegChanged(ObservableValue obs, String oldStr, String newStr){
        // Uses the same three-default creation as the other text and date handlers of the legal
        // entity.
        if(null==client.getLegalent()){
            client.setLegalent(new Legalent());
            client.getLegalent().setMainrec(client);
            client.getLegalent().setLegalForm(
                    legalformsList.stream()
                            .filter(e -> e.getCodelegalform() == 100)
                            .findFirst()
                            .orElse(null)
            );
            client.getLegalent().setOwnForm(
                    ownformsList.stream()
                            .filter(e -> e.getKodownform() == 10)
                            .findFirst()
                            .orElse(null)
            );
            client.getLegalent().setCountryActivity(
                    countryList.stream()
                            .filter(e -> e.getCodecountr() == 804) // 804 - Украина
                            .findFirst()
                            .orElse(null)
            );
        }
        // Stores the text as given.
        client.getLegalent().setDocReg(newStr);
    }
    
    //LegalEnt
    private void legalEntityNumrNiChanged(ObservableValue obs, String oldStr, String newStr){
        // Creates the legal entity record with defaults when it is missing.
        if(null==client.getLegalent()){
            client.setLegalent(new Legalent());
            client.getLegalent().setMainrec(client);
            client.getLegalent().setLegalForm(
                    legalformsList.stream()
                            .filter(e -> e.getCodelegalform() == 100)
                            .findFirst()
                            .orElse(null)
            );
            client.getLegalent().setOwnForm(
                    ownformsList.stream()
                            .filter(e -> e.getKodownform() == 10)
                            .findFirst()
                            .orElse(null)
            );
            client.getLegalent().setCountryActivity(
                    countryList.stream()
                            .filter(e -> e.getCodecountr() == 804) // 804 - Украина
                            .findFirst()
                            .orElse(null)
            );
        }
        // Stores the text as given.
        client.getLegalent().setNumrNi(newStr);
    }
    //LegalEnt
    private void legalEntityDateNiChanged(ObservableValue obs, LocalDate oldDate, LocalDate newDate){
        // Creates the legal entity record with defaults when it is missing.
        if(null==client.getLegalent()){
            client.setLegalent(new Legalent());
            client.getLegalent().setMainrec(client);
            client.getLegalent().setLegalForm(
                    legalformsList.stream()
                            .filter(e -> e.getCodelegalform() == 100)
                            .findFirst()
                            .orElse(null)
            );
            client.getLegalent().setOwnForm(
                    ownformsList.stream()
                            .filter(e -> e.getKodownform() == 10)
                            .findFirst()
                            .orElse(null)
            );
            client.getLegalent().setCountryActivity(
                    countryList.stream()
                            .filter(e -> e.getCodecountr() == 804) // 804 - Украина
                            .findFirst()
                            .orElse(null)
            );
        }
        // A null date from the picker clears the stored date instead of being converted.
        client.getLegalent().setDateNi(newDate != null ? ConvertLocalDateToDate(newDate) : null);
    }
    
    //Nonres
    private void nonresDateRegNrChanged(ObservableValue obs, LocalDate oldDate, LocalDate newDate){
        // Creates the non-resident record with the 804 country default when it is missing.
        if(null==client.getNonres()){
            client.setNonres(new Nonres());
            client.getNonres().setMainrec(client);
            client.getNonres().setCodeCountr(
                countryList.stream()
                        .filter(e -> e.getCodecountr() == 804) // 804 - Украина
                        .findFirst()
                        .orElse(null)
            );
        }
        // A null date clears the stored value.
        client.getNonres().setDateRegNr(newDate != null ? ConvertLocalDateToDate(newDate) : null);
    }
    
    
    //LegalEnt
    private void legalEntityDateEdrChanged(ObservableValue obs, LocalDate oldDate, LocalDate newDate){
        // Creates the legal entity record with all three defaults when it is missing.
        if(null==client.getLegalent()){
            client.setLegalent(new Legalent());
            client.getLegalent().setMainrec(client);
            client.getLegalent().setLegalForm(
                    legalformsList.stream()
                            .filter(e -> e.getCodelegalform() == 100)
                            .findFirst()
                            .orElse(null)
            );
            client.getLegalent().setOwnForm(
                    ownformsList.stream()
                            .filter(e -> e.getKodownform() == 10)
                            .findFirst()
                            .orElse(null)
            );
            client.getLegalent().setCountryActivity(
                    countryList.stream()
                            .filter(e -> e.getCodecountr() == 804) // 804 - Украина
                            .findFirst()
                            .orElse(null)
            );
        }
        // A null date clears the stored value.
        client.getLegalent().setDateEdr(newDate != null ? ConvertLocalDateToDate(newDate) : null);
    }
    
    //LegalEnt
    private void legalEntityDateRegChanged(ObservableValue obs, LocalDate oldDate, LocalDate newDate){
        // Creates the legal entity record with defaults when it is missing.
        if(null==client.getLegalent()){
            client.setLegalent(new Legalent());
            client.getLegalent().setMainrec(client);
            client.getLegalent().setLegalForm(
                    legalformsList.stream()
                            .filter(e -> e.getCodelegalform() == 100)
                            .findFirst()
                            .orElse(null)
            );
            client.getLegalent().setOwnForm(
                    ownformsList.stream()
                            .filter(e -> e.getKodownform() == 10)
                            .findFirst()
                            .orElse(null)
            );
            client.getLegalent().setCountryActivity(
                    countryList.stream()
                            .filter(e -> e.getCodecountr() == 804) // 804 - Украина
                            .findFirst()
                            .orElse(null)
            );
        }
        // A null date clears the stored value.
        client.getLegalent().setDateReg(newDate != null ? ConvertLocalDateToDate(newDate) : null);
    }
    
    //LegalEnt
    private void legalEntityCountryActivityChanged(ObservableValue obs, Countries oldCountry, Countries newCountry){
        // The country of activity gets no default here, because it is assigned from the selection
        // below.
        if(null==client.getLegalent()){
            client.setLegalent(new Legalent());
            client.getLegalent().setMainrec(client);
            client.getLegalent().setLegalForm(
                    legalformsList.stream()
                            .filter(e -> e.getCodelegalform() == 100)
                            .findFirst()
                            .orElse(null)
            );
            client.getLegalent().setOwnForm(
                    ownformsList.stream()
                            .filter(e -> e.getKodownform() == 10)
                            .findFirst()
                            .orElse(null)
            );
        }
        // A null selection leaves the country of activity empty.
        client.getLegalent().setCountryActivity(newCountry);
    }
    
    //Nonres
    private void nonresNipChanged(ObservableValue obs, String oldStr, String newStr){
        // Creates the non-resident record with the 804 country default when it is missing.
        if(null==client.getNonres()){
            client.setNonres(new Nonres());
            client.getNonres().setMainrec(client);
            client.getNonres().setCodeCountr(
                countryList.stream()
                        .filter(e -> e.getCodecountr() == 804) // 804 - Украина
                        .findFirst()
                        .orElse(null)
            );
        }
        // Stores the text as given.
        client.getNonres().setNip(newStr);
    }
    
    //Nonres
    private void nonresCodeCountrChanged(ObservableValue obs, Countries oldCountry, Countries newCountry){
        // No country default is set here, because the selected country is written next. A null
        // selection leaves the record without a country.
        if(null==client.getNonres()){
            client.setNonres(new Nonres());
            client.getNonres().setMainrec(client);
        }
        // Writes the selected country into the non-resident record.
        client.getNonres().setCodeCountr(newCountry);
    }
    
    //Indiv
    private void indivPspIssuingChanged(ObservableValue obs, String oldStr, String newStr){
        // An individual record is created on its first edit, with its document type set to the
        // entry whose code is 0, or null when there is none.
        if(null==client.getIndiv()){
            client.setIndiv(new Indiv());
            client.getIndiv().setMainrec(client);
            client.getIndiv().setPspType(
                docTypesList.stream()
                        .filter(e -> e.getPspType() == 0)
                        .findFirst()
                        .orElse(null)
            );
        }
        // Stores the text as given.
        client.getIndiv().setPspIssuing(newStr);
    }
    
    //Indiv
    private void indivPspPhoto45Changed(ObservableValue obs, LocalDate oldDate, LocalDate newDate){
        // Creates the individual record with the document type default when it is missing.
        if(null==client.getIndiv()){
            client.setIndiv(new Indiv());
            client.getIndiv().setMainrec(client);
            client.getIndiv().setPspType(
                docTypesList.stream()
                        .filter(e -> e.getPspType() == 0)
                        .findFirst()
                        .orElse(null)
            );
        }
        // A null date clears the stored value.
        client.getIndiv().setPspPhoto45(newDate != null ? ConvertLocalDateToDate(newDate) : null);
    }
    
    //Indiv
    private void indivPspPhoto25Changed(ObservableValue obs, LocalDate oldDate, LocalDate newDate){
        // Creates the individual record with the document type default when it is missing.
        if(null==client.getIndiv()){
            client.setIndiv(new Indiv());
            client.getIndiv().setMainrec(client);
            client.getIndiv().setPspType(
                docTypesList.stream()
                        .filter(e -> e.getPspType() == 0)
                        .findFirst()
                        .orElse(null)
            );
        }
        // A null date clears the stored value.
        client.getIndiv().setPspPhoto25(newDate != null ? ConvertLocalDateToDate(newDate) : null);
    }
    
    //Indiv
    private void indivPspDatevalChanged(ObservableValue obs, LocalDate oldDate, LocalDate newDate){
        // Creates the individual record with the document type default when it is missing.
        if(null==client.getIndiv()){
            client.setIndiv(new Indiv());
            client.getIndiv().setMainrec(client);
            client.getIndiv().setPspType(
                docTypesList.stream()
                        .filter(e -> e.getPspType() == 0)
                        .findFirst()
                        .orElse(null)
            );
        }
        // A null date clears the stored value.
        client.getIndiv().setPspDateval(newDate != null ? ConvertLocalDateToDate(newDate) : null);
    }
    
    //Indiv
    private void indivPspDateregChanged(ObservableValue obs, LocalDate oldDate, LocalDate newDate){
        // Creates the individual record with the document type default when it is missing.
        if(null==client.getIndiv()){
            client.setIndiv(new Indiv());
            client.getIndiv().setMainrec(client);
            client.getIndiv().setPspType(
                docTypesList.stream()
                        .filter(e -> e.getPspType() == 0)
                        .findFirst()
                        .orElse(null)
            );
        }
        // A null date clears the stored value.
        client.getIndiv().setPspDatereg(newDate != null ? ConvertLocalDateToDate(newDate) : null);
    }
    
    //Indiv
    private void indivPspNumChanged(ObservableValue obs, String oldStr, String newStr){
        // Creates the individual record with the document type default when it is missing.
        if(null==client.getIndiv()){
            client.setIndiv(new Indiv());
            client.getIndiv().setMainrec(client);
            client.getIndiv().setPspType(
                docTypesList.stream()
                        .filter(e -> e.getPspType() == 0)
                        .findFirst()
                        .orElse(null)
            );
        }
        // Stores the text as given.
        client.getIndiv().setPspNum(newStr);
    }
    
    //Indiv
    private void indivPspTypeChanged(ObservableValue obs, PspType oldType, PspType newType){
        // The document type default is skipped, because the selected type is written right after
        // creation.
        if(null==client.getIndiv()){
            client.setIndiv(new Indiv());
            client.getIndiv().setMainrec(client);
        }
        // A null selection clears the document type.
        client.getIndiv().setPspType(newType);
    }
    
    //Geninfo
    private void geninfoCountryOriginChanged(ObservableValue obs, Countries oldCountry, Countries newCountry){
        // The general information record is created with segment 0 and status 0 as defaults. The
        // country of origin is left unset here, because it comes from the selection below.
        if(null==client.getGeninfo()){
            client.setGeninfo(new Geninfo());
            client.getGeninfo().setMainrec(client);
            // Falls back to null when no segment entry has code 0.
            client.getGeninfo().setSegmentCl(
                clientSegmentList.stream()
                        .filter(e -> e.getSegmentCl() == 0)
                        .findFirst()
                        .orElse(null)
            );
            // Falls back to null when no status entry has code 0.
            client.getGeninfo().setStatusCl(
                clientStatusList.stream()
                        .filter(e -> e.getStatusCl() == 0)
                        .findFirst()
                        .orElse(null)
            );
        }
        // A null selection clears the country of origin.
        client.getGeninfo().setCountryOrigin(newCountry);
    }
    
    //Geninfo
    private void geninfoOcurterAddressChanged(ObservableValue obs, Boolean oldBool, Boolean newBool){
        // The other general information handlers also default the country of origin to the 804
        // entry when they create the record.
        if(null==client.getGeninfo()){
            client.setGeninfo(new Geninfo());
            client.getGeninfo().setMainrec(client);
            client.getGeninfo().setSegmentCl(
                clientSegmentList.stream()
                        .filter(e -> e.getSegmentCl() == 0)
                        .findFirst()
                        .orElse(null)
            );
            client.getGeninfo().setStatusCl(
                clientStatusList.stream()
                        .filter(e -> e.getStatusCl() == 0)
                        .findFirst()
                        .orElse(null)
            );
            client.getGeninfo().setCountryOrigin(
                countryList.stream()
                        .filter(e -> e.getCodecountr() == 804) // 804 - Украина
                        .findFirst()
                        .orElse(null)
            );
        }
        // The flag is stored as a Boolean object, so a null value passes through unchanged.
        client.getGeninfo().setOcurterAddress(newBool);
    }
    
    //Geninfo
    private void geninfoMasRegAddressChanged(ObservableValue obs, Boolean oldBool, Boolean newBool){
        // Creates the general information record with the segment, status and country defaults
        // when it is missing.
        if(null==client.getGeninfo()){
            client.setGeninfo(new Geninfo());
            client.getGeninfo().setMainrec(client);
            client.getGeninfo().setSegmentCl(
                clientSegmentList.stream()
                        .filter(e -> e.getSegmentCl() == 0)
                        .findFirst()
                        .orElse(null)
            );
            client.getGeninfo().setStatusCl(
                clientStatusList.stream()
                        .filter(e -> e.getStatusCl() == 0)
                        .findFirst()
                        .orElse(null)
            );
            client.getGeninfo().setCountryOrigin(
                countryList.stream()
                        .filter(e -> e.getCodecountr() == 804) // 804 - Украина
                        .findFirst()
                        .orElse(null)
            );
        }
        // The Boolean value is stored as given, including null.
        client.getGeninfo().setMasRegAddress(newBool);
    }
    
    //Geninfo
    private void geninfoAddrCompChanged(ObservableValue obs, Boolean oldBool, Boolean newBool){
        // Creates the general information record with the segment, status and country defaults
        // when it is missing.
        if(null==client.getGeninfo()){
            client.setGeninfo(new Geninfo());
            client.getGeninfo().setMainrec(client);
            client.getGeninfo().setSegmentCl(
                clientSegmentList.stream()
                        .filter(e -> e.getSegmentCl() == 0)
                        .findFirst()
                        .orElse(null)
            );
            client.getGeninfo().setStatusCl(
                clientStatusList.stream()
                        .filter(e -> e.getStatusCl() == 0)
                        .findFirst()
                        .orElse(null)
            );
            client.getGeninfo().setCountryOrigin(
                countryList.stream()
                        .filter(e -> e.getCodecountr() == 804) // 804 - Украина
                        .findFirst()
                        .orElse(null)
            );
        }
        // The Boolean value is stored as given, including null.
        client.getGeninfo().setAddrComp(newBool);
    }
    
    //Geninfo
    private void geninfoAddrFactChanged(ObservableValue obs, String oldStr, String newStr){
        // Creates the general information record with the segment, status and country defaults
        // when it is missing.
        if(null==client.getGeninfo()){
            client.setGeninfo(new Geninfo());
            client.getGeninfo().setMainrec(client);
            client.getGeninfo().setSegmentCl(
                clientSegmentList.stream()
                        .filter(e -> e.getSegmentCl() == 0)
                        .findFirst()
                        .orElse(null)
            );
            client.getGeninfo().setStatusCl(
                clientStatusList.stream()
                        .filter(e -> e.getStatusCl() == 0)
                        .findFirst()
                        .orElse(null)
            );
            client.getGeninfo().setCountryOrigin(
                countryList.stream()
                        .filter(e -> e.getCodecountr() == 804) // 804 - Украина
                        .findFirst()
                        .orElse(null)
            );
        }
        // Stores the text as given.
        client.getGeninfo().setAddrFact(newStr);
    }
    
    //Geninfo
    private void geninfoAddrRegChanged(ObservableValue obs, String oldStr, String newStr){
        // Creates the general information record with the segment, status and country defaults
        // when it is missing.
        if(null==client.getGeninfo()){
            client.setGeninfo(new Geninfo());
            client.getGeninfo().setMainrec(client);
            client.getGeninfo().setSegmentCl(
                clientSegmentList.stream()
                        .filter(e -> e.getSegmentCl() == 0)
                        .findFirst()
                        .orElse(null)
            );
            client.getGeninfo().setStatusCl(
                clientStatusList.stream()
                        .filter(e -> e.getStatusCl() == 0)
                        .findFirst()
                        .orElse(null)
            );
            client.getGeninfo().setCountryOrigin(
                countryList.stream()
                        .filter(e -> e.getCodecountr() == 804) // 804 - Украина
                        .findFirst()
                        .orElse(null)
            );
        }
        // Stores the text as given.
        client.getGeninfo().setAddrReg(newStr);
    }
    
    //Indiv
    private void indivDateBornChanged(ObservableValue obs, LocalDate oldDate, LocalDate newDate){
        // Creates the individual record with the document type default when it is missing.
        if(null==client.getIndiv()){
            client.setIndiv(new Indiv());
            client.getIndiv().setMainrec(client);
            client.getIndiv().setPspType(
                docTypesList.stream()
                        .filter(e -> e.getPspType() == 0)
                        .findFirst()
                        .orElse(null)
            );
        }
        // A null date clears the stored value.
        client.getIndiv().setDateBorn(newDate != null ? ConvertLocalDateToDate(newDate) : null);
    }
    
    //Geninfo
    private void geninfoFullNameChanged(ObservableValue obs, String oldStr, String newStr){
        // Creates the general information record with the segment, status and country defaults
        // when it is missing.
        if(null==client.getGeninfo()){
            client.setGeninfo(new Geninfo());
            client.getGeninfo().setMainrec(client);
            client.getGeninfo().setSegmentCl(
                clientSegmentList.stream()
                        .filter(e -> e.getSegmentCl() == 0)
                        .findFirst()
                        .orElse(null)
            );
            client.getGeninfo().setStatusCl(
                clientStatusList.stream()
                        .filter(e -> e.getStatusCl() == 0)
                        .findFirst()
                        .orElse(null)
            );
            client.getGeninfo().setCountryOrigin(
                countryList.stream()
                        .filter(e -> e.getCodecountr() == 804) // 804 - Украина
                        .findFirst()
                        .orElse(null)
            );
        }
        // Stores the text as given.
        client.getGeninfo().setFullName(newStr);
    }
    
    /**
     * Unlike the other handlers, this one writes straight to the client, so no dependent record
     * needs to exist first.
     */
    private void clasificatorChanged(ObservableValue obs, Clasificator oldClasificator, Clasificator newClasificator){
        // The selected item is not stored itself. Its id is used to fetch the matching
        // Clasificator through ClientDaoImpl, and a null selection clears the classifier.
        client.setClasificator(newClasificator != null ? ClientDaoImpl.getClasificatorByIndex(newClasificator.getId()) : null);
    }
}
