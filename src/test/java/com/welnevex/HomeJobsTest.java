/*
 * Drives the app's home tab and the screens it leads to, checking both what each screen shows or
 * toasts and what the server's store holds afterwards. Helpers at the top seed the store with
 * copies of seed records, while the navigation helpers pair each tap with a wait so the next step
 * acts on the screen it needs. Each test starts from home(), which logs in a new user, so tests
 * share only server.store and the phone inherited from AppTest. Objects taken from the store are
 * the ones the app's requests change, so tests read fields such as stat on them after a tap.
 */
package com.welnevex;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnevex.diankuanfache.DaiGouShengQingActivity;
import com.welnevex.diankuanfache.DianKuaiFaCheMainActivity;
import com.welnevex.diankuanfache.DianKuanFaCheOrderActivity;
import com.welnevex.diankuanfache.ShengHeZhongTijiaoActivity;
import com.welnevex.fragment.addactivity.xiaoche.DesXiaocheActivity;
import com.welnevex.fragment.addactivity.xiaoche.LiJiDingGouActivity;
import com.welnevex.fragment.addactivity.xunche.BaoJiaListActivity;
import com.welnevex.fragment.addactivity.xunche.DesJJXunCheActivity;
import com.welnevex.fragment.addactivity.xunche.DesJJXunCheQuotesActivity;
import com.welnevex.fragment.addactivity.xunche.DesPTXunChePopActivity;
import com.welnevex.fragment.homefragment.HomeSearchActivity;
import com.welnevex.fragment.homefragment.XunCheActivity;
import com.welnevex.fragment.resouce.TeJiaCheActivity;
import com.welnevex.fragment.resouce.XiaoCheActivity;
import com.welnevex.pay.PayActivity;
import com.welnevex.server.Store;
import com.yzq.testzxing.zxing.android.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The home tab and the screens it opens. */
public class HomeJobsTest extends AppTest {
    /**
     * Id of the pull-to-refresh list on the car-source screens; rows() counts it and the paging
     * test pulls it up.
     */
    private static final String LIST = "home_ziyuan_mPullToRefreshListView";

    /** A sale like the seed's first one, under another brand and series, put first in the store. */
    private static JsonObject addSell(String brand, String series, String tid) {
        // Deep copy, so editing cinfo1 below leaves seed sale 11 itself untouched.
        JsonObject s = server.store.find("sell", "11").deepCopy();
        // The keys are dropped so the insert gives the copy its own; later tests read the new sid
        // from the returned object.
        s.remove("sid");
        s.remove("id");
        // Entry 0 of cinfo1 carries the brand text and entry 1 the series text, which list rows
        // and filters show and match; addSell("翻页牌", "翻页系3", "1") lists as 翻页系3.
        JsonArray c1 = s.getAsJsonArray("cinfo1");
        c1.get(0).getAsJsonObject().addProperty("text", brand);
        c1.get(1).getAsJsonObject().addProperty("text", series);
        // tid sorts the sale into a list: tests use "1" for the ordinary car-source list and "2"
        // for the special-price list.
        s.addProperty("tid", tid);
        // The returned object is the stored one, so a test can read its sid and see later changes.
        return server.store.insert("sell", s);
    }

    /** A request like a seed one (21 normal, 22 bidding) of user uid, under another series, put first in the store. */
    private static JsonObject addFind(String fid, String uid, String series) {
        // Same copy-and-rekey steps as addSell, but only the series (cinfo1 entry 1) is replaced,
        // so the brand stays the seed request's.
        JsonObject f = server.store.find("find", fid).deepCopy();
        f.remove("fid");
        f.remove("id");
        // Setting uid decides who owns the copy: another user's uid lets the logged-in dealer
        // quote it, while the dealer's own uid lets them cancel it.
        f.addProperty("uid", uid);
        f.getAsJsonArray("cinfo1").get(1).getAsJsonObject().addProperty("text", series);
        return server.store.insert("find", f);
    }

    /** Logs a fresh dealer in and opens the home tab; returns the dealer's uid. */
    private String home() {
        // A new user for each call keeps favourites, offers and orders of one test out of the
        // next.
        String mobile = newUser("202");
        login(mobile);
        phone.tap("main_home");
        // Waiting for the home grid means callers start only after the tab has drawn.
        waitFor("grd_cheyuan");
        // The uid is looked up by mobile because login takes only the mobile; tests need it to
        // find rows the app wrote, such as an offer by uid.
        return Store.str(server.store.userByMobile(mobile), "uid");
    }

    /**
     * The first argument may be a view id or visible text; waiting for the activity makes the next
     * step run on the new screen.
     */
    private void open(String idOrText, Class<? extends Activity> screen) {
        phone.tap(idOrText);
        waitForScreen(screen);
    }

    /** Presses back (closing a popup or loading dialog first, as a phone does) until this screen is on top. */
    private void backTo(Class<? extends Activity> screen) {
        // At most five presses, checked before each one, so no press happens when already there
        // and a wrong target fails in waitForScreen instead of backing out of the app; the 300 ms
        // pause lets a closing dialog finish first.
        for (int i = 0; i < 5 && !screen.isInstance(phone.top()); i++) {
            phone.waitMs(300);
            phone.back();
        }
        waitForScreen(screen);
    }

    /**
     * Picker and list choices load after the tap that opens them, so the text is awaited before
     * tapping.
     */
    private void pick(String text) {
        waitFor(text);
        phone.tap(text);
    }

    /** Taps the list row that shows this text (rows with their own click listener). */
    private void tapRow(String text) {
        // Climbs from the matched text view to its nearest ancestor with a click listener, such as
        // the row itself, because the text view need not handle clicks; settle then lets the
        // click's work run.
        waitFor(text);
        View v = phone.find(text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        phone.settle();
    }

    /**
     * Typing alone does not search: the editor action that follows fires the same search a
     * keyboard's search key would.
     */
    private void search(String id, String word) {
        phone.type(id, word);
        ((TextView) phone.find(id)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Polls up to 100 times 100 ms, about ten seconds; the final assert carries the id or text, so
     * a failure names what stayed on screen.
     */
    private void waitGone(String idOrText) {
        for (int i = 0; i < 100 && phone.find(idOrText) != null; i++) phone.waitMs(100);
        assertNull(idOrText, phone.find(idOrText));
    }

    private int rows() {
        // ListView.getCount includes header views, so they are subtracted to count data rows only.
        ListView list = ((PullToRefreshListView) phone.find(LIST)).getRefreshableView();
        return list.getCount() - list.getHeaderViewsCount();
    }

    /**
     * Walks the tree depth first and clicks every leaf that has a listener, so whichever banner
     * page has a link gets clicked; groups themselves are not clicked, and settle runs after each
     * call.
     */
    private void tapAll(View v) {
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) tapAll(((ViewGroup) v).getChildAt(i));
        else if (v.hasOnClickListeners()) v.performClick();
        phone.settle();
    }

    /** The latest toast (waiting for one), then forgotten so the next check sees only newer ones. */
    /** From the home tab, the request list, then the request showing this series. */
    private void openRequest(String series) {
        open("home_fragment_publish", XunCheActivity.class);
        // Request rows handle their own clicks, so tapRow is used rather than tapping the text.
        tapRow(series);
        waitForScreen(DesJJXunCheActivity.class);
    }

    @Test
    public void homeFeedShowsTheStoreReloadsAndOpensItsLinks() {
        // The seed line, article and prices below come from the first load of the home feed.
        home();
        waitFor("年底车市行情观察");
        assertEquals("北京市", text("start_shi")); // the seed's line 北京—上海, ¥1200 (index.json line)
        assertEquals("上海市", text("end_shi"));
        assertEquals("每周一、四发车", text("time_fache"));
        assertTrue(text("qian").contains("1200"));
        // A sale added after the tab loaded shows only through the pull-to-refresh, proving the
        // feed reloads from the store.
        addSell("新到品牌", "新到系", "1");
        phone.pull("homefragment_scrollview", true);
        waitFor("新到品牌");
        // The recommended-source screen groups sales, and its promo group heads 特价车源.
        open("img_myjx", TuiJianCheYuanMoreActivity.class);
        waitFor("特价车源"); // the promo group of banners2 tid 2 (sell_more)
        backTo(MainActivity.class);
        tapAll(phone.find("roll_view_pager")); // the banner with a link; the "#" one does nothing
        waitForScreen(TeJiaCheActivity.class);
    }

    @Test
    public void searchSuggestsAsYouTypeAndListsTheWord() {
        home();
        open("homefragment_search", HomeSearchActivity.class);
        // Typing with no search action is enough to bring up the suggestion row tapped next.
        phone.type("home_search_acticity_search", "宝马");
        tapRow("宝马 宝马3系");
        waitForScreen(XiaoCheActivity.class);
        waitFor("宝马3系");
        // The list opened from a suggestion is narrowed to that word, so the seed's Audi is
        // absent.
        assertNull(phone.find("奥迪Q5L"));
    }

    @Test
    public void carListFiltersByBrandLoadsMoreAndOpensTheDetail() {
        // Added before login so the first page load already sees all fifteen.
        for (int i = 0; i < 15; i++) addSell("翻页牌", "翻页系" + i, "1");
        home();
        open("home_fragment_price", XiaoCheActivity.class);
        waitFor("翻页系14");
        // The first page holds fifteen rows even though the store has more sales, so the pull-up
        // below must fetch a further page.
        assertEquals(15, rows());
        phone.pull(LIST, false);
        // Up to five seconds for the next page to arrive.
        for (int i = 0; i < 50 && rows() == 15; i++) phone.waitMs(100);
        assertTrue(rows() > 15);
        // Earlier rows stay after more load: the next page is appended.
        assertNotNull(phone.find("翻页系14"));
        phone.tap("home_ziyuan_pinpai");
        pick("奥迪");
        waitFor("奥迪Q5L");
        assertNull(phone.find("宝马3系"));
        open("奥迪Q5L", DesXiaocheActivity.class);
        backTo(XiaoCheActivity.class);
        // Min 35 and max 40 exclude the 33万 Audi, so its row must disappear.
        phone.tap("home_ziyuan_gengduo"); // "more": a price range (万) the 33万 奥迪 is outside of
        phone.type("item_title_gengduo_mix", "35");
        phone.type("item_title_gengduo_max", "40");
        phone.tap("item_title_gengduo_queding");
        waitGone("奥迪Q5L");
    }

    @Test
    public void specialListShowsOnlySpecialsAndOffersBothSaleKinds() {
        addSell("特价牌", "特价系", "2");
        home();
        open("tv_more_tejia", TeJiaCheActivity.class);
        waitFor("特价系");
        assertNull(phone.find("宝马3系"));
        // The brand filter offers only brands the special list shows.
        phone.tap("home_ziyuan_pinpai"); // the brand filter offers only what the list shows (the seed's 宝马 is a quick sale)
        waitFor("奥迪");
        assertNull(phone.find("宝马"));
        phone.tap("奥迪");
        waitFor("奥迪Q5L");
        // The release popup offers both sale kinds, checked by their two entries.
        phone.tap("home_xiaoche_realse");
        assertNotNull(phone.find("pop_xiaoche_js"));
        assertNotNull(phone.find("pop_xiaoche_tj"));
    }

    @Test
    public void serviceShowsPhoneAndQqAndCallOpensTheDialer() {
        home();
        open("homefragment_kefu", ServiceActivity.class);
        // The service answer arrives after the screen opens; the tags read below are set from it.
        phone.waitMs(1000);
        assertNotNull(phone.find("QQ在线客服"));
        assertEquals("400-000-0000", phone.find("service_phone").getTag()); // picker/service's call, which the dialer gets
        phone.tap("拨打客服电话");
        // The tap raises a dial intent that leaves the app, which phone.screen records as outside.
        assertTrue(phone.screen().contains("outside: android.intent.action.DIAL tel:400-000-0000"));
        phone.tap("main_mine");
        open("mine_kf_manager", ServiceActivity.class);
        phone.waitMs(1000);
        assertEquals("10000", phone.find("service_qq").getTag()); // picker/service's qq, which the chat link gets
        phone.tap("QQ在线客服");
        assertTrue(phone.externalIntents().toString().contains("mqqwpa://"));
        assertAskedOverTls("picker/service.json"); // its phone and qq go into the dial and chat links
    }

    @Test
    public void scanShowsTheScannedText() {
        home();
        open("homefragment_scan", CaptureActivity.class);
        // The capture screen takes typed text in place of a camera scan, and the toast echoes the
        // decoded text.
        phone.type("capture_input", "VIN12345");
        phone.tap("确定");
        assertEquals("解码结果：VIN12345", toast());
    }

    @Test
    public void findCarRequestsFilterByBrandAndKeywordAndOpenTheDetail() {
        home();
        open("home_fragment_publish", XunCheActivity.class);
        waitFor("item_home_xunche_baojia_car_name");
        // The model filter refuses until a brand is chosen.
        phone.tap("home_xunche_chexing");
        assertEquals("请先选择车辆的品牌！", toast());
        search("home_xunche_search", "凯美瑞");
        waitGone("奥迪A4L");
        assertNotNull(phone.find("凯美瑞"));
        open("home_xunche_pinpai", CarInforActivity.class);
        pick("奥迪");
        waitForScreen(XunCheActivity.class);
        // Brand 奥迪 with the word 凯美瑞 still applied leaves no row.
        waitGone("item_home_xunche_baojia_car_name"); // 奥迪 and the word 凯美瑞: no row
        search("home_xunche_search", "A4L");
        tapRow("奥迪A4L");
        waitForScreen(DesJJXunCheActivity.class);
        waitFor("我要报价");
        open("des_jj_xunche_report", ReportActivity.class); // the report heads with the searched car
        waitFor("奥迪-奥迪A4L2019款 40 TFSI 进取型");
        assertEquals("【30.58万】", text("report_activity_findcar_price"));
    }

    @Test
    public void findCarSearchWithoutMatchKeepsItsNotice() {
        home();
        open("home_fragment_publish", XunCheActivity.class);
        waitFor("item_home_xunche_baojia_car_name");
        search("home_xunche_search", "没有这款车");
        waitFor("home_xunche_no_content");
        // Ten seconds of countdown ticks re-render the rows; the no-match notice must survive
        // them.
        phone.waitMs(10000); // the rows' countdown ticks meanwhile
        assertNotNull(phone.find("home_xunche_no_content"));
    }

    /** Opens the detail of a sale from the car-source list, then its order screen. */
    private void order(String series) {
        // Starts from the home tab and stops once the detail's order button shows.
        open("home_fragment_price", XiaoCheActivity.class);
        waitFor(series);
        open(series, DesXiaocheActivity.class);
        waitFor("立即订购");
    }

    @Test
    public void carDetailFavouritesAndOrdersIntoPayment() {
        // The sid counts this sale's favourite rows in the collect table.
        String sid = Store.str(addSell("订购牌", "订购系", "1"), "sid");
        home();
        order("订购系");
        // The same button toggles: the first tap adds one collect row, the second removes it.
        phone.tap("des_xiaoche_acticity_shouchang");
        assertEquals("操作成功", toast());
        assertEquals(1, server.store.where("collect", "lid", sid).size());
        phone.tap("des_xiaoche_acticity_shouchang");
        assertEquals("操作成功", toast());
        assertEquals(0, server.store.where("collect", "lid", sid).size());
        // Each pair is a detail link and the simple class name of the screen it must open.
        for (String[] t : new String[][]{{"des_xiaoche_acticity_report", "ReportActivity"},
                {"des_xiaoche_activity_user", "CarDealersInfoActivity"}, {"des_xiaoche_acticity_baojia_area", "BaoJiaListActivity"}}) {
            phone.tap(t[0]);
            assertEquals(t[1], phone.top().getClass().getSimpleName());
            if (t[0].endsWith("report")) { // the report heads with the car on sale
                waitFor("订购牌-订购系2019款 325Li M运动套装");
                assertEquals("【34.99万/下4.0万】", text("report_activity_resource_guideprice"));
            }
            backTo(DesXiaocheActivity.class);
        }
        assertEquals("全国", text("des_xiaoche_acticity_quyu_str")); // the seed sale's area, as the app publishes it
        open("立即订购", LiJiDingGouActivity.class);
        phone.waitMs(1000);
        // Raises the car count from one to two, which the stored order's cnt then shows.
        phone.tap("img_add");
        // Opens the date picker and accepts its preset date.
        phone.tap("tv_gtime");
        phone.tap("确定");
        // Ticks the service agreement, without which sending is refused.
        phone.tap("chk");
        open("send", PayActivity.class);
        assertEquals("2", Store.str(server.store.where("sellorder", "sid", sid).get(0), "cnt"));
        waitFor("tv_money");
        // substring(1) drops the currency sign; two cars at ¥5000 give 10000.
        assertEquals(10000.0, Double.parseDouble(text("tv_money").substring(1)), 0.001); // 2 × ¥5000, once
        assertAskedOverTls("bss/sell.json?do=offers");
        assertAskedOverTls("sell.json?do=dingjin_act");
        assertAskedOverTls("sell.json?do=save_order");
        assertAskedOverTls("bss/sell.json?do=detail&sid=");
    }

    @Test
    public void orderingNeedsADateTheAgreementAndAtLeastOneCar() {
        addSell("规则牌", "规则系", "1");
        home();
        order("规则系");
        open("立即订购", LiJiDingGouActivity.class);
        phone.waitMs(1000);
        // Lowering below one car is refused.
        phone.tap("img_sub");
        assertEquals("最少一辆车", toast());
        // Checks run in order: the date first, then the agreement.
        phone.tap("send");
        assertEquals("请选择约定提车时间", toast());
        phone.tap("tv_gtime");
        phone.tap("确定");
        phone.tap("send");
        assertEquals("请阅读并同意《服务协议》", toast());
        // No refusal leaves the order screen.
        assertTrue(phone.top() instanceof LiJiDingGouActivity);
    }

    @Test
    public void dealerQuotesARequestAndCancelsTheQuote() {
        // Owned by another user, so the dealer logged in below may quote it.
        JsonObject find = addFind("21", "2", "报价系");
        String uid = home();
        openRequest("报价系");
        waitFor("我要报价");
        open("des_jj_xunche_baojia", DesPTXunChePopActivity.class);
        phone.waitMs(1000);
        // Chooses a direct quote, whose price is typed in 万.
        phone.tap("pop_des_pt_xunche_direct_quotes");
        phone.type("pop_des_pt_xunche_amount", "30");
        for (String f : new String[]{"pop_des_pt_xunche_deposit", "pop_des_pt_xunche_logistics", "pop_des_pt_xunche_remarks"})
            assertTrue(f, phone.find(f) instanceof EditText); // a phone's keyboard types into them
        phone.type("pop_des_pt_xunche_deposit", "1000");
        phone.tap("pop_des_pt_xunche_agree");
        phone.tap("pop_des_pt_xunche_submit");
        waitFor("pop_baojia_success_back");
        // The offer is found by the dealer's uid and must point at the added request.
        JsonObject offer = server.store.where("offer", "uid", uid).get(0);
        assertEquals(Store.str(find, "fid"), Store.str(offer, "fid"));
        backTo(DesJJXunCheActivity.class);
        waitFor("取消报价");
        assertEquals("30.0万", text("des_jj_xunche_final_price")); // the quote's price (direct: 30万)
        open("des_jj_xunche_baojia_area", BaoJiaListActivity.class);
        waitFor("30万"); // the quotes' list shows it in 万 too
        assertAskedOverTls("bss/find.json?do=offers");
        backTo(DesJJXunCheActivity.class);
        pick("取消报价");
        phone.tap("确定");
        phone.waitMs(1000);
        // The cancel changes this same stored offer, so its stat reads 0.
        assertEquals("0", Store.str(offer, "stat"));
        assertAskedOverTls("carapp.example/default/bss/find.json?do=detail");
        assertAskedOverTls("find.json?do=save_offer_cancel");
    }

    @Test
    public void biddingQuoteNeedsTheAgreementAndARemark() {
        // Copy of bidding request 22 owned by another user.
        addFind("22", "3", "竞价系");
        String uid = home();
        openRequest("竞价系");
        waitFor("我要报价");
        open("des_jj_xunche_baojia", DesJJXunCheQuotesActivity.class);
        phone.waitMs(1000);
        phone.tap("des_jj_xunche_quotes_amount");
        // A direct bid of 19 is stored as mut 190000 (19 × 10000), checked at the end.
        phone.tap("xunche_baojia_activity_zhijie");
        phone.type("xunche_baojia_activity_tiaojia", "19");
        phone.tap("xunche_pop_submit");
        // Submitting before agreeing only brings a reminder, dismissed with 取消.
        phone.tap("des_jj_xunche_quotes_submit");
        pick("取消"); // the reminder to read the 在线交易协议
        phone.tap("des_jj_xunche_quotes_agree");
        phone.tap("des_jj_xunche_quotes_submit");
        // With the agreement ticked, a remark choice is still required.
        assertEquals("请选择备注：裸车无要求/店保/加配中的一种。", toast());
        phone.tap("des_jj_xunche_quotes_checkbox_1");
        phone.tap("des_jj_xunche_quotes_submit");
        waitFor("pop_baojia_success_back");
        assertEquals(190000.0, Store.num(server.store.where("offer", "uid", uid).get(0), "mut"), 0.001);
    }

    @Test
    public void ownerCancelsTheRequest() {
        String mobile = newUser("202");
        String uid = Store.str(server.store.userByMobile(mobile), "uid");
        // Two requests of the logged-in owner: one kept, one deleted behind the app's back.
        JsonObject find = addFind("21", uid, "自己的系");
        JsonObject gone = addFind("21", uid, "已删的系");
        login(mobile);
        phone.tap("main_home");
        openRequest("已删的系");
        pick("取消寻车");
        // Deleted through the server after the dialog opens and before confirming, so the app's
        // cancel hits a missing record.
        send(uid, "mine/find.json?do=del", "fid", Store.str(gone, "fid")); // deleted meanwhile on another phone
        phone.tap("确定");
        assertEquals("记录不存在", toast()); // the refusal, not a success
        // A refused cancel keeps the detail open rather than going back to the list.
        assertTrue(phone.top() instanceof DesJJXunCheActivity);
        backTo(XunCheActivity.class);
        tapRow("自己的系");
        waitForScreen(DesJJXunCheActivity.class);
        pick("取消寻车");
        phone.tap("确定");
        waitForScreen(XunCheActivity.class);
        assertEquals("操作成功", toast());
        // A successful cancel changes the stored request's stat away from 1.
        assertTrue(!"1".equals(Store.str(find, "stat")));
    }

    private void pickCity(String field, String province, String city) {
        // A province opens its cities; picking one returns to the application screen.
        open(field, CityActivity.class);
        pick(province);
        pick(city);
        waitForScreen(DaiGouShengQingActivity.class);
    }

    @Test
    public void advancePaymentApplicationThenDocuments() throws Exception {
        String uid = home();
        open("home_fragment_car", DianKuaiFaCheMainActivity.class);
        open("img_ding", DianKuanFaCheOrderActivity.class);
        open("send", DaiGouShengQingActivity.class);
        // Submitting empty fails first on the source place.
        phone.tap("tv_tijiao");
        assertEquals("请选择车源地", toast());
        pickCity("tv_start", "广东省", "广州市");
        open("tv_end", CityActivity.class);
        waitFor("广东省");
        assertNull(phone.find("江苏省")); // below the list's screen until the user swipes
        phone.scroll("city_activity_mListView2");
        pick("江苏省");
        pick("南京市");
        waitForScreen(DaiGouShengQingActivity.class);
        assertEquals("广州市", text("tv_start"));
        assertEquals("南京市", text("tv_end"));
        // Supplier type, car, colours, factory date, count and unit price follow, in the order the
        // form lists them.
        phone.tap("tv_leixing_gongyingshang");
        pick("4S店");
        open("tv_cinfo1", CarInforActivity.class);
        pick("宝马");
        tapRow("宝马3系");
        tapRow("2019款 325Li M运动套装");
        waitForScreen(DaiGouShengQingActivity.class);
        open("tv_cinfo2", CarOutAndInActivity.class);
        pick("白色");
        pick("米色");
        waitForScreen(DaiGouShengQingActivity.class);
        phone.tap("tv_time_chuchang");
        pick("3个月内");
        phone.tap("tv_jia");
        phone.type("edt_danjia_cheliang", "20");
        phone.tap("tv_jia_baozhengjin");
        phone.waitMs(500);
        // Clears earlier toasts so toast() returns the submission's result.
        ShadowToast.reset();
        phone.tap("tv_tijiao");
        assertEquals("提交成功", toast());
        waitForScreen(DianKuanFaCheOrderActivity.class);
        assertAskedOverTls("tamt"); // the service fee and the total
        assertAskedOverTls("adv/order.json?do=save");
        JsonObject adv = server.store.where("adv", "uid", uid).get(0);
        assertEquals("2", Store.str(adv, "cnt"));
        // amt holds the unit price as typed, 20.
        assertEquals(20.0, Store.num(adv, "amt"), 0.001);
        // Set on the live stored object, so the app's next list load shows the application at the
        // documents step.
        adv.addProperty("stat", "15"); // the platform's review passes the application on to the documents step
        phone.tap("tv_all");
        waitFor("订单号:D" + Store.str(adv, "aid"));
        open("订单号:D" + Store.str(adv, "aid"), ShengHeZhongTijiaoActivity.class);
        // Up to ten seconds; the submit button is enabled once the order has loaded.
        for (int i = 0; i < 100 && !phone.find("tv_tijiao").isEnabled(); i++) phone.waitMs(100); // until the order loads
        phone.tap("tv_tijiao");
        assertEquals("请填写供应商名称", toast());
        phone.type("edt_name_gongyingshang", "华南车行");
        phone.tap("tv_tijiao");
        assertEquals("请上传保证金凭证", toast());
        // Each document goes through the photo picker and returns to this screen before the next.
        for (String doc : new String[]{"img_pingzheng", "img_ht", "img_han"}) { // deposit slip, contract, letter
            phone.tap(doc);
            phone.tap("activity_select_photo");
            pickPictures("photo1.png");
            waitForScreen(ShengHeZhongTijiaoActivity.class);
            phone.waitMs(1000);
        }
        phone.tap("tv_tijiao");
        assertEquals("提交成功", toast());
        // Submitting the documents moves stat from 15 to 20 and stores the supplier name.
        assertEquals("20", Store.str(adv, "stat"));
        assertEquals("华南车行", Store.str(adv, "uname"));
        // Copied from the now-submitted application and re-keyed, then set to stat 10.
        JsonObject other = adv.deepCopy(); // a second application, still under review, then closed from the list
        other.remove("aid");
        other.remove("id");
        other.addProperty("stat", "10");
        server.store.insert("adv", other);
        waitForScreen(DianKuanFaCheOrderActivity.class);
        phone.tap("tv_all");
        waitFor("订单号:D" + Store.str(other, "aid"));
        // The count comes in its own answer, so it is polled up to five seconds until it reads 2.
        TextView all = (TextView) phone.find("tv_all_num"); // the count comes in its own answer
        for (int i = 0; i < 50 && !"2".equals(all.getText().toString()); i++) phone.waitMs(100);
        assertEquals("2", all.getText().toString());
        // Closing applies to the application still under review, so only the copy moves to 30.
        phone.tap("tv_guanbi");
        assertEquals("操作成功", toast());
        assertEquals("30", Store.str(other, "stat"));
        // Each tab must list its expected order; the finished tab shows the closed copy and no
        // close button.
        for (String tab : new String[]{"tv_all", "tv_ok", "tv_zhong"}) { // the closed one lists as finished, the first as under way
            phone.tap(tab);
            waitFor("订单号:D" + Store.str("tv_zhong".equals(tab) ? adv : other, "aid"));
            if ("tv_ok".equals(tab)) assertNull(phone.find("tv_guanbi")); // a closed order offers no closing
        }
    }
}
