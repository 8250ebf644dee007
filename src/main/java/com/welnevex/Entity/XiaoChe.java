/*
 * Holds fifteen values, fourteen strings plus the imgpack list, with the same field names as
 * Shoucang except that the list is declared as List and named imgpack. It has no toString
 * override. The class implements Serializable, but List itself is not, so serialization only
 * succeeds if the list object actually passed in is serializable.
 */
package com.welnevex.Entity;

import java.io.Serializable;
import java.util.List;

public class XiaoChe implements Serializable {
    private String cid;
    private String ckey;
    private String content;
    /**
     * Kept by reference: the constructor and setImgpack store the caller's list, and getImgpack
     * returns that same object.
     */
    private List<String> imgpack;
    /**
     * hits and ccnt stay strings; parse them before adding or comparing, since "9" sorts after
     * "10" as text.
     */
    private String hits;
    private String stat;
    private String atime;
    private String uid;
    private String tid;
    private String uname;
    private String head;
    private String ttext;
    private String atext;
    private String ccnt;
    /**
     * Held as text rather than a boolean, so any string or null can appear here.
     */
    private String is_collected;

    /**
     * Arguments follow field declaration order; only the fourth, imgpack, is a List, so swapped
     * string arguments go unnoticed by the compiler.
     */
    public XiaoChe(String cid, String ckey, String content, List<String> imgpack, String hits, String stat, String atime, String uid, String tid, String uname, String head, String ttext, String atext, String ccnt, String is_collected) {
        this.cid = cid;
        this.ckey = ckey;
        this.content = content;
        this.imgpack = imgpack;
        this.hits = hits;
        this.stat = stat;
        this.atime = atime;
        this.uid = uid;
        this.tid = tid;
        this.uname = uname;
        this.head = head;
        this.ttext = ttext;
        this.atext = atext;
        this.ccnt = ccnt;
        this.is_collected = is_collected;
    }

    /**
     * Leaves every field null, including imgpack, so code reading getImgpack must handle null.
     */
    public XiaoChe() {
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCkey() {
        return ckey;
    }

    public void setCkey(String ckey) {
        this.ckey = ckey;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImgpack() {
        return imgpack;
    }

    public void setImgpack(List<String> imgpack) {
        this.imgpack = imgpack;
    }

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    public String getAtime() {
        return atime;
    }

    public void setAtime(String atime) {
        this.atime = atime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getTtext() {
        return ttext;
    }

    public void setTtext(String ttext) {
        this.ttext = ttext;
    }

    public String getAtext() {
        return atext;
    }

    public void setAtext(String atext) {
        this.atext = atext;
    }

    public String getCcnt() {
        return ccnt;
    }

    public void setCcnt(String ccnt) {
        this.ccnt = ccnt;
    }

    public String getIs_collected() {
        return is_collected;
    }

    public void setIs_collected(String is_collected) {
        this.is_collected = is_collected;
    }
}
