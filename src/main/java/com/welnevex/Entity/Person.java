/*
 * Holds the user info of the mine tab, all as strings, even the four counts, fcous and collect.
 * uid, head, name, place, coupon and lbits have setters, while istat, cstat, the counts, fcous and
 * collect have only getters and so are set only by reflective parsing such as Gson's, which needs
 * each name to match its JSON key.
 */
package com.welnevex.Entity;

/**
 * 个人信息 of the mine tab (mine/index.json data).
 */
public class Person {

    private String uid;
    private String head;
    private String name;
    private String place;
    private String coupon;
    private String lbits;
    private String istat;
    private String cstat;
    /**
     * Strings, so a count shows exactly as received and must be parsed before any arithmetic.
     */
    private String count1;
    private String count2;
    private String count3;
    private String count4;
    private String fcous;
    private String collect;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public void setLbits(String lbits) {
        this.lbits = lbits;
    }

    public String getIstat() {
        return istat;
    }

    public String getCstat() {
        return cstat;
    }

    public String getCount1() {
        return count1;
    }

    public String getCount2() {
        return count2;
    }

    public String getCount3() {
        return count3;
    }

    public String getCount4() {
        return count4;
    }

    public String getFcous() {
        return fcous;
    }

    public String getCollect() {
        return collect;
    }
}
