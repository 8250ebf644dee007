package com.welnevex.Entity;

/**
 * The user or carrier side of an order.
 */
public class OrderUserInfo {

    private String uname;
    private String mobile;
    private String company;

    public String getUname() {
        return uname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCompany() {
        return company;
    }
}
