/*
 * Serializable detail record of twenty-one String fields plus four DianKuanFaCheImgInfo slots
 * named contract, pay, cash and procedure, each reached by a plain getter and setter.
 * DianKuaiFaCheXQBean carries one of these as its data, and DianKuanTiJiaoInfo holds three of the
 * same slot names, contract, procedure and cash, plus uname. Because the class is Serializable,
 * every non-null slot must serialize as well.
 */
package com.welnevex.Entity;

import java.io.Serializable;

public class DianKuanFaCheXQInfo implements Serializable{

    String aid;
    String uname;
    String cinfo1;
    String cinfo2;
    String cnt;
    /**
     * ctype is a String here while AddCarInFo.ctype is an int, so moving a value between the two
     * needs Integer.parseInt or String.valueOf and a check for null.
     */
    String ctype;
    /**
     * The amounts from amt through hamt, plus wamt below, are all Strings; null and non-numeric
     * text must be handled before any arithmetic, e.g. "12.5" parses with Double.parseDouble,
     * while null throws a NullPointerException there.
     */
    String amt;
    String pamt;
    String iamt;
    String uamt;
    String damt;
    String tamt;
    String hamt;
    String stat;
    /**
     * Each slot is an independent object, null until set; pay sits between contract and cash here
     * but has no counterpart in DianKuanTiJiaoInfo.
     */
    DianKuanFaCheImgInfo contract;
    DianKuanFaCheImgInfo pay;
    DianKuanFaCheImgInfo cash;
    DianKuanFaCheImgInfo procedure;
    String per;
    String wamt;
    /**
     * gtime is held as an unparsed String; ordering records by it with String.compareTo compares
     * characters, not time values.
     */
    String gtime;
    String ctext;
    String trtext;
    String frtext;
    String gtext;

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public String getGtext() {
        return gtext;
    }

    public void setGtext(String gtext) {
        this.gtext = gtext;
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

    public String getCtext() {
        return ctext;
    }

    public void setCtext(String ctext) {
        this.ctext = ctext;
    }

    public String getGtime() {
        return gtime;
    }

    public void setGtime(String gtime) {
        this.gtime = gtime;
    }

    public String getWamt() {
        return wamt;
    }

    public void setWamt(String wamt) {
        this.wamt = wamt;
    }

    public String getPer() {
        return per;
    }

    public void setPer(String per) {
        this.per = per;
    }

    /**
     * Getters return the stored reference, not a copy, so changing stat or imgpack on the returned
     * DianKuanFaCheImgInfo changes this record too.
     */
    public DianKuanFaCheImgInfo getProcedure() {
        return procedure;
    }

    public void setProcedure(DianKuanFaCheImgInfo procedure) {
        this.procedure = procedure;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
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

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getPamt() {
        return pamt;
    }

    public void setPamt(String pamt) {
        this.pamt = pamt;
    }

    public String getIamt() {
        return iamt;
    }

    public void setIamt(String iamt) {
        this.iamt = iamt;
    }

    public String getUamt() {
        return uamt;
    }

    public void setUamt(String uamt) {
        this.uamt = uamt;
    }

    public String getDamt() {
        return damt;
    }

    public void setDamt(String damt) {
        this.damt = damt;
    }

    public String getTamt() {
        return tamt;
    }

    public void setTamt(String tamt) {
        this.tamt = tamt;
    }

    public String getHamt() {
        return hamt;
    }

    public void setHamt(String hamt) {
        this.hamt = hamt;
    }

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    public DianKuanFaCheImgInfo getContract() {
        return contract;
    }

    public void setContract(DianKuanFaCheImgInfo contract) {
        this.contract = contract;
    }

    public DianKuanFaCheImgInfo getPay() {
        return pay;
    }

    public void setPay(DianKuanFaCheImgInfo pay) {
        this.pay = pay;
    }

    public DianKuanFaCheImgInfo getCash() {
        return cash;
    }

    public void setCash(DianKuanFaCheImgInfo cash) {
        this.cash = cash;
    }
}
