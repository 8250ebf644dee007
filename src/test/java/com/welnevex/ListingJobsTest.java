package com.welnevex;

import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnevex.fragment.addactivity.xiaochepublish.PuTongActivity;
import com.welnevex.mineactivity.XiaoCheManagerActivity;
import com.welnevex.mineactivity.xiaoche.DingGouDesActivity;
import com.welnevex.mineactivity.xiaoche.ManagerMultiChoice;
import com.welnevex.mineactivity.xunche.DesXunCheActivity;
import com.welnevex.mineactivity.xunche.MyQuoteActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** My sale listings off and on the shelf, copied, edited, in bulk; my quotes' filters. */
public class ListingJobsTest extends AppTest {

    private String uid;

    /** My copy of the seed's BMW listing (sid 11), in state stat. */
    private JsonObject sale(String stat) {
        JsonObject sell = server.store.find("sell", "11").deepCopy();
        sell.remove("sid");
        sell.remove("id");
        sell.addProperty("uid", uid);
        sell.addProperty("stat", stat);
        sell.addProperty("vspell", "3"); // 7天, as the publish form saves it
        sell.addProperty("area", "华东");
        return server.store.insert("sell", sell);
    }

    /** Listings taken off the shelf list as such; one is relisted (then put to the top), one deleted. */
    @Test
    public void offAndOnShelf() {
        uid = mine();
        JsonObject a = sale("20");
        JsonObject b = sale("20");
        phone.tap("mine_xc_manager");
        for (int i = 0; i < 2; i++) {
            waitFor("订购中");
            phone.tap("下架");
            waitFor("确定下架该车源吗？");
            phone.tap("确定下架");
            assertEquals("操作成功", toast());
        }
        assertEquals("90", a.get("stat").getAsString());
        assertEquals("90", b.get("stat").getAsString());
        phone.tap("已下架");
        waitFor("item_my_xiaoche_shangjia");
        phone.tap("item_my_xiaoche_shangjia");
        phone.tap("确定");
        assertEquals("操作成功", toast());
        assertEquals("20", b.get("stat").getAsString()); // the newest lists first
        waitFor("删除");
        phone.tap("删除");
        phone.tap("确定");
        assertEquals("删除成功", toast());
        assertNull(server.store.find("sell", a.get("sid").getAsString()));
        phone.tap("在售");
        waitFor("订购中");
        phone.tap("更新");
        assertEquals("更新成功", toast());
        assertEquals("1", b.get("ord").getAsString());
        assertAskedOverTls("mine/sell.json"); // both lists
    }

    /** "管理" puts all my listings to the top, then takes all off the shelf; the off-sale list relists all. */
    @Test
    public void bulkUpdateOffAndOnShelf() {
        uid = mine();
        JsonObject[] all = {sale("20"), sale("20")};
        phone.tap("mine_xc_manager");
        waitFor("订购中");
        phone.tap("xiaoche_manager_activity_manager");
        phone.tap("全部更新");
        waitForScreen(ManagerMultiChoice.class);
        phone.tap("manager_multi_all");
        phone.tap("manager_multi_ok");
        assertEquals("批量更新成功！", toast());
        for (JsonObject o : all) assertEquals("1", o.get("ord").getAsString());
        waitForScreen(XiaoCheManagerActivity.class);
        phone.tap("xiaoche_manager_activity_manager");
        phone.tap("全部下架");
        waitForScreen(ManagerMultiChoice.class);
        phone.tap("manager_multi_all");
        phone.tap("manager_multi_ok");
        assertEquals("批量下架成功！", toast());
        for (JsonObject o : all) assertEquals("90", o.get("stat").getAsString());
        waitForScreen(XiaoCheManagerActivity.class);
        phone.tap("已下架");
        waitFor("item_my_xiaoche_shangjia");
        phone.tap("qun_xiaoche_activity_shangjia");
        assertEquals("操作成功", toast());
        for (JsonObject o : all) assertEquals("20", o.get("stat").getAsString());
        assertAskedOverTls("_multi"); // both lists' bulk actions
    }

    /** Slip: in 管理, after "all", unticking one row keeps the others ticked; only they go off the shelf. */
    @Test
    public void bulkOffShelfAllButOne() {
        uid = mine();
        JsonObject a = sale("20");
        JsonObject b = sale("20");
        phone.tap("mine_xc_manager");
        waitFor("订购中");
        phone.tap("xiaoche_manager_activity_manager");
        phone.tap("全部下架");
        waitForScreen(ManagerMultiChoice.class);
        phone.tap("manager_multi_all");
        phone.tap("item_my_xiaoche_name"); // the first row: the newest, b
        phone.tap("manager_multi_ok");
        assertEquals("批量下架成功！", toast());
        assertEquals("90", a.get("stat").getAsString());
        assertEquals("20", b.get("stat").getAsString());
    }

    /** A copy fills a new form and publishes a second listing; edited, the listing changes in place. */
    @Test
    public void copyAndEdit() {
        uid = mine();
        JsonObject a = sale("20");
        phone.tap("mine_xc_manager");
        waitFor("订购中");
        phone.tap("复制");
        waitForScreen(PuTongActivity.class);
        waitFor("发布资源");
        phone.tap("jisu_xiaoche_publish_xieyi");
        phone.tap("activity_protocol_accept");
        phone.tap("putong_fragment_send");
        waitForScreen(AddSuccessActivity.class);
        assertEquals(2, server.store.where("sell", "uid", uid).size());
        JsonObject copy = server.store.where("sell", "uid", uid).get(0); // newest first
        assertEquals(a.get("cinfo1"), copy.get("cinfo1"));
        back();
        waitFor("编辑"); // the copy lists first
        phone.tap("编辑");
        waitForScreen(PuTongActivity.class);
        waitFor("修改资源");
        phone.type("putong_fragment_beizhu", "两台现车");
        phone.tap("jisu_xiaoche_publish_xieyi");
        phone.tap("activity_protocol_accept");
        phone.tap("putong_fragment_send");
        waitForScreen(XiaoCheManagerActivity.class);
        assertEquals(2, server.store.where("sell", "uid", uid).size());
        assertEquals("两台现车", copy.get("rmk").getAsString());
    }

    /** The listing's detail (with an order) puts it to the top, takes it off and back on the shelf, opens copy and edit, deletes it. */
    @Test
    public void detailActions() {
        uid = mine();
        JsonObject a = sale("20");
        order(dealer("华南车行"), a, true);
        closeMessages(uid);
        phone.tap("mine_xc_manager");
        waitFor("订购中");
        phone.tap("订购中");
        waitForScreen(DingGouDesActivity.class);
        waitFor("华南车行"); // the order
        phone.tap("更新");
        assertEquals("更新成功", toast());
        assertEquals("1", a.get("ord").getAsString());
        phone.tap("下架");
        phone.tap("确定");
        assertEquals("操作成功", toast());
        assertEquals("90", a.get("stat").getAsString());
        waitFor("上架");
        phone.tap("上架");
        phone.tap("确定");
        assertEquals("操作成功", toast());
        assertEquals("20", a.get("stat").getAsString());
        waitFor("华南车行");
        phone.tap("复制");
        waitForScreen(PuTongActivity.class);
        waitFor("发布资源");
        back();
        waitFor("编辑");
        phone.tap("编辑");
        waitForScreen(PuTongActivity.class);
        waitFor("修改资源");
        back();
        waitFor("下架");
        phone.tap("下架");
        phone.tap("确定");
        assertEquals("操作成功", toast());
        waitFor("删除");
        phone.tap("删除");
        phone.tap("确定");
        assertEquals("删除成功", toast());
        assertNull(server.store.find("sell", a.get("sid").getAsString()));
        waitForScreen(XiaoCheManagerActivity.class);
        assertAskedOverTls("mine/sell.json?do="); // the detail, update, off and on shelf, and delete
    }

    /** "删除" on the off-sale list deletes all listings off the shelf, the one on sale stays. */
    @Test
    public void bulkDeleteOffShelf() {
        uid = mine();
        JsonObject[] off = {sale("90"), sale("90")};
        JsonObject on = sale("20");
        phone.tap("mine_xc_manager");
        waitFor("订购中");
        phone.tap("已下架");
        waitFor("item_my_xiaoche_shangjia");
        phone.tap("全部删除");
        assertEquals("删除成功", toast());
        for (JsonObject o : off) assertNull(server.store.find("sell", o.get("sid").getAsString()));
        assertEquals(on, server.store.find("sell", on.get("sid").getAsString()));
        waitFor("qun_xiaoche_activity_no_content");
    }

    /** The kind and time filters narrow my quotes (down to none); a won quote opens its order. */
    @Test
    public void quoteFiltersAndOrder() {
        uid = mine();
        JsonObject won = quote("1", true, 40); // an ordinary search's quote, 诚意金 paid
        quote("2", false, 0);
        quote("2", false, 40);
        closeMessages(uid); // 您的报价被选中
        phone.tap("mine_bj_manager");
        waitForScreen(MyQuoteActivity.class);
        waitFor("奥迪A4L");
        assertEquals(3, rows());
        filter("activity_my_quote_kind", "竞价寻车", 2);
        filter("activity_my_quote_time", "一个月内", 1);
        waitFor("取消报价");
        filter("activity_my_quote_kind", "普通寻车", 0);
        filter("activity_my_quote_time", "两个月内", 1);
        phone.tap("查看订单");
        waitForScreen(DesXunCheActivity.class);
        waitFor("F" + won.get("oid").getAsString());
    }

    /** My quote, made days ago, on a copy of another dealer's Audi search (seed fid 21) of kind tid (1 普通, 2 竞价); accepted and its sincerity money paid when won. */
    private JsonObject quote(String tid, boolean won, int days) {
        JsonObject f = server.store.find("find", "21").deepCopy();
        f.remove("fid");
        f.remove("id");
        f.addProperty("tid", tid);
        JsonObject o = quote(uid, server.store.insert("find", f));
        if (won) {
            send("2", "mine/find.json?do=save_intent", "oid", o.get("oid").getAsString());
            pay(uid, "105", o.get("oid").getAsString());
        }
        o.addProperty("mtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - days * 86400000L)));
        return o;
    }

    /** Picks a filter entry; count quotes list then. */
    private void filter(String id, String entry, int count) {
        phone.tap(id);
        phone.tap(entry);
        awaitAnswers();
        assertEquals(count, rows());
    }

    private int rows() {
        ListView l = ((PullToRefreshListView) phone.find("activity_my_quote_mPullToRefreshListView")).getRefreshableView();
        return l.getCount() - l.getHeaderViewsCount();
    }
}
