/*
 * Holds a subject's bankruptcy details as text: operation date, reason, subject state and judgment
 * name, tied to a record number. Equality, hashing and JSON use only these four text fields,
 * leaving out the record, the subject, the empty flag and proxy properties.
 */
package nbfi.data.CheckLists.EDRFull;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import lombok.EqualsAndHashCode;

@EqualsAndHashCode(exclude = {"record", "subject"})
@JsonIgnoreProperties({"frozen","proxiedInterfaces","proxyTargetClass","targetClass",
	"exposeProxy","preFiltered","advisors","targetSource","record","subject", "empty"})
public class Bankrupt implements Serializable{
	private int record;
	
	private Subject subject;
	
	private String opDate;
	private String reason;
	private String sbjState;
	private String justmentName;

	// Null and "" count alike, and all four fields must be blank; a record with only opDate set is
	// not empty.
	public boolean isEmpty() {
		return (opDate == null || opDate.isEmpty())
			&& (reason == null || reason.isEmpty())
			&& (sbjState == null || sbjState.isEmpty())
			&& (justmentName == null || justmentName.isEmpty());

	}

	
	public Bankrupt() {
		super();
	}
	
	// record and subject are carried for linking only and take no part in equals, hashCode or
	// JSON, so two entries for different subjects with the same texts are equal.
	public Bankrupt(int record, Subject subject, String opDate, String reason, String sbjState, String justmentName) {
		super();
		this.record = record;
		this.subject = subject;
		this.opDate = opDate;
		this.reason = reason;
		this.sbjState = sbjState;
		this.justmentName = justmentName;
	}


	public int getRecord() {
		return record;
	}

	public Subject getSubject() {
		return subject;
	}

	public String getOpDate() {
		return opDate;
	}

	public String getReason() {
		return reason;
	}

	public String getSbjState() {
		return sbjState;
	}

	public String getJustmentName() {
		return justmentName;
	}

	public void setRecord(int record) {
		this.record = record;
	}

	public void setSubject(Subject subject) {
		this.subject = subject;
	}

	public void setOpDate(String opDate) {
		this.opDate = opDate;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setSbjState(String sbjState) {
		this.sbjState = sbjState;
	}

	public void setJustmentName(String justmentName) {
		this.justmentName = justmentName;
	}

}
