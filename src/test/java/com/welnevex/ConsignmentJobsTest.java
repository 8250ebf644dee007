/*
 * Plays shipper and carrier on one phone to run consignments from posting through quotes,
 * acceptance with payment, pickup, delivery and final payment, plus vacancy bookings, checking
 * screens and rows in server.store. The uid field holds the shipper, and carrierMobile the carrier
 * that order creates. Accounts switch through as, which logs in directly the first time and
 * otherwise signs out via the mine tab's settings. The helpers chain: order sets carrierMobile and
 * leaves the shipper on the paid screen, and takeOver, carrierOpensTheOrder and pickUp only work
 * after it.
 */
package com.welnevex;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welnevex.mineactivity.OrderXiaoQingYanCheActivity;
import com.welnevex.pay.PayActivity;
import com.welnevex.server.Store;
import com.welnevex.wuliu.dingdanguanli.Addtichelianxiren;
import com.welnevex.wuliu.dingdanguanli.CheckCarInformationWriteActivity;
import com.welnevex.wuliu.dingdanguanli.ConsignmentOrderDetailsActivity;
import com.welnevex.wuliu.dingdanguanli.JuBaoActivity;
import com.welnevex.wuliu.dingdanguanli.LobbyDetailActivity;
import com.welnevex.wuliu.dingdanguanli.LogisticsInformationActivity;
import com.welnevex.wuliu.dingdanguanli.OfferListActivity;
import com.welnevex.wuliu.dingdanguanli.SeeUserActivity;
import com.welnevex.wuliu.dingdanguanli.ZhongBiaoXinXiActivity;
import com.welnevex.wuliu.dingdanguanli.kongWeiorderDetail;
import com.welnevex.wuliu.dingdanguanli.JieShouBaoJIaXiangQingActivity;
import com.welnevex.wuliu.dingdanguanli.ReleaseConsignmentOrderActivity;
import com.welnevex.wuliu.dingdanguanli.VacancyOrderDetailsActivity;
import com.welnevex.wuliu.qiangkongwei.VacancyDetailsActivity;
import com.welnevex.wuliu.qiangkongwei.VacancyHallActivity;
import com.welnevex.wuliu.qiangkongwei.VacancyOrderActivity;
import com.welnevex.wuliu.qichewuliu.AutomobileLogisticsActivity;
import com.welnevex.wuliu.tuoyunguanli.ConsignmentManageActivity;
import com.welnevex.wuliu.tuoyunguanli.ConsignmentManageOfferActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** My consignments, their offers, and the shipper's logistics orders. */
public class ConsignmentJobsTest extends AppTest {
    /**
     * The shipper's id; carry stamps it on each consignment, so it must be set before carry is
     * called.
     */
    private String uid;
    /**
     * Set by order; carrierOpensTheOrder and takeOver log in as this carrier, so they need order
     * first.
     */
    private String carrierMobile;

    /** A fresh shipper, logged in, with consignments of the given cars (the last one lists first). */
    private void shipper(String... cars) {
        String mobile = newUser("202");
        uid = server.store.userByMobile(mobile).get("uid").getAsString();
        // Consignments go in before login, so the first list load already has them.
        for (String car : cars) {
            carry(car);
        }
        enter(mobile);
    }

    /** Logs in and closes the upgrade offer that the main screen shows. */
    private void enter(String mobile) {
        login(mobile);
        // Waits up to 30 polls of 100 ms, three seconds, for the offer's cancel button to appear.
        for (int i = 0; i < 30 && phone.find("tv_cancle") == null; i++) {
            phone.waitMs(100);
        }
        phone.tap("tv_cancle");
    }

    private JsonObject carry(String car) {
        JsonObject c = new JsonObject();
        // Each space starts a new entry, so 奥迪 A4L becomes
        // [{"id":"1","text":"奥迪"},{"id":"2","text":"A4L"}], every entry after the first getting id
        // 2, and the lists show the words again as 奥迪 A4L×1.
        c.addProperty("cinfo1", "[{\"id\":\"1\",\"text\":\"" + car.replace(" ", "\"},{\"id\":\"2\",\"text\":\"") + "\"}]"); // as AddCheXingActivity sends it
        c.addProperty("cnt", "1");
        c.addProperty("esti", "30");
        JsonArray cars = new JsonArray();
        cars.add(c);
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("stat", "10");
        o.addProperty("frid", "110100");
        o.addProperty("trid", "440100");
        o.addProperty("gtype", "1");
        o.addProperty("etype", "1");
        o.addProperty("gtime", "2026-12-30");
        o.addProperty("cnt", "1");
        o.addProperty("esti", "30");
        o.add("cars", cars);
        // Returns the stored row, which insert gives the cid that order and the tests read back.
        return server.store.insert("carry", o);
    }

    /** A fresh carrier (a logistics user, tid 301) by this name; its mobile. */
    private static String carrier(String name) {
        String mobile = newUser("301");
        // Renames the fresh account so the offer lists and award screen show it under this name.
        server.store.userByMobile(mobile).addProperty("uname", name);
        return mobile;
    }

    private void as(String mobile) {
        as(mobile, null);
    }

    /**
     * This account on the phone: the first logs in from the launcher, the next once the last went back to the main screen and
     * signed out in the settings. The messages that came meanwhile show as they arrive: the one reading open is followed (查看).
     */
    private void as(String mobile, String open) {
        // No activity on top means nothing has launched yet, so a plain login is enough.
        if (phone.top() == null) {
            enter(mobile);
            return;
        }
        home();
        phone.tap("main_mine");
        waitFor("mine_setting");
        phone.tap("tv_cancle");
        signOutAndLogIn(mobile);
        waitForScreen(MainActivity.class);
        // As in enter, waits up to three seconds for the upgrade offer after the new login.
        for (int i = 0; i < 30 && phone.find("tv_cancle") == null; i++) phone.waitMs(100);
        phone.tap("tv_cancle");
        // Uses the new account's id to close the messages that arrived for it; open may be null
        // when the one-argument form is used.
        closeMessages(server.store.userByMobile(mobile).get("uid").getAsString(), open);
    }

    /** Back to the main screen. */
    private void home() {
        // At most ten backs, after which the main screen must still be on top.
        for (int i = 0; i < 10 && !(phone.top() instanceof MainActivity); i++) back();
        waitForScreen(MainActivity.class);
    }

    /** The carrier finds the consignment of this car under 抢物流需求 and offers this freight for it. */
    private void quote(String carrier, String car, String amt) {
        // Switches to the carrier first, so the caller is left on the carrier's account.
        as(carrier);
        phone.tap("main_home");
        phone.tap("home_fragment_service");
        waitForScreen(AutomobileLogisticsActivity.class);
        phone.tap("grab_wuliuxuqiu");
        waitForScreen(ConsignmentManageActivity.class);
        waitFor(car + "×1");
        phone.tap(car + "×1");
        waitForScreen(LobbyDetailActivity.class);
        assertNull("the shipper's own controls", phone.find("tv_chakan_baojia"));
        phone.tap("tv_quote");
        waitFor("tv_value");
        // An empty amt leaves the field blank, which the tests use to provoke the missing-freight
        // toast.
        phone.type("tv_value", amt);
        phone.tap("tv_ok");
    }

    /** The shipper opens the offer of this freight on its first consignment. */
    private void openOffer(String amt) {
        phone.tap("main_mine");
        phone.tap("mine_ty_manager");
        // ll_bottom belongs to the first consignment in the list, so the wanted consignment must
        // list first.
        waitFor("ll_bottom");
        phone.tap("ll_bottom");
        waitForScreen(ConsignmentManageOfferActivity.class);
        waitFor(amt + "元");
        phone.tap(amt + "元");
        waitForScreen(JieShouBaoJIaXiangQingActivity.class);
        waitFor(amt + "元/辆");
    }

    /** The shipper opens the offers on its first consignment, accepts the one of this freight and pays the share with the wallet. */
    private void acceptAndPay(String amt) {
        openOffer(amt);
        // ckb ticks the agreement; without it 接受 only shows a toast, as the quote-and-reject test
        // checks.
        phone.tap("ckb");
        phone.tap("tv_jieshou");
        waitForScreen(PayActivity.class);
        // 123456 is the pay password the tests treat as right; other values are refused.
        payWith("123456");
        waitFor("查看订单");
    }

    /** The consignment that a fresh carrier quoted amt for and the shipper accepted and paid: the order (the offer), on the shipper's phone. */
    private JsonObject order(JsonObject carry, String amt) {
        // Each call makes a new carrier named 快运物流 and overwrites carrierMobile with it.
        carrierMobile = carrier("快运物流");
        // quote waits for the list label, so Store.text must give back the car words that carry
        // put into cinfo1, such as 奔驰 C级.
        quote(carrierMobile, Store.text(carry.getAsJsonArray("cars").get(0).getAsJsonObject().get("cinfo1")), amt);
        waitToast("报价成功");
        // Switches back to the shipper by looking up its mobile from uid.
        as(server.store.user(uid).get("mobile").getAsString());
        acceptAndPay(amt);
        // With only one carrier quoting, the single carryoffer row for this cid is the accepted
        // offer.
        return server.store.where("carryoffer", "cid", carry.get("cid").getAsString()).get(0);
    }

    /** The shipper books two places on the seed carrier's vacancy 41 under 抢空位 and leaves the payment for later; the booking. */
    private JsonObject book() {
        phone.tap("main_home");
        phone.tap("home_fragment_service");
        waitForScreen(AutomobileLogisticsActivity.class);
        phone.tap("grab_vacancy");
        waitForScreen(VacancyHallActivity.class);
        waitFor("1500");
        // The vacancy is found by its price 1500; one tap on img_jia makes two places, and 2 ×
        // 1500 gives the ￥3000 awaited after submitting.
        phone.tap("1500");
        waitForScreen(VacancyDetailsActivity.class);
        phone.tap("tv_quote");
        waitForScreen(VacancyOrderActivity.class);
        phone.tap("img_jia");
        phone.type("et_money", "30");
        submitVacancyOrder();
        waitFor("￥3000");
        home();
        // The shipper's first freeorder row is taken as this booking, so it must be the user's
        // only one.
        return server.store.where("freeorder", "uid", uid).get(0);
    }

    /** The carrier follows the message of the paid order and confirms it has taken the cars over (提车). */
    private void takeOver() {
        carrierOpensTheOrder();
        pickUp();
    }

    private void carrierOpensTheOrder() {
        // Following the 货主已支付运费 message opens the order detail straight away.
        as(carrierMobile, "货主已支付运费");
        waitForScreen(ConsignmentOrderDetailsActivity.class);
        waitFor("待验车");
    }

    private void pickUp() {
        // Confirms the pickup, after which the status reads 待启运.
        phone.tap("tv_wancheng");
        phone.tap("确定");
        waitFor("待启运");
    }

    /** The count badge of a tab of 物流订单. */
    private TextView badge(int tab) {
        // The tab layout's first child holds one view per tab, and each tab's second child is its
        // count; any other layout fails the casts.
        android.view.ViewGroup tabs = (android.view.ViewGroup) ((android.view.ViewGroup) phone.find("slidingtablayout")).getChildAt(0);
        return (TextView) ((android.view.ViewGroup) tabs.getChildAt(tab)).getChildAt(1);
    }

    private void payWith(String password) {
        phone.tap("tv_pay");
        waitFor("password");
        phone.type("password", password);
        phone.tap("tv_value2");
    }

    @Test
    public void myConsignmentsCountListUpdateCancelDelete() {
        shipper("奥迪 A4L", "宝马 X3");
        phone.tap("mine_ty_manager");
        waitForScreen(ConsignmentManageActivity.class);
        // Both new consignments count under 报价中.
        waitFor("报价中(2)");
        waitFor("宝马 X3×1");
        phone.tap("宝马 X3×1");
        waitForScreen(LobbyDetailActivity.class);
        phone.tap("tv_chakan_baojia");
        waitForScreen(ConsignmentManageOfferActivity.class);
        waitFor("暂无数据"); // no offers yet
        back();
        back();
        waitForScreen(ConsignmentManageActivity.class);
        // The update and cancel buttons act on the first listed consignment.
        phone.tap("tv_update");
        waitToast("更新成功");
        phone.tap("tv_delete");
        phone.tap("确定");
        waitToast("取消成功");
        waitFor("已取消(1)");
        waitFor("奥迪 A4L×1");
        assertEquals("0", server.store.where("carry", "uid", uid).get(0).get("stat").getAsString());
        phone.tap("tv_quotation");
        waitFor("删除");
        phone.tap("删除");
        phone.tap("确定");
        waitToast("删除成功");
        // Deleting removes the cancelled row, so only the other consignment remains.
        assertEquals(1, server.store.where("carry", "uid", uid).size());
        assertAskedOverTls("mine/carry.json?do=count"); // the tab counts carry the ticket
        assertAskedOverTls("carry.json?do=load_default&tab=1"); // and the second tab's list
        assertAskedOverTls("carry.json?do=load_default"); // and the other tabs' lists
    }

    @Test
    public void carriersQuoteTheShipperRejectsOneWithAReasonAcceptsAnotherAndPays() {
        String mobile = newUser("202");
        uid = server.store.userByMobile(mobile).get("uid").getAsString();
        // The shipper is not logged in yet; both carriers quote first.
        JsonObject carry = carry("奥迪 Q5L");
        String low = carrier("快运物流"), high = carrier("顺达物流");
        quote(low, "奥迪 Q5L", "2000");
        waitToast("报价成功");
        // Back on the carrier's list, which also holds another shipper's seeded consignment.
        back();
        waitForScreen(ConsignmentManageActivity.class);
        ((RecyclerView) phone.find("recyclerView")).scrollToPosition(1); // the seed's consignment of another shipper
        waitFor("宝马 宝马3系×2");
        phone.tap("宝马 宝马3系×2");
        waitForScreen(LobbyDetailActivity.class);
        waitFor("30万");
        // The high carrier first quotes with no freight, then fills 2600 on the same form.
        quote(high, "奥迪 Q5L", "");
        waitToast("请填写运费"); // the freight left out
        phone.type("tv_value", "2600");
        phone.tap("tv_ok");
        waitToast("报价成功");
        waitFor("修改报价");
        as(mobile);
        openOffer("2600");
        phone.tap("tv_jujue");
        waitFor("价格太高");
        phone.tap("价格太高");
        waitToast("已成功拒绝");
        JsonObject rejected = server.store.where("carryoffer", "amt", "2600").get(0);
        assertEquals("60", rejected.get("stat").getAsString());
        assertEquals("价格太高", rejected.get("rmk").getAsString());
        quote(high, "奥迪 Q5L", "2500"); // 重新报价: open again, without the old reason, and the shipper is told
        waitToast("报价成功");
        waitFor("修改报价");
        assertNull("the old reason", phone.find("价格太高"));
        // Store.str yields an empty rmk here, so the requote reset stat to 10 and cleared the
        // reason.
        assertEquals("10/", rejected.get("stat").getAsString() + "/" + Store.str(rejected, "rmk"));
        assertEquals(3, server.store.where("msg", "uid", uid).size()); // two offers and the new one
        as(mobile);
        openOffer("2500");
        back();
        waitForScreen(ConsignmentManageOfferActivity.class);
        ((RecyclerView) phone.find("recyclerView")).scrollToPosition(1); // the user scrolls to the next offer
        waitFor("2000元");
        phone.tap("2000元");
        waitFor("2000元/辆");
        phone.tap("tv_jieshou");
        waitToast("您还没有阅读并同意相关协议");
        phone.tap("ckb");
        phone.tap("tv_jieshou");
        waitForScreen(PayActivity.class);
        // 600 is 30% of the 2000 freight.
        waitFor("￥600"); // the share paid on acceptance, the rest on delivery
        payWith("123456");
        waitFor("查看订单");
        phone.tap("查看订单");
        waitForScreen(ConsignmentOrderDetailsActivity.class);
        assertEquals("20", server.store.where("carryoffer", "amt", "2000").get(0).get("stat").getAsString());
        // The shipper's wallet after paying the 600 share.
        assertEquals(49400.0, server.store.user(uid).get("lmny").getAsDouble(), 0.001);
    }

    @Test
    public void consignmentDetailCollectOfferRecordReportAndOwner() {
        String mobile = newUser("301"); // a logistics firm ships cars of its own, and has a vacancy listed
        uid = server.store.userByMobile(mobile).get("uid").getAsString();
        JsonObject free = new JsonObject();
        // A vacancy of the shipper's own, for the profile's first tab to list.
        for (String[] kv : new String[][]{{"uid", uid}, {"stat", "1"}, {"frid", "110100"}, {"trid", "440100"}, {"cnt", "5"}, {"lefts", "5"}, {"amt", "950"}, {"rmk", "周末发车"}})
            free.addProperty(kv[0], kv[1]);
        server.store.insert("free", free);
        JsonObject carry = carry("奥迪 A8L");
        quote(carrier("快运物流"), "奥迪 A8L", "1800");
        waitToast("报价成功");
        as(mobile);
        phone.tap("main_mine");
        phone.tap("mine_ty_manager");
        waitFor("奥迪 A8L×1");
        phone.tap("奥迪 A8L×1");
        waitForScreen(LobbyDetailActivity.class);
        // The number shows as T followed by the consignment's cid.
        waitFor("编号：T" + carry.get("cid").getAsString());
        waitFor("已有1人参与报价");
        phone.tap("ll_collection");
        waitToast("收藏成功");
        assertEquals(1, server.store.where("collect", "uid", uid).size());
        // A second tap on the same control undoes the favourite.
        phone.tap("ll_collection");
        waitToast("取消成功");
        assertEquals(0, server.store.where("collect", "uid", uid).size());
        phone.tap("tv_baojia_xiangqing");
        waitForScreen(OfferListActivity.class);
        waitFor("快运物流");
        back();
        phone.tap("ly_jubao");
        waitForScreen(JuBaoActivity.class);
        waitFor("数量: 1辆");
        assertEquals("北京市 - 广州市", text("name"));
        // Sending checks for a reason first, then for evidence, and the test backs out without
        // adding evidence.
        phone.tap("send");
        waitToast("请输入原因");
        phone.type("edt", "信息不实");
        phone.tap("send");
        waitToast("请添加证据");
        back();
        phone.tap("rl_user");
        waitForScreen(SeeUserActivity.class);
        // The profile must be of the shipper itself, read from the activity's uid field.
        assertEquals(uid, ((SeeUserActivity) phone.top()).uid);
        waitFor("备注：周末发车"); // its vacancies, on the profile's first tab
        waitFor("暂无数据"); // no lines on the second
        assertNull(phone.find("加载中…"));
    }

    @Test
    public void logisticsOrdersBadgesAndTabsOpenTheOrder() {
        // uid is set before order, which needs it for carry and for the switch back.
        uid = server.store.userByMobile(newUser("202")).get("uid").getAsString();
        order(carry("奔驰 C级"), "2400");
        home();
        // Adds an unpaid vacancy booking next to the paid consignment order.
        book();
        phone.tap("main_mine");
        phone.tap("mine_quotes");
        waitForScreen(ReleaseConsignmentOrderActivity.class);
        waitFor("bianhao");
        // 已完成 is empty; the paid consignment sits under 待验车.
        phone.tap("已完成");
        waitFor("暂无数据");
        phone.tap("待验车");
        waitFor("奔驰 C级×1");
        phone.tap("奔驰 C级×1");
        waitForScreen(ConsignmentOrderDetailsActivity.class);
        waitFor("待验车");
        waitFor("奔驰 C级"); // the car row's words
        waitFor("30万");
        assertAskedOverTls("mine/expbuy.json");
    }

    @Test
    public void orderDetailTrackingAwardAndCancelWithThePayPassword() {
        String mobile = newUser("202");
        uid = server.store.userByMobile(mobile).get("uid").getAsString();
        JsonObject carry = carry("奔驰 E级");
        carry.addProperty("gtype", "2");
        JsonObject order = order(carry, "2400");
        carrierOpensTheOrder(); // its pickup driver and the inspection photos, then the cars taken over
        phone.tap("ll_see_msg");
        waitForScreen(CheckCarInformationWriteActivity.class);
        for (String[] f : new String[][]{{"et_name", "赵师傅"}, {"et_phone", "13911112222"}, {"et_idcard", "440101199001011234"}}) phone.type(f[0], f[1]);
        phone.tap("tv_time");
        phone.tap("确定");
        phone.tap("tv_tcsj_submit");
        waitToast("上传成功");
        phone.tap("tv_yczp_submit");
        assertTrue(toast().startsWith("请选择车辆")); // no photo yet
        phone.tap("qun_ziyuan_activity_add_pic");
        phone.tap("activity_select_photo");
        pickPictures("photo1.png");
        phone.tap("tv_yczp_submit");
        waitToast("上传成功");
        back();
        waitForScreen(ConsignmentOrderDetailsActivity.class);
        pickUp();
        // Back to the shipper to read the order the carrier took over.
        as(mobile);
        phone.tap("main_mine");
        phone.tap("mine_quotes");
        waitForScreen(ReleaseConsignmentOrderActivity.class);
        phone.tap("全部");
        waitFor("奔驰 E级×1");
        phone.tap("奔驰 E级×1");
        waitForScreen(ConsignmentOrderDetailsActivity.class);
        waitFor("已提车");
        phone.tap("ll_dynamics");
        waitForScreen(LogisticsInformationActivity.class);
        waitFor("已提车");
        assertNull("only the carrier adds tracking nodes", phone.find("tv_track"));
        back();
        phone.tap("tv_name_tiche");
        waitForScreen(Addtichelianxiren.class);
        // The pickup person the carrier typed comes back to the shipper as 姓名: and 电话: lines.
        assertTrue(((TextView) phone.find("edt")).getText().toString().startsWith("姓名:赵师傅\n电话:13911112222"));
        assertAskedOverTls("v2/default/mine/expdatum.json"); // the pickup person's name, phone and ID number
        back();
        phone.tap("ly_tozhongbiao");
        waitForScreen(ZhongBiaoXinXiActivity.class);
        waitFor("快运物流");
        waitFor("2400元");
        back();
        phone.tap("tv_yanche");
        waitForScreen(OrderXiaoQingYanCheActivity.class);
        waitFor("待确认");
        assertAskedOverTls("mine/expdatum.json?do=vcar_list");
        // Refusing the inspection needs a reason; the first tv_ok without one is refused.
        phone.tap("tv_cancel");
        phone.tap("tv_ok");
        waitToast("请说明原因");
        phone.type("edt_yuanyin", "左前门划痕");
        phone.tap("tv_ok");
        waitToast("操作成功");
        // The inspection is kept under the datum key 1- plus the order's oid, and stat0 reads 2
        // after the refusal.
        assertEquals("2", server.store.find("datum", "1-" + order.get("oid").getAsString()).getAsJsonObject("vcar").get("stat0").getAsString());
        waitForScreen(ConsignmentOrderDetailsActivity.class);
        phone.tap("iv_right");
        phone.tap("ly_quxiao");
        phone.tap("继续取消");
        waitForScreen(PayPwdAlertDialog.class);
        // A wrong password must leave the order at stat 30.
        phone.type("password", "000000");
        phone.tap("tv_value2");
        waitToast("支付密码错误");
        assertEquals("30", order.get("stat").getAsString());
        phone.tap("iv_right");
        phone.tap("ly_quxiao");
        phone.tap("继续取消");
        waitForScreen(PayPwdAlertDialog.class);
        phone.type("password", "123456");
        phone.tap("tv_value2");
        waitToast("订单取消成功");
        assertEquals("70", order.get("stat").getAsString());
        assertEquals(0, Store.num(server.store.user(uid), "fmny"), 0.001); // the freight paid on acceptance is released
    }

    @Test
    public void carrierCarriesTheOrderToDeliveryAndTheShipperPaysTheRestAndGetsTheDepositBack() {
        // With no cars, shipper only creates and logs in the shipper; the consignment is added
        // next.
        shipper();
        JsonObject carry = carry("奥迪 A6L");
        carry.addProperty("gtype", "2");
        JsonObject deposit = new JsonObject(); // the consignment's deposit, paid and held frozen
        // Each entry splits at =; okey takes System.nanoTime, so keys from separate calls differ.
        for (String kv : new String[]{"uid=" + uid, "tid=101", "lid=" + carry.get("cid").getAsString(), "stat=20", "okey=K" + System.nanoTime(), "title=托运订金"})
            deposit.addProperty(kv.split("=")[0], kv.split("=")[1]);
        server.store.insert("order", deposit);
        JsonObject held = new JsonObject();
        // The held-money row points at the deposit's okey through fkey and holds 300.
        for (String kv : new String[]{"uid=" + uid, "fkey=" + deposit.get("okey").getAsString(), "stat=1", "amt=300"}) held.addProperty(kv.split("=")[0], kv.split("=")[1]);
        server.store.insert("fmny", held);
        // The user's fmny total is set to match the one held row.
        server.store.user(uid).addProperty("fmny", 300);
        JsonObject order = order(carry, "2400");
        // 720 is 30% of the 2400 freight, the share paid on acceptance, as 600 is of 2000 in the
        // other test.
        assertEquals(300 + 720, Store.num(server.store.user(uid), "fmny"), 0.001); // accepted: the deposit and the freight paid so far are held

        takeOver();
        phone.tap("tv_cysj_update");
        waitFor("et_name");
        // The carrier's driver and truck plates; the shipper later sees the driver as 赵师傅.
        for (String[] f : new String[][]{{"et_name", "赵师傅"}, {"et_phone", "13911112222"}, {"et_cth", "粤A12345"}, {"et_gch", "粤A6789挂"}}) phone.type(f[0], f[1]);
        phone.tap("tv_add");
        waitToast("添加成功");
        waitFor("运输完成");
        phone.tap("运输完成");
        phone.tap("确定");
        waitFor("已送达");

        as(server.store.user(uid).get("mobile").getAsString());
        phone.tap("main_mine");
        phone.tap("mine_quotes");
        waitForScreen(ReleaseConsignmentOrderActivity.class);
        phone.tap("全部");
        waitFor("奥迪 A6L×1");
        phone.tap("奥迪 A6L×1");
        waitForScreen(ConsignmentOrderDetailsActivity.class);
        waitFor("赵师傅");
        assertNull("the carrier's own control", phone.find("填写承运司机"));
        // 1680 = 2400 − 720, the rest of the freight.
        phone.tap("支付尾款并解冻定金");
        waitForScreen(PayActivity.class);
        waitFor("￥1680");
        payWith("123456");
        JsonObject carrier = server.store.userByMobile(carrierMobile); // paid the freight: the share held since acceptance and the rest, a bill row each
        java.util.List<JsonObject> bills = server.store.where("account", "uid", carrier.get("uid").getAsString());
        // Polls up to 50 × 100 ms, five seconds, until the carrier has both bill rows.
        for (int i = 0; i < 50 && bills.size() < 2; i++) { // the carrier is paid last
            phone.waitMs(100);
            bills = server.store.where("account", "uid", carrier.get("uid").getAsString());
        }
        assertEquals("60", order.get("stat").getAsString());
        assertEquals("2", held.get("stat").getAsString());
        assertEquals(47900.0, server.store.user(uid).get("lmny").getAsDouble(), 0.001);
        // fmny back to 0 shows that both the 300 deposit and the 720 share left the held total.
        assertEquals(0, Store.num(server.store.user(uid), "fmny"), 0.001);
        assertEquals(52400.0, carrier.get("lmny").getAsDouble(), 0.001);
        // The carrier's bills are the 1680 rest first and the 720 share second, 2400 in all.
        assertEquals("1680/720", Store.str(bills.get(0), "amt") + "/" + Store.str(bills.get(1), "amt"));
    }

    @Test
    public void unpaidVacancyOrderContinuesToPaymentAndItsDetail() {
        shipper();
        JsonObject booking = book();
        phone.tap("main_mine");
        phone.tap("mine_quotes");
        waitForScreen(ReleaseConsignmentOrderActivity.class);
        waitFor("bianhao");
        // One unpaid booking, so the first tab's badge reads 1.
        assertEquals("1", badge(0).getText().toString());
        phone.tap("bianhao");
        waitForScreen(KongWeiorderDaiZhiFuDetailActivity.class);
        waitFor("合计:3000元");
        phone.tap("继续支付");
        waitForScreen(PayActivity.class);
        waitFor("￥3000");
        // Five digits are refused with 请输入6位密码 before the six-digit retry.
        payWith("12345");
        waitToast("请输入6位密码");
        phone.tap("tv_value1");
        payWith("123456");
        waitFor("查看订单");
        phone.tap("查看订单");
        waitForScreen(kongWeiorderDetail.class);
        assertEquals("20", booking.get("stat").getAsString());
        // Backs out through at most five screens to the order list.
        for (int i = 0; i < 5 && !(phone.top() instanceof ReleaseConsignmentOrderActivity); i++) back();
        waitForScreen(ReleaseConsignmentOrderActivity.class);
        awaitAnswers();
        assertEquals("the 待支付 badge counts the paid row no more", android.view.View.GONE, badge(0).getVisibility());
        phone.tap("待验车");
        // The paid booking now shows under 待验车 as a 3000 deposit held frozen.
        waitFor("定金3000(冻结中)");
        phone.tap("定金3000(冻结中)");
        waitForScreen(VacancyOrderDetailsActivity.class);
        waitFor("快运物流");
    }
}
