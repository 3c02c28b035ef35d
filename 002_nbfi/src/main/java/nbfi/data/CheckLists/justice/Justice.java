/*
 * Holds one record of eight values as a mutable bean: a boolean flag and seven Strings. It is
 * filled by the full constructor or by setters after the no-argument constructor, and each getter
 * returns the stored value unchanged.
 */
package nbfi.data.CheckLists.justice;

public class Justice {
    /**
     * This starts false on a bean built without arguments, while all String fields start null.
     */
    private boolean check;
    private String cause_num;
    private String name;
    private String typeperson;
    private String nameperson;
    private String datails;
    private String persons;
    private String level;

    public Justice() {
    }

    /**
     * All seven String parameters share one type, so their order must match the field order
     * exactly, because a swapped pair still compiles.
     */
    public Justice(boolean check, String cause_num, String name, String typeperson, String nameperson, String datails, String persons, String level) {
        this.check = check;
        this.cause_num = cause_num;
        this.name = name;
        this.typeperson = typeperson;
        this.nameperson = nameperson;
        this.datails = datails;
        this.persons = persons;
        this.level = level;
    }

    public boolean isCheck() {
        return check;
    }

    public String getCause_num() {
        return cause_num;
    }

    public String getName() {
        return name;
    }

    public String getTypeperson() {
        return typeperson;
    }

    public String getNameperson() {
        return nameperson;
    }

    /**
     * The property is spelled datails, as in the field, so any lookup by name must use that
     * spelling.
     */
    public String getDatails() {
        return datails;
    }

    public String getPersons() {
        return persons;
    }

    public String getLevel() {
        return level;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setCause_num(String cause_num) {
        this.cause_num = cause_num;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTypeperson(String typeperson) {
        this.typeperson = typeperson;
    }

    public void setNameperson(String nameperson) {
        this.nameperson = nameperson;
    }

    public void setDatails(String datails) {
        this.datails = datails;
    }

    public void setPersons(String persons) {
        this.persons = persons;
    }

    /**
     * level is kept as given, and no check is made on its value.
     */
    public void setLevel(String level) {
        this.level = level;
    }
}
