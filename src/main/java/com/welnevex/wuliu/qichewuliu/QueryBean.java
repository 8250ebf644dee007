/*
 * Holds one hot route: origin text, destination text and price, each kept as the string received.
 */
package com.welnevex.wuliu.qichewuliu;

/**
 * A hot route with its price (exp/query.json?do=hot_list).
 */
public class QueryBean {

    private String frtext;
    private String trtext;
    private String amt;

    public String getFrtext() {
        return frtext;
    }

    public String getTrtext() {
        return trtext;
    }

    public String getAmt() {
        return amt;
    }
}
