/*
 * Customer extends Identify with debit and credit sums, an owner list, a segment id, a group id
 * with its colour, and a bad-mark flag. Properties move between instances through setProperties,
 * which both the copy constructor and clone use. Equality is decided by id and uid.
 * updateListOwners merges owner records matched to this customer's uid into the owner list.
 */
package ralnotra.datamodel;

import ralnotra.CstData;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

// Клиент
// ==================================================================================================================
public class Customer extends Identify implements Cloneable {

    /**
     * When true, equals also requires matching uids; when false only ids are compared.
     */
    public static final boolean USE_UID_TO_EQUALS_TOO = true;

    private double sum_deb;
    private double sum_kred;

    /**
     * Owners of this customer. updateListOwners adds to it without duplicating uids, while
     * setProperties appends a source's entries as they are.
     */
    public List<Identify> listOwners = new ArrayList<Identify>();

    private String segmentId; // id сегмента к которому относиться клиент
    private long groupId; // id группы к которой отнесен клиент

    public Color colorGroupId; // цвет группы
    public boolean hasBadMark;
    // ==================================================================================================================
    public Customer() {
    }

    public Customer(String id) {
        super(id);
    }

    public Customer(long uid, String name) {
        super(uid, name);
    }

    public Customer(String id, String name) {
        super(id, name);
    }

    public Customer(String id, String name, String segmentId, long groupId) {
        super(id, name);
        this.segmentId = segmentId;
        this.groupId = groupId;
    }

    public Customer(long uid, String id, String name) {
        super(uid, id, name);
    }

    public Customer(long uid, String id, String name, String segmentId, long groupId) {
        super(uid, id, name);
        this.segmentId = segmentId;
        this.groupId = groupId;
    }

    public Customer(Identify clue) {
        setProperties(clue);
    }

    public Customer(Customer c) {
        setProperties(c);
    }

    // set и get методы
    // ==================================================================================================================
    public double getSum_deb() {
        return sum_deb;
    }

    public void setSum_deb(double sum_deb) {
        this.sum_deb = sum_deb;
    }

    public double getSum_kred() {
        return sum_kred;
    }

    public void setSum_kred(double sum_kred) {
        this.sum_kred = sum_kred;
    }

    public String getSegmentId() {
        return segmentId;
    }

    public void setSegmentId(String segmentId) {
        this.segmentId = segmentId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    // возвращает true если является физическим лицом
    public boolean isPhys() {
        // Classification rests only on the length of the id part at index 1. A length of 10 counts
        // as physical and 8 as legal, so a part of 9 characters makes both checks false and
        // isPhysOrJur false.
        return (getIdPart(1).length() == 10) ? true : false;
    }//isPhys

    // возвращает true если является юридическим лицом
    public boolean isJur() {
        return (getIdPart(1).length() == 8) ? true : false;
    }//isJur

    public boolean isPhysOrJur() {
        return (isPhys() || isJur());
    }

    public void updateListOwners(List<CstData.OwnerIdentify> listOwnerIdentify) {

        // A null list changes nothing. Null entries and entries for another customer uid are
        // skipped, and an owner whose uid is already in listOwners is not added again, so
        // repeating the call with the same data leaves the list unchanged.
        if (listOwnerIdentify == null) return;

        for (CstData.OwnerIdentify ownerIdent : listOwnerIdentify) {
            if (ownerIdent == null) continue;
            if (ownerIdent.customerUid != getUid()) continue;
            if (Identify.findIndexByUid(listOwners, ownerIdent.ownerUid) == -1) {
                listOwners.add(ownerIdent.getIdentify());
            }

        }//for
    }

    // ==================================================================================================================
    public void setProperties(Customer c) {
        // Null is ignored. The owner list is appended to rather than replaced, and it receives the
        // same Identify objects as the source; the group colour reference is shared as well.
        if (c == null) return;
        super.setProperties(c);

        setSum_deb(c.getSum_deb());
        setSum_kred(c.getSum_kred());

        listOwners.addAll(c.listOwners);

        setSegmentId(c.getSegmentId());
        setGroupId(c.getGroupId());

        colorGroupId = c.colorGroupId;
        hasBadMark = c.hasBadMark;

    }//setProperties

    public boolean equals(Object o) {
        // Because instanceof is used, a Contragent can equal a Customer with the same id and uid.
        if (o != null && o instanceof Customer) {

            Customer customer = (Customer) o;

            if (!customer.getId().equals(getId())) return false;
            if (USE_UID_TO_EQUALS_TOO) {
                return (customer.getUid() == getUid());
            } else {
                return true;
            }

        }
        return false;
    }//equals

    // Копирование
    //==================================================================================================================
    public Object clone() {
        // A new Customer is filled through setProperties instead of Object.clone; this is why
        // Contragent overrides clone to keep its own type.
        Customer clon = new Customer();
        clon.setProperties(this);

        return clon;
    }
    // ==================================================================================================================
}//Customer
