/*
 * Holds one consignment order detail as parsed from the response: ecode and etext carry the result
 * status, and data holds the order with its cars, both parties, the cost, the driver and several
 * sub-objects shared with FillCarInFormationBean and LogisticsInformationBean. Only getters exist,
 * so every field is filled by reflection, as Gson does, and each name must equal its JSON key.
 * Nested objects that the response leaves out stay null, so a screen must check them before
 * reading.
 */
package com.welnevex.Entity;

import com.welnevex.wuliu.dingdanguanli.FillCarInFormationBean;
import com.welnevex.wuliu.dingdanguanli.LogisticsInformationBean;
import java.util.List;

/**
 * 托运订单 detail (mine/carry.json or mine/circuit.json?do=order_detail).
 */
public class ConsignmentOrderDetailsBean {

    /**
     * An int, so a missing code reads as 0, which cannot be told apart from a code of 0 sent by
     * the server.
     */
    private int ecode;
    private String etext;
    private DataBean data;

    public int getEcode() {
        return ecode;
    }

    public String getEtext() {
        return etext;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String okey;
        private String atime;
        private String frtext;
        private String trtext;
        private String cfrtext;
        private String ctrtext;
        private String stat;
        /**
         * An int unlike stat, so role is compared with numbers and stat with strings.
         */
        private int role;
        private String esti;
        private String cnt;
        private List<AddCarInFo> cars;
        /**
         * user and carrier share the OrderUserInfo shape, so both sides give uname, mobile and
         * company the same way.
         */
        private OrderUserInfo user;
        private OrderUserInfo carrier;
        private CostBean cost;
        private CourierBean courier;
        /**
         * These four reuse the nested types of FillCarInFormationBean, so changing those classes
         * changes what this detail can parse too.
         */
        private FillCarInFormationBean.TakBean tak;
        private FillCarInFormationBean.FetBean fet;
        private FillCarInFormationBean.ExtrBean extr;
        private FillCarInFormationBean.CarryBean carry;
        private VcarBean vcar;
        private DatumBean datum;
        /**
         * The latest logistics node.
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

        public String getCfrtext() {
            return cfrtext;
        }

        public String getCtrtext() {
            return ctrtext;
        }

        public String getStat() {
            return stat;
        }

        public int getRole() {
            return role;
        }

        public String getEsti() {
            return esti;
        }

        public String getCnt() {
            return cnt;
        }

        public List<AddCarInFo> getCars() {
            return cars;
        }

        public OrderUserInfo getUser() {
            return user;
        }

        public OrderUserInfo getCarrier() {
            return carrier;
        }

        public CostBean getCost() {
            return cost;
        }

        public CourierBean getCourier() {
            return courier;
        }

        public FillCarInFormationBean.TakBean getTak() {
            return tak;
        }

        public FillCarInFormationBean.FetBean getFet() {
            return fet;
        }

        public FillCarInFormationBean.ExtrBean getExtr() {
            return extr;
        }

        public FillCarInFormationBean.CarryBean getCarry() {
            return carry;
        }

        public VcarBean getVcar() {
            return vcar;
        }

        public DatumBean getDatum() {
            return datum;
        }

        public LogisticsInformationBean.DataBean.DynamicsBean getDynamics() {
            return dynamics;
        }

        /**
         * Money fields: amt, bamt and pamt stay text, while iamt is parsed as a double and reads
         * 0.0 when the key is absent.
         */
        public static class CostBean {

            private String amt;
            private String bamt;
            /**
             * A number, as the detail screen formats it with DecimalFormat.
             */
            private double iamt;
            private String pamt;

            public String getAmt() {
                return amt;
            }

            public String getBamt() {
                return bamt;
            }

            public double getIamt() {
                return iamt;
            }

            public String getPamt() {
                return pamt;
            }
        }

        /**
         * The driver who carries the cars.
         */
        public static class CourierBean {

            private String uname;
            private String mobile;
            /**
             * Two plate strings are kept; either reads null when the response leaves it out.
             */
            private String plate1;
            private String plate2;

            public String getUname() {
                return uname;
            }

            public String getMobile() {
                return mobile;
            }

            public String getPlate1() {
                return plate1;
            }

            public String getPlate2() {
                return plate2;
            }
        }

        /**
         * 验车 state.
         */
        public static class VcarBean {

            /**
             * The vehicle-check state is an int here while DatumBean's stat is a String, so the
             * two must be compared differently.
             */
            private int stat;

            public int getStat() {
                return stat;
            }
        }

        /**
         * 资料 state.
         */
        public static class DatumBean {

            private String stat;

            public String getStat() {
                return stat;
            }
        }
    }
}
