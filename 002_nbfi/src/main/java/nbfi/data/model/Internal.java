/*
 * Extra internal data for one client, attached to a Mainrec record. Equality and hash code use
 * idclient, ourStrange, internalInfo and idGroup but not mainrec, and clone gives a shallow copy.
 */
package nbfi.data.model;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Информация о клиенте
 */
@AllArgsConstructor
@NoArgsConstructor
@Data
@EqualsAndHashCode(exclude = "mainrec")
public class Internal implements Serializable, Cloneable {

    private int idclient;	// Код клиента	

    private Mainrec mainrec;
    
    private Short ourStrange;

    private String internalInfo;

	private Long idGroup;

	/**
	 * Only mainrec is set, so idclient reads 0 and the other fields stay null.
	 */
	public Internal(Mainrec mainrec) {
		super();
		this.mainrec = mainrec;
	}

	@Override
	public Internal clone() throws CloneNotSupportedException {
		return (Internal) super.clone();
	}

}
