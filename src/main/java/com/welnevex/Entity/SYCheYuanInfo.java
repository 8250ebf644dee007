/*
 * Holds fourteen private String values with plain getters and setters that store and return them
 * unchanged. SYData uses it as the element type of three lists, sell, energy and special, so one
 * shape serves all three. No method reads across fields or converts text to numbers.
 */
package com.welnevex.Entity;

public class SYCheYuanInfo{
    private String maid;
    private String brand;
    private String res;
    /**
     * cinfo1 is a single String here, while LobbyBean.DataBean declares a field of the same name
     * as List<String>, so values cannot move between the two without conversion.
     */
    private String cinfo1;
    private String wunit;
    private String guide;
    private String cstext;
    private String area;
    /**
     * wamt, wmut and wunit are separate Strings; nothing here combines them, so each reads back
     * exactly as set.
     */
    private String wamt;
    private String wmut;
    private String sid;
    private String cnt;

    /**
     * imgpack is stored as one String, and this class does no splitting or parsing of it.
     */
    private String imgpack;
    private String cinfo2;

    public String getWmut() {
        return wmut;
    }

    public void setWmut(String wmut) {
        this.wmut = wmut;
    }

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public String getMaid() {
        return maid;
    }

    public void setMaid(String maid) {
        this.maid = maid;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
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

    public String getCstext() {
        return cstext;
    }

    public void setCstext(String cstext) {
        this.cstext = cstext;
    }

    public String getImgpack() {
        return imgpack;
    }

    public void setImgpack(String imgpack) {
        this.imgpack = imgpack;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getWamt() {
        return wamt;
    }

    public void setWamt(String wamt) {
        this.wamt = wamt;
    }

    public String getGuide() {
        return guide;
    }

    public void setGuide(String guide) {
        this.guide = guide;
    }

    public String getWunit() {
        return wunit;
    }

    public void setWunit(String wunit) {
        this.wunit = wunit;
    }
}
