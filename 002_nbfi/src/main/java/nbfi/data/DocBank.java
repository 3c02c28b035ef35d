package nbfi.data;

/**
 * Класс для представления данных о банках из документов.
 * Хранит в себе такие поля как:
 * <p><ul>
 * <li>МФО</li>
 * <li>Наименование</li>
 * </ul></p>
 */
public class DocBank implements Cloneable {
    private String mfo;
    private String name;

    public DocBank(String mfo, String name) {
        this.mfo = mfo;
        this.name = name;
    }

    /**
     * Возвращает МФО банка.
     */
    public String getMfo() {
        return mfo;
    }

    /**
     * Возвращает наименование банка.
     */
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return mfo + " " + name;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Builds a new object instead of calling super.clone, so it never actually throws.
        return new DocBank(mfo, name);
    }

    /**
     * Банк определяется только МФО, поэтому один банк под разными наименованиями попадает в
     * множество один раз, а банк с пустым наименованием совпадает с банком из списка.
     */
    @Override
    public int hashCode() {
        // String.valueOf maps a null mfo to "null", so two banks without an MFO are equal and hash
        // alike. equals uses the same rule and must stay consistent with it.
        return String.valueOf(mfo).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof DocBank) && String.valueOf(mfo).equals(String.valueOf(((DocBank) obj).mfo));
    }
}
