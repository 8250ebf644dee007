package com.welnevex;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Reporting rules, opened by ReportActivity's help link: the platform's agreement text under key
 * "report", shown by ProtocolActivity without its accept button.
 */
public class ReportExplainActivity extends ProtocolActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("key", "report");
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.activity_protocol_title)).setText("举报说明");
        findViewById(R.id.activity_protocol_accept).setVisibility(View.GONE);
    }
}
