/*
 * Holds a code, name and prima value tied to a record number, branch and subject. Equality and
 * hashing use only code, name and prima, and JSON skips the record, the branch and subject links,
 * the empty flag and proxy properties. Two entries under different records therefore compare equal
 * when their text matches.
 */
package nbfi.data.CheckLists.EDRFull;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import lombok.EqualsAndHashCode;

@EqualsAndHashCode(exclude = {"record", "branch", "subject"})
@JsonIgnoreProperties({"frozen","proxiedInterfaces","proxyTargetClass","targetClass",
	"exposeProxy","preFiltered","advisors","targetSource","record","branch","subject", "empty"})
public class Ak implements Serializable{
	private int record;
	
	private Branch branch;
	
	private Subject subject;
	
	private String code;
	private String name;
	private String prima;
	
	@Override
	public String toString() {
		// Yields only the code plus a newline, so a joined list shows one code per line; a null
		// code prints as "null".
		return code+"\n";
	}

	public String getPrima() {
		// Null becomes "", so callers and JSON output see an empty string instead of null.
		return prima == null ? "": prima;
	}
	
	public boolean isEmpty() {
		return (name == null || name.isEmpty())
			&& (code == null || code.isEmpty())
			&& (prima == null || prima.isEmpty());

	}
	
	public Ak() {
		super();
	}

	public Ak(int record, Branch branch, Subject subject, String code, String name, String prima) {
		super();
		this.record = record;
		this.branch = branch;
		this.subject = subject;
		this.code = code;
		this.name = name;
		this.prima = prima;
	}

	public int getRecord() {
		return record;
	}

	public Branch getBranch() {
		return branch;
	}

	public Subject getSubject() {
		return subject;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public void setRecord(int record) {
		this.record = record;
	}

	public void setBranch(Branch branch) {
		this.branch = branch;
	}

	public void setSubject(Subject subject) {
		this.subject = subject;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrima(String prima) {
		this.prima = prima;
	}


}
