/*
 * Read-only shape of a vacancy order's detail response. data carries the order's strings, its role
 * and two flags, plus nested cost, carry, document and party groups. Several parts reuse other
 * types: Orderfreeinfo and OrderUserInfo from the Entity package, ConsignmentOrderDetailsBean's
 * courier, and one DynamicsBean from LogisticsInformationBean.
 */
package com.welnevex.wuliu.dingdanguanli;

import com.welnevex.Entity.ConsignmentOrderDetailsBean;
import com.welnevex.Entity.ImgsInfo;
import com.welnevex.Entity.OrderUserInfo;
import com.welnevex.Entity.Orderfreeinfo;
import java.util.List;

/**
 * 空位订单 detail.
 */
public class VacancyOrderDetailsBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String okey;
        private String atime;
        private String frtext;
        private String trtext;
        private String stat;
        /**
         * role is an int, and extr and vcar below are booleans, so absent keys read as 0 and false
         * rather than null.
         */
        private int role;
        private boolean extr;
        private boolean vcar;
        private Orderfreeinfo info;
        private CostBean cost;
        private CarryBean carry;
        private ChitBean contract;
        private ChitBean chit;
        private BarBean bar;
        private ConsignmentOrderDetailsBean.DataBean.CourierBean courier;
        private OrderUserInfo user;
        /**
         * A single logistics entry, not the list that LogisticsInformationBean.DataBean holds.
         */
        private LogisticsInformationBean.DataBean.DynamicsBean dynamics;

        public String getOkey() {
            return okey;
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

        public String getStat() {
            return stat;
        }

        public int getRole() {
            return role;
        }

        public boolean isExtr() {
            return extr;
        }

        public boolean isVcar() {
            return vcar;
        }

        public Orderfreeinfo getInfo() {
            return info;
        }

        public CostBean getCost() {
            return cost;
        }

        public CarryBean getCarry() {
            return carry;
        }

        public ChitBean getContract() {
            return contract;
        }

        public ChitBean getChit() {
            return chit;
        }

        public BarBean getBar() {
            return bar;
        }

        public ConsignmentOrderDetailsBean.DataBean.CourierBean getCourier() {
            return courier;
        }

        public OrderUserInfo getUser() {
            return user;
        }

        public LogisticsInformationBean.DataBean.DynamicsBean getDynamics() {
            return dynamics;
        }

        /**
         * All four amounts are strings, so they must be parsed before summing or comparing.
         */
        public static class CostBean {

            private String amt;
            private String bamt;
            private String iamt;
            private String pamt;

            public String getAmt() {
                return amt;
            }

            public String getBamt() {
                return bamt;
            }

            public String getIamt() {
                return iamt;
            }

            public String getPamt() {
                return pamt;
            }
        }

        public static class CarryBean {

            private String frtext;
            private String trtext;
            private String cnt;
            private String esti;
            /**
             * cars is a single string here, while GrabVacancyOrderBean keeps its car field as a
             * list.
             */
            private String cars;

            public String getFrtext() {
                return frtext;
            }

            public String getTrtext() {
                return trtext;
            }

            public String getCnt() {
                return cnt;
            }

            public String getEsti() {
                return esti;
            }

            public String getCars() {
                return cars;
            }
        }

        /**
         * Shared shape of the contract and chit image groups. imgpack stays null when absent.
         */
        public static class ChitBean {

            private List<ImgpackBean> imgpack;

            public List<ImgpackBean> getImgpack() {
                return imgpack;
            }

            /**
             * Adds nothing to ImgsInfo. BarBean inherits this type too, so photos of all three
             * groups share one type.
             */
            public static class ImgpackBean extends ImgsInfo {
            }
        }

        /**
         * Same shape as ChitBean; BarBean.ImgpackBean is ChitBean.ImgpackBean.
         */
        public static class BarBean extends ChitBean {
        }
    }
}
