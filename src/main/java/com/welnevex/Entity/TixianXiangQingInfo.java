/*
 * Holds one withdrawal detail record as strings, read only through getters. With no setters or
 * constructor, the fields stay null until something writes them by field, so any getter may return
 * null.
 */
package com.welnevex.Entity;

/**
 * 提现详情 (cash.json?do=detail data).
 */
public class TixianXiangQingInfo {

    private String ckey;
    private String atime;
    private String stat;
    private String number;
    private String uname;
    private String bname;
    private String sub;
    private String num;
    private String amt;

    public String getCkey() {
        return ckey;
    }

    public String getAtime() {
        return atime;
    }

    public String getStat() {
        return stat;
    }

    public String getNumber() {
        return number;
    }

    public String getUname() {
        return uname;
    }

    public String getBname() {
        return bname;
    }

    public String getSub() {
        return sub;
    }

    public String getNum() {
        return num;
    }

    public String getAmt() {
        return amt;
    }
}
