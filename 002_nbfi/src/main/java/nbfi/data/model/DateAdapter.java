/*
 * Converts operation dates between XML strings and Date for JAXB, writing one fixed format and
 * trying several on read.
 */
package nbfi.data.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Дати операцій у XML (datetimeop, date_doc). Записує "yyyy-MM-dd HH:mm:ss"; читає також дату без
 * часу та формат "dd.MM.yyyy[ HH:mm:ss]".
 */
public class DateAdapter extends XmlAdapter<String, Date> {

    private static final String OUT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Patterns are tried in order and the first that parses wins; parsing ignores trailing text,
     * so "2024-03-05 10:00" fails the first two and becomes a midnight date.
     */
    private static final String[] IN = {OUT, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd", "dd.MM.yyyy HH:mm:ss", "dd.MM.yyyy"};

    @Override
    public Date unmarshal(String v) throws Exception {
        if (v == null || v.trim().isEmpty()) return null;
        String text = v.trim();
        for (String pattern : IN) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            // Non-lenient, so an impossible date such as month 13 is rejected rather than rolled
            // into the next year.
            format.setLenient(false);
            try {
                return format.parse(text);
            } catch (ParseException ignored) {
            }
        }
        // Reached only when no pattern fits; the message keeps the untrimmed input.
        throw new ParseException("Невідомий формат дати: " + v, 0);
    }

    @Override
    public String marshal(Date v) throws Exception {
        return v == null ? null : new SimpleDateFormat(OUT).format(v);
    }
}
