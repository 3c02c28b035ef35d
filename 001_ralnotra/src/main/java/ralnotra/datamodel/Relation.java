/*
 * Directed edge of the node graph: a source and target Identify, a transfer sum, the transactions
 * behind it, and its drawing state (connection widget, bend points, label position, caption). Two
 * relations are equal when both endpoint ids and the sum match; the static lookups and hashCode
 * follow the same fields. getClon copies an edge, with optional deep copies of its endpoints and
 * transactions.
 */
package ralnotra.datamodel;

import ralnotra.util.UNumeric;

import java.awt.Point;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.netbeans.api.visual.widget.ConnectionWidget;

/**
 * Клас звязків між обєктами типу Customer, Contragent, Scenario, з допомогою
 * якого формується відповідний граф
 */
public class Relation implements Serializable, Cloneable {
    //************************* source ************************

    /**
     * Вузол-джерело
     */
    private Identify source;

    public Identify getSource() {
        return source;
    }

    public void setSource(Identify source) {
        this.source = source;
    }

    public Boolean sourceIsPhys() {
        // Three-valued result: the source Customer's isPhys value, or null when the source is not
        // a Customer, including a null source.
        if (source instanceof Customer) return ((Customer) source).isPhys();
        else return null;
    }

    //************************* target ************************
    /**
     * Вузол-отримувач
     */
    private Identify target;

    public Identify getTarget() {
        return target;
    }

    public void setTarget(Identify target) {
        this.target = target;
    }

    public Boolean targetIsPhys() {
        if (target instanceof Customer) return ((Customer) target).isPhys();
        else return null;
    }

    //************************* sum ************************
    /**
     * Сума переказу
     */
    private double sum;

    public double getSum() {
        return sum;
    }

    public void setSum(double sum) {
        this.sum = sum;
    }

    //************************* widget ************************
    /**
     * Відповідний намальований для звязку віджет
     */
    public ConnectionWidget widget;
    /**
     * Bend points of the drawn connection; the list stays null until the first point is added.
     */
    public List<Point> listControlPoint;//список точек искривления
    public java.awt.Point labelLocation;//позиция метки пары

    //************************* TRAN ************************
    /**
     * Список транзакций из source в target
     */
    public List<Transaction> listTran = new ArrayList<>();

    /**
     * Количество транзакций
     */
    public int countTran(Boolean active) {
        // A null filter counts every transaction, while true or false counts only those whose
        // isActive matches; a null list gives 0.
        int res = 0;
        if (this.listTran != null) {
            for (Transaction tran : this.listTran) {
                if (active != null && tran.isActive() != active) {
                    continue;
                }
                res++;
            }
        }
        return res;
    }
    
    //************************* hidden ************************
   private boolean hidden;
   public boolean isHidden()
   {
      return hidden;
   }
   
   public void setHidden(boolean hidden)
   {
      this.hidden = hidden;
   }
   
   public boolean isVisible()
   {
      return !hidden;
   }
   
   public void setVisible(boolean visible)
   {
      this.hidden = !visible;
   }
    
     //************************* caption ************************
   public String caption = "";
   
   //************************* list contact point  ************************
    public void addControlPoint(java.awt.Point point)
    {
        if (point==null) return;
        // The list is created on first use, and a point equal to one already present (same
        // coordinates) is not added twice.
        if (listControlPoint==null) listControlPoint = new ArrayList<>();
        if (!listControlPoint.contains(point)){
            listControlPoint.add(point);
        }
    }
    
    public void removeControlPoint(java.awt.Point point)
    {
        if (point==null) return;
        if (listControlPoint==null) return;
        // Removes the point with equal coordinates; points not in the list, or a list not yet
        // created, are ignored.
        if (listControlPoint.contains(point)) listControlPoint.remove(point);
    }
    
    //********* lockAnimation ************
     public boolean lockAnimation;

    //*************************  STATIC  **************************
    /**
     * Пошук індексу звязку в списку (null або 0 - будь-яке значення)
     */
    public static int findIndexInList(List<Relation> list, Identify source, Identify target, double sum) {
        // source, target and sum are filters, where null, or 0 for sum, means any value. Endpoints
        // are compared by id and sums exactly. For example, (list, A, null, 0) returns the first
        // relation leaving A, whatever its target and sum. A relation with sum 0 cannot be singled
        // out by sum, since 0 matches everything.
        if (list == null) {
            return -1;
        }
        for (int i = 0; i <= list.size() - 1; i++) {
            Object o = list.get(i);
            if (o == null || !(o instanceof Relation)) {
                continue;
            }
            Relation rel = (Relation) o;
            if ((source == null || source.equals(rel.source)) && (target == null || target.equals(rel.target)) && (sum == 0 || sum == rel.sum)) {
                return i;
            }
        }
        return -1;
    }

    public static Relation findRelationInList(List<Relation> list, Identify source, Identify target, double sum) {
        int index = findIndexInList(list, source, target, sum);
        if (index > -1) {
            return list.get(index);
        } else {
            return null;
        }
    }

    /**
     * Метод клонировать лист
     */
    public static List<Relation> getClone(List<Relation> list) {
        // Each relation is cloned with its endpoints and transactions, so the new relations point
        // to fresh Identify copies, not the original nodes; two relations sharing a node get
        // separate copies of it.
        if (list == null) {
            return null;
        }
        List<Relation> res = new ArrayList<>();
        for (Relation rel : list) {
            res.add((Relation) rel.clone());
        }
        return res;
    }

    //************************* CONSTRUCTORS  **************************
    public Relation() {
    }

    public Relation(Identify source, Identify targer, double sum) {
        this();
        this.source = source;
        this.target = targer;
        this.sum = sum;
    }

    //*************************  complex toString  **************************
    @Override
    public String toString() {
        String res = "";
        res = res + (source == null ? "null" : source.getName());
        // Spaces in the formatted sum become non-breaking spaces, so the label keeps the amount on
        // one line.
        res = res + " -> " + UNumeric.format(sum, ".", " ", 2).replace(' ', '\u00A0');//неразрывный пробел
        res = res + " -> " + (target == null ? "null" : target.getName());
        return res;
    }

    //*************************  equals  **************************
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof Relation)) {
            return false;
        }
        Relation rel = (Relation) o;
        // Endpoints are compared null-safely by id, and the sum must match exactly as a double.
        if (!Identify.isEquals(rel.source, source)) {
            return false;
        }
        if (!Identify.isEquals(rel.target, target)) {
            return false;
        }
        if (rel.sum != this.sum) {
            return false;
        }
        return true;
    }

    //*************************  hashCode  **************************
    @Override
    public int hashCode() {
        int hash = 7;
        // Uses the endpoint ids and the sum, the same fields equals compares, and skips absent
        // endpoints.
        if (source != null) {
            hash = 37 * hash + Objects.hashCode(source.getId());
        }
        if (target != null) {
            hash = 37 * hash + Objects.hashCode(target.getId());
        }
        hash = 37 * hash + Objects.hashCode(sum);
        return hash;
    }

    //*************************  clon  **************************
    /**
     * создать клон
     *
     * @param withSource - c источником?
     * @param withTarget - c приемником?
     * @param withTransactions - c транзакциями ?
     * @return клон
     */
    public Relation getClon(boolean withSource, boolean withTarget, boolean withTransactions) {
        Relation clon = new Relation();
        // Endpoints are copied through Identify.clone only when requested; otherwise the clone's
        // end stays null and does not refer to the original node.
        if (withSource && this.source != null) {
            clon.source = (Identify) this.source.clone();
        }
        if (withTarget && this.target != null) {
            clon.target = (Identify) this.target.clone();
        }
        clon.sum = this.sum;
        // The widget and labelLocation are shared with the original, while the control points go
        // into a new list holding the same Point objects.
        clon.widget = this.widget;
        if (this.listControlPoint != null) {
            clon.listControlPoint = new ArrayList<>();
            clon.listControlPoint.addAll(this.listControlPoint);
        }
        clon.labelLocation = this.labelLocation;
        // Transactions are cloned one by one only on request; otherwise the clone starts with an
        // empty transaction list.
        if (withTransactions && this.listTran != null) {
            for (Transaction tran : this.listTran) {
                clon.listTran.add((Transaction) tran.clone());
            }
        }
        clon.hidden = this.hidden;
        clon.caption = this.caption;
        clon.lockAnimation=this.lockAnimation;
        return clon;
    }

    @Override
    public Object clone() {
        // Full copy: both endpoints and all transactions are cloned.
        return this.getClon(true, true, true);
    }
}
