/*
 * Holds the offer list of one consignment: data is a list of DataBean rows, each giving the
 * offering user's uname, head and tid with the offer's mtime and stat, all as strings. Without
 * setters, the fields are filled by reflection, so names must match the JSON keys.
 */
package com.welnevex.Entity;

import java.util.List;

/**
 * 报价 list of a consignment (mine/carry.json?do=offers).
 */
public class OfferListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String uname;
        private String mtime;
        private String tid;
        private String head;
        private String stat;

        public String getUname() {
            return uname;
        }

        public String getMtime() {
            return mtime;
        }

        public String getTid() {
            return tid;
        }

        public String getHead() {
            return head;
        }

        public String getStat() {
            return stat;
        }
    }
}
