package nbfi.data.model;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

/**
 * Клас, що зберігає відомості про материнські компанії.
 */
@SuppressWarnings({"serial"})
public class MotherCompany implements Serializable, Cloneable {

	private int idrec;
	private Integer idclient;
	private Integer idMc;
	private String nameMc;
	private String codeMc;
	private String addrMc;
	private int igHg;
	private String nameHg;
	private String note;
	private Boolean aliveRec;
	private java.util.Date dateCreate;
	private java.util.Date dateUpdate;
	private String idLastUser;

	// Shallow copy: the Date fields are shared with the original, so mutating a date on the clone
	// also changes it on the source.
	@Override
	public MotherCompany clone() throws CloneNotSupportedException {
		return (MotherCompany) super.clone();
	}

	public MotherCompany() {
	}

	public MotherCompany(int idrec) {
		this.idrec = idrec;
	}

	public MotherCompany(int idrec, Integer idclient, Integer idMc, String nameMc, String codeMc, String addrMc, int igHg, String nameHg, String note, Boolean aliveRec, Date dateCreate, Date dateUpdate, String idLastUser) {
		this.idrec = idrec;
		this.idclient = idclient;
		this.idMc = idMc;
		this.nameMc = nameMc;
		this.codeMc = codeMc;
		this.addrMc = addrMc;
		this.igHg = igHg;
		this.nameHg = nameHg;
		this.note = note;
		this.aliveRec = aliveRec;
		this.dateCreate = dateCreate;
		this.dateUpdate = dateUpdate;
		this.idLastUser = idLastUser;
	}

	/**
	 * @return the idrec
	 */
	public int getIdrec() {
		return idrec;
	}

	/**
	 * @param idrec the idrec to set
	 */
	public void setIdrec(int idrec) {
		this.idrec = idrec;
	}

	/**
	 * @return the idclient
	 */
	public Integer getIdclient() {
		return idclient;
	}

	/**
	 * @param idclient the idclient to set
	 */
	public void setIdclient(Integer idclient) {
		this.idclient = idclient;
	}

	/**
	 * @return the idMc
	 */
	public Integer getIdMc() {
		return idMc;
	}

	/**
	 * @param idMc the idMc to set
	 */
	public void setIdMc(Integer idMc) {
		this.idMc = idMc;
	}

	/**
	 * @return the nameMc
	 */
	public String getNameMc() {
		return nameMc;
	}

	/**
	 * @param nameMc the nameMc to set
	 */
	public void setNameMc(String nameMc) {
		this.nameMc = nameMc;
	}

	/**
	 * @return the codeMc
	 */
	public String getCodeMc() {
		return codeMc;
	}

	/**
	 * @param codeMc the codeMc to set
	 */
	public void setCodeMc(String codeMc) {
		this.codeMc = codeMc;
	}

	/**
	 * @return the addrMc
	 */
	public String getAddrMc() {
		return addrMc;
	}

	/**
	 * @param addrMc the addrMc to set
	 */
	public void setAddrMc(String addrMc) {
		this.addrMc = addrMc;
	}

	/**
	 * @return the igHg
	 */
	public int getIgHg() {
		return igHg;
	}

	/**
	 * @param igHg the igHg to set
	 */
	public void setIgHg(int igHg) {
		this.igHg = igHg;
	}

	/**
	 * @return the nameHg
	 */
	public String getNameHg() {
		return nameHg;
	}

	/**
	 * @param nameHg the nameHg to set
	 */
	public void setNameHg(String nameHg) {
		this.nameHg = nameHg;
	}

	/**
	 * @return the note
	 */
	public String getNote() {
		return note;
	}

	/**
	 * @param note the note to set
	 */
	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * @return the aliveRec
	 */
	public Boolean getAliveRec() {
		return aliveRec;
	}

	/**
	 * @param aliveRec the aliveRec to set
	 */
	public void setAliveRec(Boolean aliveRec) {
		this.aliveRec = aliveRec;
	}

	/**
	 * @return the dateCreate
	 */
	public java.util.Date getDateCreate() {
		return dateCreate;
	}

	/**
	 * @param dateCreate the dateCreate to set
	 */
	public void setDateCreate(java.util.Date dateCreate) {
		this.dateCreate = dateCreate;
	}

	/**
	 * @return the dateUpdate
	 */
	public java.util.Date getDateUpdate() {
		return dateUpdate;
	}

	/**
	 * @param dateUpdate the dateUpdate to set
	 */
	public void setDateUpdate(java.util.Date dateUpdate) {
		this.dateUpdate = dateUpdate;
	}

	/**
	 * @return the IdLastUser
	 */
	public String getIdLastUser() {
		return idLastUser;
	}

	/**
	 * @param idLastUser the IdLastUser to set
	 */
	public void setIdLastUser(String idLastUser) {
		this.idLastUser = idLastUser;
	}

	// Mixes the ten fields that equals compares with multiplier 79 from seed 7; int overflow simply wraps, which
	// is fine for hashing.
	@Override
	public int hashCode() {
		int hash = 7;
		hash = 79 * hash + this.idrec;
		hash = 79 * hash + Objects.hashCode(this.idclient);
		hash = 79 * hash + Objects.hashCode(this.idMc);
		hash = 79 * hash + Objects.hashCode(this.nameMc);
		hash = 79 * hash + Objects.hashCode(this.codeMc);
		hash = 79 * hash + Objects.hashCode(this.addrMc);
		// igHg is a primitive int, so it is boxed here; the result equals the int value itself.
		hash = 79 * hash + Objects.hashCode(this.igHg);
		hash = 79 * hash + Objects.hashCode(this.nameHg);
		hash = 79 * hash + Objects.hashCode(this.note);
		hash = 79 * hash + Objects.hashCode(this.aliveRec);
		return hash;
	}

	// dateCreate, dateUpdate and idLastUser are ignored here and in hashCode, so keep both
	// methods in step when changing either.
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final MotherCompany other = (MotherCompany) obj;
		if (this.idrec != other.idrec) {
			return false;
		}
		if (!Objects.equals(this.nameMc, other.nameMc)) {
			return false;
		}
		if (!Objects.equals(this.codeMc, other.codeMc)) {
			return false;
		}
		if (!Objects.equals(this.addrMc, other.addrMc)) {
			return false;
		}
		if (!Objects.equals(this.nameHg, other.nameHg)) {
			return false;
		}
		if (!Objects.equals(this.note, other.note)) {
			return false;
		}
		if (!Objects.equals(this.idclient, other.idclient)) {
			return false;
		}
		if (!Objects.equals(this.idMc, other.idMc)) {
			return false;
		}
		// igHg is boxed by Objects.equals, so this is a plain value comparison of the two ints.
		if (!Objects.equals(this.igHg, other.igHg)) {
			return false;
		}
		if (!Objects.equals(this.aliveRec, other.aliveRec)) {
			return false;
		}
		return true;
	}
}
