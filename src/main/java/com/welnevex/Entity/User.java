/*
 * Carries five strings for one user (uid, ket, rket, expire and direct), set through the full
 * constructor or the setters, and implements Serializable. expire is plain text, so comparing it
 * with a clock value means parsing it first.
 */
package com.welnevex.Entity;

import java.io.Serializable;

/**
 * 用户实体类.
 * 
 */
public class User implements Serializable {

	private String uid;// 用户id
	private String ket;// 凭证key
	private String rket;// 刷新凭证key
	private String expire;// 凭证过期时间
	private String direct;// 认证方式

	/**
	 * Arguments follow declaration order: uid, ket, rket, expire, direct. All are Strings, so the
	 * compiler will not notice two keys passed in swapped positions.
	 */
	public User(String uid, String ket, String rket, String expire, String direct) {
		this.uid = uid;
		this.ket = ket;
		this.rket = rket;
		this.expire = expire;
		this.direct = direct;
	}

	public User() {
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getKet() {
		return ket;
	}

	public void setKet(String ket) {
		this.ket = ket;
	}

	public String getRket() {
		return rket;
	}

	public void setRket(String rket) {
		this.rket = rket;
	}

	public String getExpire() {
		return expire;
	}

	public void setExpire(String expire) {
		this.expire = expire;
	}

	public String getDirect() {
		return direct;
	}

	public void setDirect(String direct) {
		this.direct = direct;
	}

	
}
