/*
 * Lists the user's collected car listings (collection tab 1) page by page in a pull-to-refresh
 * list, and lets the user remove each one. initData requests page n with a signed GET. json turns
 * each item into a map of strings in lists, then posts to mHandler, which refreshes the adapter
 * and ends the refresh animation. Pull-down resets n to 1 and clears lists, pull-up increments n,
 * and a failed request rolls n back. Cancelling a row posts a delete through send, and a
 * successful delete reloads from page 1.
 */
package com.welnevex.mineactivity.collectionFragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnevex.R;
import com.welnevex.base.BaseFragment;
import com.welnevex.fragment.addactivity.xiaoche.DesXiaocheActivity;
import com.welnevex.http.HttpUtils;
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

public class CarResourceFragment extends BaseFragment {

	private View view;
	private PullToRefreshListView pullToRefreshListView;
	private MyAdapter adapter;
	private List<Map<String, String>> lists;
	private LinearLayout noContent;
	/**
	 * 1-based page index sent as idx; it is raised before a pull-up request and lowered again on
	 * error, so the same page is asked for next time.
	 */
	private int n;
	/**
	 * Collection category, sent as tab both in the query and in the signed map.
	 */
	private int tab = 1;
	/**
	 * Handles json's success message: redraws the rows, stops the refresh indicator and hides the
	 * empty view once rows exist; it never shows the empty view again.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			adapter.notifyDataSetChanged();
			pullToRefreshListView.onRefreshComplete();
			if (lists.size() > 0) {
				noContent.setVisibility(View.GONE);
			}
		};
	};

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_collection_car_resource, container, false);
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.car_resource_mPullToRefreshListView);
		noContent = (LinearLayout) view.findViewById(R.id.collection_car_resource_nocontent);
		// The empty view starts visible and is hidden only after a page with items arrives.
		noContent.setVisibility(View.VISIBLE);
		n = 1;
		lists = new ArrayList<Map<String, String>>();
		adapter = new MyAdapter();
		pullToRefreshListView.setAdapter(adapter);
		initData();
		setListener();
		return view;
	}

	private void setListener() {
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				n = 1;
				// Clearing and notifying before the request empties the screen at once, so no
				// stale rows remain while page 1 loads.
				lists.clear();
				adapter.notifyDataSetChanged();
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				n++;
				initData();
			}
		});
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), DesXiaocheActivity.class);
				// The subtraction skips the header row that the pull-to-refresh list puts at
				// position 0, so position 1 maps to lists index 0.
				intent.putExtra("sid", lists.get(position - 1).get("sid"));
				startActivity(intent);
			}
		});
	}

	private void initData() {

		String url = "";
		String ticket;
		try {
			ticket = MyUtils.getTicket(getActivity());
			url = "https://m.2.service.example/default/mine/collect.json?tab=" + tab + "&idx=" + n + "&ticket=" + ticket;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		Random random = new Random();
		int i = random.nextInt();
		// tab, idx, random and ticket go both into the query and into the map signed by
		// MyUtils.getMd5, so the sign is computed from the same values the query sends.
		map.put("tab", tab + "");
		map.put("idx", n + "");
		map.put("random", i + "");
		map.put("ticket", ticket);
		url = url + "&random=" + i + "&sign=" + MyUtils.getMd5(map);
		HttpUtils.getInstance().OLDOkhttpget(getActivity(), true, url, new StringCallback() {

			@Override
			public void onError(Call call, Exception e, int id) {
				// Only pages above 1 are rolled back: a failed pull-up from 2 to 3 returns n to 2,
				// and page 1 never drops to 0.
				if (n > 1) {
					n--;
				}
				pullToRefreshListView.onRefreshComplete();
			}

			@Override
			public void onResponse(String response, int id) {
				json(response);
			}
		});

	}

	private void json(String response) {

		try {
			JSONArray array = new JSONObject(response).getJSONArray("data");
			if (array != null && array.length() != 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					Map<String, String> map = new HashMap<String, String>();
					map.put("sid", object.optString("sid"));
					map.put("tid", object.optString("tid"));
					// cinfo1 needs at least three entries and cinfo2 at least two; e.g. cinfo1
					// ["A","B","C"] gives car_name "A-B" and car_info "C". A missing array or
					// index throws JSONException, which stops the loop. Earlier items stay in
					// lists, no handler message is posted and the refresh indicator keeps running.
					JSONArray array2 = object.getJSONArray("cinfo1");
					map.put("car_name", array2.get(0) + "-" + array2.get(1));
					map.put("car_info", array2.get(2) + "");
					array2 = object.getJSONArray("cinfo2");
					map.put("car_color", array2.get(0) + "、" + array2.get(1));
					map.put("wamt", object.optString("wamt"));
					map.put("mamt", object.optString("mamt"));
					map.put("uname", object.optString("uname"));
					map.put("utid", object.optString("utid"));
					map.put("direct", object.optString("direct"));
					map.put("atime", object.optString("atime"));
					lists.add(map);
				}
				mHandler.sendEmptyMessage(100);
			} else {
				if (lists.size() > 0) {
					Toast.makeText(getActivity(), "没有多余的数据了", Toast.LENGTH_SHORT).show();
				} else {
					noContent.setVisibility(View.VISIBLE);
				}
				pullToRefreshListView.onRefreshComplete();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Removes the collected item whose id is sent as lid, with tid fixed to "2"; MyUtils.jSON
	 * sends the map to the save_del URL, whose query carries only the ticket.
	 */
	private void send(int fid) {
		String strs = "";
		try {
			strs = "save_del";
			strs = "https://m.2.service.example/default/mine/collect.json?do=" + strs + "&ticket=" + MyUtils.getTicket(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		Random random = new Random();
		int id = random.nextInt();
		Map<String, String> map = new HashMap<String, String>();
		map.put("random", id + "");
		map.put("lid", fid + "");
		map.put("tid", "2");
		MyUtils.jSON(getActivity(), true, map, strs, new StringCallback() {

			@Override
			public void onError(Call call, Exception e, int id) {

			}

			@Override
			public void onResponse(String response, int id) {
				// Success restarts paging: n returns to 1, lists is emptied and page 1 is
				// requested, while the handler message redraws the emptied list before the new
				// rows arrive.
				n = 1;
				lists.clear();
				initData();
				mHandler.sendEmptyMessage(100);
			}
		});
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_collection_car_resource, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.name = (TextView) convertView.findViewById(R.id.collection_car_resource_name);
				viewHolder.specialPrice = (TextView) convertView.findViewById(R.id.collection_car_resource_special_price);
				viewHolder.price = (TextView) convertView.findViewById(R.id.collection_car_resource_price);
				viewHolder.model = (TextView) convertView.findViewById(R.id.collection_car_resource_model);
				viewHolder.color = (TextView) convertView.findViewById(R.id.collection_car_resource_color);
				viewHolder.freeze = (TextView) convertView.findViewById(R.id.collection_car_resource_freeze);
				viewHolder.people = (TextView) convertView.findViewById(R.id.collection_car_resource_people);
				viewHolder.cancel = (Button) convertView.findViewById(R.id.collection_car_resource_cancel);
				viewHolder.kind = (TextView) convertView.findViewById(R.id.collection_car_resource_people_kind);
				viewHolder.time = (TextView) convertView.findViewById(R.id.collection_car_resource_time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final Map<String, String> map = lists.get(position);
			// The badge is reset to visible first because a recycled row may have hidden it; tid
			// "2" takes priority over direct "1", and any other combination hides the badge.
			viewHolder.specialPrice.setVisibility(View.VISIBLE);
			if (map.get("tid").equals("2")) {
				viewHolder.specialPrice.setText("特价");
			} else if ("1".equals(map.get("direct"))) {
				viewHolder.specialPrice.setText("直营");

			} else {
				viewHolder.specialPrice.setVisibility(View.GONE);
			}
			viewHolder.name.setText(map.get("car_name"));
			// wamt is divided by 10000 before the suffix, e.g. "152000" displays as 15.2 followed
			// by the suffix; an empty wamt makes parseDouble throw.
			viewHolder.price.setText((Double.parseDouble(map.get("wamt")) / 10000) + "万");
			viewHolder.model.setText(map.get("car_info"));
			viewHolder.color.setText(map.get("car_color"));
			// The int cast truncates, so an mamt of "0.5" counts as zero and hides the line, while
			// "2000.00" shows 2000.
			if ((int) Double.parseDouble(map.get("mamt")) != 0) {
				// recycled rows may have been hidden before
				viewHolder.freeze.setVisibility(View.VISIBLE);
				viewHolder.freeze.setText("冻结诚意金" + (int) Double.parseDouble(map.get("mamt")) + "元");
			} else {
				viewHolder.freeze.setVisibility(View.GONE);
			}
			viewHolder.people.setText(map.get("uname"));
			// utid must be an integer string; MyUtils.setUserType fills the kind label from it.
			MyUtils.setUserType(Integer.parseInt(map.get("utid")), viewHolder.kind);
			viewHolder.time.setText(map.get("atime"));

			// A new listener is set on each bind so that it captures this row's map; confirming
			// the dialog passes the row's sid to send.
			viewHolder.cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("取消收藏").setMessage("确认是否取消收藏？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									send(Integer.parseInt(map.get("sid")));
								}
							}).setNegativeButton("取消", null).create();
					dialog.show();
				}
			});
			// A row click opens DesXiaocheActivity with the same sid extra that the list's item
			// click listener sends.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), DesXiaocheActivity.class);
					intent.putExtra("sid", map.get("sid"));
					startActivity(intent);
				}
			});
			return convertView;
		}

		/**
		 * Holds a row's views, looked up once at inflation and reused through the view tag.
		 */
		class ViewHolder {
			public TextView name, specialPrice, price, model, color, freeze, people, kind, time;
			public Button cancel;
		}
	}
}
