/*
 * Wraps one SYData reference, which stays null until setData stores it.
 */
package com.welnevex.Entity;

public class SYBean {

    SYData data;

    public SYData getData() {
        return data;
    }

    public void setData(SYData data) {
        this.data = data;
    }

}
