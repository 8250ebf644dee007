/*
 * Holds the bill-flow list parsed from the response: data is a list of DataBean rows, each with
 * aid, title, atime, rmk and lmny kept as text. With no setters, the fields are filled only by
 * reflection, as Gson does, so each name must match its JSON key.
 */
package com.welnevex.Entity;

import java.util.List;

/**
 * 账单流水 (mine/account.json).
 */
public class BillflowBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String aid;
        private String title;
        private String atime;
        private String rmk;
        private String lmny;

        public String getAid() {
            return aid;
        }

        public String getTitle() {
            return title;
        }

        public String getAtime() {
            return atime;
        }

        public String getRmk() {
            return rmk;
        }

        public String getLmny() {
            return lmny;
        }
    }
}
