/*
 * Wraps a list of KongweiWeizhifuinfo with an int ecode and a String etext. data is null, not an
 * empty list, until setData runs, and setData keeps the caller's list rather than a copy.
 */
package com.welnevex.Entity;

import java.util.List;

/**
 * 空位未支付的最外层实体类
 */

public class KongweiWeizhifuLBBean {
    List<KongweiWeizhifuinfo> data;
    int ecode;
    String etext;

    public List<KongweiWeizhifuinfo> getData() {
        return data;
    }

    public void setData(List<KongweiWeizhifuinfo> data) {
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
