package nbfi.data.model;

import java.io.Serializable;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;
import nbfi.dao.ClientDaoImpl;
import nbfi.data.CheckLists.EDRFull.Ak;
import org.hibernate.Hibernate;
import ralnotra.datamodel.Customer;
import ralnotra.datamodel.Identify;

/**
 * Анкета клієнта (таблиця dos.mainrec).
 * Властивості названі так, як їх читають HQL і Criteria (codeCl, nameCl, typeCl, activeRec,
 * idportion, checkInPortion, clasificator, checkApi, indiv, riskprofile, rank ...). Супутні записи
 * один-до-одного мають ключ idclient і зворотне посилання mainrec; дочірні списки зв'язані за
 * idclient; exclusions і indicators посилаються на анкету полем client.
 */
@Getter
@Setter
public class Mainrec implements Serializable, Cloneable {

    private int idclient;                   // ID анкети (генерується БД)
    private String codeCl;                  // ЄДРПОУ / ІНН
    private String nameCl;                  // Назва клієнта
    private IsCl isCl;                      // Клієнт чи бізнес-партнер
    private TypeCl typeCl;                  // Тип клієнта
    private ResCl resCl;                    // Резидентність
    private Clasificator clasificator;      // Класифікатор клієнта
    private Boolean activeRec;              // Актуальність запису
    private Date dateCreat;                 // Дата створення
    private String iduserCreate;            // Хто створив
    private Date dateUpdate;                // Дата зміни
    private String iduser;                  // Хто змінив останнім
    private Long idportion;                 // Порція імпорту
    private Boolean checkInPortion;         // Перевірено в групі

    // один-до-одного
    private Indiv indiv;
    private Geninfo geninfo;
    private Nonres nonres;
    private Legalent legalent;
    private Finmon finmon;
    private Wapptxt wapptxt;
    private CheckApi checkApi;
    private LinkCliRl riskprofile;
    private Ranks rank;

    // дочірні записи
    private List<Contacts> contacts = new ArrayList<>();
    private List<Workplaces> works = new ArrayList<>();
    private List<Accagents> accagents = new ArrayList<>();
    private List<Accmanagers> accmanagers = new ArrayList<>();
    private List<Activities> activities = new ArrayList<>();
    private List<Topmanagers> topmanagers = new ArrayList<>();
    private List<Branches> branches = new ArrayList<>();
    private List<MotherCompany> mothercompany = new ArrayList<>();
    private List<Owners> owners = new ArrayList<>();
    private List<FinalBenef> finalbenef = new ArrayList<>();
    private List<Baccounts> baccounts = new ArrayList<>();
    private List<Property> property = new ArrayList<>();
    private List<RiskHistory> risks = new ArrayList<>();
    private List<Exclusions> exclusions = new ArrayList<>();
    /**
     * Встановлені індикатори підозрілості: один запис на код індикатора (RefIndicators.idind).
     */
    private Set<Indicators> indicators = new HashSet<>(0);

    public Mainrec() {
    }

    /**
     * Нова діюча анкета: дати створення і зміни - поточний момент, автор і останній користувач -
     * iduser.
     */
    public Mainrec(String codeCl, String nameCl, IsCl isCl, TypeCl typeCl, ResCl resCl, String iduser) {
        // Two Instant.now() calls, so the creation and update times can differ by a tick.
        // clasificator is null and the record starts active.
        this(codeCl, nameCl, isCl, typeCl, resCl, null, true, Timestamp.from(Instant.now()), iduser,
                Timestamp.from(Instant.now()), iduser);
    }

    public Mainrec(String codeCl, String nameCl, IsCl isCl, TypeCl typeCl, ResCl resCl, Clasificator clasificator,
            boolean activeRec, Date dateCreat, String iduserCreate, Date dateUpdate, String iduser) {
        this.codeCl = codeCl;
        this.nameCl = nameCl;
        this.isCl = isCl;
        this.typeCl = typeCl;
        this.resCl = resCl;
        this.clasificator = clasificator;
        this.activeRec = activeRec;
        this.dateCreat = dateCreat;
        this.iduserCreate = iduserCreate;
        this.dateUpdate = dateUpdate;
        this.iduser = iduser;
    }

    /**
     * Копія анкети разом із супутніми записами і дочірніми списками: кожен супутній запис і кожен
     * елемент списку копіюється, а його посилання на анкету (mainrec / client) вказує на копію.
     * Довідники (isCl, typeCl, resCl, clasificator) спільні з оригіналом. Не завантажені Hibernate
     * дані не читаються і лишаються спільними.
     */
    @Override
    public Mainrec clone() throws CloneNotSupportedException {
        // A shallow copy: scalars, reference data and idclient are shared, and each related record
        // is replaced below.
        Mainrec copy = (Mainrec) super.clone();

        copy.indiv = copyOf(indiv, e -> e.clone());
        // copyOf returns the same object for null or an unloaded proxy. Setting mainrec on it
        // would point the original's back-reference at the copy, hence the identity check.
        if (copy.indiv != indiv) copy.indiv.setMainrec(copy);
        copy.geninfo = copyOf(geninfo, e -> e.clone());
        if (copy.geninfo != geninfo) copy.geninfo.setMainrec(copy);
        copy.nonres = copyOf(nonres, e -> e.clone());
        if (copy.nonres != nonres) copy.nonres.setMainrec(copy);
        copy.legalent = copyOf(legalent, e -> e.clone());
        if (copy.legalent != legalent) copy.legalent.setMainrec(copy);
        copy.finmon = copyOf(finmon, e -> e.clone());
        if (copy.finmon != finmon) copy.finmon.setMainrec(copy);
        copy.wapptxt = copyOf(wapptxt, e -> e.clone());
        if (copy.wapptxt != wapptxt) copy.wapptxt.setMainrec(copy);
        copy.checkApi = copyOf(checkApi, e -> e.clone());
        if (copy.checkApi != checkApi) copy.checkApi.setMainrec(copy);
        copy.riskprofile = copyOf(riskprofile, e -> e.clone());
        if (copy.riskprofile != riskprofile) copy.riskprofile.setMainrec(copy);
        copy.rank = copyOf(rank, e -> e.clone());
        if (copy.rank != rank) copy.rank.setMainrec(copy);

        // List items are linked by idclient, which the copy keeps. Only exclusions and indicators
        // carry a client reference that must be re-pointed.
        copy.contacts = copyList(contacts, e -> e.clone());
        copy.works = copyList(works, e -> e.clone());
        copy.accagents = copyList(accagents, e -> e.clone());
        copy.accmanagers = copyList(accmanagers, e -> e.clone());
        copy.activities = copyList(activities, e -> e.clone());
        copy.topmanagers = copyList(topmanagers, e -> e.clone());
        copy.branches = copyList(branches, e -> e.clone());
        copy.mothercompany = copyList(mothercompany, e -> e.clone());
        copy.owners = copyList(owners, e -> e.clone());
        copy.finalbenef = copyList(finalbenef, e -> e.clone());
        copy.baccounts = copyList(baccounts, e -> e.clone());
        copy.property = copyList(property, e -> e.clone());
        copy.risks = copyList(risks, e -> e.clone());
        copy.exclusions = copyList(exclusions, e -> {
            Exclusions c = e.clone();
            c.setClient(copy);
            return c;
        });
        // An unloaded or null set stays the one shared from super.clone.
        if (indicators != null && Hibernate.isInitialized(indicators)) {
            Set<Indicators> set = new HashSet<>();
            for (Indicators e : indicators) {
                Indicators c = e.clone();
                c.setClient(copy);
                set.add(c);
            }
            copy.indicators = set;
        }
        return copy;
    }

    private interface Copier<T> {
        T copy(T item) throws CloneNotSupportedException;
    }

    private static <T> T copyOf(T item, Copier<T> copier) throws CloneNotSupportedException {
        return (item == null || !Hibernate.isInitialized(item)) ? item : copier.copy(item);
    }

    private static <T> List<T> copyList(List<T> list, Copier<T> copier) throws CloneNotSupportedException {
        if (list == null || !Hibernate.isInitialized(list)) return list;
        List<T> result = new ArrayList<>(list.size());
        // Null items stay null, so size and positions match the original.
        for (T item : list) result.add(item == null ? null : copier.copy(item));
        return result;
    }

    /**
     * Індикатори-довідник (ClientDaoImpl.getRefIndList) з позначкою isUp: чи встановлено індикатор
     * для цієї анкети. Повертає нові об'єкти, довідник не змінюється.
     */
    public List<RefIndicators> getRefInd() {
        List<RefIndicators> result = new ArrayList<>();
        // Reads the reference list on every call. A reference is marked up when some indicator has
        // its idind.
        for (RefIndicators ref : ClientDaoImpl.getRefIndList()) {
            boolean isUp = indicators != null
                    && indicators.stream().anyMatch(e -> Objects.equals(e.getIndicator(), ref.getIdind()));
            result.add(new RefIndicators(ref.getIdind(), ref.getName(), ref.getRefid(), isUp));
        }
        return result;
    }

    /**
     * Встановлює (value = true) або знімає індикатор з довідника за його refid.
     */
    public void setRefInd(Short refid, Boolean value) {
        // A null or unknown refid is ignored without error.
        RefIndicators ref = refid == null ? null : ClientDaoImpl.getRefIndById(refid);
        if (ref == null) return;
        if (indicators == null) indicators = new HashSet<>(0);
        if (Boolean.TRUE.equals(value)) {
            // Keeps at most one entry per idind, so setting the same indicator twice adds nothing.
            if (indicators.stream().noneMatch(e -> Objects.equals(e.getIndicator(), ref.getIdind()))) {
                Indicators ind = new Indicators(this);
                ind.setIdclient(idclient);
                ind.setIndicator(ref.getIdind());
                ind.setDate_changed(Timestamp.from(Instant.now()));
                ind.setUser_changed(iduser);
                indicators.add(ind);
            }
        } else {
            // Removes every entry with that code.
            indicators.removeIf(e -> Objects.equals(e.getIndicator(), ref.getIdind()));
        }
    }

    /**
     * Ознака непроаналізованих збігів по Публічних особах: у checkApi.pep - кількість збігів без
     * відхилених, підтверджені (список 1, статус 1) вважаються проаналізованими. Нечислове значення
     * pep дає NumberFormatException; порожнє (перевірки не було) нічого не змінює.
     */
    public void setPepStatus() {
        // Example: pep "3" with two confirmed exclusions in list 1 gives 3 > 2, so the flag is
        // true. With pep "2" it is false. Finmon is created only when there is a result to store.
        Boolean status = notConsidered(checkApi == null ? null : checkApi.getPep(), 1);
        if (status == null) return;
        if (finmon == null) finmon = new Finmon(this);
        finmon.setPepNonConsidered(status);
    }

    /**
     * Те саме для Санкційних списків (checkApi.san, список 2).
     */
    public void setSanStatus() {
        Boolean status = notConsidered(checkApi == null ? null : checkApi.getSan(), 2);
        if (status == null) return;
        if (finmon == null) finmon = new Finmon(this);
        finmon.setSanNonConsidered(status);
    }

    private Boolean notConsidered(String count, int idlist) {
        if (count == null || count.isEmpty()) return null;
        // Surrounding spaces are allowed; anything non-numeric throws NumberFormatException.
        long hits = Long.parseLong(count.trim());
        long confirmed = exclusions == null ? 0 : exclusions.stream()
                .filter(e -> e.getLists() != null && e.getLists().getIdlist() == idlist && e.getStatus() == 1)
                .count();
        return hits > confirmed;
    }

    /**
     * Рядок-заголовок анкети для повідомлень, закінчується переведенням рядка.
     */
    public String AnketaPrintLn() {
        // %n is the platform line separator.
        return String.format("Анкета №%d. Код: %s. Назва: %s%n", idclient, codeCl, nameCl);
    }

    /**
     * Вузол графа операцій: id - код клієнта, ім'я - назва.
     */
    public Identify toIdentify() {
        // codeCl serves as both the node id and the EDRPOU.
        Customer customer = new Customer(codeCl, nameCl);
        customer.setEdrpou(codeCl);
        return customer;
    }

    //------------------------- ЄДР: види діяльності -------------------------

    private static boolean isMainAk(Ak ak) {
        // A case-insensitive "ТАК" marks the main activity; a null flag means not main.
        return ak.getPrima() != null && ak.getPrima().equalsIgnoreCase("ТАК");
    }

    /**
     * Чи збігаються діючі види діяльності анкети (код і ознака основного) з КВЕДами ЄДР.
     * Відсутній у ЄДР список (null) нічого не перевіряє.
     */
    public boolean isAksSyncWithEDR(List<Ak> aks) {
        if (aks == null) return true;
        // Order and duplicates are ignored, and "*" marks the main code. Example: EDR 62.01 (main)
        // and 63.11 give {"62.01*", "63.11"}. The record needs active 62.01 with signMain true and
        // 63.11 without it. Blank EDR codes are skipped.
        Set<String> edr = aks.stream()
                .filter(a -> a.getCode() != null && !a.getCode().trim().isEmpty())
                .map(a -> a.getCode().trim() + (isMainAk(a) ? "*" : ""))
                .collect(Collectors.toSet());
        Set<String> own = (activities == null ? new ArrayList<Activities>() : activities).stream()
                .filter(a -> Boolean.TRUE.equals(a.getAliveRec()) && a.getCodeKved() != null)
                .map(a -> a.getCodeKved().trim() + (Boolean.TRUE.equals(a.getSignMain()) ? "*" : ""))
                .collect(Collectors.toSet());
        return edr.equals(own);
    }

    /**
     * Приводить види діяльності до ЄДР: відсутні в ЄДР знімаються (aliveRec = false), наявним
     * ставиться ознака основного з ЄДР, нові коди додаються.
     */
    public void convertAksFromEDR(List<Ak> aks) {
        // A null list means EDR gave nothing, so no change is made. An empty list deactivates
        // every active activity.
        if (aks == null) return;
        if (activities == null) activities = new ArrayList<>();
        // Date only, without time, for audit fields and new rows.
        Date now = java.sql.Date.valueOf(LocalDate.now());
        Map<String, Ak> edr = new LinkedHashMap<>();
        for (Ak ak : aks) {
            // Codes are trimmed; the first Ak per code wins and blank codes are dropped.
            if (ak.getCode() != null && !ak.getCode().trim().isEmpty()) edr.putIfAbsent(ak.getCode().trim(), ak);
        }
        for (Activities act : activities) {
            if (!Boolean.TRUE.equals(act.getAliveRec())) continue;
            // Removing the code marks it as matched, so it is not added again. A second active row
            // with the same code finds nothing and is deactivated.
            Ak ak = act.getCodeKved() == null ? null : edr.remove(act.getCodeKved().trim());
            if (ak == null) {
                act.setAliveRec(false);
                act.setDateUpdate(now);
                act.setIdLastUser(iduser);
            } else if (!Boolean.valueOf(isMainAk(ak)).equals(act.getSignMain())) {
                act.setSignMain(isMainAk(ak));
                act.setDateUpdate(now);
                act.setIdLastUser(iduser);
            }
        }
        // What remains in the map are new codes, added in EDR order as active rows.
        for (Map.Entry<String, Ak> e : edr.entrySet()) {
            activities.add(new Activities(idclient, e.getKey(), e.getValue().getName(), isMainAk(e.getValue()), null,
                    true, now, now, iduser));
        }
    }

    //------------------------- ЄДР: реєстрація -------------------------

    private static final Pattern EDR_DATE = Pattern.compile("(\\d{2})\\.(\\d{2})\\.(\\d{4})");
    /**
     * Takes digits, possibly spaced, after "номер запису". The lookahead stops the day of a
     * dd.mm.yyyy date being read as the number. Example: "Номер запису: 1 234 567" gives "1 234
     * 567".
     */
    private static final Pattern EDR_NUMBER_LABEL = Pattern.compile("(?iu)номер\\s+запису\\s*:?\\s*(\\d[\\d ]*\\d)(?!\\d|\\.\\d{2}\\.\\d{4})");
    /**
     * At least six characters: a digit, four or more digits or spaces, then a digit. Dates are
     * blanked first, so their digits are never taken.
     */
    private static final Pattern EDR_NUMBER = Pattern.compile("\\d[\\d ]{4,}\\d");

    /**
     * Відомості про реєстрацію з ЄДР: перша дата - дата реєстрації, друга (або та сама, якщо
     * вона одна) - дата запису, номер запису - після слів "номер запису" або перша довга група цифр.
     */
    private static final class EdrRegistration {
        private Date dateReg;
        private Date dateEdr;
        private String numEdr;

        private EdrRegistration(String text) {
            List<Date> dates = new ArrayList<>();
            Matcher m = EDR_DATE.matcher(text);
            while (m.find()) {
                try {
                    // Impossible dates such as 31.02 throw DateTimeException and are skipped, so
                    // the next valid date becomes dateReg.
                    dates.add(java.sql.Date.valueOf(LocalDate.of(Integer.parseInt(m.group(3)),
                            Integer.parseInt(m.group(2)), Integer.parseInt(m.group(1)))));
                } catch (java.time.DateTimeException ignored) {
                }
            }
            dateReg = dates.isEmpty() ? null : dates.get(0);
            // With a single date, both fields take it.
            dateEdr = dates.size() > 1 ? dates.get(1) : dateReg;
            Matcher n = EDR_NUMBER_LABEL.matcher(text);
            if (n.find()) {
                numEdr = n.group(1).trim();
            } else {
                n = EDR_NUMBER.matcher(EDR_DATE.matcher(text).replaceAll(" "));
                numEdr = n.find() ? n.group().trim() : null;
            }
        }
    }

    private static boolean sameDay(Date a, Date b) {
        // Both null is a match; exactly one null is not.
        if (a == null || b == null) return a == b;
        // Compares calendar days in the JVM default time zone, ignoring time of day.
        return new java.sql.Date(a.getTime()).toLocalDate().equals(new java.sql.Date(b.getTime()).toLocalDate());
    }

    /**
     * Чи збігаються дата реєстрації, дата і номер запису анкети (legalent) з ЄДР. Відомості, яких
     * ЄДР не дав, не порівнюються.
     */
    public boolean isRegistrationSyncWithEDR(String registration) {
        if (registration == null || registration.trim().isEmpty()) return true;
        EdrRegistration edr = new EdrRegistration(registration);
        // When neither a date nor a number is recognised, the text is treated as in sync.
        if (edr.dateReg == null && edr.numEdr == null) return true;
        // EDR has data but the record has no registration details, so they differ.
        if (legalent == null) return false;
        return (edr.dateReg == null || sameDay(edr.dateReg, legalent.getDateReg()))
                && (edr.dateEdr == null || sameDay(edr.dateEdr, legalent.getDateEdr()))
                && (edr.numEdr == null || (legalent.getNumEdr() != null
                        && edr.numEdr.replace(" ", "").equals(legalent.getNumEdr().replace(" ", ""))));
    }

    /**
     * Переносить дату реєстрації, дату і номер запису з ЄДР в legalent (створює його, якщо нема).
     */
    public void convertRegistrationFromEDR(String registration) {
        if (registration == null || registration.trim().isEmpty()) return;
        EdrRegistration edr = new EdrRegistration(registration);
        // Created with its key and back-reference so it is linked to this record.
        if (legalent == null) {
            legalent = new Legalent();
            legalent.setIdclient(idclient);
            legalent.setMainrec(this);
        }
        // Only values found in the text overwrite; the others keep their current value.
        if (edr.dateReg != null) legalent.setDateReg(edr.dateReg);
        if (edr.dateEdr != null) legalent.setDateEdr(edr.dateEdr);
        if (edr.numEdr != null) legalent.setNumEdr(edr.numEdr);
    }

    //------------------------- порівняння -------------------------

    /**
     * Порівнює всі властивості, супутні записи, дочірні списки та індикатори (але не exclusions,
     * що самі посилаються на анкету). Не завантажені Hibernate дані не порівнюються.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof Mainrec)) return false;
        Mainrec other = (Mainrec) o;
        return idclient == other.idclient
                && Objects.equals(codeCl, other.codeCl)
                && Objects.equals(nameCl, other.nameCl)
                && same(isCl, other.isCl)
                && same(typeCl, other.typeCl)
                && same(resCl, other.resCl)
                && same(clasificator, other.clasificator)
                && Objects.equals(activeRec, other.activeRec)
                && Objects.equals(dateCreat, other.dateCreat)
                && Objects.equals(iduserCreate, other.iduserCreate)
                && Objects.equals(dateUpdate, other.dateUpdate)
                && Objects.equals(iduser, other.iduser)
                && Objects.equals(idportion, other.idportion)
                && Objects.equals(checkInPortion, other.checkInPortion)
                && same(indiv, other.indiv)
                && same(geninfo, other.geninfo)
                && same(nonres, other.nonres)
                && same(legalent, other.legalent)
                && same(finmon, other.finmon)
                && same(wapptxt, other.wapptxt)
                && same(checkApi, other.checkApi)
                && same(riskprofile, other.riskprofile)
                && same(rank, other.rank)
                && same(contacts, other.contacts)
                && same(works, other.works)
                && same(accagents, other.accagents)
                && same(accmanagers, other.accmanagers)
                && same(activities, other.activities)
                && same(topmanagers, other.topmanagers)
                && same(branches, other.branches)
                && same(mothercompany, other.mothercompany)
                && same(owners, other.owners)
                && same(finalbenef, other.finalbenef)
                && same(baccounts, other.baccounts)
                && same(property, other.property)
                && same(risks, other.risks)
                && same(indicators, other.indicators);
    }

    private static boolean same(Object a, Object b) {
        if (a == b) return true;
        // An unloaded proxy on either side counts as a match, so records can be equal while their
        // unloaded data differs.
        if (!Hibernate.isInitialized(a) || !Hibernate.isInitialized(b)) return true;
        // Copying into a plain ArrayList or HashSet makes the result independent of the collection
        // class's own equals. Lists compare in order, sets without order.
        if (a instanceof List && b instanceof Collection) return new ArrayList<>((Collection<?>) a).equals(new ArrayList<>((Collection<?>) b));
        if (a instanceof Set && b instanceof Collection) return new HashSet<>((Collection<?>) a).equals(new HashSet<>((Collection<?>) b));
        return Objects.equals(a, b);
    }

    /**
     * Лише з ідентифікатора, коду і назви, тож не читає пов'язані записи.
     */
    @Override
    public int hashCode() {
        // Uses only fields that equals also checks, so equal records hash alike. Changing codeCl
        // or nameCl while the record sits in a hash set loses it there.
        return Objects.hash(idclient, codeCl, nameCl);
    }

    /**
     * Назва клієнта: так його показують редаговані списки назв у діалогах пов'язаних осіб, чиї слухачі
     * порівнюють текст поля з getNameCl().
     */
    @Override
    public String toString() {
        // Null when nameCl is unset.
        return nameCl;
    }
}
