/*
 * Shows one agreement text chosen by the "key" intent extra and lets the user accept it.
 * loadViewLayout must run before setListener because it binds the views that the listeners use.
 * processLogic fetches the agreement with a signed request, and the JSON "data" field is saved in
 * html. A handler message then loads that html into the WebView. Accepting returns result code 1
 * with "result"="accept" to the caller.
 */
package com.welnevex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.base.BaseActivity;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 协议界面
 */
public class ProtocolActivity extends BaseActivity {
	private TextView title;
	private ImageView back;
	private TextView accept;
	private WebView webView;
	/**
	 * Comes from the launching intent; it picks the title and is sent as the agreement key in the
	 * request.
	 */
	private String key;
	private Intent intent;
	/**
	 * Created with the activity, so handleMessage runs on the thread that built it and reads html
	 * as it is at that moment; the message code 100 is not inspected.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.i("tag", "===html==" + html);
			webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		}
	};
	private String html;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_protocol);
		findViewById();
		// A key that matches none of the five values leaves the title as the layout sets it.
		intent = getIntent();
		key = intent.getStringExtra("key");
		if ("register".equals(key)) {
			title.setText("注册协议");
		} else if ("online".equals(key)) {
			title.setText("在线交易协议");
		} else if ("service".equals(key)) {
			title.setText("服务条款");
		} else if ("service_agreement".equals(key)) {
			title.setText("服务协议");
		} else if ("xuzhi".equals(key)) {
			title.setText("用户须知");

		}



	}

	@Override
	protected void setMainUI() {

	}

	private void findViewById() {
		back = (ImageView) findViewById(R.id.activity_protocol_back);
		accept = (TextView) findViewById(R.id.activity_protocol_accept);
		webView = (WebView) findViewById(R.id.activity_protocol_webview);
		title = (TextView) findViewById(R.id.activity_protocol_title);
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reuses the launching intent, so the caller also gets back the original "key"
				// extra alongside "result".
				intent.putExtra("result", "accept");
				setResult(1,intent);
				finish();
			}
		});
	}

	@Override
	protected void processLogic() {
		initData();
	}
	@Override
	public void onBackPressed() {
		finish();
	}

	private void initData() {
		// The sign is MyUtils.getMd5 over the same key and random values that appear in the query
		// string, so any parameter added to the URL must also go into the map.
		Random random = new Random();
		int i = random.nextInt();
		Map<String, String> map = new HashMap<>();
		map.put("key", key);
		map.put("random", i+"");
		String url = "http://m.2.transit.example/default/sys/agree.json?key="+key+"&random="+i+"&sign="+ MyUtils.getMd5(map);
		log("--------------------------url-------------------->"+url);
		OkHttpUtils.get()
				.url(url)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						e.printStackTrace();
						Toast.makeText(ProtocolActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response, int id) {
						try {
							JSONObject object = new JSONObject(response);
							// optString returns an empty string when "data" is absent, so the page
							// loads blank instead of failing.
							html = object.optString("data");
							handler.sendEmptyMessage(100);
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(ProtocolActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
