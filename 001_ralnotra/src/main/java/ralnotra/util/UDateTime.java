package ralnotra.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Перетворення дат у рядки та назад.
 */
public class UDateTime {

    public static final String DEFAULT_DATE_PATTERN = "dd.MM.yyyy";

    /**
     * Дата за шаблоном SimpleDateFormat; для null - порожній рядок.
     */
    public static String toString(Date date, String pattern) {
        if (date == null) return "";
        // A new formatter is created on each call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern).format(date);
    }

    public static String toStringDateDefault(Date date) {
        return toString(date, DEFAULT_DATE_PATTERN);
    }

    /**
     * Розбирає рядок за шаблоном (строго, весь рядок); при невдачі повертає def.
     */
    public static Date parse(String s, String pattern, Date def) {
        if (s == null || pattern == null) return def;
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        // Strict mode rejects out-of-range fields, such as day 32 or month 13, instead of rolling
        // them into the next month.
        sdf.setLenient(false);
        java.text.ParsePosition pos = new java.text.ParsePosition(0);
        Date d = sdf.parse(s.trim(), pos);
        // The position check rejects input that has extra characters after a valid date.
        if (d == null || pos.getIndex() != s.trim().length()) return def;
        return d;
    }

    /**
     * Та сама мить без мілісекунд.
     */
    public static Date removeMilliseconds(Date date) {
        if (date == null) return null;
        // The date is read in the default time zone. Only the millisecond field changes, so the
        // instant moves back by at most 999 ms.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }
}
