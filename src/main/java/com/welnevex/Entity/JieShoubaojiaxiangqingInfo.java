/*
 * Mutable record of nineteen String fields with plain getters and setters; JiehsoubaojiaXqBean
 * carries one as its data. Nothing is validated, defaulted or derived, so each getter returns
 * exactly what its setter last stored, or null.
 */
package com.welnevex.Entity;

/**
 * Not Serializable, unlike DianKuanFaCheXQInfo, so writing an instance with ObjectOutputStream
 * throws NotSerializableException.
 */
public class JieShoubaojiaxiangqingInfo {

    String cid;
    String oid;
    String frtext;
    /**
     * cfrtext and ctrtext sit beside frtext and trtext as separate fields; setting one of a pair
     * leaves the other unchanged.
     */
    String cfrtext;
    String trtext;
    String ctrtext;
    String cnt;
    String esti;
    /**
     * amt, iamt, pamt and namt are all Strings, so no total is kept here; a caller combining them
     * must parse each, e.g. "100" and "20" give 120 only after Integer.parseInt, while string
     * concatenation gives "10020".
     */
    String amt;
    String ttext;
    String gtext;
    /**
     * This etext belongs to the detail record itself and is separate from the etext on
     * JiehsoubaojiaXqBean, so getData().getEtext() and getEtext() on the wrapper can differ.
     */
    String etext;
    String insure;
    String iamt;
    String pamt;
    String namt;
    String gadr;
    String eadr;
    String stext;

    public String getStext() {
        return stext;
    }

    public void setStext(String stext) {
        this.stext = stext;
    }

    public String getPamt() {
        return pamt;
    }

    public void setPamt(String pamt) {
        this.pamt = pamt;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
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

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }

    public String getEsti() {
        return esti;
    }

    public void setEsti(String esti) {
        this.esti = esti;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getTtext() {
        return ttext;
    }

    public void setTtext(String ttext) {
        this.ttext = ttext;
    }

    public String getGtext() {
        return gtext;
    }

    public void setGtext(String gtext) {
        this.gtext = gtext;
    }

    public String getEtext() {
        return etext;
    }

    public void setEtext(String etext) {
        this.etext = etext;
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

    public String getNamt() {
        return namt;
    }

    public void setNamt(String namt) {
        this.namt = namt;
    }

    public String getGadr() {
        return gadr;
    }

    public void setGadr(String gadr) {
        this.gadr = gadr;
    }

    public String getEadr() {
        return eadr;
    }

    public void setEadr(String eadr) {
        this.eadr = eadr;
    }
}
