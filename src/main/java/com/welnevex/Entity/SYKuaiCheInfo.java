/*
 * Holds nine private String values and is the element type of SYData's line list. The accessors
 * return fields unchanged, and no field is computed from another.
 */
package com.welnevex.Entity;

/**
 * This class has the same route fields as SYKongWeiInfo. amt, cnt and stime remain Strings
 * and may be null.
 */
public class SYKuaiCheInfo {
    /**
     * fid, like every field here, starts as null and is returned exactly as stored.
     */
    private String fid;
    private String frtext;
    private String cfrtext;
    private String trtext;
    private String ctrtext;
    private String amt;
    private String cnt;
    private String arrea;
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

    /**
     * getArrea returns the stored value unchanged, including null when setArrea was never called.
     */
    public String getArrea() {
        return arrea;
    }

    public void setArrea(String arrea) {
        this.arrea = arrea;
    }

    public String getAmt() {
        return amt;
    }

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }

    /**
     * stime is a String; this class neither parses it nor orders entries by it.
     */
    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }
}
