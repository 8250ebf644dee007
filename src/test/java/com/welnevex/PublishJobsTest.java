/*
 * Drives the publish flows end to end: each test creates a user of a given type, logs in, opens
 * the publish menu from the main screen's centre button, fills one form by taps and typed text,
 * and then checks both the screen it lands on and the rows the server store now holds for that
 * user. openMenu must run before mine(), because it sets the mobile that mine() uses to find the
 * user's uid and filter a table by it. fillSale serves the quick-sale and the factory-direct forms
 * alike, since both use the same view ids. Some tests insert or remove store rows so that the
 * related listings shown after publishing are predictable.
 */
package com.welnevex;

import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnevex.Entity.Souce;
import com.welnevex.fragment.addactivity.QunZiYuanActivity;
import com.welnevex.fragment.addactivity.xiaochepublish.JingJiaActivity;
import com.welnevex.fragment.addactivity.xiaochepublish.PuTongActivity;
import com.welnevex.fragment.addactivity.xiaochepublish.ZiYingPublishActivity;
import com.welnevex.fragment.addactivity.xunchepublishfragment.JJActivity;
import com.welnevex.fragment.addactivity.xunchepublishfragment.PTActivity;
import com.welnevex.fragment.addactivity.xunche.DesJJXunCheActivity;
import com.welnevex.mineactivity.XiaoCheManagerActivity;
import com.welnevex.pay.PayActivity;
import com.welnevex.mineactivity.renzheng.InquireCompanyActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The publish menu, the publish forms and the shared pickers, from the centre button. */
public class PublishJobsTest extends AppTest {
    /**
     * Phone number of the account made by openMenu; it stays null until openMenu runs, so mine()
     * may only be called after it.
     */
    private String mobile;

    /**
     * Creates a user of type tid, logs in as that user and opens AddActivity. The tid decides
     * which entries the menu offers: with "200" and "202" there is no factory-direct entry, and
     * with "204" there is.
     */
    private void openMenu(String tid) {
        mobile = newUser(tid);
        login(mobile);
        phone.tap("tv_cancle"); // the upgrade notice, when shown
        phone.tap("main_add");
        waitForScreen(AddActivity.class);
    }

    /**
     * Waits for each text before tapping it, so that a cascading picker (brand, then series, then
     * model) can load its next list between taps; the texts must be given in the order the picker
     * shows them.
     */
    private void pick(String... texts) {
        for (String text : texts) {
            waitFor(text);
            phone.tap(text);
        }
    }

    /**
     * Finds the user by mobile, then returns every row of table whose uid is that user's uid. If
     * nothing was published the list is empty, and a caller's get(0) then fails with
     * IndexOutOfBoundsException.
     */
    private List<JsonObject> mine(String table) {
        return server.store.where(table, "uid", server.store.userByMobile(mobile).get("uid").getAsString());
    }

    /** Car, colour, area, invoice, validity and price on the quick-sale form (ZiYingPublishActivity shares its ids). */
    private void fillSale() {
        phone.tap("putong_fragment_car_infor");
        pick("宝马", "宝马3系", "2019款 325Li M运动套装");
        // Waiting for the 3500 amount, later stored as bamt, makes sure the chosen model has been
        // applied before the colour picker is opened.
        waitFor("¥3500元[修改]");
        phone.tap("putong_fragment_out_in");
        pick("白色", "米色");
        phone.tap("putong_fragment_space");
        pick("华东");
        phone.tap("putong_fragment_piaozhong");
        pick("普通发票");
        phone.tap("putong_fragment_youxiaqi");
        pick("7天");
        phone.tap("putong_fragment_sale_price");
        // The price is entered in units of ten thousand: the 33 typed here is stored as wamt
        // 330000.0 in quickSalePublishes.
        phone.type("xunche_baojia_activity_tiaojia", "33");
        phone.tap("xunche_pop_submit");
        // The agreement is opened and accepted as the last step, so the form is complete when a
        // test taps send.
        phone.tap("jisu_xiaoche_publish_xieyi");
        phone.tap("activity_protocol_accept");
    }

    @Test
    public void menuAsksUnverifiedUsersToVerifyFirst() {
        // A type-200 user has no factory-direct entry, and the quick-sale entry gives a dialog
        // whose confirm leads to company verification instead of the form.
        openMenu("200");
        assertNull(phone.find("add_fragment_zhiying"));
        phone.tap("add_fragment_zhiyuan");
        phone.tap("确定");
        waitForScreen(InquireCompanyActivity.class);
    }

    @Test
    public void quickSalePublishes() {
        // The copy drops fid and id so that insert gives it new ones, and it takes sale 11's
        // cinfo1 so that its car matches the model published below. The last assertion reads fid
        // back from this same object, so it relies on insert filling that field in.
        JsonObject find = server.store.find("find", "21").deepCopy(); // another dealer's search for a 宝马 (plate 北京市)
        find.remove("fid");
        find.remove("id");
        find.add("cinfo1", server.store.find("sell", "11").get("cinfo1").deepCopy());
        server.store.insert("find", find);
        openMenu("202");
        assertNull(phone.find("add_fragment_zhiying"));
        phone.tap("add_fragment_zhiyuan");
        waitForScreen(PuTongActivity.class);
        phone.tap("putong_fragment_send");
        // Sending with no car chosen is refused before any other field is checked.
        waitToast("请选填车辆信息");
        fillSale();
        // The remark tag tapped here is the one whose id is 6, which is checked in spt below.
        phone.tap("item_xunche_beizhu_bdb");
        phone.tap("putong_fragment_send");
        waitForScreen(AddSuccessActivity.class);
        waitFor("上牌地：北京市"); // 相关寻车: the searches for the brand
        JsonObject sale = mine("sell").get(0);
        assertEquals("330000.0", sale.get("wamt").getAsString());
        assertEquals("华东", sale.get("area").getAsString());
        assertEquals("3500", sale.get("bamt").getAsString());
        assertTrue(sale.get("spt").toString().contains("\"id\":\"6\"")); // the tapped tag
        phone.tap("上牌地：北京市");
        // Tapping the related search opens its detail screen, and the fid in the intent must be
        // the one the inserted search received.
        assertEquals(find.get("fid").getAsString(), waitForScreen(DesJJXunCheActivity.class).getIntent().getStringExtra("fid"));
    }

    @Test
    public void quickSaleDiscountAboveTheGuideIsCut() {
        // The price dialog is switched to discount mode and given 50, which is more than the guide
        // price. The stored wmut must still come out below guide, and wunit 2 marks the discount
        // mode.
        openMenu("202");
        phone.tap("add_fragment_zhiyuan");
        waitForScreen(PuTongActivity.class);
        fillSale();
        phone.tap("putong_fragment_sale_price"); // now as a discount larger than the guide price
        phone.tap("xunche_baojia_activity_youhui_jine");
        phone.type("xunche_baojia_activity_tiaojia", "50");
        phone.tap("xunche_pop_submit");
        phone.tap("putong_fragment_send");
        waitForScreen(AddSuccessActivity.class);
        JsonObject sale = mine("sell").get(0);
        assertEquals("2", sale.get("wunit").getAsString());
        // The message argument prints the whole sale if the price was not cut below the guide.
        assertTrue(sale.toString(), sale.get("wmut").getAsDouble() < sale.get("guide").getAsDouble());
        server.store.table("sell").remove(sale); // the other tests' 相关车源 stay as they were
    }

    @Test
    public void quickSaleClearedPriceAsksForOne() {
        openMenu("202");
        phone.tap("add_fragment_zhiyuan");
        waitForScreen(PuTongActivity.class);
        fillSale();
        phone.tap("putong_fragment_sale_price"); // the direct price typed, now cleared
        // An emptied price field is refused by the dialog itself, so no request is sent.
        phone.type("xunche_baojia_activity_tiaojia", "");
        phone.tap("xunche_pop_submit");
        assertEquals("请输入报价金额", toast());
    }

    @Test
    public void factoryDirectPublishesForType204() {
        // For a type-204 user the factory-direct form saves the sale with direct 1 and returns to
        // the sale manager list. Editing from that list must then update the same row.
        openMenu("204");
        phone.tap("add_fragment_zhiying");
        waitForScreen(ZiYingPublishActivity.class);
        fillSale();
        phone.tap("putong_fragment_send");
        waitForScreen(XiaoCheManagerActivity.class);
        assertEquals("1", mine("sell").get(0).get("direct").getAsString());
        waitFor("item_my_xiaoche_edit"); // editing it from the list pre-fills the form (do=act)
        phone.tap("item_my_xiaoche_edit");
        waitForScreen(ZiYingPublishActivity.class);
        // The colour text appearing proves that the edit form was filled from the saved sale.
        waitFor("白色  米色  ");
        phone.type("putong_fragment_beizhu", "两台现车");
        // The agreement has to be accepted again before the edited form is sent.
        phone.tap("jisu_xiaoche_publish_xieyi");
        phone.tap("activity_protocol_accept");
        phone.tap("putong_fragment_send");
        waitForScreen(XiaoCheManagerActivity.class);
        // Sending the edit updates the existing sale instead of adding a second one, so the count
        // stays 1.
        assertEquals(1, mine("sell").size());
        assertEquals("两台现车", mine("sell").get(0).get("rmk").getAsString());
    }

    @Test
    public void factoryDirectPriceStartingWithAPoint() {
        openMenu("204");
        phone.tap("add_fragment_zhiying");
        waitForScreen(ZiYingPublishActivity.class);
        phone.tap("putong_fragment_car_infor");
        pick("宝马", "宝马3系", "2019款 325Li M运动套装");
        waitFor("¥3500元[修改]");
        phone.tap("putong_fragment_sale_price");
        // The field is given "." and then "32", and the form must end up showing 32万元.
        phone.type("xunche_baojia_activity_tiaojia", ".");
        phone.type("xunche_baojia_activity_tiaojia", "32");
        phone.tap("xunche_pop_submit");
        waitFor("32万元");
    }

    /**
     * The special-sale form requires a deposit before sending. The deposit dialog refuses an empty
     * choice, and the amounts tapped are added together.
     */
    @Test
    public void specialSaleGoesToPayment() {
        openMenu("202");
        phone.tap("add_fragment_tejia");
        waitForScreen(JingJiaActivity.class);
        phone.tap("jingjia_fragment_car_infor");
        pick("宝马", "宝马3系", "2019款 325Li M运动套装");
        waitFor("jingjia_fragment_zhidao_string");
        phone.tap("jingjia_fragment_out_in");
        pick("黑色", "棕色");
        phone.tap("jingjia_fragment_space");
        pick("华南");
        phone.tap("jingjia_fragment_space_car");
        pick("广东省", "深圳市");
        phone.tap("jingjia_fragment_piaozhong");
        pick("增值税发票");
        phone.tap("jingjia_fragment_youxiaqi");
        pick("3天");
        phone.tap("jingjia_fragment_sale_string");
        phone.type("xunche_baojia_activity_tiaojia", "30");
        phone.tap("xunche_pop_submit");
        phone.tap("jingjia_fragment_send");
        // Sending before a deposit is chosen is refused.
        waitToast("请先填写保证金");
        phone.tap("jingjia_find_chengyijin_num");
        phone.tap("pay_chengyi_queding");
        waitToast("请选择诚意金/保证金的金额！");
        // Tapping 2000 and then 500 is stored as mamt 2500, so the two choices are summed and the
        // first is not replaced.
        phone.tap("pay_chengyi_val2000");
        phone.tap("pay_chengyi_val500");
        phone.tap("pay_chengyi_isAgreen");
        phone.tap("pay_chengyi_queding");
        phone.tap("tejia_xiaoche_publish_xieyi");
        phone.tap("activity_protocol_accept");
        phone.tap("jingjia_fragment_send");
        waitForScreen(PayActivity.class);
        JsonObject sale = mine("sell").get(0);
        assertEquals("2500", sale.get("mamt").getAsString());
        // lrid is checked against 440300 after 广东省 and 深圳市 were picked for the plate city.
        assertEquals("440300", sale.get("lrid").getAsString());
    }

    @Test
    public void plainSearchPublishes() {
        // A plain search needs a region. Once it is published, the success screen lists matching
        // sales and the typed remark is saved as rmk.
        openMenu("202");
        phone.tap("add_fragment_putong_xunche");
        waitForScreen(PTActivity.class);
        phone.tap("xunche_publish_pt_fragment_beizhu");
        phone.type("xunche_publish_pt_fragment_beizhu", "急用");
        phone.tap("xunche_publish_pt_fragment_car_infor");
        pick("宝马", "宝马3系", "2019款 325Li M运动套装");
        phone.tap("xunche_publish_pt_fragment_out_in");
        pick("蓝色", "黑色");
        phone.tap("putong_fragment_send");
        // The region is checked on send even though car and colours are already set.
        waitToast("请选择区域要求");
        phone.tap("xunche_publish_pt_fragment_quyu");
        pick("华北");
        phone.tap("xunche_publish_pt_fragment_shangpai");
        pick("广东省", "深圳市");
        phone.tap("xunche_publish_pt_fragment_youxiaqi");
        pick("当天");
        phone.tap("xunche_publish_pt_fragment_xieyi");
        phone.tap("activity_protocol_accept");
        phone.tap("putong_fragment_send");
        waitForScreen(AddSuccessActivity.class);
        waitFor("30.99万"); // 相关车源: the seed's 宝马 sale, in its region
        waitFor("销全国");
        assertEquals("急用", mine("find").get(0).get("rmk").getAsString());
    }

    /** The bidding search form's car, colours, region and plate city. */
    private void pickBiddingCar() {
        phone.tap("xunche_publish_jj_fragment_car_infor");
        pick("宝马", "宝马3系", "2019款 325Li M运动套装");
        phone.tap("xunche_publish_jj_fragment_out_in");
        pick("银色", "黑色");
        phone.tap("xunche_publish_jj_fragment_quyu");
        pick("华北");
        phone.tap("xunche_publish_jj_fragment_shangpai");
        pick("广东省", "广州市");
    }

    @Test
    public void biddingSearchGoesToPayment() {
        // A bidding search goes on to payment, and it is stored with tid 2.
        openMenu("202");
        phone.tap("add_fragment_jingjia_xunche");
        waitForScreen(JJActivity.class);
        pickBiddingCar();
        phone.tap("xunche_publish_jj_fragment_piaozhen");
        pick("15天内");
        phone.tap("xunche_publish_jj_fragment_youxiaqi");
        pick("3天");
        phone.tap("xunche_publish_jj_fragment_xieyi");
        phone.tap("activity_protocol_accept");
        phone.tap("jingjia_fragment_send");
        waitForScreen(PayActivity.class);
        assertEquals("2", mine("find").get(0).get("tid").getAsString());
    }

    @Test
    public void biddingSearchAfterResetSendsTheShownTimes() {
        // After the reset button, the ticket-time and validity pickers are left untouched. The
        // stored espell, tspell and vspell must then be the defaults the form shows.
        openMenu("202");
        phone.tap("add_fragment_jingjia_xunche");
        waitForScreen(JJActivity.class);
        phone.tap("jj_xunche_publish_reset");
        pickBiddingCar();
        phone.tap("xunche_publish_jj_fragment_xieyi");
        phone.tap("activity_protocol_accept");
        phone.tap("jingjia_fragment_send");
        waitForScreen(PayActivity.class);
        JsonObject find = mine("find").get(0);
        assertEquals("3", find.get("espell").getAsString()); // 3-7天
        assertEquals("3", find.get("tspell").getAsString()); // 7天内
        assertEquals("2", find.get("vspell").getAsString()); // 3天
    }

    @Test
    public void circlePostShowsOnTheCircleTab() throws Exception {
        // A circle post needs content and a visible range, is saved with its pictures and appears
        // at the top of the circle tab.
        openMenu("202");
        phone.tap("add_fragment_qunzhiyuan");
        waitForScreen(QunZiYuanActivity.class);
        phone.tap("qun_ziyuan_activity_mButton");
        // An empty post is refused first, and then a post with no visible range.
        waitToast("请先填写内容");
        phone.type("qun_ziyuan_activity_content", "新到两台宝马3系");
        phone.tap("qun_ziyuan_activity_mButton");
        waitToast("请先填写可见范围");
        phone.tap("qun_ziyuan_activity_who");
        waitFor("visible_range_mListView");
        waitFor("个人");
        phone.tap("visible_range_right"); // the first row's box
        phone.tap("visible_range_ok");
        phone.tap("qun_ziyuan_activity_add_pic");
        // Two pictures are picked here, so the stored imgpack must hold 2 entries.
        pickPictures("photo1.png", "photo2.png");
        phone.tap("qun_ziyuan_activity_mButton");
        waitForScreen(MainActivity.class);
        assertEquals(2, mine("crowd").get(0).getAsJsonArray("imgpack").size());
        waitFor("care_fragment_release");
        // the newest post heads the list, below the refresh header
        ListView list = ((PullToRefreshListView) phone.find("care_fragment_mPullToRefreshListView")).getRefreshableView();
        // Polls up to 50 times at 100 ms, about 5 seconds, until the list holds rows beyond its
        // headers; it stops as soon as a post row arrives.
        for (int i = 0; i < 50 && list.getCount() == list.getHeaderViewsCount(); i++) {
            phone.waitMs(100);
        }
        // Index 1 skips the single refresh-header row that getItemAtPosition counts.
        assertEquals("新到两台宝马3系", ((Souce) list.getItemAtPosition(1)).getContent());
        assertAskedOverTls("bss/crowd.json?do=save"); // the post with its pictures
    }
}
