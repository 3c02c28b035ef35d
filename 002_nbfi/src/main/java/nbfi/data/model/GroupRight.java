/*
 * Links one user group to one right in a serialisable bean keyed by an Integer id.
 */
package nbfi.data.model;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * Право, надане групі користувачів.
 */
@Getter
@Setter
public class GroupRight implements Serializable {

    private Integer id;
    private Groups groups;
    private Rights rights;

    public GroupRight() {
    }
}
