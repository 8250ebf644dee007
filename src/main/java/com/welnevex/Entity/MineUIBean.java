/*
 * Holds one entry of the mine menu: an int img, a name, an int flag_go and a needline string, read
 * through getters only.
 */
package com.welnevex.Entity;

/**
 * One row of the mine menu list (Adapter_MineList).
 */
public class MineUIBean {

    private int img;
    private String name;
    private int flag_go;
    private String needline;

    public int getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public int getFlag_go() {
        return flag_go;
    }

    public String getNeedline() {
        return needline;
    }
}
