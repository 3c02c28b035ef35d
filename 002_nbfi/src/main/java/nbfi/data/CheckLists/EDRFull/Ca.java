/*
 * Holds a subject's current authority text with its record number. Equality, hashing and JSON rely
 * on that text alone, leaving out record, subject, the empty flag and proxy properties.
 */
package nbfi.data.CheckLists.EDRFull;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import lombok.EqualsAndHashCode;

@EqualsAndHashCode(exclude = {"record", "subject"})
@JsonIgnoreProperties({"frozen","proxiedInterfaces","proxyTargetClass","targetClass",
	"exposeProxy","preFiltered","advisors","targetSource","record", "subject","empty"})
public class Ca implements Serializable{
	private int record;
	private Subject subject;
	private String currentAuthority;
	
	// Null and "" both count as empty, so an entry built by the no-argument constructor stays
	// empty until the authority is set.
	public boolean isEmpty() {
		return currentAuthority == null || currentAuthority.isEmpty();
	}	
	
	public Ca() {
		super();
	}

	public Ca(int record, Subject subject, String currentAuthority) {
		super();
		this.record = record;
		this.subject = subject;
		this.currentAuthority = currentAuthority;
	}

	public int getRecord() {
		return record;
	}

	public Subject getSubject() {
		return subject;
	}

	public String getCurrentAuthority() {
		return currentAuthority;
	}

	public void setRecord(int record) {
		this.record = record;
	}

	public void setSubject(Subject subject) {
		this.subject = subject;
	}

	public void setCurrentAuthority(String currentAuthority) {
		this.currentAuthority = currentAuthority;
	}

	
}
