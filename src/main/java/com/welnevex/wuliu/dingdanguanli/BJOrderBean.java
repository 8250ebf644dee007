/*
 * Response holder whose data list has one DataBean per consignment order. Only getters exist, so
 * data stays null unless something fills it reflectively.
 */
package com.welnevex.wuliu.dingdanguanli;

import java.util.List;

/**
 * My consignment orders (mine/expbuy.json).
 */
public class BJOrderBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One order. Every value, amounts and times included, is kept as a string with a getter only.
     * The fields can be set only by reflection, as a JSON parser does, and they stay null for keys
     * the response lacks.
     */
    public static class DataBean {

        private String tid;
        private String lid;
        private String stat;
        private String amt;
        private String atime;
        private String ctext;
        private String etext;
        private String frtext;
        private String trtext;
        private String gtime;
        private String gtype;

        public String getTid() {
            return tid;
        }

        public String getLid() {
            return lid;
        }

        public String getStat() {
            return stat;
        }

        public String getAmt() {
            return amt;
        }

        public String getAtime() {
            return atime;
        }

        public String getCtext() {
            return ctext;
        }

        public String getEtext() {
            return etext;
        }

        public String getFrtext() {
            return frtext;
        }

        public String getTrtext() {
            return trtext;
        }

        public String getGtime() {
            return gtime;
        }

        public String getGtype() {
            return gtype;
        }
    }
}
