/*
 * Holder of six private String fields with plain accessors and no checks.
 */
package com.welnevex.Entity;

public class GongHuinfo {

    private String id;
    private String tname;
    private String tbank;
    private String tnum;
    /**
     * The underscore in the name yields the accessors getOpen_bank and setOpen_bank, so
     * JavaBeans-style property lookup sees a property named open_bank, unlike the plain names of
     * the other fields.
     */
    private String open_bank;
    /**
     * url is kept as raw text; it is not parsed or validated when set.
     */
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public String getTbank() {
        return tbank;
    }

    public void setTbank(String tbank) {
        this.tbank = tbank;
    }

    public String getTnum() {
        return tnum;
    }

    public void setTnum(String tnum) {
        this.tnum = tnum;
    }

    public String getOpen_bank() {
        return open_bank;
    }

    public void setOpen_bank(String open_bank) {
        this.open_bank = open_bank;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
