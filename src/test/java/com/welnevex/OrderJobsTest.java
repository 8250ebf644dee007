package com.welnevex;

import com.google.gson.JsonObject;
import com.welnevex.fragment.addactivity.xiaoche.DesXiaocheActivity;
import com.welnevex.fragment.addactivity.xiaoche.LiJiDingGouActivity;
import com.welnevex.fragment.addactivity.xunche.DesJJXunCheActivity;
import com.welnevex.fragment.addactivity.xunche.DesPTXunChePopActivity;
import com.welnevex.fragment.homefragment.XunCheActivity;
import com.welnevex.fragment.resouce.XiaoCheActivity;
import com.welnevex.mineactivity.ddactivity.PurchCarActivity;
import com.welnevex.mineactivity.ddactivity.SellCarActivity;
import com.welnevex.mineactivity.XiaoCheManagerActivity;
import com.welnevex.settactivity.RevisionsPayActivity;
import com.welnevex.mineactivity.xiaoche.ChengYiActivity;
import com.welnevex.mineactivity.xiaoche.DesXiaoCheActivity;
import com.welnevex.mineactivity.xiaoche.DingGouDesActivity;
import com.welnevex.mineactivity.xiaoche.ManagerMultiChoice;
import com.welnevex.mineactivity.xiaoche.SellerCheckInforActivity;
import com.welnevex.fragment.addactivity.xunche.DesJJXunCheQuotesActivity;
import com.welnevex.mineactivity.MyXunCheActivity;
import com.welnevex.mineactivity.xunche.MyQuoteActivity;
import com.welnevex.mineactivity.xunche.MyQuoteDetailsActivity;
import com.welnevex.pay.PayActivity;
import com.welnevex.mineactivity.xunche.BaoJiaDesActivity;
import com.welnevex.mineactivity.xunche.DesXunCheActivity;
import com.welnevex.mineactivity.xunche.ViewBidsActivity;
import com.welnevex.mineactivity.xunche.WriteGiveCarInforActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Car orders, order materials, my car searches, my sale listings, my quotes. */
public class OrderJobsTest extends AppTest {

    private String uid;

    /** A copy of a seed search (21: ordinary Audi A4L, guide 30.58万; 22: bidding Toyota 凯美瑞) published by searcher. */
    private static JsonObject search(String searcher, String fid) {
        JsonObject f = server.store.find("find", fid).deepCopy();
        f.remove("fid");
        f.remove("id");
        f.addProperty("uid", searcher);
        return server.store.insert("find", f);
    }

    private static String mobile(String uid) {
        return server.store.user(uid).get("mobile").getAsString();
    }

    /** Back until the mine tab shows again. */
    private void backToMine() {
        for (int i = 0; i < 6 && !(phone.top() instanceof MainActivity); i++) {
            back();
        }
        phone.tap("main_mine");
        waitFor("mine_fragment_name");
    }

    /** Logs out through the settings and logs in with the other account, which goes on from the mine tab. */
    private void switchTo(String mobile) {
        backToMine();
        signOutAndLogIn(mobile);
        waitForScreen(MainActivity.class);
        phone.tap("tv_cancle"); // the update prompt
        closeMessages(server.store.userByMobile(mobile).get("uid").getAsString());
        phone.tap("main_mine");
        waitFor("mine_fragment_name");
    }

    /** PayActivity: pays from the wallet with the pay password. */
    private void payFromWallet() {
        waitForScreen(PayActivity.class);
        phone.tap("tv_pay");
        waitFor("password");
        phone.type("password", "123456");
        phone.tap("tv_value2");
        assertEquals("支付成功", toast());
    }

    /** Purchases and sales list my orders by tab, with the deposit and the car's price; a row opens the order, "upload" the materials. */
    @Test
    public void purchasesAndSales() {
        uid = mine();
        String other = dealer("华南车行");
        JsonObject signed = order(uid, listing(other), true);
        send(uid, "mine/sell.json?do=save_order_bamt_move", "oid", signed.get("oid").getAsString(), "paypwd", "123456");
        send(other, "mine/sell.json?do=save_order_lading", "oid", signed.get("oid").getAsString());
        send(uid, "mine/sell.json?do=save_order_signfor", "oid", signed.get("oid").getAsString());
        order(uid, listing(other), true);
        order(other, listing(uid), true);
        closeMessages(uid); // 您的车源有新订单
        phone.tap("mine_dingdan_manager");
        waitForScreen(PurchCarActivity.class);
        waitFor("已冻结定金¥5000元");
        waitFor("已支付华南车行定金¥5000元"); // the signed one, on the 已签收 tab, naming the seller
        assertNull(phone.find("交易已完成")); // not on the 交易中 tab
        phone.tap("item_my_xunche_trans_shangchuan");
        waitForScreen(WriteGiveCarInforActivity.class);
        back();
        phone.tap("已冻结定金¥5000元");
        waitForScreen(DesXiaoCheActivity.class);
        waitFor("确认解冻定金");
        backToMine();
        for (int i = 0; i < 50 && !"1".equals(text("mine_maic_manager_iv")); i++) phone.waitMs(100);
        assertEquals("1", text("mine_mc_manager_iv")); // bought and under way (the signed one is done)
        assertEquals("1", text("mine_maic_manager_iv")); // sold
        phone.tap("mine_cheliang_manager");
        waitForScreen(SellCarActivity.class);
        waitFor("成交价: 30.99万");
        assertAskedOverTls("mine/bssbuy.json"); // both purchase tabs
        assertAskedOverTls("mine/bsssale.json");
    }

    /** Two accounts: the buyer orders and pays the deposit from the wallet, then releases it (pay password checked); the seller delivers, the buyer signs. */
    @Test
    public void sellCarOrder() {
        uid = mine();
        String seller = dealer("华南车行");
        JsonObject sell = listing(seller);
        sell.getAsJsonArray("cinfo1").get(1).getAsJsonObject().addProperty("text", "订购系");
        phone.tap("main_home");
        waitFor("home_fragment_price");
        phone.tap("home_fragment_price");
        waitForScreen(XiaoCheActivity.class);
        waitFor("订购系");
        phone.tap("订购系");
        waitForScreen(DesXiaocheActivity.class);
        waitFor("立即订购");
        phone.tap("立即订购");
        waitForScreen(LiJiDingGouActivity.class);
        phone.tap("tv_gtime");
        phone.tap("确定");
        phone.tap("img_add"); // two cars
        phone.tap("chk");
        phone.tap("send");
        payFromWallet();
        JsonObject d = server.store.where("sellorder", "sid", sell.get("sid").getAsString()).get(0);
        backToMine();
        phone.tap("mine_dingdan_manager");
        waitFor("已冻结定金¥10000元");
        phone.tap("订购系");
        waitForScreen(DesXiaoCheActivity.class);
        waitFor("确认解冻定金");
        assertEquals("61.98万 60.98万", text("dingdan_xiaoche_deal_price") + " " + text("dingdan_xiaoche_weikuan")); // both cars, less the deposit
        assertEquals("支付密码错误", releaseDeposit("000000"));
        assertEquals("定金已支付给车商", releaseDeposit("123456"));
        assertEquals("35", d.get("stat").getAsString());
        assertEquals(0, server.store.user(uid).get("fmny").getAsDouble(), 0.001); // the deposit left the buyer's frozen amount
        assertEquals(60000, server.store.user(seller).get("lmny").getAsDouble(), 0.001); // for the seller's balance
        assertEquals(1, server.store.where("account", "uid", seller).size());
        switchTo(mobile(seller));
        phone.tap("mine_cheliang_manager");
        waitFor("订购系");
        phone.tap("订购系");
        waitFor("交车");
        phone.tap("交车");
        assertEquals("已成功交车", toast());
        assertEquals("40", d.get("stat").getAsString());
        switchTo(mobile(uid));
        phone.tap("mine_dingdan_manager");
        waitFor("已支付华南车行定金¥10000元");
        phone.tap("订购系");
        waitFor("签收");
        phone.tap("签收");
        assertEquals("车辆已签收", toast());
        assertEquals("50", d.get("stat").getAsString());
        waitFor("买家已签收");
        assertAskedOverTls("sell.json?do=save_order_bamt_move"); // with the pay password
    }

    /** Rules: no pay password yet leads to setting one; an order whose deposit is not paid can be cancelled. */
    @Test
    public void sellOrderRules() {
        uid = mine();
        order(uid, listing("2"), true);
        server.store.user(uid).remove("paypwd");
        phone.tap("mine_dingdan_manager");
        waitFor("宝马3系");
        phone.tap("宝马3系");
        waitFor("确认解冻定金");
        phone.tap("确认解冻定金");
        waitFor("去设置");
        phone.tap("去设置");
        waitForScreen(RevisionsPayActivity.class);
        backToMine();
        JsonObject d = order(uid, listing("2"), false);
        phone.tap("mine_dingdan_manager");
        waitFor("宝马3系");
        phone.tap("宝马3系"); // the newer order lists first
        waitFor("dingdan_xiaoche_cancel");
        assertEquals("0.0元", text("dingdan_xiaoche_dingjin")); // nothing paid yet
        phone.tap("dingdan_xiaoche_cancel");
        phone.tap("确定");
        assertEquals("订单取消成功", toast());
        assertEquals("100", d.get("stat").getAsString());
    }

    /** Two accounts: a dealer quotes through the app; the searcher accepts and pays the deposit, the dealer the sincerity money; then release, hand over, sign. */
    @Test
    public void findCarOrder() {
        String searcher = dealer("华南车行");
        JsonObject f = search(searcher, "21");
        f.getAsJsonArray("cinfo1").get(1).getAsJsonObject().addProperty("text", "寻车系");
        uid = mine();
        phone.tap("main_home");
        waitFor("home_fragment_publish");
        phone.tap("home_fragment_publish");
        waitForScreen(XunCheActivity.class);
        waitFor("寻车系");
        phone.tap("寻车系");
        waitForScreen(DesJJXunCheActivity.class);
        waitFor("我要报价");
        phone.tap("des_jj_xunche_baojia");
        waitForScreen(DesPTXunChePopActivity.class);
        phone.tap("pop_des_pt_xunche_direct_quotes");
        phone.type("pop_des_pt_xunche_amount", "30");
        phone.type("pop_des_pt_xunche_deposit", "3000");
        phone.tap("pop_des_pt_xunche_agree");
        phone.tap("pop_des_pt_xunche_submit");
        waitFor("pop_baojia_success_back");
        JsonObject o = server.store.where("offer", "uid", uid).get(0);
        switchTo(mobile(searcher));
        phone.tap("mine_xunc_manager");
        waitForScreen(MyXunCheActivity.class);
        waitFor("寻车系");
        phone.tap("寻车系");
        waitForScreen(BaoJiaDesActivity.class);
        phone.tap("xiangqing_xunche_pt_right_chakan");
        waitForScreen(ViewBidsActivity.class);
        waitFor("300000.0元"); // the quote's amount
        phone.tap("接受报价");
        waitForScreen(PayActivity.class);
        back(); // paid later: the accepted quote waits for the search's deposit
        waitFor("支付寻车订金");
        phone.tap("支付寻车订金");
        payFromWallet();
        phone.tap("支付寻车订金"); // the list still offers it: the deposit is not paid twice
        assertEquals("该订单已支付", toast());
        phone.pull("activity_view_bids_listview", true);
        waitFor("查看订单"); // the searcher's paid quote
        switchTo(mobile(uid));
        phone.tap("mine_bj_manager");
        waitForScreen(MyQuoteActivity.class);
        waitFor("寻车系");
        phone.tap("寻车系");
        waitForScreen(MyQuoteDetailsActivity.class);
        waitFor("支付诚意金");
        phone.tap("支付诚意金");
        payFromWallet();
        switchTo(mobile(searcher));
        phone.tap("mine_dingdan_manager");
        waitForScreen(PurchCarActivity.class);
        waitFor("已冻结诚意金¥3000元");
        phone.tap("寻车系");
        waitForScreen(DesXunCheActivity.class);
        waitFor("确认解冻定金");
        assertEquals("定金已支付给车商", releaseDeposit("123456"));
        assertEquals("45", o.get("stat").getAsString());
        assertEquals(0, server.store.user(searcher).get("fmny").getAsDouble(), 0.001); // the deposit went to the dealer
        assertEquals(50000, server.store.user(uid).get("lmny").getAsDouble(), 0.001); // who paid 3000 sincerity money
        switchTo(mobile(uid));
        phone.tap("mine_cheliang_manager");
        waitFor("成交价: 30万");
        phone.tap("寻车系");
        waitFor("交车");
        phone.tap("交车");
        assertEquals("已成功交车", toast());
        assertEquals("50", o.get("stat").getAsString());
        switchTo(mobile(searcher));
        for (int i = 0; i < 50 && !"1".equals(text("mine_mc_manager_iv")); i++) phone.waitMs(100);
        assertEquals("1", text("mine_mc_manager_iv")); // the badge counts the find-car order under way
        phone.tap("mine_dingdan_manager");
        waitForScreen(PurchCarActivity.class);
        waitFor("寻车系");
        phone.tap("寻车系");
        waitFor("签收");
        phone.tap("签收");
        assertEquals("车辆已签收", toast());
        assertEquals("60", o.get("stat").getAsString());
        assertEquals(53000, server.store.user(uid).get("lmny").getAsDouble(), 0.001); // signed: the sincerity money is released
    }

    /** The buyer's pickup person: a wrong phone number is refused, then the block is saved. */
    @Test
    public void buyerMaterials() {
        uid = mine();
        JsonObject d = order(uid, listing("2"), true);
        phone.tap("mine_dingdan_manager");
        waitFor("item_my_xunche_trans_shangchuan");
        phone.tap("item_my_xunche_trans_shangchuan");
        waitForScreen(WriteGiveCarInforActivity.class);
        waitFor("upload_data_ty_activity"); // shown once the saved materials have loaded
        phone.type("upload_data_tiche_name", "张三");
        phone.type("upload_data_tiche_phone", "13912");
        phone.type("upload_data_tiche_id", "110101199001011234");
        phone.type("upload_data_fragment_time_string", "2026-12-20");
        phone.tap("upload_data_tiche_infor");
        assertEquals("您输入的手机号码不正确，请重新输入。", toast());
        phone.type("upload_data_tiche_phone", "13912345678");
        phone.tap("upload_data_tiche_infor");
        assertEquals("资料上传成功", toast());
        JsonObject extr = server.store.find("datum", "2-" + d.get("oid").getAsString()).getAsJsonObject("extr");
        assertEquals("张三", extr.get("uname").getAsString());
        assertEquals("13912345678", extr.get("mobile").getAsString());
    }

    /** The seller reviews the buyer's pickup person and rejects that block. */
    @Test
    public void sellerRejectsMaterials() {
        uid = mine();
        String buyer = dealer("华南车行");
        JsonObject d = order(buyer, listing(uid), true);
        send(buyer, "mine/sell.json?do=save_order_bamt_move", "oid", d.get("oid").getAsString(), "paypwd", "123456");
        closeMessages(uid);
        JsonObject datum = new JsonObject();
        datum.addProperty("id", "2-" + d.get("oid").getAsString());
        JsonObject extr = new JsonObject();
        extr.addProperty("uname", "李四");
        extr.addProperty("mobile", "13912345678");
        extr.addProperty("idcard", "110101199001011234");
        extr.addProperty("etime", "2026-12-20");
        extr.addProperty("stat", "1");
        datum.add("extr", extr);
        server.store.insert("datum", datum);
        send(buyer, "mine/bssdatum.json?do=save", "tid", "2", "lid", d.get("oid").getAsString(), "key", "acc", "uname", "李四", "mobile", "13912345678",
                "imgpack", "[{\"src\":\"/upload/f.png\",\"md5\":\"f\",\"name\":\"f.png\"},{\"src\":\"/upload/b.png\",\"md5\":\"b\",\"name\":\"b.png\"}]"); // the buyer's ID photos
        phone.tap("mine_cheliang_manager");
        waitFor("宝马3系");
        phone.tap("宝马3系");
        waitFor("交车");
        phone.tap("dingdan_xiaoche_check_mater");
        waitForScreen(SellerCheckInforActivity.class);
        waitFor("李四");
        phone.tap("check_buyerinfor_zhengmian_img");
        for (String src : waitForScreen(GalleryActivity.class).getIntent().getStringArrayListExtra("list")) assertTrue(src, src.startsWith("http")); // shown large from the server
        back();
        waitForScreen(SellerCheckInforActivity.class);
        phone.tap("check_buyerinfor_ticheren_reject");
        phone.tap("确定");
        assertEquals("材料被驳回", toast());
        assertEquals("2", extr.get("stat").getAsString());
        assertAskedOverTls("bssdatum.json"); // the load and the reject
    }

    /** My search lists its two quotes; accepting one marks it accepted. */
    @Test
    public void myCarSearches() {
        uid = mine();
        JsonObject f = search(uid, "21");
        JsonObject first = quote(dealer("华南车行"), f);
        JsonObject second = quote(dealer("华南车行"), f);
        closeMessages(uid);
        phone.tap("mine_xunc_manager");
        waitForScreen(MyXunCheActivity.class);
        waitFor("奥迪A4L");
        phone.tap("奥迪A4L");
        waitForScreen(BaoJiaDesActivity.class);
        waitFor("共2条报价");
        phone.tap("xiangqing_xunche_pt_right_chakan");
        waitForScreen(ViewBidsActivity.class);
        waitFor("接受报价");
        phone.tap("接受报价");
        waitForScreen(PayActivity.class); // accepting a quote goes on to pay the search's deposit
        assertEquals("15", second.get("stat").getAsString()); // accepted, awaiting that deposit
        assertEquals("10", first.get("stat").getAsString());
    }

    /** "管理" refreshes all my searches at once. */
    @Test
    public void updateAllSearches() {
        uid = mine();
        JsonObject a = search(uid, "21");
        JsonObject b = search(uid, "21");
        phone.tap("mine_xunc_manager");
        waitFor("奥迪A4L");
        phone.tap("my_xunche_activity_manager");
        phone.tap("全部更新");
        waitForScreen(ManagerMultiChoice.class);
        phone.tap("manager_multi_all");
        phone.tap("manager_multi_ok");
        assertEquals("批量更新成功！", toast());
        for (JsonObject o : new JsonObject[]{a, b})
            assertEquals("1", o.get("ord").getAsString());
    }

    /** My listing shows with its order; the sincerity money needs an amount, then goes to pay. */
    @Test
    public void mySaleListings() {
        uid = mine();
        JsonObject sell = server.store.find("sell", "11").deepCopy();
        sell.remove("sid");
        sell.remove("id");
        sell.addProperty("uid", uid);
        sell.addProperty("stat", "20");
        server.store.insert("sell", sell);
        order(dealer("华南车行"), sell, true);
        closeMessages(uid);
        phone.tap("mine_xc_manager");
        waitForScreen(XiaoCheManagerActivity.class);
        waitFor("订购中");
        phone.tap("订购中");
        waitForScreen(DingGouDesActivity.class);
        waitFor("华南车行");
        back();
        waitFor("诚意金");
        phone.tap("诚意金");
        waitForScreen(ChengYiActivity.class);
        phone.tap("pay_chengyi_queding");
        assertEquals("请选择诚意金/保证金的金额！", toast());
        phone.tap("pay_chengyi_val1000");
        phone.tap("pay_chengyi_val500");
        phone.tap("pay_chengyi_isAgreen");
        phone.tap("pay_chengyi_queding");
        waitForScreen(PayActivity.class);
        assertEquals("1500", sell.get("mamt").getAsString());
        assertAskedOverTls("mine/wallet.json");
        assertAskedOverTls("sell.json?do=save_earnest");
    }

    /** My two quotes list; a row opens its detail; one is cancelled after the prompt, the other opens for change. */
    @Test
    public void myQuotes() {
        uid = mine();
        JsonObject first = quote(uid, search("2", "22")), second = quote(uid, search("2", "22")); // bidding searches: their quotes can be cancelled and changed
        phone.tap("mine_bj_manager");
        waitForScreen(MyQuoteActivity.class);
        waitFor("取消报价");
        phone.tap("凯美瑞");
        waitForScreen(MyQuoteDetailsActivity.class);
        back();
        waitForScreen(MyQuoteActivity.class);
        phone.tap("取消报价");
        phone.tap("确定");
        assertEquals("操作成功", toast());
        assertEquals("0", second.get("stat").getAsString()); // the newer quote lists first
        assertEquals("10", first.get("stat").getAsString());
        waitFor("修改报价");
        phone.tap("修改报价");
        waitForScreen(DesJJXunCheQuotesActivity.class);
        assertAskedOverTls("find.json?do=join_detail");
    }
}
