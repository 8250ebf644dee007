/*
 * Wraps a response made of ecode, etext and one ZhiFuxiangqingInfo in data, reached through the
 * accessors.
 */
package com.welnevex.Entity;

public class ZhiFuxiangqingBean {
	private int ecode;
	private String etext;
	private ZhiFuxiangqingInfo data;

	public int getEcode() {
		return ecode;
	}

	public void setEcode(int ecode) {
		this.ecode = ecode;
	}

	public ZhiFuxiangqingInfo getData() {
		return data;
	}

	public void setData(ZhiFuxiangqingInfo data) {
		this.data = data;
	}

	public String getEtext() {
		return etext;
	}

	public void setEtext(String etext) {
		this.etext = etext;
	}
}
