/*
 * Holds seven String values behind plain accessors and is the type of the freeinfo field in
 * KongWeiOrderXiangQingInfo. The fields are package-private and start null. No method converts or
 * checks them, so amounts such as amt and iamt come back exactly as they were set.
 */
package com.welnevex.Entity;

/**
 * 空位订单详情内层实体类
 */

public class Orderfreeinfo {

    String adr;
    String rtext;
    String tcar;
    String insure;
    String iamt;
    String amt;
    String cnt;

    public String getAdr() {
        return adr;
    }

    public void setAdr(String adr) {
        this.adr = adr;
    }

    public String getRtext() {
        return rtext;
    }

    public void setRtext(String rtext) {
        this.rtext = rtext;
    }

    public String getTcar() {
        return tcar;
    }

    public void setTcar(String tcar) {
        this.tcar = tcar;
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
}
