/*
 * Handles the version-check response by printing it, then shows a download dialog for a fixed APK
 * with an empty Bundle whatever the response contains.
 */
package com.welnevex;

import android.os.Bundle;

import com.allenliu.versionchecklib.core.AVersionService;

public class HuanDuanService extends AVersionService {

    @Override
    public void onResponses(AVersionService service, String response) {
        System.out.println("response-AVersionService-->" + response);

        try {
            Bundle bundle = new Bundle();
            showVersionDialog("http://m.2.service.example/res/apk/express.apk", "温馨提示", "是否确认下载示例汽车APP", bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
