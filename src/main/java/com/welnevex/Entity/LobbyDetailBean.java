/*
 * Holds the lobby detail of one consignment: data carries its keys, route texts, counts, state
 * strings, the cars, the pickup and delivery terms in info, the current user's offer in moffer and
 * the owner in user. Nested types are reused from UnpaidOrderDetailBean and
 * ConsignmentManageOfferBean, so those classes set the shape of gaddr, eaddr, user and the offer
 * fields. With only getters, fields are filled by reflection as Gson does, so names must match the
 * JSON keys.
 */
package com.welnevex.Entity;

import com.welnevex.wuliu.dingdanguanli.UnpaidOrderDetailBean;
import com.welnevex.wuliu.tuoyunguanli.ConsignmentManageOfferBean;
import java.util.List;

/**
 * 托运大厅 detail of one consignment (exp/carry.json?do=detail).
 */
public class LobbyDetailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String oid;
        private String ckey;
        private String atime;
        private String frtext;
        private String trtext;
        private String cfrtext;
        private String ctrtext;
        private String esti;
        private String cnt;
        /**
         * An int, so a missing count reads as 0, while cnt beside it stays a string.
         */
        private int offer_cnt;
        private String stat;
        private String lsec;
        private String del;
        private String dpy;
        /**
         * Booleans default to false when the key is missing, so an absent is_mine reads as not
         * mine.
         */
        private boolean is_mine;
        private boolean is_collected;
        private List<AddCarInFo> cars;
        private InfoBean info;
        /**
         * The current user's own offer; null when there is none.
         */
        private MofferBean moffer;
        /** The owner of the consignment. */
        private ConsignmentManageOfferBean.DataBean.UserBean user;

        public ConsignmentManageOfferBean.DataBean.UserBean getUser() {
            return user;
        }

        public String getOid() {
            return oid;
        }

        public String getCkey() {
            return ckey;
        }

        public String getAtime() {
            return atime;
        }

        public String getFrtext() {
            return frtext;
        }

        public String getTrtext() {
            return trtext;
        }

        public String getCfrtext() {
            return cfrtext;
        }

        public String getCtrtext() {
            return ctrtext;
        }

        public String getEsti() {
            return esti;
        }

        public String getCnt() {
            return cnt;
        }

        public int getOffer_cnt() {
            return offer_cnt;
        }

        public String getStat() {
            return stat;
        }

        /**
         * lsec, del and dpy are kept as text exactly as sent.
         */
        public String getLsec() {
            return lsec;
        }

        public String getDel() {
            return del;
        }

        public String getDpy() {
            return dpy;
        }

        /**
         * The getters keep the key names, is_mine() and is_collected(), rather than bean-style
         * names.
         */
        public boolean is_mine() {
            return is_mine;
        }

        public boolean is_collected() {
            return is_collected;
        }

        public List<AddCarInFo> getCars() {
            return cars;
        }

        public InfoBean getInfo() {
            return info;
        }

        public MofferBean getMoffer() {
            return moffer;
        }

        /**
         * Pickup and delivery terms of the consignment.
         */
        public static class InfoBean {

            private String gtime;
            private String gtext;
            private String etext;
            /**
             * gaddr and eaddr reuse the address types of UnpaidOrderDetailBean, so this detail
             * parses addresses with the same fields as that one.
             */
            private UnpaidOrderDetailBean.DataBean.GaddrBean gaddr;
            private UnpaidOrderDetailBean.DataBean.EaddrBean eaddr;

            public String getGtime() {
                return gtime;
            }

            public String getGtext() {
                return gtext;
            }

            public String getEtext() {
                return etext;
            }

            public UnpaidOrderDetailBean.DataBean.GaddrBean getGaddr() {
                return gaddr;
            }

            public UnpaidOrderDetailBean.DataBean.EaddrBean getEaddr() {
                return eaddr;
            }
        }

        /**
         * An offer on a consignment, with the reject reason and delivery text.
         */
        public static class MofferBean extends ConsignmentManageOfferBean.DataBean {

            /**
             * Besides these two, it inherits every field of ConsignmentManageOfferBean.DataBean;
             * Gson fills superclass fields as well, so one offer object carries both sets.
             */
            private String rmk;
            private String stext;

            public String getRmk() {
                return rmk;
            }

            public String getStext() {
                return stext;
            }
        }
    }
}
