package com.welnevex.Entity;

public class TixianXiangQingBean {
	/**
	 * Fields are package-private, so any class in com.welnevex.Entity can read them without the
	 * accessors.
	 */
	int ecode;
	String etext;
	TixianXiangQingInfo data;


	public String getEtext() {
		return etext;
	}

	public void setEtext(String etext) {
		this.etext = etext;
	}

	public int getEcode() {
		return ecode;
	}

	public void setEcode(int ecode) {
		this.ecode = ecode;
	}

	public TixianXiangQingInfo getData() {
		return data;
	}

	public void setData(TixianXiangQingInfo data) {
		this.data = data;
	}
}
