/*
 * Collects the string fields of one record together with five nested objects: two of type
 * OrderUserInfo, plus one each of Orderfreeinfo, CheWeiCostInfo and CheWeiYouXiaoQingInfo. All
 * fields are private and reached only through getters and setters that store and return references
 * unchanged, so nested objects are shared with whoever set them rather than copied. Apart from
 * role, an int that starts at 0, every field is null until it is set.
 */
package com.welnevex.Entity;

/**
 * 空位订单详情内层实体类
 */

public class KongWeiOrderXiangQingInfo {
    /**
     * tamt, like the other amounts in this package, is held as a String, so any arithmetic on it
     * needs parsing outside this class.
     */
    private String tamt;
    private String foid;
    private String oid;
    private String okey;
    private String atime;
    private String cfrtext;
    private String frtext;
    private String ctrtext;
    private String trtext;
    private String stat;
    /**
     * role is the only primitive field here, so an unset role reads as 0 rather than null and
     * cannot show that it was never set.
     */
    private int role;
    private OrderUserInfo user;
    private Orderfreeinfo freeinfo;
    private CheWeiCostInfo cost;
    private CheWeiYouXiaoQingInfo info;
    /**
     * user and carrier share the type OrderUserInfo but are separate fields; getUser never falls
     * back to carrier, and getCarrier never falls back to user.
     */
    private OrderUserInfo carrier;


    public String getTamt() {
        return tamt;
    }

    public void setTamt(String tamt) {
        this.tamt = tamt;
    }

    public String getFoid() {
        return foid;
    }

    public void setFoid(String foid) {
        this.foid = foid;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getOkey() {
        return okey;
    }

    public void setOkey(String okey) {
        this.okey = okey;
    }

    public String getAtime() {
        return atime;
    }

    public void setAtime(String atime) {
        this.atime = atime;
    }

    public String getCfrtext() {
        return cfrtext;
    }

    public void setCfrtext(String cfrtext) {
        this.cfrtext = cfrtext;
    }

    public String getFrtext() {
        return frtext;
    }

    public void setFrtext(String frtext) {
        this.frtext = frtext;
    }

    public String getCtrtext() {
        return ctrtext;
    }

    public void setCtrtext(String ctrtext) {
        this.ctrtext = ctrtext;
    }

    public String getTrtext() {
        return trtext;
    }

    public void setTrtext(String trtext) {
        this.trtext = trtext;
    }

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public OrderUserInfo getUser() {
        return user;
    }

    public void setUser(OrderUserInfo user) {
        this.user = user;
    }

    public OrderUserInfo getCarrier() {
        return carrier;
    }

    public void setCarrier(OrderUserInfo carrier) {
        this.carrier = carrier;
    }

    public Orderfreeinfo getFreeinfo() {
        return freeinfo;
    }

    public void setFreeinfo(Orderfreeinfo freeinfo) {
        this.freeinfo = freeinfo;
    }

    public CheWeiYouXiaoQingInfo getInfo() {
        return info;
    }

    public void setInfo(CheWeiYouXiaoQingInfo info) {
        this.info = info;
    }

    public CheWeiCostInfo getCost() {
        return cost;
    }

    public void setCost(CheWeiCostInfo cost) {
        this.cost = cost;
    }
}
