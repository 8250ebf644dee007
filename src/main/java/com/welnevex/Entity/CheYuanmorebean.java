/*
 * Wraps an int ecode, a String etext and a nested data object; data in turn carries five String
 * fields and a list of SYCheYuanInfo, all behind plain accessors.
 */
package com.welnevex.Entity;

import java.util.List;

public class CheYuanmorebean {

    /**
     * The field and the nested type share the name data; in this declaration the first data is the
     * type and the second is the field.
     */
    data data;
    int ecode;
    String etext;

    public data getData() {
        return data;
    }

    public void setData(data data) {
        this.data = data;
    }

    public String getEtext() {
        return etext;
    }

    public void setEtext(String etext) {
        this.etext = etext;
    }

    public int getEcode() {
        return ecode;
    }

    public void setEcode(int ecode) {
        this.ecode = ecode;
    }

    /**
     * Static, so a data instance can be created without an outer CheYuanmorebean and attached to
     * one afterwards with setData.
     */
    public static class data {
        String explain;
        String lesc;
        String title;
        String collor;
        String banners3;

        /**
         * sell is null until setSell runs; setSell stores the caller's list reference, so later
         * changes to that list show through getSell.
         */
        List<SYCheYuanInfo> sell;

        public String getExplain() {
            return explain;
        }

        public void setExplain(String explain) {
            this.explain = explain;
        }

        public String getLesc() {
            return lesc;
        }

        public void setLesc(String lesc) {
            this.lesc = lesc;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<SYCheYuanInfo> getSell() {
            return sell;
        }

        public void setSell(List<SYCheYuanInfo> sell) {
            this.sell = sell;
        }

        public String getCollor() {
            return collor;
        }

        public void setCollor(String collor) {
            this.collor = collor;
        }

        public String getBanners3() {
            return banners3;
        }

        public void setBanners3(String banners3) {
            this.banners3 = banners3;
        }
    }
}
