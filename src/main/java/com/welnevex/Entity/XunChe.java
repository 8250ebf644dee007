/*
 * Plain mutable record for one vehicle-search row in the logistics lists: ten string fields, each
 * with a matching getter and setter. Nothing is parsed, so price, time, leaveTime and stat keep
 * the server's text, and any formatting or comparison belongs to the code that reads them.
 */
package com.welnevex.Entity;

/**
 * 寻车 row of the logistics order lists.
 */
public class XunChe {

    private String id;
    private String fid;
    private String num;
    private String leaveTime;
    private String time;
    private String carName;
    private String name;
    private String carColor;
    /**
     * Kept as text, so any arithmetic needs parsing first and must allow for null or non-numeric
     * values.
     */
    private String price;
    /**
     * Compared as text by whoever reads it; no state values are defined in this class.
     */
    private String stat;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(String leaveTime) {
        this.leaveTime = leaveTime;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCarColor() {
        return carColor;
    }

    public void setCarColor(String carColor) {
        this.carColor = carColor;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }
}
