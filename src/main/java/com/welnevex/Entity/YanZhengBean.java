/*
 * Wraps a response made of ecode, etext and a nested Data object. Data holds the strings fin, url
 * and vtext, a cert list of ImgsInfo and an imgpacks list of YanZhengInfo. All fields are
 * package-private and null or zero until set.
 */
package com.welnevex.Entity;

import java.util.List;

public class YanZhengBean {
	int ecode;
	String etext;
	Data data;



	/**
	 * Static nested class, so a Data can be created without an outer YanZhengBean instance.
	 */
	public static  class Data{
		String fin;
		String url;
		String vtext;

		public List<ImgsInfo> getCert() {
			return cert;
		}

		List<ImgsInfo> cert;
		/**
		 * Each YanZhengInfo element carries its own ImgsInfo lists, so image data sits two levels
		 * below Data.
		 */
		List<YanZhengInfo> imgpacks;

		public void setCert(List<ImgsInfo> cert) {
			this.cert = cert;
		}



		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public List<YanZhengInfo> getImgpacks() {
			return imgpacks;
		}

		public void setImgpacks(List<YanZhengInfo> imgpacks) {
			this.imgpacks = imgpacks;
		}

		public String getVtext() {
			return vtext;
		}

		public void setVtext(String vtext) {
			this.vtext = vtext;
		}

		public String getFin() {
			return fin;
		}

		public void setFin(String fin) {
			this.fin = fin;
		}

	}
	public int getEcode() {
		return ecode;
	}

	public void setEcode(int ecode) {
		this.ecode = ecode;
	}

	public String getEtext() {
		return etext;
	}

	public void setEtext(String etext) {
		this.etext = etext;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

}
