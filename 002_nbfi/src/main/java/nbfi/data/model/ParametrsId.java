/*
 * Pairs a user id with a parameter name as one key value that is equal when both strings match,
 * with null equal only to null.
 */
package nbfi.data.model;

import java.io.Serializable;

public class ParametrsId implements Serializable {

	private String iduser;
	private String param;

	public ParametrsId() {
	}

	public ParametrsId(String iduser, String param) {
		this.iduser = iduser;
		this.param = param;
	}

	public String getIduser() {
		return this.iduser;
	}

	public void setIduser(String iduser) {
		this.iduser = iduser;
	}

	public String getParam() {
		return this.param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public boolean equals(Object other) {
		if ((this == other))
			return true;
		if ((other == null))
			return false;
		// Using instanceof instead of getClass lets a subclass instance compare equal to a
		// ParametrsId with the same two strings.
		if (!(other instanceof ParametrsId))
			return false;
		ParametrsId castOther = (ParametrsId) other;

		return ((this.getIduser() == castOther.getIduser()) || (this
				.getIduser() != null
				&& castOther.getIduser() != null && this.getIduser().equals(
				castOther.getIduser())))
				&& ((this.getParam() == castOther.getParam()) || (this
						.getParam() != null
						&& castOther.getParam() != null && this.getParam()
						.equals(castOther.getParam())));
	}

	public int hashCode() {
		// With both fields null, the result is 17*37 = 629, then 629*37 = 23273. A null field adds
		// 0, which matches equals treating two nulls as equal.
		int result = 17;

		result = 37 * result
				+ (getIduser() == null ? 0 : this.getIduser().hashCode());
		result = 37 * result
				+ (getParam() == null ? 0 : this.getParam().hashCode());
		return result;
	}

}
