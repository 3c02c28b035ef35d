package nbfi.data.model;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * Належність користувача до групи. Властивість iduser містить самого користувача.
 */
@Getter
@Setter
public class UserGroup implements Serializable {

    /**
     * Without equals or hashCode, memberships compare as identical objects only.
     */
    private Integer id;
    private Users iduser;
    private Groups groups;

    public UserGroup() {
    }
}
