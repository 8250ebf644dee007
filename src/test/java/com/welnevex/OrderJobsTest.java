package com.welnevex;

import com.google.gson.JsonObject;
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

/** Issue 18: car orders, order materials, my car searches, my sale listings, my quotes. */
public class OrderJobsTest extends AppTest {

    private String uid;

    /** An order on the seed's BMW listing (sid 11) between buyer and seller, in state stat. */
    private static JsonObject order(String buyer, String seller, String stat) {
        JsonObject d = new JsonObject();
        d.addProperty("uid", buyer);
        d.addProperty("suid", seller);
        d.addProperty("sid", "11");
        d.addProperty("cnt", 1);
        d.addProperty("bamt", 5000);
        d.addProperty("amt", 5000);
        d.addProperty("stat", stat);
        return server.store.insert("sellorder", d);
    }

    /** A quote by quoter on a copy of the seed's Audi search (fid 21) owned by searcher, in state stat. */
    private static JsonObject quote(String searcher, String quoter, String stat) {
        JsonObject f = server.store.find("find", "21").deepCopy();
        f.remove("fid");
        f.remove("id");
        f.addProperty("uid", searcher);
        server.store.insert("find", f);
        JsonObject o = new JsonObject();
        o.addProperty("fid", f.get("fid").getAsString());
        o.addProperty("uid", quoter);
        o.addProperty("amt", "300000");
        o.addProperty("samt", 3000);
        o.addProperty("bamt", 1000);
        o.addProperty("unit", "1");
        o.addProperty("mut", "0");
        o.addProperty("ewamt", "0");
        o.addProperty("stat", stat);
        return server.store.insert("offer", o);
    }

    /** Back until the mine tab shows again. */
    private void backToMine() {
        for (int i = 0; i < 5 && !(phone.top() instanceof MainActivity); i++) {
            back();
        }
        waitFor("mine_fragment_name");
    }

    /** Job 1: purchases and sales list my orders; a row opens the order, "upload" the materials. */
    @Test
    public void purchasesAndSales() {
        uid = mine();
        order(uid, "2", "10");
        order("2", uid, "35");
        phone.tap("mine_dingdan_manager");
        waitForScreen(PurchCarActivity.class);
        waitFor("宝马3系");
        waitFor("已冻结定金¥5000元");
        phone.tap("item_my_xunche_trans_shangchuan");
        waitForScreen(WriteGiveCarInforActivity.class);
        back();
        phone.tap("宝马3系");
        waitForScreen(DesXiaoCheActivity.class);
        waitFor("确认解冻定金");
        backToMine();
        for (int i = 0; i < 50 && !"1".equals(text("mine_maic_manager_iv")); i++) phone.waitMs(100);
        assertEquals("1", text("mine_mc_manager_iv")); // bought
        assertEquals("1", text("mine_maic_manager_iv")); // sold
        phone.tap("mine_cheliang_manager");
        waitForScreen(SellCarActivity.class);
        waitFor("宝马3系");
    }

    /** Job 2: the buyer releases the deposit (pay password checked), the seller delivers, the buyer signs. */
    @Test
    public void sellCarOrder() {
        uid = mine();
        JsonObject bought = order(uid, "2", "10");
        JsonObject sold = order("2", uid, "35");
        phone.tap("mine_dingdan_manager");
        waitFor("宝马3系");
        phone.tap("宝马3系");
        waitFor("确认解冻定金");
        phone.tap("确认解冻定金");
        waitForScreen(PayPwdAlertDialog.class);
        phone.type("password", "000000");
        phone.tap("tv_value2");
        assertEquals("支付密码错误", toast());
        phone.tap("确认解冻定金");
        waitForScreen(PayPwdAlertDialog.class);
        phone.type("password", "123456");
        phone.tap("tv_value2");
        assertEquals("定金已支付给车商", toast());
        assertEquals("35", bought.get("stat").getAsString());
        backToMine();
        phone.tap("mine_cheliang_manager");
        waitFor("宝马3系");
        phone.tap("宝马3系");
        waitFor("交车");
        phone.tap("交车");
        assertEquals("已成功交车", toast());
        assertEquals("40", sold.get("stat").getAsString());
        bought.addProperty("stat", "40");
        backToMine();
        phone.tap("mine_dingdan_manager");
        waitFor("宝马3系");
        phone.tap("宝马3系");
        waitFor("签收");
        phone.tap("签收");
        assertEquals("车辆已签收", toast());
        assertEquals("50", bought.get("stat").getAsString());
        waitFor("signfor");
    }

    /** Job 2 rules: no pay password yet leads to setting one; an order without a deposit can be cancelled. */
    @Test
    public void sellOrderRules() {
        uid = mine();
        server.store.user(uid).remove("paypwd");
        order(uid, "2", "10");
        phone.tap("mine_dingdan_manager");
        waitFor("宝马3系");
        phone.tap("宝马3系");
        waitFor("确认解冻定金");
        phone.tap("确认解冻定金");
        waitFor("去设置");
        phone.tap("去设置");
        waitForScreen(RevisionsPayActivity.class);
        backToMine();
        JsonObject d = order(uid, "2", "10");
        d.remove("bamt");
        phone.tap("mine_dingdan_manager");
        waitFor("宝马3系");
        phone.tap("宝马3系");
        waitFor("dingdan_xiaoche_cancel");
        phone.tap("dingdan_xiaoche_cancel");
        phone.tap("确定");
        assertEquals("订单取消成功", toast());
        assertEquals("0", d.get("stat").getAsString());
    }

    /** Job 3: the same steps on a search order: release the deposit, hand over, sign. */
    @Test
    public void findCarOrder() {
        uid = mine();
        JsonObject bought = quote(uid, "2", "20");
        JsonObject sold = quote("2", uid, "45");
        phone.tap("mine_dingdan_manager");
        waitFor("奥迪A4L");
        phone.tap("奥迪A4L");
        waitForScreen(DesXunCheActivity.class);
        waitFor("确认解冻定金");
        phone.tap("确认解冻定金");
        waitForScreen(PayPwdAlertDialog.class);
        phone.type("password", "123456");
        phone.tap("tv_value2");
        assertEquals("定金已支付给车商", toast());
        assertEquals("45", bought.get("stat").getAsString());
        backToMine();
        phone.tap("mine_cheliang_manager");
        waitFor("奥迪A4L");
        phone.tap("奥迪A4L");
        waitFor("交车");
        phone.tap("交车");
        assertEquals("已成功交车", toast());
        assertEquals("50", sold.get("stat").getAsString());
        bought.addProperty("stat", "50");
        backToMine();
        phone.tap("mine_dingdan_manager");
        waitForScreen(PurchCarActivity.class);
        waitFor("奥迪A4L");
        phone.tap("奥迪A4L");
        waitFor("签收");
        phone.tap("签收");
        assertEquals("车辆已签收", toast());
        assertEquals("60", bought.get("stat").getAsString());
    }

    /** Job 4: the buyer's pickup person: a wrong phone number is refused, then the block is saved. */
    @Test
    public void buyerMaterials() {
        uid = mine();
        JsonObject d = order(uid, "2", "10");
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

    /** Job 4: the seller reviews the buyer's pickup person and rejects that block. */
    @Test
    public void sellerRejectsMaterials() {
        uid = mine();
        JsonObject d = order("2", uid, "35");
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
        phone.tap("mine_cheliang_manager");
        waitFor("宝马3系");
        phone.tap("宝马3系");
        waitFor("交车");
        phone.tap("dingdan_xiaoche_check_mater");
        waitForScreen(SellerCheckInforActivity.class);
        waitFor("李四");
        phone.tap("check_buyerinfor_ticheren_reject");
        phone.tap("确定");
        assertEquals("材料被驳回", toast());
        assertEquals("2", extr.get("stat").getAsString());
    }

    /** Job 5: my search lists its two quotes; accepting one marks it accepted. */
    @Test
    public void myCarSearches() {
        uid = mine();
        JsonObject first = quote(uid, "2", "10");
        JsonObject second = first.deepCopy();
        second.remove("oid");
        second.remove("id");
        second.addProperty("uid", "3");
        second.addProperty("amt", "290000");
        server.store.insert("offer", second);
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
        assertEquals("20", second.get("stat").getAsString());
        assertEquals("10", first.get("stat").getAsString());
    }

    /** Job 5: "管理" refreshes all my searches at once. */
    @Test
    public void updateAllSearches() {
        uid = mine();
        JsonObject a = quote(uid, "2", "10");
        JsonObject b = quote(uid, "2", "10");
        phone.tap("mine_xunc_manager");
        waitFor("奥迪A4L");
        phone.tap("my_xunche_activity_manager");
        phone.tap("全部更新");
        waitForScreen(ManagerMultiChoice.class);
        phone.tap("manager_multi_all");
        phone.tap("manager_multi_ok");
        assertEquals("批量更新成功！", toast());
        for (JsonObject o : new JsonObject[]{a, b})
            assertEquals("1", server.store.find("find", o.get("fid").getAsString()).get("ord").getAsString());
    }

    /** Job 6: my listing shows with its order; the sincerity money needs an amount, then goes to pay. */
    @Test
    public void mySaleListings() {
        uid = mine();
        JsonObject sell = server.store.find("sell", "11").deepCopy();
        sell.remove("sid");
        sell.remove("id");
        sell.addProperty("uid", uid);
        sell.addProperty("stat", "20");
        server.store.insert("sell", sell);
        JsonObject d = order("2", uid, "10");
        d.addProperty("sid", sell.get("sid").getAsString());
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
    }

    /** Job 7: my two quotes list; a row opens its detail; one is cancelled after the prompt, the other opens for change. */
    @Test
    public void myQuotes() {
        uid = mine();
        JsonObject first = quote("2", uid, "10");
        JsonObject second = quote("2", uid, "10");
        for (JsonObject o : new JsonObject[]{first, second}) // bidding searches (tid 2): their quotes can be cancelled and changed
            server.store.find("find", o.get("fid").getAsString()).addProperty("tid", "2");
        phone.tap("mine_bj_manager");
        waitForScreen(MyQuoteActivity.class);
        waitFor("取消报价");
        phone.tap("奥迪A4L");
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
    }
}
