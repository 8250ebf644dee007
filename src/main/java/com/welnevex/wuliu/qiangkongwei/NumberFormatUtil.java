/*
 * Writes an int in Chinese numerals by walking its decimal digits from the most significant. Each
 * nonzero digit is followed by its place unit. A run of zeros becomes a single 零 only when a
 * nonzero digit follows it, so trailing zeros vanish: 100 gives 一百, and 1010 gives 一千零一十. Negative
 * numbers get a 负 prefix, and numbers of 100000 or more come back as plain digits.
 */
package com.welnevex.wuliu.qiangkongwei;

/**
 * Writes a whole number in Chinese numerals, e.g. 1 → "一", 12 → "十二", 105 → "一百零五".
 */
public class NumberFormatUtil {

    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    /**
     * Indexed by place value from the right. Five entries cover at most five digits, which is why
     * larger numbers skip the conversion.
     */
    private static final String[] UNITS = {"", "十", "百", "千", "万"};

    public static String formatInteger(int num) {
        if (num < 0) {
            return "负" + formatInteger(-num);
        }
        if (num < 10) {
            return DIGITS[num];
        }
        if (num >= 100000) {
            return String.valueOf(num);
        }
        String s = String.valueOf(num);
        StringBuilder sb = new StringBuilder();
        boolean zero = false;
        for (int i = 0; i < s.length(); i++) {
            int d = s.charAt(i) - '0';
            // The place index: for "105", i = 0 gives unit 2 (百) and i = 2 gives unit 0 (no unit).
            int unit = s.length() - 1 - i;
            if (d == 0) {
                zero = true;
                continue;
            }
            if (zero) {
                sb.append(DIGITS[0]);
                zero = false;
            }
            // 10–19 read "十…", not "一十…".
            if (!(d == 1 && unit == 1 && i == 0)) {
                sb.append(DIGITS[d]);
            }
            sb.append(UNITS[unit]);
        }
        return sb.toString();
    }
}
