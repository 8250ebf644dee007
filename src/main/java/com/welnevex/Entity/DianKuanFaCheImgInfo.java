/*
 * Pairs a String stat with an ImgsInfo; Java serialization of an instance with a non-null imgpack
 * works only if ImgsInfo is Serializable too.
 */
package com.welnevex.Entity;

import java.io.Serializable;

public class DianKuanFaCheImgInfo implements Serializable{

    String stat;
    ImgsInfo imgpack;

    public ImgsInfo getImgpack() {
        return imgpack;
    }

    public void setImgpack(ImgsInfo imgpack) {
        this.imgpack = imgpack;
    }

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

}
