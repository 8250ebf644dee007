/*
 * Holds a response made of an int ecode, a string etext and a list of TiXianjiLuInfo items. The
 * package-private fields are set through the setters or directly from the same package.
 */
package com.welnevex.Entity;

import java.util.List;

public class TiXianjiLubean {
    int ecode;
    String etext;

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

    public List<TiXianjiLuInfo> getData() {
        return data;
    }

    public void setData(List<TiXianjiLuInfo> data) {
        this.data = data;
    }

    /**
     * Null until setData is called; this class never creates an empty list on its own.
     */
    List<TiXianjiLuInfo> data;
}
