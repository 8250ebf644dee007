/*
 * Holds one home banner as its image src and tid strings.
 */
package com.welnevex.Entity;

/**
 * 首页 banner.
 */
public class SYBannerInfo {

    private String src;
    private String tid;

    public String getSrc() {
        return src;
    }

    public String getTid() {
        return tid;
    }
}
