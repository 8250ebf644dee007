/*
 * Holds six String values, each behind a getter and setter that store and return it unchanged. No
 * method reads another field, so the values are independent of each other, and any field that is
 * never set stays null.
 */
package com.welnevex.Entity;

/**
 * 举报返回的数据类
 */

public class JuBaoInitinfo {

    /**
     * The fields are package-private, so classes in com.welnevex.Entity can assign them directly
     * without calling the setters.
     */
    String cid;
    String frtext;
    String trtext;
    String cnt;
    String atime;
    String head;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getFrtext() {
        return frtext;
    }

    public void setFrtext(String frtext) {
        this.frtext = frtext;
    }

    public String getTrtext() {
        return trtext;
    }

    public void setTrtext(String trtext) {
        this.trtext = trtext;
    }

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }

    public String getAtime() {
        return atime;
    }

    public void setAtime(String atime) {
        this.atime = atime;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }
}
