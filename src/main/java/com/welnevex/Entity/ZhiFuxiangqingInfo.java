/*
 * Holds eleven strings for one record (fkey, stat, amt, namt, rmk, famt, fid, atime, uname, ttext
 * and vtext), each with a getter and setter. Values pass through unchanged and stay null until
 * set.
 */
package com.welnevex.Entity;

public class ZhiFuxiangqingInfo {
	/**
	 * Fields are package-private, so classes in com.welnevex.Entity can bypass the accessors.
	 */
	String fkey;
	String stat;
	/**
	 * amt, namt and famt are strings; add or compare them only after parsing, since as text "9"
	 * sorts after "10".
	 */
	String amt;
	String namt;
	String rmk;
	String famt;
	String fid;
	String atime;
	String uname;
	String ttext;
	String vtext;


	/**
	 * The accessors run in a different order from the fields, but each pair reads and writes only
	 * its own field.
	 */
	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getFkey() {
		return fkey;
	}

	public void setFkey(String fkey) {
		this.fkey = fkey;
	}

	public String getAtime() {
		return atime;
	}

	public void setAtime(String atime) {
		this.atime = atime;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getTtext() {
		return ttext;
	}

	public void setTtext(String ttext) {
		this.ttext = ttext;
	}

	public String getVtext() {
		return vtext;
	}

	public void setVtext(String vtext) {
		this.vtext = vtext;
	}




	public String getStat() {
		return stat;
	}

	public void setStat(String stat) {
		this.stat = stat;
	}

	public String getAmt() {
		return amt;
	}

	public void setAmt(String amt) {
		this.amt = amt;
	}

	public String getNamt() {
		return namt;
	}

	public void setNamt(String namt) {
		this.namt = namt;
	}

	public String getRmk() {
		return rmk;
	}

	public void setRmk(String rmk) {
		this.rmk = rmk;
	}

	public String getFamt() {
		return famt;
	}

	public void setFamt(String famt) {
		this.famt = famt;
	}

}
