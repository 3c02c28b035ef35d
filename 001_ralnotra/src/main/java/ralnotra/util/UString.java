package ralnotra.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class. Contains different useful static functions
 */
public final class UString {

    /*
     * Gets string value with multiplying times
     */
    public static String repeat(String s, int count) {
        // A null or empty s gives "", and a count of zero or less also gives "" because the loop
        // never runs.
        if (s == null || s.length() == 0) {
            return "";
        }
        String res = "";
        for (int i = 1; i <= count; i++) {
            res += s;
        }
        return res;
    }

    /**
     * @param regExPattern Pattern
     * @param s            String in which need to find substrings which matches with pattern
     * @param caseSencitive true if Test is case sensitive 
     * @return  All matched substring
     */
    public static List<String> listOfRegEx(String regExPattern, String s, boolean caseSencitive) {
        // Empty or null input returns an empty list without compiling the pattern. A malformed
        // pattern throws PatternSyntaxException from Pattern.compile.
        List<String> res = new ArrayList<>();
        if (regExPattern == null || regExPattern.isEmpty() || s == null || s.isEmpty()) return res;
        Pattern pattern = null;
        if (caseSencitive) {
            pattern = Pattern.compile(regExPattern);
        } else {
            pattern = Pattern.compile(regExPattern, Pattern.CASE_INSENSITIVE);
        }
        Matcher matcher = pattern.matcher(s);
        // Matches are collected left to right and do not overlap. A pattern that can match zero
        // characters adds "" entries, so callers can get "" even when a match was found.
        while (matcher.find()) {
            res.add(s.substring(matcher.start(), matcher.end()));
        }
        return res;
    }


    /**
     * @param regExPattern Pattern
     * @param s            String in which need to find substrings which matches with pattern
     * @param caseSencitive true if Test is case sensitive 
     * @return  First matched substring
     */
    public static String findFirstOfRegEx(String regExPattern, String s, boolean caseSencitive) {
        List<String> list = listOfRegEx(regExPattern, s, caseSencitive);
        // Returns "" both when nothing matched and when the first match was empty.
        if(list.isEmpty()) return "";
        return list.get(0);
    }

    /**
     * @param regExPattern Pattern
     * @param s            String in which need to find substrings which matches with pattern
     * @param caseSencitive true if Test is case sensitive 
     * @return  Last matched substring
     */
    public static String findLastOfRegEx(String regExPattern, String s, boolean caseSencitive) {
        List<String> list = listOfRegEx(regExPattern, s, caseSencitive);
        if(list.isEmpty()) return "";
        return list.get(list.size() - 1);
    }

    /**
     * @param regExPattern Pattern
     * @param s            String in which need to find substrings which matches with pattern
     * @param caseSencitive true if Test is case sensitive 
     * @return  First matched substring if it is started with matched substring
     */
    public static String startsWithRegEx(String regExPattern, String s, boolean caseSencitive) {
        String find = findFirstOfRegEx(regExPattern, s, caseSencitive);
        if (find.isEmpty()) return "";
        // Only the text of the first match is checked as a prefix of s. For "\\d" on "x1", the
        // first match "1" is not a prefix, so the result is "".
        if (s.startsWith(find)) return find;
        return "";
    }


    /**
     * @param regExPattern Pattern
     * @param s            String in which need to find substrings which matches with pattern
     * @param caseSencitive true if Test is case sensitive 
     * @return  Last matched substring if it is ended with matched substring
     */
    public static String endsWithRegEx(String regExPattern, String s, boolean caseSencitive) {
        String find = findLastOfRegEx(regExPattern, s, caseSencitive);
        if (find.isEmpty()) return "";
        // For "\\d" on "a1b2", the last match "2" ends s, so "2" is returned. On "a1b2c" the
        // result is "".
        if (s.endsWith(find)) return find;
        return "";
    }

    /**
     * @param text Text
     * @param numberOfPart <ul>
     * <li>if positive - part of text with [number] order</li>
     * <li>if 0 - all parts of text are concateneted</li>
     * <li>if negative - part of text is [count of all parts + number] order.
     *  -1 means last part of index. -2 means pre-last part of index and so on<li></ul>
     * @return  Part of text. All symbols which are not digital or 
     * latin symbol cnonsidders as separators 
     */
    public static String getDigitalPart(String text, int numberOfPart) {
        String res = "";
        // Every run of characters outside [0-9A-Za-z] acts as a separator. For "a-12.b" the parts
        // are [a, 12, b].
        List<String> listDigital = UString.listOfRegEx("[0-9A-Za-z]+", text, true);
        // With "a-12.b": -1 gives "b", -3 gives "a", and -4 is out of range and gives "".
        if(numberOfPart < 0) {
            if(listDigital.size() + numberOfPart >= 0)
                res = listDigital.get(listDigital.size() + numberOfPart);
        } else if(numberOfPart == 0) {
            // With numberOfPart 0, "a-12.b" gives "a12b".
            for (String s : listDigital) {
                res += s;
            }
        }else {
            // Parts are numbered from 1. With "a-12.b", 2 gives "12" and 4 gives "".
            if(listDigital.size() > numberOfPart-1)
                res = listDigital.get(numberOfPart-1);
        }
        return res;
    }

    /**
     * Join two words, and additionally may put prefix and ending of word2
     * 
     * @param word1 First word in join process
     * @param connector Word between word1 and word2
     * @param word2 Second word in join process
     * @param prefixWord2 String is putted before word2 if word2 isn't empty
     * @param endingWord2 String is putted after word2 if word2 isn't empty 
     * <pre>
     * UString.jw("word1","-","word2") ---> "word1-word2"
     * UString.jw("word1","-","word2","(","")---> "word1-(word2"
     * </pre>
     */
    public static String jw(String word1, String connector, String word2, String prefixWord2, String endingWord2) {
        // Null arguments are treated as empty strings, so this overload never returns null.
        if (word1 == null) word1 = "";
        if (connector == null) connector = "";
        if (word2 == null) word2 = "";
        if (prefixWord2 == null) prefixWord2 = "";
        if (endingWord2 == null) endingWord2 = "";
        // A word made only of whitespace counts as empty here. The prefix and ending are added
        // only when both word2 and that piece are non-blank.
        if (!word2.trim().isEmpty() && !prefixWord2.trim().isEmpty()) {
            word2 = prefixWord2 + word2;
        }
        if (!word2.trim().isEmpty() && !endingWord2.trim().isEmpty()) {
            word2 += endingWord2;
        }
        // The connector appears only when both words are non-blank. Otherwise the non-blank word
        // is returned unchanged, without trimming.
        if (word1.trim().isEmpty() && word2.trim().isEmpty()) {
            return "";
        } else if (!word1.trim().isEmpty() && word2.trim().isEmpty()) {
            return word1;
        } else if (word1.trim().isEmpty() && !word2.trim().isEmpty()) {
            return word2;
        } else {
            return word1 + connector + word2;
        }
    }

    /**
     * Join two words
     * @param word1
     * @param connector
     * @param word2
     * <pre>
     * UString.jw("word1","-","word2") ---> "word1-word2"
     * UString.jw("word1","-","") ---> "word1"
     * UString.jw("","-","word2") ---> "word2"
     * UString.jw("","-","") ---> ""
     * </pre>
     * @return Join of word1 and word2
     */
    public static String jw(String word1, String connector, String word2) {
        return jw(word1, connector, word2, null, null);
    }

    /**
     * Join two words, and additionally may put prefix of word2
     * @param word1 First word in join process
     * @param connector Word between word1 and word2
     * @param word2 Second word in join process
     * @param prefixWord2 String is putted before word2 if word2 isn't empty
     * <pre> 
     * UString.jw("word1","-","word2","(")---> "word1-(word2"
     * UString.jw("parent","-","")---> "parent"
     * UString.jw("parent","-","child","'")---> "parent-'child"
     * UString.jw("","-","")---> ""
     * </pre>
     */
    public static String jw(String word1, String connector, String word2, String prefixWord2) {
        return jw(word1, connector, word2, prefixWord2, null);
    }

    /* 
     * Gets string without line breaks and tabulation
     */
    public static String toLine(String s, boolean changeQuotesChars) {
        // Null or blank input gives "".
        if (s == null || s.trim().isEmpty()) {
            return "";
        }
        // "\r\n" is replaced before the single "\r" and "\n", so a Windows line break becomes one
        // space rather than two.
        String s2 = s.replace("\r\n", " ").replace("\r", " ").replace("\n", " ").replace("\t", " ");
        if (changeQuotesChars) {
            s2 = s2.replace("'", "’").replace('\"', '”');
        }
        while (s2.contains("  ")) s2 = s2.replace("  ", " ");
        return s2.trim();
    }

    /* 
     * Gets string without line breaks and tabulation
     */
    public static String toLine(String s) {
        return toLine(s, false);
    }

    /**
     * Convert byte array to HexStr
     * @param <b>bytes</b>: input data
     * @return <b>HexStr</b>
     */
    public static String bytesToHexStr(byte[] bytes) {
        return bytesToHexStr(bytes, 0, System.lineSeparator());
    }

    /**
     * Convert byte array to HexStr
     * @param <b>bytes</b>: input data
     * @param <b>maxCountBytesInLine</b>: maximum counts of bytes in line
     * @param <b>lineSeparator</b>: sequence of symbols which separate lines
     * @return <b>HexStr</b>
     */
    public static String bytesToHexStr(byte[] bytes, int maxCountBytesInLine, String lineSeparator) {
        if(bytes == null) return "";
        // Starts with room for two hex characters per byte, not counting separators.
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        // An odd line width is raised to the next even value; for example, 3 becomes 4. A width of
        // 0 or less puts no line breaks in.
        if(maxCountBytesInLine > 0 && maxCountBytesInLine % 2 != 0) maxCountBytesInLine++;
        if(lineSeparator == null || lineSeparator.isEmpty()) lineSeparator = System.lineSeparator();
        int lineSize = 0;
        for (byte b : bytes) {
            // The separator is written before the next byte once a line is full, so the output
            // never ends with a separator.
            if(maxCountBytesInLine > 0 && lineSize >= maxCountBytesInLine) {
                sb.append(lineSeparator);
                lineSize = 0;
            }
            // Formatting a Byte with %02x gives exactly two digits, including for negative bytes;
            // for example, (byte)-1 gives "ff".
            sb.append(String.format("%02x", b));
            lineSize++;
        }
        return sb.toString();
    }

    /**
     * Convert HexStr to bytes array
     *
     * @param s source HexStr
     * @return array of bytes
     */
    public static byte[] hexStrToBytes(String s) {
        // Each pair of characters becomes one byte; for example, "0aff" gives {0x0a, (byte)0xff}.
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Cuts string <b>s</b> in approximately center on two. String is cutted by space
     *
     * @param s              String, to be cut
     * @param checkedLength Cut only if length is more than [checkedLength]
     * @return Array, which elements count is two
     *
     */
    public static String[] cutInHalf(String s, int checkedLength) {
        // Always returns two elements. The second is "" when no cut is made.
        String[] res = new String[]{"", ""};
        if (s == null || s.trim().isEmpty()) return res;
        s = s.trim();
        // A one-character string is never cut.
        if (s.length() == 1) {
            res[0] = s;
            return res;
        }
        // A checkedLength of 0 or less disables this length check.
        if (checkedLength > 0 && s.length() <= checkedLength) {
            res[0] = s;
            return res;
        }
        // For "ab cd ef" (length 8): middle is 4, s1 is "ab c" and s2 is "d ef".
        int middle = s.length() / 2;
        String s1 = s.substring(0, middle);
        String s2 = s.substring(middle, s.length());
        int leftSpaceIndex = s1.lastIndexOf(" ");
        int rightSpaceIndex = s2.indexOf(" ");

        // Without a space, the whole trimmed string stays in the first element.
        if (leftSpaceIndex == -1 && rightSpaceIndex == -1) {//if space not found
            res[0] = s;
        } else if (leftSpaceIndex > -1 && rightSpaceIndex == -1) {
            res[0] = s1.substring(0, leftSpaceIndex);
            res[1] = s1.substring(leftSpaceIndex + 1) + s2;
        } else if (leftSpaceIndex == -1 && rightSpaceIndex > -1) {
            res[0] = s1 + s2.substring(0, rightSpaceIndex);
            res[1] = s2.substring(rightSpaceIndex + 1);
        } else if (middle - leftSpaceIndex <= rightSpaceIndex) {
            res[0] = s1.substring(0, leftSpaceIndex);
            res[1] = s1.substring(leftSpaceIndex + 1) + s2;
        } else {
            res[0] = s1 + s2.substring(0, rightSpaceIndex);
            res[1] = s2.substring(rightSpaceIndex + 1);
        }
        return res;
    }

    /**
     * @param s Text/String to align 
     * @param minLength Minimum length of align string/text
     * @param align Align :<br/>
     * "L" - left align<br/>
     * "R" - right align<br/>
     * "C" - center align<br/>
     * @param strictMinLength Strict true or false <br/>
     * If true -> final length of aligned text will be exactly  as minLength (extra symbol will be crossed)<br/>
     * else -> final length of aligned text is minLength or more (extra symbol will not be crossed)<br/>
     * @return String/text which aligned on required length 
     */
    public static String align(String s, int minLength, String align, boolean strictMinLength) {
        // A null, blank or unknown align value falls back to "L". Only the first character is
        // read, without regard to case, so "right" means "R".
        if (align == null || align.replaceAll("\\s", "").length() == 0) {
            align = "L";
        }
        align = align.substring(0, 1).toUpperCase();
        if (!align.equals("L") && !align.equals("R") && !align.equals("C")) {
            align = "L";
        }
        // The text is trimmed before measuring. With minLength 0 or less, the trimmed text is
        // returned as is.
        s = s.trim();
        if (minLength > 0 && s.length() != minLength) {
            if (s.length() < minLength) {
                if (align.equals("L")) {
                    while (s.length() < minLength) {
                        s = s + " ";
                    }
                } else if (align.equals("C")) {
                    while (s.length() < minLength) {
                        // Padding goes right when the current length is even and left when it is
                        // odd. "ab" padded to 5 gives " ab  ".
                        if (s.length() % 2 == 0) {
                            s = s + " ";
                        } else {
                            s = " " + s;
                        }
                    }
                } else {
                    while (s.length() < minLength) {
                        s = " " + s;
                    }
                }
            } else {
                // When strictMinLength is false, longer text is returned trimmed but not
                // shortened.
                if (strictMinLength) {
                    if (align.equals("L")) {
                        s = s.substring(0, minLength);
                    } else if (align.equals("C")) {
                        // The kept window is centred. For "abcdefg" with minLength 3: firstIndex
                        // is 3 - 1 = 2, lastIndex is 5, giving "cde".
                        int firstIndex = s.length() / 2 - minLength / 2;
                        if (firstIndex < 0) {
                            firstIndex = 0;
                        }
                        int lastIndex = firstIndex + minLength;
                        if (lastIndex > s.length()) {
                            lastIndex = s.length();
                        }
                        s = s.substring(firstIndex, lastIndex);
                    } else {
                        // Right alignment keeps the tail: "abcdefg" with 3 gives "efg".
                        s = s.substring(s.length() - minLength, s.length());
                    }
                }
            }
        }
        return s;
    }

    /**
     *  Equal to <pre>align(s, length, "L", true);</pre>
     * @param s
     * @param length
     * @return 
     * <br>String aligned on [length]. If shorter than [length] string will be expanded 
     * spaces. if longer than [length] string will be trimmed to [length]
     */
    public static String alignL(String s, int length) {
        return align(s, length, "L", true);
    }

    /**
     *  Equal to <pre>align(s, length, "R", true);</pre>
     * @param s
     * @param length
     * @return 
     * <br>String aligned on [length]. If shorter than [length] string will be expanded 
     * spaces. if longer than [length] string will be trimmed to [length]
     */    
    public static String alignR(String s, int length) {
        return align(s, length, "R", true);
    }

    /**
     *  Equal to <pre>align(s, length, "C", true);</pre>
     * @param s
     * @param length
     * @return 
     * <br>String aligned on [length]. If shorter than [length] string will be expanded 
     * spaces. if longer than [length] string will be trimmed to [length]
     */
    public static String alignC(String s, int length) {
        return align(s, length, "C", true);
    }

    /**
     * Counts from the end of the line
     *
     * @param s  String source
     * @param len Counts of symbols
     * @return The right part of text
     *
     */
    public static String rightStr(String s, int len) {
        if (s == null) {
            return "";
        }
        // A string of len or fewer characters is returned whole.
        if (s.length() <= len) {
            return s;
        }
        return s.substring(s.length() - len, s.length());
    }

    /**
     * Equal to <pre>alignR(String.valueOf(i), size).replace(' ', '0');</pre>
     * 
     * @param i
     * @param size
     * @return 
     * Prefix to String:<br/>
     * 1 -> 00001
     */
    public static String leftZero(long i, int size) {
        // 1 with size 5 gives "00001". Because alignR is strict, longer numbers lose their leading
        // digits: 123456 with size 3 gives "456".
        return alignR(String.valueOf(i), size).replace(' ', '0');
    }

    /**
     * Convert Map&lt;String,String&gt; to String/Text
     * <pre>
     * foreach : Map.Entry key-value
     *  String text line: key{keyValueSeparator}value{newLineSeparator}  
     * </pre>
     * @param map
     * @param keyValueSeparator
     * @param newLineSeparator
     * @return 
     * String/Text from map
     */
    public static String mapStrToText(Map<String, String> map, String keyValueSeparator, String newLineSeparator) {
        if (map == null || map.isEmpty()) return "";
        // Missing separators default to "=" and "\n", the same defaults initMapStrFromText uses.
        if (keyValueSeparator == null || keyValueSeparator.isEmpty()) keyValueSeparator = "=";
        if (newLineSeparator == null || newLineSeparator.isEmpty()) newLineSeparator = "\n";
        String res = "";
        // Line order follows the map's iteration order. Nothing follows the last entry.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (!res.isEmpty()) {
                res += newLineSeparator;
            }
            res += entry.getKey() + keyValueSeparator + entry.getValue();
        }
        return res;
    }

    /**
     * Reverse operation to {@link #mapStrToText}. It fills Map&lt;String,String&gt; from text
     *
     * @param map
     * @param text
     * <pre>
     *   String text line: key{keyValueSeparator}value{newLineSeparator}
     *   ->
     *   foreach(text line as key-value)
     *      Map.put(key,value);
     *  </pre>
     * @param keyValueSeparator
     * @param newLineSeparator
     */
    public static void initMapStrFromText(Map<String, String> map, String text, String keyValueSeparator, String newLineSeparator) {
        if (map == null) return;
        String key, s, value;
        int idxKeyValSep, idxLineSep;
        if (keyValueSeparator == null || keyValueSeparator.isEmpty()) {
            keyValueSeparator = "=";
        }
        if (newLineSeparator == null || newLineSeparator.isEmpty()) {
            newLineSeparator = "\n";
        }
        // The map is cleared before parsing, even when text is blank.
        map.clear();
        if (text == null || text.trim().isEmpty()) return;
        s = "";
        while (!text.isEmpty()) {
            idxLineSep = text.indexOf(newLineSeparator);
            if (idxLineSep > -1) {
                s = text.substring(0, idxLineSep).trim();
                // Each line and the rest of the text are trimmed, so blank lines and surrounding
                // whitespace are skipped.
                text = text.substring(idxLineSep + newLineSeparator.length()).trim();
            } else {
                s = text.trim();
                text = "";
            }
            if (!s.isEmpty()) {
                // Only the first separator splits the line, so "a=b=c" gives key "a" and value
                // "b=c". A line with no separator gives that key with value "".
                idxKeyValSep = s.indexOf(keyValueSeparator);
                value = "";
                if (idxKeyValSep > -1) {
                    key = s.substring(0, idxKeyValSep).trim();
                    value = s.substring(idxKeyValSep + keyValueSeparator.length()).trim();
                } else {
                    key = s;
                }
                // Blank keys are ignored. A repeated key keeps the value from its last line.
                if (!key.isEmpty()) map.put(key, value);
            }
        }
    }

    /**
     * Properties in list of String divides with <pre>{separator}</pre>
     * @param list
     * @param separator
     * @param ignoreEmpties false - empty/null values are included as empty strings
     * @return 
     * Concatenated string of list values by separator
     */
    public static String listStrintToText(List<String> list, String separator, boolean ignoreEmpties) {
        if (list == null || list.isEmpty()) return "";
        String res = "";
        for (String s : list) {
            // With ignoreEmpties false, nulls become "". Because a separator is added only after
            // non-empty output, leading empty items leave no separator: ["", "a"] gives "a".
            if (ignoreEmpties && (s == null || s.isEmpty())) continue;
            if (s == null) s = "";
            if (!res.isEmpty()) {
                // A null separator concatenates the items directly.
                if (separator != null) {
                    res += separator;
                }
            }
            res += s;
        }
        return res;
    }
}
