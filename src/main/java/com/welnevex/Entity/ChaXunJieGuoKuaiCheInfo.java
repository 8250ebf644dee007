/*
 * Mutable holder of eleven String fields with plain getters and setters; nothing is validated or
 * defaulted, so every field reads null until its setter runs.
 */
package com.welnevex.Entity;

/**
 * Not Serializable, unlike AddCarInFo in the same package, so it can't be written with Java
 * serialization.
 */
public class ChaXunJieGuoKuaiCheInfo {

    /**
     * amt is kept as text; code that sums or compares amounts must parse it and handle null or
     * non-numeric strings itself.
     */
    String amt;
    String company;
    String cid;
    /**
     * gtype and etype sit beside gtext and etext, but the setters keep each pair independent, so
     * nothing stops a type and its text from disagreeing.
     */
    String gtype;
    String gtext;
    String frtext;
    String trtext;
    String etype;
    String etext;
    String pensate;
    String insure;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getGtext() {
        return gtext;
    }

    public void setGtext(String gtext) {
        this.gtext = gtext;
    }

    public String getFrtext() {
        return frtext;
    }

    public void setFrtext(String frtext) {
        this.frtext = frtext;
    }

    public String getTrtext() {
        return trtext;
    }

    public void setTrtext(String trtext) {
        this.trtext = trtext;
    }

    public String getEtext() {
        return etext;
    }

    public void setEtext(String etext) {
        this.etext = etext;
    }

    public String getPensate() {
        return pensate;
    }

    public void setPensate(String pensate) {
        this.pensate = pensate;
    }

    public String getInsure() {
        return insure;
    }

    public void setInsure(String insure) {
        this.insure = insure;
    }

    public String getGtype() {
        return gtype;
    }

    public void setGtype(String gtype) {
        this.gtype = gtype;
    }

    public String getEtype() {
        return etype;
    }

    public void setEtype(String etype) {
        this.etype = etype;
    }
}
