package com.welnevex.mineactivity.qiandai;

import android.content.Intent;

import com.welnevex.mineactivity.qbactivity.BankTypeActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bank picker of AddYHKActivity; it is BankTypeActivity (list from the "banks" JSON extra, or a
 * typed name). The pick goes back as "name" and, when it is on the list, its "id".
 */
public class BankActivity extends BankTypeActivity {

    @Override
    public void finish() {
        // BankTypeActivity puts the pick as "result" on the launching intent, which is the result.
        Intent intent = getIntent();
        String name = intent.getStringExtra("result");
        if (name != null) {
            intent.putExtra("name", name);
            intent.putExtra("id", idOf(name, intent.getStringExtra("banks")));
        }
        super.finish();
    }

    private static String idOf(String name, String banks) {
        try {
            JSONArray array = new JSONArray(banks);
            for (int i = 0; i < array.length(); i++) {
                JSONObject bank = array.getJSONObject(i);
                if (name.equals(bank.optString("text"))) {
                    return bank.optString("id");
                }
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        return "";
    }
}
