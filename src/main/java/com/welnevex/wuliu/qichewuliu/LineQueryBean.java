/*
 * Holds the JSON response for a line query: a code, an etext field of any shape, and a list of
 * DataBean rows whose fields are all strings. It is filled by reflection-style binding through the
 * getters and setters. LineQueryAdapter reads uname, atime, rate, hur, rmk, cttext and tid from
 * each row.
 */
package com.welnevex.wuliu.qichewuliu;

import java.util.List;

public class LineQueryBean {

    private int ecode;
    /**
     * Declared as Object, so any JSON shape binds here; callers must check the type before using
     * it.
     */
    private Object etext;
    /**
     * Null when the response has no data key; an empty list when the key holds an empty array.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String lid;
        private String atime;
        private String cttext;
        private String rate;
        private String hur;
        private String rmk;
        private String uid;
        /**
         * Kept as a string, though LineQueryAdapter parses it as an integer to pick the badge, so
         * it must contain only digits.
         */
        private String tid;
        private String uname;

        public String getLid() {
            return lid;
        }

        public void setLid(String lid) {
            this.lid = lid;
        }

        public String getAtime() {
            return atime;
        }

        public void setAtime(String atime) {
            this.atime = atime;
        }

        public String getCttext() {
            return cttext;
        }

        public void setCttext(String cttext) {
            this.cttext = cttext;
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public String getHur() {
            return hur;
        }

        public void setHur(String hur) {
            this.hur = hur;
        }

        public String getRmk() {
            return rmk;
        }

        public void setRmk(String rmk) {
            this.rmk = rmk;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getTid() {
            return tid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }
    }
}
