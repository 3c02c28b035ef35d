package nbfi.data.CheckLists;

/**
 * Each section is typed Object because one field can hold a list of records or a String, and
 * Respond.getCount relies on telling these apart with instanceof.
 */
public class Result {
    private Object peps; //Рaдa публічних осіб (ПЕП правова перевірка)
    private Object sanctions; //РНБО — санкции
    private Object lostdocs; //Викрадені документи
    private Object edr; //ЄДР - Дані основні
    private Object edrfullinfo; //ЄДР - Повна інформація
    private Object edrinfo; //ЄДР - Дані виписки (ЄДР - Сведения о выписке )
    private Object edrchanges; //ЄДР - Стан юридичної особи
    private Object taxdebtor; //Борж. з сплати податків. для фіз. та юр. осіб. (ДПС - Заборгованность по уплате налогов)
    private Object licenses; //Анульовані, заборонені ліцензії. Перевірка державного реєстру ліцензій
    private Object justice; //Перевірка Мін'юсту на відсутність записів про те, що особа є державним реєстратором або приватним нотаріусом.
    private Object executive; //Виконавчі провадження Держ. виконавчої служби. Перевірка повідомлень ДВС, приводи до виконавчого провадження
    private Object debtor; //Наявність заборгованостей по виконавчих провадженнях ДВС
    private Object zrada; //Державна зрада
    private Object okupant; //Арешти та обтяження нерухомого майна
    private Object nonrezedent; //Нерезидент за адресою реєстрації або актуальним проживанням
    private Object notarius; //Перевірка Мін'юсту на відсутність записів про те, що особа є державним реєстратором або приватним нотаріусом.
    private Object bankrupt; //Процедура банкрутства
    
    /**
     * Carried with the other sections but not counted by Respond.getCount.
     */
    private Object risks;

    /**
     * All sections start null; Respond.getCount throws on a null counted section, so those four
     * must be set before it is called.
     */
    public Result() {
    }

    /**
     * Arguments are stored by reference in declared order; a swapped position silently puts data
     * in the wrong section because every parameter is Object.
     */
    public Result(Object peps, Object sanctions, Object lostdocs, Object edr, Object edrfullinfo, Object edrinfo, Object edrchanges, Object taxdebtor, Object licenses, Object justice, Object executive, Object debtor, Object zrada, Object okupant, Object nonrezedent, Object notarius, Object bankrupt, Object risks) {
        this.peps = peps;
        this.sanctions = sanctions;
        this.lostdocs = lostdocs;
        this.edr = edr;
        this.edrfullinfo = edrfullinfo;
        this.edrinfo = edrinfo;
        this.edrchanges = edrchanges;
        this.taxdebtor = taxdebtor;
        this.licenses = licenses;
        this.justice = justice;
        this.executive = executive;
        this.debtor = debtor;
        this.zrada = zrada;
        this.okupant = okupant;
        this.nonrezedent = nonrezedent;
        this.notarius = notarius;
        this.bankrupt = bankrupt;
        this.risks = risks;
    }

    public Object getPeps() {
        return peps;
    }

    public Object getSanctions() {
        return sanctions;
    }

    public Object getLostdocs() {
        return lostdocs;
    }

    public Object getEdr() {
        return edr;
    }

    public Object getEdrfullinfo() {
        return edrfullinfo;
    }

    public Object getEdrinfo() {
        return edrinfo;
    }

    public Object getEdrchanges() {
        return edrchanges;
    }

    public Object getTaxdebtor() {
        return taxdebtor;
    }

    public Object getLicenses() {
        return licenses;
    }

    public Object getJustice() {
        return justice;
    }

    public Object getExecutive() {
        return executive;
    }

    public Object getDebtor() {
        return debtor;
    }

    public Object getZrada() {
        return zrada;
    }

    public Object getOkupant() {
        return okupant;
    }

    public Object getNonrezedent() {
        return nonrezedent;
    }

    public Object getNotarius() {
        return notarius;
    }

    public Object getBankrupt() {
        return bankrupt;
    }

    public Object getRisks() {
        return risks;
    }

    public void setPeps(Object peps) {
        this.peps = peps;
    }

    public void setSanctions(Object sanctions) {
        this.sanctions = sanctions;
    }

    public void setLostdocs(Object lostdocs) {
        this.lostdocs = lostdocs;
    }

    public void setEdr(Object edr) {
        this.edr = edr;
    }

    public void setEdrfullinfo(Object edrfullinfo) {
        this.edrfullinfo = edrfullinfo;
    }

    public void setEdrinfo(Object edrinfo) {
        this.edrinfo = edrinfo;
    }

    public void setEdrchanges(Object edrchanges) {
        this.edrchanges = edrchanges;
    }

    public void setTaxdebtor(Object taxdebtor) {
        this.taxdebtor = taxdebtor;
    }

    public void setLicenses(Object licenses) {
        this.licenses = licenses;
    }

    public void setJustice(Object justice) {
        this.justice = justice;
    }

    public void setExecutive(Object executive) {
        this.executive = executive;
    }

    public void setDebtor(Object debtor) {
        this.debtor = debtor;
    }

    public void setZrada(Object zrada) {
        this.zrada = zrada;
    }

    public void setOkupant(Object okupant) {
        this.okupant = okupant;
    }

    public void setNonrezedent(Object nonrezedent) {
        this.nonrezedent = nonrezedent;
    }

    public void setNotarius(Object notarius) {
        this.notarius = notarius;
    }

    public void setBankrupt(Object bankrupt) {
        this.bankrupt = bankrupt;
    }

    public void setRisks(Object risks) {
        this.risks = risks;
    }
    
    
    
}
