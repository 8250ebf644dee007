/*
 * Lists the quotes received for one consignment below a header that describes the consignment.
 * onCreate binds the views, reads the id extra into cid, attaches an empty adapter over maps and
 * then requests the offers data. json fills the header, starts a countdown if time remains,
 * appends one map per quote to maps and posts a message to mHandler. mHandler refreshes the list
 * and resizes or hides the footer by row count. Tapping a row opens OfferDesActivity with that
 * quote's oid.
 */
package com.welnevex.mineactivity.tyactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.utils.CircleImageView;
import com.welnevex.utils.MyUtils;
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

public class OfferActivity extends BaseActivity {

	private ImageView back;
	private ListView mListView;
	private TextView no, time, go, isNewCar, to, carInfor, carNum, guzhi, num, leaveTime;
	private String cid;
	private MyAdapter adapter;
	/**
	 * Rows shared by json, which appends to them, and MyAdapter, which reads them; each map holds
	 * one quote's fields under keys such as price, name and oid.
	 */
	private List<Map<String, String>> maps;
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs for any message, but json sends one only after adding at least one row.
			adapter.notifyDataSetChanged();
			// Footer by row count: more than 2 rows hides it, 1 row sets it to 150dp and 2 rows to
			// 80dp; with 0 rows it keeps its layout size.
			if(maps.size() > 2){
				findViewById(R.id.offer_activity_footer).setVisibility(View.GONE);
			}
			if(maps.size() == 1){
				findViewById(R.id.offer_activity_footer).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
						MyUtils.dip2px(OfferActivity.this, 150)));
			}
			if(maps.size() == 2){
				findViewById(R.id.offer_activity_footer).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
						MyUtils.dip2px(OfferActivity.this, 80)));
			}
		};
	};
	/**
	 * Sent as idx; nothing shown here changes it from 1.
	 */
	private int n = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offer);
		findViewById();
		cid = getIntent().getStringExtra("id");
		// maps and adapter must exist before initData, since its callback appends to maps and
		// refreshes through the adapter.
		maps = new ArrayList<Map<String, String>>();
		adapter = new MyAdapter();
		mListView.setAdapter(adapter);
		initData();

	}

	private void initData() {
		String ticket = "";
		try {
			 ticket = MyUtils.getTicket(this);
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}
		Random random = new Random();
		int i = random.nextInt();
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("ticket", ticket);
		mMap.put("random", i + "");
		mMap.put("idx", n +"");
		// The request URL embeds cid, so the id extra must be present for the right consignment to
		// load.
		String url = "https://m.2.backend.example/default/mine/consign-" + cid + ".html?do=offers";
		MyUtils.getHttps(this, true, mMap, url, new StringCallback() {

			@Override
			public void onError(Call call, Exception e, int id) {

			}

			@Override
			public void onResponse(String response, int id) {
				Log.e("===", response);
				json(response);
			}
		});
	}

	private void json(String string) {
		try {
			JSONObject o = new JSONObject(string);
			JSONObject data = o.optJSONObject("data");
			no.setText("NO." + data.optString("cid"));
			String cext_new = data.optString("cext_new");
			// Only the string 1 shows the new-car tag.
			if("1".equals(cext_new)){
				isNewCar.setVisibility(View.VISIBLE);
			} else {
				isNewCar.setVisibility(View.GONE);
			}
			carNum.setText(data.optString("cnt") + "辆");
			guzhi.setText(data.optString("esti") + "万元");
			carInfor.setText(data.optString("cext_cinfo"));
			go.setText(data.optString("frtext"));
			to.setText(data.optString("trtext"));
			time.setText(data.optString("atime"));
			
			num.setText("已有" + data.optString("count") + "人报价");
			JSONObject ticker = data.optJSONObject("ticker");
			String lsec = ticker.optString("lsec");
			// A remaining time of 0 hides the countdown; any other value goes to getLeaveTime,
			// which parses it and starts the timer.
			if("0".equals(lsec)){
				leaveTime.setVisibility(View.GONE);
			} else {
				leaveTime.setVisibility(View.VISIBLE);
				getLeaveTime(lsec);
			}
			JSONArray list = data.optJSONArray("list");
			// An empty or missing list adds no rows and sends no message, so the footer stays as
			// laid out.
			if (list != null && list.length() != 0) {
				// list
				for (int i = 0; i < list.length(); i++) {
					JSONObject object = list.optJSONObject(i);
					Map<String, String> map = new HashMap<String, String>();
					map.put("oid", object.optString("oid"));
					map.put("time", object.optString("atime"));
					map.put("baozhengjin", object.optString("eprice"));
					map.put("style", object.optString("vtext"));
					map.put("arrtime", object.optString("etime"));
					map.put("price", object.optString("price"));
					// An empty remark is shown as 无.
					map.put("beizhu", TextUtils.isEmpty(object.optString("rmk")) ? "无" : object.optString("rmk"));
					JSONObject user = object.optJSONObject("user");
					map.put("head", user.optString("head"));
					map.put("name", user.optString("uname"));
					// Rows are appended to whatever maps already holds.
					maps.add(map);
				}
				mHandler.sendEmptyMessage(100);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 倒计时
	 * 
	 * @param leaveSec
	 */
	private void getLeaveTime(String leaveSec) {
		long leaveSeconds = 0;
		try {
			leaveSeconds = Long.parseLong(leaveSec);
		} catch (Exception e) {
			// A non-numeric value starts no timer and leaves the countdown view visible with its
			// layout text.
			return;
		}
		// Example: lsec 90 gives a 90000 ms timer that ticks every 1000 ms and rewrites the text
		// with the formatted remaining time.
		CountDownTimer countDownTimer = new CountDownTimer(leaveSeconds * 1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				leaveTime.setText("倒计时: " + MyUtils.fomatTime(millisUntilFinished));

			}

			@Override
			public void onFinish() {
				// The final text is set and the view is then hidden at once.
				leaveTime.setText("倒计时:已结束");
				leaveTime.setVisibility(View.GONE);
			}
		};
		countDownTimer.start();

	}

	private void findViewById() {
		back = (ImageView) findViewById(R.id.offer_activity_back);
		mListView = (ListView) findViewById(R.id.offer_activity_myListView);
		no = (TextView) findViewById(R.id.offer_activity_no);
		time = (TextView) findViewById(R.id.offer_activity_time);
		go = (TextView) findViewById(R.id.offer_activity_go);
		isNewCar = (TextView) findViewById(R.id.offer_activity_isNewCar);
		to = (TextView) findViewById(R.id.offer_activity_to);
		carInfor = (TextView) findViewById(R.id.offer_activity_carInfor);
		carNum = (TextView) findViewById(R.id.offer_activity_carNum);
		guzhi = (TextView) findViewById(R.id.offer_activity_guzhi);
		num = (TextView) findViewById(R.id.offer_activity_num);
		leaveTime = (TextView) findViewById(R.id.offer_activity_leave_time);
	}

	@Override
	protected void loadViewLayout() {

	}

	@Override
	protected void setMainUI() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return maps.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return fixed values, while getView reads maps directly by
			// position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View contentView, ViewGroup parent) {

			// A new row inflates the layout and caches its child views in a ViewHolder tag; a
			// recycled row reuses that tag.
			if (contentView == null) {
				contentView = LayoutInflater.from(OfferActivity.this).inflate(R.layout.item_des_offer, null);
				ViewHolder holder = new ViewHolder();
				holder.head = (ImageView) contentView.findViewById(R.id.item_offer_des_activity_head);
				holder.name = (TextView) contentView.findViewById(R.id.item_offer_des_activity_name);
				holder.baozheng = (TextView) contentView.findViewById(R.id.item_offer_des_activity_baozhenjing);
				holder.style = (TextView) contentView.findViewById(R.id.item_offer_des_activity_style);
				holder.arrTime = (TextView) contentView.findViewById(R.id.item_offer_des_activity_arrtime);
				holder.price = (TextView) contentView.findViewById(R.id.item_offer_des_activity_price);
				holder.beizhu = (TextView) contentView.findViewById(R.id.item_offer_des_activity_beizhu);
				holder.time = (TextView) contentView.findViewById(R.id.item_offer_des_activity_time);
				contentView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) contentView.getTag();
			final Map<String, String> map = maps.get(position);
			if (map == null)
				return null;
			CircleImageView.getImg(OfferActivity.this, map.get("head"), holder.head);
			holder.name.setText(map.get("name"));
			holder.baozheng.setText(map.get("baozhengjin") + "元");
			holder.style.setText(map.get("style"));
			holder.arrTime.setText(map.get("arrtime"));
			holder.price.setText(map.get("price") + "元");
			holder.beizhu.setText(map.get("beizhu"));
			holder.time.setText(map.get("time"));
			
			// A new listener on each bind captures this position's map, so a recycled view opens
			// the quote it now shows.
			contentView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String oid = map.get("oid");
					Intent intent = new Intent(OfferActivity.this, OfferDesActivity.class);
					intent.putExtra("oid", oid);
					startActivity(intent);
				}
			});
			return contentView;
		}

	}

	/**
	 * Holds one row's child views so getView can skip the lookups on recycled rows.
	 */
	class ViewHolder {
		public TextView name;
		public ImageView head;
		public TextView time;
		public TextView baozheng;
		public TextView arrTime;
		public TextView price;
		public TextView style;
		public TextView beizhu;
	}
}
