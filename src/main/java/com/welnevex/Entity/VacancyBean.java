/*
 * Wraps a response made of an int ecode, an etext typed as Object and a list of DataBean rows,
 * each row holding nine strings with plain accessors. No field is checked or defaulted, so data
 * stays null until it is set.
 */
package com.welnevex.Entity;

import java.util.List;

public class VacancyBean {

    private int ecode;
    /**
     * Typed as Object, not String. It can hold a String, null or any other object, so callers must
     * check its type before casting.
     */
    private Object etext;
    /**
     * Null after construction; callers must handle both null and an empty list.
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
     * Static nested class, so rows can be created without an outer VacancyBean instance. Its
     * implicit no-argument constructor leaves all nine fields null.
     */
    public static class DataBean {

        private String stime;
        /**
         * amt, cnt and sale are text, so any arithmetic or numeric ordering needs parsing first:
         * "100" sorts before "20" as a string.
         */
        private String amt;
        private String cnt;
        private String fid;
        private String atime;
        private String sale;
        private String rmk;
        private String frtext;
        private String trtext;

        public String getStime() {
            return stime;
        }

        public void setStime(String stime) {
            this.stime = stime;
        }

        public String getAmt() {
            return amt;
        }

        public void setAmt(String amt) {
            this.amt = amt;
        }

        public String getCnt() {
            return cnt;
        }

        public void setCnt(String cnt) {
            this.cnt = cnt;
        }

        public String getFid() {
            return fid;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public String getAtime() {
            return atime;
        }

        public void setAtime(String atime) {
            this.atime = atime;
        }

        public String getSale() {
            return sale;
        }

        public void setSale(String sale) {
            this.sale = sale;
        }

        public String getRmk() {
            return rmk;
        }

        public void setRmk(String rmk) {
            this.rmk = rmk;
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
    }
}
