/*
 * Holds a debit customer, a credit customer, a sum and a scenario id for one transfer, plus an
 * optional scenario object and an ignore flag that isActive and setActive read and write as its
 * inverse. The static helpers search a list for the first transaction matching the given customers
 * and scenario id, treating each null or blank criterion as a wildcard, and copy whole lists
 * through clone. Equality compares both customers, the sum and the scenario id, but not the
 * scenario object or the ignore flag. clone copies the customers and the scenario through their
 * own clone methods.
 */
package ralnotra.datamodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Транзакция в схеме.
 */
public class Transaction implements Serializable, Cloneable {

    /**
     * Returns the index of the first element passing every given filter, or -1 for a null list or
     * no match. For example, with customer_deb set, customer_kred null and scenario_id "  ", only
     * the debit customer is compared, so the first transaction with that debit customer matches
     * whatever its credit side or scenario.
     */
    public static int findIndexInList(
            List<Transaction> list,
            Customer customer_deb,
            Customer customer_kred,
            String scenario_id) {
        if (list == null) {
            return -1;
        }

        for (int i = 0; i < list.size(); i++) {
            Object o = list.get(i);
            if (o == null) {
                continue;
            }
            // Elements of another runtime type are passed over as non-matches rather than failing
            // the cast.
            if (!(o instanceof Transaction)) {
                continue;
            }
            Transaction tran = (Transaction) o;

            if (customer_deb != null) {
                if (!customer_deb.equals(tran.customer_deb)) {
                    continue;
                }
            }
            if (customer_kred != null) {
                if (!customer_kred.equals(tran.customer_kred)) {
                    continue;
                }
            }
            // A blank scenario id counts as no filter, since trim() turns "  " into an empty
            // string; a non-blank id is compared exactly, without trimming either side.
            if (scenario_id != null && !scenario_id.trim().isEmpty()) {
                if (!scenario_id.equals(tran.scenario_id)) {
                    continue;
                }
            }

            return i;
        }

        return -1;
    }

    public static Transaction findTransactionInList(
            List<Transaction> list,
            Customer customer_deb,
            Customer customer_kred,
            String scenario_id) {
        // A null result therefore covers both a null list and no matching element.
        int index = findIndexInList(list, customer_deb, customer_kred, scenario_id);
        if (index > - 1) {
            return list.get(index);
        }
        return null;
    }

    /**
     * Builds a new ArrayList of element clones, so changing an element of the copy leaves the
     * source element untouched; a null list gives null.
     */
    public static List<Transaction> getClone(List<Transaction> list) {
        if (list == null) {
            return null;
        }
        List<Transaction> res = new ArrayList<>();
        for (Transaction tran : list) {
            res.add((Transaction) tran.clone());
        }
        return res;
    }

    ///////////////////////////////// Логические элементы ///////////////////////////////////////////

    /** клиент-дебет */
    private Customer customer_deb = null;

    /** клиент-кредит */
    private Customer customer_kred = null;

    /** сумма */
    private double sum;

    /** если в макросе имеется записть (сценарий),
     *  то этот идентификатор будет совпадать с идентификатором сценария */
    private String scenario_id;

    /** если транзакция взята из сценария */
    private Scenario scenario;

    /** и если она не участвует в вычислении, то этот флаг будет true */
    private boolean ignore;

    public Transaction() {

    }

    public Transaction(
            Customer customer_deb,
            Customer customer_kred,
            double sum,
            String scenario_id) {
        this();
        this.customer_deb = customer_deb;
        this.customer_kred = customer_kred;
        this.sum = sum;
        this.scenario_id = scenario_id;
    }

    public Transaction(
            Customer customer_deb,
            Customer customer_kred,
            double sum,
            long scenario_id) {
        this();
        this.customer_deb = customer_deb;
        this.customer_kred = customer_kred;
        this.sum = sum;
        // The numeric scenario id is stored as its decimal string, so 42 becomes "42" and compares
        // equal to a transaction built with the String "42".
        this.scenario_id = "" + scenario_id;
    }

    public Transaction(
            String customerId_deb,
            String customerId_kred,
            double sum,
            long scenario_id) {
        this();
        // Wraps each id in a new Customer with an empty second argument, so these two ends are new
        // objects not shared with any other transaction.
        this.customer_deb = new Customer(customerId_deb, "");
        this.customer_kred = new Customer(customerId_kred, "");
        this.sum = sum;
        this.scenario_id = "" + scenario_id;
    }



    public Customer getCustomer_deb() {
        return customer_deb;
    }

    public void setCustomer_deb(Customer customer_deb) {
        this.customer_deb = customer_deb;
    }

    public Customer getCustomer_kred() {
        return customer_kred;
    }

    public void setCustomer_kred(Customer customer_kred) {
        this.customer_kred = customer_kred;
    }

    public double getSum() {
        return sum;
    }

    public void setSum(double sum) {
        this.sum = sum;
    }

    public String getScenario_id() {
        return scenario_id;
    }

    public void setScenario_id(String scenario_id) {
        this.scenario_id = scenario_id;
    }

    public Scenario getScenario() {
        return scenario;
    }

    public void setScenario(Scenario scenario) {
        this.scenario = scenario;
    }

    public boolean isIgnore() {
        return ignore;
    }

    public void setIgnore(boolean ignore) {
        this.ignore = ignore;
    }

    /**
     * Same flag as isIgnore, inverted: setActive(false) sets ignore to true.
     */
    public boolean isActive() {
        return !ignore;
    }

    public void setActive(boolean active) {
        this.ignore = !active;
    }



    /**
     * A missing customer prints as "null" in place of its id, and a null scenario id is appended
     * as "null" by string concatenation.
     */
    @Override
    public String toString() {
        String res = "";
        res += "дебет: ";
        if (customer_deb != null) {
            res += customer_deb.getId();
        }
        else {
            res += "null";
        }
        res += ", кредит: ";
        if (customer_kred != null) {
            res += customer_kred.getId();
        }
        else {
            res += "null";
        }
        res +=  ", сума:" + sum;
        res += ", ід. сценарію:" + scenario_id;
        return res;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof Transaction)) {
            return false;
        }
        Transaction tran = (Transaction) o;

        if (!Objects.equals(tran.customer_deb, customer_deb)) {
            return false;
        }
        if (!Objects.equals(tran.customer_kred, customer_kred)) {
            return false;
        }
        // Sums are compared exactly with !=, so 0.1 + 0.2 and 0.3 count as different.
        if (tran.sum != this.sum) {
            return false;
        }
        if (!Objects.equals(tran.scenario_id, this.scenario_id)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Mixes the customer ids, not the customer objects, then the boxed sum and the scenario
        // id; a missing customer skips its step entirely, so no multiply by 37 happens for it.
        int hash = 7;
        if (customer_deb != null) {
            hash = 37 * hash + Objects.hashCode(customer_deb.getId());
        }
        if (customer_kred != null) {
            hash = 37 * hash + Objects.hashCode(customer_kred.getId());
        }
        hash = 37 * hash + Objects.hashCode(this.sum);
        hash = 37 * hash + Objects.hashCode(this.scenario_id);
        return hash;
    }

    /**
     * Each flag chooses whether that part is cloned or left null in the copy, while the sum,
     * scenario id and ignore flag are always copied. For example, getClon(true, false, false)
     * yields a cloned debit customer, no credit customer and no scenario.
     */
    public Transaction getClon(
            boolean withCustomerDeb,
            boolean withCustomerKred,
            boolean withScenario) {
        Transaction clon = new Transaction();

        if (withCustomerDeb && customer_deb != null) {
            clon.customer_deb = (Customer) customer_deb.clone();
        }
        if (withCustomerKred && customer_kred != null) {
            clon.customer_kred = (Customer) customer_kred.clone();
        }
        clon.sum = sum;
        clon.scenario_id = scenario_id;
        if (withScenario && scenario != null) {
            clon.scenario = (Scenario) scenario.clone();
        }
        clon.ignore = ignore;

        return clon;
    }

    /**
     * Full copy: both customers and the scenario are cloned whenever present.
     */
    @Override
    public Object clone() {
        return this.getClon(true, true, true);
    }
}
