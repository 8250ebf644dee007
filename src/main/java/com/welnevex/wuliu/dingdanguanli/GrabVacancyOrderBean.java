/*
 * Response holder for the orders placed on the user's vacancies. data holds one DataBean per
 * order, and every class has getters only.
 */
package com.welnevex.wuliu.dingdanguanli;

import java.util.List;

/**
 * Orders on my vacancies (mine/expfreesale.json).
 */
public class GrabVacancyOrderBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Every value except car is a string, amounts and counts included, so cnt, esti, amt and pamt
     * need parsing before any arithmetic. car is a list of strings. Like every field here, it may
     * be null when the response lacks it.
     */
    public static class DataBean {

        private String lid;
        private String okey;
        private String atime;
        private String frtext;
        private String trtext;
        private String cnt;
        private String esti;
        private List<String> car;
        private String stat;
        private String amt;
        private String pamt;

        public String getLid() {
            return lid;
        }

        public String getOkey() {
            return okey;
        }

        public String getAtime() {
            return atime;
        }

        public String getFrtext() {
            return frtext;
        }

        public String getTrtext() {
            return trtext;
        }

        public String getCnt() {
            return cnt;
        }

        public String getEsti() {
            return esti;
        }

        public List<String> getCar() {
            return car;
        }

        public String getStat() {
            return stat;
        }

        public String getAmt() {
            return amt;
        }

        public String getPamt() {
            return pamt;
        }
    }
}
