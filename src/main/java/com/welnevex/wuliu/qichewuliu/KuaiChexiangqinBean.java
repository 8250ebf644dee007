/*
 * Response envelope for a single record: the same ecode and etext as KuaiCheChaXunBean, but data
 * holds one KuaiCheinfo instead of a list.
 */
package com.welnevex.wuliu.qichewuliu;

public class KuaiChexiangqinBean {

    private int ecode;
    private Object etext;
    private KuaiCheinfo data;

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

    public KuaiCheinfo getData() {
        return data;
    }

    public void setData(KuaiCheinfo data) {
        this.data = data;
    }
}
