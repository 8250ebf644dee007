package com.welnevex;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welnevex.mineactivity.ddactivity.SellCarActivity;
import com.welnevex.mineactivity.xiaoche.DesXiaoCheActivity;
import com.welnevex.mineactivity.xiaoche.SellerCarInforActivity;
import com.welnevex.mineactivity.xunche.CheckCarInforActivity;
import com.welnevex.mineactivity.xunche.WriteGiveCarInforActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The buyer's review, the seller's blocks, the ID photos and receipts. */
public class OrderMaterialsJobsTest extends AppTest {

    private String uid;

    /** Buyer's order of a listing of seller's (as the app sends it), its deposit paid; released to the seller when released. */
    private static JsonObject order(String buyer, String seller, boolean released) {
        JsonObject d = order(buyer, listing(seller), true);
        if (released) send(buyer, "mine/sell.json?do=save_order_bamt_move", "oid", d.get("oid").getAsString(), "paypwd", "123456");
        return d;
    }

    /** The order's materials block by key, as the stand-in holds it. */
    private static JsonObject block(JsonObject order, String key) {
        return server.store.find("datum", "2-" + order.get("oid").getAsString()).getAsJsonObject(key);
    }

    /** Taps what opens the gallery picker and picks its picture (in a multiple choice, then 完成). */
    private void pick(String idOrText) {
        phone.tap(idOrText);
        pickPictures("photo1.png");
    }

    /** (b) The seller gives the handover person, a certificate picture and the courier (a wrong phone, no picture refused). */
    @Test
    public void sellerMaterials() throws Exception {
        uid = mine();
        JsonObject d = order(dealer("华南车行"), uid, false);
        closeMessages(uid);
        phone.tap("mine_cheliang_manager");
        waitFor("item_sell_trans_shangchuan");
        phone.tap("item_sell_trans_shangchuan");
        waitForScreen(SellerCarInforActivity.class);
        waitFor("华南车行"); // the buyer
        phone.type("upload_seller_hander_name", "王五");
        phone.type("upload_seller_hander_phone", "13912");
        phone.type("upload_seller_jiaoche_addr", "广州市天河路1号");
        phone.tap("upload_seller_submit_hander");
        assertEquals("您输入的手机号码不正确，请重新输入。", toast());
        phone.type("upload_seller_hander_phone", "13912345678");
        phone.tap("upload_seller_submit_hander");
        assertEquals("资料上传成功", toast());
        assertEquals("王五 13912345678", block(d, "fet").get("user").getAsString());
        awaitAnswers();
        phone.tap("upload_seller_hegezheng");
        assertEquals("合格证扫描件为空，请添加合格证扫描件。。。", toast());
        pick("qun_ziyuan_activity_add_pic");
        phone.tap("upload_seller_hegezheng");
        assertEquals("资料上传成功", toast());
        assertEquals(1, block(d, "cert").getAsJsonArray("imgpack").size());
        awaitAnswers();
        pick("qun_ziyuan_activity_add_pic");
        phone.type("upload_seller_kuaidi_name", "顺丰");
        phone.type("upload_seller_kuaidi_no", "SF1001");
        phone.tap("upload_seller_kuaidi_infor");
        assertEquals("资料上传成功", toast());
        assertEquals("SF1001", block(d, "logi").get("lkey").getAsString());
        assertEquals(1, block(d, "logi").getAsJsonArray("imgpack").size());
        waitForScreen(SellCarActivity.class); // all three given, the screen closes
    }

    /** Slips: the seller gives a landline (8 digits) and it shows again; the courier the buyer rejected is corrected and sent again, its picture kept. */
    @Test
    public void sellerLandlineAndCourierAgain() throws Exception {
        uid = mine();
        JsonObject d = order(dealer("华南车行"), uid, false);
        JsonObject datum = new JsonObject();
        datum.addProperty("id", "2-" + d.get("oid").getAsString());
        JsonObject logi = given("lcom", "顺丰", "lkey", "SF1001");
        logi.addProperty("stat", "2"); // rejected by the buyer
        datum.add("logi", logi);
        server.store.insert("datum", datum);
        closeMessages(uid);
        phone.tap("mine_cheliang_manager");
        waitFor("item_sell_trans_shangchuan");
        phone.tap("item_sell_trans_shangchuan");
        waitForScreen(SellerCarInforActivity.class);
        waitFor("SF1001");
        phone.type("upload_seller_hander_name", "王五");
        phone.type("upload_seller_hander_phone", "87654321");
        phone.type("upload_seller_jiaoche_addr", "广州市天河路1号");
        phone.tap("upload_seller_submit_hander");
        assertEquals("资料上传成功", toast());
        awaitAnswers();
        assertEquals("王五", text("upload_seller_hander_name"));
        assertEquals("87654321", text("upload_seller_hander_phone"));
        phone.type("upload_seller_kuaidi_no", "SF1002");
        phone.tap("upload_seller_kuaidi_infor");
        assertEquals("资料上传成功", toast());
        assertEquals("SF1002", block(d, "logi").get("lkey").getAsString());
        assertEquals(1, block(d, "logi").getAsJsonArray("imgpack").size());
    }

    /** (a) The buyer sees the seller's handover person, certificate and courier, and rejects the courier. */
    @Test
    public void buyerRejectsSellerMaterials() throws Exception {
        uid = mine();
        JsonObject d = order(uid, dealer("华南车行"), true);
        JsonObject datum = new JsonObject();
        datum.addProperty("id", "2-" + d.get("oid").getAsString());
        datum.add("fet", given("user", "王五 13912345678", "address", "广州市天河路1号"));
        datum.add("cert", given());
        datum.add("logi", given("lcom", "顺丰", "lkey", "SF1001"));
        server.store.insert("datum", datum);
        phone.tap("mine_dingdan_manager");
        waitFor("宝马3系");
        phone.tap("宝马3系");
        waitForScreen(DesXiaoCheActivity.class);
        phone.tap("dingdan_xiaoche_check_mater");
        waitForScreen(CheckCarInforActivity.class);
        waitFor("王五 13912345678");
        waitFor("SF1001");
        waitFor("华南车行"); // the seller
        phone.tap("check_data_pingzheng_reject");
        phone.tap("确定");
        assertEquals("材料被驳回", toast());
        assertEquals("2", block(d, "logi").get("stat").getAsString());
        assertEquals("1", block(d, "fet").get("stat").getAsString());
        assertAskedOverTls("m.2.host.example/default/mine/bssdatum.json");
    }

    /** A block the seller gave (stat 1) with one picture and these fields. */
    private static JsonObject given(String... kv) {
        JsonObject b = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) b.addProperty(kv[i], kv[i + 1]);
        b.add("imgpack", new JsonParser().parse("[{src:'/upload/p.png',name:'p.png',md5:'0'}]"));
        b.addProperty("stat", "1");
        return b;
    }

    /** (c) The buyer picks the customer's ID photos and a receipt from the gallery and uploads them (each block checks its parts). */
    @Test
    public void buyerPictures() throws Exception {
        uid = mine();
        JsonObject d = order(uid, "2", false);
        phone.tap("mine_dingdan_manager");
        waitFor("item_my_xunche_trans_shangchuan");
        phone.tap("item_my_xunche_trans_shangchuan");
        waitForScreen(WriteGiveCarInforActivity.class);
        waitFor("upload_data_ty_activity");
        phone.type("upload_data_client_phone", "13812345678");
        phone.tap("upload_data_submit_client");
        assertEquals("请添加身份证照片正面", toast());
        pick("upload_data_zhengmian");
        pick("upload_data_beimian");
        phone.tap("upload_data_submit_client");
        assertEquals("请输入客户姓名", toast());
        phone.type("upload_data_client_name", "赵六");
        phone.tap("upload_data_submit_client");
        assertEquals("资料上传成功", toast());
        JsonObject acc = block(d, "acc");
        assertEquals("赵六", acc.get("uname").getAsString());
        assertEquals(2, acc.getAsJsonArray("imgpack").size());
        waitFor("upload_data_ty_activity");
        phone.tap("upload_data_submit_pingzheng");
        assertEquals("请上传尾款凭证！", toast());
        pick("qun_ziyuan_activity_add_pic");
        phone.tap("upload_data_submit_pingzheng");
        assertEquals("资料上传成功", toast());
        assertEquals(1, block(d, "fin").getAsJsonArray("imgpack").size());
    }
}
