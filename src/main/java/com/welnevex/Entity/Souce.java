/*
 * Holds one car-circle post built by its setters: the post id, content, picture list, time and
 * text, the counts and flags for collect, praise, share and comment, the comment list, and the
 * author's uid, tid, name, head, person and brands. Nothing is derived; a count and its flag are
 * separate fields, so a caller changing one, for a praise tap say, must set the other itself to
 * keep them in step. Fields never set read as null, 0 or false.
 */
package com.welnevex.Entity;

import java.util.ArrayList;

/**
 * 车圈 post with its author and comments, filled field by field from crowd.json.
 */
public class Souce {

    private String cid;
    private String content;
    /**
     * The list is held as given, not copied, so later changes to the caller's list show here.
     */
    private ArrayList<String> pics;
    private String time;
    private String text;
    private boolean is_mine;
    /**
     * The counts are ints taken as given by the setters; nothing keeps them from going below zero.
     */
    private int collected_cnt;
    private boolean is_collected;
    private int praise_cnt;
    private boolean is_praise;
    private int share_cnt;
    private int comment_cnt;
    /**
     * Same for comments: getComments returns the held list, so adding to it changes this post
     * directly.
     */
    private ArrayList<Comment> comments;
    private String uid;
    private String tid;
    private String name;
    private String head;
    private String person;
    /**
     * A single string here, unlike the brand lists kept by GZ and SeeUserBean.
     */
    private String brands;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<String> getPics() {
        return pics;
    }

    public void setPics(ArrayList<String> pics) {
        this.pics = pics;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean is_mine() {
        return is_mine;
    }

    public void setIs_mine(boolean is_mine) {
        this.is_mine = is_mine;
    }

    public int getCollected_cnt() {
        return collected_cnt;
    }

    public void setCollected_cnt(int collected_cnt) {
        this.collected_cnt = collected_cnt;
    }

    public boolean is_collected() {
        return is_collected;
    }

    public void setIs_collected(boolean is_collected) {
        this.is_collected = is_collected;
    }

    public int getPraise_cnt() {
        return praise_cnt;
    }

    public void setPraise_cnt(int praise_cnt) {
        this.praise_cnt = praise_cnt;
    }

    public boolean is_praise() {
        return is_praise;
    }

    public void setIs_praise(boolean is_praise) {
        this.is_praise = is_praise;
    }

    public int getShare_cnt() {
        return share_cnt;
    }

    public void setShare_cnt(int share_cnt) {
        this.share_cnt = share_cnt;
    }

    public int getComment_cnt() {
        return comment_cnt;
    }

    public void setComment_cnt(int comment_cnt) {
        this.comment_cnt = comment_cnt;
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }

    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public String getBrands() {
        return brands;
    }

    public void setBrands(String brands) {
        this.brands = brands;
    }
}
