/*
 * Holds eight private String values with plain accessors and is the element type of SYData's free
 * list. No field is derived from another, and each reads null until it is set.
 */
package com.welnevex.Entity;

/**
 * This class has the same route fields as SYKuaiCheInfo, but it has no arrea.
 */
public class SYKongWeiInfo{
    private String fid;
    private String frtext;
    private String cfrtext;
    private String trtext;
    private String ctrtext;
    /**
     * amt and cnt are Strings with no numeric check, so an empty or non-numeric value is stored as
     * given.
     */
    private String amt;
    private String cnt;
    /**
     * stime is kept as text; this class neither parses nor compares times.
     */
    private String stime;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFrtext() {
        return frtext;
    }

    public void setFrtext(String frtext) {
        this.frtext = frtext;
    }

    public String getCfrtext() {
        return cfrtext;
    }

    public void setCfrtext(String cfrtext) {
        this.cfrtext = cfrtext;
    }

    public String getTrtext() {
        return trtext;
    }

    public void setTrtext(String trtext) {
        this.trtext = trtext;
    }

    public String getCtrtext() {
        return ctrtext;
    }

    public void setCtrtext(String ctrtext) {
        this.ctrtext = ctrtext;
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

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }
}
