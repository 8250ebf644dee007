/*
 * Mutable holder for one search suggestion: its key, coordinate, city, district and uid.
 * AutoCompleteAdapter reads key, city and district, and it accepts a null city or district. Each
 * field stays null until its setter is called.
 */
package com.welnevex.wuliu.baidumap;

import com.baidu.mapapi.model.LatLng;

/**
 * One place suggestion of the map search.
 */
public class AutoCompleteEntity {

    private String key;
    private LatLng pt;
    private String city;
    private String district;
    private String uid;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public LatLng getPt() {
        return pt;
    }

    public void setPt(LatLng pt) {
        this.pt = pt;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
