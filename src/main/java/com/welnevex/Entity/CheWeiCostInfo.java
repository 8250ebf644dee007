/*
 * Holds three String fields, tamt, amt and iamt, each null until its setter runs; any arithmetic
 * on them needs parsing first.
 */
package com.welnevex.Entity;

public class CheWeiCostInfo {

    String tamt;
    String amt;
    String iamt;

    public String getTamt() {
        return tamt;
    }

    public void setTamt(String tamt) {
        this.tamt = tamt;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getIamt() {
        return iamt;
    }

    public void setIamt(String iamt) {
        this.iamt = iamt;
    }
}
