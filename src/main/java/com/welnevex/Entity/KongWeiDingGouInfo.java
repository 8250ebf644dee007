/*
 * Carries thirteen String values through plain accessors that neither validate nor convert
 * anything. It is the type of the data field in KongWeiDingGouInitBean, so an instance reached
 * through that wrapper is the one these setters fill. Every field starts as null and stays null
 * until its setter runs.
 */
package com.welnevex.Entity;

/**
 * 空位订购返回信息
 */

public class KongWeiDingGouInfo {

    /**
     * These fields are package-private, so any class in com.welnevex.Entity can read or write them
     * without going through the accessors below.
     */
    String fid;
    /**
     * cfrtext and frtext are stored separately, as are ctrtext and trtext below, so setting one
     * field of a pair leaves the other as it was.
     */
    String cfrtext;
    String frtext;
    String ctrtext;
    String trtext;
    String rtext;
    String etime;
    /**
     * insure, iamt and amt are plain Strings with no numeric check, so any text, including an
     * empty string, is accepted and returned exactly as given.
     */
    String insure;
    String iamt;
    String amt;
    String cnt;
    String stat;
    String adr;

    /**
     * adr is declared last but its accessors come first; the order of members has no effect on
     * behaviour.
     */
    public String getAdr() {
        return adr;
    }

    public void setAdr(String adr) {
        this.adr = adr;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getCfrtext() {
        return cfrtext;
    }

    public void setCfrtext(String cfrtext) {
        this.cfrtext = cfrtext;
    }

    public String getFrtext() {
        return frtext;
    }

    public void setFrtext(String frtext) {
        this.frtext = frtext;
    }

    public String getCtrtext() {
        return ctrtext;
    }

    public void setCtrtext(String ctrtext) {
        this.ctrtext = ctrtext;
    }

    public String getTrtext() {
        return trtext;
    }

    public void setTrtext(String trtext) {
        this.trtext = trtext;
    }

    public String getRtext() {
        return rtext;
    }

    public void setRtext(String rtext) {
        this.rtext = rtext;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public String getInsure() {
        return insure;
    }

    public void setInsure(String insure) {
        this.insure = insure;
    }

    public String getIamt() {
        return iamt;
    }

    public void setIamt(String iamt) {
        this.iamt = iamt;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }
}
