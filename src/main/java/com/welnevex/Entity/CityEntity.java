/*
 * Implements the indexablerv library's IndexableEntity, whose three methods read and write name
 * and pinyin; rid, checked, prt, rname and ltr have ordinary getters and setters, and the class is
 * also Serializable.
 */
package com.welnevex.Entity;

import java.io.Serializable;

import me.yokeyword.indexablerv.IndexableEntity;

public class CityEntity implements IndexableEntity,Serializable{

    private String name;
    private String pinyin;
    private String checked;
    private String prt;
    private String rname;
    private String ltr;
    private String rid;
    private String tid;
    private String rcode;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setChecked(String checked) {
        this.checked = checked;
    }

    public void setPrt(String prt) {
        this.prt = prt;
    }

    public void setRname(String rname) {
        this.rname = rname;
    }

    public void setLtr(String ltr) {
        this.ltr = ltr;
    }

    public String getChecked() {
        return checked;
    }

    public String getPrt() {
        return prt;
    }

    public String getRname() {
        return rname;
    }

    public String getLtr() {
        return ltr;
    }

    /**
     * name has no getter of its own, so this method is the only way to read it in the class;
     * setFieldIndexBy is the only way to write it.
     */
    @Override
    public String getFieldIndexBy() {
        return name;
    }

    @Override
    public void setFieldIndexBy(String indexByField) {
        this.name = indexByField;
    }

    /**
     * pinyin is write-only here: this setter fills it, but no method in the class returns it.
     */
    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
        this.pinyin = pinyin;
    }
}
