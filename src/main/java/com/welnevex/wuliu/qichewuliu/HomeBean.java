/*
 * Holds a home response envelope for Gson: ecode and etext at the top level, and a DataBean
 * payload carrying a task flag, three explain strings, banner entries and an untyped adverts list.
 * Gson fills the private fields by field name, so the JSON keys must match these names exactly.
 */
package com.welnevex.wuliu.qichewuliu;

import java.util.List;

public class HomeBean {

    private DataBean data;
    private int ecode;
    /**
     * etext is typed Object, so it accepts any JSON value that arrives, whether null, a string or
     * an object.
     */
    private Object etext;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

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

    public static class DataBean {

        //是否有任务
        private boolean task;

        public boolean isTask() {
            return task;
        }

        public void setTask(boolean task) {
            this.task = task;
        }

        private String explain_money;
        private String explain_carry;
        private String explain_prepay;
        private List<BannersBean> banners;
        /**
         * adverts has no declared element type, so Gson leaves its items as generic values rather
         * than beans.
         */
        private List<?> adverts;

        public String getExplain_money() {
            return explain_money;
        }

        public void setExplain_money(String explain_money) {
            this.explain_money = explain_money;
        }

        public String getExplain_carry() {
            return explain_carry;
        }

        public void setExplain_carry(String explain_carry) {
            this.explain_carry = explain_carry;
        }

        public String getExplain_prepay() {
            return explain_prepay;
        }

        public void setExplain_prepay(String explain_prepay) {
            this.explain_prepay = explain_prepay;
        }

        public List<BannersBean> getBanners() {
            return banners;
        }

        public void setBanners(List<BannersBean> banners) {
            this.banners = banners;
        }

        public List<?> getAdverts() {
            return adverts;
        }

        public void setAdverts(List<?> adverts) {
            this.adverts = adverts;
        }

        /**
         * One banner entry. AutomobileLogisticsActivity parses the banner response straight into a
         * list of these and loads each src into its pager; scheme is not read there.
         */
        public static class BannersBean {
            private String src;
            private String scheme;

            public String getSrc() {
                return src;
            }

            public void setSrc(String src) {
                this.src = src;
            }

            public String getScheme() {
                return scheme;
            }

            public void setScheme(String scheme) {
                this.scheme = scheme;
            }
        }
    }
}
