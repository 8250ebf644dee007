/*
 * Handles the reply of a version check: a missing or null "data" object means the app is current,
 * and it prints a message. Otherwise it opens the library's update dialog with the apk address and
 * description from "data". A Bundle flags whether that update is forced.
 */
package com.welnevex;

import android.os.Bundle;

import com.allenliu.versionchecklib.core.AVersionService;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionService extends AVersionService {
    @Override
    public void onResponses(AVersionService service, String response) {
        System.out.println("response-AVersionService-->" + response);
        try {
            JSONObject object = new JSONObject(response);
            if (object.isNull("data")) {
                System.out.println("当前已是最新版本");
            } else {
                JSONObject data = object.getJSONObject("data");
                System.out.println("apk--->" + data.optString("apk"));
                Bundle bundle = new Bundle();
                // "must": "1" marks a forced update, "2" an optional one
                if (data.optBoolean("must")) {
                    System.out.println("强制更新");
                    bundle.putString("must", "1");
                    showVersionDialog(data.optString("apk"), "检测到新版本",
                            data.optString("desc"), bundle);
                } else {
                    System.out.println("不需要强制更新");
                    bundle.putString("must", "2");
                    showVersionDialog(data.optString("apk"), "检测到新版本",
                            data.optString("desc"), bundle);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
