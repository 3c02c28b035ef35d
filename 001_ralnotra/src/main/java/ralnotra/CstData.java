/*
 * Holds one diagram's model: customers, scenarios, transactions, contragents, a title and
 * scenario-list text label, shape labels, and a listTrush of removed nodes, joined by Relation
 * edges kept in each node's listRelation. prepareBeforeUsing is the central pass: it merges
 * duplicate transactions, recomputes scenario sums, derives contragents from parties not in
 * listCustomer, and rebuilds relations from transactions. Along the way it carries visibility,
 * label location and control points over from the relations that existed before the call.
 * getIterableIdentify walks the node kinds in a fixed order and feeds the selection queries,
 * lookups and the two copy methods. getCstDataOnSelected and clone share getUniqueIdentifyFromList
 * so that each node is copied once and copied relations and transactions point at those copies.
 */
package ralnotra;

import ralnotra.datamodel.Contragent;
import ralnotra.datamodel.Customer;
import ralnotra.datamodel.Identify;
import ralnotra.datamodel.Relation;
import ralnotra.datamodel.Scenario;
import ralnotra.datamodel.SearchFilter;
import ralnotra.datamodel.ShapeLabel;
import ralnotra.datamodel.TextLabel;
import ralnotra.datamodel.Transaction;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * clone is overridden to build a fresh CstData through the no-argument constructor instead of
 * calling super.clone, so the copy gets its own lists rather than sharing this object's lists.
 */
public class CstData implements Cloneable {

    /**
     * getCstDataOnSelected and clone compare a copied TextLabel's id with these two constants to
     * decide whether it becomes the copy's title or its miniScenarioList; a text label with any
     * other id is dropped.
     */
    public static final String TITLE_ID = "title";
    public static final String MINI_SCENARIO_LIST_ID = "mini_scenario_list";
    public static final double MINI_SCENARIO_WIDTH = 30;

    /**
     * Carries one owner's uid, name and description together with the uid of its customer;
     * updateFrom hands a list of these to Customer.updateListOwners.
     */
    public static class OwnerIdentify {

        public long customerUid, ownerUid;
        public String ownerName = "", ownerDescription = "";

        public OwnerIdentify() {
        }

        /**
         * A null name or description is stored as an empty string, so getIdentify never passes
         * null to the Identify it builds.
         */
        public OwnerIdentify(long customerUid, long ownerUid, String ownerName, String ownerDescription) {
            this.customerUid = customerUid;
            this.ownerUid = ownerUid;
            this.ownerName = ownerName != null ? ownerName : "";
            this.ownerDescription = ownerDescription != null ? ownerDescription : "";
        }

        /**
         * Builds a new Identify on every call from ownerUid, ownerName and ownerDescription;
         * customerUid is not carried into it.
         */
        public Identify getIdentify() {
            Identify ident = new Identify(ownerUid, ownerName);
            ident.setDescription(ownerDescription);
            return ident;
        }
    }
    
    /**
     * Static, so one setting applies to every instance. When true, prepareBeforeUsing zeroes each
     * scenario's deb and kred sums and rebuilds them from the transactions; when false, scenario
     * sums are left untouched.
     */
    public static boolean toCalcScenarioSumByTransactions = true;

    /**
     * title and miniScenarioList are the only two text labels; getIterableIdentify yields them in
     * that order whenever text labels are requested.
     */
    public TextLabel title = new TextLabel(TITLE_ID, "");
    public List<Customer> listCustomer = new ArrayList<Customer>();
    public List<Scenario> listScenario = new ArrayList<Scenario>();
    public List<Transaction> listTransaction = new ArrayList<Transaction>();
    public TextLabel miniScenarioList = new TextLabel(MINI_SCENARIO_LIST_ID, "");
    public List<Contragent> listContragent = new ArrayList<Contragent>();
    /**
     * Filled by prepareBeforeUsing with the distinct group ids of all customers and contragents;
     * resetRelations(true) empties it before it is rebuilt.
     */
    public List<Long> listColoredGroupId = new ArrayList<Long>();
    public SearchFilter searchFilter = new SearchFilter();
    public double totalSaldo;
    public List<ShapeLabel> listShapeLabel = new ArrayList<ShapeLabel>();
    /**
     * clone routes every copied node whose dateDeleted is set into this list; getListRelation
     * collects relations from these nodes only when withTrush is true.
     */
    public List<Identify> listTrush = new ArrayList<Identify>();

    public CstData() {
    }

    public CstData(String title) {
        this.title.setName(title);
    }

    /**
     * The constructors copy the elements of the passed lists into this object's own lists, so
     * later adds or removes on the caller's lists do not reach this object; the element objects
     * themselves are shared.
     */
    public CstData(String title, List<Customer> listCustomer, List<Scenario> listScenario, List<Transaction> listTransaction) {
        this.title.setName(title);
        this.listCustomer.addAll(listCustomer);
        this.listScenario.addAll(listScenario);
        this.listTransaction.addAll(listTransaction);
    }

    public CstData(String title, Customer customer, List<Scenario> listScenario, List<Transaction> listTransaction) {
        this.title.setName(title);
        this.listCustomer.add(customer);
        this.listScenario.addAll(listScenario);
        this.listTransaction.addAll(listTransaction);
    }

    /**
     * Like the previous constructors, but then calls updateFrom, which empties listAllCustomer and
     * listOwnerIdentify when they are non-empty, so the caller's lists come back cleared.
     */
    public CstData(String title, List<Customer> listCustomer, List<Scenario> listScenario, List<Transaction> listTransaction, List<Customer> listAllCustomer, List<OwnerIdentify> listOwnerIdentify) {
        this.title.setName(title);
        this.listCustomer.addAll(listCustomer);
        this.listScenario.addAll(listScenario);
        this.listTransaction.addAll(listTransaction);
        updateFrom(listAllCustomer, listOwnerIdentify);
    }

    public CstData(String title, Customer customer, List<Scenario> listScenario, List<Transaction> listTransaction, List<Customer> listAllCustomer, List<OwnerIdentify> listOwnerIdentify) {
        this.title.setName(title);
        this.listCustomer.add(customer);
        this.listScenario.addAll(listScenario);
        this.listTransaction.addAll(listTransaction);
        updateFrom(listAllCustomer, listOwnerIdentify);
    }

    /**
     * Replaces each customer in listCustomer, and each transaction party, with the equal instance
     * from listAllCustomer (indexOf relies on equals); anything without a match stays as it is. It
     * then runs updateListOwners with listOwnerIdentify on every customer and on both parties of
     * every transaction. A null or empty list skips its stage. Each list is cleared once its stage
     * has run.
     */
    public void updateFrom(List<Customer> listAllCustomer, List<OwnerIdentify> listOwnerIdentify) {
        if (listAllCustomer != null && !listAllCustomer.isEmpty()) {
            if (hasCustomer()) {
                // An index loop with set replaces elements in place; set does not change the
                // list's size, so the loop bounds stay valid.
                for (int i = 0; i < listCustomer.size(); i++) {
                    Customer cust = listCustomer.get(i);
                    int index = listAllCustomer.indexOf(cust);
                    if (index > -1) {
                        listCustomer.set(i, listAllCustomer.get(index));
                    }
                }
            }
            if (hasTransactions()) {
                for (Transaction tran : listTransaction) {
                    // Each side starts from -1 so that a failed lookup for one party can never
                    // apply an index found for the other.
                    int index = -1;
                    if (tran != null) {
                        if (tran.getCustomer_deb() != null) {
                            index = listAllCustomer.indexOf(tran.getCustomer_deb());
                        }
                        if (index > -1) {
                            tran.setCustomer_deb(listAllCustomer.get(index));
                        }
                        // Reset before the kred side; otherwise a null kred party would receive
                        // the deb party's matching customer.
                        index = -1;
                        if (tran.getCustomer_kred() != null) {
                            index = listAllCustomer.indexOf(tran.getCustomer_kred());
                        }
                        if (index > -1) {
                            tran.setCustomer_kred(listAllCustomer.get(index));
                        }
                    }
                }
            }
            // The caller's list is emptied here, which is why the constructors that call
            // updateFrom leave their listAllCustomer argument empty.
            listAllCustomer.clear();
        }
        if (listOwnerIdentify != null && !listOwnerIdentify.isEmpty()) {
            if (hasCustomer()) {
                // After the first stage these may be the shared instances from listAllCustomer, so
                // a customer that is both in listCustomer and a transaction party can get
                // updateListOwners more than once.
                for (Customer cust : listCustomer) {
                    cust.updateListOwners(listOwnerIdentify);
                }
            }
            if (hasTransactions()) {
                for (Transaction tran : listTransaction) {
                    if (tran != null) {
                        if (tran.getCustomer_deb() != null) {
                            tran.getCustomer_deb().updateListOwners(listOwnerIdentify);
                        }
                        if (tran.getCustomer_kred() != null) {
                            tran.getCustomer_kred().updateListOwners(listOwnerIdentify);
                        }
                    }
                }
            }
            // The owner list is likewise consumed by this call and is empty on return.
            listOwnerIdentify.clear();
        }
    }

    public boolean hasTitle() {
        // A title made only of whitespace counts as no title.
        return title != null && !title.getName().trim().isEmpty();
    }

    public boolean hasCustomer() {
        return listCustomer != null && !listCustomer.isEmpty();
    }

    /**
     * Returns null when listCustomer is null or empty; callers must handle that case.
     */
    public Customer getFirstCustomer() {
        if (hasCustomer()) {
            return listCustomer.get(0);
        }
        return null;
    }

    public boolean hasScenarios() {
        return listScenario != null && !listScenario.isEmpty();
    }

    public boolean hasTransactions() {
        return listTransaction != null && !listTransaction.isEmpty();
    }

    /**
     * First clears listRelation on both ends of every relation currently reachable (trash
     * excluded), which reaches ends outside the three node lists such as shape labels. Then it
     * clears listRelation on every customer, scenario and contragent. The colored group ids are
     * cleared only when asked.
     */
    public void resetRelations(boolean resetListColoredGroupId) {
        {//resetListRelation
            // getListRelation returns a new list, so clearing the nodes' own relation lists inside
            // this loop does not disturb the iteration.
            ListIterator li = getListRelation(false, null).listIterator();
            while (li.hasNext()) {
                Relation rel = (Relation) li.next();
                rel.getSource().listRelation.clear();
                rel.getTarget().listRelation.clear();
            }
        }//resetListRelation
        if (listCustomer != null && !listCustomer.isEmpty()) {//customer
            ListIterator li = listCustomer.listIterator();
            while (li.hasNext()) {
                Customer cust = (Customer) li.next();
                cust.listRelation.clear();
            }
        }//customer
        if (listScenario != null) {//scenario
            ListIterator li = listScenario.listIterator();
            while (li.hasNext()) {
                Scenario scen = (Scenario) li.next();
                scen.listRelation.clear();
            }
        }//scenario
        if (listContragent != null) {//contragent
            ListIterator li = listContragent.listIterator();
            while (li.hasNext()) {
                Contragent contr = (Contragent) li.next();
                contr.listRelation.clear();
            }
        }//contragent
        // prepareBeforeUsing passes true, because it rebuilds listColoredGroupId from scratch
        // afterwards.
        if (resetListColoredGroupId) {
            listColoredGroupId.clear();
        }
    }

    /**
     * Rebuilds all derived state in a fixed order. It snapshots and wipes the old relations,
     * merges duplicate transactions, relinks scenarios and sums, creates contragents, and swaps
     * transaction parties for list instances. It then builds scenario and per-transaction
     * relations, numbers scenarios, gathers group ids, repoints shape-label relations, initialises
     * search totals, reattaches surviving old relations and relinks relations of trash nodes.
     * Later steps depend on objects that earlier steps put in place.
     */
    public void prepareBeforeUsing() {
        // The snapshot must come before resetRelations, because after the reset every node list is
        // empty. It is used to restore visibility, label location and control points, and to
        // reattach relations that carry no transactions.
        List<Relation> prevListRelation = getListRelation(true, null);
        resetRelations(true);

        // Transactions with the same deb party, kred party and scenario id are merged into the
        // first occurrence by adding the sums; the scenario id is ignored unless there are both
        // customers and scenarios. Example: A to B in scenario S with sums 100 and 50 leaves one
        // transaction of 150, and the first object is the one mutated.
        if (hasTransactions()) {//reduce duplicates in listTransaction
            List<Transaction> newListTransaction = new ArrayList<Transaction>();
            for (int i = 0; i < listTransaction.size(); i++) {
                Transaction tran = listTransaction.get(i);
                Transaction newTran = null;
                if (hasCustomer() && hasScenarios()) {
                    newTran = Transaction.findTransactionInList(newListTransaction, tran.getCustomer_deb(), tran.getCustomer_kred(), tran.getScenario_id());
                } else {
                    newTran = Transaction.findTransactionInList(newListTransaction, tran.getCustomer_deb(), tran.getCustomer_kred(), null);
                }
                if (newTran == null) {
                    newListTransaction.add(tran);
                } else {
                    newTran.setSum(newTran.getSum() + tran.getSum());
                }
            }
            listTransaction.clear();
            // The old list object is emptied before being replaced, so anyone still holding a
            // reference to it sees an empty list.
            listTransaction = newListTransaction;
        }//reduce duplicates in listTransaction
        //transactionGetScenario
        if (listTransaction != null) {
            // The sums are zeroed first, because the following loop only adds to them.
            if (toCalcScenarioSumByTransactions && hasScenarios()) {//reset scenario sums
                for (int i = 0; i < listScenario.size(); i++) {
                    Scenario scenario = listScenario.get(i);
                    scenario.setSum_deb(0);
                    scenario.setSum_kred(0);
                }
            }
            for (int i = 0; i < listTransaction.size(); i++) {
                Transaction tran = listTransaction.get(i);
                // The lookup yields null when no scenario has that id; the transaction's scenario
                // is then set to null, clearing any earlier link.
                Scenario scen = (Scenario) Identify.findObjectById(listScenario, tran.getScenario_id());
                if (toCalcScenarioSumByTransactions && scen != null && hasCustomer()) {//calc scenario sums
                    // A transaction adds to sum_deb when its deb party is in listCustomer,
                    // otherwise to sum_kred when its kred party is; when both parties are
                    // customers only sum_deb grows. Example: C to X 100 and Y to C 40 in scenario
                    // S give S sums of 100 and 40. Inactive transactions are counted here too.
                    if (listCustomer.contains(tran.getCustomer_deb())) {
                        scen.setSum_deb(scen.getSum_deb() + tran.getSum());
                    } else if (listCustomer.contains(tran.getCustomer_kred())) {
                        scen.setSum_kred(scen.getSum_kred() + tran.getSum());
                    }
                }
                tran.setScenario(scen);
            }//transactionGetScenario
            //initListContragent
            initListContragent();
            //initListContragent
            //transactionCustomerFromAndTo
            for (Transaction tran : listTransaction) {
                // Each party becomes the equal contragent instance if there is one, otherwise the
                // equal listCustomer instance. Transactions then share node objects with the
                // lists, which the relation building below relies on.
                int index = -1;
                index = listContragent.indexOf(tran.getCustomer_deb());
                if (index > -1) {//contragent
                    tran.setCustomer_deb(listContragent.get(index));
                } else if (hasCustomer()) {
                    for (Customer cust : listCustomer) {
                        if (tran.getCustomer_deb().equals(cust)) {
                            tran.setCustomer_deb(cust);
                        }
                    }
                }
                index = listContragent.indexOf(tran.getCustomer_kred());
                if (index > -1) {//contragent
                    tran.setCustomer_kred(listContragent.get(index));
                } else if (hasCustomer()) {
                    for (Customer cust : listCustomer) {
                        if (tran.getCustomer_kred().equals(cust)) {
                            tran.setCustomer_kred(cust);
                        }
                    }
                }
            }
        }
        //transactionCustomerFromAndTo
        //getCustomerScenario00
        if (hasCustomer() && hasScenarios()) {
            for (int i = 0; i < listScenario.size(); i++) {
                Scenario scenario = listScenario.get(i);
                Customer cust = null;
                // The owner is chosen as follows: with an empty customer id and exactly one
                // customer, that customer; otherwise a match on uid and id, falling back to a
                // match on id alone. If nothing matches, the scenario gets no relation here.
                if (scenario.getCustomerId().isEmpty() && listCustomer.size() == 1) {
                    cust = listCustomer.get(0);
                } else {
                    cust = (Customer) Identify.findObjectByUidAndId(listCustomer, scenario.getCustomerUid(), scenario.getCustomerId());
                    if (cust == null) {
                        cust = (Customer) Identify.findObjectById(listCustomer, scenario.getCustomerId());
                    }
                }
                if (cust != null) {
                    // The scenario takes the found customer's uid; getRelationOfTransaction later
                    // compares this uid to decide edge ends.
                    scenario.setCustomerUid(cust.getUid());
                    Relation rel = null;
                    if (listTransaction != null) {//sumDeb,sumKred
                        ListIterator litran = listTransaction.listIterator();
                        while (litran.hasNext()) {
                            Transaction tran = (Transaction) litran.next();
                            // Only active transactions whose scenario id matches, ignoring case,
                            // contribute to this relation.
                            if (!tran.getScenario_id().equalsIgnoreCase(scenario.getId())) {//sumDebKredByScenarios
                                continue;
                            }//sumDebKredByScenarios
                            if (!tran.isActive()) {
                                continue;
                            }
                            // The first matching transaction fixes the direction: customer to
                            // scenario when the customer is its deb party, scenario to customer
                            // otherwise. Later transactions of either direction add to the same
                            // sum. Example: C as deb 100, then C as kred 30, gives a C to S
                            // relation of 130.
                            if (tran.getCustomer_deb().equals(cust)) {//sumDeb
                                if (rel == null) {
                                    rel = new Relation(cust, scenario, tran.getSum());
                                } else {
                                    rel.setSum(rel.getSum() + tran.getSum());
                                }
                                if (!rel.listTran.contains(tran)) {
                                    rel.listTran.add(tran);
                                }
                            } else if (tran.getCustomer_kred().equals(cust)) {//sumKred
                                if (rel == null) {
                                    rel = new Relation(scenario, cust, tran.getSum());
                                } else {
                                    rel.setSum(rel.getSum() + tran.getSum());
                                }
                                if (!rel.listTran.contains(tran)) {
                                    rel.listTran.add(tran);
                                }
                            }//sumKred
                        }//iterator transaction
                    }//sumDeb,sumKred
                    if (rel != null) {//initNodesRelData
                        // contains uses equals, so an equal relation already on the node keeps the
                        // new one from being added twice.
                        if (!cust.listRelation.contains(rel)) {
                            cust.listRelation.add(rel);
                        }
                        if (!scenario.listRelation.contains(rel)) {
                            scenario.listRelation.add(rel);
                        }
                        // Matching uses Relation.equals against the pre-reset snapshot.
                        // listControlPoint is assigned by reference, so the new and old relations
                        // hold the same list object.
                        int oldIndex = prevListRelation.indexOf(rel);
                        if (oldIndex > -1) {
                            Relation prevRel = prevListRelation.get(oldIndex);
                            rel.setVisible(prevRel.isVisible());
                            rel.labelLocation = prevRel.labelLocation;
                            rel.listControlPoint = prevRel.listControlPoint;
                        }
                    }//initNodesRelData
                }
            }
        }//getCustomerScenario00
        // Adds one relation per transaction, built by getRelationOfTransaction, to both of its
        // ends. If an end already holds an equal relation, for instance the scenario aggregate,
        // the new one is not added there.
        if (listTransaction != null) {//initNodesRelData
            for (int i = 0; i < listTransaction.size(); i++) {
                Relation rel = getRelationOfTransaction(listTransaction.get(i));
                if (rel != null) {
                    if (!rel.getSource().listRelation.contains(rel)) {
                        rel.getSource().listRelation.add(rel);
                    }
                    if (!rel.getTarget().listRelation.contains(rel)) {
                        rel.getTarget().listRelation.add(rel);
                    }
                    int oldIndex = prevListRelation.indexOf(rel);
                    if (oldIndex > -1) {
                        Relation prevRel = prevListRelation.get(oldIndex);
                        rel.setVisible(prevRel.isVisible());
                        rel.labelLocation = prevRel.labelLocation;
                        rel.listControlPoint = prevRel.listControlPoint;
                    }
                }
            }//iterator listTransaction
        }//initNodesRelData
        // Scenario numbering is 1-based and follows list order, the same numbering
        // initMiniScenarioList uses.
        if (hasScenarios()) {//setScenarioIndex
            for (int i = 0; i < listScenario.size(); i++) {
                listScenario.get(i).index = i + 1;
            }
        }//setScenarioIndex
        // Group ids are collected without duplicates, customers first and then contragents.
        if (hasCustomer()) {////initListColoredGroupId
            for (Customer cust : listCustomer) {
                if (!listColoredGroupId.contains(cust.getGroupId())) {
                    listColoredGroupId.add(cust.getGroupId());
                }
            }
        } ////initListColoredGroupId
        if (listContragent != null) {//initListColoredGroupId
            for (Contragent contr : listContragent) {
                if (!listColoredGroupId.contains(contr.getGroupId())) {
                    listColoredGroupId.add(contr.getGroupId());
                }
            }
        }//initListColoredGroupId
        // Relations held by shape labels get their ends replaced by the equal node now in the
        // model, so they refer to the same objects as the rebuilt lists. A later equal node in the
        // iteration overwrites an earlier match.
        for (Relation rel : getListRelationSl()) {//resetRelSourceRelSource
            for (Identify ident : getIterableIdentify(true, true, true, true, true)) {
                if (ident.equals(rel.getSource())) {
                    rel.setSource(ident);
                }
                if (ident.equals(rel.getTarget())) {
                    rel.setTarget(ident);
                }
            }
        }//resetRelSourceRelSource
        // Called only after relations and transactions are final, since it is given the whole
        // model.
        if (searchFilter != null) {//initTotalValue
            searchFilter.initTotalValue(this);
        }//initTotalValue

        {//switchRel
            // Each snapshot relation whose two ends can still be found, by equals or by id, is
            // repointed to the current instances. A relation that carries no transactions is
            // re-added to its source only, because relations with transactions were already
            // rebuilt above. Relations with an end that cannot be found are removed from the
            // snapshot so that the trash step skips them.
            List<Relation> prevListRelationFalse = new ArrayList<Relation>();
            ListIterator li = prevListRelation.listIterator();
            while (li.hasNext()) {
                Relation rel = (Relation) li.next();
                Identify identSource = findEveryWhere(rel.getSource(), null);
                Identify identTarget = findEveryWhere(rel.getTarget(), null);
                if (identSource != null && identTarget != null) {
                    rel.setSource(identSource);
                    rel.setTarget(identTarget);
                    if ((rel.countTran(null) == 0) && !identSource.listRelation.contains(rel)) {
                        identSource.listRelation.add(rel);
                    }
                    continue;
                }
                if (!prevListRelationFalse.contains(rel)) {
                    prevListRelationFalse.add(rel);
                }
            }//iterator listRelation
            prevListRelation.removeAll(prevListRelationFalse);
        }//switchRel
        {//listRelationTrush
            // For each trash node, surviving snapshot relations that touch it are put back on that
            // end's listRelation; the source side is checked first, and the target only when the
            // source does not match.
            for (Identify ident : listTrush) {
                ListIterator li = prevListRelation.listIterator();
                while (li.hasNext()) {
                    Relation rel = (Relation) li.next();
                    if (rel.getSource().equals(ident)) {
                        if (!rel.getSource().listRelation.contains(rel)) {
                            rel.getSource().listRelation.add(rel);
                        }
                    } else if (rel.getTarget().equals(ident)) {
                        if (!rel.getTarget().listRelation.contains(rel)) {
                            rel.getTarget().listRelation.add(rel);
                        }
                    }
                }//iterator listRelation
            }
        }//listRelationTrush
    }

    /**
     * Searches every kind, trash included, in iteration order and returns the first node that is
     * equal to ident or has the same id. It returns resultByNotFound when ident is null or nothing
     * matches.
     */
    private Identify findEveryWhere(Identify ident, Identify resultByNotFound) {
        if (ident == null) {
            return resultByNotFound;
        }
        for (Identify id : getIterableIdentify(true, true, true, true, true, true)) {
            if (id.equals(ident) || id.getId().equals(ident.getId())) {
                return id;
            }
        }
        return resultByNotFound;
    }

    /**
     * Adds a Contragent for each transaction party that is not equal to any customer and not
     * already present. Existing contragents are kept, so repeated calls do not grow the list with
     * duplicates. The list is always re-sorted by name, ignoring case, even when there are no
     * transactions.
     */
    private void initListContragent() {
        if (listContragent == null) {
            listContragent = new ArrayList<Contragent>();
        }
        ListIterator li = null;
        if (listTransaction != null) {//iterator
            li = listTransaction.listIterator();
            while (li.hasNext()) {
                Transaction tran = (Transaction) li.next();
                Customer custDeb = null;
                Customer custKred = null;
                if (hasCustomer()) {
                    for (Customer cust : listCustomer) {
                        if (tran.getCustomer_deb().equals(cust)) {
                            custDeb = cust;
                        }
                        if (tran.getCustomer_kred().equals(cust)) {
                            custKred = cust;
                        }
                    }
                }
                // contains relies on equals between a Contragent and the party it was built from;
                // this keeps one contragent per distinct party.
                if (custDeb == null && !listContragent.contains(tran.getCustomer_deb())) {
                    listContragent.add(new Contragent(tran.getCustomer_deb()));
                }
                if (custKred == null && !listContragent.contains(tran.getCustomer_kred())) {
                    listContragent.add(new Contragent(tran.getCustomer_kred()));
                }
            }
        }//iterator
        // This sort sets the order in which contragents come out of getIterableIdentify, and so
        // which one findEveryWhere returns first.
        listContragent.sort(new Comparator<Contragent>() {
            @Override
            public int compare(Contragent c1, Contragent c2) {
                return c1.getName().compareToIgnoreCase(c2.getName());
            }
        });
    }

    /**
     * Renumbers scenarios from 1 and stores an HTML table in miniScenarioList with one row per
     * scenario: the right-aligned number followed by a dot, then the scenario's toString. Example:
     * two scenarios give two rows numbered "1." and "2.". With no scenarios the previous text is
     * left as it is.
     */
    public void initMiniScenarioList() {
        if (hasScenarios()) {
            String text = "";
            for (int i = 0; i < listScenario.size(); i++) {
                Scenario scen = listScenario.get(i);
                scen.index = i + 1;
                text += "<tr>";
                text += "<td style=\"text-align:right;\">" + scen.index + ".</td>";
                text += "<td>" + scen.toString() + "</td>";
                text += "</tr>";
            }
            miniScenarioList.setName("<table>" + text + "</table>");
        }
    }

    /**
     * Collects distinct relations, compared by equals, from customers, scenarios, contragents,
     * both parties of each transaction and, when withTrush is set, trash nodes, in that order.
     * thatHasTran null returns all of them; true keeps only those with at least one transaction;
     * false keeps only those with none.
     */
    public List<Relation> getListRelation(boolean withTrush, Boolean thatHasTran) {
        List<Relation> listRel = new ArrayList<Relation>();
        if (hasCustomer()) {
            for (Customer cust : listCustomer) {
                if (cust.listRelation != null) {
                    for (Relation rel : cust.listRelation) {
                        if (!listRel.contains(rel)) {
                            listRel.add(rel);
                        }
                    }
                }
            }
        }
        if (hasScenarios()) {
            for (Scenario scen : listScenario) {
                for (Relation rel : scen.listRelation) {
                    if (!listRel.contains(rel)) {
                        listRel.add(rel);
                    }
                }
            }
        }
        if (listContragent != null) {
            for (Contragent contr : listContragent) {
                if (contr.listRelation != null) {
                    for (Relation rel : contr.listRelation) {
                        if (!listRel.contains(rel)) {
                            listRel.add(rel);
                        }
                    }
                }
            }
        }
        if (hasTransactions()) {
            for (Transaction tran : listTransaction) {
                // Transaction parties are scanned as well because they can be nodes outside the
                // three lists.
                if (tran.getCustomer_deb() != null && tran.getCustomer_deb().listRelation != null) {
                    for (Relation rel : tran.getCustomer_deb().listRelation) {
                        if (!listRel.contains(rel)) {
                            listRel.add(rel);
                        }
                    }
                }
                if (tran.getCustomer_kred() != null && tran.getCustomer_kred().listRelation != null) {
                    for (Relation rel : tran.getCustomer_kred().listRelation) {
                        if (!listRel.contains(rel)) {
                            listRel.add(rel);
                        }
                    }
                }
            }
        }
        if (withTrush && listTrush != null) {
            for (Identify ident : listTrush) {
                if (ident.listRelation != null) {
                    for (Relation rel : ident.listRelation) {
                        if (!listRel.contains(rel)) {
                            listRel.add(rel);
                        }
                    }
                }
            }
        }
        if (thatHasTran != null) {
            List<Relation> listToDelete = new ArrayList<Relation>();
            for (Relation rel : listRel) {
                // A relation is dropped when its "has transactions" state differs from the
                // requested one. Example: thatHasTran false removes every relation with countTran
                // above zero.
                if ((rel.countTran(null) > 0) != thatHasTran) {
                    listToDelete.add(rel);
                }
            }
            listRel.removeAll(listToDelete);
            return listRel;
        }
        return listRel;
    }

    /**
     * Returns the distinct relations held by shape labels, compared by equals; prepareBeforeUsing
     * uses this to repoint their ends.
     */
    public List<Relation> getListRelationSl() {
        List<Relation> listRel = new ArrayList<Relation>();
        for (ShapeLabel sl : listShapeLabel) {
            if (sl.listRelation != null) {
                for (Relation rel : sl.listRelation) {
                    if (!listRel.contains(rel)) {
                        listRel.add(rel);
                    }
                }
            }
        }
        return listRel;
    }

    /**
     * Builds a new Relation for one transaction, carrying its sum and the transaction itself; it
     * is not attached to any node. With both parties as customers, the scenario's owner decides
     * the ends: deb owner gives deb to scenario, kred owner gives scenario to kred, otherwise deb
     * to kred. If only the deb party is a customer, the result is scenario to kred; if only the
     * kred party, deb to scenario. With no scenario, or with neither party a customer, the result
     * is deb to kred. It returns null when the transaction or either party is null.
     */
    public Relation getRelationOfTransaction(Transaction tran) {
        if (tran != null && tran.getCustomer_deb() != null && tran.getCustomer_kred() != null) {
            Relation rel = null;
            Customer custDeb = null;
            Customer custKred = null;
            if (hasCustomer()) {
                for (Customer cust : listCustomer) {
                    if (tran.getCustomer_deb().equals(cust)) {
                        custDeb = cust;
                    }
                    if (tran.getCustomer_kred().equals(cust)) {
                        custKred = cust;
                    }
                }
            }
            if (custDeb != null && custKred != null) {
                if (tran.getScenario() == null) {
                    rel = new Relation(tran.getCustomer_deb(), tran.getCustomer_kred(), tran.getSum());
                } else {
                    // Ownership needs both the uid and the id to match, so a scenario whose uid
                    // was not set by prepareBeforeUsing falls through to a plain deb to kred
                    // relation.
                    if (tran.getScenario().getCustomerUid() == custDeb.getUid() && tran.getScenario().getCustomerId().equals(custDeb.getId())) {
                        rel = new Relation(tran.getCustomer_deb(), tran.getScenario(), tran.getSum());
                    } else if (tran.getScenario().getCustomerUid() == custKred.getUid() && tran.getScenario().getCustomerId().equals(custKred.getId())) {
                        rel = new Relation(tran.getScenario(), tran.getCustomer_kred(), tran.getSum());
                    } else {
                        rel = new Relation(tran.getCustomer_deb(), tran.getCustomer_kred(), tran.getSum());
                    }
                }
            } else if (custDeb != null && custKred == null) {
                if (tran.getScenario() == null) {
                    rel = new Relation(tran.getCustomer_deb(), tran.getCustomer_kred(), tran.getSum());
                } else {
                    // Example: customer C pays contragent X under scenario S, so C is the deb
                    // customer and X is not a customer; the edge runs from S to X, with S standing
                    // in for the C side.
                    rel = new Relation(tran.getScenario(), tran.getCustomer_kred(), tran.getSum());
                }
            } else if (custDeb == null && custKred != null) {
                if (tran.getScenario() == null) {
                    rel = new Relation(tran.getCustomer_deb(), tran.getCustomer_kred(), tran.getSum());
                } else {
                    rel = new Relation(tran.getCustomer_deb(), tran.getScenario(), tran.getSum());
                }
            } else {
                rel = new Relation(tran.getCustomer_deb(), tran.getCustomer_kred(), tran.getSum());
            }
            if (rel != null && !rel.listTran.contains(tran)) {
                rel.listTran.add(tran);
            }
            return rel;
        }
        return null;
    }

    /**
     * Returns the largest w among nodes whose class equals cls exactly (subclasses do not match),
     * or among all nodes when cls is null, and 0 when none match. Transaction parties are scanned
     * too, so nodes outside the lists are included.
     */
    public double getRealMaxNodeWidth(Class cls) {
        double res = 0;
        if (hasCustomer()) {
            for (Customer cust : listCustomer) {
                if (cls == null || cust.getClass().equals(cls)) {
                    if (cust.w > res) {
                        res = cust.w;
                    }
                }
            }
        }
        if (hasScenarios()) {
            for (Scenario scen : listScenario) {
                if (cls == null || scen.getClass().equals(cls)) {
                    if (scen.w > res) {
                        res = scen.w;
                    }
                }
            }
        }
        if (hasTransactions()) {
            for (Transaction tran : listTransaction) {
                Customer deb = tran.getCustomer_deb();
                if (cls == null || deb.getClass().equals(cls)) {
                    if (deb.w > res) {
                        res = deb.w;
                    }
                }
                Customer kred = tran.getCustomer_kred();
                if (cls == null || kred.getClass().equals(cls)) {
                    if (kred.w > res) {
                        res = kred.w;
                    }
                }
            }
        }
        if (listContragent != null) {
            for (Contragent contr : listContragent) {
                if (cls == null || contr.getClass().equals(cls)) {
                    if (contr.w > res) {
                        res = contr.w;
                    }
                }
            }
        }
        return res;
    }

    /**
     * Same scan as the width method, but over h.
     */
    public double getRealMaxNodeHeight(Class cls) {
        double res = 0;
        if (hasCustomer()) {
            for (Customer cust : listCustomer) {
                if (cls == null || cust.getClass().equals(cls)) {
                    if (cust.h > res) {
                        res = cust.h;
                    }
                }
            }
        }
        if (hasScenarios()) {
            for (Scenario scen : listScenario) {
                if (cls == null || scen.getClass().equals(cls)) {
                    if (scen.h > res) {
                        res = scen.h;
                    }
                }
            }
        }
        if (hasTransactions()) {
            for (Transaction tran : listTransaction) {
                Customer deb = tran.getCustomer_deb();
                if (cls == null || deb.getClass().equals(cls)) {
                    if (deb.h > res) {
                        res = deb.h;
                    }
                }
                Customer kred = tran.getCustomer_kred();
                if (cls == null || kred.getClass().equals(cls)) {
                    if (kred.h > res) {
                        res = kred.h;
                    }
                }
            }
        }
        if (listContragent != null) {
            for (Contragent contr : listContragent) {
                if (cls == null || contr.getClass().equals(cls)) {
                    if (contr.h > res) {
                        res = contr.h;
                    }
                }
            }
        }
        return res;
    }

    /**
     * Only the first scenario's style is consulted.
     */
    public boolean usedMiniScenarioStyle() {
        return hasScenarios() && listScenario.get(0).usedMiniScenarioStyle();
    }

    /**
     * Same walk, with trash nodes excluded.
     */
    public Iterable<Identify> getIterableIdentify(final boolean withCustomer, final boolean withScenario, final boolean withContragent, final boolean withTextLabel, final boolean withShapeLabel) {
        return getIterableIdentify(withCustomer, withScenario, withContragent, withTextLabel, withShapeLabel, false);
    }

    /**
     * Yields customers, scenarios, contragents, title and miniScenarioList, shape labels, then
     * trash, skipping groups that were not requested or were empty when the Iterable was created.
     * The position counters live in the Iterable, not in each Iterator, so a second iterator()
     * call resumes where the first stopped and a used-up Iterable yields nothing. Callers
     * therefore request a fresh Iterable for every loop.
     */
    public Iterable<Identify> getIterableIdentify(final boolean withCustomer, final boolean withScenario, final boolean withContragent, final boolean withTextLabel, final boolean withShapeLabel, final boolean withTrush) {
        return new Iterable<Identify>() {
            int iCustomer = (withCustomer && hasCustomer()) ? 0 : -1,
                    iScenario = (withScenario && hasScenarios()) ? 0 : -1,
                    iContragent = (withContragent && listContragent != null && !listContragent.isEmpty()) ? 0 : -1,
                    iTextLabel = withTextLabel ? 0 : -1,
                    iShapeLabel = (withShapeLabel && listShapeLabel != null && !listShapeLabel.isEmpty()) ? 0 : -1,
                    iTrush = (withTrush && listTrush != null && !listTrush.isEmpty()) ? 0 : -1;

            @Override
            public Iterator<Identify> iterator() {
                Iterator<Identify> it = new Iterator<Identify>() {
                    @Override
                    public boolean hasNext() {
                        // A counter of -1 means its group is finished or excluded; iteration
                        // continues while any group is still open.
                        if (iCustomer > -1) {
                            return true;
                        }
                        if (iScenario > -1) {
                            return true;
                        }
                        if (iContragent > -1) {
                            return true;
                        }
                        if (iTextLabel > -1) {
                            return true;
                        }
                        if (iShapeLabel > -1) {
                            return true;
                        }
                        if (iTrush > -1) {
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public Identify next() {
                        // With every counter at -1, next returns null instead of throwing.
                        Identify ident = null;
                        if (iCustomer > -1) {
                            ident = listCustomer.get(iCustomer);
                            iCustomer++;
                            // When a counter reaches the end of its list it becomes -1, which
                            // moves iteration on to the next group.
                            if (iCustomer >= listCustomer.size()) {
                                iCustomer = -1;
                            }
                        } else if (iScenario > -1) {
                            ident = listScenario.get(iScenario);
                            iScenario++;
                            if (iScenario >= listScenario.size()) {
                                iScenario = -1;
                            }
                        } else if (iContragent > -1) {
                            ident = listContragent.get(iContragent);
                            iContragent++;
                            if (iContragent >= listContragent.size()) {
                                iContragent = -1;
                            }
                        } else if (iTextLabel > -1) {
                            // Counter 0 yields title and 1 yields miniScenarioList, so this group
                            // always produces two items when requested.
                            if (iTextLabel == 0) {
                                ident = title;
                            } else if (iTextLabel == 1) {
                                ident = miniScenarioList;
                            }
                            iTextLabel++;
                            if (iTextLabel >= 2) {
                                iTextLabel = -1;
                            }
                        } else if (iShapeLabel > -1) {
                            ident = listShapeLabel.get(iShapeLabel);
                            iShapeLabel++;
                            if (iShapeLabel >= listShapeLabel.size()) {
                                iShapeLabel = -1;
                            }
                        } else if (iTrush > -1) {
                            ident = listTrush.get(iTrush);
                            iTrush++;
                            if (iTrush >= listTrush.size()) {
                                iTrush = -1;
                            }
                        }
                        return ident;
                    }
                };
                return it;
            }
        };
    }

    /**
     * Returns the selected nodes of every kind except trash, skipping any node equal to
     * ignoreIdent.
     */
    public List<Identify> getListSelectedIdentify(Identify ignoreIdent) {
        List<Identify> listSelected = new ArrayList<Identify>();
        for (Identify selIdent : getIterableIdentify(true, true, true, true, true)) {
            if (ignoreIdent != null && selIdent.equals(ignoreIdent)) {
                continue;
            }
            if (selIdent.isSelected()) {
                listSelected.add(selIdent);
            }
        }
        return listSelected;
    }

    /**
     * Returns the selected nodes, excluding identFrom itself and, if asked, text labels, to which
     * identFrom has no relation yet according to Relation.findIndexInList on identFrom's own
     * listRelation.
     */
    public List<Identify> getListSelectedIdentifyThatHasRelFrom(Identify identFrom, boolean ignoreTextLabel) {
        List<Identify> listSelected = new ArrayList<Identify>();
        for (Identify selIdent : getIterableIdentify(true, true, true, true, true)) {
            if (identFrom != null && selIdent.equals(identFrom)) {
                continue;
            }
            if (ignoreTextLabel && selIdent instanceof TextLabel) {
                continue;
            }
            if (selIdent.isSelected()) {
                if (Relation.findIndexInList(identFrom.listRelation, identFrom, selIdent, 0) == -1) {
                    listSelected.add(selIdent);
                }
            }
        }
        return listSelected;
    }

    /**
     * Shortcut that leaves out labels and applies no location filter.
     */
    public List<Identify> getListIdentify(boolean withCustomer, boolean withScenario, boolean withContragent) {
        return getListIdentify(withCustomer, withScenario, withContragent, false, false, null);
    }

    /**
     * A null locationDefined keeps every node; otherwise only nodes whose locationDefined() equals
     * it are kept.
     */
    public List<Identify> getListIdentify(boolean withCustomer, boolean withScenario, boolean withContragent, boolean withTextLabel, boolean withShapeLabel, Boolean locationDefined) {
        List<Identify> listIdentify = new ArrayList<Identify>();
        for (Identify ident : getIterableIdentify(withCustomer, withScenario, withContragent, withTextLabel, withShapeLabel)) {
            if (locationDefined != null) {
                if (ident.locationDefined() != locationDefined) {
                    continue;
                }
            }
            listIdentify.add(ident);
        }
        return listIdentify;
    }

    /**
     * Returns the copy already in listAllIdentify that equals ident; otherwise it clones ident,
     * nulls the clone's widget if asked, appends it and returns it. Within one copy run this maps
     * each original to a single copy, so relations and transactions reuse the same node copies. A
     * null ident, or a null list, returns ident itself without copying.
     */
    private static Identify getUniqueIdentifyFromList(Identify ident, List<Identify> listAllIdentify, boolean toNullWidget) {
        if (ident != null) {
            if (listAllIdentify != null) {
                int index = listAllIdentify.indexOf(ident);
                if (index > -1) {
                    return listAllIdentify.get(index);
                } else {
                    Identify clon = (Identify) ident.clone();
                    if (toNullWidget) {
                        clon.widget = null;
                    }
                    listAllIdentify.add(clon);
                    return clon;
                }
            }
        }
        return ident;
    }

    /**
     * Returns the largest numeric suffix among ids of the form SL_ followed only by digits, over
     * shape labels and the shape labels in trash; any other id is ignored, and the result is 0
     * when none qualifies. Example: SL_3, SL_10 and SL_x give 10. A digit run too long for a long
     * makes parseLong throw.
     */
    public long getShapeLabelMaxIdSuffix() {
        long res = 0;
        if (listShapeLabel != null) {
            for (ShapeLabel sl : listShapeLabel) {
                if (sl.getId().startsWith("SL_") && sl.getId().length() > "SL_".length()) {
                    String strId = sl.getId().substring("SL_".length());
                    if (strId.matches("^[0-9]+$")) {//isNumber
                        long longId = Long.parseLong(strId);
                        if (longId > res) {
                            res = longId;
                        }
                    }
                }
            }
        }
        if (listTrush != null) {
            for (Identify ident : listTrush) {
                if (ident instanceof ShapeLabel) {
                    ShapeLabel sl = (ShapeLabel) ident;
                    if (sl.getId().startsWith("SL_") && sl.getId().length() > "SL_".length()) {
                        String strId = sl.getId().substring("SL_".length());
                        if (strId.matches("^[0-9]+$")) {//isNumber
                            long longId = Long.parseLong(strId);
                            if (longId > res) {
                                res = longId;
                            }
                        }
                    }
                }
            }
        }
        return res;
    }

    /**
     * Example: with a maximum suffix of 10 this returns SL_11. Because trash is counted, the id of
     * a deleted shape label is not handed out again.
     */
    public String getNewShapeLabelId() {
        return ("SL_" + (getShapeLabelMaxIdSuffix() + 1));
    }

    /**
     * Static and shared by all instances. Both copy methods replace it with a new list of clones
     * of its current elements; the copies stay here and do not go into the returned CstData.
     */
    public static List<Identify> listSegment;

    /**
     * Builds a new CstData from the selected nodes, trash excluded. It takes their relations whose
     * two ends are both selected, the transactions on those relations, and then any transaction
     * whose two parties are both selected. The copies are unselected, have no widget, and their
     * listRelation holds only the copied relations.
     */
    public CstData getCstDataOnSelected() {
        CstData res = new CstData();
        //segment
        if (listSegment != null) {
            List<Identify> oldListSegment = listSegment;
            listSegment = new ArrayList<Identify>();
            for (Identify ident : oldListSegment) {
                listSegment.add((Identify) ident.clone());
            }
        }
        //segment
        List<Identify> listAllIdentify = new ArrayList<Identify>();
        for (Identify ident : getIterableIdentify(true, true, true, true, true)) {
            if (!ident.isSelected()) {
                continue;
            }
            // The same copy is returned when this node was already reached as the end of a
            // relation or a transaction party.
            Identify ident2 = getUniqueIdentifyFromList(ident, listAllIdentify, true);
            ident2.setSelected(false);
            // Cleared before refilling so that the copy holds only the copied relations added
            // below.
            ident2.listRelation.clear();
            for (Relation rel : ident.listRelation) {
                // The selection checks read the originals, because the copies were just marked
                // unselected.
                if (rel.getSource().isSelected() && rel.getTarget().isSelected()) {
                    Relation rel2 = rel.getClon(false, false, false);
                    rel2.widget = null;
                    rel2.setSource(getUniqueIdentifyFromList(rel.getSource(), listAllIdentify, true));
                    rel2.setTarget(getUniqueIdentifyFromList(rel.getTarget(), listAllIdentify, true));
                    if (rel.listTran != null) {
                        for (Transaction tran : rel.listTran) {
                            Transaction tran2 = tran.getClon(false, false, false);
                            if (tran.getCustomer_deb() != null && tran.getCustomer_deb().isSelected()) {
                                tran2.setCustomer_deb((Customer) getUniqueIdentifyFromList(tran.getCustomer_deb(), listAllIdentify, true));
                            }
                            if (tran.getCustomer_kred() != null && tran.getCustomer_kred().isSelected()) {
                                tran2.setCustomer_kred((Customer) getUniqueIdentifyFromList(tran.getCustomer_kred(), listAllIdentify, true));
                            }
                            if (tran.getScenario() != null && tran.getScenario().isSelected()) {
                                tran2.setScenario((Scenario) getUniqueIdentifyFromList(tran.getScenario(), listAllIdentify, true));
                            }
                            // A transaction copy is kept only when both parties are set on the
                            // copy; contains uses equals, so an equal transaction is added to the
                            // result once.
                            if (tran2.getCustomer_deb() != null && tran2.getCustomer_kred() != null) {
                                rel2.listTran.add(tran2);
                                if (!res.listTransaction.contains(tran2)) {
                                    res.listTransaction.add(tran2);
                                }
                            }
                        }
                    }
                    ident2.listRelation.add(rel2);
                }
            }
            // Contragent is tested before Customer because this class passes Contragent objects
            // where a Customer is expected, so the Customer test would match them as well.
            if (ident2 instanceof Contragent) {
                Contragent contr = (Contragent) ident2;
                if (!res.listContragent.contains(contr)) {
                    res.listContragent.add(contr);
                }
            } else if (ident2 instanceof Scenario) {
                Scenario scen = (Scenario) ident2;
                if (!res.listScenario.contains(scen)) {
                    res.listScenario.add(scen);
                }
            } else if (ident2 instanceof Customer) {
                Customer cust = (Customer) ident2;
                if (!res.listCustomer.contains(cust)) {
                    res.listCustomer.add(cust);
                }
            } else if (ident2 instanceof ShapeLabel) {
                ShapeLabel sl = (ShapeLabel) ident2;
                if (!res.listShapeLabel.contains(sl)) {
                    res.listShapeLabel.add(sl);
                }
            } else if (ident2 instanceof TextLabel) {
                // Text label copies are placed by their fixed id; a copy with any other id is not
                // added.
                if (ident2.getId().equals(TITLE_ID)) {
                    res.title = (TextLabel) ident2;
                } else if (ident2.getId().equals(MINI_SCENARIO_LIST_ID)) {
                    res.miniScenarioList = (TextLabel) ident2;
                }
            }
        }
        // A second pass picks up transactions between selected parties that were not reached
        // through any copied relation.
        for (Transaction tran : listTransaction) {
            if (tran.getCustomer_deb().isSelected() && tran.getCustomer_kred().isSelected()) {
                Transaction tran2 = tran.getClon(false, false, false);
                if (tran.getCustomer_deb() != null && tran.getCustomer_deb().isSelected()) {
                    tran2.setCustomer_deb((Customer) getUniqueIdentifyFromList(tran.getCustomer_deb(), listAllIdentify, true));
                }
                if (tran.getCustomer_kred() != null && tran.getCustomer_kred().isSelected()) {
                    tran2.setCustomer_kred((Customer) getUniqueIdentifyFromList(tran.getCustomer_kred(), listAllIdentify, true));
                }
                if (tran.getScenario() != null && tran.getScenario().isSelected()) {
                    tran2.setScenario((Scenario) getUniqueIdentifyFromList(tran.getScenario(), listAllIdentify, true));
                }
                if (tran2.getCustomer_deb() != null && tran2.getCustomer_kred() != null) {
                    if (!res.listTransaction.contains(tran2)) {
                        res.listTransaction.add(tran2);
                    }
                }
            }
        }
        return res;
    }

    /**
     * Copies the whole model, trash included, together with every relation and the transactions on
     * it, through one shared copy list. Copies are unselected and have no widget. Any copy with
     * dateDeleted set goes to listTrush whatever its type; the rest are sorted into lists by type
     * as in getCstDataOnSelected.
     */
    @Override
    public Object clone() {
        CstData res = new CstData();
        //segment
        if (listSegment != null) {
            List<Identify> oldListSegment = listSegment;
            listSegment = new ArrayList<Identify>();
            for (Identify ident : oldListSegment) {
                listSegment.add((Identify) ident.clone());
            }
        }
        //segment
        List<Identify> listAllIdentify = new ArrayList<Identify>();
        for (Identify ident : getIterableIdentify(true, true, true, true, true, true)) {
            Identify ident2 = getUniqueIdentifyFromList(ident, listAllIdentify, true);
            ident2.setSelected(false);
            ident2.listRelation.clear();
            for (Relation rel : ident.listRelation) {
                Relation rel2 = rel.getClon(false, false, false);
                rel2.widget = null;
                rel2.setSource(getUniqueIdentifyFromList(rel.getSource(), listAllIdentify, true));
                rel2.setTarget(getUniqueIdentifyFromList(rel.getTarget(), listAllIdentify, true));
                if (rel.listTran != null) {
                    for (Transaction tran : rel.listTran) {
                        Transaction tran2 = tran.getClon(false, false, false);
                        if (tran.getCustomer_deb() != null) {
                            tran2.setCustomer_deb((Customer) getUniqueIdentifyFromList(tran.getCustomer_deb(), listAllIdentify, true));
                        }
                        if (tran.getCustomer_kred() != null) {
                            tran2.setCustomer_kred((Customer) getUniqueIdentifyFromList(tran.getCustomer_kred(), listAllIdentify, true));
                        }
                        if (tran.getScenario() != null) {
                            tran2.setScenario((Scenario) getUniqueIdentifyFromList(tran.getScenario(), listAllIdentify, true));
                        }
                        if (tran2.getCustomer_deb() != null && tran2.getCustomer_kred() != null) {
                            rel2.listTran.add(tran2);
                            if (!res.listTransaction.contains(tran2)) {
                                res.listTransaction.add(tran2);
                            }
                        }
                    }
                }
                ident2.listRelation.add(rel2);
            }
            // The trash test comes first, so a deleted node never lands in a regular list.
            if (ident2.dateDeleted != null) {
                res.listTrush.add(ident2);
            } else if (ident2 instanceof Contragent) {
                Contragent contr = (Contragent) ident2;
                if (!res.listContragent.contains(contr)) {
                    res.listContragent.add(contr);
                }
            } else if (ident2 instanceof Scenario) {
                Scenario scen = (Scenario) ident2;
                if (!res.listScenario.contains(scen)) {
                    res.listScenario.add(scen);
                }
            } else if (ident2 instanceof Customer) {
                Customer cust = (Customer) ident2;
                if (!res.listCustomer.contains(cust)) {
                    res.listCustomer.add(cust);
                }
            } else if (ident2 instanceof ShapeLabel) {
                ShapeLabel sl = (ShapeLabel) ident2;
                if (!res.listShapeLabel.contains(sl)) {
                    res.listShapeLabel.add(sl);
                }
            } else if (ident2 instanceof TextLabel) {
                if (ident2.getId().equals(TITLE_ID)) {
                    res.title = (TextLabel) ident2;
                } else if (ident2.getId().equals(MINI_SCENARIO_LIST_ID)) {
                    res.miniScenarioList = (TextLabel) ident2;
                }
            }
        }
        // Every transaction is copied here. A party or scenario on the copy is replaced by its
        // node copy only where the original is selected; the test reads the originals, whose
        // selection flags this method does not change.
        for (Transaction tran : listTransaction) {
            Transaction tran2 = tran.getClon(false, false, false);
            if (tran.getCustomer_deb() != null && tran.getCustomer_deb().isSelected()) {
                tran2.setCustomer_deb((Customer) getUniqueIdentifyFromList(tran.getCustomer_deb(), listAllIdentify, true));
            }
            if (tran.getCustomer_kred() != null && tran.getCustomer_kred().isSelected()) {
                tran2.setCustomer_kred((Customer) getUniqueIdentifyFromList(tran.getCustomer_kred(), listAllIdentify, true));
            }
            if (tran.getScenario() != null && tran.getScenario().isSelected()) {
                tran2.setScenario((Scenario) getUniqueIdentifyFromList(tran.getScenario(), listAllIdentify, true));
            }
            // As above, a copy is added only when both parties are set and no equal transaction is
            // already present.
            if (tran2.getCustomer_deb() != null && tran2.getCustomer_kred() != null) {
                if (!res.listTransaction.contains(tran2)) {
                    res.listTransaction.add(tran2);
                }
            }
        }
        return res;
    }
}
