/*
 * A client category as a short code with a name. Equality compares both fields, and toString
 * returns only the name so lists show the text label.
 */
package nbfi.data.model;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Клиент является (Общие сведения о клиенте)
 */
@EqualsAndHashCode
@Data
public class IsCl implements Serializable, Cloneable {
    private short isCl;
    private String isClName;
    
    /**
     * Object.clone copies both fields, and a short and a String are values that cannot change, so
     * the copy is fully independent.
     */
    @Override
	public IsCl clone() throws CloneNotSupportedException {
		return (IsCl) super.clone();
	}

	@Override
	public String toString() {
		// Returns null while isClName is unset.
		return isClName;
	}

	public IsCl() {
		super();
	}

	public IsCl(short isCl, String isClName) {
		super();
		this.isCl = isCl;
		this.isClName = isClName;
	}

	public short getIsCl() {
        return this.isCl;
    }

    public String getIsClName() {
        return this.isClName;
    }

    public void setIsCl(short isCl) {
        this.isCl = isCl;
    }

    public void setIsClName(String isClName) {
        this.isClName = isClName;
    }
}
