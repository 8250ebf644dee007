/*
 * Gson model for the unpaid vacancy order detail reply. Gson fills the fields by matching their
 * names to the JSON keys. UnpaidOrderVacancyDetailActivity reads it through the getters, and most
 * numbers are kept as strings that the activity parses or shows as they are.
 */
package com.welnevex.wuliu.dingdanguanli;

import java.util.List;

public class UnpaidOrderVacancyDetailBean {

    private DataBean data;
    /**
     * ecode is an int here, while the cancel path reads it as a string through JSONObject. Because
     * etext is declared as Object, it accepts any JSON type.
     */
    private int ecode;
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
     * Holds the order itself: counts and amounts, the seconds left (lsec), the id used for payment
     * (foid), the embedded vacancy (free) and the optional list of shipping cars.
     */
    public static class DataBean {

        /**
         * The amount and count fields are strings. The activity displays them as they are, except
         * iamt, which is parsed with Double.parseDouble to decide whether the shipping section is
         * shown.
         */
        private String amt;
        private String cnt;
        private String esti;
        /**
         * foid is passed to PayActivity as the oid to pay, in place of the vacancy oid.
         */
        private String foid;
        /**
         * lsec holds the remaining seconds as text. The activity runs it through Long.parseLong,
         * so it must be numeric.
         */
        private String lsec;
        private String stat;
        private FreeBean free;
        private String iamt;
        private String frtext;
        private String trtext;
        private String bamt;
        private String oid;
        /**
         * cars is only bound to the list when iamt is positive. It may be null otherwise.
         */
        private List<CarsBean> cars;

        public String getLsec() {
            return lsec;
        }

        public void setLsec(String lsec) {
            this.lsec = lsec;
        }

        public String getOid() {
            return oid;
        }

        public void setOid(String oid) {
            this.oid = oid;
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

        public String getBamt() {
            return bamt;
        }

        public void setBamt(String bamt) {
            this.bamt = bamt;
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

        public String getStat() {
            return stat;
        }

        public void setStat(String stat) {
            this.stat = stat;
        }


        public String getFoid() {
            return foid;
        }

        public void setFoid(String foid) {
            this.foid = foid;
        }

        public FreeBean getFree() {
            return free;
        }

        public void setFree(FreeBean free) {
            this.free = free;
        }

        public List<CarsBean> getCars() {
            return cars;
        }

        public void setCars(List<CarsBean> cars) {
            this.cars = cars;
        }

        /**
         * Describes the vacancy being booked: its route texts, amount, remaining count, insurance
         * flag and car names.
         */
        public static class FreeBean {

            private String amt;
            /**
             * Unlike DataBean.cnt, this count is an int, so a non-numeric JSON value would make
             * Gson's parse fail.
             */
            private int cnt;
            private String fid;
            private String frtext;
            private String trtext;
            private String iamt;
            /**
             * The value "1" is shown as no cargo insurance. Any other value shows iamt with a 万
             * unit.
             */
            private String insure;
            private String stat;
            /**
             * The activity joins these names with commas for display.
             */
            private List<String> car;



            public String getFid() {
                return fid;
            }

            public void setFid(String fid) {
                this.fid = fid;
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

            public int getCnt() {
                return cnt;
            }

            public void setCnt(int cnt) {
                this.cnt = cnt;
            }

            public String getAmt() {
                return amt;
            }

            public void setAmt(String amt) {
                this.amt = amt;
            }

            public String getInsure() {
                return insure;
            }

            public void setInsure(String insure) {
                this.insure = insure;
            }

            public String getIamt() {
                return iamt;
            }

            public void setIamt(String iamt) {
                this.iamt = iamt;
            }

            public String getStat() {
                return stat;
            }

            public void setStat(String stat) {
                this.stat = stat;
            }

            public List<String> getCar() {
                return car;
            }

            public void setCar(List<String> car) {
                this.car = car;
            }
        }

        /**
         * One car in the shipping list, identified by its VIN.
         */
        public static class CarsBean {

            private String vin;

            /**
             * The adapter shows the text of the entry at index 1, so the list needs at least two
             * entries per car.
             */
            private List<Cinfo1Bean> cinfo1;

            public String getVin() {
                return vin;
            }

            public void setVin(String vin) {
                this.vin = vin;
            }

            public List<Cinfo1Bean> getCinfo1() {
                return cinfo1;
            }

            public void setCinfo1(List<Cinfo1Bean> cinfo1) {
                this.cinfo1 = cinfo1;
            }

            public static class Cinfo1Bean {

                private String text;
                private String id;

                public String getText() {
                    return text;
                }

                public void setText(String text) {
                    this.text = text;
                }

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }
            }
        }
    }
}
