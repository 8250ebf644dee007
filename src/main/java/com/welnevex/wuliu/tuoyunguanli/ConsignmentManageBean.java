/*
 * Plain holder for a list response: an integer code, an untyped etext and a list of DataBean
 * records, each a set of string fields plus one int count. It has only getters and setters and
 * does no validation. It stores and returns the list reference it is given without copying.
 */
package com.welnevex.wuliu.tuoyunguanli;

import java.util.List;

public class ConsignmentManageBean {

    private int ecode;
    /**
     * Typed as Object, so it accepts whatever value is assigned, including null.
     */
    private Object etext;
    /**
     * Stays null until setData is called; getData returns this same list instance, so changes made
     * through it show up here.
     */
    private List<DataBean> data;

    public int getEcode() {
        return ecode;
    }

    public void setEcode(int ecode) {
        this.ecode = ecode;
    }

    public Object getEtext() {
        return etext;
    }

    public void setEtext(Object etext) {
        this.etext = etext;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Every field is a String except offer_cnt, so any numeric or time values are held as text and
     * callers must parse them.
     */
    public static class DataBean {

        private String cid;
        private String nid;
        private String oid;
        private String frtext;
        private String trtext;
        private String gtime;
        private String cnt;
        private String ctype;
        private String esti;
        /**
         * Primitive int, so a record whose count was never set reads as 0 rather than null.
         */
        private int offer_cnt;
        private String atime;
        private String stat;
        private String lsec;
        private String uname;
        private String cinfo1;

        /**
         * These ctext accessors sit before the field they use; in Java the declaration order of
         * fields and methods has no effect.
         */
        public String getCtext() {
            return ctext;
        }

        public void setCtext(String ctext) {
            this.ctext = ctext;
        }

        private String ctext;

        public String getNid() {
            return nid;
        }

        public void setNid(String nid) {
            this.nid = nid;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getOid() {
            return oid;
        }

        public void setOid(String oid) {
            this.oid = oid;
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

        public String getGtime() {
            return gtime;
        }

        public void setGtime(String gtime) {
            this.gtime = gtime;
        }

        public String getCnt() {
            return cnt;
        }

        public void setCnt(String cnt) {
            this.cnt = cnt;
        }

        public String getCtype() {
            return ctype;
        }

        public void setCtype(String ctype) {
            this.ctype = ctype;
        }

        public String getEsti() {
            return esti;
        }

        public void setEsti(String esti) {
            this.esti = esti;
        }

        public int getOffer_cnt() {
            return offer_cnt;
        }

        public void setOffer_cnt(int offer_cnt) {
            this.offer_cnt = offer_cnt;
        }

        public String getAtime() {
            return atime;
        }

        public void setAtime(String atime) {
            this.atime = atime;
        }

        public String getStat() {
            return stat;
        }

        public void setStat(String stat) {
            this.stat = stat;
        }

        public String getLsec() {
            return lsec;
        }

        public void setLsec(String lsec) {
            this.lsec = lsec;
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
    }
}
