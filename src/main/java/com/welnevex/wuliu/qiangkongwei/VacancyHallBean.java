/*
 * Holds the listing response that VacancyHallActivity.getData parses with Gson: an error code, an
 * error text of any JSON type, and the data array of listings. Gson fills fields by name through
 * reflection, so each field name must match its JSON key exactly. Absent keys leave objects null
 * and primitives at false or 0, which is why the activity checks for a null data list before using
 * it.
 */
package com.welnevex.wuliu.qiangkongwei;

import java.util.List;

public class VacancyHallBean {

    /**
     * Parsed but not read by VacancyHallActivity, which decides only on data.
     */
    private int ecode;
    /**
     * Declared as Object, so Gson accepts a string, number, object or null here without failing.
     */
    private Object etext;
    /**
     * Null when the key is absent, and an empty list when the JSON array is empty. The activity
     * handles the two cases differently.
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

    /**
     * One listing row. VacancyHallAdapter shows frtext and trtext in tv_start and tv_end, cfrtext
     * and ctrtext in the choice views, atime in tv_time, and amt in tv_amt.
     */
    public static class DataBean {

        /**
         * Sent as the "fid" extra both to VacancyDetailsActivity from a row tap and to
         * VacancyOrderActivity from the button.
         */
        private String fid;
        private String frtext;
        private String fkey;
        private String trtext;
        private String cfrtext;
        private String ctrtext;
        /**
         * Decides whether the adapter shows the action button. It is false when the key is
         * missing.
         */
        private boolean is_mine;
        private String atime;
        /**
         * Kept as a string and shown as given, with no parsing.
         */
        private String amt;
        /**
         * An empty or null value hides tv_tujing in the adapter.
         */
        private String rtext;
        /**
         * Passed together with iamt to MyUtils.setbaoxian, which fills the insurance view.
         */
        private String insure;
        private String iamt;
        private String weget;
        private String wesend;
        /**
         * Held as a string but parsed with Integer.valueOf by the adapter, so it has to be a
         * decimal integer.
         */
        private String cnt;
        private String sale;
        private String tcar;
        private String lsec;
        private String last_time;
        private String stat;
        private String etime;

        private List<String> car;

        public String getFkey() {
            return fkey;
        }

        public void setFkey(String fkey) {
            this.fkey = fkey;
        }

        public String getCfrtext() {
            return cfrtext;
        }

        public void setCfrtext(String cfrtext) {
            this.cfrtext = cfrtext;
        }

        public String getCtrtext() {
            return ctrtext;
        }

        public void setCtrtext(String ctrtext) {
            this.ctrtext = ctrtext;
        }

        /**
         * Returns the same field as isIs_mine. The adapter calls isIs_mine.
         */
        public boolean is_mine() {
            return is_mine;
        }

        public String getAtime() {
            return atime;
        }

        public void setAtime(String atime) {
            this.atime = atime;
        }

        public String getRtext() {
            return rtext;
        }

        public void setRtext(String rtext) {
            this.rtext = rtext;
        }

        public String getLast_time() {
            return last_time;
        }

        public void setLast_time(String last_time) {
            this.last_time = last_time;
        }

        public String getEtime() {
            return etime;
        }

        public void setEtime(String etime) {
            this.etime = etime;
        }

        public String getFid() {
            return fid;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public String getFrtext() {
            return frtext;
        }

        public void setFrtext(String frtext) {
            this.frtext = frtext;
        }

        public String getTrtext() {
            return trtext;
        }

        public void setTrtext(String trtext) {
            this.trtext = trtext;
        }

        public String getAmt() {
            return amt;
        }

        public void setAmt(String amt) {
            this.amt = amt;
        }

        public String getInsure() {
            return insure;
        }

        public void setInsure(String insure) {
            this.insure = insure;
        }

        public String getIamt() {
            return iamt;
        }

        public void setIamt(String iamt) {
            this.iamt = iamt;
        }

        public String getWeget() {
            return weget;
        }

        public void setWeget(String weget) {
            this.weget = weget;
        }

        public String getWesend() {
            return wesend;
        }

        public void setWesend(String wesend) {
            this.wesend = wesend;
        }

        public String getCnt() {
            return cnt;
        }

        public void setCnt(String cnt) {
            this.cnt = cnt;
        }

        public String getSale() {
            return sale;
        }

        public void setSale(String sale) {
            this.sale = sale;
        }

        public String getTcar() {
            return tcar;
        }

        public void setTcar(String tcar) {
            this.tcar = tcar;
        }

        public String getLsec() {
            return lsec;
        }

        public void setLsec(String lsec) {
            this.lsec = lsec;
        }

        /**
         * Read by VacancyHallAdapter to choose whether the action button is visible and clickable.
         */
        public boolean isIs_mine() {
            return is_mine;
        }

        public void setIs_mine(boolean is_mine) {
            this.is_mine = is_mine;
        }

        public String getStat() {
            return stat;
        }

        public void setStat(String stat) {
            this.stat = stat;
        }

        public List<String> getCar() {
            return car;
        }

        public void setCar(List<String> car) {
            this.car = car;
        }
    }
}
