/*
 * Computes prices and valuations on decimal strings with BigDecimal and turns the result into a
 * double only at the end, so the operation itself adds no binary rounding. Operands are trimmed
 * first. A string BigDecimal cannot parse throws NumberFormatException, and a null operand throws
 * NullPointerException at trim.
 */
package com.welnevex.wuliu.fabu;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic for prices and valuations: the operands go through BigDecimal, so
 * for example mul("0.1", "3") is 0.3, not 0.30000000000000004.
 */
public class DoubleCalculation {

    /**
     * Quotients keep 10 decimal places, rounded half up: div("1", "3") gives 0.3333333333.
     */
    private static final int DIV_SCALE = 10;

    public static double mul(String v1, String v2) {
        return new BigDecimal(v1.trim()).multiply(new BigDecimal(v2.trim())).doubleValue();
    }

    public static double mul(String v1, double v2) {
        // String.valueOf gives the shortest decimal that round-trips, so 0.1 is passed as "0.1"
        // rather than its long binary expansion.
        return mul(v1, String.valueOf(v2));
    }

    public static BigDecimal add(String v1, String v2) {
        return new BigDecimal(v1.trim()).add(new BigDecimal(v2.trim()));
    }

    public static double add(double v1, String v2) {
        return add(String.valueOf(v1), v2).doubleValue();
    }

    public static double div(String v1, String v2) {
        // A zero divisor throws ArithmeticException.
        return new BigDecimal(v1.trim()).divide(new BigDecimal(v2.trim()), DIV_SCALE, RoundingMode.HALF_UP).doubleValue();
    }
}
