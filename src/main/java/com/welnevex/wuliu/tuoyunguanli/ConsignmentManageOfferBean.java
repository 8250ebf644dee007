/*
 * Holds the Gson model for the offer-list reply: a top-level ecode and etext plus a data array of
 * offer rows. Gson fills the fields by matching JSON keys to field names and ignores the
 * accessors, and a key that is missing leaves its field null or zero. The activity only reads
 * data, and the adapter renders each DataBean from it.
 */
package com.welnevex.wuliu.tuoyunguanli;

import java.util.List;

/**
 * 托运管理
 * 托运管理--报价列表*/

public class ConsignmentManageOfferBean {

    /**
     * Top-level code from the reply; the activity never checks it and decides what to show only
     * from data.
     */
    private int ecode;
    /**
     * Declared as Object, so Gson accepts any JSON type here, such as a string, a number or null.
     */
    private Object etext;
    /**
     * Null when the reply has no "data" key; the activity treats that as "ignore this reply" and
     * compares an empty array by its string form "[]".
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
     * One offer row. Every field except user and iszhankai is a String, so numeric-looking values
     * such as amounts and status codes are kept and compared as text.
     */
    public static class DataBean {

        /**
         * Passed as the "oid" extra when a row with stat "10" is tapped.
         */
        private String oid;
        /**
         * amt and namt are shown with a "元" suffix, each in its own TextView.
         */
        private String amt;
        private String namt;
        /**
         * The adapter shows the insurance icon only when this is exactly "1" and calls equals on
         * it, so it must be present in every row.
         */
        private String insure;
        private String mtime;
        /**
         * Status code compared as a string by both the adapter and the activity; "10" is the value
         * that opens the detail screen, and the adapter calls equals on it without a null check.
         */
        private String stat;
        /**
         * Nested object filled by Gson from a "user" JSON object; it stays null when the reply has
         * none.
         */
        private UserBean user;
        private String weget;
        /**
         * A String that is separate from the top-level Object etext of the same name, because each
         * lives in its own class.
         */
        private String etext;
        private String ttext;
        private String iamt;
        private String cnt;
        private String tcar;
        private String gadr;
        private String eadr;
        private String frtext;
        private String trtext;
        /**
         * When this is empty or null the adapter shows "无" in its place.
         */
        private String gtext;
        /**
         * cfrtext and ctrtext fill the start and end area views of the row; frtext and trtext are
         * separate fields with their own keys.
         */
        private String cfrtext;
        private String ctrtext;
        /**
         * Plain boolean that defaults to false when the JSON omits it.
         */
        private boolean iszhankai;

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

        public String getCnt() {
            return cnt;
        }

        public void setCnt(String cnt) {
            this.cnt = cnt;
        }

        public String getNamt() {
            return namt;
        }

        public void setNamt(String namt) {
            this.namt = namt;
        }

        public String getIamt() {
            return iamt;
        }

        public void setIamt(String iamt) {
            this.iamt = iamt;
        }

        /**
         * Named without the usual "get" or "is" prefix, which does not matter to Gson because it
         * reads fields directly.
         */
        public boolean iszhankai() {
            return iszhankai;
        }

        public void setIszhankai(boolean iszhankai) {
            this.iszhankai = iszhankai;
        }

        public String getTcar() {
            return tcar;
        }

        public void setTcar(String tcar) {
            this.tcar = tcar;
        }

        public String getGadr() {
            return gadr;
        }

        public void setGadr(String gadr) {
            this.gadr = gadr;
        }

        public String getEadr() {
            return eadr;
        }

        public void setEadr(String eadr) {
            this.eadr = eadr;
        }

        public String getOid() {
            return oid;
        }

        public void setOid(String oid) {
            this.oid = oid;
        }


        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public String getMtime() {
            return mtime;
        }

        public void setMtime(String mtime) {
            this.mtime = mtime;
        }

        public String getAmt() {
            return amt;
        }

        public void setAmt(String amt) {
            this.amt = amt;
        }

        public String getInsure() {
            return insure;
        }

        public void setInsure(String insure) {
            this.insure = insure;
        }

        public String getWeget() {
            return weget;
        }

        public void setWeget(String weget) {
            this.weget = weget;
        }

        public String getGtext() {
            return gtext;
        }

        public void setGtext(String gtext) {
            this.gtext = gtext;
        }

        public String getEtext() {
            return etext;
        }

        public void setEtext(String etext) {
            this.etext = etext;
        }

        public String getTtext() {
            return ttext;
        }

        public void setTtext(String ttext) {
            this.ttext = ttext;
        }

        public String getStat() {
            return stat;
        }

        public void setStat(String stat) {
            this.stat = stat;
        }

        /**
         * User data nested in each row, mapped from the "user" object by field name.
         */
        public static class UserBean {

            private String uid;
            /**
             * tid is an int, so a missing key becomes 0 rather than null.
             */
            private int tid;
            private String uname;
            private String company;

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public int getTid() {
                return tid;
            }

            public void setTid(int tid) {
                this.tid = tid;
            }

            public String getUname() {
                return uname;
            }

            public void setUname(String uname) {
                this.uname = uname;
            }

            public String getCompany() {
                return company;
            }

            public void setCompany(String company) {
                this.company = company;
            }
        }
    }
}
