/*
 * Wraps a response made of ecode, etext and one ZhangdanxiangqingInfo in data. The private fields
 * are reached only through the accessors.
 */
package com.welnevex.Entity;

public class ZhangdanxiangqingBean {
	private int ecode;
	private String etext;
    private ZhangdanxiangqingInfo data;

	public int getEcode() {
		return ecode;
	}

	public void setEcode(int ecode) {
		this.ecode = ecode;
	}

	public ZhangdanxiangqingInfo getData() {
        return data;
    }

    public void setData(ZhangdanxiangqingInfo data) {
        this.data = data;
    }

	public String getEtext() {
		return etext;
	}

	public void setEtext(String etext) {
		this.etext = etext;
	}
}
