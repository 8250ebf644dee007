/*
 * Holds nine strings for one record: aid, akey, atime, ttext, the four values lmny, fmny, clmny
 * and cfmny, and rmk. Each has a plain getter and setter, and none is checked or converted here.
 */
package com.welnevex.Entity;

public class ZhangdanxiangqingInfo {
	private String aid;
	private String akey;
	private String atime;
	private String ttext;
	/**
	 * lmny, fmny, clmny and cfmny are strings, so adding or comparing them needs parsing first: as
	 * text, "100" orders before "20". Null and empty values must also be handled by the caller.
	 */
	private String lmny;
	private String fmny;
	private String clmny;
	private String cfmny;
	private String rmk;

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getAkey() {
		return akey;
	}

	public void setAkey(String akey) {
		this.akey = akey;
	}

	public String getAtime() {
		return atime;
	}

	public void setAtime(String atime) {
		this.atime = atime;
	}

	public String getTtext() {
		return ttext;
	}

	public void setTtext(String ttext) {
		this.ttext = ttext;
	}

	public String getLmny() {
		return lmny;
	}

	public void setLmny(String lmny) {
		this.lmny = lmny;
	}

	public String getFmny() {
		return fmny;
	}

	public void setFmny(String fmny) {
		this.fmny = fmny;
	}

	public String getClmny() {
		return clmny;
	}

	public void setClmny(String clmny) {
		this.clmny = clmny;
	}

	public String getCfmny() {
		return cfmny;
	}

	public void setCfmny(String cfmny) {
		this.cfmny = cfmny;
	}

	public String getRmk() {
		return rmk;
	}

	public void setRmk(String rmk) {
		this.rmk = rmk;
	}
}
