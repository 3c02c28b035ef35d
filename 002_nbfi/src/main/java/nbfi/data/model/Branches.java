/*
 * Holds one branch record tied to a client, with name, code, address, note, a live flag and audit
 * fields for creation, update and last user. Instances are built empty, by record id alone, or
 * with every field, then read and changed through plain getters and setters. Equality and hashing
 * look only at the identity and content fields, so two copies that differ just in audit dates or
 * last user compare equal. clone gives a field-by-field copy for editing.
 */
package nbfi.data.model;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

public class Branches implements Serializable,Cloneable{
	/**
	 * Primitive record id, so it is 0 rather than null until set; equals compares it with != and
	 * hashCode adds it directly.
	 */
	private int idrec;
	
	private Integer idclient;
	
	private Integer idBr;
	
	private String nameBr;
	
	
	private String codeBr;
	
	private String addrBr;
	
	private String note;
	
	private Boolean aliveRec;
	
	private Date dateCreate;
		
	private Date dateUpdate;
	
	private String idLastUser;

	public Branches() {		
	}
	

	public Branches(int idrec) {
		this.idrec = idrec;
	}

	/**
	 * Assigns every field as given with no checks, so any reference argument may be null.
	 */
	public Branches(int idrec,Integer idclient, Integer idBr, String nameBr, String codeBr, String addrBr, String note,Boolean aliveRec,
			Date dateCreate, Date dateUpdate, String idLastUser) {
		this.idrec = idrec;
		this.idclient=idclient;
		this.idBr = idBr;
		this.nameBr = nameBr;
		this.codeBr = codeBr;
		this.addrBr = addrBr;
		this.note = note;
		this.aliveRec=aliveRec;
		this.dateCreate = dateCreate;
		this.dateUpdate = dateUpdate;
		this.idLastUser = idLastUser;
	}
	
	/**
	 * Shallow copy from Object.clone: the copy shares the same Date objects as the original, so
	 * changing a Date in place through one shows in the other. The exception cannot arise here
	 * because the class implements Cloneable.
	 */
	public Branches clone()throws CloneNotSupportedException {	      
	      return (Branches)super.clone();	       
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

	public Integer getIdBr() {
		return idBr;
	}

	public void setIdBr(Integer idBr) {
		this.idBr = idBr;
	}

	public String getNameBr() {
		return nameBr;
	}

	public void setNameBr(String nameBr) {
		this.nameBr = nameBr;
	}

	public String getCodeBr() {
		return codeBr;
	}

	public void setCodeBr(String codeBr) {
		this.codeBr = codeBr;
	}

	public String getAddrBr() {
		return addrBr;
	}

	public void setAddrBr(String addrBr) {
		this.addrBr = addrBr;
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
	 * Hashes the fields that equals compares; dateCreate, dateUpdate and idLastUser are left out of
	 * both, so equal objects get the same hash.
	 */
	@Override
	public int hashCode() {
		// Worked example: idrec 10 gives 37*5+10 = 195; a null idclient then gives 37*195+0 =
		// 7215, since Objects.hashCode maps null to 0. The int products wrap on overflow without
		// error.
		int hash = 5;
		hash = 37 * hash + this.idrec;
		hash = 37 * hash + Objects.hashCode(this.idclient);
		hash = 37 * hash + Objects.hashCode(this.idBr);
		hash = 37 * hash + Objects.hashCode(this.nameBr);
		hash = 37 * hash + Objects.hashCode(this.codeBr);
		hash = 37 * hash + Objects.hashCode(this.addrBr);
		hash = 37 * hash + Objects.hashCode(this.note);
		hash = 37 * hash + Objects.hashCode(this.aliveRec);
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
		// Requires an exact class match, so an instance of any subclass never equals a plain
		// Branches, even with the same fields.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Branches other = (Branches) obj;
		if (this.idrec != other.idrec) {
			return false;
		}
		if (!Objects.equals(this.nameBr, other.nameBr)) {
			return false;
		}
		if (!Objects.equals(this.codeBr, other.codeBr)) {
			return false;
		}
		if (!Objects.equals(this.addrBr, other.addrBr)) {
			return false;
		}
		if (!Objects.equals(this.note, other.note)) {
			return false;
		}
		if (!Objects.equals(this.idclient, other.idclient)) {
			return false;
		}
		if (!Objects.equals(this.idBr, other.idBr)) {
			return false;
		}
		if (!Objects.equals(this.aliveRec, other.aliveRec)) {
			return false;
		}
		return true;
	}
	
	
}
