/*
 * Mutable string holder for one step of a logistics track, where every field is set and read back
 * unchanged. Nothing is checked or converted, so the two times stay in whatever text form they
 * were given.
 */
package com.welnevex.Entity;

/**
 * 物流 node of a logistics track.
 */
public class WL {

    private String lid;
    private String tid;
    private String text;
    private String rtext;
    private String time_down;
    private String time_up;

    public String getLid() {
        return lid;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getRtext() {
        return rtext;
    }

    public void setRtext(String rtext) {
        this.rtext = rtext;
    }

    public String getTime_down() {
        return time_down;
    }

    public void setTime_down(String time_down) {
        this.time_down = time_down;
    }

    public String getTime_up() {
        return time_up;
    }

    public void setTime_up(String time_up) {
        this.time_up = time_up;
    }
}
