/*
 * Response envelope for a list query: ecode and etext at the top level, with data holding the
 * KuaiCheinfo entries; etext is an Object, so any JSON value fits.
 */
package com.welnevex.wuliu.qichewuliu;

import java.util.List;

public class KuaiCheChaXunBean {

    private int ecode;
    private Object etext;
    private List<KuaiCheinfo> data;

    public int getEcode() {
        return ecode;
    }

    public void setEcode(int ecode) {
        this.ecode = ecode;
    }

    public Object getEtext() {
        return etext;
    }

    public void setEtext(Object etext) {
        this.etext = etext;
    }

    public List<KuaiCheinfo> getData() {
        return data;
    }

    public void setData(List<KuaiCheinfo> data) {
        this.data = data;
    }
}
