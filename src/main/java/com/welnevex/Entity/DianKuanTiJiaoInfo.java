/*
 * Serializable bundle of three DianKuanFaCheImgInfo slots, contract, procedure and cash, plus a
 * String uname; the setters store the given references, so one DianKuanFaCheImgInfo can be shared
 * with a DianKuanFaCheXQInfo and changes to it show in both.
 */
package com.welnevex.Entity;

import java.io.Serializable;

public class DianKuanTiJiaoInfo implements Serializable{

    DianKuanFaCheImgInfo contract;
    DianKuanFaCheImgInfo procedure;
    DianKuanFaCheImgInfo cash;
    String uname;

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public DianKuanFaCheImgInfo getContract() {
        return contract;
    }

    public void setContract(DianKuanFaCheImgInfo contract) {
        this.contract = contract;
    }

    public DianKuanFaCheImgInfo getProcedure() {
        return procedure;
    }

    public void setProcedure(DianKuanFaCheImgInfo procedure) {
        this.procedure = procedure;
    }

    public DianKuanFaCheImgInfo getCash() {
        return cash;
    }

    public void setCash(DianKuanFaCheImgInfo cash) {
        this.cash = cash;
    }
}
