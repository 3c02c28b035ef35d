/*
 * Builds an SQL WHERE clause for selecting documents and keeps it, with matching display titles,
 * in JavaFX properties. The criteria are operation type, a date period, an amount range, a
 * currency, debit-side (A) and credit-side (B) bank/party/account conditions, a "racurs" party
 * matched on either side, and purpose conditions. The setter helpers fill these criteria from
 * plain strings, from Identify ids of the form "code;mfo;account", or from Mainrec/Baccounts
 * records. ApplyFilter then runs each private builder in a fixed order and joins their fragments
 * into filter. Each builder also rewrites its own title property. toString returns that stored
 * clause, so ApplyFilter must run again after any criterion changes.
 */
package nbfi.data;

import ralnotra.datamodel.Identify;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import nbfi.controllers.FXMLMainFormController;
import nbfi.data.model.Baccounts;
import nbfi.data.model.Mainrec;

/**
 * Every criterion is held in a property object, so UI controls can bind to it directly. Replacing
 * a property through a setter cuts any binding made to the old object.
 */
public class DocumentsFilter implements Cloneable{
	/**
	 * When true, ApplyRacursFilter skips the racurs account condition, and deepLevel then comes
	 * out false.
	 */
	private BooleanProperty clientSide;
	/**
	 * Together with remittanceType this picks t.typeOp. A condition is added only when exactly one
	 * of the two flags is true.
	 */
	private BooleanProperty bankpayType;
	private BooleanProperty remittanceType;
	/**
	 * dateFrom and dateTo bound t.datetimeop. A null end leaves that side of the period open.
	 */
	private ObjectProperty<LocalDate> dateFrom;
	private ObjectProperty<LocalDate> dateTo;
	/**
	 * minsuma and maxsuma are decimal text as entered. ApplySumaFilter scales them by 100 before
	 * comparing them with t.sumaOp. An empty string means no bound on that side.
	 */
	private StringProperty minsuma;
	private StringProperty maxsuma;
	/**
	 * Compared with t.curOp after quote escaping. An empty string adds no condition.
	 */
	private StringProperty currency;
	/**
	 * Debit-side criteria, matched against the A columns (kodMfoA, kodZkpoA, nameCliA, numAccA).
	 */
	private ObjectProperty<DocBank> mfoA;
	private ObjectProperty<DocOrg> codeA;
	private ObjectProperty<DocAccount> accA;
	/**
	 * Each predicate joins the A and B condition of one group (bank, party, account) when both
	 * sides are set. The value is placed into the SQL as it stands, so it must be "AND" or "OR".
	 */
	private StringProperty mfoPredicate;
	private StringProperty orgPredicate;
	private StringProperty accPredicate;
	/**
	 * Credit-side criteria, matched against the B columns.
	 */
	private ObjectProperty<DocBank> mfoB;
	private ObjectProperty<DocOrg> codeB;
	private ObjectProperty<DocAccount> accB;
	/**
	 * Racurs criteria: a party matched on either the A or the B side of a document.
	 */
	private ObjectProperty<DocBank> mfo;
	private ObjectProperty<DocOrg> code;
	private ObjectProperty<DocAccount> acc;
	/**
	 * Each element's string form is an SQL fragment. getPurposePredicate concatenates the
	 * fragments and strips the first AND or OR it finds.
	 */
	private List<PurposeDocumentsFilter> purpose;
	/**
	 * Ordering clauses held for callers. ApplyFilter does not put them into filter.
	 */
	private StringProperty order;
	private StringProperty groupOrder;
	/**
	 * Display titles. Each is rewritten by its builder during ApplyFilter, and addFilterTitle is
	 * composed from the date, amount and currency titles.
	 */
	private StringProperty payFilterTitle;
	private StringProperty addFilterTitle;
	private StringProperty dateFilterTitle;
	private StringProperty sumaFilterTitle;
	private StringProperty curFilterTitle;
	private StringProperty dtFilterTitle;
	private StringProperty racursFilterTitle;
	private StringProperty purposeFilterTitle;
	/**
	 * The last clause built by ApplyFilter. It stays empty until ApplyFilter first runs.
	 */
	private StringProperty filter;
	/**
	 * Recomputed on each ApplyFilter as whether a racurs account condition was added. It starts
	 * true.
	 */
	private BooleanProperty deepLevel;
	

	/**
	 * Defaults that select everything: both operation types on, no period, no amount or currency,
	 * no party criteria, and AND predicates. The titles hold only their prefixes until ApplyFilter
	 * fills them.
	 */
	public DocumentsFilter() {
		this.clientSide=new SimpleBooleanProperty(false);
		this.bankpayType=new SimpleBooleanProperty(true);
		this.remittanceType=new SimpleBooleanProperty(true);
		this.dateFrom=new SimpleObjectProperty<LocalDate>();
		this.dateTo=new SimpleObjectProperty<LocalDate>();
		this.minsuma=new SimpleStringProperty("");
		this.maxsuma=new SimpleStringProperty("");
		this.currency=new SimpleStringProperty("");
		this.mfoA=new SimpleObjectProperty<DocBank>();
		this.codeA=new SimpleObjectProperty<DocOrg>();
		this.accA=new SimpleObjectProperty<DocAccount>();
		this.mfoB=new SimpleObjectProperty<DocBank>();
		this.codeB=new SimpleObjectProperty<DocOrg>();
		this.accB=new SimpleObjectProperty<DocAccount>();
		this.mfo=new SimpleObjectProperty<DocBank>();
		this.code=new SimpleObjectProperty<DocOrg>();
		this.acc=new SimpleObjectProperty<DocAccount>();
		this.purpose=new ArrayList<PurposeDocumentsFilter>();
		this.filter=new SimpleStringProperty("");
		this.order=new SimpleStringProperty("  order by idop  ");
		this.groupOrder=new SimpleStringProperty(" order by sum(sumaOp) DESC ");

		this.mfoPredicate=new SimpleStringProperty("AND");
		this.orgPredicate=new SimpleStringProperty("AND");
		this.accPredicate=new SimpleStringProperty("AND");

		this.payFilterTitle=new SimpleStringProperty("Тип операції:");
		this.addFilterTitle=new SimpleStringProperty("Дата операції: Суми операції (грн.): Валюта операції:");
		this.dateFilterTitle=new SimpleStringProperty("");
		this.sumaFilterTitle=new SimpleStringProperty("");
		this.curFilterTitle=new SimpleStringProperty("");
		this.dtFilterTitle=new SimpleStringProperty("Дебет: Кредит:");
		this.racursFilterTitle=new SimpleStringProperty("РАКУРС:");
		this.purposeFilterTitle=new SimpleStringProperty("Призначення: ");

		this.deepLevel=new SimpleBooleanProperty(true);
	}

	/**
	 * Stores the given property objects themselves, so the caller and this filter share them and a
	 * change through either is seen by both. Predicates, orders, titles, filter and deepLevel stay
	 * null here and must be set through setters before ApplyFilter or ClearFilter use them.
	 */
	public DocumentsFilter(BooleanProperty clientSide, BooleanProperty bankpayType, BooleanProperty remittanceType,
			ObjectProperty<LocalDate> dateFrom, ObjectProperty<LocalDate> dateTo, StringProperty minsuma,
			StringProperty maxsuma, StringProperty currency, ObjectProperty<DocBank> mfoA,
			ObjectProperty<DocOrg> codeA, ObjectProperty<DocAccount> accA, ObjectProperty<DocBank> mfoB,
			ObjectProperty<DocOrg> codeB, ObjectProperty<DocAccount> accB, ObjectProperty<DocBank> mfo,
			ObjectProperty<DocOrg> code, ObjectProperty<DocAccount> acc,
			List<PurposeDocumentsFilter> purpose) 
	{
		super();
		this.clientSide = clientSide;
		this.bankpayType = bankpayType;
		this.remittanceType = remittanceType;
		this.dateFrom = dateFrom;
		this.dateTo = dateTo;
		this.minsuma = minsuma;
		this.maxsuma = maxsuma;
		this.currency = currency;
		this.mfoA = mfoA;
		this.codeA = codeA;
		this.accA = accA;
		this.mfoB = mfoB;
		this.codeB = codeB;
		this.accB = accB;
		this.mfo = mfo;
		this.code = code;
		this.acc = acc;
		this.purpose = purpose;
	}

	/**
	 * Constructor initializing every part of the filter, including predicates, orders and titles.
	 */
	public DocumentsFilter(BooleanProperty clientSide, BooleanProperty bankpayType, BooleanProperty remittanceType,
			ObjectProperty<LocalDate> dateFrom, ObjectProperty<LocalDate> dateTo, StringProperty minsuma,
			StringProperty maxsuma, StringProperty currency, ObjectProperty<DocBank> mfoA,
			ObjectProperty<DocOrg> codeA, ObjectProperty<DocAccount> accA, StringProperty mfoPredicate,
			StringProperty orgPredicate, StringProperty accPredicate,
			ObjectProperty<DocBank> mfoB, ObjectProperty<DocOrg> codeB, ObjectProperty<DocAccount> accB,
			ObjectProperty<DocBank> mfo, ObjectProperty<DocOrg> code, ObjectProperty<DocAccount> acc,
			List<PurposeDocumentsFilter> purpose, StringProperty order, StringProperty groupOrder, StringProperty payFilterTitle, 
			StringProperty addFilterTitle,StringProperty dateFilterTitle, StringProperty sumaFilterTitle,	StringProperty curFilterTitle,
			StringProperty dtFilterTitle, StringProperty racursFilterTitle,
			StringProperty purposeFilterTitle, StringProperty filter) {
		// Used by clone. deepLevel is not a parameter, so it is reset to true instead of being
		// copied.
		super();
		this.clientSide = clientSide;
		this.bankpayType = bankpayType;
		this.remittanceType = remittanceType;
		this.dateFrom = dateFrom;
		this.dateTo = dateTo;
		this.minsuma = minsuma;
		this.maxsuma = maxsuma;
		this.currency = currency;
		this.mfoA = mfoA;
		this.codeA = codeA;
		this.accA = accA;

		this.mfoPredicate=mfoPredicate;
		this.orgPredicate=orgPredicate;
		this.accPredicate=accPredicate;

		this.mfoB = mfoB;
		this.codeB = codeB;
		this.accB = accB;
		this.mfo = mfo;
		this.code = code;
		this.acc = acc;
		this.purpose = purpose;
		this.order=order;
		this.groupOrder = groupOrder;

		this.payFilterTitle=payFilterTitle;
		this.addFilterTitle=addFilterTitle;
		this.dateFilterTitle=dateFilterTitle;
		this.sumaFilterTitle=sumaFilterTitle;
		this.curFilterTitle=curFilterTitle;
		this.dtFilterTitle=dtFilterTitle;
		this.racursFilterTitle=racursFilterTitle;
		this.purposeFilterTitle=purposeFilterTitle;
		this.filter=filter;
		this.deepLevel=new SimpleBooleanProperty(true);
	}

	public BooleanProperty getBankpayType() {
		return bankpayType;
	}

	/**
	 * Replaces the property object rather than its value. Listeners on the old object stop seeing
	 * this filter; the same holds for every property setter below.
	 */
	public void setBankpayType(BooleanProperty bankpayType) {
		this.bankpayType = bankpayType;
	}

	public BooleanProperty getRemittanceType() {
		return remittanceType;
	}

	public void setRemittanceType(BooleanProperty remittanceType) {
		this.remittanceType = remittanceType;
	}

	public ObjectProperty<LocalDate> getDateFrom() {
		return dateFrom;
	}

	public void setDateFrom(ObjectProperty<LocalDate> dateFrom) {
		this.dateFrom = dateFrom;
	}

	public ObjectProperty<LocalDate> getDateTo() {
		return dateTo;
	}

	public void setDateTo(ObjectProperty<LocalDate> dateTo) {
		this.dateTo = dateTo;
	}

	public StringProperty getMinsuma() {
		return minsuma;
	}

	public void setMinsuma(StringProperty minsuma) {
		this.minsuma = minsuma;
	}

	public StringProperty getMaxsuma() {
		return maxsuma;
	}

	public void setMaxsuma(StringProperty maxsuma) {
		this.maxsuma = maxsuma;
	}

	public StringProperty getCurrency() {
		return currency;
	}

	public void setCurrency(StringProperty currency) {
		this.currency = currency;
	}

	public ObjectProperty<DocBank> getMfoA() {
		return mfoA;
	}

	public void setMfoA(ObjectProperty<DocBank> mfoA) {
		this.mfoA = mfoA;
	}

	public ObjectProperty<DocOrg> getCodeA() {
		return codeA;
	}

	public void setCodeA(ObjectProperty<DocOrg> codeA) {
		this.codeA = codeA;
	}

	public ObjectProperty<DocAccount> getAccA() {
		return accA;
	}

	public void setAccA(ObjectProperty<DocAccount> accA) {
		this.accA = accA;
	}

	public ObjectProperty<DocBank> getMfoB() {
		return mfoB;
	}

	public void setMfoB(ObjectProperty<DocBank> mfoB) {
		this.mfoB = mfoB;
	}

	public ObjectProperty<DocOrg> getCodeB() {
		return codeB;
	}

	public void setCodeB(ObjectProperty<DocOrg> codeB) {
		this.codeB = codeB;
	}

	public ObjectProperty<DocAccount> getAccB() {
		return accB;
	}

	public void setAccB(ObjectProperty<DocAccount> accB) {
		this.accB = accB;
	}

	public ObjectProperty<DocBank> getMfo() {
		return mfo;
	}

	public void setMfo(ObjectProperty<DocBank> mfo) {
		this.mfo = mfo;
	}

	public ObjectProperty<DocOrg> getCode() {
		return code;
	}

	public void setCode(ObjectProperty<DocOrg> code) {
		this.code = code;
	}

	public ObjectProperty<DocAccount> getAcc() {
		return acc;
	}

	public void setAcc(ObjectProperty<DocAccount> acc) {
		this.acc = acc;
	}

	public List<PurposeDocumentsFilter> getPurpose() {
		return purpose;
	}

	public void setPurpose(List<PurposeDocumentsFilter> purpose) {
		this.purpose = purpose;
	}


	public StringProperty getMfoPredicate() {
		return mfoPredicate;
	}

	public void setMfoPredicate(StringProperty mfoPredicate) {
		this.mfoPredicate = mfoPredicate;
	}

	public StringProperty getOrgPredicate() {
		return orgPredicate;
	}

	public void setOrgPredicate(StringProperty orgPredicate) {
		this.orgPredicate = orgPredicate;
	}

	public StringProperty getAccPredicate() {
		return accPredicate;
	}

	public void setAccPredicate(StringProperty accPredicate) {
		this.accPredicate = accPredicate;
	}


	public StringProperty getCurFilterTitle() {
		return curFilterTitle;
	}

	public StringProperty getDateFilterTitle() {
		return dateFilterTitle;
	}

	public StringProperty getSumaFilterTitle() {
		return sumaFilterTitle;
	}


	public StringProperty getDtFilterTitle() {
		return dtFilterTitle;
	}

	public StringProperty getRacursFilterTitle() {
		return racursFilterTitle;
	}


	public StringProperty getPayFilterTitle() {
		return payFilterTitle;
	}


	public StringProperty getPurposeFilterTitle() {
		return purposeFilterTitle;
	}

	public StringProperty getOrder() {
		return order;
	}





	/**<b>Ordering clause</b>
	 * 
	 * @param order Ordering clause of the selection
	 * @return DocumentsFilter
	 */
	public DocumentsFilter setOrder(String order) {
		// Changes the value in place, so bindings on order survive. Returns this for chaining,
		// unlike the overload below, which swaps the whole property object.
		this.order.setValue(order);
		return this;
	}

	public void setOrder(StringProperty order) {
		this.order = order;
	}

	public StringProperty getGroupOrder() {
		return groupOrder;
	}

	/**
	 * Ordering clause of a grouped selection
	 * @param groupOrder Ordering clause of a grouped selection
	 */
	public void setGroupOrder(StringProperty groupOrder) {
		this.groupOrder = groupOrder;
	}


	public StringProperty getAddFilterTitle() {
		return addFilterTitle;
	}

	public StringProperty getFilter() {
		return filter;
	}

	/**
	 * <b>Deep level</b><br>
	 * Set to true when an account is used in the "Racurs" filter.
	 * @return BooleanProperty
	 */
	public BooleanProperty getDeepLevel() {
		return deepLevel;
	}

	/**
	 * <b>Deep level</b><br>
	 * @param deepLevel deep level flag
	 */
	public void setDeepLevel(BooleanProperty deepLevel) {
		this.deepLevel = deepLevel;
	}

	public BooleanProperty getClientSide() {
		return clientSide;
	}

	public void setClientSide(BooleanProperty clientSide) {
		this.clientSide = clientSide;
	}

	public DocumentsFilter ApplyFilter(){
		// The constant "Where 1=1 " lets every builder fragment start with " and " without
		// checking whether it comes first. Each builder writes its title property as a side
		// effect, in this order.
		filter.setValue("Where 1=1 "
				+ApplyTypeFilter()
				+ApplyDateFilter()
				+ApplySumaFilter()
				+ApplyCurrencyFilter()
				+ApplyDKFilter()
				+getPurposePredicate()
				+ApplyRacursFilter());
		// Must follow the builder calls, because it reads the date, amount and currency titles
		// they have just written.
		addFilterTitle.setValue(dateFilterTitle.getValueSafe()+sumaFilterTitle.getValueSafe()+curFilterTitle.getValueSafe());
		return this;
	}

	/**
	 * Restores the defaults, except that the period is reset to the main form's period rather than
	 * null. clientSide, order, groupOrder and deepLevel are left unchanged. filter and the titles
	 * keep their old text until ApplyFilter runs again. The return value is always an empty
	 * string.
	 */
	public String ClearFilter(){
		bankpayType.setValue(true);
		remittanceType.setValue(true);
		dateFrom.setValue(FXMLMainFormController.getPeriodFrom());
		dateTo.setValue(FXMLMainFormController.getPeriodTo());
		minsuma.setValue("");
		maxsuma.setValue("");
		currency.setValue("");
		mfoA.setValue(null);
		codeA.setValue(null);
		accA.setValue(null);
		mfoB.setValue(null);
		codeB.setValue(null);
		accB.setValue(null);
		mfo.setValue(null);
		code.setValue(null);
		acc.setValue(null);
		purpose.clear();
		this.mfoPredicate.setValue("AND");
		this.orgPredicate.setValue("AND");
		this.accPredicate.setValue("AND");
		return "";
	}



	/**
	 * Set the dates period for the filter
	 * 
	 * @param from Start date
	 * @param to Finish date
	 * @return DocumentsFilter
	 */
	public DocumentsFilter setPeriod(LocalDate from, LocalDate to){
		// Only stores the dates. The clause changes on the next ApplyFilter.
		dateFrom.setValue(from);
		dateTo.setValue(to);
		return this;
	}
	/**
	 * Sets the data for the "Racurs" filter
	 * 
	 * @param clientCode Identification code
	 * @param clientName Name 
	 * @param clientMfo MFO Bank
	 * @param clientAcc bank account
	 * @return DocumentsFilter
	 */
	public DocumentsFilter setRacursFilter(String clientCode, String clientName, String clientMfo, String clientAcc){
		// A null argument clears its property, so each call fully replaces the racurs criteria.
		// The bank is stored with an empty second argument.
		mfo.setValue(clientMfo!=null?new DocBank(clientMfo, ""):null);
		// The DocOrg is created only when clientCode is set, so without a code the code branch of
		// ApplyRacursFilter does not fire.
		code.setValue(clientCode!=null?new DocOrg(clientCode, clientName, clientMfo):null);
		acc.setValue(clientAcc!=null?new DocAccount(clientAcc, clientMfo, clientCode):null);
		return this;
	}
	/**
	 * Sets the data for the "Racurs" filter.<br><br><b>Identify should contain Id : </b>"code;mfo;account"<br>
	 * For example : Id="123456;888888;226699771100"
	 * @param contragent contragent identifier
	 * @return DocumentsFilter
	 */
	public DocumentsFilter setRacursFilter(Identify contragent){
		// String.split drops trailing empty fields. An id "42;;" therefore yields code "42" with
		// mfo and account null. An id "42;;7" keeps mfo as "" rather than null, so a bank
		// condition on an empty code is built.
		String[] ids=contragent.getId().split(";");
		String clientCode=ids.length>0?ids[0]:null;
		String clientMfo=ids.length>1?ids[1]:null;
		String clientAcc=ids.length>2?ids[2]:null;
		String clientName=contragent.getName();
		setRacursFilter(clientCode, clientName, clientMfo, clientAcc);
		return this;
	}
	public DocumentsFilter setRacursFilter(Mainrec contragent){
		// An empty client code becomes null, so no party condition is created. Bank and account
		// are always cleared by this overload.
		String clientCode=contragent.getCodeCl();
		clientCode=clientCode.isEmpty()?null:clientCode;
		String clientName=contragent.getNameCl();
		setRacursFilter(clientCode, clientName, null, null);
		return this;
	}
	public DocumentsFilter setRacursFilter(Mainrec contragent, Baccounts account){
		// Each empty field becomes null before delegating, so it adds no racurs condition. A party
		// with no code but a known account still filters by that account.
		String clientCode=contragent.getCodeCl();
		clientCode=clientCode.isEmpty()?null:clientCode;
		String clientName=contragent.getNameCl(); 
		String clientAcc=account.getNumAcc();
		clientAcc=clientAcc.isEmpty()?null:clientAcc;
		String clientMfo=account.getMfoBic();
		clientMfo=clientMfo.isEmpty()?null:clientMfo;
		setRacursFilter(clientCode, clientName, clientMfo, clientAcc);
		return this;
	}

	/**
	 * Sets the contragent data in the filter for both debet and kredit directions,
	 * joined with OR predicates.
	 * <p>Identificator should contain :
	 * <br>- contragent ID - idCli
	 * <br>- mfo bank
	 * <br>- account number
	 * @param contragent contragent identifier
	 * @return DocumentsFilter
	 */
	public DocumentsFilter setContragentFilter(Identify contragent){
		String[] ids=contragent.getId().split(";");
		String clientCode=ids.length>0?ids[0]:null;
		String clientMfo=ids.length>1?ids[1]:null;
		String clientAcc=ids.length>2?ids[2]:null;
		String clientName=contragent.getName();
		// The same party is written to both the debit and the credit side. The OR predicates below
		// then let a document match when the party appears on either side.
		setDebetFilter(clientCode, clientName, clientMfo, clientAcc);
		setKreditFilter(clientCode, clientName, clientMfo, clientAcc);
		// The three groups are still joined to each other with " and ". With id "42;7;9" a
		// document needs bank 7 on some side, party 42 on some side and account 9 on some side,
		// and these sides may differ.
		this.mfoPredicate.setValue("OR");
		this.orgPredicate.setValue("OR");
		this.accPredicate.setValue("OR");
		return this;
	}
	/**
	 * Sets the filter criteria for a debet direction
	 * @param clientCode client ID
	 * @param clientName client name
	 * @param clientMfo MFO
	 * @param clientAcc account number
	 * @return DocumentsFilter
	 */
	public DocumentsFilter setDebetFilter(String clientCode, String clientName, String clientMfo, String clientAcc){
		// codeA is always replaced with a new DocOrg, even when clientCode is null. The bank and
		// account are cleared by null. The predicates are left as they were last set.
		mfoA.setValue(clientMfo!=null?new DocBank(clientMfo, ""):null);
		codeA.setValue(new DocOrg(clientCode, clientName, clientMfo));
		accA.setValue(clientAcc!=null?new DocAccount(clientAcc, clientMfo, clientCode):null);
		return this;
	}
	/**
	 * Sets the filter criteria for a debet direction.
	 * <p>Identificator should contain : 
	 * <br>- contragent ID - idCli
	 * <br>- mfo bank
	 * <br>- account number
	 * @param contragent contragent identifier
	 * @return DocumentsFilter
	 */
	public DocumentsFilter setDebetFilter(Identify contragent){
		String[] ids=contragent.getId().split(";");
		String clientCode=ids.length>0?ids[0]:null;
		String clientMfo=ids.length>1?ids[1]:null;
		String clientAcc=ids.length>2?ids[2]:null;
		String clientName=contragent.getName();
		// Parses the id the same way as setRacursFilter(Identify) and fills only the A side. The B
		// side and the predicates are untouched.
		setDebetFilter(clientCode, clientName, clientMfo, clientAcc);
		return this;

	}

	/**
	 * Sets the filter criteria for a kredit direction
	 * @param clientCode client ID
	 * @param clientName client name
	 * @param clientMfo MFO
	 * @param clientAcc account number
	 * @return DocumentsFilter
	 */
	public DocumentsFilter setKreditFilter(String clientCode, String clientName, String clientMfo, String clientAcc){
		// The credit-side mirror of setDebetFilter. codeB is always set, and the bank and account
		// are cleared by null.
		mfoB.setValue(clientMfo!=null?new DocBank(clientMfo, ""):null);
		codeB.setValue(new DocOrg(clientCode, clientName, clientMfo));
		accB.setValue(clientAcc!=null?new DocAccount(clientAcc, clientMfo, clientCode):null);
		return this;
	}
	/**
	 * Sets the filter for turnover from a certain Debet contragent to a Kredit contragent<br>
	 * It sets the filtering conditions in DocumentsFilter and returns this filter<br> <br>For other combinations set Debet and Kredit manually (setDebetFilter; setKreditFilter)
	 * @param clientCodeA ID code (idCli) of the debit entity
	 * @param clientNameA Name of debit entity 
	 * @param clientMfoA MFO of debit entity 
	 * @param clientAccA The account number (account) of a debit contragent
	 * @param clientCodeB ID code of the credit entity (idCli)
	 * @param clientNameB Name of the credit entity 
	 * @param clientMfoB MFO credit entity
	 * @param clientAccB Account number (account) of a credit contragent
	 * @return DocumentsFilter
	 */
	public DocumentsFilter setTurnoverFilter(String clientCodeA, String clientNameA, String clientMfoA, String clientAccA, String clientCodeB, String clientNameB, String clientMfoB, String clientAccB){
		// A is written first, then B. Both calls return this, which allows the chain.
		this
		.setDebetFilter(clientCodeA, clientNameA, clientMfoA, clientAccA)
		.setKreditFilter(clientCodeB, clientNameB, clientMfoB, clientAccB);
		// AND predicates require the debit criteria on the A columns and the credit criteria on
		// the B columns of the same document. This overrides any OR left by setContragentFilter.
		this.mfoPredicate.setValue("AND");
		this.orgPredicate.setValue("AND");
		this.accPredicate.setValue("AND");

		return this;
	}

	/**
	 * Set the interval for the amount of the operation
	 * <p>If set only min will be taken >=
	 * <p> If set only max-will be taken <=
	 * <p> If set min/max-will be taken>=min && <= max
	 * <p> If  min&max will be null, sum parameters will be ignored
	 * @param min minimal amount
	 * @param max maximal amount
	 * @return DocumentsFilter
	 */
	public DocumentsFilter setSuma(Long min, Long max){
		// Whole numbers are stored as text. For example, min 150 becomes "150", which
		// ApplySumaFilter turns into 15000. A null bound is stored as "", which removes that side.
		minsuma.setValue(min!=null?min.toString():"");
		maxsuma.setValue(max!=null?max.toString():"");
		return this;
	}
	/**
	 * <b>Kredit filters are inserted</b>
	 * <br>In Identify should be his data :
	 * <br>-<b>Id</b>=Id is required! data from Id are written in this sequence : "idCli;mfo;account"
	 * <br>-<b>Name</b>= client name
	 */
	public DocumentsFilter setKreditFilter(Identify contragent){
		// The credit-side counterpart of setDebetFilter(Identify). The id must not be null,
		// because it is split directly.
		String[] ids=contragent.getId().split(";");
		String clientCode=ids.length>0?ids[0]:null;
		String clientMfo=ids.length>1?ids[1]:null;
		String clientAcc=ids.length>2?ids[2]:null;
		String clientName=contragent.getName();
		setKreditFilter(clientCode, clientName, clientMfo, clientAcc);
		return this;
	}

	/**
	 * Doubles single quotes so the value can be placed inside an SQL string literal.
	 */
	private static String escape(String value){
		// For example, O'Neil becomes O''Neil. A null value is passed through as null.
		return value==null?null:value.replace("'", "''");
	}

	private String ApplyTypeFilter()
	{
		String typeFilter="";
		String typeTitle="Тип операції:";
		// Both flags on adds no condition. Both flags off also adds none, leaving only the title
		// prefix. Otherwise the single checked type picks typeOp 1 or 2.
		if(bankpayType.getValue()&&remittanceType.getValue()){
			typeTitle+=" Банківський платіж & Грошовий переказ";
		}else
			if(bankpayType.getValue()){
				typeFilter=" and t.typeOp=1";
				typeTitle+=" Банківський платіж";
			}else
				if(remittanceType.getValue()){
					typeFilter=" and t.typeOp=2";
					typeTitle+=" Грошовий переказ";
				}
		payFilterTitle.setValue(typeTitle);
		return typeFilter;
	}

	private String ApplyDateFilter(){
		String dateFilter="";
		String addTitle="Дата операції:";
		// LocalDate.toString gives ISO yyyy-MM-dd. Both ends are included, the end date as a whole
		// day, and a missing end leaves that side open.
		if((dateFrom.getValue()!=null)&&(dateTo.getValue()!=null)){
			// Comparing with "< end + 1 day" keeps rows timestamped at any time on the end day,
			// which a plain "<=" on the date would drop after midnight.
			dateFilter=" and t.datetimeop >= '"+dateFrom.getValue().toString()+"' and t.datetimeop < '"+ dateTo.getValue().plusDays(1).toString()+"'";
			// The title shows the bounds as entered, with an empty side for an open end.
			addTitle+="("+dateFrom.getValue().toString()+" - "+dateTo.getValue().toString()+")";
		}else
			if(dateFrom.getValue()!=null){
				dateFilter=" and t.datetimeop >= '"+dateFrom.getValue().toString()+"'";
				addTitle+="("+dateFrom.getValue().toString()+" - "+")";
			}else
				if(dateTo.getValue()!=null){
					dateFilter=" and t.datetimeop < '"+ dateTo.getValue().plusDays(1).toString()+"'";
					addTitle+="("+" - "+dateTo.getValue().toString()+")";
				}
		dateFilterTitle.setValue(addTitle);
		return dateFilter;
	}

	private String ApplySumaFilter(){
		String sumaFilter="";
		String addTitle=" Сума операції (грн.):";
		long minsum;
		long maxsum;
		// movePointRight(2) scales to hundredths and longValue truncates. "12.5" gives 1250 and
		// "1.239" gives 123. Text that does not parse, including "", falls back to 0. Non-empty
		// but unparsable text therefore still adds a bound of 0.
		try {minsum=new BigDecimal(minsuma.getValueSafe()).movePointRight(2).longValue();}catch(NumberFormatException ex){minsum=0l;}
		try{maxsum=new BigDecimal(maxsuma.getValueSafe()).movePointRight(2).longValue();}catch(NumberFormatException ex){maxsum=0l;}
		// Emptiness is tested on the raw text, not on the parsed number. Entering "0" still adds a
		// bound.
		if((!minsuma.getValueSafe().isEmpty())&&(!maxsuma.getValueSafe().isEmpty())){
			// BETWEEN includes both ends. With min above max, no row can match.
			sumaFilter=" and (t.sumaOp between "+ minsum+" and "+maxsum+")";
			addTitle+="("+ minsuma.getValue()+" - "+maxsuma.getValue()+")";
		}else
			if(!minsuma.getValueSafe().isEmpty()){
				sumaFilter=" and t.sumaOp>="+minsum;
				addTitle+="("+ minsuma.getValue()+" - "+")";
			}else
				if(!maxsuma.getValueSafe().isEmpty()){
					sumaFilter=" and t.sumaOp<="+maxsum;
					// With only a maximum, the title shows 0 as the lower end of the range.
					addTitle+="(0"+" - "+maxsuma.getValue()+")";
				}
		sumaFilterTitle.setValue(addTitle);
		return sumaFilter;
	}

	private String ApplyCurrencyFilter(){
		// For example, "USD" yields " and t.curOp='USD'". The null test never fires, because an
		// unset value reads as "".
		String currencyFilter=(currency.getValueSafe()!=null&&!currency.getValueSafe().isEmpty())?" and t.curOp='"+escape(currency.getValue())+"'":"";
		String addTitle=" Валюта операції:";
		if(currency.getValueSafe()!=null&&!currency.getValueSafe().isEmpty()){
			addTitle+=currency.getValue();
		}
		curFilterTitle.setValue(addTitle);
		return currencyFilter;
	}

	private String ApplyDKFilter(){

		String dMfoTitle="";
		String mfoAFilter="";
		// Each side's bank, party and account fragments are built separately first. They are
		// combined group by group further down.
		if(mfoA.getValue()!=null) {

			mfoAFilter=" t.kodMfoA = '"+escape(mfoA.getValue().getMfo())+"' ";
			dMfoTitle="Код банку - '"+mfoA.getValue().getMfo()+"';";
		}

		String edrpouA="";
		String dEdrpouTitle="";
		if(codeA.getValue()!=null) {
			// A party matches on its code and also on its trimmed name. Both code and name must be
			// set in the DocOrg, and a null name would fail at replace.
			edrpouA=
					" (t.kodZkpoA = '"+escape(codeA.getValue().getCode())+"'"
							+" and trim(t.nameCliA) = trim('"+codeA.getValue().getName().replace("'", "''")+"')) ";
			dEdrpouTitle="Код клієнта - '"+codeA.getValue().getCode()+"';";
		}
		String accAFilter="";
		String dAccTitle="";
		if(accA.getValue()!=null) {
			// An account condition also ties the account to the party code held in the DocAccount.
			// The same account number under another code does not match.
			accAFilter=" (t.numAccA = '"+escape(accA.getValue().getAccount())+"' and t.kodZkpoA = '"+escape(accA.getValue().getEdrpou())+"') ";
			dAccTitle="Рахунок - '"+accA.getValue().getAccount()+"';";
		}

		String kMfoTitle="";
		String mfoBFilter="";
		if(mfoB.getValue()!=null) {

			mfoBFilter=" t.kodMfoB = '"+escape(mfoB.getValue().getMfo())+"' ";
			kMfoTitle="Код банку - '"+mfoB.getValue().getMfo()+"';";
		}

		String edrpouB="";
		String kEdrpouTitle="";
		if(codeB.getValue()!=null) {
			edrpouB=
					" (t.kodZkpoB = '"+escape(codeB.getValue().getCode())+"'"
							+" and trim(t.nameCliB) = trim('"+codeB.getValue().getName().replace("'", "''")+"')) ";
			kEdrpouTitle="Код клієнта - '"+codeB.getValue().getCode()+"';";
		}
		String accBFilter="";
		String kAccTitle="";
		if(accB.getValue()!=null) {
			accBFilter=" (t.numAccB = '"+ escape(accB.getValue().getAccount())+"' and t.kodZkpoB = '"+escape(accB.getValue().getEdrpou())+"') ";
			kAccTitle="Рахунок - '"+accB.getValue().getAccount()+"';";
		}

		//Combines debet and kredit conditions for mfo, org, acc using their predicates
		String dtFilter="";
		// When both sides are set, they are wrapped in parentheses with the group's predicate. For
		// example, " and ( t.kodMfoA = '1' OR t.kodMfoB = '2' )". When only one side is set, its
		// fragment is added on its own after " and ".
		if(!mfoAFilter.isEmpty()&&!mfoBFilter.isEmpty()){
			dtFilter+=" and ("+mfoAFilter+mfoPredicate.getValue()+mfoBFilter+")";
		}else
			if(!mfoAFilter.isEmpty()){
				dtFilter+=" and "+mfoAFilter;
			}else
				if(!mfoBFilter.isEmpty()){
					dtFilter+=" and "+mfoBFilter;
				}

		// Party conditions are combined the same way, with orgPredicate. The result is ANDed after
		// the bank group.
		if(!edrpouA.isEmpty()&&!edrpouB.isEmpty()){
			dtFilter+=" and ("+edrpouA+orgPredicate.getValue()+edrpouB+")";
		}else
			if(!edrpouA.isEmpty()){
				dtFilter+=" and "+edrpouA;
			}else
				if(!edrpouB.isEmpty()){
					dtFilter+=" and "+edrpouB;
				}

		// Account conditions are combined the same way, with accPredicate. The result is ANDed
		// after the party group.
		if(!accAFilter.isEmpty()&&!accBFilter.isEmpty()){
			dtFilter+=" and ("+accAFilter+accPredicate.getValue()+accBFilter+")";
		}else
			if(!accAFilter.isEmpty()){
				dtFilter+=" and "+accAFilter;
			}else
				if(!accBFilter.isEmpty()){
					dtFilter+=" and "+accBFilter;
				}

		// The title always has a debit line and a credit line, even when both are empty. Each line
		// lists only the parts that are set.
		dtFilterTitle.setValue("Дебет: "
				+(!dMfoTitle.isEmpty()?dMfoTitle:"")
				+(!dEdrpouTitle.isEmpty()?dEdrpouTitle:"")
				+(!dAccTitle.isEmpty()?dAccTitle:"")
				+"\nКредит: "
				+(!kMfoTitle.isEmpty()?kMfoTitle:"")
				+(!kEdrpouTitle.isEmpty()?kEdrpouTitle:"")
				+(!kAccTitle.isEmpty()?kAccTitle:"")
				);

		return dtFilter;
	}
	/**
	 * 
	 * @return String mfo, org, account filters
	 */
	private String ApplyRacursFilter(){
		String racursTitle="РАКУРС:";
		String mfoFilter="";
		String edrpou="";

		// With both bank and party set, one condition requires the bank, code and name to match
		// together on the same side. This is narrower than ANDing a bank-anywhere condition with a
		// party-anywhere condition.
		if(mfo.getValue()!=null && code.getValue()!=null) {
			mfoFilter=" ((TRIM(t.kodMfoA) = TRIM('"+escape(mfo.getValue().getMfo())+"') and TRIM(t.kodZkpoA) = TRIM('"+escape(code.getValue().getCode())+"') and  TRIM(t.nameCliA) = TRIM('"+code.getValue().getName().replace("'", "''")+"'))"
					+"  or (TRIM(t.kodMfoB) = TRIM('"+escape(mfo.getValue().getMfo())+"') and  TRIM(t.kodZkpoB) = TRIM('"+escape(code.getValue().getCode())+"') and  TRIM(t.nameCliB) = TRIM('"+code.getValue().getName().replace("'", "''")+"')) )";
			racursTitle+=" Код банку - '"+mfo.getValue().getMfo()+"'"+";Код клієнта - '"+code.getValue().getCode()+"';";

		}else
			if(mfo.getValue()!=null) {
				// Bank only: the document matches if either side's bank code equals it after
				// trimming.
				mfoFilter=" (TRIM(t.kodMfoA) = TRIM('"+escape(mfo.getValue().getMfo())+"') or TRIM(t.kodMfoB) = TRIM('"+escape(mfo.getValue().getMfo())+"'))";
				racursTitle+=" Код банку - '"+mfo.getValue().getMfo()+"';";
			}else
				if(code.getValue()!=null) {
					// Party only: the code and the trimmed name must match together on side A or
					// together on side B.
					edrpou=" ((TRIM(t.kodZkpoA) = TRIM('"+escape(code.getValue().getCode())+"') and TRIM(t.nameCliA) = TRIM('"+code.getValue().getName().replace("'", "''")+"')) or (TRIM(t.kodZkpoB) = TRIM('"+escape(code.getValue().getCode())+"') and TRIM(t.nameCliB) = TRIM('"+code.getValue().getName().replace("'", "''")+"')))";
					racursTitle+=" Код клієнта - '"+code.getValue().getCode()+"';";
				}

		String accFilter="";
		// The account condition is skipped entirely while clientSide is true, even when acc is
		// set.
		if(acc.getValue()!=null&&!clientSide.get()){

			// The party-code check inside each side is added only when the DocAccount carries one.
			// Otherwise any party with that account number matches.
			accFilter=" ((TRIM(t.numAccA) = TRIM('"+escape(acc.getValue().getAccount())+"')"
					+(acc.getValue().getEdrpou()!=null?" and TRIM(t.kodZkpoA) = TRIM('"+escape(acc.getValue().getEdrpou())+"')":"")+")"
					+" or (TRIM(t.numAccB) = TRIM('"+escape(acc.getValue().getAccount())+"')"
					+(acc.getValue().getEdrpou()!=null?" and TRIM(t.kodZkpoB) = TRIM('"+escape(acc.getValue().getEdrpou())+"')":"")+"))";
			racursTitle+=" Рахунок - '"+acc.getValue().getAccount()+"';";
		}

		racursFilterTitle.setValue(racursTitle);
		// At most one of mfoFilter and edrpou is non-empty after the branch above. The account
		// condition is ANDed after it.
		String racursFilter=(!mfoFilter.isEmpty()?" and "+mfoFilter:"")+(!edrpou.isEmpty()?" and "+edrpou:"")+(!accFilter.isEmpty()?" and "+accFilter:"");

		//deep level is set only when an account filter is applied
		deepLevel.setValue(!accFilter.isEmpty());
		return racursFilter;
	}
	/**
	 * 
	 * @return predicate on the payment purpose
	 */
	private String getPurposePredicate() {
		String predicate="";
		String purposeTitle="Призначення: ";
		// The title is reset before the empty check, so an empty list leaves only the title
		// prefix.
		purposeFilterTitle.setValue(purposeTitle);
		if(purpose.isEmpty()) return "";

		// The fragments are concatenated in list order. The order matters, because each fragment's
		// own connector joins it to the one before.
		for (PurposeDocumentsFilter pur : purpose) {
			predicate+=pur;
			purposeTitle+=pur.getPurposeTitle();
		}
		//if not empty then drop the leading predicate
		if(!predicate.isEmpty()) {
			// replaceFirst removes the first AND or OR anywhere in the text, which must be the
			// first fragment's connector. For example, " AND x OR y" becomes "AND ( x OR y)".
			predicate="AND ("+predicate.replaceFirst("(AND|OR)", "")+")";
			// In the title, every AND becomes & and every OR becomes |. This includes occurrences
			// inside the purpose text itself, not only the connectors.
			purposeTitle=purposeTitle.replaceFirst("(AND|OR)", "").replaceAll("AND", "&").replaceAll("OR", "|");
		}
		System.out.println(predicate);
		purposeFilterTitle.setValue(purposeTitle);
		return predicate;
	}
	@Override
	public String toString() {

		// Returns the clause from the last ApplyFilter, or "" if ApplyFilter has never run.
		return filter.getValueSafe();

	}
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Every value is copied into a new property, so the copy's bindings and listeners are
		// independent of this filter. The bank, party and account objects are copied through their
		// own clone. The purpose list is new but holds the same element objects. deepLevel comes
		// back as true.
		return new DocumentsFilter(
				new SimpleBooleanProperty(clientSide.getValue()), 
				new SimpleBooleanProperty(bankpayType.getValue()), 
				new SimpleBooleanProperty(remittanceType.getValue()), 
				new SimpleObjectProperty<LocalDate>(dateFrom.getValue()!=null?LocalDate.from(dateFrom.getValue()):null), 
				new SimpleObjectProperty<LocalDate>(dateTo.getValue()!=null?LocalDate.from(dateTo.getValue()):null), 
				new SimpleStringProperty(minsuma.getValue()), 
				new SimpleStringProperty(maxsuma.getValue()), 
				new SimpleStringProperty(currency.getValue()), 
				new SimpleObjectProperty<DocBank>(mfoA.getValue()!=null?(DocBank)mfoA.getValue().clone():null), 
				new SimpleObjectProperty<DocOrg>(codeA.getValue()!=null?(DocOrg)codeA.getValue().clone():null),
				new SimpleObjectProperty<DocAccount>(accA.getValue()!=null?(DocAccount)accA.getValue().clone():null), 

				new SimpleStringProperty(mfoPredicate.getValue()),
				new SimpleStringProperty(orgPredicate.getValue()),
				new SimpleStringProperty(accPredicate.getValue()),

				new SimpleObjectProperty<DocBank>(mfoB.getValue()!=null?(DocBank)mfoB.getValue().clone():null),
				new SimpleObjectProperty<DocOrg>(codeB.getValue()!=null?(DocOrg)codeB.getValue().clone():null),
				new SimpleObjectProperty<DocAccount>(accB.getValue()!=null?(DocAccount)accB.getValue().clone():null),

				new SimpleObjectProperty<DocBank>(mfo.getValue()!=null?(DocBank)mfo.getValue().clone():null), 
				new SimpleObjectProperty<DocOrg>(code.getValue()!=null?(DocOrg)code.getValue().clone():null),
				new SimpleObjectProperty<DocAccount>(acc.getValue()!=null?(DocAccount)acc.getValue().clone():null),
				new ArrayList<PurposeDocumentsFilter>(purpose),
				new SimpleStringProperty(order.getValue()),
				new SimpleStringProperty(groupOrder.getValue()),

				new SimpleStringProperty(payFilterTitle.getValue()),
				new SimpleStringProperty(addFilterTitle.getValue()),
				new SimpleStringProperty(dateFilterTitle.getValue()),
				new SimpleStringProperty(sumaFilterTitle.getValue()),
				new SimpleStringProperty(curFilterTitle.getValue()),
				new SimpleStringProperty(dtFilterTitle.getValue()),
				new SimpleStringProperty(racursFilterTitle.getValue()),
				new SimpleStringProperty(purposeFilterTitle.getValue()),	
				new SimpleStringProperty(filter.getValue())
				);
	}

}
