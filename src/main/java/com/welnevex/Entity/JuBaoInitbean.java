/*
 * Holds the report-target result: an int ecode, its etext message and the JuBaoInitinfo data.
 */
package com.welnevex.Entity;

/**
 * Envelope of the report target (sys/report.json).
 */
public class JuBaoInitbean {

    private int ecode;
    private String etext;
    private JuBaoInitinfo data;

    public int getEcode() {
        return ecode;
    }

    public String getEtext() {
        return etext;
    }

    public JuBaoInitinfo getData() {
        return data;
    }
}
