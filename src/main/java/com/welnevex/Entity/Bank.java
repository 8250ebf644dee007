package com.welnevex.Entity;

import java.io.Serializable;

/**
 * 银行卡. Handed back from ItemBankActivity in the "result" extra, so it is Serializable.
 */
public class Bank implements Serializable {

    private String bid;
    private String bname;
    private String num;

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getBname() {
        return bname;
    }

    public void setBname(String bname) {
        this.bname = bname;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
