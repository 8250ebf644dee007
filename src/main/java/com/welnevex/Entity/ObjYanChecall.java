package com.welnevex.Entity;

/**
 * 验车 row answer handed to the callback: confirmed or rejected, and which row.
 */
public class ObjYanChecall {

    private boolean isok;
    private int position;

    public boolean isok() {
        return isok;
    }

    public void setIsok(boolean isok) {
        this.isok = isok;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
