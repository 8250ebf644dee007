/*
 * Mutable holder of seven String fields, one boolean and one int, each read and written through a
 * plain getter and setter with no checks, so any value, including null, is stored as given.
 */
package com.welnevex.Entity;

import java.io.Serializable;

/**
 * Serializable, so an instance can be passed whole wherever Java serialization is used. Fields are
 * package-private, so classes in com.welnevex.Entity can read them without the getters.
 */
public class AddCarInFo implements Serializable{

    /**
     * The only numeric field here; an int defaults to 0, so an instance whose ctype was never set
     * reports 0 rather than null.
     */
    int ctype;
    String name;
    String ctext;
    String cinfo1;
    String cinfo2;
    /**
     * cnt and rable start as the string "1" instead of null, so a fresh instance reads "1" until a
     * setter replaces it, and callers doing arithmetic must parse the text first.
     */
    String cnt = "1";
    String rable = "1";
    String esti;
    boolean zhankai;

    public boolean isZhankai() {
        return zhankai;
    }

    public void setZhankai(boolean zhankai) {
        this.zhankai = zhankai;
    }

    public String getCtext() {
        return ctext;
    }

    public void setCtext(String ctext) {
        this.ctext = ctext;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCinfo1() {
        return cinfo1;
    }

    public void setCinfo1(String cinfo1) {
        this.cinfo1 = cinfo1;
    }

    public String getCinfo2() {
        return cinfo2;
    }

    public void setCinfo2(String cinfo2) {
        this.cinfo2 = cinfo2;
    }

    public int getCtype() {
        return ctype;
    }

    public void setCtype(int ctype) {
        this.ctype = ctype;
    }

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }

    public String getRable() {
        return rable;
    }

    public void setRable(String rable) {
        this.rable = rable;
    }

    public String getEsti() {
        return esti;
    }

    public void setEsti(String esti) {
        this.esti = esti;
    }

}
