package com.welnevex;

import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnevex.fragment.addactivity.xunchepublishfragment.PTActivity;
import com.welnevex.mineactivity.MyXunCheActivity;
import com.welnevex.mineactivity.xiaoche.ManagerMultiChoice;
import com.welnevex.mineactivity.xunche.BaoJiaDesActivity;
import com.welnevex.mineactivity.xunche.BaojiaMultiChoice;
import com.welnevex.mineactivity.xunche.DesXunCheActivity;
import com.welnevex.mineactivity.xunche.ViewBidsActivity;
import com.welnevex.pay.PayActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Beyond OrderJobsTest: my searches' filters and counts, row actions, accepting several quotes, cancel. */
public class CarSearchJobsTest extends AppTest {

    private static final String LIST = "my_xunche_activity_mPullToRefreshListView";
    private String uid;

    /** My copy of a seed search (21: ordinary Audi, 22: bidding Toyota), published days ago. */
    private JsonObject search(String fid, int days) {
        JsonObject f = server.store.find("find", fid).deepCopy();
        f.remove("fid");
        f.remove("id");
        f.addProperty("uid", uid);
        f.addProperty("area", "华北"); // as the publish form sends it
        f.addProperty("vspell", "3"); // 7天
        f.addProperty("atime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis() - days * 86400000L));
        return server.store.insert("find", f);
    }

    /** My searches → the 凯美瑞 search's detail → its bids. */
    private void openBids() {
        phone.tap("mine_xunc_manager");
        waitFor("凯美瑞");
        phone.tap("凯美瑞");
        waitForScreen(BaoJiaDesActivity.class);
        phone.tap("xiangqing_xunche_chakan_jingjia");
        waitForScreen(ViewBidsActivity.class);
    }

    private int rows() {
        ListView l = ((PullToRefreshListView) phone.find(LIST)).getRefreshableView();
        return l.getCount() - l.getHeaderViewsCount();
    }

    /** The kind filter with its counts (each time it opens), the time filter; a bidding search's deposit. */
    @Test
    public void filtersAndCounts() {
        uid = mine();
        search("21", 0);
        search("21", 20);
        search("22", 3).addProperty("stat", "0"); // published, its deposit not paid yet
        phone.tap("mine_xunc_manager");
        waitForScreen(MyXunCheActivity.class);
        assertEquals(3, rows());
        for (int i = 0; i < 2; i++) {
            phone.tap("my_xunche_activity_kind");
            waitFor("2条"); // 普通寻车
            waitFor("1条"); // 竞价寻车
            phone.tap(i == 0 ? "竞价寻车" : "全部");
            awaitAnswers();
            assertEquals(i == 0 ? 1 : 3, rows());
        }
        waitFor("凯美瑞");
        phone.tap("my_xunche_activity_time");
        phone.tap("一周内");
        awaitAnswers();
        assertEquals(2, rows());
        waitFor("待支付订金");
        phone.tap("支付订金");
        waitForScreen(PayActivity.class);
    }

    /** One row refreshed, filtered out by kind, cancelled, published again, then deleted. */
    @Test
    public void rowActions() {
        uid = mine();
        JsonObject f = search("21", 0);
        phone.tap("mine_xunc_manager");
        waitFor("报价中");
        phone.tap("刷新");
        assertEquals("更新成功", toast());
        assertEquals("1", f.get("ord").getAsString());
        phone.tap("my_xunche_activity_kind");
        waitFor("0条"); // the menu's counts: none of the bidding kind
        phone.tap("竞价寻车");
        awaitAnswers();
        assertEquals(0, rows()); // the ordinary one goes from the list
        phone.tap("my_xunche_activity_kind");
        waitFor("0条");
        phone.tap("全部");
        waitFor("报价中");
        phone.tap("取消");
        phone.tap("确定");
        assertEquals("操作成功", toast());
        waitFor("用户已终止");
        assertEquals("100", f.get("stat").getAsString());
        phone.tap("发布同款");
        waitForScreen(PTActivity.class);
        waitFor("白色  黑色  "); // the form comes filled from the search
        phone.tap("xunche_publish_pt_fragment_xieyi");
        phone.tap("activity_protocol_accept");
        phone.tap("putong_fragment_send");
        waitForScreen(AddSuccessActivity.class);
        assertEquals("普通寻车发布成功", toast());
        assertEquals(2, server.store.where("find", "uid", uid).size());
        while (!(phone.top() instanceof MyXunCheActivity)) back();
        phone.tap("删除");
        phone.tap("确定");
        assertEquals("操作成功", toast());
        waitFor("报价中"); // the new one stays
        assertEquals(1, rows());
        assertNull(server.store.find("find", f.get("fid").getAsString()));
        assertAskedOverTls("carapp.example/default/mine/find.json?tid=");
    }

    /** ViewBidsActivity's 批量接受: none chosen is refused; two chosen are accepted and the list refreshes; an unpaid search deposit is neither shown as frozen nor released. */
    @Test
    public void acceptSeveral() {
        uid = mine();
        JsonObject f = search("22", 0);
        JsonObject c = quote(dealer("一号车商"), f), a = quote(dealer("华南车行"), f), b = quote(dealer("快运物流"), f); // listed newest first
        closeMessages(uid); // 您的寻车收到新报价
        openBids();
        assertTrue(phone.find("item_view_bids_listview_right").isEnabled());
        phone.tap("activity_view_bids_accept");
        waitForScreen(BaojiaMultiChoice.class);
        phone.tap("baojia_multichoice_ok");
        phone.tap("确定");
        assertEquals("请选择", toast());
        phone.tap("华南车行");
        phone.tap("快运物流");
        phone.tap("baojia_multichoice_ok");
        phone.tap("确定");
        assertEquals("接受报价成功,请等待车商支付诚意金", toast());
        waitForScreen(ViewBidsActivity.class);
        assertFalse(phone.find("item_view_bids_listview_right").isEnabled()); // the list reloaded: 快运物流's quote is accepted
        assertEquals("20 20 10", a.get("stat").getAsString() + " " + b.get("stat").getAsString() + " " + c.get("stat").getAsString());
        pay(a.get("uid").getAsString(), "105", a.get("oid").getAsString()); // 华南车行's sincerity money; the search's deposit was never paid
        while (!(phone.top() instanceof MainActivity)) back();
        phone.tap("mine_dingdan_manager");
        waitFor("已冻结诚意金¥2000元");
        waitFor("待支付订金");
        phone.tap("已冻结诚意金¥2000元");
        waitForScreen(DesXunCheActivity.class);
        waitFor("确认解冻定金");
        assertEquals("0元", text("des_xunche_dingjin"));
        assertEquals("订金未支付", releaseDeposit("123456"));
        assertEquals("20", a.get("stat").getAsString());
        assertAskedOverTls("carapp.example/default/mine/find.json?do=detail");
        assertAskedOverTls("carlist.example/default/mine/find.json?do=offers");
    }

    /** Slips: each bid shows its own match record; in 批量接受, unticking one after 全选 keeps the others chosen. */
    @Test
    public void ownMatchesAndUntickOneAfterAll() {
        uid = mine();
        JsonObject f = search("22", 0);
        JsonObject a = quote(dealer("华南车行"), f), b = quote(dealer("快运物流"), f);
        a.getAsJsonObject("mat").add("cinfo2", new JsonParser().parse("{match:2,text:'红色/黑色'}")); // 华南车行's car differs in colour
        closeMessages(uid);
        openBids();
        waitFor("全部符合"); // 快运物流's, listed first
        phone.scroll("activity_view_bids_listview");
        waitFor("8项符合，1项相似");
        phone.tap("activity_view_bids_accept");
        waitForScreen(BaojiaMultiChoice.class);
        phone.tap("baojia_multichoice_all");
        phone.tap("华南车行");
        phone.tap("baojia_multichoice_ok");
        phone.tap("确定");
        assertEquals("接受报价成功,请等待车商支付诚意金", toast());
        assertEquals("10 20", a.get("stat").getAsString() + " " + b.get("stat").getAsString());
    }

    /** Cancel on the search's detail stops it and goes back to my searches. */
    @Test
    public void cancelOnDetailReleasesTheDealersMoney() {
        uid = mine();
        JsonObject f = search("21", 0);
        JsonObject dealer = server.store.user(dealer("快运物流")); // quoted, accepted, and paid 3000 sincerity money, held frozen
        JsonObject o = quote(dealer.get("uid").getAsString(), f);
        send(uid, "mine/find.json?do=save_intent", "oid", o.get("oid").getAsString());
        pay(dealer.get("uid").getAsString(), "105", o.get("oid").getAsString());
        JsonObject held = server.store.where("fmny", "uid", dealer.get("uid").getAsString()).get(0);
        assertEquals("1", held.get("stat").getAsString());
        double balance = dealer.get("lmny").getAsDouble();
        closeMessages(uid);
        phone.tap("mine_xunc_manager");
        waitFor("奥迪A4L");
        phone.tap("奥迪A4L");
        waitForScreen(BaoJiaDesActivity.class);
        phone.tap("xiangqing_xunche_dele_xunche");
        phone.tap("确定");
        waitForScreen(MyXunCheActivity.class);
        waitFor("用户已终止");
        assertEquals("100", f.get("stat").getAsString());
        assertEquals("2", held.get("stat").getAsString());
        assertEquals(balance + 3000, dealer.get("lmny").getAsDouble(), 0.001);
    }

    /** Slips: loading the second page keeps the first; in 管理, unticking "all" then ticking one updates that one only. */
    @Test
    public void secondPageAndUntickAll() {
        uid = mine();
        for (int i = 0; i < 16; i++) search("21", 0);
        phone.tap("mine_xunc_manager");
        waitFor("奥迪A4L");
        assertEquals(15, rows());
        phone.pull(LIST, false);
        awaitAnswers();
        assertEquals(16, rows());
        phone.tap("my_xunche_activity_manager");
        phone.tap("全部更新");
        waitForScreen(ManagerMultiChoice.class);
        phone.tap("manager_multi_all");
        phone.tap("manager_multi_all");
        phone.tap("奥迪A4L");
        phone.tap("manager_multi_ok");
        assertEquals("批量更新成功！", toast());
        int updated = 0;
        for (JsonObject o : server.store.where("find", "uid", uid)) if (o.has("ord")) updated++;
        assertEquals(1, updated);
    }
}
