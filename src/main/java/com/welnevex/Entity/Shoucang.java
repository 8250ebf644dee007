/*
 * Holds one record of fifteen values, fourteen strings plus the imgpacks list, filled either all
 * at once by the full constructor or field by field through setters after the empty constructor.
 * Nothing is checked or converted on the way in or out, so callers parse numbers and flags
 * themselves. Because it implements Serializable, the whole object, including the ArrayList of
 * strings, can go through Java serialization.
 */
package com.welnevex.Entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 收藏.
 * 
 */
public class Shoucang implements Serializable {

	private String cid; // 文章ID
	private String ckey;// 文章编号
	private String content;// 文章自定义内容
	/**
	 * Kept by reference: the constructor and setImgpacks store the caller's list, and getImgpacks
	 * hands back that same list, so a change made on either side shows on the other.
	 */
	private ArrayList<String> imgpacks;
	private String hits;// 浏览数
	private String stat;// 文章状态
	private String atime;// 发布时间
	private String uid;// 发表人ID
	private String tid;// 文章类别ID
	private String uname;// 发表人
	private String head;// 头像地址
	private String ttext;// 文章类别描述
	private String atext;// 文章状态描述
	/**
	 * Counts such as ccnt and hits are strings, so sorting or comparing them as text puts "10"
	 * before "9"; parse them to numbers first.
	 */
	private String ccnt;// 评论数
	/**
	 * Held as a string rather than a boolean, so null, an empty string and any other text all stay
	 * possible.
	 */
	private String is_collected;// 是否已关注

	public Shoucang() {
	}

	/**
	 * Arguments run in field declaration order. Only the fourth, imgpacks, is not a String, so
	 * swapping two string arguments still compiles.
	 */
	public Shoucang(String cid, String ckey, String content, ArrayList<String> imgpacks, String hits, String stat, String atime, String uid, String tid, String uname, String head, String ttext, String atext, String ccnt, String is_collected) {
		this.cid = cid;
		this.ckey = ckey;
		this.content = content;
		this.imgpacks = imgpacks;
		this.hits = hits;
		this.stat = stat;
		this.atime = atime;
		this.uid = uid;
		this.tid = tid;
		this.uname = uname;
		this.head = head;
		this.ttext = ttext;
		this.atext = atext;
		this.ccnt = ccnt;
		this.is_collected = is_collected;
	}

	public ArrayList<String> getImgpacks() {
		return imgpacks;
	}

	public void setImgpacks(ArrayList<String> imgpacks) {
		this.imgpacks = imgpacks;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getCkey() {
		return ckey;
	}

	public void setCkey(String ckey) {
		this.ckey = ckey;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getHits() {
		return hits;
	}

	public void setHits(String hits) {
		this.hits = hits;
	}

	public String getStat() {
		return stat;
	}

	public void setStat(String stat) {
		this.stat = stat;
	}

	public String getAtime() {
		return atime;
	}

	public void setAtime(String atime) {
		this.atime = atime;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getTtext() {
		return ttext;
	}

	public void setTtext(String ttext) {
		this.ttext = ttext;
	}

	public String getAtext() {
		return atext;
	}

	public void setAtext(String atext) {
		this.atext = atext;
	}

	public String getCcnt() {
		return ccnt;
	}

	public void setCcnt(String ccnt) {
		this.ccnt = ccnt;
	}

	public String getIs_collected() {
		return is_collected;
	}

	public void setIs_collected(String is_collected) {
		this.is_collected = is_collected;
	}

	@Override
	public String toString() {
		// Wraps each string value in single quotes, so a null cid prints as cid='null'. imgpacks
		// goes through ArrayList.toString without quotes, so a list of "a" and "b" prints as
		// imgpacks=[a, b].
		return "Shoucang{" +
				"cid='" + cid + '\'' +
				", ckey='" + ckey + '\'' +
				", content='" + content + '\'' +
				", imgpacks=" + imgpacks +
				", hits='" + hits + '\'' +
				", stat='" + stat + '\'' +
				", atime='" + atime + '\'' +
				", uid='" + uid + '\'' +
				", tid='" + tid + '\'' +
				", uname='" + uname + '\'' +
				", head='" + head + '\'' +
				", ttext='" + ttext + '\'' +
				", atext='" + atext + '\'' +
				'}';
	}
}
