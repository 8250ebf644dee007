/*
 * Mutable holder of thirteen String fields with plain accessors and no defaults, so any unset
 * field reads null.
 */
package com.welnevex.Entity;

public class DingGouInfo {

    String sale;
    String cinfo1;
    String cinfo2;
    String guide;
    String stat;
    String user;
    /**
     * wamt, wunit and wmut are three separate Strings; the setters neither parse nor cross-check
     * them, so any combination, including nulls, can be stored.
     */
    String wamt;
    String wunit;
    /**
     * imgpack is a plain String here, whereas DianKuanFaCheImgInfo.imgpack is an ImgsInfo object,
     * so one can't be assigned to the other without a conversion.
     */
    String imgpack;
    /**
     * bamt and cnt are also text; code that multiplies or totals them must parse each and decide
     * how to treat null.
     */
    String bamt;
    String cnt;
    String wmut;
    String sid;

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

    public String getGuide() {
        return guide;
    }

    public void setGuide(String guide) {
        this.guide = guide;
    }

    public String getWamt() {
        return wamt;
    }

    public void setWamt(String wamt) {
        this.wamt = wamt;
    }

    public String getWunit() {
        return wunit;
    }

    public void setWunit(String wunit) {
        this.wunit = wunit;
    }

    public String getWmut() {
        return wmut;
    }

    public void setWmut(String wmut) {
        this.wmut = wmut;
    }

    public String getImgpack() {
        return imgpack;
    }

    public void setImgpack(String imgpack) {
        this.imgpack = imgpack;
    }

    public String getBamt() {
        return bamt;
    }

    public void setBamt(String bamt) {
        this.bamt = bamt;
    }

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }

    public String getSale() {
        return sale;
    }

    public void setSale(String sale) {
        this.sale = sale;
    }

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
