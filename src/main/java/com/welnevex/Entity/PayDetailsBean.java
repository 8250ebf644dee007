/*
 * Holds the payment detail of an order: data gives a title, brief, amt, a lsec value with its
 * show_lsec flag, coupon_max, lmny and a list of title and content pairs in desc. Fields have only
 * getters and are filled by reflection, so names must match the JSON keys.
 */
package com.welnevex.Entity;

import java.util.List;

/**
 * 支付详情 of an order (odr/account.json).
 */
public class PayDetailsBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String title;
        private String brief;
        private String amt;
        /**
         * Defaults to false when absent; lsec beside it stays a string.
         */
        private boolean show_lsec;
        private String lsec;
        /**
         * An int that reads 0 when the key is missing.
         */
        private int coupon_max;
        private List<DescBean> desc;
        private String lmny;

        public String getTitle() {
            return title;
        }

        public String getBrief() {
            return brief;
        }

        public String getAmt() {
            return amt;
        }

        public boolean isShow_lsec() {
            return show_lsec;
        }

        public String getLsec() {
            return lsec;
        }

        public int getCoupon_max() {
            return coupon_max;
        }

        public List<DescBean> getDesc() {
            return desc;
        }

        public String getLmny() {
            return lmny;
        }

        public static class DescBean {

            private String title;
            private String content;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
