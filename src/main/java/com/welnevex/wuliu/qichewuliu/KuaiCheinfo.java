/*
 * Plain data holder for one record, with fourteen String fields and a getter and setter for each,
 * laid out so Gson can map them by field name. Every value, amt, pamt and iamt included, is kept
 * as text. A caller that needs a number must parse it and handle null or malformed input itself.
 */
package com.welnevex.wuliu.qichewuliu;

public class KuaiCheinfo {

    /**
     * No field has a default value, so any key missing from the parsed JSON leaves its field null.
     */
    private String addr;
    private String cid;
    private String amt;
    private String gtext;
    /**
     * etext here is a String, unlike the Object-typed etext of the envelope beans.
     */
    private String etext;
    private String pensate;
    private String insure;
    private String gtype;
    private String frtext;
    private String trtext;
    private String gadr;
    private String eadr;
    private String pamt;
    private String iamt;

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

    public String getPamt() {
        return pamt;
    }

    public void setPamt(String pamt) {
        this.pamt = pamt;
    }

    public String getIamt() {
        return iamt;
    }

    public void setIamt(String iamt) {
        this.iamt = iamt;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }
}
