package ralnotra.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Округлення, форматування та розбір чисел.
 */
public class UNumeric {

    /**
     * Округлює до заданої кількості знаків після коми (половина - вгору від нуля).
     */
    public static double round(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) return value;
        // BigDecimal.valueOf starts from the shortest decimal form of the double, so 2.675 rounds
        // to 2.68. A negative decimals value rounds to tens or hundreds: round(1234, -2) = 1200.
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Форматує число з роздільником дробової частини decSep (null - роздільник системи), роздільником
     * груп розрядів groupSep (null або порожній - без груп) та рівно decimals знаками після коми.
     * Наприклад, format(1234567.891, ".", " ", 2) = "1 234 567.89".
     */
    public static String format(double value, String decSep, String groupSep, int decimals) {
        // Negative decimals are treated as 0, giving a whole number.
        if (decimals < 0) decimals = 0;
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
        // Only the first character of each separator string is used.
        if (decSep != null && !decSep.isEmpty()) symbols.setDecimalSeparator(decSep.charAt(0));
        boolean grouping = groupSep != null && !groupSep.isEmpty();
        if (grouping) symbols.setGroupingSeparator(groupSep.charAt(0));

        // "#,##0" groups digits by three. The "0" forces at least one integer digit, so 0.5 with 2
        // decimals gives "0.50".
        StringBuilder pattern = new StringBuilder(grouping ? "#,##0" : "0");
        if (decimals > 0) {
            pattern.append('.');
            for (int i = 0; i < decimals; i++) pattern.append('0');
        }
        DecimalFormat df = new DecimalFormat(pattern.toString(), symbols);
        // DecimalFormat rounds HALF_EVEN by default.
        df.setRoundingMode(RoundingMode.HALF_UP);
        df.setGroupingUsed(grouping);
        return df.format(value);
    }

    /**
     * Число у звичайному записі, без експоненти та без ".0" у цілих: 5.0 - "5", 0.25 - "0.25".
     */
    public static String formatNative(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) return String.valueOf(value);
        // stripTrailingZeros turns 100.0 into 1E+2. toPlainString writes it back as "100", and
        // 1e-7 as "0.0000001".
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /**
     * Кількість разом з узгодженим словом: 1 клієнт, 3 клієнти, 5 клієнтів, 11 клієнтів, 21 клієнт.
     *
     * @param gen5plus форма для 0, 5-20, 25-30 ...
     * @param one форма для 1, 21, 31 ...
     * @param few форма для 2-4, 22-24 ...
     */
    public static String toStringNaturalItems(int n, String gen5plus, String one, String few) {
        int abs = Math.abs(n);
        int mod10 = abs % 10;
        // Numbers ending in 11 to 14 take the gen5plus form, even though their last digit is 1 to
        // 4. For example, 112 gives gen5plus and 22 gives few. A negative n chooses its form by
        // absolute value and keeps its sign in the text.
        int mod100 = abs % 100;
        String word;
        if (mod10 == 1 && mod100 != 11) {
            word = one;
        } else if (mod10 >= 2 && mod10 <= 4 && (mod100 < 12 || mod100 > 14)) {
            word = few;
        } else {
            word = gen5plus;
        }
        return n + " " + (word != null ? word.trim() : "");
    }

    /**
     * Розбирає число (кома або крапка як роздільник, пробіли ігноруються); при невдачі повертає def.
     */
    public static Double tryParseToDouble(String s, Double def) {
        if (s == null) return def;
        // Spaces and non-breaking spaces are dropped as group separators, and a comma becomes a
        // dot, so "1 234,5" gives 1234.5. "1,234.5" becomes "1.234.5" and yields def.
        String t = s.trim().replace(" ", "").replace("\u00A0", "").replace(',', '.');
        if (t.isEmpty()) return def;
        try {
            return Double.valueOf(t);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
