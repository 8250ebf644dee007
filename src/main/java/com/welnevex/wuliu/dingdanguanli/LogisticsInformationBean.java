/*
 * Holder of an order's logistics trail: data.dynamics lists the entries, each with its content
 * text and its atime as strings.
 */
package com.welnevex.wuliu.dingdanguanli;

import java.util.List;

/**
 * 物流信息 of an order.
 */
public class LogisticsInformationBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<DynamicsBean> dynamics;

        public List<DynamicsBean> getDynamics() {
            return dynamics;
        }

        /**
         * Also used alone, as a single entry, in VacancyOrderDetailsBean.
         */
        public static class DynamicsBean {

            private String content;
            private String atime;

            public String getContent() {
                return content;
            }

            public String getAtime() {
                return atime;
            }
        }
    }
}
