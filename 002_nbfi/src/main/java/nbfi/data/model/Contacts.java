/*
 * Holds one contact entry for a client: phone number, e-mail, description and note, plus a live
 * flag and audit fields for creation, update and last user. Objects are filled either through the
 * full constructor or through setters after an empty or id-only construction. Equality and hashing
 * cover the id, client and contact fields and the live flag and leave out the audit fields. clone
 * returns a field-by-field copy.
 */
package nbfi.data.model;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

public class Contacts implements Serializable,Cloneable {
	/**
	 * Primitive id defaults to 0 with the empty constructor, so an unsaved contact and one with id
	 * 0 compare alike on this field.
	 */
	private int idrec;
	
	private Integer idclient;
	
	private String numbTel;
	
	private String email;
	
	private String descrCont;
	
	private String note;

	private Boolean aliveRec;
	
	private Date dateCreate;
	
	private Date dateUpdate;
	
	private String idLastUser;

	
	public Contacts() {
	}
	

	public Contacts(int idrec) {
		this.idrec = idrec;
	}
	
	/**
	 * Sets all fields as passed without validation; null is accepted for every reference field.
	 */
	public Contacts(int idrec,Integer idclient, String numbTel, String email, String descrCont, String note,
			Boolean aliveRec, Date dateCreate, Date dateUpdate, String idLastUser) {
		super();
		this.idrec = idrec;
		this.idclient = idclient;
		this.numbTel = numbTel;
		this.email = email;
		this.descrCont = descrCont;
		this.note = note;
		this.aliveRec = aliveRec;
		this.dateCreate = dateCreate;
		this.dateUpdate = dateUpdate;
		this.idLastUser = idLastUser;
	}
	
	 /**
	  * Shallow copy: the Date fields are shared with the original rather than duplicated. The
	  * exception cannot occur because the class implements Cloneable.
	  */
	 public Contacts clone()throws CloneNotSupportedException {	      
	      return (Contacts)super.clone();	       
	    }
	
	public int getIdrec() {
		return idrec;
	}

	public void setIdrec(int idrec) {
		this.idrec = idrec;
	}

	public Integer getIdclient() {
		return idclient;
	}

	public void setIdclient(Integer idclient) {
		this.idclient = idclient;
	}

	public String getNumbTel() {
		return numbTel;
	}

	public void setNumbTel(String numbTel) {
		this.numbTel = numbTel;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getDescrCont() {
		return descrCont;
	}

	public void setDescrCont(String descrCont) {
		this.descrCont = descrCont;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public Boolean getAliveRec() {
		return aliveRec;
	}

	public void setAliveRec(Boolean aliveRec) {
		this.aliveRec = aliveRec;
	}

	public Date getDateCreate() {
		return dateCreate;
	}

	public void setDateCreate(Date dateCreate) {
		this.dateCreate = dateCreate;
	}

	public Date getDateUpdate() {
		return dateUpdate;
	}

	public void setDateUpdate(Date dateUpdate) {
		this.dateUpdate = dateUpdate;
	}

	public String getIdLastUser() {
		return idLastUser;
	}

	public void setIdLastUser(String idLastUser) {
		this.idLastUser = idLastUser;
	}

	/**
	 * Hashes the fields that equals compares, so equal objects get the same hash whatever their
	 * dates or last user.
	 */
	@Override
	public int hashCode() {
		int hash = 5;
		// Example: idrec 3 gives 97*5+3 = 488; a null idclient then adds 0, giving 97*488 = 47336.
		hash = 97 * hash + this.idrec;
		hash = 97 * hash + Objects.hashCode(this.idclient);
		hash = 97 * hash + Objects.hashCode(this.numbTel);
		hash = 97 * hash + Objects.hashCode(this.email);
		hash = 97 * hash + Objects.hashCode(this.descrCont);
		hash = 97 * hash + Objects.hashCode(this.note);
		hash = 97 * hash + Objects.hashCode(this.aliveRec);
		return hash;
	}


	@Override
	public boolean equals(Object obj) {		
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires the exact same runtime class, and compares every String and Boolean through
		// Objects.equals, so two nulls count as equal.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Contacts other = (Contacts) obj;
		if (this.idrec != other.idrec) {
			return false;
		}
		if (!Objects.equals(this.numbTel, other.numbTel)) {
			return false;
		}
		if (!Objects.equals(this.email, other.email)) {
			return false;
		}
		if (!Objects.equals(this.descrCont, other.descrCont)) {
			return false;
		}
		if (!Objects.equals(this.note, other.note)) {
			return false;
		}
		if (!Objects.equals(this.idclient, other.idclient)) {
			return false;
		}
		if (!Objects.equals(this.aliveRec, other.aliveRec)) {
			return false;
		}
		return true;
	}
	
}
