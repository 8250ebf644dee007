/*
 * Envelope of an int ecode, a String etext and a list of DianKuanFaCheLBInfo; setData keeps the
 * caller's list reference, and unlike DianKuaiFaCheXQBean this class is not Serializable.
 */
package com.welnevex.Entity;

import java.util.List;

public class DianKuanFaCheLBBean {

    private int ecode;
    private String etext;
    private List<DianKuanFaCheLBInfo> data;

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

    public List<DianKuanFaCheLBInfo> getData() {
        return data;
    }

    public void setData(List<DianKuanFaCheLBInfo> data) {
        this.data = data;
    }

}
