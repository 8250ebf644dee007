/*
 * Read-only shape of the consignment-details response: an int ecode and one DataBean that groups
 * an order's parties and documents. Each party has its own nested type. The four document groups
 * cert, contract, chit and bar share ImagesBean, whose photos are ImgsInfo entries. No class here
 * has setters, so every field keeps its default (null, or 0 for ecode and fin) unless it is filled
 * reflectively from the parsed response.
 */
package com.welnevex.wuliu.dingdanguanli;

import com.welnevex.Entity.ImgsInfo;
import java.util.List;

/**
 * 托运资料 of an order (mine/expdatum.json).
 */
public class FillCarInFormationBean {

    /**
     * An int, so a response with no code reads as 0, the same as an explicit 0.
     */
    private int ecode;
    private DataBean data;

    public int getEcode() {
        return ecode;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Any group may be null when its key is absent, so callers check each group before reading
     * inside it.
     */
    public static class DataBean {

        private TakBean tak;
        private FetBean fet;
        private ExtrBean extr;
        private CarryBean carry;
        private VcarBean vcar;
        private ImagesBean cert;
        private ImagesBean contract;
        private ImagesBean chit;
        private ImagesBean bar;

        public TakBean getTak() {
            return tak;
        }

        public FetBean getFet() {
            return fet;
        }

        public ExtrBean getExtr() {
            return extr;
        }

        public CarryBean getCarry() {
            return carry;
        }

        public VcarBean getVcar() {
            return vcar;
        }

        public ImagesBean getCert() {
            return cert;
        }

        public ImagesBean getContract() {
            return contract;
        }

        public ImagesBean getChit() {
            return chit;
        }

        public ImagesBean getBar() {
            return bar;
        }
    }

    /**
     * 起运: who hands the cars over, when and where.
     */
    public static class TakBean {

        private String uname;
        private String mobile;
        private String gtime;
        private String gtype;
        private String gtext;
        /**
         * Reuses UnpaidOrderDetailBean's pickup-address type, so changes to that class change what
         * is read here.
         */
        private UnpaidOrderDetailBean.DataBean.GaddrBean gadr;

        public String getUname() {
            return uname;
        }

        public String getMobile() {
            return mobile;
        }

        public String getGtime() {
            return gtime;
        }

        public String getGtype() {
            return gtype;
        }

        public String getGtext() {
            return gtext;
        }

        public UnpaidOrderDetailBean.DataBean.GaddrBean getGadr() {
            return gadr;
        }
    }

    /**
     * 目的地: who receives the cars.
     */
    public static class FetBean {

        private String uname;
        private String mobile;
        private String iidcard;
        private String etype;
        private String etime;
        /**
         * The delivery address is typed as UnpaidOrderDetailBean's EaddrBean, unlike CarryBean,
         * which keeps its addresses as text that callers must parse themselves.
         */
        private UnpaidOrderDetailBean.DataBean.EaddrBean eadr;

        public String getUname() {
            return uname;
        }

        public String getMobile() {
            return mobile;
        }

        public String getIidcard() {
            return iidcard;
        }

        public String getEtype() {
            return etype;
        }

        public String getEtime() {
            return etime;
        }

        public UnpaidOrderDetailBean.DataBean.EaddrBean getEadr() {
            return eadr;
        }
    }

    /**
     * 提车人: who picks the cars up.
     */
    public static class ExtrBean {

        private String uname;
        private String mobile;
        private String idcard;
        private String plate;
        private String etime;

        public String getUname() {
            return uname;
        }

        public String getMobile() {
            return mobile;
        }

        public String getIdcard() {
            return idcard;
        }

        public String getPlate() {
            return plate;
        }

        public String getEtime() {
            return etime;
        }
    }

    /**
     * 承运: the carrier's contact and addresses.
     */
    public static class CarryBean {

        private String uname;
        private String mobile;
        private String gtype;
        private String etype;
        /**
         * The pickup address as JSON text.
         */
        private String gadr;
        /**
         * The delivery address as JSON text.
         */
        private String eadr;

        public String getUname() {
            return uname;
        }

        public String getMobile() {
            return mobile;
        }

        public String getGtype() {
            return gtype;
        }

        public String getEtype() {
            return etype;
        }

        public String getGadr() {
            return gadr;
        }

        public String getEadr() {
            return eadr;
        }
    }

    /**
     * 验车: the check requirements and photos.
     */
    public static class VcarBean {

        /**
         * Kept as an int, unlike the string fields around it, so it reads as 0 when absent.
         */
        private int fin;
        private List<String> vreq;
        /**
         * One list of photos per car.
         */
        private List<List<ImgpacksBean>> imgpacks;

        public int getFin() {
            return fin;
        }

        public List<String> getVreq() {
            return vreq;
        }

        /**
         * The outer list runs per car and the inner list per photo: imgpacks.get(1).get(0) is the
         * first photo of the second car.
         */
        public List<List<ImgpacksBean>> getImgpacks() {
            return imgpacks;
        }
    }

    /**
     * One document group. cert, contract, chit and bar all use this shape, so one piece of photo
     * code can handle any of them.
     */
    public static class ImagesBean {

        private List<ImgpacksBean> imgpack;

        public List<ImgpacksBean> getImgpack() {
            return imgpack;
        }
    }

    /**
     * Adds nothing to ImgsInfo. It gives the image lists an element type nested in this bean.
     */
    public static class ImgpacksBean extends ImgsInfo {
    }
}
