/*
 * Reads values from objects by reflection along a dotted path, then uses them for text and
 * sorting. getValueByField splits the path and resolves each part in turn with getValueOfPart. A
 * part can be a numeric-argument call, a no-argument getter or method, or a public field. The
 * private NOT_FOUND marker separates "no such member or call failed" from a real null. The public
 * methods turn that marker into the default or into null.
 */
package ralnotra.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Читання значень об'єктів за іменем поля. Шлях - це ім'я властивості з getter-ом ("name" -
 * getName() або isName()), ім'я методу ("isPhys"), відкрите поле ("dateDeleted"), виклик методу з
 * числовим аргументом ("getOwnerHtmlById(5)") або ланцюжок таких частин через крапку
 * ("customer_deb.id").
 */
public class UObject {

    /**
     * Matches one identifier followed by a single numeric argument in parentheses:
     * "getOwnerHtmlById(5)" gives name "getOwnerHtmlById" and argument "5"; "-2.5" is also
     * accepted.
     */
    private static final Pattern CALL_WITH_NUMBER = Pattern.compile("^([A-Za-z_$][A-Za-z0-9_$]*)\\((-?[0-9]+(?:\\.[0-9]+)?)\\)$");

    /**
     * Compared by identity only; it never leaves this class.
     */
    private static final Object NOT_FOUND = new Object();

    /**
     * Значення за шляхом у вигляді рядка; def - якщо значення немає або його не вдалося отримати.
     */
    public static String getStringByField(Object o, String path, String def) {
        Object value = getValueByField(o, path);
        // A missing path and a null value both give def, so callers cannot tell them apart.
        if (value == NOT_FOUND || value == null) return def;
        return valueToString(value);
    }

    /**
     * Порівняння двох об'єктів за значенням за шляхом; null та відсутні значення - першими.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int compare(Object o1, Object o2, String path) {
        Object v1 = getValueByField(o1, path);
        Object v2 = getValueByField(o2, path);
        // Missing values are treated as null, so they sort first along with nulls.
        if (v1 == NOT_FOUND) v1 = null;
        if (v2 == NOT_FOUND) v2 = null;
        if (v1 == null && v2 == null) return 0;
        if (v1 == null) return -1;
        if (v2 == null) return 1;
        if (v1 instanceof String && v2 instanceof String) {
            return ((String) v1).compareToIgnoreCase((String) v2);
        }
        if (v1 instanceof Number && v2 instanceof Number) {
            // Numbers of different types compare by double value: Integer 3 and Long 3 give 0.
            return Double.compare(((Number) v1).doubleValue(), ((Number) v2).doubleValue());
        }
        // compareTo is used only when v2 is an instance of v1's class; otherwise the values are
        // compared as text, case-insensitively.
        if (v1 instanceof Comparable && v1.getClass().isInstance(v2)) {
            return ((Comparable) v1).compareTo(v2);
        }
        return valueToString(v1).compareToIgnoreCase(valueToString(v2));
    }

    private static String valueToString(Object value) {
        // Dates keep their seconds and doubles lose a trailing ".0", so 5.0 compares and prints as
        // "5".
        if (value instanceof Date) return UDateTime.toString((Date) value, "dd.MM.yyyy HH:mm:ss");
        if (value instanceof Double || value instanceof Float) return UNumeric.formatNative(((Number) value).doubleValue());
        return String.valueOf(value);
    }

    private static Object getValueByField(Object o, String path) {
        if (o == null || path == null || path.trim().isEmpty()) return NOT_FOUND;
        Object current = o;
        for (String part : splitPath(path.trim())) {
            // A null in the middle of the path ends the walk with null, not NOT_FOUND: "a.b" with
            // a null "a" gives null.
            if (current == null) return null;
            current = getValueOfPart(current, part.trim());
            // A failed part stops the walk at once, so later parts are never tried.
            if (current == NOT_FOUND) return NOT_FOUND;
        }
        return current;
    }

    // розбиття по крапках поза дужками (аргумент виклику може бути дробовим числом)
    private static java.util.List<String> splitPath(String path) {
        java.util.List<String> res = new java.util.ArrayList<>();
        int depth = 0;
        int start = 0;
        for (int i = 0; i < path.length(); i++) {
            char ch = path.charAt(i);
            // Parentheses raise the depth, so "getX(1.5).y" splits into "getX(1.5)" and "y".
            if (ch == '(') depth++;
            else if (ch == ')') depth--;
            else if (ch == '.' && depth == 0) {
                res.add(path.substring(start, i));
                start = i + 1;
            }
        }
        // The last piece is always added, so "a." yields "a" and an empty part.
        res.add(path.substring(start));
        return res;
    }

    private static Object getValueOfPart(Object o, String part) {
        Class<?> cls = o.getClass();
        try {
            Matcher m = CALL_WITH_NUMBER.matcher(part);
            if (m.matches()) {
                String name = m.group(1);
                String arg = m.group(2);
                for (Method method : cls.getMethods()) {
                    // The first public one-argument method with the name and a supported parameter
                    // type is called; getMethods returns methods in no fixed order, so overloads
                    // may be tried in any order.
                    if (!method.getName().equals(name) || method.getParameterCount() != 1) continue;
                    Class<?> pt = method.getParameterTypes()[0];
                    Object argValue;
                    // For int and long, the fraction is cut off: "2.7" becomes 2, and "-2.7"
                    // becomes -2.
                    if (pt == int.class || pt == Integer.class) argValue = (int) Double.parseDouble(arg);
                    else if (pt == long.class || pt == Long.class) argValue = (long) Double.parseDouble(arg);
                    else if (pt == double.class || pt == Double.class) argValue = Double.parseDouble(arg);
                    else if (pt == String.class) argValue = arg;
                    else continue;
                    return method.invoke(o, argValue);
                }
                // The name matched but no suitable method was found; fields are not tried for call
                // syntax.
                return NOT_FOUND;
            }

            String cap = part.isEmpty() ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1);
            // For "name" the order is getName(), isName(), then name() itself; the first public
            // no-argument method found wins.
            for (String methodName : new String[]{"get" + cap, "is" + cap, part}) {
                Method method = findNoArgMethod(cls, methodName);
                if (method != null) return method.invoke(o);
            }
            // A public field is tried only after all three method names fail.
            Field field = findField(cls, part);
            if (field != null) return field.get(o);
        } catch (Exception e) {
            return NOT_FOUND;
        }
        return NOT_FOUND;
    }

    private static Method findNoArgMethod(Class<?> cls, String name) {
        try {
            Method m = cls.getMethod(name);
            // void methods are skipped because they produce no value to read.
            if (m.getReturnType() == void.class) return null;
            // This allows public methods declared in non-public classes to be invoked; it returns
            // false instead of throwing when access cannot be granted.
            m.trySetAccessible();
            return m;
        } catch (Exception e) {
            return null;
        }
    }

    private static Field findField(Class<?> cls, String name) {
        try {
            // getField sees only public fields, inherited ones included.
            Field f = cls.getField(name);
            return f;
        } catch (Exception e) {
            return null;
        }
    }
}
