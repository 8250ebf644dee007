/*
 * Holds one stored image as its name, src and md5 strings, with setters and getters. Being
 * Serializable with only string fields, it can be passed whole between screens.
 */
package com.welnevex.Entity;

import java.io.Serializable;

/**
 * One uploaded image as the server keeps it: {name, src, md5}.
 */
public class ImgsInfo implements Serializable {

    private String name;
    private String src;
    private String md5;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
