package com.welnevex;

import com.welnevex.wuliu.qichewuliu.LineListActivity;

/**
 * Express-line choice after the pickup details of ReleaseLogisticsActivity; it is
 * LineListActivity, which reads the same start_id, end_id, start and end extras.
 */
public class XuanZheKuaiCheZhuanXianActivity extends LineListActivity {
}
