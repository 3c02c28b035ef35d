/*
 * Holds one EDR register entry for a checked person or company, filled through the Lombok builder,
 * constructors or setters; the aggressor code is computed from the two nationality flags on every
 * read instead of being returned as stored.
 */
package nbfi.data.CheckLists.EDR;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode(exclude = "isagressor")
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class EDRPerson {

    private boolean check;

    private String edrpou;

    private String name;

    private String shortname;

    private String address;

    private String manager;

    private String kved;

    private String state;

    private String txtf;

    private String kbv;

    private String mng;

    private String own;

    private Boolean isrussian;

    private Boolean isbilorussian;

    private Short isagressor;

    private boolean attention;

    // Derived from the flags: 1 - russian, 2 - belarusian, 3 - both, 0 - none
    public Short getIsagressor(){
        Short result = 0;
        // Both flags must be non-null and true to yield 3; a null flag counts as false, so
        // isrussian true with isbilorussian null gives 1.
        if(isrussian!=null && isbilorussian!=null && isrussian && isbilorussian){
            result=3;
        } else if (isrussian!=null && isrussian){
            result=1;
        }else if(isbilorussian!=null && isbilorussian){
            result=2;
        }else{
            result=0;
        }
        return result;
    }

}
