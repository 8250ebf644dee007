/*
 * Holds one freeze record of the cash list as five strings, id, num, time, to and sate, set and
 * read through plain setters and getters. Nothing is checked or converted, so num stays text and
 * an unset field reads as null.
 */
package com.welnevex.Entity;

/**
 * 冻结 record row (cash list).
 */
public class DJ {

    private String id;
    private String num;
    private String time;
    private String to;
    private String sate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getSate() {
        return sate;
    }

    public void setSate(String sate) {
        this.sate = sate;
    }
}
