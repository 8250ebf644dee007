/*
 * Exercises the logistics screens against the test server's store. Seed rows go in through add as
 * lines or vacancies, the screens are driven from the logistics hub or the add tab, and results
 * are checked on screen and in the carry, freeorder and free tables. The rate enquiry, the
 * consignment form and the vacancy hall share pick for the region picker, and the consignment test
 * adds vehicles through addCar, which starts and ends on the consignment form. Two tests press
 * back until the main screen is on top before they move on to the mine tab.
 */
package com.welnevex;

import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;

import com.google.gson.JsonObject;
import com.jude.rollviewpager.RollPagerView;
import com.welnevex.pay.PayActivity;
import com.welnevex.server.Store;
import com.welnevex.wuliu.dingdanguanli.LobbyDetailActivity;
import com.welnevex.wuliu.dingdanguanli.ReleaseConsignmentOrderActivity;
import com.welnevex.wuliu.fabu.AddCheXingActivity;
import com.welnevex.wuliu.fabu.FaBuChengGongActivity;
import com.welnevex.wuliu.fabu.FaBuTuoYun_DuochexingActivity;
import com.welnevex.wuliu.qichewuliu.AutomobileLogisticsActivity;
import com.welnevex.wuliu.qichewuliu.ChaXunJieGuoActivity;
import com.welnevex.wuliu.qichewuliu.XianLuChaXunActivity;
import com.welnevex.wuliu.qiangkongwei.VacancyDetailsActivity;
import com.welnevex.wuliu.qiangkongwei.VacancyHallActivity;
import com.welnevex.wuliu.qiangkongwei.VacancyOrderActivity;
import com.welnevex.wuliu.tuoyunguanli.ConsignmentManageActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The logistics hub, the rate enquiry, publishing a consignment, the vacancy hall. */
public class LogisticsJobsTest extends AppTest {

    /**
     * Counts rows from the list's adapter, so the same helper serves a RecyclerView and any
     * AdapterView; the result is whatever the adapter reports, and any header rows are not
     * subtracted.
     */
    private int rows(String id) {
        android.view.View v = phone.find(id);
        return v instanceof RecyclerView ? ((RecyclerView) v).getAdapter().getItemCount() : ((AdapterView<?>) v).getAdapter().getCount();
    }

    /** A line or vacancy of the seed carrier (uid 3), 5 places. */
    private static JsonObject add(String table, String from, String to, String amt) {
        // Every row gets the same fixed pairs (carrier uid 3, stat 1, cnt and lefts 5, the weekly
        // departure text) and takes its route and price from the arguments; callers may change
        // fields on the returned object afterwards, as the own-vacancy test does with uid.
        JsonObject o = new JsonObject();
        for (String[] kv : new String[][]{{"uid", "3"}, {"stat", "1"}, {"frid", from}, {"trid", to}, {"cnt", "5"}, {"lefts", "5"}, {"amt", amt}, {"stime", "每周五发车"}})
            o.addProperty(kv[0], kv[1]);
        return server.store.insert(table, o);
    }

    /**
     * The hub tests start here: a fresh account is logged in and the hub is opened from the home
     * tab's service entry.
     */
    private void openHub() {
        login(newUser("202"));
        phone.tap("main_home");
        phone.tap("home_fragment_service");
        waitForScreen(AutomobileLogisticsActivity.class);
    }

    /** A district-level pick in the region picker: province, city, district. */
    private void pick(String field, String city, String district) {
        phone.tap(field);
        waitFor("广东省");
        phone.waitMs(1000); // the picker's first lists load one after another
        phone.tap("广东省");
        waitFor(city);
        phone.waitMs(500);
        phone.tap(city);
        phone.waitMs(500);
        // A null district ends the pick at the city, which is what the vacancy hall's start filter
        // uses; the form fields always pass a district.
        if (district != null) {
            waitFor(district);
            phone.tap(district);
        }
    }

    @Test
    public void hubShowsBannersHotRoutesAndOpensItsButtons() {
        // The added line gives the hub a known price, 800, to wait for among its hot routes; after
        // that the list must hold at least two rows and the banner exactly two pages.
        add("line", "440100", "440300", "800");
        openHub();
        waitFor("800");
        assertTrue(rows("listView") >= 2);
        assertEquals(2, ((RollPagerView) phone.find("roll_view_pager")).getViewPager().getAdapter().getCount());
        Object[][] buttons = {{"抢空位", VacancyHallActivity.class}, {"抢物流需求", ConsignmentManageActivity.class},
                {"发布物流订单", ReleaseConsignmentOrderActivity.class}, {"运价查询", XianLuChaXunActivity.class}};
        // Each pair is a button text and the screen it must open; after each one the test goes
        // back and waits for the hub, so the next tap lands on the hub again.
        for (Object[] b : buttons) {
            phone.tap((String) b[0]);
            waitForScreen((Class) b[1]);
            back();
            waitForScreen(AutomobileLogisticsActivity.class);
        }
    }

    @Test
    public void rateEnquiryShowsPriceDistanceAndLinesAndCarriesTheRoute() {
        add("line", "440100", "440300", "800");
        openHub();
        phone.tap("运价查询");
        waitForScreen(XianLuChaXunActivity.class);
        // Querying with nothing chosen checks the order of the validations: the start place first,
        // then, once both ends are picked, the vehicle type.
        phone.tap("btn_chaxun");
        waitToast("请选择起运地");
        pick("tv_start", "广州市", "天河区");
        pick("tv_end", "深圳市", "南山区");
        phone.tap("btn_chaxun");
        waitToast("请选择车辆类型");
        phone.tap("tv_carleixing");
        waitFor("SUV");
        phone.tap("SUV");
        phone.tap("btn_chaxun");
        waitForScreen(ChaXunJieGuoActivity.class);
        waitFor("800");
        // The distance must end in 公里 and the price must parse as a positive number.
        assertTrue(text("tv_licheng").endsWith("公里") && Double.parseDouble(text("tv_amt")) > 0);
        assertTrue(rows("lv") >= 1);
        // Ordering from the result must carry the route into the consignment form as full
        // province, city and district text.
        phone.tap("竞价下单");
        waitForScreen(FaBuTuoYun_DuochexingActivity.class);
        assertEquals("广东省广州市天河区", text("tv_start"));
        assertEquals("广东省深圳市南山区", text("tv_end"));
    }

    /** On the add-vehicle screen: brand, series, model, colours, count and value. */
    private void addCar(String brand, String series, String model, int extra, String value) {
        phone.tap("添加车辆");
        waitForScreen(AddCheXingActivity.class);
        phone.tap("tv_consignment_models");
        for (String t : new String[]{brand, series, model, "黑色", "黑色"}) {
            waitFor(t);
            phone.tap(t);
        }
        waitForScreen(AddCheXingActivity.class);
        for (int i = 0; i < extra; i++) phone.tap("tv_jia");
        phone.type("et_money", value);
        phone.tap("tv_release_consignment");
        waitForScreen(FaBuTuoYun_DuochexingActivity.class);
    }

    @Test
    public void publishesAConsignmentWithTwoVehicles() {
        // The mobile is kept because the form must show it as the sender and the stored
        // consignment's uid is checked against that user.
        String mobile = newUser("202");
        login(mobile);
        phone.tap("main_add");
        phone.tap("add_fragment_jingjia_tuoyun");
        waitForScreen(FaBuTuoYun_DuochexingActivity.class);
        waitFor(mobile);
        phone.tap("tv_send");
        waitToast("请选择起运地");
        pick("tv_start", "广州市", "天河区");
        pick("tv_end", "深圳市", "南山区");
        phone.type("edt_addr_qu", "天河路100号");
        phone.tap("issongche");
        phone.type("edt_addr_song", "科技园1号");
        phone.tap("tv_time_fache");
        phone.tap("确定");
        // Sending with no vehicle must stop at 请添加车辆信息, which shows that the route, address and
        // time checks have passed.
        phone.tap("tv_send");
        waitToast("请添加车辆信息");
        // The first car gets one extra tap on the plus button and a value of 30, the second none
        // and a value of 20, so the stored count is 2 + 1 = 3 and the estimate is 30 × 2 + 20 × 1
        // = 80.
        addCar("宝马", "宝马3系", "2019款 325Li M运动套装", 1, "30");
        addCar("奥迪", "奥迪A4L", "2019款 40 TFSI 进取型", 0, "20");
        assertEquals(2, rows("lv"));
        phone.tap("tv_send");
        waitForScreen(FaBuChengGongActivity.class);
        JsonObject c = server.store.table("carry").get(0);
        assertEquals(server.store.userByMobile(mobile).get("uid").getAsString(), Store.str(c, "uid"));
        assertEquals("3", Store.str(c, "cnt"));
        // cars is stored as a JSON string, so it is parsed with Store.value before its two entries
        // are counted.
        assertEquals(2, Store.value(Store.str(c, "cars")).getAsJsonArray().size());
        assertEquals("2/1", Store.str(c, "gtype") + "/" + Store.str(c, "etype"));
        // Sharing to WeChat friends must fail with a toast, because the test device has no WeChat
        // client.
        phone.tap("微信好友");
        waitToast("您还没有安装微信客户端");
        // Presses back at most eight times until the main screen is on top, so a deeper back stack
        // cannot keep the loop going forever.
        for (int i = 0; i < 8 && !(phone.top() instanceof MainActivity); i++) back();
        phone.tap("main_mine");
        phone.tap("mine_ty_manager");
        waitFor("tv_car");
        // The car summary must name both series and contain no brace, meaning no raw JSON; on
        // failure the text itself is the assertion message.
        assertTrue(text("tv_car"), text("tv_car").contains("宝马3系") && text("tv_car").contains("奥迪A4L") && !text("tv_car").contains("{"));
        phone.tap("tv_car");
        waitForScreen(LobbyDetailActivity.class);
        waitFor("30万"); // each car's value as entered, in 万
        // The detail's estimate must be the 80 worked out above, within 0.001.
        assertEquals(80, Double.parseDouble(text("tv_esti")), 0.001);
        waitFor("宝马 宝马3系 2019款 325Li M运动套装"); // the words the list rows show
        waitFor("黑色 黑色");
    }

    @Test
    public void vehicleAndSenderChecksStopThePublishForm() {
        login(newUser("202"));
        phone.tap("main_add");
        phone.tap("add_fragment_jingjia_tuoyun");
        waitForScreen(FaBuTuoYun_DuochexingActivity.class);
        phone.tap("添加车辆");
        waitForScreen(AddCheXingActivity.class);
        phone.tap("tv_release_consignment");
        waitToast("请选择品牌车型");
        phone.tap("tv_interior_trim");
        waitToast("请先选择品牌型号");
        phone.tap("tv_consignment_models");
        for (String t : new String[]{"宝马", "宝马3系", "2019款 325Li M运动套装", "黑色", "黑色"}) {
            waitFor(t);
            phone.tap(t);
        }
        waitForScreen(AddCheXingActivity.class);
        // A value typed as a lone "." must count as no value at all.
        phone.type("et_money", ".");
        phone.tap("tv_release_consignment");
        waitToast("请输入车辆估值");
        back();
        waitForScreen(FaBuTuoYun_DuochexingActivity.class);
        pick("tv_start", "广州市", "天河区");
        pick("tv_end", "深圳市", "南山区");
        phone.tap("tv_send");
        waitToast("请输入提车地址");
        phone.type("edt_addr_qu", "天河路100号");
        phone.tap("tv_send");
        waitToast("请选择发车时间");
        // After 重置 and 确定 on the time picker, the assertion expects both the start place and the
        // pickup address to read empty.
        phone.tap("重置");
        phone.tap("确定");
        assertEquals("", text("tv_start") + text("edt_addr_qu")); // the pickup address stays to be filled in
    }

    @Test
    public void booksAVacancyFromTheFilteredHallWithInsurance() {
        // Two vacancies in opposite directions let the start filter drop one of them: unfiltered
        // the hall must show at least four rows, and fewer once the start city is set.
        add("free", "440100", "440300", "1000");
        add("free", "440300", "440100", "1200");
        openHub();
        phone.tap("抢空位");
        waitForScreen(VacancyHallActivity.class);
        waitFor("1200");
        int all = rows("recyclerView");
        assertTrue(all >= 4);
        pick("ll_start", "广州市", null);
        waitForScreen(VacancyHallActivity.class);
        assertEquals("广州市", text("tv_start"));
        waitFor("1000");
        assertTrue(rows("recyclerView") < all);
        phone.tap("1000");
        waitForScreen(VacancyDetailsActivity.class);
        waitFor("剩余5个");
        // Once the details have shown, no loading text may remain.
        assertNull(phone.find("加载中…"));
        phone.tap("抢单");
        waitForScreen(VacancyOrderActivity.class);
        waitFor("剩余5个");
        // Minus at the starting count must be refused with 至少一个; one tap on plus then books two
        // places.
        phone.tap("img_jian");
        waitToast("至少一个");
        phone.tap("img_jia");
        phone.tap("sb_isdrive");
        // With insurance switched on and no value entered, submitting must ask for the total
        // vehicle value.
        phone.tap("tv_submit");
        waitToast("请输入车辆总估值");
        phone.type("et_money", "30");
        // Two places at 1000 each, insured at a value of 30, are expected to total 3800.0.
        waitFor("合计:3800.0元");
        submitVacancyOrder();
        waitFor("￥3800");
        JsonObject o = server.store.table("freeorder").get(0);
        assertEquals("2", Store.str(o, "cnt"));
        // The vacancy had 5 places left, and booking 2 must leave 3.
        assertEquals("3", Store.str(server.store.find("free", Store.str(o, "fid")), "lefts"));
        for (int i = 0; i < 8 && !(phone.top() instanceof MainActivity); i++) back(); // paid later, from 物流订单
        phone.tap("main_mine");
        phone.tap("mine_quotes");
        waitForScreen(ReleaseConsignmentOrderActivity.class);
        waitFor("30万元/辆"); // the insured value per car, as booked
        // The booked order's status icon opens payment; the password field takes 123456 and
        // tv_value2 confirms it.
        phone.tap("iv_stat");
        waitForScreen(PayActivity.class);
        phone.tap("tv_pay");
        waitFor("password");
        phone.type("password", "123456");
        phone.tap("tv_value2");
        waitToast("支付成功");
        waitForScreen(ReleaseConsignmentOrderActivity.class);
        // After payment, the 全部 tab must list the order with the vacancy's departure text.
        phone.tap("全部");
        waitFor("要求发车时间每周五发车");
    }

    @Test
    public void vacancyValuationTypedFromItsPoint() {
        add("free", "440100", "440300", "1000");
        openHub();
        phone.tap("抢空位");
        waitFor("1000");
        phone.tap("1000");
        waitForScreen(VacancyDetailsActivity.class);
        phone.tap("抢单");
        waitForScreen(VacancyOrderActivity.class);
        waitFor("剩余5个");
        phone.tap("sb_isdrive");
        assertTrue(phone.type("et_money", ".")); // the first key of ".5"
        phone.type("et_money", ".5");
        // One place at 1000, insured at a value of .5, is expected to total 1050.0.
        waitFor("合计:1050.0元");
    }

    @Test
    public void ownVacancyGoesOffAndOnUpdatesAndIsDeleted() {
        String mobile = newUser("301");
        JsonObject f = add("free", "440300", "440100", "900");
        // The vacancy is handed to the new user after insertion, so its detail shows the owner's
        // 下架 button and no 抢单.
        f.addProperty("uid", server.store.userByMobile(mobile).get("uid").getAsString());
        login(mobile);
        phone.tap("main_home");
        phone.tap("home_fragment_service");
        phone.tap("抢空位");
        waitFor("900");
        phone.tap("900");
        waitForScreen(VacancyDetailsActivity.class);
        waitFor("下架");
        assertNull(phone.find("抢单"));
        phone.tap("下架");
        waitFor("上架");
        waitToast("下架成功");
        // Going off the shelf must set stat to 2; back on the shelf, the 更新 button shows, and
        // deleting returns to the hall and removes the row from the store.
        assertEquals("2", Store.str(f, "stat"));
        phone.tap("上架");
        waitFor("更新");
        waitToast("上架成功");
        phone.tap("更新");
        phone.tap("下架");
        waitFor("删除");
        phone.tap("删除");
        waitForScreen(VacancyHallActivity.class);
        assertNull(server.store.find("free", Store.str(f, "fid")));
    }
}
