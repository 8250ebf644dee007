/*
 * Holds one row of the vacancy list as plain strings: id, price, times, carMode, the go and to
 * values with frid and trid, kongWei and no. Callers build it with the setters and read it back
 * with the getters. Nothing is checked or converted, so an unset field reads as null and a number
 * such as price stays text in whatever form it was set.
 */
package com.welnevex.Entity;

/**
 * 空位 list row, filled field by field from the vacancy list.
 */
public class Car {

    private String id;
    /**
     * Kept as a string, so any arithmetic or formatting on the price must parse it first.
     */
    private String price;
    private String ariveTime;
    private String carMode;
    private String go;
    private String to;
    private String time;
    /**
     * Also text, not a count; a caller comparing it with a number must parse it.
     */
    private String kongWei;
    private String no;
    private String leaveTime;
    private String frid;
    private String trid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAriveTime() {
        return ariveTime;
    }

    public void setAriveTime(String ariveTime) {
        this.ariveTime = ariveTime;
    }

    public String getCarMode() {
        return carMode;
    }

    public void setCarMode(String carMode) {
        this.carMode = carMode;
    }

    public String getGo() {
        return go;
    }

    public void setGo(String go) {
        this.go = go;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getKongWei() {
        return kongWei;
    }

    public void setKongWei(String kongWei) {
        this.kongWei = kongWei;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(String leaveTime) {
        this.leaveTime = leaveTime;
    }

    public String getFrid() {
        return frid;
    }

    public void setFrid(String frid) {
        this.frid = frid;
    }

    public String getTrid() {
        return trid;
    }

    public void setTrid(String trid) {
        this.trid = trid;
    }
}
