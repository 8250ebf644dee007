/*
 * Holds the response for one of the user's consignments. data extends
 * ConsignmentManageBean.DataBean with ckey, gtype, rable and cinfo2, plus gaddr, which reuses the
 * GaddrBean type from UnpaidOrderDetailBean. There are getters only and no logic.
 */
package com.welnevex.wuliu.tuoyunguanli;

import com.welnevex.wuliu.dingdanguanli.UnpaidOrderDetailBean;

/**
 * My consignment detail.
 */
public class MyshippingDetailsBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * A consignment with its pickup terms and car details.
     */
    public static class DataBean extends ConsignmentManageBean.DataBean {

        private String ckey;
        private String gtype;
        /**
         * The only numeric field here; the rest are strings or an object.
         */
        private int rable;
        private String cinfo2;
        private UnpaidOrderDetailBean.DataBean.GaddrBean gaddr;

        public String getCkey() {
            return ckey;
        }

        public String getGtype() {
            return gtype;
        }

        public int getRable() {
            return rable;
        }

        public String getCinfo2() {
            return cinfo2;
        }

        public UnpaidOrderDetailBean.DataBean.GaddrBean getGaddr() {
            return gaddr;
        }
    }
}
