/*
 * Wraps one KongWeiDingGouInfo with an int ecode and a String etext. setData stores the given
 * reference, so later changes to that object show through getData.
 */
package com.welnevex.Entity;

/**
 * 空位订购返回数据最外层bean
 */

public class KongWeiDingGouInitBean {
    KongWeiDingGouInfo data;
    int ecode;
    String etext;

    public KongWeiDingGouInfo getData() {
        return data;
    }

    public void setData(KongWeiDingGouInfo data) {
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
