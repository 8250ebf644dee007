/*
 * Exercises the wallet screens against the test server's store. wallet() creates and logs in a
 * fresh user, keeps that user's store record in me, and opens MyPurseActivity once the 50000
 * balance shows. Tests then seed rows with add(), which stamps them with the user's uid, or change
 * me directly, and read the same objects back after taps, relying on them being the live rows the
 * server updates. checkout() takes a separate path from a copied sale to the payment screen. Most
 * waits poll up to 50 times at 100 ms for an asynchronous load before tapping.
 */
package com.welnevex;

import com.google.gson.JsonObject;
import com.welnevex.mineactivity.qbactivity.JFActivity;
import com.welnevex.mineactivity.qbactivity.JFpromptActivity;
import com.welnevex.mineactivity.qiandai.AddYHKActivity;
import com.welnevex.mineactivity.qiandai.BillflowActivity;
import com.welnevex.mineactivity.qiandai.HrzhActivity;
import com.welnevex.mineactivity.qiandai.JifenActivity;
import com.welnevex.mineactivity.qiandai.MyPurseActivity;
import com.welnevex.mineactivity.qiandai.PayPassWordActivity;
import com.welnevex.mineactivity.qiandai.RechargeActivity;
import com.welnevex.mineactivity.qiandai.TxRecord;
import com.welnevex.mineactivity.qiandai.WithdrawalsActivity;
import com.welnevex.mineactivity.qiandai.XianXiaPayActivity;
import com.welnevex.mineactivity.qiandai.YHKActivity;
import com.welnevex.mineactivity.qiandai.YHKDetailsActivity;
import com.welnevex.mineactivity.zijinliushui.ChongZhiLeiXingActivity;
import com.welnevex.mineactivity.zijinliushui.DongJieJinEActivity;
import com.welnevex.mineactivity.zijinliushui.TiXianXiangQingActivity;
import com.welnevex.mineactivity.zijinliushui.ZhangDanXiangQingActivity;
import com.welnevex.mineactivity.zijinliushui.ZhiFuXiangQingActivity;
import com.welnevex.server.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet, recharge, bank cards, withdrawal, bills, points, frozen amounts, checkout, offline transfer. */
public class WalletJobsTest extends AppTest {

    /**
     * Live store record of the current user. Changing lmny or fmny on it changes what the server
     * reports next, and assertions read both fields back after payments.
     */
    private JsonObject me;

    /** A fresh account (of type tid) logged in, on the wallet screen. */
    private void wallet(String tid) {
        String mobile = newUser(tid);
        me = server.store.userByMobile(mobile);
        login(mobile);
        phone.tap("tv_cancle"); // the update prompt
        phone.tap("main_mine");
        waitFor("mine_fragment_name");
        for (int i = 0; i < 50 && text("mine_fragment_name").isEmpty(); i++) phone.waitMs(100); // the wallet opens once the profile is in
        phone.tap("mine_qd_manager");
        waitForScreen(MyPurseActivity.class);
        // 50000 is the new account's balance, the figure the money assertions below start from.
        waitFor("50000");
    }

    /**
     * Reads the uid from me, so it is only valid after wallet() has run.
     */
    private String uid() {
        return Store.str(me, "uid");
    }

    /**
     * Builds a row owned by the current user from key/value pairs; kv must have an even length, or
     * the last key throws ArrayIndexOutOfBoundsException. Callers use the returned object, for
     * example to read the id that insert assigned.
     */
    private JsonObject add(String table, String... kv) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid());
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return server.store.insert(table, o);
    }

    @Test
    public void walletShowsBalanceAndFrozen() {
        wallet("202");
        // Frozen starts at 0. fmny is then raised behind the open screen, and 300 only shows after
        // a trip to the bill flow and back.
        assertEquals("0", text("tv_frozen"));
        me.addProperty("fmny", 300);
        phone.tap("tv_mingxi");
        waitForScreen(BillflowActivity.class);
        back();
        waitFor("300"); // reloaded on return
    }

    @Test
    public void rechargeOrdersAndEndsUnpaidOrOffline() throws Exception {
        wallet("202");
        phone.tap("tv_chongzhi");
        waitForScreen(RechargeActivity.class);
        phone.type("et_money", "200");
        phone.tap("tv_send");
        waitForScreen(ChongZhiLeiXingActivity.class);
        waitFor("6222000000000000000"); // the platform's account
        // A recharge of 200 creates an order row with tid 501 before any payment method is chosen.
        JsonObject order = server.store.where("order", "uid", uid()).get(0);
        assertEquals("501", Store.str(order, "tid"));
        // Clearing old toasts lets the loop below wait for the toast of this tap only.
        ShadowToast.reset();
        phone.tap("tv_zfb");
        // Waits at most 100 rounds, each a 100 ms sleep plus 100 ms of main-looper time.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(100); // the payment SDK answers on its own thread
            phone.waitMs(100);
        }
        assertEquals("支付失败", toast()); // Alipay cannot complete here
        // The failed payment leaves the order at stat 10.
        assertEquals("10", Store.str(order, "stat"));

        phone.tap("tv_xx");
        waitForScreen(XianXiaPayActivity.class);
        phone.tap("tv_send");
        // The offline form checks in order: payer name, receiving account and receipt picture.
        assertEquals("请填写汇款人姓名", toast());
        phone.type("et_name", "张三");
        phone.tap("tv_send");
        assertEquals("请选择汇入账户", toast());
        phone.tap("ll_hrzh");
        waitForScreen(HrzhActivity.class);
        phone.tap("平台收款账户");
        waitFor("平台收款账户");
        phone.tap("tv_send");
        assertEquals("请添加汇款凭证", toast());
        phone.tap("qun_ziyuan_activity_add_pic");
        pickPictures("photo1.png");
        phone.type("et_rmk", "已转账");
        phone.tap("tv_send");
        assertEquals("提交成功，等待审核", toast());
        // Submitting the offline transfer moves the order to stat 15 and stores the payer under
        // offline.
        assertEquals("15", Store.str(order, "stat"));
        assertEquals("张三", Store.str(order.getAsJsonObject("offline"), "uname"));
    }

    @Test
    public void bankCardsAddSetDefaultAndUnbind() {
        // Two cards are added, the first picked from the bank list and the second typed in the
        // list's footer. The second is then made default, and the first is unbound.
        wallet("202");
        phone.tap("tv_yinhangka");
        waitForScreen(YHKActivity.class);
        addCard("招商银行", "6225880000000001", true);
        addCard("中国银行", "6217000000000002", false);
        List<JsonObject> cards = server.store.where("bank", "uid", uid());
        assertEquals(2, cards.size());
        waitFor("****  ****  ****  0001"); // the last digits only
        phone.tap("中国银行");
        waitForScreen(YHKDetailsActivity.class);
        phone.tap("tv_default");
        waitForScreen(YHKActivity.class);
        // Setting the default is checked on the card's row as dft "1".
        assertEquals("1", Store.str(server.store.where("bank", "bname", "中国银行").get(0), "dft"));
        phone.tap("招商银行");
        waitForScreen(YHKDetailsActivity.class);
        phone.tap("tv_binding");
        waitForScreen(YHKActivity.class);
        // Unbinding removes the first card, leaving one.
        assertEquals(1, server.store.where("bank", "uid", uid()).size());
    }

    /** Adds a card, its bank picked from the list or typed under it. */
    private void addCard(String bank, String num, boolean fromList) {
        phone.tap("iv_add");
        waitForScreen(AddYHKActivity.class);
        // Sending the empty form is refused first, since a bank is required.
        phone.tap("tv_send");
        assertEquals("请选择开户银行", toast());
        for (int i = 0; i < 50 && text("tv_user_name").isEmpty(); i++) phone.waitMs(100); // the bank list has come
        phone.tap("tv_khh");
        if (fromList) {
            waitFor(bank);
            phone.tap(bank);
        } else {
            phone.type("item_banktype_activity_footer_name", bank);
            phone.tap("item_banktype_activity_footer_send");
        }
        // Both ways of choosing a bank return to the add form with the bank's name in tv_khh.
        waitForScreen(AddYHKActivity.class);
        assertEquals(bank, text("tv_khh"));
        phone.type("et_sszh", "分行");
        phone.type("et_yhkh", num);
        phone.tap("tv_send");
        waitForScreen(YHKActivity.class);
        waitFor(bank);
    }

    @Test
    public void withdrawalWithCodeAndPayPasswordShowsInRecords() {
        wallet("202");
        // A default card is seeded so the form shows its last four digits, 0001.
        add("bank", "bname", "招商银行", "num", "6225880000000001", "sub", "北京分行", "dft", "1", "logo", "", "bg", "");
        phone.tap("tv_tixian");
        waitForScreen(WithdrawalsActivity.class);
        waitFor("尾号0001");
        phone.tap("tx_Activity_get_yanzheng");
        // The half-second wait lets the code request reach the server, whose codes map is then
        // read by mobile.
        phone.waitMs(500);
        phone.type("tx_activity_amount", "300");
        phone.type("tx_Activity_yanzheng", server.store.codes.get(Store.str(me, "mobile")));
        phone.tap("tx_activity_send");
        waitForScreen(PayPassWordActivity.class);
        phone.type("password", "123456");
        phone.tap("tv_value2");
        waitForScreen(TxRecord.class);
        // The 300 leaves the balance at once, 50000 - 300 = 49700, and shows in the records as
        // frozen.
        assertEquals(49700, Store.num(me, "lmny"), 0);
        waitFor("冻结 +300");
        phone.tap("冻结 +300");
        waitForScreen(TiXianXiangQingActivity.class);
        waitFor("提现状态：提现中");
        waitFor("北京分行");
    }

    @Test
    public void billFlowListsAndOpensABill() {
        wallet("202");
        // Two bill rows are seeded. Tapping the second one's remark opens its detail, which shows
        // its clmny of 49200.
        add("account", "title", "提现", "ttext", "提现", "lmny", "-300", "fmny", "300", "clmny", "49700", "cfmny", "300", "rmk", "提现到招商银行");
        add("account", "title", "车源订金", "ttext", "车源订金", "lmny", "-500", "fmny", "0", "clmny", "49200", "cfmny", "300", "rmk", "余额支付");
        phone.tap("ly_yue");
        waitForScreen(BillflowActivity.class);
        waitFor("-300");
        waitFor("-500");
        phone.tap("余额支付");
        waitForScreen(ZhangDanXiangQingActivity.class);
        waitFor("49200");
    }

    @Test
    public void emptyBillFlowEndsItsLoadingAndMoreWithdrawalsKeepTheFirstPage() {
        wallet("202");
        phone.tap("tv_mingxi");
        waitForScreen(BillflowActivity.class);
        // With no bills yet, the loading view must be gone once the empty list has loaded.
        assertTrue(phone.find("加载中…") == null); // no bills yet: the (empty) list, not the loading view
        back();
        // Sixteen withdrawals with amounts 101 to 116 are seeded, so 116 is the last inserted.
        for (int i = 1; i <= 16; i++) add("cash", "title", "提现", "stat", "1", "amt", "" + (100 + i), "namt", "0", "ckey", "C" + i);
        phone.tap("tv_tixian");
        waitForScreen(WithdrawalsActivity.class);
        phone.tap("tv_right");
        waitForScreen(TxRecord.class);
        waitFor("冻结 +116"); // newest first
        phone.pull("refreshLayout", false); // the oldest on the next page
        awaitAnswers();
        // After a pull up loads the next page, 116 must still be shown, so the new page is added
        // to the first instead of replacing it.
        waitFor("冻结 +116");
    }

    @Test
    public void pointsShowTotalsBothDirectionsAndRules() {
        wallet("202");
        // in_out 1 rows are income and 2 are spending: earned 100 + 30 = 130, available 130 - 10 =
        // 120.
        add("bits", "in_out", "1", "ttext", "注册赠送", "amt", "100");
        add("bits", "in_out", "1", "ttext", "完善资料", "amt", "30");
        add("bits", "in_out", "2", "ttext", "兑换优惠券", "amt", "10");
        phone.tap("rl_jifen");
        waitForScreen(JifenActivity.class);
        waitFor("注册赠送");
        waitFor("130");
        assertEquals("130", text("jf_activity_get"));
        assertEquals("120", text("jf_activity_num"));
        phone.tap("jf_activity_pay_area");
        waitFor("-10");
        phone.tap("jf_activity_help");
        waitForScreen(JFpromptActivity.class);
        // Goes back at most 6 times, stopping as soon as MainActivity is on top.
        for (int i = 0; i < 6 && !(phone.top() instanceof MainActivity); i++) back();
        phone.tap("mine_jf_manager");
        // The points screen opened from the mine tab must show the same 120.
        waitForScreen(JFActivity.class);
        waitFor("完善资料");
        waitFor("120");
        assertEquals("120", text("jf_activity_num"));
    }

    @Test
    public void frozenAmountsOpenWithdrawalAndPaymentDetails() {
        wallet("202");
        add("cash", "title", "提现", "stat", "1", "amt", "300", "namt", "300", "bname", "招商银行", "ckey", "C1");
        JsonObject held = add("fmny", "title", "车源订金", "ttext", "车源订金", "vtext", "冻结中", "stat", "1", "amt", "500", "famt", "500", "namt", "800", "fkey", "O1");
        // cid is set to the id that insert gave the row, so the payment detail can find it.
        held.addProperty("cid", Store.str(held, "id"));
        phone.tap("ll_collection");
        waitForScreen(DongJieJinEActivity.class);
        waitFor("冻结 +300");
        phone.tap("冻结 +300");
        waitForScreen(TiXianXiangQingActivity.class);
        waitFor("提现单号:C1");
        back();
        // tv_zhong switches the frozen list to the payment entries.
        phone.tap("tv_zhong");
        waitFor("冻结 +500");
        phone.tap("冻结 +500");
        waitForScreen(ZhiFuXiangQingActivity.class);
        waitFor("冻结中");
    }

    /** A fresh account logged in, on the checkout of a car order (home, a sale, 立即订购). */
    private JsonObject checkout(double balance) {
        // The copy of sale 11 drops sid and id so that insert assigns new ones. Its second cinfo1
        // entry is renamed 结算系, so the list holds one row with that text to tap.
        JsonObject sale = server.store.find("sell", "11").deepCopy();
        sale.remove("sid");
        sale.remove("id");
        sale.getAsJsonArray("cinfo1").get(1).getAsJsonObject().addProperty("text", "结算系");
        server.store.insert("sell", sale);
        wallet("202");
        // A coupon worth 50 with limit 0 and stat 2 is seeded for the checkout tests to pick.
        add("coupon", "title", "满减券", "amt", "50", "limit", "0", "stat", "2");
        back();
        phone.tap("main_home");
        phone.tap("home_fragment_price");
        waitForScreen(com.welnevex.fragment.resouce.XiaoCheActivity.class);
        waitFor("结算系");
        phone.tap("结算系");
        waitFor("立即订购");
        phone.tap("立即订购");
        phone.waitMs(1000);
        phone.tap("tv_gtime");
        phone.tap("确定");
        phone.tap("chk");
        // The balance is set just before sending, so the payment screen reads this amount.
        me.addProperty("lmny", balance);
        phone.tap("send");
        waitForScreen(com.welnevex.pay.PayActivity.class);
        // The user's first order is the one just created at checkout.
        return server.store.where("order", "uid", uid()).get(0);
    }

    @Test
    public void checkoutTakesACouponAndPaysFromTheBalanceWithThePayPassword() {
        JsonObject order = checkout(50000);
        JsonObject coupon = server.store.where("coupon", "uid", uid()).get(0);
        double amt = Store.num(order, "amt");
        for (int i = 0; i < 50 && !text("tv_pay_money").startsWith("￥"); i++) phone.waitMs(100); // the summary is in
        phone.tap("ly_youhuiquan");
        waitForScreen(com.welnevex.mineactivity.qbactivity.YHQActivity.class);
        waitFor("满减券");
        phone.tap("满减券");
        phone.tap("tv_wancheng");
        waitFor("1张券，共抵扣50元");
        phone.tap("tv_pay");
        waitForScreen(com.welnevex.PayPwdAlertDialog.class);
        ShadowToast.reset();
        // A wrong pay password is refused and leaves the order at stat 10.
        phone.type("password", "654321");
        phone.tap("tv_value2");
        assertEquals("支付密码错误", toast());
        assertEquals("10", Store.str(order, "stat"));
        phone.type("password", "123456");
        phone.tap("tv_value2");
        phone.waitMs(1000);
        // After payment the order is at stat 20 and the coupon at stat 6.
        assertEquals("20", Store.str(order, "stat"));
        assertEquals("6", Store.str(coupon, "stat"));
        // With amt 3000, for example, the balance ends at 50000 - 3000 + 50 = 47050 and frozen at
        // 2950, since the coupon's 50 is not charged.
        assertEquals(50000 - amt + 50, Store.num(me, "lmny"), 0.001);
        assertEquals(amt - 50, Store.num(me, "fmny"), 0.001); // the deposit is held frozen
        for (int i = 0; i < 6 && !(phone.top() instanceof MainActivity); i++) back();
        phone.tap("main_message");
        phone.tap("zijinliushui");
        waitForScreen(com.welnevex.fragment.message.NotificationDetailsActivity.class);
        waitFor("车源订金");
        // The bill shows the paid amount with no decimals, for example -2950.
        waitFor(String.format("-%.0f", amt - 50));
    }

    /** Money rules: a recharge under 100, a withdrawal without code or above the balance, a wrong pay password, an unverified user. */
    @Test
    public void moneyRulesRefuseSmallRechargeLowBalanceAndWrongPassword() {
        wallet("202");
        phone.tap("tv_chongzhi");
        phone.type("et_money", "99");
        // 99 is below the minimum, so the button stays disabled, the tap does nothing and no
        // charge row is written.
        assertFalse(phone.find("tv_send").isEnabled());
        phone.tap("tv_send");
        assertTrue(phone.top() instanceof RechargeActivity);
        assertEquals(0, server.store.where("charge", "uid", uid()).size());
        back();

        add("bank", "bname", "招商银行", "num", "6225880000000001", "dft", "1", "logo", "", "bg", "");
        phone.tap("tv_tixian");
        waitFor("尾号0001");
        phone.type("tx_activity_amount", "300");
        phone.tap("tx_activity_send");
        // Sending before a code is requested is refused.
        assertEquals("请先获取验证码！", toast());
        phone.tap("tx_Activity_get_yanzheng");
        phone.waitMs(500);
        phone.type("tx_Activity_yanzheng", server.store.codes.get(Store.str(me, "mobile")));
        // 60000 exceeds the 50000 balance and is refused before the password step.
        phone.type("tx_activity_amount", "60000");
        phone.tap("tx_activity_send");
        assertEquals("当前余额不足", toast());
        phone.type("tx_activity_amount", "300");
        phone.tap("tx_activity_send");
        waitForScreen(PayPassWordActivity.class);
        phone.type("password", "654321");
        phone.tap("tv_value2");
        assertEquals("支付密码错误", toast());
        // A wrong password leaves the balance untouched.
        assertEquals(50000, Store.num(me, "lmny"), 0);
        back();
        back();

        // With the stored type set to 1, the withdrawal button keeps the user on the purse screen.
        com.welnevex.utils.SPHelper.setTid("1"); // not verified: no withdrawal
        phone.tap("tv_tixian");
        assertTrue(phone.top() instanceof MyPurseActivity);
    }

    @Test
    public void checkoutSendsABalanceTooLowToRecharge() {
        // With a balance of 10 below the order amount, paying offers a recharge instead of the
        // password dialog.
        checkout(10);
        for (int i = 0; i < 50 && !text("tv_pay_money").startsWith("￥"); i++) phone.waitMs(100); // the summary is in
        phone.tap("tv_pay");
        waitFor("当前余额为:10，请充值");
        phone.tap("tv_value2");
        waitForScreen(RechargeActivity.class);
    }

    @Test
    public void checkoutKeepsTheCouponDeductionAfterARecharge() {
        // The coupon is picked, then a recharge is opened and left, and the payment screen must
        // still show amt minus 50.
        double amt = Store.num(checkout(10), "amt");
        for (int i = 0; i < 50 && !text("tv_pay_money").startsWith("￥"); i++) phone.waitMs(100); // the summary is in
        phone.tap("ly_youhuiquan");
        waitFor("满减券");
        phone.tap("满减券");
        phone.tap("tv_wancheng");
        waitFor("1张券，共抵扣50元");
        phone.tap("tv_pay");
        waitFor("当前余额为:10，请充值");
        phone.tap("tv_value2");
        waitForScreen(RechargeActivity.class);
        back();
        waitForScreen(com.welnevex.pay.PayActivity.class); // the summary is loaded again
        // DecimalFormat "0.##" drops trailing zeros, so 2950 shows as ￥2950 and 2950.5 as ￥2950.5.
        assertEquals("￥" + new java.text.DecimalFormat("0.##").format(amt - 50), text("tv_pay_money"));
    }

    @Test
    public void offlineTransferByLinkSendsAccountAmountPayerAndReceipt() throws Exception {
        wallet("202");
        phone.tap("tv_chongzhi");
        phone.type("et_money", "300");
        phone.tap("tv_send");
        waitForScreen(ChongZhiLeiXingActivity.class);
        JsonObject order = server.store.where("order", "uid", uid()).get(0);
        // Opens the offline-transfer link for this order through SchemeActivity, as an outside
        // link would.
        phone.top().startActivity(new android.content.Intent(phone.top(), SchemeActivity.class)
                .setData(android.net.Uri.parse("welnevex://app/odr/account/offline?oid=" + Store.str(order, "oid"))));
        // settle() lets the link's redirect run before the expected screen is awaited.
        phone.settle();
        waitForScreen(com.welnevex.downlodepay.DownLodePayActivity.class);
        waitFor("300");
        // The status text shows that no receipt has been sent yet.
        assertEquals("上传汇款凭证", text("down_lode_pay_stat"));
        phone.tap("down_lode_pay_submit");
        assertEquals("请填写汇款人姓名", toast());
        phone.type("down_lode_pay_name", "李四");
        phone.tap("down_lode_pay_submit");
        assertEquals("请选择汇款账户", toast());
        phone.tap("down_lode_pay_zhangfu");
        waitForScreen(com.welnevex.downlodepay.HuiKuanActivity.class);
        phone.tap("平台收款账户");
        waitFor("中国工商银行     6222000000000000000");
        phone.tap("qun_ziyuan_activity_add_pic");
        pickPictures("photo1.png");
        phone.tap("down_lode_pay_submit");
        waitForScreen(com.welnevex.mineactivity.QBActivity.class);
        // Submitting from the link sets the same stat 15 and payer as the wallet's offline form.
        assertEquals("15", Store.str(order, "stat"));
        assertEquals("李四", Store.str(order.getAsJsonObject("offline"), "uname"));
        phone.tap("qb_activity_order1");
        waitForScreen(com.welnevex.mineactivity.qbactivity.OrderActivity.class);
        awaitAnswers();
        // The order list's account request must carry a ticket and go over TLS.
        assertAskedOverTls("mine/account.json?ticket=");
    }

    /** The phone's gallery holds one picture, and the app may read it. */
}
