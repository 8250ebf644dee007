/*
 * Coupon list reply: data holds the server's coupon rows. Each row carries one client-side check
 * flag that the picker toggles, while the server fields have getters only.
 */
package com.welnevex.Entity;

import java.util.List;

/**
 * 优惠券 list.
 */
public class YHQBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String cid;
        private String stat;
        private String title;
        private String range;
        private String amt;
        /**
         * Whether the coupon is ticked in the picker; not a server field.
         */
        private boolean check;

        public String getCid() {
            return cid;
        }

        public String getStat() {
            return stat;
        }

        public String getTitle() {
            return title;
        }

        public String getRange() {
            return range;
        }

        public String getAmt() {
            return amt;
        }

        public boolean isCheck() {
            return check;
        }

        /**
         * Only the check flag is writable, so picker state can change without touching server
         * data; it starts as false.
         */
        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
