package com.welnevex.Entity;

/**
 * 车位有效期: the info object of a vacancy order detail.
 */
public class CheWeiYouXiaoQingInfo {

    private String stime;
    private String etime;
    private String rmk;

    public String getStime() {
        return stime;
    }

    public String getEtime() {
        return etime;
    }

    public String getRmk() {
        return rmk;
    }
}
