/*
 * Gson target for the order detail response: a top-level object holding data, ecode and etext.
 * data carries the order fields as strings and ints, plus two nested address objects.
 * UnpaidOrderConsignmentDetailActivity reads the order through getData and its getters. Because
 * Gson binds JSON keys to these field names, a renamed field stops being filled: object fields
 * become null and int fields 0.
 */
package com.welnevex.wuliu.dingdanguanli;

public class UnpaidOrderDetailBean {

    /**
     * Null when the body has no data object; the activity treats that as a failed load.
     */
    private DataBean data;
    /**
     * Status code of the response; 0 is the value that the separate update request treats as
     * success.
     */
    private int ecode;
    /**
     * Declared as Object so Gson accepts any JSON type here, giving for example a String for text
     * or a Double for a number.
     */
    private Object etext;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getEcode() {
        return ecode;
    }

    public void setEcode(int ecode) {
        this.ecode = ecode;
    }

    public Object getEtext() {
        return etext;
    }

    public void setEtext(Object etext) {
        this.etext = etext;
    }

    /**
     * Order fields shown on the detail screen. Most are strings that the activity either prints
     * directly or compares with "1" and "2".
     */
    public static class DataBean {

        /**
         * Parsed as int, unlike the activity's own oid, which is a String from the intent.
         */
        private int oid;
        private String okey;
        private String atime;
        /**
         * Kept as a String; the activity parses it with Long.parseLong as seconds, so it must hold
         * an optionally signed integer. "0" or "-5" shows the order as expired.
         */
        private String lsec;
        private String frtext;
        private String trtext;
        private String amt;
        private String iamt;
        /**
         * An int, so tvDingjin shows it as a whole number; for example, 500 appears as 500 between
         * the label's prefix and unit.
         */
        private int bamt;
        /**
         * Compared with "1" and "2" to choose the vehicle type label; any other value picks the
         * third label.
         */
        private String ctype;
        private String cinfo1;
        private String cinfo2;
        private String cnt;
        private String esti;
        /**
         * "1" hides the pickup address row; any other value makes the activity read gaddr.
         */
        private String gtype;
        /**
         * "1" makes the activity show the delivery address row from eaddr; any other value hides
         * it.
         */
        private String etype;
        private String uname;
        private String mobile;
        /**
         * Read only when gtype is not "1".
         */
        private GaddrBean gaddr;
        private EaddrBean eaddr;
        private String funame;
        private String fmobile;
        /**
         * An empty string hides the activity's time row; it is compared with equals, so the
         * activity expects it to be present.
         */
        private String gtime;
        private String etime;
        /**
         * Same "1", "2", other mapping as ctype, here choosing the tool label.
         */
        private String tcar;
        /**
         * A String that the pay button passes to PayActivity as its "oid" extra.
         */
        private String foid;

        public int getOid() {
            return oid;
        }

        public void setOid(int oid) {
            this.oid = oid;
        }

        public String getOkey() {
            return okey;
        }

        public void setOkey(String okey) {
            this.okey = okey;
        }

        public String getAtime() {
            return atime;
        }

        public void setAtime(String atime) {
            this.atime = atime;
        }

        public String getLsec() {
            return lsec;
        }

        public void setLsec(String lsec) {
            this.lsec = lsec;
        }

        public String getFrtext() {
            return frtext;
        }

        public void setFrtext(String frtext) {
            this.frtext = frtext;
        }

        public String getTrtext() {
            return trtext;
        }

        public void setTrtext(String trtext) {
            this.trtext = trtext;
        }

        public String getAmt() {
            return amt;
        }

        public void setAmt(String amt) {
            this.amt = amt;
        }

        public String getIamt() {
            return iamt;
        }

        public void setIamt(String iamt) {
            this.iamt = iamt;
        }

        public int getBamt() {
            return bamt;
        }

        public void setBamt(int bamt) {
            this.bamt = bamt;
        }

        public String getCtype() {
            return ctype;
        }

        public void setCtype(String ctype) {
            this.ctype = ctype;
        }

        public String getCinfo1() {
            return cinfo1;
        }

        public void setCinfo1(String cinfo1) {
            this.cinfo1 = cinfo1;
        }

        public String getCinfo2() {
            return cinfo2;
        }

        public void setCinfo2(String cinfo2) {
            this.cinfo2 = cinfo2;
        }

        public String getCnt() {
            return cnt;
        }

        public void setCnt(String cnt) {
            this.cnt = cnt;
        }

        public String getEsti() {
            return esti;
        }

        public void setEsti(String esti) {
            this.esti = esti;
        }

        public String getGtype() {
            return gtype;
        }

        public void setGtype(String gtype) {
            this.gtype = gtype;
        }

        public String getEtype() {
            return etype;
        }

        public void setEtype(String etype) {
            this.etype = etype;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public GaddrBean getGaddr() {
            return gaddr;
        }

        public void setGaddr(GaddrBean gaddr) {
            this.gaddr = gaddr;
        }

        public EaddrBean getEaddr() {
            return eaddr;
        }

        public void setEaddr(EaddrBean eaddr) {
            this.eaddr = eaddr;
        }

        public String getFuname() {
            return funame;
        }

        public void setFuname(String funame) {
            this.funame = funame;
        }

        public String getFmobile() {
            return fmobile;
        }

        public void setFmobile(String fmobile) {
            this.fmobile = fmobile;
        }

        public String getGtime() {
            return gtime;
        }

        public void setGtime(String gtime) {
            this.gtime = gtime;
        }

        public String getEtime() {
            return etime;
        }

        public void setEtime(String etime) {
            this.etime = etime;
        }

        public String getTcar() {
            return tcar;
        }

        public void setTcar(String tcar) {
            this.tcar = tcar;
        }

        public String getFoid() {
            return foid;
        }

        public void setFoid(String foid) {
            this.foid = foid;
        }

        /**
         * Nested address used when gtype is not "1"; it has the same shape as EaddrBean but is a
         * separate type bound to its own key.
         */
        public static class GaddrBean {

            private String lon;
            private String lat;
            private String addr;

            /**
             * True only when all three fields are null, as for an empty JSON object; one non-null
             * field, even an empty string, makes it false.
             */
            public boolean isEmpty() {
                return this.lon == null && this.lat == null && this.addr == null;
            }

            public String getLon() {
                return lon;
            }

            public void setLon(String lon) {
                this.lon = lon;
            }

            public String getLat() {
                return lat;
            }

            public void setLat(String lat) {
                this.lat = lat;
            }

            public String getAddr() {
                return addr;
            }

            public void setAddr(String addr) {
                this.addr = addr;
            }
        }

        /**
         * Nested address read when etype is "1"; its fields and isEmpty match GaddrBean.
         */
        public static class EaddrBean {

            private String lon;
            private String lat;
            private String addr;

            /**
             * Same rule as GaddrBean.isEmpty: true only when lon, lat and addr are all null.
             */
            public boolean isEmpty() {
                return this.lon == null && this.lat == null && this.addr == null;
            }

            public String getLon() {
                return lon;
            }

            public void setLon(String lon) {
                this.lon = lon;
            }

            public String getLat() {
                return lat;
            }

            public void setLat(String lat) {
                this.lat = lat;
            }

            public String getAddr() {
                return addr;
            }

            public void setAddr(String addr) {
                this.addr = addr;
            }
        }
    }
}
