/*
 * Pairs one KongWeiOrderXiangQingInfo with an int ecode and a String etext behind private fields.
 * ecode reads 0 until setEcode runs, and data stays null until setData stores a reference.
 */
package com.welnevex.Entity;

/**
 * 空位订单详情的最外层实体类
 */

public class KongWeiOrderXiangQingBean {
    private KongWeiOrderXiangQingInfo data;
    private int ecode;
    private String etext;

    public KongWeiOrderXiangQingInfo getData() {
        return data;
    }

    public void setData(KongWeiOrderXiangQingInfo data) {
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
