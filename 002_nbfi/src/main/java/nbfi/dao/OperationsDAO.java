/*
 * Reads and writes Oper rows through Hibernate, and fills shared JavaFX lists of banks,
 * organisations and accounts. Each query method opens its own session and transaction and runs one
 * HQL or Criteria query; the paged filtered list runs two. It copies the rows into a list, map or
 * number, then commits and closes. On an exception it prints the trace, rolls back a transaction
 * that was not committed, closes an open session and returns what it holds, usually the empty or
 * zero starting value. Filter and order arguments are raw HQL fragments added to the query text as
 * written. getClientsFromOperations and getClients rebuild the static lists that the getters hand
 * out, the first on two background threads and the second on the calling thread.
 */
package nbfi.dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;

import nbfi.data.DocAccount;
import nbfi.data.DocBank;
import nbfi.data.DocOrg;
import nbfi.data.HibernateUtil;
import nbfi.data.Rank;
import nbfi.data.model.Oper;

import org.hibernate.Query;
import org.hibernate.ScrollableResults;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.resource.transaction.spi.TransactionStatus;

/**
 * DAO класс оперативной загрузки данных. ORM - Hibernate.
 *
 */
public class OperationsDAO implements IOperationsDAO {

/**
 *
 * Список с документами, отображаемыми в TableView.
 */
private final ObservableList<Oper> docList = FXCollections.observableArrayList();

/**
 *
 * Список с банками - контрагентами, отображаемые в TableView.
 */
private static final ObservableList<DocBank> banks = FXCollections.observableArrayList();
/**
 * Геттер для обращения к списку банков из внешних методов.
 *
 * @return Список с банками - контрагентами.
 */
public static ObservableList<DocBank> getBanks() {
    // Returns the live static list, shared by all instances, not a copy; getClientsFromOperations
    // clears and refills it, so anything bound to it follows those reloads.
    return banks;
}

/**
 *
 * Список с организациями - контрагентами, отображаемые в TableView.
 */
private static final ObservableList<DocOrg> orgs = FXCollections.observableArrayList();
/**
 * Геттер для обращения к списку организаций из внешних методов.
 *
 * @return Список с организациями - контрагентами.
 */
public static ObservableList<DocOrg> getOrgs() {
    // Same live shared list as the getters above, refilled by getClientsFromOperations from both
    // sides of the operations.
    return orgs;
}

/**
 *
 * Список с банковскими счетами, отображаемые в TableView.
 */
private static final ObservableList<DocAccount> accs = FXCollections.observableArrayList();
/**
 * Геттер для обращения к списку счетов из внешних методов.
 *
 * @return Список со счетами контрагентов.
 */
public static ObservableList<DocAccount> getAccs() {
    // Live shared list refilled by getClientsFromOperations; accounts from debit and credit sides
    // end up in this one list.
    return accs;
}

    /**
     *
     * Список с банками - клиентами, отображаемые в комбобоксе.
     */
    private static final ObservableList<DocBank> clientBanks = FXCollections.observableArrayList();
    /**
     * Геттер для обращения к списку банков из внешних методов.
     *
     * @return Список с банками - клиентами.
     */
    public static ObservableList<DocBank> getClientBanks() {
        // Live shared list; getClients replaces its contents with banks read from the client
        // tables rather than from operations.
        return clientBanks;
    }

    /**
     *
     * Список с организациями - клиентами, отображаемые в комбобоксе.
     */
    private static final ObservableList<DocOrg> clientOrgs = FXCollections.observableArrayList();
    /**
     * Геттер для обращения к списку организаций - клиентов из внешних методов.
     *
     * @return Список с организациями - клиентами.
     */
    public static ObservableList<DocOrg> getClientOrgs() {
        // Live shared list refilled by getClients, where each organisation carries its segment
        // maxRate and client id.
        return clientOrgs;
    }

    /**
     *
     * Список с банковскими счетами, отображаемые в комбобоксе.
     */
    private static final ObservableList<DocAccount> clientAccs = FXCollections.observableArrayList();
    /**
     * Геттер для обращения к списку счетов - клиентов из внешних методов.
     *
     * @return Список со счетами клиентов.
     */
    public static ObservableList<DocAccount> getClientAccs() {
        // Live shared list of client accounts refilled by getClients, one entry per account row of
        // the joined query.
        return clientAccs;
    }

    /**
     * Метод получения операций из БД в заданном интервале (from, to)
     *
     * @param from нижняя граница.
     * @param to верхняя граница.
     *
     * @return Список List с документами, удовлетворяющими условиям.
     */
    @Override
    public List<Oper> getOperations(int from, int to) {
        // Session and transaction start as null so the catch block can tell how far setup got
        // before it rolls back or closes anything.
        Session session = null;
        Transaction tx = null;
        // Starts as an empty list so a failed query returns an empty list rather than null.
        List<Oper> operList = new ArrayList<>();
        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();
            // Rows are ordered by idop, the first from rows are skipped and at most to rows are
            // returned; for from=100 and to=50 the result holds positions 100 to 149 of that
            // order.
            operList = session.createCriteria(Oper.class)
                    .addOrder(Order.asc("idop"))
                    .setFirstResult(from)
                    .setMaxResults(to)
                    .list();
            tx.commit();
            // On success the session is closed here; the catch block closes it only if an
            // exception left it open.
            session.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                // Rollback is skipped once the status is COMMITTED, so an exception thrown by
                // close after a good commit does not try to undo saved work.
                if (tx != null && tx.getStatus() != TransactionStatus.COMMITTED) {
                    tx.rollback();
                }
                if (session != null && session.isOpen()) {
                    session.close();
                }
            } catch (Exception ignored) {
            }
        }
        return operList;
    }




    /**
     * Метод получения сумму операций по условиям фильтра.
     *
     * @param filter условия фильтра
     * @param order способ сортировки
     *
     * @return сумма отфильтрованных операций.
     */
    @Override
    public long getFilteredOperationsSum(String filter, String order) {
        Session session = null;
        Transaction tx = null;
        long suma = 0;
        // filter and order are pasted in as written, so filter must be empty or a complete WHERE
        // clause using alias t.
        String query = "Select sum(sumaOp)From Oper t " + filter + " " + order;
        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();
            Object result = session.createQuery(query).uniqueResult();
            // sum gives null when no row matches, which becomes 0; otherwise the result is cast to
            // long, which relies on sumaOp summing to a Long.
            suma = (result != null) ? (long) result : 0L;
            tx.commit();
            session.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                if (tx != null && tx.getStatus() != TransactionStatus.COMMITTED) {
                    tx.rollback();
                }
                if (session != null && session.isOpen()) {
                    session.close();
                }
            } catch (Exception ignored) {
            }
        }
        return suma;
    }

    /**
     * Метод получения отфильтрованных операций из БД в заданном интервале (from, to)
     *
     * @param from нижняя граница.
     * @param to верхняя граница.
     * @param filter условия фильтра
     * @param order способ сортировки
     *
     * @return Список List с документами, удовлетворяющими условиям.
     */
    @Override
    public List<Oper> getFilteredOperations(int from, int to, String filter, String order) {
        Session session = null;
        Transaction tx = null;
        List<Oper> operList = new ArrayList<>();
        List<Long> idoperList = new ArrayList<>();
        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();
            // First pass selects only ids, letting the database apply filter, order and paging,
            // with from as the offset and to as the row cap.
            Query query = session.createQuery("Select t.idop From Oper t " + filter + " " + order).setFirstResult(from).setMaxResults(to);
            // The ids stay Long values and are later joined into the in list of the second query.
            idoperList = FXCollections.observableArrayList(query.list());
            // With no ids on this page the second query is skipped and the empty list is returned,
            // so an empty in () list is never built.
            if (idoperList != null && !idoperList.isEmpty()) {
                // Second pass loads whole entities for the page ids. The text adds "and idop in
                // (...)", so filter must already begin with a WHERE clause. order is applied again
                // because the in list carries no order; ids 5, 9 and 12 become idop in (5,9,12).
                query = session.createQuery("Select t " + "From Oper t " + filter + " and idop in (" + idoperList.stream().map(String::valueOf).collect(Collectors.joining(",")) + ") " + order);
                operList = FXCollections.observableArrayList(query.list());
            }
            tx.commit();
            session.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                if (tx != null && tx.getStatus() != TransactionStatus.COMMITTED) {
                    tx.rollback();
                }
                if (session != null && session.isOpen()) {
                    session.close();
                }
            } catch (Exception ignored) {
            }
        }
        return operList;
    }

    /**
     * Метод получения всех отфильтрованных операций из БД
     *
     * @param filter условия фильтра
     * @param order способ сортировки
     *
     * @return Список List с документами, удовлетворяющими условиям.
     */
    @Override
    public List<Oper> getFilteredOperations(String filter, String order) {
        Session session = null;
        Transaction tx = null;
        List<Oper> operList = new ArrayList<>();
        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();
            // filter and order are joined with no space between them, so one of them must supply
            // it, for example a filter ending in a space.
            Query query = session.createQuery("Select t From Oper t " + filter + order);
            operList = FXCollections.observableArrayList(query.list());
            tx.commit();
            session.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                if (tx != null && tx.getStatus() != TransactionStatus.COMMITTED) {
                    tx.rollback();
                }
                if (session != null && session.isOpen()) {
                    session.close();
                }
            } catch (Exception ignored) {
            }
        }
        return operList;
    }

    /**
     * Reads only the party codes, names, amount and timestamp of each filtered operation and packs
     * them into Oper objects built from those columns, without loading whole entities.
     */
    @Override
    public List<Oper> getFilteredOperationsForScenario3(String filter, String order) {
        Session session = null;
        Transaction tx = null;
        String group = "Select t.kodMfoA, t.nameCliA, t.kodZkpoA," +
                "t.kodMfoB, t.nameCliB, t.kodZkpoB, t.sumaOp, t.datetimeop " +
                "From Oper t " + filter + order;
        ObservableList<Oper> operList = FXCollections.observableArrayList();
        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();
            Query query = session.createQuery(group);
            // Rows are read through a cursor one at a time. Column positions follow the select
            // list: 0 kodMfoA, 1 nameCliA, 2 kodZkpoA, 3 kodMfoB, 4 nameCliB, 5 kodZkpoB, 6
            // sumaOp, 7 datetimeop.
            ScrollableResults res = query.scroll();
            while (res.next()) {
                // The 14-argument constructor gets the timestamp second, then kodMfoA, nameCliA,
                // kodZkpoA, kodMfoB, nameCliB, kodZkpoB and the amount. Empty strings fill the
                // slots this query does not select, so changing the select list means changing
                // these indexes too.
                operList.add(new Oper("", res.getDate(7), res.getString(0),
                        "", "",
                        res.getString(1), res.getString(2),
                        res.getString(3), "",
                        "",
                        res.getString(4), res.getString(5),
                        res.getLong(6), ""));
            }
            // The cursor is closed before commit, so its resources are released while the
            // transaction is still open.
            res.close();
            tx.commit();
            session.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                if (tx != null && tx.getStatus() != TransactionStatus.COMMITTED) {
                    tx.rollback();
                }
                if (session != null && session.isOpen()) {
                    session.close();
                }
            } catch (Exception ignored) {
            }
        }
        return operList;
    }

    /**
     * Sums sumaOp for the filter, grouped by the debit side when isDebet is true and by the credit
     * side otherwise. Groups are per bank, account and client when deep is set, and per ZKPO and
     * client name when it is not.
     */
    @Override
    public Long getFilteredTurnoverOperations(String filter, boolean deep, boolean isDebet) {
        Long result = 0L;
        Session session = null;
        Transaction tx = null;
        String groupDebet = deep ? "Select sum(t.sumaOp),sum(t.sumaVal) From Oper t " + filter + " group by t.kodMfoA, t.nameBankA, t.kodZkpoA, t.numAccA, t.nameCliA " : "Select sum(t.sumaOp),sum(t.sumaVal) From Oper t " + filter + " group by t.kodZkpoA, t.nameCliA ";
        String groupKredit = deep ? "Select sum(t.sumaOp),sum(t.sumaVal) From Oper t " + filter + " group by t.kodMfoB, t.nameBankB, t.kodZkpoB, t.numAccB, t.nameCliB " : "Select sum(t.sumaOp),sum(t.sumaVal) From Oper t " + filter + " group by t.kodZkpoB, t.nameCliB ";
        ObservableList<Oper> operList = FXCollections.observableArrayList();
        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();
            Query query = session.createQuery(isDebet ? groupDebet : groupKredit);
            ScrollableResults res = query.scroll();
            // Only the first grouped row is read; its sumaOp total is returned, and sumaVal and
            // any later groups are not used. With no matching rows the result stays 0.
            if (res.next()) {
                result = res.getLong(0);
            }
            res.close();
            tx.commit();
            session.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                if (tx != null && tx.getStatus() != TransactionStatus.COMMITTED) {
                    tx.rollback();
                }
                if (session != null && session.isOpen()) {
                    session.close();
                }
            } catch (Exception ignored) {
            }
        }
        return result;
    }



    /**
     * Метод получения свернутых отфильтрованных операций из БД в заданном интервале (from, to)
     *
     * @param from нижняя граница.
     * @param to верхняя граница.
     * @param filter условия фильтра
     * @param order способ сортировки
     * @param deep глубина группировки операций
     *
     * @return Список List с документами, удовлетворяющими условиям.
     */
    @Override
    public List<Oper> getFilteredGroupedOperations(int from, int to, String filter, String order, boolean deep) {
        Session session = null;
        Transaction tx = null;
        // deep adds numAccA and numAccB to both the select and the group by, so each account pair
        // forms its own group; otherwise groups are per bank and client pair. Both variants end
        // with count(idop), sum(sumaOp) and sum(sumaVal), and order comes after the group by.
        String group = deep ? "Select t.kodMfoA, t.nameBankA, t.numAccA, t.nameCliA, t.kodZkpoA," +
                "t.kodMfoB, t.nameBankB, t.numAccB, t.nameCliB, t.kodZkpoB, count(t.idop),sum(t.sumaOp),sum(t.sumaVal) From Oper t " + filter + " group by t.kodMfoA, t.nameBankA, t.kodZkpoA, t.numAccA, t.nameCliA," +
                "t.kodMfoB, t.nameBankB, t.kodZkpoB, t.numAccB, t.nameCliB " + order : "Select t.kodMfoA, t.nameBankA, t.nameCliA, t.kodZkpoA," +
                "t.kodMfoB, t.nameBankB, t.nameCliB, t.kodZkpoB, count(t.idop),sum(t.sumaOp),sum(t.sumaVal) From Oper t " + filter + " group by t.kodMfoA, t.nameBankA, t.kodZkpoA, t.nameCliA," +
                "t.kodMfoB, t.nameBankB, t.kodZkpoB, t.nameCliB " + order;
        ObservableList<Oper> operList = FXCollections.observableArrayList();
        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();
            // Paging counts groups, not operations: from=0 and to=20 return the first 20 groups.
            Query query = session.createQuery(group).setFirstResult(from).setMaxResults(to);
            ScrollableResults res = query.scroll();
            while (res.next()) {
                if (deep) {
                    // In the deep branch the 13-value constructor gets columns 0 to 12 in select
                    // order: ten party fields, then count, sumaOp total and sumaVal total.
                    operList.add(new Oper(res.getString(0), res.getString(1), res.getString(2), res.getString(3), res.getString(4),
                            res.getString(5), res.getString(6), res.getString(7), res.getString(8), res.getString(9),
                            res.getLong(10), res.getLong(11), res.getLong(12)));
                } else {
                    // The shallow select has no account columns, so empty strings fill the third
                    // and eighth slots and the count and sums come from columns 8 to 10.
                    operList.add(new Oper(res.getString(0), res.getString(1), "", res.getString(2), res.getString(3), res.getString(4),
                            res.getString(5), "", res.getString(6), res.getString(7),
                            res.getLong(8), res.getLong(9), res.getLong(10)));
                }
            }
            res.close();
            tx.commit();
            session.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                if (tx != null && tx.getStatus() != TransactionStatus.COMMITTED) {
                    tx.rollback();
                }
                if (session != null && session.isOpen()) {
                    session.close();
                }
            } catch (Exception ignored) {
            }
        }
        return operList;
    }

    /**
     * Метод получения свернутых отфильтрованных операций из БД
     *
     * @param filter условия фильтра
     * @param order способ сортировки
     * @param deep глубина группировки операций
     *
     * @return Список List с документами, удовлетворяющими условиям.
     */
    @Override
    public List<Oper> getFilteredGroupedOperations(String filter, String order, boolean deep) {
        Session session = null;
        Transaction tx = null;
        // The query text matches the paged overload, only without paging, so both return the same
        // grouping and use the same column mapping below.
        String group = deep ? "Select t.kodMfoA, t.nameBankA, t.numAccA, t.nameCliA, t.kodZkpoA," +
                "t.kodMfoB, t.nameBankB, t.numAccB, t.nameCliB, t.kodZkpoB, count(t.idop),sum(t.sumaOp),sum(t.sumaVal) From Oper t " + filter + " group by t.kodMfoA, t.nameBankA, t.kodZkpoA, t.numAccA, t.nameCliA," +
                "t.kodMfoB, t.nameBankB, t.kodZkpoB, t.numAccB, t.nameCliB " + order : "Select t.kodMfoA, t.nameBankA, t.nameCliA, t.kodZkpoA," +
                "t.kodMfoB, t.nameBankB, t.nameCliB, t.kodZkpoB, count(t.idop),sum(t.sumaOp),sum(t.sumaVal) From Oper t " + filter + " group by t.kodMfoA, t.nameBankA, t.kodZkpoA, t.nameCliA," +
                "t.kodMfoB, t.nameBankB, t.kodZkpoB, t.nameCliB " + order;
        ObservableList<Oper> operList = FXCollections.observableArrayList();
        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();
            Query query = session.createQuery(group);
            // Every group is read, so the size of the result grows with the number of distinct
            // party pairs the filter matches.
            ScrollableResults res = query.scroll();
            while (res.next()) {
                if (deep) {
                    operList.add(new Oper(res.getString(0), res.getString(1), res.getString(2), res.getString(3), res.getString(4),
                            res.getString(5), res.getString(6), res.getString(7), res.getString(8), res.getString(9),
                            res.getLong(10), res.getLong(11), res.getLong(12)));
                } else {
                    operList.add(new Oper(res.getString(0), res.getString(1), "", res.getString(2), res.getString(3), res.getString(4),
                            res.getString(5), "", res.getString(6), res.getString(7),
                            res.getLong(8), res.getLong(9), res.getLong(10)));
                }
            }
            res.close();
            tx.commit();
            session.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                if (tx != null && tx.getStatus() != TransactionStatus.COMMITTED) {
                    tx.rollback();
                }
                if (session != null && session.isOpen()) {
                    session.close();
                }
            } catch (Exception ignored) {
            }
        }

        return operList;
    }

    /**
     * Метод получения свернутых по датам отфильтрованных операций из БД
     *
     * @param filter условия фильтра
     * @param order способ сортировки
     * @param deep глубина группировки операций
     *
     * @return Список List с документами, удовлетворяющими условиям.
     */
    @Override
    public List<Oper> getFilteredGroupedByDateOperations(String filter, String order, boolean deep) {
        Session session = null;
        Transaction tx = null;
        // cast(datetimeop as date) is column 0 and part of the group by, so operations between the
        // same parties on one calendar day form one row; payments at 09:00 and 17:00 on the same
        // day give count 2.
        String group = deep ? "Select cast(t.datetimeop as date),t.kodMfoA, t.nameBankA, t.numAccA, t.nameCliA, t.kodZkpoA," +
                "t.kodMfoB, t.nameBankB, t.numAccB, t.nameCliB, t.kodZkpoB, count(t.idop),sum(t.sumaOp),sum(t.sumaVal) From Oper t " + filter + " group by t.kodMfoA, t.nameBankA, t.numAccA, t.nameCliA, t.kodZkpoA," +
                "t.kodMfoB, t.nameBankB, t.numAccB, t.nameCliB, t.kodZkpoB, cast(t.datetimeop as date) " + order : "Select cast(t.datetimeop as date),t.kodMfoA, t.nameBankA, t.nameCliA, t.kodZkpoA," +
                "t.kodMfoB, t.nameBankB, t.nameCliB, t.kodZkpoB, count(t.idop),sum(t.sumaOp),sum(t.sumaVal) From Oper t " + filter + " group by t.kodMfoA, t.nameBankA, t.nameCliA, t.kodZkpoA," +
                "t.kodMfoB, t.nameBankB, t.nameCliB, t.kodZkpoB,cast(t.datetimeop as date) " + order;
        ObservableList<Oper> operList = FXCollections.observableArrayList();
        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();
            Query query = session.createQuery(group);
            ScrollableResults res = query.scroll();
            while (res.next()) {
                if (deep) {
                    // Column 0 is the day, so every other index is one higher than in
                    // getFilteredGroupedOperations; the constructor takes the date first.
                    operList.add(new Oper(res.getDate(0), res.getString(1), res.getString(2), res.getString(3), res.getString(4),
                            res.getString(5), res.getString(6), res.getString(7), res.getString(8), res.getString(9),
                            res.getString(10), res.getLong(11), res.getLong(12), res.getLong(13)));
                } else {
                    // The shallow branch passes empty strings for the two account slots and reads
                    // the count and sums from columns 9 to 11.
                    operList.add(new Oper(res.getDate(0), res.getString(1), res.getString(2), "", res.getString(3),
                            res.getString(4), res.getString(5), res.getString(6), "", res.getString(7),
                            res.getString(8), res.getLong(9), res.getLong(10), res.getLong(11)));
                }
            }
            res.close();
            tx.commit();
            session.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                if (tx != null && tx.getStatus() != TransactionStatus.COMMITTED) {
                    tx.rollback();
                }
                if (session != null && session.isOpen()) {
                    session.close();
                }
            } catch (Exception ignored) {
            }
        }
        return operList;
    }

    /**
     * Totals credit-side sumaOp per party, keyed by Rank. Deep keys use bank code, bank name, ZKPO
     * and client name; shallow keys leave the bank fields blank.
     */
    @Override
    public Map<Rank, Long> getFilteredGroupedKreditOperations(String filter, String order, boolean deep) {
        Session session = null;
        Transaction tx = null;
        // Grouping and ordering happen in the database; the HashMap below does not keep the order
        // given by order.
        String group = deep ? "Select t.kodMfoB, t.nameBankB, t.nameCliB, t.kodZkpoB,sum(t.sumaOp) From Oper t " + filter + " group by t.kodMfoB, t.nameBankB, t.kodZkpoB, t.nameCliB " + order : "Select t.nameCliB, t.kodZkpoB,sum(t.sumaOp) From Oper t " + filter + " group by t.kodZkpoB, t.nameCliB " + order;
        Map<Rank, Long> operList = new HashMap<>();
        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();
            Query query = session.createQuery(group);
            ScrollableResults res = query.scroll();
            while (res.next()) {
                if (deep) {
                    // Rank takes bank code, bank name, ZKPO and then client name, so index 3 is
                    // passed before index 2. put replaces any earlier value stored under an equal
                    // key.
                    operList.put(new Rank(res.getString(0), res.getString(1), res.getString(3), res.getString(2)), res.getLong(4));
                } else {
                    // Shallow rows have only name, ZKPO and sum, so the bank code and name are
                    // blank strings.
                    operList.put(new Rank("", "", res.getString(1), res.getString(0)), res.getLong(2));
                }
            }
            res.close();
            tx.commit();
            session.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                if (tx != null && tx.getStatus() != TransactionStatus.COMMITTED) {
                    tx.rollback();
                }
                if (session != null && session.isOpen()) {
                    session.close();
                }
            } catch (Exception ignored) {
            }
        }
        return operList;
    }

    /**
     * Totals credit-side sumaOp per kodZkpoB, using the ZKPO string alone as the map key.
     */
    public static Map<String, Long> getFilteredGroupedbyEDRPOUKreditOperations(String filter, String order, boolean deep) {
        Session session = null;
        Transaction tx = null;
        String group = deep ? "Select t.kodMfoB, t.nameBankB, t.nameCliB, t.kodZkpoB,sum(t.sumaOp) From Oper t " + filter + " group by t.kodMfoB, t.nameBankB, t.kodZkpoB, t.nameCliB " + order : "Select t.nameCliB, t.kodZkpoB,sum(t.sumaOp) From Oper t " + filter + " group by t.nameCliB, t.kodZkpoB " + order;
        Map<String, Long> operList = new HashMap<>();
        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();
            Query query = session.createQuery(group);
            ScrollableResults res = query.scroll();
            while (res.next()) {
                if (deep) {
                    // In the deep query one ZKPO can appear under several banks, so merge adds up
                    // their sums; rows (bank 1, X, 100) and (bank 2, X, 250) give X the value 350.
                    operList.merge(res.getString(3), res.getLong(4), Long::sum);
                } else {
                    // Shallow groups are per client name and ZKPO; if one ZKPO comes with two
                    // names, the later row's sum replaces the earlier one rather than adding to
                    // it.
                    operList.put(res.getString(1), res.getLong(2));
                }
            }
            res.close();
            tx.commit();
            session.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                if (tx != null && tx.getStatus() != TransactionStatus.COMMITTED) {
                    tx.rollback();
                }
                if (session != null && session.isOpen()) {
                    session.close();
                }
            } catch (Exception ignored) {
            }
        }
        return operList;
    }

    /**
     * Debit-side counterpart of getFilteredGroupedKreditOperations, grouping on the A columns with
     * the same Rank key layout.
     */
    @Override
    public Map<Rank, Long> getFilteredGroupedDebetOperations(String filter, String order, boolean deep) {
        Session session = null;
        Transaction tx = null;
        String group = deep ? "Select t.kodMfoA, t.nameBankA, t.nameCliA, t.kodZkpoA,sum(t.sumaOp) From Oper t " + filter + " group by t.kodMfoA, t.nameBankA, t.kodZkpoA, t.nameCliA " + order : "Select t.nameCliA, t.kodZkpoA,sum(t.sumaOp) From Oper t " + filter + " group by t.kodZkpoA, t.nameCliA " + order;
        Map<Rank, Long> operList = new HashMap<>();
        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();
            Query query = session.createQuery(group);
            ScrollableResults res = query.scroll();
            while (res.next()) {
                if (deep) {
                    // Same argument order as the credit version: code, bank name, ZKPO (index 3),
                    // client name (index 2).
                    operList.put(new Rank(res.getString(0), res.getString(1), res.getString(3), res.getString(2)), res.getLong(4));
                } else {
                    operList.put(new Rank("", "", res.getString(1), res.getString(0)), res.getLong(2));
                }
            }
            res.close();
            tx.commit();
            session.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                if (tx != null && tx.getStatus() != TransactionStatus.COMMITTED) {
                    tx.rollback();
                }
                if (session != null && session.isOpen()) {
                    session.close();
                }
            } catch (Exception ignored) {
            }
        }
        return operList;
    }

    /**
     * Debit-side counterpart of the ZKPO totals, keyed by kodZkpoA.
     */
    public static Map<String, Long> getFilteredGroupedbyEDRPOUDebetOperations(String filter, String order, boolean deep) {
        Session session = null;
        Transaction tx = null;
        String group = deep ? "Select t.kodMfoA, t.nameBankA, t.nameCliA, t.kodZkpoA,sum(t.sumaOp) From Oper t " + filter + " group by t.kodMfoA, t.nameBankA, t.kodZkpoA, t.nameCliA " + order : "Select t.nameCliA, t.kodZkpoA,sum(t.sumaOp) From Oper t " + filter + " group by t.kodZkpoA, t.nameCliA " + order;
        Map<String, Long> operList = new HashMap<>();
        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();
            Query query = session.createQuery(group);
            ScrollableResults res = query.scroll();
            while (res.next()) {
                if (deep) {
                    // Sums of the same ZKPO under different banks are added together, as on the
                    // credit side.
                    operList.merge(res.getString(3), res.getLong(4), Long::sum);
                } else {
                    // Shallow groups here are per kodZkpoA and nameCliA, so a second name for the
                    // same ZKPO replaces the earlier total.
                    operList.put(res.getString(1), res.getLong(2));
                }
            }
            res.close();
            tx.commit();
            session.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                if (tx != null && tx.getStatus() != TransactionStatus.COMMITTED) {
                    tx.rollback();
                }
                if (session != null && session.isOpen()) {
                    session.close();
                }
            } catch (Exception ignored) {
            }
        }
        return operList;
    }

    /**
     * Counts the groups produced by the same group by as getFilteredGroupedOperations for the same
     * filter and depth, so the total matches the pages that method returns.
     */
    @Override
    public long getFilteredGroupedOperationsCount(String filter, boolean isDeep) {
        Session session = null;
        Transaction tx = null;
        String group = isDeep ? "Select t.kodMfoA, t.nameBankA, t.numAccA, t.nameCliA, t.kodZkpoA," +
                "t.kodMfoB, t.nameBankB, t.numAccB, t.nameCliB, t.kodZkpoB, count(t.idop),sum(t.sumaOp),sum(t.sumaVal) From Oper t " + filter + " group by t.kodMfoA, t.nameBankA, t.kodZkpoA, t.numAccA, t.nameCliA," +
                "t.kodMfoB, t.nameBankB, t.kodZkpoB, t.numAccB, t.nameCliB " : "Select t.kodMfoA, t.nameBankA, t.nameCliA, t.kodZkpoA," +
                "t.kodMfoB, t.nameBankB, t.nameCliB, t.kodZkpoB, count(t.idop),sum(t.sumaOp),sum(t.sumaVal) From Oper t " + filter + " group by t.kodMfoA, t.nameBankA, t.kodZkpoA, t.nameCliA," +
                "t.kodMfoB, t.nameBankB, t.kodZkpoB, t.nameCliB ";

        long operCount = 0;
        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();
            Query query = session.createQuery(group);
            ScrollableResults res = query.scroll();
            // Moving to the last row and reading its zero-based number gives the group count
            // without building a list: three groups end at row 2, so the count is 3. last() is
            // false on an empty result, which leaves 0.
            if (res.last()) {
                operCount = res.getRowNumber() + 1;
            }
            res.close();
            tx.commit();
            session.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                if (tx != null && tx.getStatus() != TransactionStatus.COMMITTED) {
                    tx.rollback();
                }
                if (session != null && session.isOpen()) {
                    session.close();
                }
            } catch (Exception ignored) {
            }
        }
        return operCount;
    }



    /**
     * Метод возвращает кол-во операций из БД
     * @return кол-во документов.
     */
    @Override
    public long getOperationsCount() {
        Session session = null;
        Transaction tx = null;
        long operCount = 0;
        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();
            // The rowCount projection counts every Oper row with no filter and returns a Long,
            // unboxed here.
            operCount = (long) session.createCriteria(Oper.class).setProjection(Projections.rowCount()).uniqueResult();
            tx.commit();
            session.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                if (tx != null && tx.getStatus() != TransactionStatus.COMMITTED) {
                    tx.rollback();
                }
                if (session != null && session.isOpen()) {
                    session.close();
                }
            } catch (Exception ignored) {
            }
        }
        return operCount;
    }

    /**
     * Метод возвращает кол-во операций из БД,удовлетворяющих фильтрам.
     * @param filter фильтры
     *
     * @return кол-во документов.
     */
    @Override
    public long getFilteredOperationsCount(String filter) {
        Session session = null;
        Transaction tx = null;
        long count=0;
        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();
            // filter is added right after "From Oper t", so it must be empty or start with WHERE
            // and use alias t.
            Query query = session.createQuery("Select count(*) From Oper t "+filter);
            // count(*) gives a Long, which is unboxed into the primitive.
            count = (long)query.uniqueResult();
            tx.commit();
            session.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                if (tx != null && tx.getStatus() != TransactionStatus.COMMITTED) {
                    tx.rollback();
                }
                if (session != null && session.isOpen()) {
                    session.close();
                }
            } catch (Exception ignored) {
            }
        }
        return count;
    }

    /**
     * Метод извлечения из операций банков,организаций и счетов контрагентов
     *
     * @param filter условия фильтра
     */
    public static void getClientsFromOperations(String filter) {
        // The method returns at once; banks, orgs and accs are replaced later, when the
        // credit-side task succeeds.
        long startTime = System.currentTimeMillis();

        // Debit results go into these sets and credit results into the B sets, so each thread
        // writes only its own sets until the merge.
        Set<DocBank> banksSet = new HashSet<>();
        Set<DocOrg> orgsSet = new HashSet<>();
        Set<DocAccount> accSet = new HashSet<>();
        //добавляем параллельно со стороны Кредит
        Set<DocBank> banksSetB = new HashSet<>();
        Set<DocOrg> orgsSetB = new HashSet<>();
        Set<DocAccount> accSetB = new HashSet<>();

        //загрузка банков, организаций и счетов со стороны Дебет
        Worker<Void> workerA = new Task<Void>(){
            // Debit-side task: groups operations by bank, account, client name and ZKPO of side A
            // and turns each group into a bank, an organisation and an account entry.
            @Override
            protected Void call() {
                Session sessionA = null;
                Transaction txA = null;
                try {
                    sessionA = HibernateUtil.getSessionFactory().openSession();
                    txA = sessionA.beginTransaction();
                    Query queryA = sessionA.createQuery("Select t.kodMfoA, t.nameBankA, t.numAccA, t.nameCliA, t.kodZkpoA From Oper t "+filter+" group by t.kodMfoA, t.nameBankA, t.numAccA, t.nameCliA, t.kodZkpoA ");
                    ScrollableResults resA = queryA.scroll();
                    while (resA.next()){
                        // Many groups share a bank; the set keeps one element per bank as far as
                        // DocBank equality treats them as equal.
                        banksSet.add(new DocBank(resA.getString(0),resA.getString(1)));//по коду и имени банка
                        orgsSet.add(new DocOrg(resA.getString(4),resA.getString(3),resA.getString(0),0,-1));//-1 - нет данных; по коду организации, наименованию, с ссылкой на банк, с нулем SegmentClient и -1 IdClient
                        accSet.add(new DocAccount(resA.getString(2),resA.getString(0),resA.getString(4)));//по номеру счета
                    }
                    resA.close();
                    txA.commit();
                    sessionA.close();
                }catch (Exception ex){
                    ex.printStackTrace();
                    try {
                        if (txA!=null && txA.getStatus() != TransactionStatus.COMMITTED)
                            txA.rollback();
                        if (sessionA!=null && sessionA.isOpen())
                            sessionA.close();
                    }catch (Exception ignored){}
                }
                // Exceptions are handled inside call, so the task finishes normally even after a
                // database error.
                return null;
            }
        };
        Worker<Void> workerB = new Task<Void>(){
            // Credit-side task, the same as workerA but reading the B columns into the B sets.
            @Override
            protected Void call() {
                Session sessionB = null;
                Transaction txB = null;
                try {
                    sessionB = HibernateUtil.getSessionFactory().openSession();
                    txB = sessionB.beginTransaction();
                    Query queryB = sessionB.createQuery("Select t.kodMfoB, t.nameBankB, t.numAccB, t.nameCliB, t.kodZkpoB From Oper t "+filter+" group by t.kodMfoB, t.nameBankB, t.numAccB, t.nameCliB, t.kodZkpoB ");
                    ScrollableResults resB = queryB.scroll();
                    while (resB.next()){
                        banksSetB.add(new DocBank(resB.getString(0),resB.getString(1)));
                        //orgs options
                        orgsSetB.add(new DocOrg(resB.getString(4),resB.getString(3),resB.getString(0),0,-1));//-1 - нет данных; по коду организации, наименованию, с ссылкой на банк, с нулем SegmentClient и -1 IdClient
                        //account
                        accSetB.add(new DocAccount(resB.getString(2),resB.getString(0),resB.getString(4)));//по номеру счета
                    }
                    resB.close();
                    txB.commit();
                    sessionB.close();
                }catch (Exception ex){
                    ex.printStackTrace();
                    try {
                        if (txB!=null && txB.getStatus() != TransactionStatus.COMMITTED)
                            txB.rollback();
                        if (sessionB!=null && sessionB.isOpen())
                            sessionB.close();
                    }catch (Exception ignored){}
                }
                return null;
            }
        };
        // Task implements Runnable, so the worker is cast and run on a plain thread.
        Thread threadA = new Thread((Runnable) workerA);
        threadA.start();
        ((Task<Void>) workerB).setOnSucceeded(event -> {
            try {
                // setOnSucceeded handlers run on the JavaFX Application Thread. join waits there
                // for the debit thread, so its sets are complete and visible before the merge, and
                // that thread is blocked while it waits.
                threadA.join();
            } catch (InterruptedException ignored) {
            }
            // Credit results are merged into the debit sets, so a bank, organisation or account
            // found on both sides appears once.
            banksSet.addAll(banksSetB);
            orgsSet.addAll(orgsSetB);
            accSet.addAll(accSetB);
                    // Each list is cleared and then filled with one addAll, which gives listeners
                    // two change events per list instead of one per element.
                    banks.clear();
                    orgs.clear();
                    accs.clear();
                    banks.addAll(banksSet);
                    orgs.addAll(orgsSet);
                    accs.addAll(accSet);
            // Both timings are measured from the method start, so they include the wait for the
            // debit thread.
            System.out.println("Час виконання - "+(System.currentTimeMillis()-startTime));
                    System.out.println("Загальний час - "+(System.currentTimeMillis()-startTime));
                    System.out.println("Банк  "+banks.size());
                    System.out.println("Організації  "+orgs.size());
                    System.out.println("Рахунки  "+accs.size());

        });
        // workerB is started only after its handler is set, so the success event cannot be missed;
        // since call catches its own exceptions, the handler also runs after a failed query, using
        // whatever rows were read.
        Thread threadB = new Thread((Runnable) workerB);
        threadB.start();
    }

    /**
     * Метод извлечения из репозитория клиентов банков,организаций и счетов
     */
    public static void getClients() {
        // Runs on the caller's thread and fills the client lists, not the counterparty lists that
        // getClientsFromOperations fills.
        long startTime = System.currentTimeMillis();

        Set<DocBank> banksSet = new HashSet<>();
        Set<DocOrg> orgsSet = new HashSet<>();
        Set<DocAccount> accSet = new HashSet<>();
        Session session = null;
        Transaction tx = null;
        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();
            // Joins clients, their bank accounts, general info and segment. Each row is one
            // account of one client: bank code and name, client code and name, the segment
            // maxRate, the client id and the account number.
            Query queryA = session.createQuery("Select b.mfoBic, b.nameBank, t.codeCl,t.nameCl,s.maxRate,t.idclient, b.numAcc From Mainrec t, Baccounts b, Geninfo g, SegmentCl s Where t.idclient=b.idclient and t.idclient=g.idcleint and g.segmentCl=s");
            ScrollableResults res = queryA.scroll();
            while (res.next()) {
                banksSet.add(new DocBank(res.getString(0), res.getString(1)));
                // maxRate and idclient are read as Integers and go where getClientsFromOperations
                // passes 0 and -1.
                DocOrg docOrg = new DocOrg(res.getString(2), res.getString(3), res.getString(0), res.getInteger(4),res.getInteger(5));//по коду организации, наименованию, с ссылкой на банк, с SegmentClient и IdClient
                orgsSet.add(docOrg);
                accSet.add(new DocAccount(res.getString(6), res.getString(0), res.getString(2)));//по номеру счета
            }
            res.close();
            tx.commit();
            session.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                if (tx != null && tx.getStatus() != TransactionStatus.COMMITTED) {
                    tx.rollback();
                }
                if (session != null && session.isOpen()) {
                    session.close();
                }
            } catch (Exception ignored) {
            }
        }
        System.out.println("Час виконання - " + (System.currentTimeMillis() - startTime));

        // The lists are replaced even after a failed query, and then hold whatever rows were read
        // before the failure, possibly none.
        clientBanks.clear();
        clientBanks.addAll(banksSet);
        clientOrgs.clear();
        clientOrgs.addAll(orgsSet);
        clientAccs.clear();
        clientAccs.addAll(accSet);
        System.out.println("Загальний час - " + (System.currentTimeMillis() - startTime));

        System.out.println("Банк  " + clientBanks.size());
        System.out.println("Організації  " + clientOrgs.size());
        System.out.println("Рахунки  " + clientAccs.size());
    }


    /**
     * Метод сохранения документа в БД.
     *
     * @param doc Документы для сохранения.
     *
     * @return boolean Есть/нет ошибка.
     */
    @Override
    public boolean save(Oper doc) {
        Session session = null;
        Transaction tx = null;
        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();

            // saveOrUpdate inserts or updates depending on whether Hibernate treats doc as new.
            session.saveOrUpdate(doc);
            tx.commit();
            session.close();
        } catch (Exception ex) {
            // Unlike the read methods, no trace is printed; failure is reported only through the
            // false return.
            try {
                if (tx != null && tx.getStatus() != TransactionStatus.COMMITTED) {
                    tx.rollback();
                }
                if (session != null && session.isOpen()) {
                    session.close();
                }
            } catch (Exception ignored) {
            }
            return false;
        }
        // true means the commit went through.
        return true;
    }


    /**
     * Метод сохранения лота документы в БД.
     *
     * @param docs Лот документов для сохранения.
     *
     * @return boolean Есть/нет ошибка.
     */
    @Override
    public boolean saveBatch(List<Oper> docs) {
        Session session = null;
        Transaction tx = null;
        try {
            session = HibernateUtil.getSessionFactory().openSession();
            tx = session.beginTransaction();

            // All documents share one transaction: if any save or the commit fails, rollback
            // undoes the whole batch and false is returned. An empty list commits nothing and
            // returns true.
            for (Oper doc : docs) {
                session.saveOrUpdate(doc);
            }
            tx.commit();
            session.close();
        } catch (Exception ex) {
            try {
                if (tx != null && tx.getStatus() != TransactionStatus.COMMITTED) {
                    tx.rollback();
                }
                if (session != null && session.isOpen()) {
                    session.close();
                }
            } catch (Exception ignored) {
            }
            // No partial batch is kept: the rollback above covers every document saved before the
            // failure.
            return false;
        }
        return true;
    }
}
