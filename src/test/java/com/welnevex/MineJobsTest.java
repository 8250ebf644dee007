/*
 * Exercises the mine tab and the screens behind it against the test server's store. Each test
 * makes a fresh account through mine, shapes its user record and related rows directly, drives the
 * screens, and then reads results from the same JSON objects or from store tables. other and
 * application add further users and join requests tied to the account, and openLink enters screens
 * through SchemeActivity with an app link instead of taps. Several waits poll up to 50 times at
 * 100 ms, so a save that lands after the tap returns is still seen.
 */
package com.welnevex;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.welnevex.mineactivity.FKActivity;
import com.welnevex.mineactivity.HelpActivity;
import com.welnevex.mineactivity.PersonActivity;
import com.welnevex.mineactivity.QRcodeActivity;
import com.welnevex.mineactivity.QuestionActivity;
import com.welnevex.mineactivity.QuestionDetailActivity;
import com.welnevex.mineactivity.TeamManagerActivity;
import com.welnevex.mineactivity.YQActivity;
import com.welnevex.mineactivity.qbactivity.YHQActivity;
import com.welnevex.mineactivity.renzheng.CompanyRZActivity;
import com.welnevex.mineactivity.renzheng.IndividualRZActivity;
import com.welnevex.mineactivity.renzheng.InquireCompanyActivity;
import com.welnevex.mineactivity.renzheng.JoinCompanyActivity;
import com.welnevex.mineactivity.teamManager.BelongTeamActivity;
import com.welnevex.mineactivity.teamManager.BookActivity;
import com.welnevex.mineactivity.teamManager.JoinNewOneActivity;
import com.welnevex.mineactivity.teamManager.JoinTeamActivity;
import com.welnevex.settactivity.BrandInforActivity;
import com.welnevex.settactivity.BrandtrademarkActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The mine tab, profile, invitations, help, coupons, verification, company and team. */
public class MineJobsTest extends AppTest {

    /** A fresh account logged in, on the mine tab (the seed dealer's data, of type tid). */
    private JsonObject mine(String tid) {
        // Creates a user of the given type, logs in, dismisses the update prompt and opens the
        // mine tab; it returns the user's store record, looked up by mobile, so tests can shape it
        // beforehand and check it afterwards.
        String mobile = newUser(tid);
        login(mobile);
        phone.tap("tv_cancle"); // the update prompt
        phone.tap("main_mine");
        waitFor("mine_fragment_name");
        return server.store.userByMobile(mobile);
    }

    /**
     * Adds another fresh user of type 202, renames it and points the given field, such as inviter
     * or cuid, at me's uid, which is how it shows up in me's invite list or team.
     */
    private JsonObject other(JsonObject me, String uname, String field) {
        JsonObject u = server.store.userByMobile(newUser("202"));
        u.addProperty("uname", uname);
        u.addProperty(field, me.get("uid").getAsString());
        return u;
    }

    private void openLink(String path) {
        phone.top().startActivity(new Intent(phone.top(), SchemeActivity.class).setData(Uri.parse("welnevex://app" + path)));
        phone.settle();
    }

    @Test
    public void mineTabShowsTheUsersTypeAndOpensItsEntries() {
        mine("201");
        // The fresh account must show the seed dealer's name and 实名认证 as its identity label.
        waitFor("测试车商");
        assertEquals("实名认证", text("mine_fragment_identity"));
        phone.tap("mine_yq_manager");
        waitForScreen(YQActivity.class);
        back();
        phone.tap("mine_bz_manager");
        waitForScreen(HelpActivity.class);
        assertAskedOverTls("mine/index.json?ticket=");
    }

    @Test
    public void editProfileAddsAndDeletesBrandsAndShowsTheQrCard() {
        JsonObject me = mine("202");
        phone.tap("mine_person");
        waitForScreen(PersonActivity.class);
        waitFor("奥迪");
        // The sixth head row opens the QR card, whose image must be a BitmapDrawable once the code
        // is drawn.
        phone.tap("person_activity_head6");
        waitForScreen(QRcodeActivity.class);
        assertTrue(((ImageView) phone.find("qrcode_image")).getDrawable() instanceof BitmapDrawable);
        back();
        phone.tap("person_activity_pinpai");
        waitForScreen(BrandtrademarkActivity.class);
        phone.tap("activity_add_brand");
        waitForScreen(BrandInforActivity.class);
        waitFor("宝马");
        phone.tap("宝马");
        waitForScreen(BrandtrademarkActivity.class);
        waitFor("宝马");
        waitFor("奥迪");
        // Deleting one of the two brands must leave one; the loop waits up to five seconds for the
        // stored brands array to shrink, and the profile must then show that brand's text.
        phone.tap("activity_brand_delete");
        for (int i = 0; i < 50 && me.getAsJsonArray("brands").size() != 1; i++) phone.waitMs(100);
        assertEquals(1, me.getAsJsonArray("brands").size());
        back();
        waitForScreen(PersonActivity.class);
        waitFor(me.getAsJsonArray("brands").get(0).getAsJsonObject().get("text").getAsString());
        assertAskedOverTls("pfe/brands.json");
    }

    @Test
    public void avatarFromTheGalleryAndCityAreSaved() {
        JsonObject me = mine("202");
        phone.tap("mine_person");
        waitForScreen(PersonActivity.class);
        // The avatar comes from the gallery; the wait below polls until head is no longer empty,
        // and the chosen city must be saved as rid 310100.
        phone.tap("person_activity_head1");
        phone.tap("activity_select_photo");
        pickPictures("photo2.png");
        waitForScreen(PersonActivity.class);
        phone.tap("person_activity_city");
        waitFor("上海市");
        phone.tap("上海市"); // the province, then its city in the next column
        phone.waitMs(1000);
        // The city is tapped inside the third list by id, so the province entry with the same name
        // is not hit again.
        phone.tap("city_activity_mListView3", "上海市");
        waitForScreen(PersonActivity.class);
        waitFor("上海市");
        phone.tap("person_activity_save");
        for (int i = 0; i < 50 && me.get("head").getAsString().isEmpty(); i++) phone.waitMs(100);
        assertTrue(me.get("head").getAsString().length() > 0);
        assertEquals("310100", me.get("rid").getAsString());
    }

    @Test
    public void cityChosenBeforeOpeningTheBrandsIsSaved() {
        JsonObject me = mine("202");
        phone.tap("mine_person");
        waitForScreen(PersonActivity.class);
        phone.tap("person_activity_city");
        waitFor("上海市");
        phone.tap("上海市");
        phone.waitMs(1000);
        phone.tap("city_activity_mListView3", "上海市");
        waitForScreen(PersonActivity.class);
        // Opening brands and coming back reloads the profile, and the city chosen before must
        // survive that reload and be saved.
        phone.tap("person_activity_pinpai");
        waitForScreen(BrandtrademarkActivity.class);
        back();
        waitForScreen(PersonActivity.class);
        phone.waitMs(1000); // the profile reloads
        phone.tap("person_activity_save");
        waitToast("操作成功");
        assertEquals("310100", me.get("rid").getAsString());
    }

    @Test
    public void inviteShowsTheCountAndTheInvitedFriends() {
        JsonObject me = mine("202");
        // Two invited friends give a count of 2; only the second carries a reward of 50, so the
        // total must read 50.0.
        other(me, "好友甲", "inviter");
        other(me, "好友乙", "inviter").addProperty("invite_amt", 50); // the platform's reward for this friend
        phone.tap("mine_yq_manager");
        waitForScreen(YQActivity.class);
        waitFor("好友甲");
        waitFor("好友乙");
        assertEquals("2", text("activity_mine_yq_num"));
        assertEquals("50.0", text("activity_mine_yq_amount"));
    }

    @Test
    public void helpListsByTopicAndFeedbackNeedsText() {
        mine("202");
        phone.tap("mine_bz_manager");
        phone.tap("help_buy");
        waitForScreen(QuestionActivity.class);
        waitFor("如何订购车源？");
        waitFor("定金可以退吗？");
        // The buying topic must list only its own questions, so a publishing question must be
        // absent.
        assertNull(phone.find("如何发布车源？"));
        phone.tap("定金可以退吗？");
        waitForScreen(QuestionDetailActivity.class);
        phone.tap("question_activity_fk");
        waitForScreen(FKActivity.class);
        // Empty feedback must be refused; the text sent afterwards is read back as the first row
        // of the mine/idea table.
        phone.tap("fk_activity_send");
        assertEquals("请输入您的意见或建议", toast());
        phone.type("fk_activity_content", "订购页打不开");
        phone.tap("fk_activity_send");
        waitFor("意见反馈提交成功，感谢您对本平台的支持！");
        assertEquals("订购页打不开", server.store.table("mine/idea").get(0).get("content").getAsString());
        assertAskedOverTls("mine/idea.json");
    }

    @Test
    public void couponsListTheUsersOnesAndRefuseAnUnusableOne() {
        JsonObject me = mine("202");
        // The two coupons share amount 20 and limit 300 and differ only in title and stat; tapping
        // the one with stat 3 must be refused with 此券不可用.
        for (String[] c : new String[][]{{"满减券", "2"}, {"过期券", "3"}}) {
            JsonObject o = new JsonObject();
            o.addProperty("uid", me.get("uid").getAsString());
            o.addProperty("title", c[0]);
            o.addProperty("amt", "20");
            o.addProperty("limit", "300");
            o.addProperty("stat", c[1]);
            server.store.insert("coupon", o);
        }
        phone.tap("mine_yhq_manager");
        waitForScreen(YHQActivity.class);
        waitFor("满减券");
        phone.tap("过期券");
        assertEquals("此券不可用", toast());
    }

    @Test
    public void realNameVerificationChecksTheFormSendsItAndShowsItPending() {
        JsonObject me = mine("200");
        // With the stored identity removed and istat set to 1, the form is expected to start
        // empty, so the first send fails on the name.
        me.remove("identity");
        me.addProperty("istat", "1");
        phone.tap("img_shi");
        waitForScreen(IndividualRZActivity.class);
        phone.tap("renzheng_individual_send");
        assertEquals("姓名不能为空", toast());
        phone.type("renzheng_individual_name", "张三");
        // A 10-digit ID number must be refused as malformed; the 18-digit one below passes.
        phone.type("renzheng_individual_shenfengId", "1101011990");
        phone.tap("renzheng_individual_send");
        assertEquals("身份证号码格式错误", toast());
        phone.type("renzheng_individual_shenfengId", "110101199001011234");
        phone.tap("renzheng_individual_city");
        waitFor("北京市");
        phone.tap("北京市");
        awaitAnswers(); // the district column reloads under its loading dialog
        phone.tap("朝阳区");
        waitForScreen(IndividualRZActivity.class);
        // Each of the three ID photo slots gets a picture, which is why the saved identity must
        // hold three images in imgpack.
        for (String slot : new String[]{"renzheng_individual_zhengmian", "renzheng_individual_beimian", "renzheng_individual_shouchizhao"}) {
            phone.tap(slot);
            pickPictures("photo2.png");
            waitForScreen(IndividualRZActivity.class);
        }
        phone.tap("renzheng_individual_send");
        waitFor("实名认证提交成功，请等待审核结果！");
        JsonObject identity = me.getAsJsonObject("identity");
        assertEquals("张三", identity.get("name").getAsString());
        assertEquals(3, identity.getAsJsonArray("imgpack").size());
        phone.tap("确定");
        waitForScreen(MainActivity.class);
        // Reopening the form after submission must show it as pending, with the chosen district
        // kept.
        phone.tap("img_shi");
        waitForScreen(IndividualRZActivity.class);
        waitFor("审核中");
        assertEquals("朝阳区", text("renzheng_individual_city"));
        assertAskedOverTls("verify.json?do=save_identity"); // the ID number and the ID photos' addresses
        assertAskedOverTls("picture.json?do=upload"); // the ID photos
    }

    @Test
    public void joinFormIdPhotoCanBeTakenBack() {
        // With identity and company cleared, the search leads to the join form, where a chosen ID
        // photo must be removable and its delete button must then be gone.
        JsonObject me = mine("200");
        me.remove("identity");
        me.remove("company");
        phone.tap("img_qi");
        waitForScreen(InquireCompanyActivity.class);
        phone.type("activity_inquire_company_name", "测试汽车");
        waitFor("测试汽车贸易有限公司");
        phone.tap("测试汽车贸易有限公司");
        waitForScreen(JoinCompanyActivity.class);
        phone.tap("renzheng_joinin_zhengmian");
        pickPictures("photo1.png");
        waitForScreen(JoinCompanyActivity.class);
        phone.tap("renzheng_joinin_dele_zhengmian");
        assertNull(phone.find("renzheng_joinin_dele_zhengmian"));
    }

    @Test
    public void companySearchAsYouTypeThenJoinNeedsACardAndTheManagerApproves() {
        String manager = newUser("202"); // copies of the seed dealer share its company: the newest one manages it here
        JsonObject me = mine("202");
        me.remove("company");
        me.remove("cname");
        me.addProperty("uname", "申请人丁");
        other(server.store.userByMobile(manager), "员工戊", "cuid"); // a member: her copy of the company names its manager, not her
        phone.tap("img_qi");
        waitForScreen(InquireCompanyActivity.class);
        phone.type("activity_inquire_company_name", "测试汽车");
        waitFor("测试汽车贸易有限公司");
        phone.type("activity_inquire_company_name", "没有这家公司");
        awaitAnswers();
        assertNull(phone.find("测试汽车贸易有限公司")); // no stale row
        phone.tap("activity_inquire_company_next"); // no such company: register it
        waitForScreen(CompanyRZActivity.class);
        phone.tap("renzheng_company_type");
        waitFor("综合展厅");
        phone.tap("综合展厅");
        // The chosen 综合展厅 must be kept as tag 2 on the type text.
        assertEquals("2", phone.find("renzheng_company_type_text").getTag());
        phone.tap("renzheng_company_send");
        assertEquals("公司所在城市不能为空", toast()); // the type is given
        back();
        waitForScreen(InquireCompanyActivity.class);
        phone.type("activity_inquire_company_name", "测试汽车");
        waitFor("测试汽车贸易有限公司");
        phone.tap("测试汽车贸易有限公司");
        waitForScreen(JoinCompanyActivity.class);
        waitFor("测试车商"); // the company's manager
        assertEquals("测试车商", text("renzheng_joinin_manager"));
        // Joining without a business card must be refused; with one card, me's company record must
        // name the company and hold exactly one card.
        phone.tap("renzheng_joinin_send");
        assertEquals("请添加个人名片", toast());
        phone.tap("join_company_minpian_img");
        pickPictures("photo2.png");
        waitForScreen(JoinCompanyActivity.class);
        phone.tap("renzheng_joinin_send");
        waitFor("加入公司申请提交成功，请等待审核结果！");
        assertEquals("测试汽车贸易有限公司", me.getAsJsonObject("company").get("cname").getAsString());
        assertEquals(1, me.getAsJsonObject("company").getAsJsonArray("card").size());
        phone.tap("确定");
        waitForScreen(MainActivity.class);
        // the manager logs in on this phone and reviews the application from the message it gets
        signOutAndLogIn(manager);
        waitForScreen(DialogSocket.class); // the message, pushed once the manager is online
        waitFor("申请人丁 申请加入测试汽车贸易有限公司");
        phone.tap("查看");
        waitForScreen(TeamManagerActivity.class);
        phone.tap("team_manager_review");
        waitFor("申请人丁");
        phone.tap("team_manager_review_pass");
        phone.tap("确定");
        assertEquals("审核通过", toast());
        // Approval must point me's cuid at the manager's uid.
        assertEquals(server.store.userByMobile(manager).get("uid").getAsString(), me.get("cuid").getAsString());
        assertEquals("3", me.get("cstat").getAsString()); // the company verification is through with it
    }

    @Test
    public void companySearchTypedAfterTheNextButtonStaysOnTheSearch() {
        JsonObject me = mine("202");
        me.remove("company");
        me.remove("cname");
        phone.tap("img_qi");
        waitForScreen(InquireCompanyActivity.class);
        phone.type("activity_inquire_company_name", "测试汽车");
        waitFor("测试汽车贸易有限公司");
        phone.tap("activity_inquire_company_next"); // the company is listed: the screen stays
        awaitAnswers();
        phone.type("activity_inquire_company_name", "没有这家公司"); // typing only searches
        awaitAnswers();
        assertEquals(InquireCompanyActivity.class, phone.top().getClass());
    }

    private JsonObject application(JsonObject boss, String uname) {
        JsonObject j = new JsonObject();
        // The applicant is a fresh user linked through the placeholder field x, not cuid, so it is
        // not on the team yet; the request is pending with stat 1, and jid copies the id that the
        // insert gave the row.
        j.addProperty("uid", other(boss, uname, "x").get("uid").getAsString());
        j.addProperty("cuid", boss.get("uid").getAsString());
        j.addProperty("stat", "1");
        j.addProperty("job", "销售");
        server.store.insert("join", j).addProperty("jid", j.get("id").getAsString());
        return j;
    }

    @Test
    public void teamManagerApprovesRejectsAndRemoves() {
        JsonObject me = mine("202");
        other(me, "老员工乙", "cuid");
        JsonObject first = application(me, "申请人甲");
        JsonObject second = application(me, "申请人丙"); // listed first
        openLink("/mine/company");
        waitForScreen(TeamManagerActivity.class);
        waitFor("老员工乙");
        phone.tap("team_manager_review");
        waitFor("申请人丙");
        // Passing 申请人丙 must set that request to stat 2 and that user's cuid to me; the loop then
        // waits until the row leaves the pending list.
        phone.tap("team_manager_review_pass");
        phone.tap("确定");
        assertEquals("审核通过", toast());
        assertEquals("2", second.get("stat").getAsString());
        assertEquals(me.get("uid").getAsString(), server.store.user(second.get("uid").getAsString()).get("cuid").getAsString());
        for (int i = 0; i < 50 && phone.find("申请人丙") != null; i++) phone.waitMs(100); // the list reloads
        // The remaining request, from 申请人甲, is turned down: it must reach stat 3 and leave the
        // pending tab empty, then show on the rejected tab after a pull to refresh.
        phone.tap("team_manager_review_turndown");
        phone.tap("确定");
        for (int i = 0; i < 50 && !"3".equals(first.get("stat").getAsString()); i++) phone.waitMs(100);
        for (int i = 0; i < 50 && phone.find("team_manager_review_pass") != null; i++) phone.waitMs(100);
        assertNull(phone.find("team_manager_review_pass")); // 待审核 is empty
        phone.tap("team_manager_turn_down");
        phone.pull("team_manager_turn_down_mPullToRefreshListView", true);
        waitFor("申请人甲");
        // Two users have cuid me at this point, the old member and the approved applicant, and
        // removing one must leave exactly one.
        phone.tap("team_manager_emp");
        waitFor("team_manager_employee_remove");
        phone.tap("team_manager_employee_remove");
        phone.tap("确定");
        for (int i = 0; i < 50 && server.store.where("user", "cuid", me.get("uid").getAsString()).size() > 1; i++) phone.waitMs(100);
        assertEquals(1, server.store.where("user", "cuid", me.get("uid").getAsString()).size());
        assertAskedOverTls("mine/company.json?ticket=");
        assertAskedOverTls("company.json?do=applys"); // the pending and the rejected tabs
    }

    @Test
    public void companyVerifyLinkOpensCertificationForAUserWithoutCompany() {
        // A user with no company who follows the company verify link must land on company
        // certification.
        JsonObject me = mine("200");
        me.remove("company");
        openLink("/mine/verify/company");
        waitForScreen(CompanyRZActivity.class);
    }

    @Test
    public void rejectedCompanyIsSentAgainWithItsPictures() {
        JsonObject me = mine("202");
        JsonObject company = me.getAsJsonObject("company");
        company.remove("manager"); // the company is the user's own
        company.addProperty("stat", 3);
        company.addProperty("rmk", "照片不清晰");
        company.addProperty("ctid", "2");
        company.addProperty("cttext", "综合展厅");
        // The rejected company gets two imgpack pictures and one card picture with fixed src, name
        // and md5; sending it again unchanged must keep the card's src.
        for (String[] p : new String[][]{{"imgpack", "permit"}, {"imgpack", "hallway"}, {"card", "card"}}) {
            JsonObject img = new JsonObject();
            img.addProperty("src", "/upload/" + p[1] + ".png");
            img.addProperty("name", p[1] + ".png");
            img.addProperty("md5", p[1]);
            company.getAsJsonArray(p[0]).add(img);
        }
        openLink("/mine/verify/company");
        waitForScreen(CompanyRZActivity.class);
        waitFor("照片不清晰");
        phone.back(); // the reason
        phone.tap("renzheng_company_send"); // sent again as it was
        waitFor("企业认证提交成功，请等待验证结果！");
        assertEquals("/upload/card.png", me.getAsJsonObject("company").getAsJsonArray("card").get(0).getAsJsonObject().get("src").getAsString());
    }

    @Test
    public void memberSeesHisTeamAndLeavesIt() {
        JsonObject me = mine("202");
        me.remove("company");
        // Setting cuid to the seed account's uid makes me a member, so the company link opens the
        // team screen; leaving must clear cuid and lead to the join-new screen.
        me.addProperty("cuid", server.store.userByMobile("13800000000").get("uid").getAsString());
        me.addProperty("job", "销售");
        openLink("/mine/company");
        waitForScreen(BelongTeamActivity.class);
        waitFor("测试汽车贸易有限公司");
        phone.tap("belong_team_out");
        phone.tap("dialog_exit_team_certain");
        waitForScreen(JoinNewOneActivity.class);
        assertNull(me.get("cuid"));
    }

    @Test
    public void joinTeamNeedsTheTermsAndTheLetterThenApplies() {
        JsonObject me = mine("202");
        me.remove("company");
        openLink("/mine/company/apply");
        waitForScreen(JoinTeamActivity.class);
        waitFor("测试汽车贸易有限公司");
        // The authorisation letter is only sent once an email address is given.
        phone.tap("join_team_download_book");
        phone.tap("dialog_shouquan_download_submit");
        assertEquals("请输入您的邮箱地址！", toast());
        phone.type("dialog_shouquan_download_email", "team@example.com");
        phone.tap("dialog_shouquan_download_submit");
        assertEquals("发送成功", toast());
        phone.tap("join_team_description");
        waitForScreen(BookActivity.class);
        back();
        waitForScreen(JoinTeamActivity.class);
        // Submitting before agreeing brings up the terms prompt; after agreeing and adding the
        // letter photo, the request must be stored for me with stat 1 and a cer value containing
        // an image src.
        phone.tap("join_team_submit");
        waitFor("您尚未阅读《示例平台服务条款》，请先阅读并同意该条款！");
        phone.tap("取消");
        phone.tap("join_team_agree");
        phone.tap("join_team_add_shouquan");
        pickPictures("photo2.png");
        waitForScreen(JoinTeamActivity.class);
        phone.tap("join_team_submit");
        for (int i = 0; i < 50 && server.store.where("join", "uid", me.get("uid").getAsString()).isEmpty(); i++) phone.waitMs(100);
        JsonObject j = server.store.where("join", "uid", me.get("uid").getAsString()).get(0);
        assertEquals("1", j.get("stat").getAsString());
        assertTrue(j.get("cer").toString().contains("src"));
    }
}
