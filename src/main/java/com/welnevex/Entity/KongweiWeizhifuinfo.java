/*
 * Holds eighteen String values, each behind a getter and setter that store and return it
 * unchanged. It is the element type of the list in KongweiWeizhifuLBBean. No method relates one
 * field to another, so nothing here checks that the amounts agree or that a stat value is known.
 */
package com.welnevex.Entity;

/**
 * 空位未支付内层实体类
 */

public class KongweiWeizhifuinfo {
    /**
     * The fields are package-private, so classes in com.welnevex.Entity may assign them without
     * going through the setters.
     */
    String oid;
    String tid;
    String lid;
    String okey;
    String atime;
    /**
     * The c-prefixed route fields are separate from frtext and trtext and are never filled from
     * them.
     */
    String cfrtext;
    String frtext;
    String ctrtext;
    String trtext;
    String rtext;
    /**
     * insure, iamt, cnt, amt, pamt and tamt are all Strings that the class computes nothing from,
     * so each reads back exactly as set; for example, an amt of "12.50" stays that text.
     */
    String insure;
    String iamt;
    String cnt;
    String amt;
    String pamt;
    String tamt;
    String stat;
    /**
     * foid is independent of oid, so setting one never updates the other.
     */
    String foid;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getLid() {
        return lid;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public String getOkey() {
        return okey;
    }

    public void setOkey(String okey) {
        this.okey = okey;
    }

    public String getAtime() {
        return atime;
    }

    public void setAtime(String atime) {
        this.atime = atime;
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

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getPamt() {
        return pamt;
    }

    public void setPamt(String pamt) {
        this.pamt = pamt;
    }

    public String getTamt() {
        return tamt;
    }

    public void setTamt(String tamt) {
        this.tamt = tamt;
    }

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    public String getFoid() {
        return foid;
    }

    public void setFoid(String foid) {
        this.foid = foid;
    }
}
