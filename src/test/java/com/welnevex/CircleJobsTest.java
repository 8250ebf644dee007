/*
 * Drives the app through its car circle feed, messages, follows, favourites and dealer directory,
 * seeding rows straight into server.store and then checking both the screens and the stored rows.
 * Most tests start through enter, which creates a user of a given tid, keeps its id in the uid
 * field and lands on the mine tab. The seeding helpers newPost, message and collects all read that
 * field, so enter, or setting uid by hand as companyCheckOpensSearchOrJoin does, must come first.
 * Several tests end by asserting which requests went over TLS.
 */
package com.welnevex;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welnevex.fragment.addactivity.QunZiYuanActivity;
import com.welnevex.fragment.message.NotificationDetailsActivity;
import com.welnevex.mineactivity.CareManagerActivity;
import com.welnevex.mineactivity.CheShangActivity;
import com.welnevex.mineactivity.GZActivity;
import com.welnevex.mineactivity.ShouCangActivity;
import com.welnevex.mineactivity.attentionactivity.AttentionCarText;
import com.welnevex.mineactivity.attentionactivity.CarDealersInfoActivity;
import com.welnevex.mineactivity.cheshang.DesCheShangActivity;
import com.welnevex.mineactivity.renzheng.CompanyRZActivity;
import com.welnevex.mineactivity.renzheng.InquireCompanyActivity;
import com.welnevex.mineactivity.renzheng.JoinCompanyActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The car circle, messages, follows, favourites and the dealer directory. */
public class CircleJobsTest extends AppTest {
    /**
     * Texts of two seeded posts; the tests take NEWEST_POST to be crowd row 32, matched by a
     * search for 专线 but not by 宝马, while SEED_POST is matched by 宝马.
     */
    private static final String SEED_POST = "到店现车三台宝马3系，欢迎同行来电。", NEWEST_POST = "北京—广州专线本周还有空位。";

    /**
     * Id of the user the current test logged in; every seeding helper stamps it on its rows, so
     * those rows belong to that user.
     */
    private String uid;

    /** A fresh user of this type, logged in, on the main tabs with the mine tab loaded. */
    private String enter(String tid) {
        String mobile = newUser(tid);
        uid = account(mobile).get("uid").getAsString();
        login(mobile);
        // Closes the upgrade offer shown over the main screen before any tab can be tapped.
        phone.tap("tv_cancle");
        phone.tap("main_mine");
        // Gives the mine tab a second to load before the test taps views on it.
        phone.waitMs(1000);
        return mobile;
    }

    private static JsonObject account(String mobile) {
        // The tests edit the returned object in place, for example removing company, and expect
        // the server to see the change on the next request.
        return server.store.userByMobile(mobile);
    }

    private static JsonObject post(String cid) {
        return server.store.find("crowd", cid);
    }

    private JsonObject newPost(String content) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("content", content);
        // getAsJsonArray on a missing member returns null, so the tests' later reads of praisers
        // and comments need these arrays present from the start.
        o.add("imgpack", new JsonArray());
        o.add("comments", new JsonArray());
        o.add("praisers", new JsonArray());
        o.addProperty("see", "-"); // seen by its author only, so other tests' feeds stay as seeded
        // insert gives the row its cid, which messagesSummaryListReadAndDetails reads back from
        // the returned object.
        server.store.insert("crowd", o);
        return o;
    }

    /** A system message kept for this user while offline (no push). */
    private void message(String title, String subtitle, String scheme) {
        JsonObject m = new JsonObject();
        m.addProperty("uid", uid);
        m.addProperty("type", "system");
        m.addProperty("title", title);
        m.addProperty("subtitle", subtitle);
        // The scheme is followed when the row is tapped; here it is a crowd detail path, so
        // tapping the message opens that post's detail screen.
        m.addProperty("scheme", scheme);
        m.addProperty("icon", "");
        // read starts false, so two seeded messages make an unread count of two.
        m.addProperty("read", false);
        server.store.insert("msg", m);
    }

    /** The car tab, once loaded: a search as the user types it into the box and taps 搜索. */
    private void searchFeed(String word) {
        phone.tap("main_car");
        // A post head on screen shows the feed has loaded before the search box is used.
        waitFor("item_care_fragment_head");
        phone.tap("care_fragment_search");
        phone.type("care_fragment_search", word);
        // The assertion fails the test when tap reports false for the 搜索 text.
        assertTrue(phone.tap("搜索"));
    }

    private int collects(String tid) {
        int n = 0;
        // Counts this user's collect rows with the given tid; circle posts are collected under tid
        // 1, so collects("1") of 1 means exactly one post is a favourite.
        for (JsonObject c : server.store.where("collect", "uid", uid)) if (tid.equals(c.get("tid").getAsString())) n++;
        return n;
    }

    @Test
    public void feedLikesCollectsCommentsAndSearches() {
        enter("202");
        searchFeed("专线");
        waitFor(NEWEST_POST);
        // After the 专线 search only NEWEST_POST is listed, so the like, favourite and comment
        // buttons all act on crowd row 32.
        phone.tap("chequan_zan");
        waitToast("点赞成功！");
        assertTrue(post("32").getAsJsonArray("praisers").toString().contains("\"" + uid + "\""));
        phone.tap("chequan_shoucang");
        waitToast("已经成功收藏");
        assertEquals(1, collects("1"));
        phone.tap("chequan_comments");
        phone.type("care_fragment_comment_input", "好车，已联系");
        phone.tap("care_fragment_comment_send");
        waitToast("评论成功！");
        assertTrue(post("32").getAsJsonArray("comments").toString().contains("好车，已联系"));
        phone.waitMs(1000); // the list reloads after a comment
        phone.type("care_fragment_search", "宝马");
        phone.tap("care_fragment_search");
        assertTrue(phone.tap("搜索"));
        waitFor(SEED_POST);
        // The second search must replace the first result rather than add to it.
        assertNull(phone.find(NEWEST_POST));
        phone.tap("item_care_fragment_head");
        waitForScreen(CarDealersInfoActivity.class);
        assertAskedOverTls("bss/crowd.json"); // the feed, the like and the comment
        assertAskedOverTls("mine/collect.json");
    }

    @Test
    public void feedDeletesOnlyYourOwnPost() {
        enter("202");
        newPost("本周到店两台奥迪Q5L");
        searchFeed("奥迪Q5L");
        waitFor("本周到店两台奥迪Q5L");
        // Only the user's own post matches the search, so the single delete button belongs to it.
        phone.tap("item_care_fragment_delete");
        phone.tap("确定");
        phone.waitMs(1500);
        assertTrue(server.store.where("crowd", "uid", uid).isEmpty());
        // The seeded post 31 of another user must survive the delete.
        assertTrue(post("31") != null);
        assertAskedOverTls("mine/crowd.json?do=del");
    }

    // A user's page, their posts, a post's detail and a report
    @Test
    public void userPageFollowsAndPostDetailReports() {
        enter("202");
        searchFeed("宝马");
        waitFor(SEED_POST);
        phone.tap("item_care_fragment_head");
        waitForScreen(CarDealersInfoActivity.class);
        waitFor("华南车行");
        phone.tap("car_dealers_activity_attention");
        waitToast("关注成功");
        // Following writes exactly one focus row for this user.
        assertEquals(1, server.store.where("focus", "uid", uid).size());
        phone.tap("car_dealers_activity_findcar_area");
        awaitAnswers();
        phone.tap("car_dealers_activity_car_text_more");
        waitForScreen(AttentionCarText.class);
        waitFor(SEED_POST);
        phone.tap(SEED_POST);
        waitForScreen(CareDetailsActivity.class);
        waitFor(SEED_POST);
        phone.tap("care_details_activity_zan");
        waitToast("点赞成功！");
        phone.tap("care_details_activity_collection");
        phone.waitMs(1000);
        // The detail screen's favourite writes the same kind of collect row as the feed's, under
        // tid 1.
        assertEquals(1, collects("1"));
        phone.tap("care_details_activity_report");
        waitForScreen(ReportActivity.class);
        phone.type("report_activity_content", "冒用他人车源图片");
        phone.tap("report_activity_ok");
        waitToast("举报成功");
        assertEquals(1, server.store.where("sys/report", "uid", uid).size());
        // Backs out through at most five screens until the main tabs are on top.
        for (int i = 0; i < 5 && !(phone.top() instanceof MainActivity); i++) back();
        phone.tap("main_mine");
        for (int i = 0; i < 50 && !"1".equals(text("tv_num_gz")); i++) phone.waitMs(100); // the tab reloads on return
        assertEquals("1", text("tv_num_gz")); // followed
        assertEquals("1", text("tv_num_sc")); // collected
        assertAskedOverTls("user/info.json?tid=");
        assertAskedOverTls("focus.json?do=save");
        assertAskedOverTls("user/info.json?do=crowd");
        assertAskedOverTls("user/info.json?do=find_list");
        assertAskedOverTls("bss/crowd.json?do=detail");
        assertAskedOverTls("sys/report.json?do=save");
    }

    @Test
    public void verifiedDealerPostsFromTheCircleTabRightAfterLogin() {
        // Unlike enter, this never opens the mine tab first, and the publish screen must still
        // open for a tid 202 user.
        login(newUser("202"));
        phone.tap("tv_cancle");
        phone.tap("main_car");
        phone.tap("care_fragment_release");
        waitForScreen(QunZiYuanActivity.class);
    }

    // 关注 list and unfollow
    @Test
    public void followsListUnfollows() {
        enter("202");
        // Follows of users 2 and 3 are seeded directly, so the list has one row to remove and one
        // left after it.
        for (String tuid : new String[]{"2", "3"}) {
            JsonObject f = new JsonObject();
            f.addProperty("uid", uid);
            f.addProperty("tuid", tuid);
            server.store.insert("focus", f);
        }
        phone.tap("mine_fragment_company_ver");
        waitForScreen(GZActivity.class);
        waitFor("华南车行 ");
        phone.tap("item_gz_activity_cancel_cancel");
        phone.tap("确定");
        phone.waitMs(1500);
        assertEquals(1, server.store.where("focus", "uid", uid).size());
        assertAskedOverTls("mine/focus.json");
        phone.tap("item_gz_activity_cancel_cancel"); // the last one: the list comes back empty
        phone.tap("确定");
        phone.waitMs(1500);
        assertTrue(server.store.where("focus", "uid", uid).isEmpty());
        assertNull(phone.find("item_gz_activity_cancel_cancel"));
        assertNotNull(phone.find("gz_activity_nocontent"));
    }

    @Test
    public void companyCheckOpensSearchOrJoin() {
        // A tid 201 user with no company and cstat 1: publishing asks for confirmation and then
        // sends the user to the company search.
        String mobile = newUser("201");
        account(mobile).remove("company");
        account(mobile).addProperty("cstat", "1");
        uid = account(mobile).get("uid").getAsString();
        login(mobile);
        phone.tap("tv_cancle");
        phone.tap("main_mine");
        phone.waitMs(1000);
        phone.tap("main_car");
        phone.tap("care_fragment_release");
        phone.tap("确定");
        waitForScreen(InquireCompanyActivity.class);
        back();
        // deepCopy leaves the other account's company untouched, while add keeps this same object,
        // so the later manager change reaches this account.
        JsonObject company = server.store.userByMobile("13800000000").getAsJsonObject("company").deepCopy();
        account(mobile).add("company", company);
        phone.tap("main_mine");
        phone.tap("img_qi");
        waitForScreen(JoinCompanyActivity.class);
        back();
        // An empty manager turns the same tap into the certification screen instead of the join
        // screen.
        company.addProperty("manager", "");
        phone.tap("img_qi");
        waitForScreen(CompanyRZActivity.class);
    }

    @Test
    public void messagesSummaryListReadAndDetails() {
        enter("202");
        // Two messages: one linking to seeded post 31 and one to the new post with two pictures.
        message("您的车圈动态有新评论", "华南车行：好车", "/bss/crowd/detail?cid=31");
        JsonObject shots = newPost("两台现车实拍");
        shots.getAsJsonArray("imgpack").add("/upload/p1.png");
        shots.getAsJsonArray("imgpack").add("/upload/p2.png");
        message("车源审核通过", "宝马3系已上架", "/bss/crowd/detail?cid=" + shots.get("cid").getAsString());
        phone.tap("main_message");
        // Pulling the scroll view reloads the summary so the seeded messages show.
        phone.pull("message_notification_scrollview", true);
        waitFor("车源审核通过");
        waitFor("message_yuncheliu_num");
        // Both seeded messages start unread, so the badge reads 2.
        assertEquals("2", ((android.widget.TextView) phone.find("message_yuncheliu_num")).getText().toString());
        phone.tap("宝马3系已上架");
        waitForScreen(CareDetailsActivity.class);
        waitFor("两台现车实拍");
        ((android.view.ViewGroup) phone.find("care_details_activity_nine")).getChildAt(1).performClick();
        waitForScreen(GalleryActivity.class);
        back();
        waitForScreen(CareDetailsActivity.class);
        // Opening one message's detail marks only that one read in the store, leaving one unread.
        int unread = 0;
        for (JsonObject m : server.store.where("msg", "uid", uid)) if (!m.get("read").getAsBoolean()) unread++;
        assertEquals(1, unread);
        back();
        waitForScreen(MainActivity.class);
        phone.tap("message_notification_yuncheliu");
        waitForScreen(NotificationDetailsActivity.class);
        waitFor("您的车圈动态有新评论");
        assertEquals("系统通知", text("notifica_details_title"));
        back();
        waitForScreen(MainActivity.class);
        phone.waitMs(1000);
        assertEquals(2, ((android.widget.ListView) phone.find("message_listview")).getAdapter().getCount()); // each row once
        // A follow is seeded while the messages screen is open, so the focus tab has a row.
        JsonObject f = new JsonObject();
        f.addProperty("uid", uid);
        f.addProperty("tuid", "2");
        server.store.insert("focus", f);
        phone.tap("message_tab_focus");
        waitFor("华南车行 ");
        phone.tap("华南车行 ");
        waitForScreen(CarDealersInfoActivity.class);
        waitFor("取消关注");
        phone.tap("car_dealers_activity_attention");
        waitToast("已取消关注");
        back();
        waitForScreen(MainActivity.class);
        phone.waitMs(1500);
        assertNull("the unfollowed dealer's row", phone.find("华南车行 "));
        assertAskedOverTls("msg/index.json"); // the summary, the list, the read mark and the details
        assertAskedOverTls("mine/focus.json");
    }

    @Test
    public void myPostsLikeCommentDelete() {
        enter("202");
        JsonObject mine = newPost("宝马X3现车");
        phone.tap("mine_cq_manager");
        waitForScreen(CareManagerActivity.class);
        waitFor("宝马X3现车");
        phone.tap("item_care_manager_zan");
        phone.waitMs(1000);
        phone.tap("item_care_manager_comment");
        phone.type("care_fragment_comment_input", "欢迎来店");
        phone.tap("care_fragment_comment_send");
        phone.waitMs(1000);
        // The like adds this user's id exactly once.
        assertEquals("[\"" + uid + "\"]", mine.getAsJsonArray("praisers").toString());
        assertTrue(mine.getAsJsonArray("comments").toString().contains("欢迎来店"));
        phone.tap("item_care_manager_delete");
        // This dialog's confirm button reads 确认, not 确定 as elsewhere.
        phone.tap("确认");
        phone.waitMs(1500);
        assertTrue(server.store.where("crowd", "uid", uid).isEmpty());
        assertNull(phone.find("宝马X3现车")); // the last post: gone from the list too
        phone.tap("care_manager_activity_publish");
        // Submitting the publish screen empty is refused with a toast.
        phone.tap("qun_ziyuan_activity_mButton");
        waitToast("请先填写内容");
        assertAskedOverTls("crowd.json"); // the list, like, comment and delete carry the ticket
    }

    @Test
    public void favouritesListOpenAndRemove() {
        enter("202");
        // Rows as {lid, tid}: two circle posts under tid 1 and row 11 under tid 2.
        String[][] favs = {{"31", "1"}, {"32", "1"}, {"11", "2"}};
        for (String[] f : favs) {
            JsonObject c = new JsonObject();
            c.addProperty("uid", uid);
            c.addProperty("lid", f[0]);
            c.addProperty("tid", f[1]);
            server.store.insert("collect", c);
        }
        phone.tap("mine_linearlayout_weishiming");
        waitForScreen(ShouCangActivity.class);
        phone.tap("collection_car_resource_text");
        waitFor("宝马-宝马3系");
        phone.tap("车圈");
        waitFor(NEWEST_POST);
        // Removes the first circle favourite, leaving one row with tid 1.
        phone.tap("collection_car_text_cancel");
        phone.tap("确定");
        phone.waitMs(1500);
        assertEquals(1, collects("1"));
        phone.tap(SEED_POST);
        waitForScreen(CareDetailsActivity.class);
        assertAskedOverTls("mine/collect.json"); // the three tabs and the removal
    }

    @Test
    public void dealerDirectoryFiltersAndDials() {
        enter("202");
        phone.tap("mine_cs_manager");
        waitForScreen(CheShangActivity.class);
        waitFor("华南车行");
        phone.tap("mine_cheshang_search");
        // A name no dealer matches must empty the list.
        phone.type("mine_cheshang_search", "没有这家");
        phone.tap("mine_cheshang_realse");
        phone.waitMs(1500);
        assertNull(phone.find("华南车行"));
        phone.type("mine_cheshang_search", "宝马");
        phone.tap("mine_cheshang_realse");
        waitFor("华南车行");
        phone.tap("华南车行");
        waitForScreen(DesCheShangActivity.class);
        waitFor("13900000001");
        phone.tap("13900000001");
        // The failure message prints the recorded external intents; tapping the number must send a
        // dial intent with a tel: address.
        assertTrue(phone.externalIntents().toString(), phone.externalIntents().toString().contains("act=android.intent.action.DIAL dat=tel:"));
    }

    @Test
    public void unverifiedUserSeesNoDealersOrUserPages() {
        // A tid 200 user is refused both the dealer directory and other users' pages, each with a
        // toast, and stays where it was.
        enter("200");
        phone.tap("mine_cs_manager");
        waitToast("查看车商名录需要先实名认证");
        assertFalse(phone.top() instanceof CheShangActivity);
        phone.tap("main_car");
        waitFor("item_care_fragment_head");
        phone.tap("item_care_fragment_head");
        waitToast("查看他人信息需先实名认证");
        assertTrue(phone.top() instanceof MainActivity);
    }
}
