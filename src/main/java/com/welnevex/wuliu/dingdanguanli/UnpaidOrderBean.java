/*
 * Gson model for the unpaid-order list reply: a status code, a status text and a list of order
 * rows. There are no annotations, so Gson matches each field name to the JSON key of the same
 * name, and renaming a field stops that value from being filled.
 */
package com.welnevex.wuliu.dingdanguanli;

import java.util.List;

public class UnpaidOrderBean {

    /**
     * Parsed as a number here, whereas the cancel reply in the adapter reads ecode as a string
     * with org.json.
     */
    private int ecode;
    /**
     * Declared as Object so any JSON type is accepted; Gson yields a String for a JSON string, a
     * map for an object, and null for null.
     */
    private Object etext;
    /**
     * Null if the key is absent. UnpaidOrderActivity calls toString on it and compares the result
     * with "[]" to detect an empty page.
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
     * One order row. Every field is a String even where it carries a number; the adapter parses
     * lsec itself and compares tid and ctype as text.
     */
    public static class DataBean {

        /**
         * "1" marks a consignment order; the activity and adapter treat every other value as a
         * vacancy order.
         */
        private String tid;
        /**
         * Sent to PayActivity under the extra key "oid".
         */
        private String foid;
        private String oid;
        /**
         * Passed as the "oid" extra to both detail screens and as oid to the cancel request.
         */
        private String lid;
        private String okey;
        private String atime;
        private String frtext;
        private String trtext;
        private String cinfo1;
        /**
         * "1" and "2" map to different labels depending on tid; any other value gets each branch's
         * third label.
         */
        private String ctype;
        private String cnt;
        /**
         * Seconds left to pay; must parse as a long, and a value of 0 or less shows the row as
         * overdue.
         */
        private String lsec;
        private String amt;
        private String iamt;
        private String stat;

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


        public String getTid() {
            return tid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public String getLid() {
            return lid;
        }

        public void setLid(String lid) {
            this.lid = lid;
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

        public String getCinfo1() {
            return cinfo1;
        }

        public void setCinfo1(String cinfo1) {
            this.cinfo1 = cinfo1;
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

        public String getLsec() {
            return lsec;
        }

        public void setLsec(String lsec) {
            this.lsec = lsec;
        }

        public String getAmt() {
            return amt;
        }

        public void setAmt(String amt) {
            this.amt = amt;
        }

        public String getIamt() {
            return iamt;
        }

        public void setIamt(String iamt) {
            this.iamt = iamt;
        }

        public String getStat() {
            return stat;
        }

        public void setStat(String stat) {
            this.stat = stat;
        }
    }
}
