/*
 * Holds one followed user: uid and tid as ints, uname, head, an int stat, atime and a list of
 * brand strings. It is sent between screens in an extra, so every field must stay Serializable;
 * ints, strings and ArrayList<String> all are, and any new field would have to be too.
 */
package com.welnevex.Entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 关注: one followed user. Passed in the "gz" extra, so it is Serializable.
 */
public class GZ implements Serializable {

    private int uid;
    private int tid;
    private String uname;
    private String head;
    private int stat;
    private String atime;
    private ArrayList<String> brands;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public String getAtime() {
        return atime;
    }

    public void setAtime(String atime) {
        this.atime = atime;
    }

    public ArrayList<String> getBrands() {
        return brands;
    }

    public void setBrands(ArrayList<String> brands) {
        this.brands = brands;
    }
}
