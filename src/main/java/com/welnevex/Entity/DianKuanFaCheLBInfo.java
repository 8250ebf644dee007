/*
 * Mutable row of eight String fields with plain accessors; six of them, aid, uname, cinfo1, cnt,
 * stat and damt, reuse names found in DianKuanFaCheXQInfo, but nothing here links the two classes.
 */
package com.welnevex.Entity;

public class DianKuanFaCheLBInfo {

    String aid;
    String okey;
    String uname;
    String cinfo1;
    /**
     * cnt and damt look numeric but are Strings; sorting or summing rows needs parsing, and any
     * field never set reads null.
     */
    String cnt;
    String atime;
    String stat;
    String damt;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getOkey() {
        return okey;
    }

    public void setOkey(String okey) {
        this.okey = okey;
    }

    public String getDamt() {
        return damt;
    }

    public void setDamt(String damt) {
        this.damt = damt;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getCinfo1() {
        return cinfo1;
    }

    public void setCinfo1(String cinfo1) {
        this.cinfo1 = cinfo1;
    }


    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }

    public String getAtime() {
        return atime;
    }

    public void setAtime(String atime) {
        this.atime = atime;
    }

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }
}
