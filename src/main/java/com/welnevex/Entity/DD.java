/*
 * Serializable record of nine String fields, built either empty or all at once through the
 * nine-argument constructor, then read and changed through plain getters and setters.
 */
package com.welnevex.Entity;

import java.io.Serializable;

public class DD implements Serializable{

    private String id;
    private String ddNum;
    private String time;
    private String ddType;
    private String price;
    private String ddState;
    private String isPay;
    private String priced;
    private String payType;

    /**
     * Leaves every field null; callers fill it through the setters.
     */
    public DD(){

    }

    /**
     * Parameter order matches the field declarations, and since all nine are Strings, swapping two
     * arguments still compiles and silently stores values in the wrong fields.
     */
    public DD(String id, String ddNum, String time, String ddType, String price, String ddState, String isPay, String priced, String payType) {
        this.id = id;
        this.ddNum = ddNum;
        this.time = time;
        this.ddType = ddType;
        this.price = price;
        this.ddState = ddState;
        this.isPay = isPay;
        this.priced = priced;
        this.payType = payType;
    }

    public String getPriced() {
        return priced;
    }

    public void setPriced(String priced) {
        this.priced = priced;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDdNum() {
        return ddNum;
    }

    public void setDdNum(String ddNum) {
        this.ddNum = ddNum;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDdType() {
        return ddType;
    }

    public void setDdType(String ddType) {
        this.ddType = ddType;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDdState() {
        return ddState;
    }

    public void setDdState(String ddState) {
        this.ddState = ddState;
    }

    /**
     * isPay is a String, not a boolean, so the getter is getIsPay rather than isPay and any yes/no
     * test must compare text.
     */
    public String getIsPay() {
        return isPay;
    }

    public void setIsPay(String isPay) {
        this.isPay = isPay;
    }
}
