/*
 * Shows one dealer's details, identified by the "bid" string extra. loadViewLayout binds the
 * views, reads the extra and calls initData, which builds a signed GET URL and passes the response
 * string to json. json fills the text fields. When the response has images, json also collects
 * their URLs into imgsUrl and posts to mHandler, which installs TestNormalAdapter on the carousel
 * and sets its timing. The two phone fields dial whatever text json last wrote into them.
 */
package com.welnevex.mineactivity.cheshang;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.MyUtils;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DesCheShangActivity extends BaseActivity {

	private ImageView back;
	private TextView name, main, call, address, manager, phone, introduction;
	private RollPagerView img;
	/**
	 * Image URLs from the response's imgpack array, in response order; the carousel adapter takes
	 * its page count and items from this list.
	 */
	private List<String> imgsUrl = new ArrayList<String>();
	private TestNormalAdapter adapter;
	private int bid;
	/**
	 * Runs after json has filled imgsUrl, so the adapter is only created once URLs exist; the
	 * message code is not read.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			adapter = new TestNormalAdapter();
			img.setAdapter(adapter);
			img.resume();
			setRollViewPager();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_che_shang_des);
		findViewById();
		Intent intent = getIntent();
		// The extra must be a decimal integer string; a missing or non-numeric value makes
		// parseInt throw before any request is sent.
		bid = Integer.parseInt(intent.getStringExtra("bid"));
		initData();
	}

	@Override
	protected void setMainUI() {
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dials the view's current text, which json sets from the tel field; before the
				// response arrives it is the layout's initial text.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + call.getText().toString()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.getText().toString()));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void processLogic() {
	}

	private void initData() {
		String url = "";
		String ticket;
		try {
			// If no ticket can be obtained, no request is made and the screen keeps its layout
			// defaults.
			ticket = MyUtils.getTicket(this);
			url = "http://m.2.service.example/default/inc/book.json?do=detail&bid=" + bid + "&ticket=" + ticket;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// The query carries random, bid and ticket, and the sign is computed by MyUtils.getMd5
		// from a map of those same three values; a negative random such as -42 is sent as the text
		// -42.
		Random random = new Random();
		int i = random.nextInt();
		Map<String, String> map = new HashMap<String, String>();
		map.put("random", i + "");
		map.put("bid", bid + "");
		map.put("ticket", ticket);
		url = url + "&random=" + i + "&sign=" + MyUtils.getMd5(map);
		HttpUtils.getInstance().OLDOkhttpget(this, true, url, new StringCallback() {

			@Override
			public void onError(Call call, Exception e, int id) {

			}

			@Override
			public void onResponse(String response, int id) {
				json(response);
			}
		});
	}

	private void json(String response) {
		try {

			JSONObject object = new JSONObject(response).getJSONObject("data");
			JSONArray array = object.optJSONArray("imgpack");
			// optJSONArray yields null when imgpack is absent, so a missing or empty array hides
			// the carousel and no handler message is posted.
			if (array != null && array.length() != 0) {
				img.setVisibility(View.VISIBLE);
				for (int i = 0; i < array.length(); i++) {
					String src = array.getString(i);
					imgsUrl.add(src);
				}
				mHandler.sendEmptyMessage(100);
			} else {
				img.setVisibility(View.GONE);
			}
			name.setText(object.getString("cname"));
			// getString and getJSONArray throw JSONException on a missing key, which skips every
			// later setText and is only printed.
			JSONArray ay = object.getJSONArray("brands");
			StringBuffer buffer = new StringBuffer();
			buffer.append("主营:");
			// Joins brands after the prefix with the separator between items only, e.g.
			// ["A","B","C"] becomes prefix + "A、B、C"; an empty array leaves just the prefix.
			for (int i = 0; i < ay.length(); i++) {
				if (i == ay.length() - 1) {
					buffer.append(ay.get(i));
				} else {
					buffer.append(ay.get(i) + "、");
				}
			}
			main.setText(buffer.toString());
			address.setText(object.getString("address"));
			call.setText(object.getString("tel"));
			manager.setText(object.getString("manager"));
			phone.setText(object.getString("mobile"));
			introduction.setText(object.getString("content"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void findViewById() {
		back = (ImageView) this.findViewById(R.id.des_cheshang_detial_back);

		img = (RollPagerView) this.findViewById(R.id.des_cheshang_detial_img);
		name = (TextView) this.findViewById(R.id.des_cheshang_detial_name);
		main = (TextView) this.findViewById(R.id.des_cheshang_detial_main);
		call = (TextView) this.findViewById(R.id.des_cheshang_detial_call);
		address = (TextView) this.findViewById(R.id.des_cheshang_detial_address);
		manager = (TextView) this.findViewById(R.id.des_cheshang_detial_manager);
		phone = (TextView) this.findViewById(R.id.des_cheshang_detial_phone);
		introduction = (TextView) this.findViewById(R.id.des_cheshang_detial_introduction);
	}

	private void setRollViewPager() {
		img.pause();
		// Pages change every 3000 ms with a 1500 ms transition, and the page dots are drawn in
		// blue and white.
		img.setPlayDelay(3000);
		img.setAnimationDurtion(1500);
		img.setHintView(new ColorPointHintView(this, Color.BLUE, Color.WHITE));
	}

	private class TestNormalAdapter extends StaticPagerAdapter {

		@Override
		public View getView(ViewGroup container, int position) {
			// A new ImageView per page; Picasso shows log_defout while loading and when loading
			// fails, and the callback does nothing on either outcome.
			ImageView view = new ImageView(container.getContext());
			Picasso.with(DesCheShangActivity.this).load(imgsUrl.get(position)).placeholder(R.drawable.log_defout).error(R.drawable.log_defout)
					.into(view, new com.squareup.picasso.Callback() {

						@Override
						public void onSuccess() {

						}

						@Override
						public void onError() {

						}
					});
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return view;
		}

		@Override
		public int getCount() {
			return imgsUrl.size();
		}
	}
}
