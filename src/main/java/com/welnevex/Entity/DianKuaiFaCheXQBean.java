/*
 * Envelope pairing an int ecode and a String etext with one DianKuanFaCheXQInfo; both this class
 * and DianKuanFaCheXQInfo are Serializable, so serializing the envelope also writes the nested
 * data object.
 */
package com.welnevex.Entity;

import java.io.Serializable;

public class DianKuaiFaCheXQBean implements Serializable {

    private int ecode;
    private String etext;
    private DianKuanFaCheXQInfo data;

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

    public DianKuanFaCheXQInfo getData() {
        return data;
    }

    public void setData(DianKuanFaCheXQInfo data) {
        this.data = data;
    }
}
