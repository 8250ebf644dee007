/*
 * Holds the response for one vacancy's detail. data carries everything in
 * VacancyHallBean.DataBean, plus the start time, address and remark as raw strings. OffersBean
 * describes one offer as a user name, a count and a time.
 */
package com.welnevex.wuliu.qiangkongwei;

/**
 * 空位 detail.
 */
public class VacancyDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * A vacancy with its start time, address and remark.
     */
    public static class DataBean extends VacancyHallBean.DataBean {

        /**
         * Kept as received, with no parsing. Formatting is left to whoever displays them.
         */
        private String stime;
        private String adr;
        private String rmk;

        public String getStime() {
            return stime;
        }

        public String getAdr() {
            return adr;
        }

        public String getRmk() {
            return rmk;
        }

        /**
         * One offer, with uname, cnt and mtime all kept as strings.
         */
        public static class OffersBean {

            private String uname;
            private String cnt;
            private String mtime;

            public String getUname() {
                return uname;
            }

            public String getCnt() {
                return cnt;
            }

            public String getMtime() {
                return mtime;
            }
        }
    }
}
