/*
 * Serializable code-and-name pair whose string form is the name alone. Lombok equality compares
 * both fields, and clone makes a shallow copy.
 */
package nbfi.data.model;

import lombok.EqualsAndHashCode;

import java.io.Serializable;

@EqualsAndHashCode
public class ResCl implements Serializable, Cloneable {

    /**
     * A primitive short, so it reads 0 until set.
     */
    private short resCl;

    private String resClName;

    @Override
    public ResCl clone() throws CloneNotSupportedException {
        return (ResCl) super.clone();
    }

    /**
     * Returns only the name, which is null on a no-arg instance.
     */
    @Override
    public String toString() {
        return resClName;
    }

    public ResCl() {
    }

    public ResCl(short resCl, String resClName) {
        this.resCl = resCl;
        this.resClName = resClName;
    }

    public short getResCl() {
        return resCl;
    }

    public String getResClName() {
        return resClName;
    }

    public void setResCl(short resCl) {
        this.resCl = resCl;
    }

    public void setResClName(String resClName) {
        this.resClName = resClName;
    }
}
