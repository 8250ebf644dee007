/*
 * Wraps a list of nested DataBean entries with an int ecode and an etext typed as Object, so etext
 * accepts any value and callers must check or cast its type before treating it as text. Both the
 * outer class and DataBean only store and return values, and no method reads across fields.
 */
package com.welnevex.Entity;

import java.util.List;

public class LineBean {

    private int ecode;
    /**
     * Because etext is an Object, getEtext may return a String, a number or null, depending on
     * what was set.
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

    /**
     * DataBean is static, so instances are created without an enclosing LineBean and hold no
     * reference to one.
     */
    public static class DataBean {

        private String frtext;
        private String trtext;
        private String cttext;
        private String lid;

        /**
         * hur, rate, rmk and atimetext are Strings with no format check. Their accessors appear in
         * a different order from the field declarations, which has no effect.
         */
        private String hur;
        private String rate;
        private String rmk;
        private String atimetext;

        public String getHur() {
            return hur;
        }

        public void setHur(String hur) {
            this.hur = hur;
        }

        public String getLid() {
            return lid;
        }

        public void setLid(String lid) {
            this.lid = lid;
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

        public String getAtimetext() {
            return atimetext;
        }

        public void setAtimetext(String atimetext) {
            this.atimetext = atimetext;
        }

        public String getCttext() {
            return cttext;
        }

        public void setCttext(String cttext) {
            this.cttext = cttext;
        }


        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public String getRmk() {
            return rmk;
        }

        public void setRmk(String rmk) {
            this.rmk = rmk;
        }

    }
}
