package com.welnevex;

import android.content.ClipboardManager;
import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welnevex.mineactivity.xunche.CheckCarInforActivity;
import com.welnevex.mineactivity.xunche.DesXunCheActivity;
import com.welnevex.mineactivity.xunche.WriteGiveCarInforActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The materials of a find-car order (tid 1), reached from its order screen; the pickup person's share. */
public class FindOrderMaterialsJobsTest extends AppTest {

    /** A fresh dealer logged in, whose search (a copy of the seed's Audi, fid 21) a dealer named 华南车行 quoted; accepted, both deposits paid and released; its order opened. */
    private JsonObject openOrder() {
        String mobile = newUser("202");
        String uid = server.store.userByMobile(mobile).get("uid").getAsString();
        JsonObject f = server.store.find("find", "21").deepCopy();
        f.remove("fid");
        f.remove("id");
        f.addProperty("uid", uid);
        server.store.insert("find", f);
        String dealer = dealer("华南车行");
        JsonObject o = quote(dealer, f);
        String oid = o.get("oid").getAsString();
        send(uid, "mine/find.json?do=save_intent", "oid", oid);
        pay(uid, "106", oid);
        pay(dealer, "105", oid);
        send(uid, "mine/find.json?do=save_samt_move", "fid", f.get("fid").getAsString(), "paypwd", "123456");
        login(mobile);
        phone.tap("tv_cancle"); // the update prompt
        closeMessages(uid);
        phone.tap("main_mine");
        waitFor("mine_dingdan_manager");
        phone.tap("mine_dingdan_manager");
        waitFor("奥迪A4L");
        phone.tap("奥迪A4L");
        waitForScreen(DesXunCheActivity.class);
        waitFor("(查看卖方资料)");
        return o;
    }

    private static JsonObject block(JsonObject offer, String key) {
        return server.store.find("datum", "1-" + offer.get("oid").getAsString()).getAsJsonObject(key);
    }

    /** The buyer gives the pickup person; the share sheet opens and copies the pickup link of this order. */
    @Test
    public void pickupPersonAndShare() {
        JsonObject o = openOrder();
        phone.tap("des_xunche_my_upload");
        waitForScreen(WriteGiveCarInforActivity.class);
        waitFor("upload_data_ty_activity");
        phone.type("upload_data_tiche_name", "张三");
        phone.type("upload_data_tiche_phone", "13912345678");
        phone.type("upload_data_tiche_id", "110101199001011234");
        phone.type("upload_data_fragment_time_string", "2026-12-20");
        phone.tap("upload_data_tiche_infor");
        assertEquals("资料上传成功", toast());
        assertEquals("张三", block(o, "extr").get("uname").getAsString());
        waitFor("pop_share_copy");
        phone.tap("pop_share_copy");
        assertEquals("复制成功", toast());
        ClipboardManager cm = (ClipboardManager) phone.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(cm.getPrimaryClip().getItemAt(0).getText().toString().contains("lid=" + o.get("oid").getAsString()));
    }

    /** The buyer sees the seller's handover person and rejects it. */
    @Test
    public void buyerRejectsHandover() {
        JsonObject o = openOrder();
        JsonObject datum = new JsonParser().parse("{fet:{user:'王五 13912345678',address:'广州市天河路1号',stat:'1'}}").getAsJsonObject();
        datum.addProperty("id", "1-" + o.get("oid").getAsString());
        server.store.insert("datum", datum);
        phone.tap("des_xunche_check_mater");
        waitForScreen(CheckCarInforActivity.class);
        waitFor("王五 13912345678");
        waitFor("华南车行"); // the seller
        phone.tap("check_data_givecar_infor_reject");
        phone.tap("确定");
        assertEquals("材料被驳回", toast());
        assertEquals("2", block(o, "fet").get("stat").getAsString());
    }
}
