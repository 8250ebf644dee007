/*
 * Holds fifteen string values for one record, with a getter and setter for each, and implements
 * Serializable so the object can travel whole through Java serialization. The fields are declared
 * in two blocks, nine here and six after the constructors. Methods can use fields declared later
 * in the class, so the split changes nothing. The full constructor fills fourteen of the fields;
 * tid is reached only through setTid.
 */
package com.welnevex.Entity;

import java.io.Serializable;

public class TY implements Serializable {
    /**
     * Not a parameter of either constructor, so it stays null until setTid is called.
     */
    private String tid;
    private String bid;
    private String lid;
    private String goPlace;
    private String toPlace;
    private String carMode;
    private String num;
    private String ariveTime;
    private String name;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    /**
     * rmk, like isNew, time, qucheType and stateNum, is declared below the constructors.
     */
    public String getRmk() {
        return rmk;
    }

    public void setRmk(String rmk) {
        this.rmk = rmk;
    }

    public String getLid() {
        return lid;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public String getIsNew() {
        return isNew;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getQucheType() {
        return qucheType;
    }

    public void setQucheType(String qucheType) {
        this.qucheType = qucheType;
    }

    public String getStateNum() {
        return stateNum;
    }

    public void setStateNum(String stateNum) {
        this.stateNum = stateNum;
    }

    public TY() {
    }

    /**
     * Parameters run bid through ariveTime, then name, time, qucheType, stateNum, isNew, rmk and
     * finally id. All are Strings, so the compiler cannot catch two arguments given in the wrong
     * order.
     */
    public TY(String bid, String lid, String goPlace, String toPlace, String carMode, String num, String ariveTime, String name, String time, String qucheType, String stateNum, String isNew, String rmk, String id) {
        this.bid = bid;
        this.lid = lid;
        this.goPlace = goPlace;
        this.toPlace = toPlace;
        this.carMode = carMode;
        this.num = num;
        this.ariveTime = ariveTime;
        this.name = name;
        this.time = time;
        this.qucheType = qucheType;
        this.stateNum = stateNum;
        this.isNew = isNew;
        this.rmk = rmk;
        this.id = id;
    }

    /**
     * Second block of fields, filled by the full constructor just like the block at the top.
     */
    private String time;
    private String qucheType;
    private String stateNum;
    private String isNew;
    private String rmk;
    /**
     * A field separate from tid and bid, passed as the full constructor's last argument.
     */
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoPlace() {
        return goPlace;
    }

    public void setGoPlace(String goPlace) {
        this.goPlace = goPlace;
    }

    public String getToPlace() {
        return toPlace;
    }

    public void setToPlace(String toPlace) {
        this.toPlace = toPlace;
    }

    public String getCarMode() {
        return carMode;
    }

    public void setCarMode(String carMode) {
        this.carMode = carMode;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getAriveTime() {
        return ariveTime;
    }

    public void setAriveTime(String ariveTime) {
        this.ariveTime = ariveTime;
    }
}
