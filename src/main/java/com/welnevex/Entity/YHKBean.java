package com.welnevex.Entity;

import java.util.List;

/**
 * 银行卡 list (mine/bank.json).
 */
public class YHKBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * A bank card with its look and default flag.
     */
    public static class DataBean extends Bank {

        private String logo;
        private String bg;
        private String dft;

        public String getLogo() {
            return logo;
        }

        public String getBg() {
            return bg;
        }

        public String getDft() {
            return dft;
        }
    }
}
