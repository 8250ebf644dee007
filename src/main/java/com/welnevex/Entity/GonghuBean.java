/*
 * Holds the ecode result and a list of GongHuinfo accounts; a missing ecode reads as 0.
 */
package com.welnevex.Entity;

import java.util.List;

/**
 * Envelope of the platform accounts (odr/account.json?do=treasurys).
 */
public class GonghuBean {

    private int ecode;
    private List<GongHuinfo> data;

    public int getEcode() {
        return ecode;
    }

    public List<GongHuinfo> getData() {
        return data;
    }
}
