/*
 * Envelope of an int ecode, a String etext and one JieShoubaojiaxiangqingInfo; the class is not
 * Serializable, and getData returns the stored object itself, so changes made through it affect
 * this envelope.
 */
package com.welnevex.Entity;

public class JiehsoubaojiaXqBean {

    int ecode;
    String etext;
    JieShoubaojiaxiangqingInfo data;

    public int getEcode() {
        return ecode;
    }

    public void setEcode(int ecode) {
        this.ecode = ecode;
    }

    public String getEtext() {
        return etext;
    }

    public void setEtext(String etext) {
        this.etext = etext;
    }

    public JieShoubaojiaxiangqingInfo getData() {
        return data;
    }

    public void setData(JieShoubaojiaxiangqingInfo data) {
        this.data = data;
    }

}
