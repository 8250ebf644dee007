/*
 * Groups two int values and seven lists and is exposed by SYBean through its data field. sell,
 * energy and special share the element type SYCheYuanInfo, and banners and banners2 share
 * SYBannerInfo, while free holds SYKongWeiInfo and line holds SYKuaiCheInfo. The accessors only
 * store and return references.
 */
package com.welnevex.Entity;

import java.util.List;

public class SYData {

    /**
     * dpy_sell and dpy_energy are ints that read 0 when unset. Nothing here ties them to the sell
     * or energy lists, so a list can be filled while its int stays 0.
     */
    int dpy_sell;

    int dpy_energy;

    /**
     * The lists are package-private and null until set. The setters keep the caller's list, so
     * later changes to it show through the getters.
     */
    List<SYKongWeiInfo> free;
    List<SYKuaiCheInfo> line;
    List<SYCheYuanInfo> sell;
    List<SYCheYuanInfo> energy;
    List<SYCheYuanInfo> special;
    List<SYBannerInfo> banners;
    List<SYBannerInfo> banners2;

    public int getDpy_sell() {
        return dpy_sell;
    }

    public void setDpy_sell(int dpy_sell) {
        this.dpy_sell = dpy_sell;
    }

    public int getDpy_energy() {
        return dpy_energy;
    }

    public void setDpy_energy(int dpy_energy) {
        this.dpy_energy = dpy_energy;
    }

    public List<SYCheYuanInfo> getEnergy() {
        return energy;
    }

    public void setEnergy(List<SYCheYuanInfo> energy) {
        this.energy = energy;
    }

    public List<SYBannerInfo> getBanners2() {
        return banners2;
    }

    public void setBanners2(List<SYBannerInfo> banners2) {
        this.banners2 = banners2;
    }

    public List<SYBannerInfo> getBanners() {
        return banners;
    }

    public void setBanners(List<SYBannerInfo> banners) {
        this.banners = banners;
    }

    public List<SYCheYuanInfo> getSell() {
        return sell;
    }

    public void setSell(List<SYCheYuanInfo> sell) {
        this.sell = sell;
    }

    public List<SYKongWeiInfo> getFree() {
        return free;
    }

    public void setFree(List<SYKongWeiInfo> free) {
        this.free = free;
    }

    public List<SYCheYuanInfo> getSpecial() {
        return special;
    }

    public void setSpecial(List<SYCheYuanInfo> special) {
        this.special = special;
    }

    public List<SYKuaiCheInfo> getLine() {
        return line;
    }

    public void setLine(List<SYKuaiCheInfo> line) {
        this.line = line;
    }


}
