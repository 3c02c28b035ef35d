/*
 * Stand-in of the outside register-check service for local runs and tests: the register data and
 * the matching behind the check request. Not the real service or its data.
 *
 * Data: one file per result section, <section>.json in the data folder, a JSON array of records.
 * Each record holds the fields the answer carries (as the program's getResultDetails /
 * SaveCheckListsResult read them) plus "match": {name, code, birth (yyyy-MM-dd), doc, bit, actual}.
 * A record is a hit when its code equals the request's ipn (or one of arrayedrpou), or its name equals
 * the request's name ignoring case (and the birth dates agree where both are given), or its doc
 * (series+number) equals the request's doc, or the request's record id (idpep, idsan, ...) equals the
 * record's id field. "bit" limits a record to one listdata bit (a sanction list, a PEP category);
 * "actual": false records are skipped when the request asks for actual PEP only. edrchanges records
 * carry "changes": [{date, field: n_name|n_address|...}] that are counted inside the request's period.
 */
package checkservice;

import com.fasterxml.jackson.core.type.TypeReference;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Registers {

    /** Answer for a register the request's listdata does not ask for; the program skips "9002" texts. */
    static final String NOT_ASKED = "9002 Перевірку за цим реєстром не замовлено (listdata).";
    /** n_* counters of edrchanges, listdata bits 23..29 in this order. */
    private static final String[] CHANGE_KINDS = {"n_name", "n_address", "n_manag", "n_kved", "n_state", "n_kbv", "n_founder"};
    private static final long CHANGE_BITS = 0x7FL << 23;

    /** A result section: its listdata bits, and the request id field looked up in the record's id field. */
    private record Reg(String section, long bits, String idParam, String idField) {}

    // listdata bits as the program's GUI sets them: 0-7 sanction lists, 8 notaries, 9-12 PEP,
    // 13 traitors/occupiers, 14 non-residents, 15 lost documents, 16 executive proceedings,
    // 17 tax debtors/debtors, 19 bankrupts, 20 EDR, 21 EDR info, 22 EDR full info, 23-29 EDR changes,
    // 30 courts, 31 licences/bonds, 32 risks.
    private static final List<Reg> REGS = List.of(
            new Reg("peps", 0xFL << 9, "idpep", "idpep"),
            new Reg("sanctions", 0xFFL, "idsan", "sanctionId"),
            new Reg("lostdocs", 1L << 15, null, null),
            new Reg("edr", 1L << 20, null, null),
            new Reg("edrinfo", 1L << 21, "idedr", "edrpou"),
            new Reg("edrfullinfo", 1L << 22, null, null),
            new Reg("taxdebtor", 1L << 17, "idtaxdebt", "id"),
            new Reg("licenses", 1L << 31, null, null),
            new Reg("justice", 1L << 30, "causenum", "cause_num"),
            new Reg("executive", 1L << 16, "orderin", "order_vp"),
            new Reg("debtor", 1L << 17, "iddebt", "vporder"),
            new Reg("zrada", 1L << 13, "idzrada", "id"),
            new Reg("okupant", 1L << 13, "idokupant", "id"),
            new Reg("nonrezedent", 1L << 14, "nonrezedentcode", "code"),
            new Reg("notarius", 1L << 8, "idnotarius", "license"),
            new Reg("bankrupt", 1L << 19, "idbankrupt", "edrpou"),
            new Reg("risks", 1L << 32, null, null));

    private final Path folder;

    Registers(Path folder) {
        this.folder = folder;
    }

    /** Respond shape: {idinternal, idsubjectFM, iduserPC, idrequest, dateResponse, listdata, search, responsetype, result}. */
    Map<String, Object> check(Map<String, String> q, long idrequest) throws IOException {
        String listdataText = text(q.get("listdata")).isEmpty() ? "-1" : q.get("listdata").trim();
        long listdata;
        try {
            listdata = Long.parseLong(listdataText);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("listdata " + listdataText);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (Reg reg : REGS) {
            result.put(reg.section(), (listdata & reg.bits()) == 0 ? NOT_ASKED : hits(reg, q, listdata));
        }
        result.put("edrchanges", (listdata & CHANGE_BITS) == 0 ? NOT_ASKED : changes(q, listdata));
        Map<String, Object> respond = new LinkedHashMap<>();
        respond.put("idinternal", q.get("idinternal"));
        respond.put("idsubjectFM", q.get("idsubjectfm"));
        respond.put("iduserPC", q.get("iduserpc"));
        respond.put("idrequest", String.valueOf(idrequest));
        respond.put("dateResponse", LocalDateTime.now().toString());
        respond.put("listdata", listdataText);
        respond.put("search", q.get("name"));
        respond.put("responsetype", "json");
        respond.put("result", result);
        return respond;
    }

    private List<Map<String, Object>> hits(Reg reg, Map<String, String> q, long listdata) throws IOException {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> rec : load(reg.section())) {
            Map<?, ?> m = match(rec);
            if (m.get("bit") instanceof Number bit && (listdata & (1L << bit.intValue())) == 0) {
                continue;
            }
            if (Boolean.FALSE.equals(m.get("actual")) && "true".equalsIgnoreCase(q.get("actualpep"))) {
                continue;
            }
            String id = text(reg.idParam() == null ? null : q.get(reg.idParam()));
            if (matches(m, q) || (!id.isEmpty() && !id.equals("0") && id.equals(text(rec.get(reg.idField()))))) {
                Map<String, Object> answer = new LinkedHashMap<>(rec);
                answer.remove("match");
                found.add(answer);
            }
        }
        return found;
    }

    /** [{edrchangesfrom, edrchangesto, edrchanges: [{edrpou, lastname, n_* counts as text}]}] for the request's period. */
    private List<Map<String, Object>> changes(Map<String, String> q, long listdata) throws IOException {
        String from = text(q.get("edrchangesfrom")), to = text(q.get("edrchangesto"));
        List<Map<String, Object>> companies = new ArrayList<>();
        for (Map<String, Object> rec : load("edrchanges")) {
            if (!matches(match(rec), q)) {
                continue;
            }
            Map<String, Object> company = new LinkedHashMap<>(rec);
            company.remove("match");
            company.remove("changes");
            List<?> changes = rec.get("changes") instanceof List<?> l ? l : List.of();
            for (int i = 0; i < CHANGE_KINDS.length; i++) {
                int count = 0;
                for (Object c : changes) {
                    String date = text(((Map<?, ?>) c).get("date"));
                    if ((listdata & (1L << (23 + i))) != 0 && CHANGE_KINDS[i].equals(((Map<?, ?>) c).get("field"))
                            && (from.isEmpty() || date.compareTo(from) >= 0) && (to.isEmpty() || date.compareTo(to) <= 0)) {
                        count++;
                    }
                }
                company.put(CHANGE_KINDS[i], String.valueOf(count));
            }
            companies.add(company);
        }
        Map<String, Object> period = new LinkedHashMap<>();
        period.put("edrchangesfrom", from.isEmpty() ? null : from);
        period.put("edrchangesto", to.isEmpty() ? null : to);
        period.put("edrchanges", companies);
        return List.of(period);
    }

    private static boolean matches(Map<?, ?> m, Map<String, String> q) {
        String code = text(m.get("code"));
        if (!code.isEmpty() && (code.equals(text(q.get("ipn")))
                || Arrays.asList(text(q.get("arrayedrpou")).split("\\s*,\\s*")).contains(code))) {
            return true;
        }
        String name = name(m.get("name")), birth = text(m.get("birth")), date = date(q.get("date"));
        if (!name.isEmpty() && name.equals(name(q.get("name"))) && (birth.isEmpty() || date.isEmpty() || birth.equals(date))) {
            return true;
        }
        String doc = doc(m.get("doc"));
        return !doc.isEmpty() && doc.equals(doc(q.get("doc")));
    }

    private List<Map<String, Object>> load(String section) throws IOException {
        Path file = folder.resolve(section + ".json");
        return Files.exists(file)
                ? CheckService.MAPPER.readValue(file.toFile(), new TypeReference<List<Map<String, Object>>>() {})
                : List.of();
    }

    private static Map<?, ?> match(Map<String, Object> rec) {
        return rec.get("match") instanceof Map<?, ?> m ? m : Map.of();
    }

    private static String text(Object value) {
        return value == null ? "" : value.toString().trim();
    }

    /** Full name ignoring case, spacing and the kind of apostrophe. */
    private static String name(Object value) {
        return text(value).toLowerCase(Locale.ROOT).replaceAll("[’ʼ`]", "'").replaceAll("\\s+", " ");
    }

    /** Birth date as yyyy-MM-dd; dd.MM.yyyy is turned round. */
    private static String date(String value) {
        String d = text(value);
        return d.matches("\\d{2}\\.\\d{2}\\.\\d{4}") ? d.substring(6) + "-" + d.substring(3, 5) + "-" + d.substring(0, 2) : d;
    }

    /** Document series+number: the program sends it URL-encoded; spaces, dashes and case do not count. */
    private static String doc(Object value) {
        String d = text(value);
        try {
            d = URLDecoder.decode(d, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            // not encoded
        }
        return d.toUpperCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]", "");
    }
}
