/*
 * Holds one withdrawal or freeze record: cid, title, stat, amt, atime and namt, all as strings
 * read through getters and filled by reflection, so names must match the JSON keys.
 */
package com.welnevex.Entity;

/**
 * 提现/冻结 record row.
 */
public class TiXianjiLuInfo {

    private String cid;
    private String title;
    private String stat;
    private String amt;
    private String atime;
    private String namt;

    public String getCid() {
        return cid;
    }

    public String getTitle() {
        return title;
    }

    public String getStat() {
        return stat;
    }

    public String getAmt() {
        return amt;
    }

    public String getAtime() {
        return atime;
    }

    public String getNamt() {
        return namt;
    }
}
