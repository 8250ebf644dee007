/*
 * Serializable record of title, subdesc and an int iid; the three-argument constructor sets all of
 * them, while the no-argument one leaves both Strings null and iid at 0 until setters run.
 */
package com.welnevex.Entity;

import java.io.Serializable;

public class Helper implements Serializable {
    private String title;
    private String subdesc;
    private int iid;

    public int getIid() {
        return iid;
    }

    public void setIid(int iid) {
        this.iid = iid;
    }

    public Helper(String title, String subdesc, int iid) {
        this.title = title;
        this.subdesc = subdesc;
        this.iid = iid;
    }

    public Helper() {
    }

    public String getSubdesc() {
        return subdesc;
    }

    public void setSubdesc(String subdesc) {
        this.subdesc = subdesc;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
