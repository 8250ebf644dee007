/*
 * Envelope of a DianKuanWenTiInfo list with an int ecode, which reads 0 until set, and a String
 * etext; getData returns the stored list itself, and the class is not Serializable.
 */
package com.welnevex.Entity;

import java.util.List;

public class DianKuanWenTiBean {

    List<DianKuanWenTiInfo> data;
    int ecode;
    String etext;

    public List<DianKuanWenTiInfo> getData() {
        return data;
    }

    public void setData(List<DianKuanWenTiInfo> data) {
        this.data = data;
    }

    public String getEtext() {
        return etext;
    }

    public void setEtext(String etext) {
        this.etext = etext;
    }

    public int getEcode() {
        return ecode;
    }

    public void setEcode(int ecode) {
        this.ecode = ecode;
    }
}
