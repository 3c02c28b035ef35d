/*
 * Loads, searches, saves and soft-deletes client records (Mainrec) and their related rows through
 * Hibernate, and keeps static in-memory caches of reference tables and user parameters for fast
 * lookup by code. Nearly every method opens its own session from HibernateUtil, runs one query or
 * save (usually inside a transaction), and closes the session. On failure, the transactional
 * methods log the stack trace, roll back if not yet committed, and return false, null, zero or an
 * empty default instead of throwing. The static caches are filled by getDirectories,
 * getClasificator, getRiskCriteriaTemplate, getRefIndicatorsList and getParametrs, and the
 * get...ByIndex lookups return null until the matching loader has run. Instance state is limited
 * to clientList, which the find methods replace; bulk import reads newPortion, set by
 * getNewImportedPortion, and progress counters set by setClientCounter.
 */
package nbfi.dao;

import static com.google.common.base.Throwables.getStackTraceAsString;

import java.sql.Timestamp;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import nbfi.Daemon.DeamonService;
import nbfi.data.Crypto;
import nbfi.data.HibernateUtil;
import nbfi.data.model.Accagents;
import nbfi.data.model.AccagentsTableView;
import nbfi.data.model.Accmanagers;
import nbfi.data.model.AccmanagersTableView;
import nbfi.data.model.Branches;
import nbfi.data.model.BranchesTableView;
import nbfi.data.model.Clasificator;
import nbfi.data.model.Contacts;
import nbfi.data.model.Countries;
import nbfi.data.model.EventStatus;
import nbfi.data.model.EventType;
import nbfi.data.model.FinalBenef;
import nbfi.data.model.FinalBenefTableView;
import nbfi.data.model.Geninfo;
import nbfi.data.model.GroupRight;
import nbfi.data.model.Groups;
import nbfi.data.model.HoldingGroups;
import nbfi.data.model.Indiv;
import nbfi.data.model.IsCl;
import nbfi.data.model.Kved;
import nbfi.data.model.Legalforms;
import nbfi.data.model.LinkCliRl;
import nbfi.data.model.LinkCliRlHist;
import nbfi.data.model.LinkCrrRl;
import nbfi.data.model.LinkCrrRlId;
import nbfi.data.model.Lists;
import nbfi.data.model.Mainrec;
import nbfi.data.model.MotherCompany;
import nbfi.data.model.MotherCompanyTableView;
import nbfi.data.model.Owners;
import nbfi.data.model.OwnersTableView;
import nbfi.data.model.Ownforms;
import nbfi.data.model.Parametrs;
import nbfi.data.model.ParametrsId;
import nbfi.data.model.PspType;
import nbfi.data.model.RActivities;
import nbfi.data.model.RRisklevels;
import nbfi.data.model.RaKvedLink;
import nbfi.data.model.RefCrr;
import nbfi.data.model.RefIndicators;
import nbfi.data.model.RelatedOrgs;
import nbfi.data.model.ResCl;
import nbfi.data.model.Rights;
import nbfi.data.model.RiskHistory;
import nbfi.data.model.SegmentCl;
import nbfi.data.model.SignPep;
import nbfi.data.model.SignPersonTerror;
import nbfi.data.model.SignRestriction;
import nbfi.data.model.SignRisk;
import nbfi.data.model.StatusCl;
import nbfi.data.model.TopManagersTableView;
import nbfi.data.model.Topmanagers;
import nbfi.data.model.TypeCl;
import nbfi.data.model.UserGroup;
import nbfi.data.model.Users;
import nbfi.service.Log;

import org.hibernate.Criteria;
import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.ScrollableResults;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.sql.JoinType;
import org.hibernate.resource.transaction.spi.TransactionStatus;

public class ClientDaoImpl implements IClientDao {

    /**
     * Set to true while getAllClients loads the whole client table, and back to false when it
     * ends, on failure as well; isExecuting is the only reader shown.
     */
    private static boolean executing = false;
    /**
     * Per-entity progress counter for saveClientsList: incremented once for each incoming record
     * and reset to 0 by setClientCounter.
     */
    private static AtomicInteger clientCounter = new AtomicInteger(0);
    /**
     * Expected total passed with the counter to the progress printer, so progress reads as counter
     * out of this value.
     */
    private static int clients = 0;

    /**
     * Result of the last find...; the find methods replace the whole list rather than filling it,
     * so a reference taken earlier from getClientList keeps showing the old rows.
     */
    private ObservableList<Mainrec> clientList = FXCollections.observableArrayList();
    /**
     * Shared snapshot of every client, filled only by getAllClients; getClients hands out a
     * de-duplicated copy rather than this list.
     */
    private static final ObservableList<Mainrec> CLIENTS = FXCollections.observableArrayList();
    /**
     * The reference caches below are final and are refilled with clear and addAll, so a list
     * returned by one of the getters at the end of the class stays the same object and shows each
     * reload.
     */
    private static final List<EventType> eventTypeList = new ArrayList<>();
    private static final List<EventStatus> eventStatusList = new ArrayList<>();
    private static final List<IsCl> isClList = new ArrayList<>();
    private static final List<ResCl> resClList = new ArrayList<>();
    private static final List<TypeCl> typeClList = new ArrayList<>();
    private static final List<PspType> pspTypeList = new ArrayList<>();
    private static final List<StatusCl> statusClList = new ArrayList<>();
    private static final List<SegmentCl> segmentClList = new ArrayList<>();
    private static final List<SignPep> signPepList = new ArrayList<>();
    private static final List<SignRisk> signRiskList = new ArrayList<>();
    private static final List<Legalforms> legalFormsList = new ArrayList<>();
    private static final List<Ownforms> ownFormsList = new ArrayList<>();
    private static final List<Countries> countryList = new ArrayList<>();
    private static final List<RefCrr> RefCrrList = new ArrayList<>();
    private static final List<RefIndicators> RefIndList = new ArrayList<>();
    private static final List<LinkCrrRl> levelsList = new ArrayList<>();
    private static final List<RRisklevels> RRisklevelsList = new ArrayList<>();
    private static final List<SignRestriction> signRestrictionList= new ArrayList<>();
    private static final List <SignPersonTerror> signPersonTerrorList= new ArrayList<>();
    private static final List<Clasificator> clasificatorList= new ArrayList<>();
    /**
     * Holds parameter rows for one login plus the global rows whose user id is a single space " ",
     * as loaded by getParametrs; the user-then-global fallback in the lookups depends on both
     * being present.
     */
    private static final List<Parametrs> parameretsList = new ArrayList<>();
    /**
     * Next import portion number, computed by getNewImportedPortion as the highest stored
     * idportion plus one; saveClientsList stamps new and matched records with it and uses 1 while
     * it is still null.
     */
    private static Long newPortion;


    /**
     * Call before saveClientsList: it stores the expected record count and restarts the counter,
     * so progress runs 1, 2, … up to value.
     */
    public static void setClientCounter(int value){
        clients = value;
        clientCounter.set(0);
    }
    /**
     * distinct relies on Mainrec.equals to drop repeats, and the result is a new list, so callers
     * can change it without touching CLIENTS.
     */
    public static ObservableList<Mainrec> getClients(){
        return FXCollections.observableArrayList(CLIENTS.stream().distinct().collect(Collectors.toList()));
    }


    /**
     * Each get...ByIndex lookup scans its cache linearly and returns the first row whose code
     * equals the argument, or null when nothing matches or the cache has not been loaded yet;
     * string codes are compared with equals and so are case-sensitive.
     */
    public static EventType getEventTypeByIndex (String index){
        return !eventTypeList.isEmpty() ? eventTypeList.stream().filter((e)-> e.getType().equals(index)).findFirst().orElse(null): null;
    }

    public static EventStatus getEventStatusByIndex (String index) {
        return !eventStatusList.isEmpty() ?  eventStatusList.stream().filter((e)-> e.getStatus().equals(index)).findFirst().orElse(null): null;
    }

    public static IsCl getIsClByIndex (short index){
        return !isClList.isEmpty() ? isClList.stream().filter((e)-> e.getIsCl()==index).findFirst().orElse(null): null;
    }

    public static ResCl getResClByIndex (short index){
        return !resClList.isEmpty() ? resClList.stream().filter((e)-> e.getResCl()==index).findFirst().orElse(null): null;
    }

    public static TypeCl getTypeClByIndex (short index){
        return !typeClList.isEmpty() ? typeClList.stream().filter((e)-> e.getTypeCl()==index).findFirst().orElse(null): null;
    }

    public static PspType getPspTypeByIndex(short index){
        return !pspTypeList.isEmpty() ? pspTypeList.stream().filter((e)-> e.getPspType()==index).findFirst().orElse(null): null;
    }

    public static StatusCl getStatusClByIndex(short index){
        return !statusClList.isEmpty() ? statusClList.stream().filter((e)-> e.getStatusCl()==index).findFirst().orElse(null): null;
    }

    public static SegmentCl getSegmentClByIndex(short index){
        return !segmentClList.isEmpty() ? segmentClList.stream().filter((e)-> e.getSegmentCl()==index).findFirst().orElse(null): null;
    }

    public static SignPep getSignPepByIndex(short index){
        return !signPepList.isEmpty() ? signPepList.stream().filter((e)-> e.getSignPep()==index).findFirst().orElse(null): null;
    }

    public static SignRisk getSignRiskByIndex(short index){
        return !signRiskList.isEmpty() ? signRiskList.stream().filter((e)-> e.getSignRisk()==index).findFirst().orElse(null): null;
    }

    public static Legalforms getLegalFormsByIndex(short index){
        return !legalFormsList.isEmpty() ? legalFormsList.stream().filter((e)-> e.getCodelegalform()==index).findFirst().orElse(null): null;
    }

    public static Ownforms getOwnFormsByIndex(short index){
        return !ownFormsList.isEmpty() ? ownFormsList.stream().filter((e)-> e.getKodownform()==index).findFirst().orElse(null): null;
    }

    public static Countries getCountriesByIndex (short index){
        return !countryList.isEmpty() ? countryList.stream().filter((e)-> e.getCodecountr()==index).findFirst().orElse(null): null;
    }

    public static RefCrr getRefCrrByIndex(String index) {
        return !RefCrrList.isEmpty() ? RefCrrList.stream().filter((e)-> e.getIdcrr().equals(index)).findFirst().orElse(null): null;
    }

    /**
     * Matches on the numeric numcrr rather than the string idcrr used by getRefCrrByIndex;
     * Objects.equals keeps a row with a null numcrr from throwing.
     */
    public static RefCrr getRefCrrById(short id) {
        return !RefCrrList.isEmpty() ? RefCrrList.stream().filter((e)-> Objects.equals(e.getNumcrr(), id)).findFirst().orElse(null): null;
    }

    public static RefIndicators getRefIndByIndex(String index) {
        return !RefIndList.isEmpty() ? RefIndList.stream().filter((e)-> e.getIdind().equals(index)).findFirst().orElse(null): null;
    }

    /**
     * Same idea as getRefCrrById: matches the numeric refid through Objects.equals instead of the
     * string idind.
     */
    public static RefIndicators getRefIndById(short id) {
        return !RefIndList.isEmpty() ? RefIndList.stream().filter((e)-> Objects.equals(e.getRefid(), id)).findFirst().orElse(null): null;
    }

    /**
     * Builds a LinkCrrRlId key from the level and criterion ids and relies on that key's equals to
     * match the composite id of each cached row.
     */
    public static LinkCrrRl getLebelsIndex(String idcrr, char idlevel) {
        return !levelsList.isEmpty() ? levelsList.stream().filter((e)-> e.getId().equals(new LinkCrrRlId(idlevel,idcrr))).findFirst().orElse(null): null;
    }

    public static RRisklevels getRRisklevelsByIndex(char index) {
        return !RRisklevelsList.isEmpty() ? RRisklevelsList.stream().filter((e)-> e.getIdrlevel()==index).findFirst().orElse(null): null;
    }

    /**
     * The row id is narrowed with shortValue before comparison; this method and the next one
     * compare on that narrowed value.
     */
    public static SignRestriction getSignRestrictionByIndex (short index){
        return !signRestrictionList.isEmpty() ? signRestrictionList.stream().filter((e)-> e.getId().shortValue()==index).findFirst().orElse(null): null;
    }

    public static SignPersonTerror getSignPersonTerrorByIndex (short index){
        return !signPersonTerrorList.isEmpty() ? signPersonTerrorList.stream().filter((e)-> e.getId().shortValue()==index).findFirst().orElse(null): null;
    }

    /**
     * A null index short-circuits to null before the cache is scanned.
     */
    public static Clasificator getClasificatorByIndex(String index){
        return (index==null || clasificatorList.isEmpty()) ? null: clasificatorList.stream().filter((e)-> e.getId().equals(index)).findFirst().orElse(null);
    }
    /**
     * Looks for a row for this user first and falls back to the global row with user id " ". For
     * example, if param "useCheckLists" exists only as a global row, that global row is returned
     * for any user.
     */
    public static Parametrs getParametrsByIndex(String user, String param) {
        if(!parameretsList.isEmpty()){
            Parametrs params = parameretsList.stream().filter((e)-> e.getId().getParam().equals(param) && e.getId().getIduser().equals(user)).findFirst().orElse(null);
            return params==null ? parameretsList.stream().filter((e)-> e.getId().getParam().equals(param) && e.getId().getIduser().equals(" ")).findFirst().orElse(null): params;
        } else return null;
    }

    /**
     * The check-list switch must be set on the user's own row; a global "useCheckLists" row alone
     * yields an empty map. The returned map has the same two keys in both cases, because "org" and
     * "user" are stripped from the names: "orgIdFin" and "userIdFin" both become "IdFin", and
     * "orgTokken" and "userTokken" both become "Tokken".
     */
    public static Map<String, String> getCheckListsParametrs(String user) {
        if(!parameretsList.isEmpty() && parameretsList.stream().anyMatch((e)-> e.getId().getIduser().equals(user)
                && e.getId().getParam().equalsIgnoreCase("useCheckLists") && e.getValue().equalsIgnoreCase("true"))){
            String userId;
            String keyId;
            String keyTokken;
            // an organisation account reads the global (" ") credentials instead of the user's own
            if(parameretsList.stream().anyMatch((e)-> e.getId().getIduser().equals(user)
                    && e.getId().getParam().equalsIgnoreCase("isOrgAccount") && e.getValue().equalsIgnoreCase("true"))){
                userId = " ";
                keyId = "orgIdFin";
                keyTokken = "orgTokken";
            }else{
                userId = user;
                keyId = "userIdFin";
                keyTokken = "userTokken";
            }
            return parameretsList.stream()
                    .filter((e)-> (e.getId().getParam().equals(keyId) || e.getId().getParam().equals(keyTokken)) && e.getId().getIduser().equals(userId))
                    .collect(Collectors.toMap(p-> p.getId().getParam().replace("org","").replace("user",""), Parametrs::getValue));
        }
        return new HashMap<>();
    }

    /**
     * Returns the live list from the last find; it is empty for a new instance until a find method
     * runs.
     */
    @Override
    public ObservableList<Mainrec> getClientList(){
        return clientList;
    }

    /**
     * Linear scan of the last find result; returns null when the id is not in it, even if the
     * client exists in the database.
     */
    @Override
    public Mainrec getClientListById(int clientid) {
        for(Mainrec rec: clientList) if(rec.getIdclient()==clientid) return rec;
        return null;
    }

    /**
     * " 1=1 " is an always-true condition, so the WHERE clause that findByFilter builds stays
     * valid while loading every record.
     */
    @Override
    public void findAll() {
        findByFilter(" 1=1 ");
    }

    /**
     * Same as findAll, but limited to records whose activeRec flag is true.
     */
    public void findAllActive(){
        findByFilter(" m.activeRec=true ");
    }

    /**
     * Existence check only: returns true when at least one record has this code and client type,
     * and leaves clientList untouched.
     */
    public boolean findByClientType(String edrpou, TypeCl clientType) {
        boolean isInDB = false;
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session.createQuery("Select m From Mainrec m WHERE  m.codeCl= :codeCl and m.typeCl = :typeCl order by m.idclient");
        query.setParameter("codeCl",edrpou);
        query.setParameter("typeCl",clientType);
        List lst = query.list();
        session.close();

        if(!lst.isEmpty())
            isInDB = true;

        return isInDB;
    }

    /**
     * A record matches when its code equals the text exactly or its upper-cased name contains it.
     * For example, "abc" is also searched as name pattern "%ABC%". filter is an HQL fragment
     * joined with AND and must refer to the alias m; the result replaces clientList.
     */
    @Override
    public void findByEDRPOU(String edrpou, String filter) {
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session.createQuery("Select m From Mainrec m WHERE  (m.codeCl=?0 or upper(m.nameCl) like ?1) and " + filter +" order by m.idclient");
        query.setString(0,edrpou);
        query.setString(1,"%" + edrpou.toUpperCase() + "%");
        clientList = FXCollections.observableList(query.list());
        session.close();
    }

    /**
     * Exact-code search only. It also replaces clientList, and on a non-empty result returns that
     * same list, so changes made by the caller show up in getClientList as well.
     */
    public List<Mainrec> findByOnlyEDRPOU(String edrpou, String filter) {
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session.createQuery("Select m From Mainrec m WHERE  m.codeCl=?0 and " + filter +" order by m.idclient");
        query.setString(0,edrpou);
        clientList = FXCollections.observableList(query.list());
        session.close();

        return (clientList==null || clientList.isEmpty()) ? new ArrayList<>() : clientList;
    }

    /**
     * Returns the lowest-id active record whose code matches exactly and whose name contains the
     * given text case-insensitively, or null when none does.
     */
    public static Mainrec findByEDRPOUAndName(String edrpou, String name) {
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session.createQuery("Select m From Mainrec m WHERE  (m.codeCl=:code and upper(m.nameCl) like :name and activeRec = true)  order by m.idclient");
        query.setString("code",edrpou);
        query.setString("name","%" + name.toUpperCase() + "%");
        List<Mainrec> list = query.list();
        session.close();

        return (list==null || list.isEmpty()) ? null: list.get(0);
    }

    /**
     * Query by primary key; returns the first row or null, and does not touch clientList.
     */
    public Mainrec findById(Integer clientId) {
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session.createQuery("Select m From Mainrec m WHERE  m.idclient= :clientId ");
        query.setParameter("clientId",clientId);
        ObservableList<Mainrec> lst = FXCollections.observableList(query.list());
        session.close();

        if(!lst.isEmpty()) return lst.get(0);
        else return null;
    }

    /**
     * Looks for a placeholder record with code "0000000000", the IsCl value cached under code 0,
     * and a case-insensitively equal name. The IsCl comes from the cache, so getDirectories must
     * have run first for the condition to bind a real value.
     */
    public Mainrec findBPByName(String name) {
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session.createQuery("Select m From Mainrec m WHERE  upper(m.nameCl)= :namecl and codeCl= :code and isCl= :isCl ");
        query.setParameter("namecl",name.toUpperCase());
        query.setParameter("code","0000000000");
        query.setParameter("isCl",getIsClByIndex((short)0));
        ObservableList<Mainrec> lst = FXCollections.observableList(query.list());
        session.close();

        if(!lst.isEmpty()) return lst.get(0);
        else return null;
    }

    /**
     * filter is pasted as raw HQL after WHERE and must use the alias m; results are always ordered
     * by idclient.
     */
    @Override
    public void findByFilter(String filter) {
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session.createQuery("Select m From Mainrec m WHERE " + filter +" order by m.idclient");
        clientList = FXCollections.observableList(query.list());
        session.close();
    }

    /**
     * saveOrUpdate inserts a transient object and updates a detached one in a single transaction.
     * Any exception is logged and turns into false; the status check skips the rollback when the
     * failure came after a successful commit, such as while closing, so that case also returns
     * false although the data was stored.
     */
    @Override
    public boolean save(Object client) {
        Session session = null;
        Transaction tx = null;

        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();

            session.saveOrUpdate(client);

            tx.commit();
            session.close();
            return true;

        } catch (Exception ex) {
            System.out.println(ex);
            Log.toLog(Log.MessageType.ERROR ,"Помилка збереження даних.\n" + getStackTraceAsString(ex));
            try{
                if(tx!=null && tx.getStatus() != TransactionStatus.COMMITTED) tx.rollback();
                if(session!=null && session.isOpen()) session.close();
            }catch(Exception ignored){

            }
            return false;
        }
    }
    /**
     * All objects share one transaction, so one failing object rolls back the whole list; an empty
     * list commits nothing and returns true.
     */
    @Override
    public boolean saveList(List<?> clients) {
        Session session = null;
        Transaction tx = null;

        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();

            for(Object client: clients)
                session.saveOrUpdate(client);

            tx.commit();
            session.close();
            return true;

        } catch (Exception ex) {
            System.out.println(ex);
            Log.toLog(Log.MessageType.ERROR ,"Помилка збереження даних.\n" + getStackTraceAsString(ex));
            try{
                if(tx!=null && tx.getStatus() != TransactionStatus.COMMITTED) tx.rollback();
                if(session!=null && session.isOpen()) session.close();
            }catch(Exception ignored){

            }
            return false;
        }
    }

    /**
     * Highest portion number among active records with a portion set; null when there is none, or
     * when the query fails.
     */
    public static Long getLastImportedPortion(){
        Long result = null;
        Session session = null;
        Transaction tx = null;

        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();

            result = (Long)session.createCriteria(Mainrec.class)
                    .add(Restrictions.and(Restrictions.isNotNull("idportion")))
                    .add(Restrictions.and(Restrictions.eq("activeRec",true)))
                    .setProjection(Projections.max("idportion")).uniqueResult();

            tx.commit();
            session.close();
            return result;

        } catch (Exception ex) {
            System.out.println(ex);
            Log.toLog(Log.MessageType.ERROR , getStackTraceAsString(ex));
            try{
                if(tx!=null && tx.getStatus() != TransactionStatus.COMMITTED) tx.rollback();
                if(session!=null && session.isOpen()) session.close();
            }catch(Exception ignored){

            }
            return result;
        }
    }

    /**
     * Unlike getLastImportedPortion it also counts inactive records, and it returns the current
     * maximum, not the new number. For example, a maximum of 41 sets newPortion to 42 and returns
     * 41; with no portions stored, newPortion becomes 1 and null is returned.
     */
    public static Long getNewImportedPortion(){
        Long result = null;
        Session session = null;
        Transaction tx = null;

        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();

            result = (Long)session.createCriteria(Mainrec.class)
                    .add(Restrictions.and(Restrictions.isNotNull("idportion")))
                    .setProjection(Projections.max("idportion")).uniqueResult();

            newPortion = result == null ? 1 : result + 1;

            tx.commit();
            session.close();
            return result;

        } catch (Exception ex) {
            System.out.println(ex);
            Log.toLog(Log.MessageType.ERROR , getStackTraceAsString(ex));
            try{
                if(tx!=null && tx.getStatus() != TransactionStatus.COMMITTED) tx.rollback();
                if(session!=null && session.isOpen()) session.close();
            }catch(Exception ignored){

            }
            return result;
        }
    }

    /**
     * Collects every negative idportion into a set, so each one appears once however many records
     * carry it; returns an empty set on failure.
     */
    public static Set<Long> getNotCheckedPortion(){
        Set<Long> result = new HashSet<>();
        Session session = null;
        Transaction tx = null;

        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();

            List<Long> list = (List<Long>)session.createCriteria(Mainrec.class)
                    .add(Restrictions.and(Restrictions.lt("idportion",0L)))
                    .setProjection(Projections.property("idportion")).list();

            tx.commit();
            session.close();

            result.addAll(list);

            return result;

        } catch (Exception ex) {
            System.out.println(ex);
            Log.toLog(Log.MessageType.ERROR , getStackTraceAsString(ex));
            try{
                if(tx!=null && tx.getStatus() != TransactionStatus.COMMITTED) tx.rollback();
                if(session!=null && session.isOpen()) session.close();
            }catch(Exception ignored){

            }
            return result;
        }
    }

    /**
     * Static twin of save: same single-transaction saveOrUpdate and rollback handling, but the
     * failure is only written to the log.
     */
    public static boolean saveObject(Object client) {
        Session session = null;
        Transaction tx = null;

        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();

            session.saveOrUpdate(client);

            tx.commit();
            session.close();
            return true;

        } catch (Exception ex) {
            Log.toLog(Log.MessageType.ERROR, getStackTraceAsString(ex));
            try {
                if (tx != null && tx.getStatus() != TransactionStatus.COMMITTED) tx.rollback();
                if (session != null && session.isOpen()) session.close();
            } catch (Exception ignored) {

            }
            return false;
        }
    }

    /**
     * Imports a batch of client records in one session. Records that already have an id are saved
     * directly. A record with id 0 is merged into matching active records, or inserted when there
     * is no match. Both inserted and matched records are stamped with the current portion number
     * and committed every 100 incoming records.
     */
    @Override
    public boolean saveClientsList(List<Mainrec> client) {
        // Start time handed to the progress printer on every step, so it can relate elapsed time
        // to the counter.
        long currentTimeMillisforCheckLists = System.currentTimeMillis();
        Session session = null;
        Transaction tx = null;
        // Counts incoming records handled; every branch below adds exactly one, so it equals the
        // number of records processed so far.
        int j =0;
        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();

            // Read once per call; run getNewImportedPortion beforehand, or every record is stamped
            // with 1.
            long portionId = newPortion ==null ? 1: newPortion;

            for(Mainrec entity: client){
                // A non-zero id means an existing record; it is saved as given, without a
                // duplicate search or a new portion stamp.
                if(entity.getIdclient()!=0){
                    session.saveOrUpdate(entity);
                    j++;
                }else {
                    List<Mainrec> result;
                    // Client types 3 to 7 with an 8-character code and resident code 0 are matched
                    // on code, resident and type, so a renamed record is still found. Every other
                    // record must also match the name exactly. For example, type 4, code
                    // "12345678", resident 0 matches regardless of name. A null type, code or
                    // resident value throws here and fails the whole call.
                    if(entity.getTypeCl().getTypeCl()>=3 && entity.getTypeCl().getTypeCl()<=7
                            && entity.getCodeCl().length()==8 && entity.getResCl().getResCl()==0)
                        result = session.createCriteria(Mainrec.class)
                                .add(Restrictions.and(Restrictions.eq("codeCl",entity.getCodeCl()), Restrictions.eq("resCl",entity.getResCl()),
                                        Restrictions.eq("typeCl",entity.getTypeCl()),Restrictions.eq("activeRec", Boolean.TRUE))).list();
                    else result = session.createCriteria(Mainrec.class)
                            .add(Restrictions.and(Restrictions.eq("codeCl",entity.getCodeCl()),
                                    Restrictions.eq("nameCl", entity.getNameCl()),
                                    Restrictions.eq("typeCl",entity.getTypeCl()), Restrictions.eq("activeRec", Boolean.TRUE))).list();

                    // No active duplicate: the incoming record is inserted with the current
                    // portion number.
                    if (result.isEmpty()) {
                        entity.setIdportion(portionId);
                        session.saveOrUpdate(entity);
                        j++;

                    } else {
                        // Each active duplicate is updated in place rather than inserting the
                        // incoming record; only missing personal and address details are copied
                        // over.
                        for (Mainrec rec : result) {
                            rec.setIdportion(portionId);

                            // A personal-data row is created only when the incoming record brings
                            // a birth date or a passport number that is not blank; the passport
                            // number is stored trimmed.
                            if(rec.getIndiv()==null){
                              if(entity.getIndiv()!=null && (entity.getIndiv().getDateBorn()!=null || (entity.getIndiv().getPspNum()!=null && !entity.getIndiv().getPspNum().trim().isEmpty()))){
                                  rec.setIndiv(new Indiv(rec));
                                  rec.getIndiv().setDateBorn(entity.getIndiv().getDateBorn());
                                  rec.getIndiv().setPspNum(entity.getIndiv().getPspNum()!=null ? entity.getIndiv().getPspNum().trim() : null);
                                  rec.getIndiv().setPspType(entity.getIndiv().getPspType());
                              }
                            }else {
                               // On an existing personal-data row, a new birth date always
                               // overwrites the old one, while the passport number and type are
                               // replaced only by a non-blank number.
                               if( entity.getIndiv()!=null && entity.getIndiv().getDateBorn()!=null)
                                    rec.getIndiv().setDateBorn(entity.getIndiv().getDateBorn());
                                if( entity.getIndiv()!=null && (entity.getIndiv().getPspNum()!=null && !entity.getIndiv().getPspNum().trim().isEmpty())){
                                    rec.getIndiv().setPspNum(entity.getIndiv().getPspNum().trim());
                                    rec.getIndiv().setPspType(entity.getIndiv().getPspType());
                                }
                            }

                            // A general-info row is created only for a non-empty registration
                            // address, and it then also takes the incoming status and segment.
                            if(rec.getGeninfo()==null){
                                if(entity.getGeninfo()!=null && entity.getGeninfo().getAddrReg()!=null && !entity.getGeninfo().getAddrReg().isEmpty() ){
                                  rec.setGeninfo(new Geninfo(rec));
                                  rec.getGeninfo().setAddrReg(entity.getGeninfo().getAddrReg());
                                  rec.getGeninfo().setStatusCl(entity.getGeninfo().getStatusCl());
                                  rec.getGeninfo().setSegmentCl(entity.getGeninfo().getSegmentCl());
                                }
                            }else {
                               // On an existing general-info row, only a blank stored address is
                               // filled in; status and segment stay as stored.
                               if((entity.getGeninfo()!=null && entity.getGeninfo().getAddrReg()!=null) &&
                                            (rec.getGeninfo().getAddrReg()==null || rec.getGeninfo().getAddrReg().trim().isEmpty()) )
                                    rec.getGeninfo().setAddrReg(entity.getGeninfo().getAddrReg());
                            }

                            // Every matched record gets the current time and the importing user,
                            // even when none of its details changed.
                            rec.setDateUpdate(Timestamp.from(Instant.now()));
                            rec.setIduser(entity.getIduser());
                            session.saveOrUpdate(rec);
                        }
                        // Counted once per incoming record, however many duplicates it updated.
                        j++;
                    }
                }

                // Called once for every incoming record, including those saved through the id
                // branch.
                DeamonService.printOneProgres(currentTimeMillisforCheckLists, clients, clientCounter.incrementAndGet());

                // Every 100 records: flush, then clear the session so its cache stops growing,
                // then commit and open a new transaction. Committed batches stay in the database
                // if a later record fails; the method then returns false for a partly saved list.
                if(j % 100 == 0){
                    session.flush();
                    session.clear();
                    tx.commit();
                    tx = session.beginTransaction();
                }
            }

            // Commits the remainder. For example, 250 records commit at 100 and 200 in the loop
            // and the last 50 here.
            session.flush();
            session.clear();
            tx.commit();
            session.close();
            return true;

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.toLog(Log.MessageType.ERROR ,"Помилка збереження порції даних по клієнтам \n" + getStackTraceAsString(ex));
            try{
                if(tx!=null && tx.getStatus() != TransactionStatus.COMMITTED) tx.rollback();
                if(session!=null && session.isOpen()) session.close();
            }catch(Exception ignored){

            }
            return false;
        }
    }

    /**
     * Uses update rather than saveOrUpdate, so it never inserts; any exception is logged and
     * returns false.
     */
    @Override
    public boolean update(Object client) {
        Session session = null;
        Transaction tx = null;

        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();

            session.update(client);

            tx.commit();
            session.close();
            return true;

        } catch (Exception ex) {
            System.out.println(ex);
            Log.toLog(Log.MessageType.ERROR, getStackTraceAsString(ex));
            try{
                if(tx!=null && tx.getStatus() != TransactionStatus.COMMITTED) tx.rollback();
                if(session!=null && session.isOpen()) session.close();
            }catch(Exception ignored){

            }
            return false;
        }
    }

    /**
     * Physically deletes the row, unlike deleteList, which only marks records inactive.
     */
    @Override
    public boolean delete(Object client) {
        Session session = null;
        Transaction tx = null;

        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();

            session.delete(client);

            tx.commit();
            session.close();
            return true;
        } catch (Exception ex) {
            System.out.println(ex);
            Log.toLog(Log.MessageType.ERROR, getStackTraceAsString(ex));
            try{
                if(tx!=null && tx.getStatus() != TransactionStatus.COMMITTED) tx.rollback();
                if(session!=null && session.isOpen()) session.close();
            }catch(Exception ignored){

            }
            return false;
        }
    }

    /**
     * Soft delete: each record gets activeRec false and is saved in one transaction. The flag is
     * set on the caller's objects before saving, so they still read inactive after a failed,
     * rolled-back call.
     */
    public boolean deleteList(List<Mainrec> client) {
        Session session = null;
        Transaction tx = null;

        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();

           for(Mainrec c: client){
               c.setActiveRec(false);
               session.saveOrUpdate(c);
           }

            tx.commit();
            session.close();
            return true;
        } catch (Exception ex) {
            System.out.println(ex);
            Log.toLog(Log.MessageType.ERROR, getStackTraceAsString(ex));
            try{
                if(tx!=null && tx.getStatus() != TransactionStatus.COMMITTED) tx.rollback();
                if(session!=null && session.isOpen()) session.close();
            }catch(Exception ignored){

            }
            return false;
        }
    }

    /**
     * Loads one client and forces every lazy association to load while the session is still open,
     * so callers can read them after it closes. Returns null when the id does not exist; returns
     * an empty new Mainrec only when the failure happens before the load.
     */
    public Mainrec getDetailInfoById(Integer id) {
        Mainrec client = new Mainrec();
        Session session = null;
        Transaction tx = null;
        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();
            client = (Mainrec)session.get(Mainrec.class, id);

            if(client!=null){
               Hibernate.initialize(client.getIndiv());
               Hibernate.initialize(client.getGeninfo());
               Hibernate.initialize(client.getNonres());
               Hibernate.initialize(client.getContacts());
               Hibernate.initialize(client.getLegalent());
               Hibernate.initialize(client.getFinmon());
               Hibernate.initialize(client.getWorks());
               Hibernate.initialize(client.getAccagents());
               Hibernate.initialize(client.getAccmanagers());
               Hibernate.initialize(client.getActivities());
               Hibernate.initialize(client.getTopmanagers());
               Hibernate.initialize(client.getBranches());
               Hibernate.initialize(client.getMothercompany());
               Hibernate.initialize(client.getOwners());
               Hibernate.initialize(client.getFinalbenef());
               Hibernate.initialize(client.getBaccounts());
               Hibernate.initialize(client.getProperty());
               Hibernate.initialize(client.getRisks());
               Hibernate.initialize(client.getWapptxt());
               Hibernate.initialize(client.getCheckApi());
               Hibernate.initialize(client.getRiskprofile());
               Hibernate.initialize(client.getExclusions());
            }

            tx.commit();
            session.close();
        } catch (Exception ex) {
            System.out.println(ex);
            Log.toLog(Log.MessageType.ERROR, getStackTraceAsString(ex));
            try{
                if(tx!=null && tx.getStatus() != TransactionStatus.COMMITTED) tx.rollback();
                if(session!=null && session.isOpen()) session.close();
            }catch(Exception ignored){

            }
        }
        return client;
    }

    /**
     * Fetch by primary key; null when the id is absent, and an empty new Lists only if the failure
     * comes before the load.
     */
    public Lists getListById(Short id) {
        Session session = null;
        Transaction tx = null;
        Lists list = new Lists();
        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();
            list = (Lists)session.get(Lists.class, id);

            tx.commit();
            session.close();
        } catch (Exception ex) {
            System.out.println(ex);
            Log.toLog(Log.MessageType.ERROR,  getStackTraceAsString(ex));
            try{
                if(tx!=null && tx.getStatus() != TransactionStatus.COMMITTED) tx.rollback();
                if(session!=null && session.isOpen()) session.close();
            }catch(Exception ignored){

            }
        }
        return list;
    }

    /**
     * Same load as getDetailInfoById without initializing any association, so lazy collections of
     * the result are not available once the session has closed.
     */
    public Mainrec getClientByIdForCheckList(Integer id) {
        Mainrec client = new Mainrec();
        Session session = null;
        Transaction tx = null;
        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();
            client = (Mainrec)session.get(Mainrec.class, id);

            tx.commit();
            session.close();
        } catch (Exception ex) {
            System.out.println(ex);
            Log.toLog(Log.MessageType.ERROR,  getStackTraceAsString(ex));
            try{
                if(tx!=null && tx.getStatus() != TransactionStatus.COMMITTED) tx.rollback();
                if(session!=null && session.isOpen()) session.close();
            }catch(Exception ignored){

            }
        }
        return client;
    }

    /**
     * The local list shadows the clientList field; this method returns a fresh list ordered by
     * idclient and leaves the instance state alone.
     */
    public List<Mainrec> getAll() {

        List<Mainrec> clientList = new ArrayList<>();
        Session session = null;
        Transaction tx = null;
        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();

            clientList = session.createCriteria(Mainrec.class).addOrder(Order.asc("idclient")).list();

            tx.commit();
            session.close();
        } catch (Exception ex) {
            System.out.println(ex);
            Log.toLog(Log.MessageType.ERROR,  getStackTraceAsString(ex));
            try{
                if(tx!=null && tx.getStatus() != TransactionStatus.COMMITTED) tx.rollback();
                if(session!=null && session.isOpen()) session.close();
            }catch(Exception ignored){

            }
        }
        return clientList;
    }

    /**
     * from is the offset of the first row and to is used as the page size, not an end index: from
     * 200, to 100 returns up to 100 rows starting at offset 200. Duplicate roots are merged after
     * the SQL limit has been applied. An empty list comes back on failure.
     */
    public List<Mainrec> getPageOfClients(int from, int to, Criterion filter, Order order) {
        List<Mainrec> clients = new ArrayList<>();
        Session session = null;
        Transaction tx = null;
        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();

            clients = session.createCriteria(Mainrec.class).add(filter).addOrder(order).setFirstResult(from).setMaxResults(to).setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY).list();

            tx.commit();
            session.close();
        } catch (Exception ex) {
            System.out.println(ex);
            Log.toLog(Log.MessageType.ERROR,  getStackTraceAsString(ex));
            try{
                if(tx!=null && tx.getStatus() != TransactionStatus.COMMITTED) tx.rollback();
                if(session!=null && session.isOpen()) session.close();
            }catch(Exception ignored){

            }
        }
        return clients;
    }

    /**
     * The aliases c (checkApi) and i (indiv) exist so that filter and order can refer to c.* and
     * i.* properties. With isdeep, the page's ids are queried again without paging, and five
     * collections are initialized inside the session for use after it closes.
     */
    public List<Mainrec> getPageOfClientsforCheckLists(int from, int to, Criterion filter, Order order,boolean isdeep) {
        List<Mainrec> clients = new ArrayList<>();
        Session session = null;
        Transaction tx = null;
        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();

            clients = session.createCriteria(Mainrec.class)
                    .createAlias("checkApi","c", JoinType.LEFT_OUTER_JOIN)
                    .createAlias("indiv","i", JoinType.LEFT_OUTER_JOIN)
                    .add(filter).addOrder(order).setFirstResult(from).setMaxResults(to).setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY).list();

            if(isdeep){
                List<Integer> ids =  clients.stream()
                        .map(Mainrec::getIdclient)
                        .collect(Collectors.toList());
                if(ids!=null && !ids.isEmpty()){
                    // Keeps the caller's filter and adds the page's ids, so the second query
                    // returns the same clients in the same order.
                    filter= Restrictions.and(filter, Restrictions.in("idclient",ids));
                    clients=session.createCriteria(Mainrec.class).createAlias("checkApi","c", JoinType.LEFT_OUTER_JOIN)
                            .createAlias("indiv","i", JoinType.LEFT_OUTER_JOIN)
                            .add(filter).addOrder(order).setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY).list();

                    clients.forEach(e->{
                        Hibernate.initialize(e.getActivities());
                        Hibernate.initialize(e.getTopmanagers());
                        Hibernate.initialize(e.getFinalbenef());
                        Hibernate.initialize(e.getOwners());
                        Hibernate.initialize(e.getExclusions());
                    });
                }
            }

            tx.commit();
            session.close();
        } catch (Exception ex) {
            System.out.println(ex);
            Log.toLog(Log.MessageType.ERROR,  getStackTraceAsString(ex));
            try{
                if(tx!=null && tx.getStatus() != TransactionStatus.COMMITTED) tx.rollback();
                if(session!=null && session.isOpen()) session.close();
            }catch(Exception ignored){

            }
        }
        return clients;
    }

    /**
     * Built exactly like getPageOfClientsforCheckLists: the same aliases, paging, deep reload and
     * collection initialization.
     */
    public List<Mainrec> getPageOfClientsforEDRCheckLists(int from, int to, Criterion filter, Order order,boolean isdeep) {
        List<Mainrec> clients = new ArrayList<>();
        Session session = null;
        Transaction tx = null;
        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();

            clients = session.createCriteria(Mainrec.class)
                    .createAlias("checkApi","c", JoinType.LEFT_OUTER_JOIN)
                    .createAlias("indiv","i", JoinType.LEFT_OUTER_JOIN)
                    .add(filter).addOrder(order).setFirstResult(from).setMaxResults(to).setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY).list();

            if(isdeep){
                List<Integer> ids =  clients.stream()
                        .map(Mainrec::getIdclient)
                        .collect(Collectors.toList());
                if(ids!=null && !ids.isEmpty()){
                    filter= Restrictions.and(filter, Restrictions.in("idclient",ids));
                    clients=session.createCriteria(Mainrec.class).createAlias("checkApi","c", JoinType.LEFT_OUTER_JOIN)
                            .createAlias("indiv","i", JoinType.LEFT_OUTER_JOIN)
                            .add(filter).addOrder(order).setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY).list();

                    clients.forEach(e->{
                        Hibernate.initialize(e.getActivities());
                        Hibernate.initialize(e.getTopmanagers());
                        Hibernate.initialize(e.getFinalbenef());
                        Hibernate.initialize(e.getOwners());
                        Hibernate.initialize(e.getExclusions());
                    });
                }
            }

            tx.commit();
            session.close();
        } catch (Exception ex) {
            System.out.println(ex);
            Log.toLog(Log.MessageType.ERROR,  getStackTraceAsString(ex));
            try{
                if(tx!=null && tx.getStatus() != TransactionStatus.COMMITTED) tx.rollback();
                if(session!=null && session.isOpen()) session.close();
            }catch(Exception ignored){

            }
        }
        return clients;
    }
    /**
     * Only the riskprofile alias r is available to filter and order here, and the deep variant
     * initializes only the exclusions collection.
     */
    public List<Mainrec> getPageOfClientsforRiskProfile(int from, int to, Criterion filter, Order order,boolean isdeep) {
        List<Mainrec> clients = new ArrayList<>();
        Session session = null;
        Transaction tx = null;
        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();

            clients = session.createCriteria(Mainrec.class)
                    .createAlias("riskprofile","r", JoinType.LEFT_OUTER_JOIN).
                            add(filter).addOrder(order).setFirstResult(from).setMaxResults(to)
                    .setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY).list();

            if(isdeep){
                List<Integer> ids =  clients.stream()
                        .map(Mainrec::getIdclient)
                        .collect(Collectors.toList());

                if(ids!=null && !ids.isEmpty()){
                    filter= Restrictions.and(filter, Restrictions.in("idclient",ids));
                    clients=session.createCriteria(Mainrec.class)
                            .createAlias("riskprofile","r", JoinType.LEFT_OUTER_JOIN)
                            .add(filter)
                            .addOrder(order)
                            .setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY).list();
                    clients.forEach(e->{
                        Hibernate.initialize(e.getExclusions());
                    });
                }
            }

            tx.commit();
            session.close();
        } catch (Exception ex) {
            System.out.println(ex);
            Log.toLog(Log.MessageType.ERROR,  getStackTraceAsString(ex));
            try{
                if(tx!=null && tx.getStatus() != TransactionStatus.COMMITTED) tx.rollback();
                if(session!=null && session.isOpen()) session.close();
            }catch(Exception ignored){

            }
        }
        return clients;
    }

    /**
     * Same as the risk-profile page, but with the alias rank on the rank association.
     */
    public List<Mainrec> getPageOfClientsforRanks(int from, int to, Criterion filter, Order order,boolean isdeep) {
        List<Mainrec> clients = new ArrayList<>();
        Session session = null;
        Transaction tx = null;
        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();

            clients = session.createCriteria(Mainrec.class)
                    .createAlias("rank","rank", JoinType.LEFT_OUTER_JOIN).
                            add(filter).addOrder(order).setFirstResult(from).setMaxResults(to)
                    .setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY).list();

            if(isdeep){
                List<Integer> ids =  clients.stream()
                        .map(Mainrec::getIdclient)
                        .collect(Collectors.toList());

                if(ids!=null && !ids.isEmpty()){
                    filter= Restrictions.and(filter, Restrictions.in("idclient",ids));
                    clients=session.createCriteria(Mainrec.class)
                            .createAlias("rank","rank", JoinType.LEFT_OUTER_JOIN)
                            .add(filter)
                            .addOrder(order)
                            .setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY).list();
                    clients.forEach(e->{
                        Hibernate.initialize(e.getExclusions());
                    });
                }
            }

            tx.commit();
            session.close();
        } catch (Exception ex) {
            System.out.println(ex);
            Log.toLog(Log.MessageType.ERROR,  getStackTraceAsString(ex));
            try{
                if(tx!=null && tx.getStatus() != TransactionStatus.COMMITTED) tx.rollback();
                if(session!=null && session.isOpen()) session.close();
            }catch(Exception ignored){

            }
        }
        return clients;
    }
    /**
     * Declares all four aliases used by the page methods (c, i, r, rank), so any of their filters
     * can be counted with the same criterion. Returns 0 on failure.
     */
    public long getClientsCount(Criterion filter){
        Session session = null;
        Transaction tx = null;
        long operCount = 0;
        try {
            session=HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();
            operCount = (Long)session.createCriteria(Mainrec.class)
                    .createAlias("checkApi","c", JoinType.LEFT_OUTER_JOIN)
                    .createAlias("indiv","i", JoinType.LEFT_OUTER_JOIN)
                    .createAlias("riskprofile","r", JoinType.LEFT_OUTER_JOIN)
                    .createAlias("rank","rank", JoinType.LEFT_OUTER_JOIN)
                    .add(filter).setProjection(Projections.rowCount()).uniqueResult();
            tx.commit();
            session.close();
        } catch (Exception ex) {
            System.out.println(ex);
            Log.toLog(Log.MessageType.ERROR,  getStackTraceAsString(ex));
            try{
                if(tx!=null && tx.getStatus() != TransactionStatus.COMMITTED) tx.rollback();
                if(session!=null && session.isOpen()) session.close();
            }catch(Exception ignored){

            }
        }
        return operCount;
    }

    /**
     * Refreshes the shared CLIENTS snapshot. It is cleared only after the query has returned, so a
     * failed load leaves the previous content in place. executing is true for the duration of the
     * load.
     */
    public static List<Mainrec> getAllClients() {

        List<Mainrec> list = new ArrayList<>();
        Session session = null;
        Transaction tx = null;
        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();
            executing = true;
            list = session.createCriteria(Mainrec.class).addOrder(Order.asc("idclient")).list();
            CLIENTS.clear();
            CLIENTS.addAll(list);
            tx.commit();
            session.close();
        } catch (Exception ex) {
            executing = false;
            System.out.println(ex);
            Log.toLog(Log.MessageType.ERROR,  getStackTraceAsString(ex));
            try{
                if(tx!=null && tx.getStatus() != TransactionStatus.COMMITTED) tx.rollback();
                if(session!=null && session.isOpen()) session.close();
            }catch(Exception ignored){

            }
        }
        executing = false;
        return list;
    }

    /**
     * Activity groups ordered by idra; an empty list on failure.
     */
    @Override
    public List<RActivities> getAllRActivities() {

        List<RActivities> list = new ArrayList<>();
        Session session = null;
        Transaction tx = null;
        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();

            list = session.createCriteria(RActivities.class).addOrder(Order.asc("idra")).list();

            tx.commit();
            session.close();
        } catch (Exception ex) {
            System.out.println(ex);
            Log.toLog(Log.MessageType.ERROR,  getStackTraceAsString(ex));
            try{
                if(tx!=null && tx.getStatus() != TransactionStatus.COMMITTED) tx.rollback();
                if(session!=null && session.isOpen()) session.close();
            }catch(Exception ignored){

            }
        }
        return list;
    }

    /**
     * Reloads only the classifier cache, with live (aliveRec) rows ordered by id; the same load is
     * part of getDirectories.
     */
    public static void getClasificator() {
        Session session = null;
        Transaction tx = null;

        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();

            clasificatorList.clear();
            clasificatorList.addAll(session.createCriteria(Clasificator.class)
                    .add(Restrictions.eq("aliveRec",true))
                    .addOrder(Order.asc("id")).list());

            tx.commit();
            session.close();
        } catch (Exception ex) {
            System.out.println(ex);
            Log.toLog(Log.MessageType.ERROR,  getStackTraceAsString(ex));
            try{
                if(tx!=null && tx.getStatus() != TransactionStatus.COMMITTED) tx.rollback();
                if(session!=null && session.isOpen()) session.close();
            }catch(Exception ignored){

            }
        }

    }

    /**
     * Reloads every basic reference cache in one transaction. Each list is cleared immediately
     * before its own query, so if one query fails, the caches before it hold new data, the failing
     * one stays empty, and the ones after it keep their old rows.
     */
    public static void getDirectories() {
        Session session = null;
        Transaction tx = null;

        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();

            eventTypeList.clear();
            eventTypeList.addAll(session.createCriteria(EventType.class).addOrder(Order.asc("type")).list());

            eventStatusList.clear();
            eventStatusList.addAll(session.createCriteria(EventStatus.class).addOrder(Order.asc("status")).list());

            isClList.clear();
            isClList.addAll(session.createCriteria(IsCl.class).addOrder(Order.asc("isCl")).list());

            signPepList.clear();
            signPepList.addAll(session.createCriteria(SignPep.class).addOrder(Order.asc("signPep")).list());

            signRiskList.clear();
            signRiskList.addAll(session.createCriteria(SignRisk.class).addOrder(Order.asc("signRisk")).list());

            resClList.clear();
            resClList.addAll(session.createCriteria(ResCl.class).addOrder(Order.asc("resCl")).list());

            typeClList.clear();
            typeClList.addAll(session.createCriteria(TypeCl.class).addOrder(Order.asc("typeCl")).list());

            pspTypeList.clear();
            pspTypeList.addAll(session.createCriteria(PspType.class).addOrder(Order.asc("pspType")).list());

            statusClList.clear();
            statusClList.addAll(session.createCriteria(StatusCl.class).addOrder(Order.asc("statusCl")).list());

            segmentClList.clear();
            segmentClList.addAll(session.createCriteria(SegmentCl.class).addOrder(Order.asc("segmentCl")).list());

            legalFormsList.clear();
            legalFormsList.addAll(session.createCriteria(Legalforms.class).addOrder(Order.asc("codelegalform")).list());

            ownFormsList.clear();
            ownFormsList.addAll(session.createCriteria(Ownforms.class).addOrder(Order.asc("kodownform")).list());

            countryList.clear();
            countryList.addAll(session.createCriteria(Countries.class).addOrder(Order.asc("codecountr")).list());

            signRestrictionList.clear();
            signRestrictionList.addAll(session.createCriteria(SignRestriction.class).addOrder(Order.asc("id")).list());

            signPersonTerrorList.clear();
            signPersonTerrorList.addAll(session.createCriteria(SignPersonTerror.class).addOrder(Order.asc("id")).list());

            clasificatorList.clear();
            clasificatorList.addAll(session.createCriteria(Clasificator.class)
                    .add(Restrictions.eq("aliveRec",true))
                    .addOrder(Order.asc("id")).list());

            tx.commit();
            session.close();
        } catch (Exception ex) {
            System.out.println(ex);
            Log.toLog(Log.MessageType.ERROR,  getStackTraceAsString(ex));

            try{
                if(tx!=null && tx.getStatus() != TransactionStatus.COMMITTED) tx.rollback();
                if(session!=null && session.isOpen()) session.close();
            }catch(Exception ignored){

            }
        }

    }

    /**
     * Lists a client's live final beneficiaries for display. The first query takes the address
     * from the beneficiary's general-info row. The second query covers beneficiaries without such
     * a row and puts an empty address, so together they act like an outer join. Rows with an
     * address come first.
     */
    public static ObservableList<FinalBenefTableView> getFinalBenefTableView(Integer idclient) {

        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session. createQuery("Select t.idrec, m.codeCl, m.nameCl, g.addrReg,  t.nameFb, t.codeFb, t.aliveRec, t.idFb " +
                 "From Mainrec m, FinalBenef t, Geninfo g Where m.idclient=t.idFb and t.idclient=:idclient and t.aliveRec=true and m.idclient=g.idcleint");
        query.setParameter("idclient", idclient);
        ObservableList<FinalBenefTableView> lst = FXCollections.observableArrayList();
        ScrollableResults res = query.scroll();
        while ( res.next() ){
            // The result columns are passed in a different order than they are selected: idFb
            // (column 7) goes first, then record id, code, name, address, beneficiary name and
            // code, and the live flag.
            lst.add(new FinalBenefTableView(res.getInteger(7), res.getInteger(0), res.getString(1), res.getString(2),
                    res.getString(3), res.getString(4), res.getString(5), res.getBoolean(6)));

        }

        query = session. createQuery("Select t.idrec, m.codeCl, m.nameCl, '',  t.nameFb, t.codeFb, t.aliveRec, t.idFb " +
                 " From Mainrec m, FinalBenef t Where m.idclient=t.idFb and t.idclient=:idclient and t.aliveRec=true and not exists " +
                "(Select g from Geninfo g Where m.idclient=g.idcleint)");
        query.setParameter("idclient", idclient);
        res = query.scroll();
        while ( res.next() ){
            lst.add(new FinalBenefTableView(res.getInteger(7), res.getInteger(0), res.getString(1), res.getString(2),
                    res.getString(3), res.getString(4), res.getString(5), res.getBoolean(6)));

        }
        session.close();

        return lst;
    }

    /**
     * Looks up by the linked person's client id (idFb), not by the owning client, and returns the
     * first of any number of matches.
     */
    public static FinalBenef getFinalBenef(Integer idclient) {
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session. createQuery("Select t From FinalBenef t Where t.idFb=:idclient");
        query.setParameter("idclient", idclient);
        ObservableList<FinalBenef> lst = FXCollections.observableArrayList(query.list());
        session.close();

        if (!lst.isEmpty()) return lst.get(0);
        else return null;
    }

    /**
     * Looks up by the row's own record id; returns null when nothing matches.
     */
    public static FinalBenef getFinalBenefByIdRec(Integer idrec) {
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session. createQuery("From  FinalBenef t Where t.idrec=:idrec");
        query.setParameter("idrec", idrec);
        ObservableList<FinalBenef> lst = FXCollections.observableList(query.list());
        session.close();

        if (!lst.isEmpty()) return lst.get(0);
        else return null;
    }

    /**
     * Same two-query pattern as the beneficiary view, for founders, with the founder's percentage
     * shown as text.
     */
    public static ObservableList<OwnersTableView> getOwnersTableView(Integer idclient) {
        String percent = "";
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session. createQuery("Select t.idFounder, m.codeCl, m.nameCl, g.addrReg, t.nameOwn, t.codeOwn, t.percentFund, t.aliveRec, t.idOwn " +
                 "From Mainrec m, Owners t, Geninfo g Where m.idclient=t.idOwn and t.idclient=:idclient and t.aliveRec=true and m.idclient=g.idcleint");
        query.setParameter("idclient", idclient);
        ObservableList<OwnersTableView> lst = FXCollections.observableArrayList();
        ScrollableResults res = query.scroll();
        while ( res.next() ){
            try{
                // A null percentage fails on toString and is shown as an empty string. percent is
                // reset on every row, so a value never carries over to the next one.
                percent = res.getBigDecimal(6).toString();
            } catch (Exception ex){
                percent = "";
            }
            // nameOwn and codeOwn (columns 4 and 5) are selected but not passed on; two empty
            // strings fill those constructor slots.
            lst.add(new OwnersTableView(res.getInteger(8), res.getInteger(0), res.getString(1), res.getString(2),
                    res.getString(3), "", percent, "", res.getBoolean(7)));

        }

        query = session. createQuery("Select t.idFounder, m.codeCl, m.nameCl, '', t.nameOwn, t.codeOwn, t.percentFund, t.aliveRec, t.idOwn " +
                 "From Mainrec m, Owners t Where m.idclient=t.idOwn and t.idclient=:idclient and t.aliveRec=true and not exists " +
                "(Select g from Geninfo g Where m.idclient=g.idcleint)");
        query.setParameter("idclient", idclient);
        res = query.scroll();
        while ( res.next() ){
            try{
                percent = res.getBigDecimal(6).toString();
            } catch (Exception ex){
                percent = "";
            }
            lst.add(new OwnersTableView(res.getInteger(8), res.getInteger(0), res.getString(1), res.getString(2),
                    res.getString(3), "", percent, "", res.getBoolean(7)));

        }

        session.close();
        return lst;
    }

    public static Owners getOwners(Integer idclient) {
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session. createQuery("Select t From Owners t Where t.idOwn=:idclient");
        query.setParameter("idclient", idclient);
        ObservableList<Owners> lst = FXCollections.observableArrayList(query.list());
        session.close();

        if (!lst.isEmpty()) return lst.get(0);
        else return null;
    }

    public static Owners getOwnersByIdRec(Integer idrec) {
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session. createQuery("From  Owners t Where t.idFounder=:idrec");
        query.setParameter("idrec", idrec);
        ObservableList<Owners> lst = FXCollections.observableList(query.list());
        session.close();

        if (!lst.isEmpty()) return lst.get(0);
        else return null;
    }

    /**
     * Same two-query pattern for parent companies.
     */
    public static ObservableList<MotherCompanyTableView> getMotherCompanyTableView(Integer idclient) {

        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session. createQuery("Select t.idrec, m.codeCl, m.nameCl, g.addrReg, t.aliveRec, t.idMc " +
                "From Mainrec m, MotherCompany t, Geninfo g " +
                "Where t.idclient=:idclient and t.idMc=m.idclient and t.aliveRec=true and m.idclient=g.idcleint ");
        query.setParameter("idclient", idclient);
        ObservableList<MotherCompanyTableView> lst = FXCollections.observableArrayList();
        ScrollableResults res = query.scroll();
        while ( res.next() ){
            lst.add(new MotherCompanyTableView(res.getInteger(5), res.getInteger(0), res.getString(1), res.getString(2),
                    res.getString(3), res.getBoolean(4)));

        }

        // Parent companies without a general-info row get a single space, not an empty string, as
        // their address.
        query = session. createQuery(" Select t.idrec, m.codeCl, m.nameCl, ' ', t.aliveRec, t.idMc " +
                "From Mainrec m, MotherCompany t " +
                "Where t.idclient=:idclient and t.idMc=m.idclient and t.aliveRec=true and not exists (Select g from Geninfo g Where m.idclient=g.idcleint) ");
        query.setParameter("idclient", idclient);
        res = query.scroll();
        while ( res.next() ){
            lst.add(new MotherCompanyTableView(res.getInteger(5), res.getInteger(0), res.getString(1), res.getString(2),
                    res.getString(3), res.getBoolean(4)));

        }
        session.close();

        return lst;
    }

    public static MotherCompany getMotherCompany(Integer idclient) {
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session. createQuery("Select t From MotherCompany t Where t.idMc=:idclient");
        query.setParameter("idclient", idclient);
        ObservableList<MotherCompany> lst = FXCollections.observableArrayList(query.list());
        session.close();

        if (!lst.isEmpty()) return lst.get(0);
        else return null;
    }

    public static MotherCompany getMotherCompanyByIdRec(Integer idrec) {
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session. createQuery("From  MotherCompany t Where t.idrec=:idrec");
        query.setParameter("idrec", idrec);
        ObservableList<MotherCompany> lst = FXCollections.observableList(query.list());
        session.close();

        if (!lst.isEmpty()) return lst.get(0);
        else return null;
    }

    /**
     * Same two-query pattern for branches; rows without a general-info row get an empty address.
     */
    public static ObservableList<BranchesTableView> getBranchesTableView(Integer idclient) {
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session. createQuery("Select t.idrec, m.codeCl, m.nameCl, g.addrReg, t.aliveRec, t.idBr " +
                 "From Mainrec m, Branches t, Geninfo g Where m.idclient=t.idBr and t.idclient=:idclient and t.aliveRec=true and m.idclient=g.idcleint");
        query.setParameter("idclient", idclient);
        ObservableList<BranchesTableView> lst = FXCollections.observableArrayList();
        ScrollableResults res = query.scroll();
        while ( res.next() ){
            lst.add(new BranchesTableView(res.getInteger(5), res.getInteger(0), res.getString(1), res.getString(2),
                    res.getString(3), res.getBoolean(4)));

        }

        query = session. createQuery("Select t.idrec, m.codeCl, m.nameCl, '', t.aliveRec, t.idBr " +
                 "From Mainrec m, Branches t Where m.idclient=t.idBr and t.idclient=:idclient and t.aliveRec=true and not exists " +
                "(Select g from Geninfo g Where m.idclient=g.idcleint) ");
        query.setParameter("idclient", idclient);
        res = query.scroll();
        while ( res.next() ){
            lst.add(new BranchesTableView(res.getInteger(5), res.getInteger(0), res.getString(1), res.getString(2),
                    res.getString(3), res.getBoolean(4)));

        }
        session.close();
        return lst;
    }

    public static Branches getBranch(Integer idclient) {
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session. createQuery("Select t From Branches t Where t.idBr=:idclient");
        query.setParameter("idclient", idclient);
        ObservableList<Branches> lst = FXCollections.observableArrayList(query.list());
        session.close();

        if (!lst.isEmpty()) return lst.get(0);
        else return null;
    }

    public static Branches getBranchByIdRec(Integer idrec) {
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session. createQuery("From  Branches t Where t.idrec=:idrec");
        query.setParameter("idrec", idrec);
        ObservableList<Branches> lst = FXCollections.observableList(query.list());
        session.close();

        if (!lst.isEmpty()) return lst.get(0);
        else return null;
    }

    /**
     * Single query with no address join: every live top-manager row of the client, including the
     * info text and the begin and end dates.
     */
    public static ObservableList<TopManagersTableView> getTopManagersTableView(Integer idclient) {

        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session. createQuery("Select t.idrec, m.codeCl, m.nameCl, t.infoTopm, t.dateBeginTopm, t.dateEndTopm, t.aliveRec, t.idTopm " +
                 "From Mainrec m, Topmanagers t Where m.idclient=t.idTopm and t.idclient=:idclient and t.aliveRec=true");
        query.setParameter("idclient", idclient);
        ObservableList<TopManagersTableView> lst = FXCollections.observableArrayList();
        ScrollableResults res = query.scroll();
        while ( res.next() ){
            lst.add(new TopManagersTableView(res.getInteger(7), res.getInteger(0), res.getString(1), res.getString(2),
                    res.getString(3), res.getDate(4), res.getDate(5), res.getBoolean(6)));

        }
        session.close();
        return lst;
    }

    /**
     * Looks up by the manager's own client id (idTopm) and returns the first match or null.
     */
    public static Topmanagers getTopManager(Integer idclient) {

        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session. createQuery("Select t From Topmanagers t Where t.idTopm=:idclient");
        query.setParameter("idclient", idclient);
        ObservableList<Topmanagers> lst = FXCollections.observableArrayList(query.list());
        session.close();

        if (!lst.isEmpty()) return lst.get(0);
        else return null;

    }

    public static Topmanagers getTopManagerIdRec(Integer idrec) {
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session. createQuery("From  Topmanagers t Where t.idrec=:idrec");
        query.setParameter("idrec", idrec);
        ObservableList<Topmanagers> lst = FXCollections.observableList(query.list());
        session.close();

        if (!lst.isEmpty()) return lst.get(0);
        else return null;
    }

    /**
     * Live account-agent rows with their begin and end dates; idAcca is passed to the view first,
     * as in the other views.
     */
    public static ObservableList<AccagentsTableView> getAccagentsTableView(Integer idclient) {
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session. createQuery("Select a.idrec, m.codeCl, m.nameCl, a.dateBeginAcca, a.dateEndAcca, a.aliveRec, a.idAcca " +
                 "From Mainrec m, Accagents a Where m.idclient=a.idAcca and a.idclient=:idclient and a.aliveRec=true");
        query.setParameter("idclient", idclient);
        ObservableList<AccagentsTableView> lst = FXCollections.observableArrayList();
        ScrollableResults res = query.scroll();
        while ( res.next() ){
            lst.add(new AccagentsTableView(res.getInteger(6), res.getInteger(0), res.getString(1), res.getString(2),
                    res.getDate(3), res.getDate(4),  res.getBoolean(5)));

        }
        session.close();
        return lst;
    }

    /**
     * Looks up by the agent's client id (idAcca) and returns the first match or null.
     */
    public static Accagents getAccagents(Integer idclient) {
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session.createQuery("Select a From Accagents a Where a.idAcca=:idclient");
        query.setParameter("idclient", idclient);
        ObservableList<Accagents> lst = FXCollections.observableArrayList(query.list());
        session.close();

        if (!lst.isEmpty()) return lst.get(0);
        else return null;
    }

    public static Accagents getAccagentsByIdRec (Integer idrec) {
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session. createQuery("From  Accagents a Where a.idrec=:idrec");
        query.setParameter("idrec", idrec);
        ObservableList<Accagents> lst = FXCollections.observableList(query.list());
        session.close();

        if (!lst.isEmpty()) return lst.get(0);
        else return null;
    }

    /**
     * Same as the agent view, for account managers.
     */
    public static ObservableList<AccmanagersTableView> getAccManagersTableView(Integer idclient) {
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session. createQuery("Select a.idrec, m.codeCl, m.nameCl, a.dateBeginAccm, a.dateEndAccm, a.aliveRec, a.idAccm " +
                 "From Mainrec m, Accmanagers a Where m.idclient=a.idAccm and a.idclient=:idclient and a.aliveRec=true");
        query.setParameter("idclient", idclient);
        ObservableList<AccmanagersTableView> lst = FXCollections.observableArrayList();
        ScrollableResults res = query.scroll();
        while ( res.next() ){
            lst.add(new AccmanagersTableView(res.getInteger(6), res.getInteger(0), res.getString(1), res.getString(2),
                    res.getDate(3), res.getDate(4),  res.getBoolean(5)));

        }
        session.close();
        return lst;
    }

    /**
     * Looks up by the manager's client id (idAccm) and returns the first match or null.
     */
    public static Accmanagers getAccmanagers(Integer idclient) {
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session.createQuery("Select a From Accmanagers a Where a.idAccm=:idclient");
        query.setParameter("idclient", idclient);
        ObservableList<Accmanagers> lst = FXCollections.observableArrayList(query.list());
        session.close();

        if (!lst.isEmpty()) return lst.get(0);
        else return null;
    }

    public static Accmanagers getAccmanagersByIdRec (Integer idrec) {
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session. createQuery("From  Accmanagers a Where a.idrec=:idrec");
        query.setParameter("idrec", idrec);
        ObservableList<Accmanagers> lst = FXCollections.observableList(query.list());
        session.close();

        if (!lst.isEmpty()) return lst.get(0);
        else return null;

    }


    /**
     * Legal form names only, in no defined order; this queries the database directly and does not
     * use legalFormsList.
     */
    public static ObservableList<String> getLegalForms() {
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session.createQuery("Select namelegalform From Legalforms");
        ObservableList<String> lst = FXCollections.observableList(query.list());
        session.close();

        return lst;
    }

    /**
     * Reads the countries directly from the database, independent of the countryList cache.
     */
    public static ObservableList<Countries> getCountries() {
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session. createQuery("From Countries");
        ObservableList<Countries> lst = FXCollections.observableList(query.list());
        session.close();

        return lst;
    }

    /**
     * Every contact row of one client, live or not.
     */
    public static ObservableList<Contacts> getClientContacts(int idclient) {
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session.createQuery("From Contacts Where idclient= :idclient");
        query.setParameter("idclient", idclient);

        ObservableList<Contacts> lst = FXCollections.observableList(query.list());
        session.close();

        return lst;
    }

    /**
     * Only KVED rows with a non-empty codeA; getKvedGroups returns the complementary rows whose
     * codeA is empty.
     */
    public static ObservableList<Kved> getKveds() {
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session. createQuery("From Kved Where codeA!=''");
        ObservableList<Kved> lst = FXCollections.observableList(query.list());

        session.close();

        return lst;
    }
    //Kved Group
    public static ObservableList<Kved> getKvedGroups() {
        // Rows whose codeA is the empty string.
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session. createQuery("From Kved Where codeA=''");
        ObservableList<Kved> lst = FXCollections.observableList(query.list());

        session.close();

        return lst;
    }

    /**
     * Both associations of each link are initialized before the session closes, so callers can
     * follow them afterwards.
     */
    public static ObservableList<RaKvedLink> getRaKvedLink() {
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session. createQuery("From RaKvedLink");
        ObservableList<RaKvedLink> lst = FXCollections.observableList(query.list());

        lst.forEach(e->{
            Hibernate.initialize(e.getIdkved());
            Hibernate.initialize(e.getRActivities());
        });

        session.close();

        return lst;
    }

    public static ObservableList<HoldingGroups> getHoldingGroups() {
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session. createQuery("From HoldingGroups");
        ObservableList<HoldingGroups> lst = FXCollections.observableList(query.list());

        session.close();

        return lst;
    }

    public static ObservableList getCurrency() {
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session. createQuery("Select namecurr From Currency");
        ObservableList lst = FXCollections.observableList(query.list());

        session.close();

        return lst;
    }

    /**
     * Maps each bank's mfoBic code to its short name; if a code repeats, the last row read wins.
     */
    public static Map<String, String> getBank() {
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session. createQuery("Select mfoBic, shortname From Rcukru");
        Map<String, String> map = new HashMap<>();

        ScrollableResults res = query.scroll();
        while ( res.next() ){
            map.put(res.getString(0), res.getString(1));
        }

        session.close();

        return map;
    }

    /**
     * The remaining single-column lists below each query one name column and close the session;
     * only getRiskTypes orders its rows (by idrec).
     */
    public static ObservableList<String> getActiveType() {
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session. createQuery("Select nameTpr From TypeProperty");
        ObservableList<String> lst = FXCollections.observableArrayList(query.list());

        session.close();

        return lst;
    }

    public static ObservableList<String> getObjectType() {
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session. createQuery("Select nameTpr From TypePropertyObject");
        ObservableList<String> lst = FXCollections.observableArrayList(query.list());

        session.close();

        return lst;
    }

    public static ObservableList<String> getTypePep() {
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session. createQuery("Select typeRelation From SignPep");
        ObservableList<String> lst = FXCollections.observableArrayList(query.list());

        session.close();

        return lst;
    }

    public static ObservableList<String> getTypeSign() {
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session. createQuery("Select typeSign From SignRisk");
        ObservableList<String> lst = FXCollections.observableArrayList(query.list());

        session.close();

        return lst;
    }

    public static ObservableList<String> getRiskLevels() {
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session. createQuery("Select nameRiskLevel From RiskLevels");
        ObservableList<String> lst = FXCollections.observableArrayList(query.list());

        session.close();

        return lst;
    }

    public static ObservableList<String> getRiskTypes() {
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session. createQuery("Select nameRisk From Risks Order by idrec");
        ObservableList<String> lst = FXCollections.observableArrayList(query.list());

        session.close();

        return lst;
    }

    /**
     * Overload of getRiskLevels: the risk history of one client for one risk name, rather than the
     * list of level names.
     */
    public static ObservableList<RiskHistory> getRiskLevels(int idclient, String riskType) {
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session. createQuery("From RiskHistory Where nameRisk=:riskType and idclient= :idclient");
        query.setParameter("riskType", riskType);
        query.setParameter("idclient", idclient);
        ObservableList<RiskHistory> lst = FXCollections.observableArrayList(query.list());

        session.close();

        return lst;
    }

    public static ObservableList<RActivities> getRActivities() {
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session. createQuery("From RActivities");
        ObservableList<RActivities> lst = FXCollections.observableArrayList(query.list());

        session.close();

        return lst;
    }

    //Criteria for assessing levels of risks
    public static ObservableList<RefCrr> getRefCrr() {
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session. createQuery("From RefCrr");
        ObservableList<RefCrr> lst = FXCollections.observableArrayList(query.list());

        session.close();

        return lst;
    }

    public static ObservableList<LinkCrrRl> getLinkCrrRl() {
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session. createQuery("From LinkCrrRl");
        ObservableList<LinkCrrRl> lst = FXCollections.observableArrayList(query.list());

        session.close();

        return lst;
    }

    /**
     * The query admits active users whose login matches case-insensitively and whose stored
     * password equals pass or is empty or null; the stream below makes the final decision. pass is
     * compared with the stored value as given, with no transformation in this method.
     */
    public static Boolean getUser(String login, String pass) {
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session.createQuery("From Users Where upper(loginUser)=upper(:login) and (password=:password or password='' or password=null) and aliveRec=true");
        query.setParameter("login", login);
        query.setParameter("password", pass);
        List<Users> lst = query.list();

        session.close();

        // A user without a stored password is let in with an empty password only
        return lst.stream().anyMatch(u -> Objects.equals(u.getPassword(), pass) || Objects.equals(Crypto.Encrypt(""), pass));
    }

    /**
     * Collects the rights of every group the active user belongs to; distinct removes a right
     * granted through several groups.
     */
    public static List<Rights> getRights(String login) {
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session. createQuery("Select gr.rights From UserGroup ug, Users u, GroupRight gr Where upper(u.loginUser)=upper(:login) and u.iduser=ug.iduser and ug.groups=gr.groups and u.aliveRec=true");
        query.setParameter("login", login);
        List lst = query.list();

        session.close();

        return (List<Rights>)lst.stream().distinct().collect(Collectors.toList());
    }

    /**
     * Unlike getRights, this does not check whether the user is active.
     */
    public static List<Groups> getGroupsByUser(String login) {
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session. createQuery("Select ug.groups From UserGroup ug, Users u Where upper(u.loginUser)=upper(:login) and u.iduser=ug.iduser ");
        query.setParameter("login", login);
        List lst = query.list();

        session.close();

        return (List<Groups>)lst.stream().distinct().collect(Collectors.toList());
    }

    /**
     * Returns the membership row linking this user and group, or null when there is none.
     */
    public static UserGroup getUsesGroups(Users user, Groups group){
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session. createQuery("From UserGroup Where iduser=:iduser and groups=:groups");
        query.setParameter("groups", group);
        query.setParameter("iduser", user);
        List lst = query.list();
        session.close();

        return (UserGroup)lst.stream().distinct().findAny().orElse(null);
    }

    /**
     * Returns the row granting this right to this group, or null when there is none.
     */
    public static GroupRight getGroupRights(Groups group, Rights rights){
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session. createQuery("From GroupRight Where rights=:rights and groups=:groups");
        query.setParameter("groups", group);
        query.setParameter("rights", rights);
        List lst = query.list();
        session.close();

        return (GroupRight)lst.stream().distinct().findAny().orElse(null);
    }

    /**
     * Same lookup as getUsesGroups with the arguments in the other order.
     */
    public static UserGroup getGroupUsers(Groups group, Users user){
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session. createQuery("From UserGroup Where iduser=:user and groups=:groups");
        query.setParameter("groups", group);
        query.setParameter("user", user);
        List lst = query.list();

        session.close();

        return (UserGroup)lst.stream().distinct().findAny().orElse(null);
    }

    //Add calculate Risk Level
    public static Map<Short, Integer> getKvedRiskCriteria(Integer idclient) {
        // Follows each live activity of the client through its KVED code, the
        // KVED-to-activity-group link and the group's criterion. Each criterion number gets the
        // larger of the link points and the group maximum, truncated to int: points 3.5 and
        // maximum 2 give 3. A later row for the same criterion overwrites an earlier one, and a
        // null points or maximum throws.
        Session session = HibernateUtil.getSessionFactory().openSession();
        Query query = session.createQuery("Select rc.numcrr, rkl.points, ra.maxp " +
                 "From Activities a, RActivities ra, Kved k, RaKvedLink rkl, RefCrr rc Where a.idclient=:idclient and a.aliveRec=true and a.codeKved=k.codeA and k=rkl.idkved and rkl.RActivities=ra and ra.idcrr=rc.idcrr");
        query.setParameter("idclient", idclient);
        Map<Short, Integer> map = new HashMap<>();
        ScrollableResults res = query.scroll();
        while ( res.next() ){
           map.put(res.getShort(0), (int) Math.max(res.getBigDecimal(1).doubleValue(), res.getBigDecimal(2).doubleValue()));
        }
        session.close();
        return map;
    }

    /**
     * Live rights, groups and users: the three methods from here have the same shape and each
     * returns an empty list on failure.
     */
    public static List<Rights> getRights () {
        List<Rights> rights = new ArrayList<>();
        Session session = null;
        Transaction tx = null;

        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();

            rights = session.createCriteria(Rights.class).add(Restrictions.eq("aliveRec",true)).list();

            tx.commit();
            session.close();
        } catch (Exception ex) {
            System.out.println(ex);
            Log.toLog(Log.MessageType.ERROR,  getStackTraceAsString(ex));
            try{
                if(tx!=null && tx.getStatus() != TransactionStatus.COMMITTED) tx.rollback();
                if(session!=null && session.isOpen()) session.close();
            }catch(Exception ignored){

            }
        }
        return rights;
    }

    public static List<Groups> getGroups () {
        List<Groups> groups = new ArrayList<>();
        Session session = null;
        Transaction tx = null;

        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();

            groups = session.createCriteria(Groups.class).add(Restrictions.eq("aliveRec",true)).list();

            tx.commit();
            session.close();
        } catch (Exception ex) {
            System.out.println(ex);
            Log.toLog(Log.MessageType.ERROR,  getStackTraceAsString(ex));
            try{
                if(tx!=null && tx.getStatus() != TransactionStatus.COMMITTED) tx.rollback();
                if(session!=null && session.isOpen()) session.close();
            }catch(Exception ignored){

            }
        }
        return groups;

    }

    public static List<Users> getUsers () {
        List<Users> users = new ArrayList<>();
        Session session = null;
        Transaction tx = null;

        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();

            users = session.createCriteria(Users.class).add(Restrictions.eq("aliveRec",true)).list();

            tx.commit();
            session.close();
        } catch (Exception ex) {
            System.out.println(ex);
            Log.toLog(Log.MessageType.ERROR,  getStackTraceAsString(ex));
            try{
                if(tx!=null && tx.getStatus() != TransactionStatus.COMMITTED) tx.rollback();
                if(session!=null && session.isOpen()) session.close();
            }catch(Exception ignored){

            }
        }
        return users;

    }

    /**
     * Must run before the parameter lookups: it loads this login's rows plus the global " " rows.
     * The cache is cleared before the query, so a failure leaves it empty.
     */
    public static void getParametrs (String login) {
        List<Parametrs> params = new ArrayList<>();
        Session session = null;
        Transaction tx = null;

        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();

            parameretsList.clear();
            parameretsList.addAll(session.createCriteria(Parametrs.class)
                    .add(Restrictions.or(Restrictions.eq("id.iduser",login),Restrictions.eq("id.iduser"," "))).list());

            tx.commit();
            session.close();
        } catch (Exception ex) {
            System.out.println(ex);
            Log.toLog(Log.MessageType.ERROR,  getStackTraceAsString(ex));
            try{
                if(tx!=null && tx.getStatus() != TransactionStatus.COMMITTED) tx.rollback();
                if(session!=null && session.isOpen()) session.close();
            }catch(Exception ignored){

            }
        }

    }

    /**
     * Persists all given parameters in one transaction, all or nothing.
     */
    public static boolean saveParametrsList(List<Parametrs> list) {
        Session session = null;
        Transaction tx = null;

        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();

            for( Parametrs param: list){
                session.saveOrUpdate(param);
            }
            tx.commit();
            session.close();
            return true;

        } catch (Exception ex) {
            System.out.println(ex);
            Log.toLog(Log.MessageType.ERROR,  getStackTraceAsString(ex));
            try{
                if(tx!=null && tx.getStatus() != TransactionStatus.COMMITTED) tx.rollback();
                if(session!=null && session.isOpen()) session.close();
            }catch(Exception ignored){

            }
            return false;
        }
    }
    //Risk Criteria Template
    public static void getRiskCriteriaTemplate() {
        // Criteria are sorted by r1 through r6 and their level links by rank. The three caches are
        // replaced after the session closes even when a query failed, so a failure empties every
        // cache whose query had not returned yet.
        List<RefCrr> listRefCrr = new ArrayList<>();
        List<LinkCrrRl> listLinkCrrRl = new ArrayList<>();
        List<RRisklevels> listRRisklevels = new ArrayList<>();
        Session session = null;
        Transaction tx = null;

        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();
            listRefCrr = session.createCriteria(RefCrr.class)
                    .addOrder(Order.asc("r1"))
                    .addOrder(Order.asc("r2"))
                    .addOrder(Order.asc("r3"))
                    .addOrder(Order.asc("r4"))
                    .addOrder(Order.asc("r5"))
                    .addOrder(Order.asc("r6"))
                    .list();
            listLinkCrrRl = session.createCriteria(LinkCrrRl.class).addOrder(Order.asc("rank")).list();
            listRRisklevels = session.createCriteria(RRisklevels.class).list();

            tx.commit();
            session.close();
        } catch (Exception ex) {
            System.out.println(ex);
            Log.toLog(Log.MessageType.ERROR,  getStackTraceAsString(ex));
            try{
                if(tx!=null && tx.getStatus() != TransactionStatus.COMMITTED) tx.rollback();
                if(session!=null && session.isOpen()) session.close();
            }catch(Exception ignored){

            }
        }

            RefCrrList.clear();
        RefCrrList.addAll(listRefCrr);

        levelsList.clear();
        levelsList.addAll(listLinkCrrRl);

        RRisklevelsList.clear();
        RRisklevelsList.addAll(listRRisklevels);

    }

    /**
     * The indicator cache is replaced after the session closes; on failure it ends up empty.
     */
    public static void getRefIndicatorsList() {
        List<RefIndicators> list = new ArrayList<>();
        Session session = null;
        Transaction tx = null;

        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();
            list = session.createCriteria(RefIndicators.class)
                    .list();
            tx.commit();
            session.close();
        } catch (Exception ex) {
            System.out.println(ex);
            Log.toLog(Log.MessageType.ERROR,  getStackTraceAsString(ex));
            try{
                if(tx!=null && tx.getStatus() != TransactionStatus.COMMITTED) tx.rollback();
                if(session!=null && session.isOpen()) session.close();
            }catch(Exception ignored){

            }
        }

        RefIndList.clear();
        RefIndList.addAll(list);

    }

    /**
     * Every client's current criteria row, ordered by client id.
     */
    public static List<LinkCliRl> getClientCriteriaList() {
        List<LinkCliRl> list = new ArrayList<>();
        Session session = null;
        Transaction tx = null;
        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();

            list = session.createCriteria(LinkCliRl.class).addOrder(Order.asc("idclient")).list();

            tx.commit();
            session.close();
        } catch (Exception ex) {
            System.out.println(ex);
            Log.toLog(Log.MessageType.ERROR,  getStackTraceAsString(ex));
            try{
                if(tx!=null && tx.getStatus() != TransactionStatus.COMMITTED) tx.rollback();
                if(session!=null && session.isOpen()) session.close();
            }catch(Exception ignored){

            }
        }
        return list;
    }

    /**
     * uniqueResult throws when a client has more than one row; that is caught and logged, and null
     * is returned, just as for a client with no row.
     */
    public static LinkCliRl getClientCriteriaById(int clientid) {
        LinkCliRl criteria = null;
        Session session = null;
        Transaction tx = null;
        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();

            criteria = (LinkCliRl) session.createCriteria(LinkCliRl.class).add(Restrictions.eq("idclient",clientid)).uniqueResult();

            tx.commit();
            session.close();
        } catch (Exception ex) {
            System.out.println(ex);
            Log.toLog(Log.MessageType.ERROR,  getStackTraceAsString(ex));
            try{
                if(tx!=null && tx.getStatus() != TransactionStatus.COMMITTED) tx.rollback();
                if(session!=null && session.isOpen()) session.close();
            }catch(Exception ignored){

            }
        }
        return criteria;
    }

    /**
     * History rows for the client, newest dateUpdate first.
     */
    public static List<LinkCliRlHist> getClientCriteriaHistoryList(Mainrec client) {
        List<LinkCliRlHist> list = new ArrayList<>();
        Session session = null;
        Transaction tx = null;
        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();

            list = session.createCriteria(LinkCliRlHist.class)
                    .add(Restrictions.eq("idclient",client.getIdclient()))
                    .addOrder(Order.desc("dateUpdate")).list();

            tx.commit();
            session.close();
        } catch (Exception ex) {
            System.out.println(ex);
            Log.toLog(Log.MessageType.ERROR,  getStackTraceAsString(ex));
            try{
                if(tx!=null && tx.getStatus() != TransactionStatus.COMMITTED) tx.rollback();
                if(session!=null && session.isOpen()) session.close();
            }catch(Exception ignored){

            }
        }
        return list;
    }

    /**
     * Saves every element of a mixed list in one transaction; the session is opened before the try
     * block.
     */
    public static boolean updateDirectories(List list) {
        Query query = null;
        Session session = HibernateUtil.getSessionFactory().openSession();
        Transaction tx = session.beginTransaction();
        try {
            list.forEach(e->session.saveOrUpdate(e));
            tx.commit();
            session.close();
            return true;
        } catch (Exception ex) {
            System.out.println(ex);
            Log.toLog(Log.MessageType.ERROR,  getStackTraceAsString(ex));
            try{
                if(tx!=null && tx.getStatus() != TransactionStatus.COMMITTED) tx.rollback();
                if(session!=null && session.isOpen()) session.close();
            }catch(Exception ignored){

            }
            return false;
        }
    }

    /**
     * Global rows only, with the parameter name matched case-insensitively; with no such row the
     * result is the value of a newly constructed, empty Parametrs.
     */
    public static String getGlobalParamValue(String param){
        return parameretsList.stream().filter(e->e.getId().getIduser().equals(" ") && e.getId().getParam().equalsIgnoreCase(param)).findFirst().orElse(new Parametrs()).getValue();
    }

    /**
     * Changes only the cache: it either updates the first global row with this name or adds a new
     * global row. Nothing is written to the database here.
     */
    public static void setGlobalParamValue(String param, String value){
        List<Parametrs> eventCheckListsEmails = parameretsList.stream().filter(e->e.getId().getIduser().equals(" ") && e.getId().getParam().equalsIgnoreCase(param)).collect(Collectors.toList());
        if(eventCheckListsEmails.isEmpty()){
            parameretsList.add(new Parametrs(new ParametrsId(" ",param),value));
        }else{
            eventCheckListsEmails.get(0).setValue(value);
        }
    }

    /**
     * Native TRUNCATE with CASCADE empties dos.mainrec and, by PostgreSQL rules, every table with
     * a foreign key to it. It bypasses Hibernate, so the CLIENTS snapshot and clientList still
     * hold the old objects.
     */
    public static void DropAllClients() {
        Session session = HibernateUtil.getSessionFactory().openSession();
        Transaction tx = session.beginTransaction();
        try {
            session.createSQLQuery("TRUNCATE TABLE dos.mainrec CASCADE").executeUpdate();
            tx.commit();
            session.close();
        } catch (Exception ex) {
            System.out.println(ex);
            Log.toLog(Log.MessageType.ERROR,  getStackTraceAsString(ex));
            try{
                if(tx!=null && tx.getStatus() != TransactionStatus.COMMITTED) tx.rollback();
                if(session!=null && session.isOpen()) session.close();
            }catch(Exception ignored){

            }
        }
    }

    /**
     * Finds the active clients in which this client appears as founder, final beneficiary or top
     * manager, with one entry per client. A client found again under a later relation gets that
     * relation's label appended after a comma and a space instead of a second entry. No
     * transaction is used, and an empty or partial list is returned on failure.
     */
    public static ObservableList<RelatedOrgs> getRelatedOrgs(int idclient) {
        ObservableList<RelatedOrgs> result = FXCollections.observableArrayList();

        Session session = HibernateUtil.getSessionFactory().openSession();
        try {

            Query query = session.createQuery("Select m From Mainrec m, Owners o Where o.idOwn= :idclient and o.idclient=m.idclient and o.aliveRec=true and m.activeRec=true");
            query.setParameter("idclient",idclient);
            List<Mainrec> lstOwn = FXCollections.observableArrayList(query.list());
            lstOwn.forEach(e->result.add(new RelatedOrgs(idclient,e,"Засновник")));

            query = session.createQuery("Select m From Mainrec m, FinalBenef f Where f.idFb= :idclient and f.idclient=m.idclient and f.aliveRec=true  and m.activeRec=true");
            query.setParameter("idclient",idclient);
            List<Mainrec> lstFb = FXCollections.observableArrayList(query.list());
            lstFb.forEach(e->{
                // Matching relies on Mainrec.equals to recognise a client already added by an
                // earlier query.
                RelatedOrgs org = result.stream().filter(f->f.getRelatedOrg().equals(e)).findFirst().orElse(null);
                if(org!=null) {
                    org.setRelationType(org.getRelationType().concat(", Бенефіціар"));
                } else result.add(new RelatedOrgs(idclient,e,"Бенефіціар"));
            });

            query = session.createQuery("Select m From Mainrec m, Topmanagers t Where t.idTopm= :idclient and t.idclient=m.idclient and t.aliveRec=true  and m.activeRec=true");
            query.setParameter("idclient",idclient);
            List<Mainrec> lstTopm = FXCollections.observableArrayList(query.list());
            lstTopm.forEach(e->{
                RelatedOrgs org = result.stream().filter(f->f.getRelatedOrg().equals(e)).findFirst().orElse(null);
                if(org!=null) {
                    org.setRelationType(org.getRelationType().concat(", Керівник"));
                } else result.add(new RelatedOrgs(idclient,e,"Керівник"));
            });

            session.close();
        } catch (Exception ex) {
            System.out.println(ex);
            Log.toLog(Log.MessageType.ERROR,  getStackTraceAsString(ex));
            try{
                if(session!=null && session.isOpen()) session.close();
            }catch(Exception ignored){

            }
        }

        return result;
    }

    /**
     * Reports whether getAllClients is loading right now.
     */
    public static boolean isExecuting() {
        return executing;
    }

    /**
     * The getters from here on return the live cache lists themselves; changes made by callers
     * also affect the get...ByIndex lookups.
     */
    public static List<EventType> getEventTypeList() {
        return eventTypeList;
    }

    public static List<EventStatus> getEventStatusList() {
        return eventStatusList;
    }

    public static List<IsCl> getIsClList() {
        return isClList;
    }

    public static List<ResCl> getResClList() {
        return resClList;
    }

    public static List<TypeCl> getTypeClList() {
        return typeClList;
    }

    public static List<PspType> getPspTypeList() {
        return pspTypeList;
    }

    public static List<StatusCl> getStatusClList() {
        return statusClList;
    }

    public static List<SegmentCl> getSegmentClList() {
        return segmentClList;
    }

    public static List<SignPep> getSignPepList() {
        return signPepList;
    }

    public static List<SignRisk> getSignRiskList() {
        return signRiskList;
    }

    public static List<Legalforms> getLegalFormsList() {
        return legalFormsList;
    }

    public static List<Ownforms> getOwnFormsList() {
        return ownFormsList;
    }

    public static List<Countries> getCountryList() {
        return countryList;
    }

    public static List<RefCrr> getRefCrrList() {
        return RefCrrList;
    }

    public static List<RefIndicators> getRefIndList() {
        return RefIndList;
    }

    public static List<LinkCrrRl> getLevelsList() {
        return levelsList;
    }

    public static List<RRisklevels> getRRisklevelsList() {
        return RRisklevelsList;
    }

    public static List<SignRestriction> getSignRestrictionList() {
        return signRestrictionList;
    }

    public static List<SignPersonTerror> getSignPersonTerrorList() {
        return signPersonTerrorList;
    }

    public static List<Clasificator> getClasificatorList() {
        return clasificatorList;
    }

    public static List<Parametrs> getParameretsList() {
        return parameretsList;
    }
}
