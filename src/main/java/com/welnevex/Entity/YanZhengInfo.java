/*
 * Holds one item of eight values: the strings vid, stat, rmk, etext and vin, a boolean iszhankan,
 * and the two ImgsInfo lists imgpacks and imgpacks_imp. Each value has its own accessor pair, and
 * nothing is validated or defaulted except the boolean.
 */
package com.welnevex.Entity;

import java.util.List;

public class YanZhengInfo {
	String vid;
	/**
	 * Both ImgsInfo lists are kept by reference and stay null until their setters run.
	 */
	List<ImgsInfo> imgpacks;
	String stat;
	String rmk;
	List<ImgsInfo> imgpacks_imp;
	/**
	 * A primitive boolean, so it starts as false rather than null.
	 */
	boolean iszhankan;
	String etext;
	String vin;

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getEtext() {
		return etext;
	}

	public void setEtext(String etext) {
		this.etext = etext;
	}

	public List<ImgsInfo> getImgpacks_imp() {
		return imgpacks_imp;
	}

	public void setImgpacks_imp(List<ImgsInfo> imgpacks_imp) {
		this.imgpacks_imp = imgpacks_imp;
	}

	public boolean iszhankan() {
		return iszhankan;
	}

	public void setIszhankan(boolean iszhankan) {
		this.iszhankan = iszhankan;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public List<ImgsInfo> getImgpacks() {
		return imgpacks;
	}

	public void setImgpacks(List<ImgsInfo> imgpacks) {
		this.imgpacks = imgpacks;
	}

	public String getStat() {
		return stat;
	}

	public void setStat(String stat) {
		this.stat = stat;
	}

	public String getRmk() {
		return rmk;
	}

	public void setRmk(String rmk) {
		this.rmk = rmk;
	}
}
