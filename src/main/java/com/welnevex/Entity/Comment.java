/*
 * Holds one comment of a car-circle post as its author's uname and content plus an int aid; Souce
 * keeps these in its comments list.
 */
package com.welnevex.Entity;

/**
 * 评论 of a car-circle post.
 */
public class Comment {

    private int aid;
    private String uname;
    private String content;

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
