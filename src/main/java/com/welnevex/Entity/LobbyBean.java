/*
 * Wraps a list of DataBean entries with an int ecode and an Object etext. Each DataBean holds
 * String fields, a boolean, an int count, a list of MofferBean and a list of Strings. MofferBean
 * is nested inside DataBean and keeps two int values. Every class here only stores and returns
 * values, and the list setters keep the caller's list instead of copying it, so edits through
 * either reference show in both.
 */
package com.welnevex.Entity;

import java.util.List;

public class LobbyBean {

    private int ecode;
    /**
     * etext is an Object, so it must be checked or cast before use as text; an unset etext reads
     * null.
     */
    private Object etext;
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

    public static class DataBean {

        private String stat;
        private String ctext;
        private String ckey;

        /**
         * cfrtext, ctrtext, frtext and trtext are four separate Strings, and none of them is
         * filled from another.
         */
        private String cfrtext;
        private String ctrtext;
        private String frtext;
        private String trtext;
        /**
         * is_mine defaults to false when never set. It has two getters, is_mine() and isIs_mine(),
         * which both read this one field, and one setter, setIs_mine.
         */
        private boolean is_mine;
        private String cid;
        private String atime;
        private String gtime;
        private String ctype;
        private String cnt;
        /**
         * offer_cnt is an int that reads 0 when unset, while cnt is a String that reads null.
         * offer_cnt is not computed from moffer, so its value need not equal moffer.size().
         */
        private int offer_cnt;
        private String lsec;
        /**
         * moffer and cinfo1 are null, not empty, until they are set, so code that loops over
         * getMoffer() or getCinfo1() must handle null.
         */
        private List<MofferBean> moffer;
        private List<String> cinfo1;

        public String getStat() {
            return stat;
        }

        public void setStat(String stat) {
            this.stat = stat;
        }

        public String getCtext() {
            return ctext;
        }

        public void setCtext(String ctext) {
            this.ctext = ctext;
        }

        public String getCkey() {
            return ckey;
        }

        public void setCkey(String ckey) {
            this.ckey = ckey;
        }

        public String getCfrtext() {
            return cfrtext;
        }

        public void setCfrtext(String cfrtext) {
            this.cfrtext = cfrtext;
        }

        public String getCtrtext() {
            return ctrtext;
        }

        public void setCtrtext(String ctrtext) {
            this.ctrtext = ctrtext;
        }

        /**
         * Returns the same field as isIs_mine; there is no setter under this name.
         */
        public boolean is_mine() {
            return is_mine;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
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

        public String getCtype() {
            return ctype;
        }

        public void setCtype(String ctype) {
            this.ctype = ctype;
        }

        public String getCnt() {
            return cnt;
        }

        public void setCnt(String cnt) {
            this.cnt = cnt;
        }

        public int getOffer_cnt() {
            return offer_cnt;
        }

        public void setOffer_cnt(int offer_cnt) {
            this.offer_cnt = offer_cnt;
        }

        public List<MofferBean> getMoffer() {
            return moffer;
        }

        public void setMoffer(List<MofferBean> moffer) {
            this.moffer = moffer;
        }

        public String getAtime() {
            return atime;
        }

        public void setAtime(String atime) {
            this.atime = atime;
        }

        public boolean isIs_mine() {
            return is_mine;
        }

        public void setIs_mine(boolean is_mine) {
            this.is_mine = is_mine;
        }

        public String getLsec() {
            return lsec;
        }

        public void setLsec(String lsec) {
            this.lsec = lsec;
        }

        public List<String> getCinfo1() {
            return cinfo1;
        }

        public void setCinfo1(List<String> cinfo1) {
            this.cinfo1 = cinfo1;
        }

        /**
         * MofferBean is static, so it can be created without a DataBean. Here oid and stat are
         * ints, unlike the String fields of the same names in other classes of this package, and
         * both read 0 when unset.
         */
        public static class MofferBean {

            private int oid;
            private int stat;

            public int getOid() {
                return oid;
            }

            public void setOid(int oid) {
                this.oid = oid;
            }

            public int getStat() {
                return stat;
            }

            public void setStat(int stat) {
                this.stat = stat;
            }
        }
    }
}
