/*
 * Contragent is a Customer subtype with no fields of its own. Its constructors delegate to
 * Customer or copy properties from a source object, and its clone and list copy keep the
 * Contragent type.
 */
package ralnotra.datamodel;

import java.util.ArrayList;
import java.util.List;

public class Contragent extends Customer implements Cloneable {


    // Клонируем список
    //==============================================================================================================
    public static List<Contragent> getClone(List<Contragent> list) {
        // A null list gives null; otherwise each element is replaced by its own clone in a new
        // ArrayList.
        if(list==null) return null;
        List<Contragent> res = new ArrayList<Contragent>();
        for(Contragent contr : list) {
            res.add((Contragent)contr.clone());
        }
        return res;
    }//getClone


    // КОНСТРУКТОРЫ
    //==============================================================================================================
    public Contragent() { }

    public Contragent(long uid, String name) {
        super(uid, name);
    }

    public Contragent(String id, String name) {
        super(id, name);
    }

    public Contragent(long uid, String id, String name) {
        super(uid, id, name);
    }

    public Contragent(long uid, String id, String name, String segmentId, int groupId) {
        super(uid, id, name, segmentId, groupId);
    }

    /**
     * The setProperties overload is chosen by the argument's static type, so an Identify source
     * copies only what the Identify-level overload copies.
     */
    public Contragent(Identify ident) {
        setProperties(ident);
    }

    public Contragent(Customer customer) {
        setProperties(customer);
    }

    public Contragent(Contragent contr) {
        setProperties(contr);
    }


    // ==============================================================================================================


    public void setProperties(Contragent contr) {
        // Null is ignored; otherwise all copying is done by the Customer overload.
        if (contr == null) return;
        super.setProperties(contr);
    }//setProperties

    @Override
    public Object clone() {
        // Building a new Contragent rather than relying on Customer.clone keeps the runtime type
        // of the copy.
        Contragent clon = new Contragent();
        clon.setProperties(this);
        return clon;
    }

}//Contragent
