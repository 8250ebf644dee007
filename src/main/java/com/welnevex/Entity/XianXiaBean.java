/*
 * Wraps the offline-payment reply, where data holds two lists: voucher images and receiving
 * accounts. Their item types add nothing to ImgsInfo and GongHuinfo and only give them names.
 */
package com.welnevex.Entity;

import java.util.List;

/**
 * 线下支付 (odr/account.json?do=offline).
 */
public class XianXiaBean {

    /**
     * Null until written, so callers must check it before reaching either list.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ImgpackBean> imgpack;
        private List<TreasurysBean> treasurys;

        public List<ImgpackBean> getImgpack() {
            return imgpack;
        }

        public List<TreasurysBean> getTreasurys() {
            return treasurys;
        }

        /**
         * An uploaded voucher image.
         */
        public static class ImgpackBean extends ImgsInfo {
        }

        /**
         * A platform account to pay into.
         */
        public static class TreasurysBean extends GongHuinfo {
        }
    }
}
