package com.welnevex.wuliu.baidumap;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * The map picker opened to place the pickup address again (KuaiCheZhuanXian and
 * ReleaseLogistics). It is BaiduMapActivity; the callers' "city" extra becomes its "initcity".
 */
public class BaiduMapActivity1 extends BaiduMapActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        CharSequence city = intent.getCharSequenceExtra("city");
        if (TextUtils.isEmpty(intent.getStringExtra("initcity")) && !TextUtils.isEmpty(city)) {
            intent.putExtra("initcity", city.toString());
        }
        super.onCreate(savedInstanceState);
    }
}
