/*
 * Presents a cascading region picker: provinces, then cities, then optionally districts, each
 * level fetched from a region endpoint by its parent's id and shown in its own ListView. Requests
 * from initData are parsed by json according to the step captured when they were sent, fill the
 * matching list of maps, and a Handler message refreshes that list's adapter. When a checked_rid
 * extra is passed, reinitdata instead loads all levels in one response with the preselected rows
 * marked. Tapping a row marks it through the "checked" key and loads the next level; the final tap
 * writes rid, cityname and name extras into the launching intent and finishes. The tag extra sets
 * the depth: "2" or "3" go down to districts, "3" also hides the province list, and an empty or
 * "null" tag ends at the city.
 */
package com.welnevex;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.welnevex.base.BaseActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.utils.dialog.DialogManager;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.yokeyword.indexablerv.IndexableLayout;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private static String TAG = "CityActivity";
	private ImageView back;
	private TextView title;
	private ListView mListView1;
	private ListView mListView2;
	private ListView mListView3;
	private ListView mListView4;
	private SimpleAdapter myarray;
	private ArrayList<HashMap<String, String>> regiondata;
	private ArrayList<String> regionlist;
	private ArrayList<HashMap<String, String>> provincedata;
	private ArrayList<String> provincelist;
	private ArrayList<HashMap<String, String>> citydata;
	private ArrayList<String> citylist;
	private CityAdapter cityArrayAdapter;
	private CityAdapter provinceArrayAdapter;
	private CityAdapter quArrayAdapter;
	private String titlestr;
	/**
	 * 区
	 */
	private ArrayList<HashMap<String, String>> qudata;
	private ArrayList<String> qulist;
	private IndexableLayout mIndexableLayout;
	/**
	 * Message code chosen by json: 101, 102 and 103 refresh the province, city and district
	 * adapters, while 100 (step 1) falls to the default case and refreshes nothing.
	 */
	private int msgflag = 100;
	/**
	 * Step of the latest request. initData(1) sets 2, initData(2) sets 3 and initData(3) sets 4,
	 * so the first load with prt 0 is parsed as the province list.
	 */
	private int sndstep = 1;
	private String tag = "";
	/**
	 * Names of the last tapped city and province. They are returned in the "name" extra.
	 */
	private String city_reslut = "";
	private String sheng_reslut = "";
	/**
	 * Built while the activity is constructed, so it is bound to that thread's looper and adapter
	 * refreshes run there, whichever thread json runs on.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 101:
				provinceArrayAdapter.notifyDataSetChanged();
				break;
			case 102:
				cityArrayAdapter.notifyDataSetChanged();
				break;
			case 103:
				quArrayAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * True when a usable checked_rid extra was passed. setListener then calls reinitdata instead
	 * of initData.
	 */
	private boolean ismoren=false;
	
	/**
	 * Index of the checked row in each list. Click handlers set "checked" to "false" on the row at
	 * this index before marking the tapped row, so the index must stay inside the current list.
	 */
	private int morensheng =0;
	private int morenshi =0;
	/**
	 * City name preselected by reinitdata, used as the "name" extra when a district is tapped
	 * before any city tap.
	 */
	private String morenshi_str ="";
	private int morenqu =0;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_city);
	}

	@Override
	protected void setMainUI() {
		setContentView(R.layout.activity_city);
		back = (ImageView) findViewById(R.id.iv_back);
		title = (TextView) findViewById(R.id.tv_title);
		Log.i("tag", "------------>title == null="+(title == null));
		mListView1 = (ListView) findViewById(R.id.city_activity_mListView1);
		mListView2 = (ListView) findViewById(R.id.city_activity_mListView2);
		mListView3 = (ListView) findViewById(R.id.city_activity_mListView3);
		mListView4 = (ListView) findViewById(R.id.city_activity_mListView4);
		regiondata = new ArrayList<HashMap<String, String>>();
		provincedata = new ArrayList<HashMap<String, String>>();
		citydata = new ArrayList<HashMap<String, String>>();
		qudata = new ArrayList<HashMap<String, String>>();
		regionlist = new ArrayList<String>();
		provincelist = new ArrayList<String>();
		citylist = new ArrayList<String>();
		qulist = new ArrayList<String>();
		findViewById();
		Intent intent = getIntent();
		titlestr = intent.getStringExtra("title");
		tag = intent.getStringExtra("tag");
		// Compares against the literal string "null" as well as the empty string.
		if (!"null".equals(titlestr) && !"".equals(titlestr)) {
			title.setText(titlestr);
		}
		if("3".equals(tag)){
			mListView2.setVisibility(View.GONE);
		}
		Log.i("tag", "-------checked_rid------->"+getIntent().getStringExtra("checked_rid"));
		// For example, checked_rid "12" gives true, while an absent, empty or "null" extra gives
		// false.
		ismoren=TextUtils.isEmpty(getIntent().getStringExtra("checked_rid"))
				|| "null".equals(getIntent().getStringExtra("checked_rid"))?false:true;
		
		// Each adapter wraps the same list object that the parsers clear and fill, so new rows
		// appear after notifyDataSetChanged without setting a new adapter.
		provinceArrayAdapter = new CityAdapter(CityActivity.this, provincedata);
		mListView2.setAdapter(provinceArrayAdapter);
		cityArrayAdapter = new CityAdapter(CityActivity.this, citydata);
		mListView3.setAdapter(cityArrayAdapter);
		mListView4.setVisibility(View.VISIBLE);
		quArrayAdapter = new CityAdapter(CityActivity.this, qudata);
	}

	@Override
	protected void setListener() {
		// Reads ismoren and the adapters, so setMainUI must have run first.
		if(!ismoren){
			initData(1, 0);
		}else{
			reinitdata(getIntent().getStringExtra("checked_rid"));
		}
		mListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				 HashMap<String, String> messageSenderinfo= new HashMap<String, String>();
				 messageSenderinfo = provincedata.get(arg2);
				 String provinceID = messageSenderinfo.get("rid");
				 String tid = messageSenderinfo.get("tid");
				 sheng_reslut = messageSenderinfo.get("rname");
				 // Example: if row 2 was checked and row 5 is tapped, row 2 becomes "false", row 5
				 // becomes "true", morensheng becomes 5, and the cities under row 5's rid are
				 // requested.
				 provincedata.get(morensheng).put("checked", "false");
				 provincedata.get(arg2).put("checked", "true");
				 morensheng = arg2;
				 provinceArrayAdapter.notifyDataSetChanged();
					// The rid string must be numeric, or Integer.parseInt throws
					// NumberFormatException.
					int tids = Integer.parseInt(provinceID);
					initData(2, tids);
			}
		});
		mListView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				 HashMap<String, String> messageSenderinfo= new HashMap<String, String>();
				 messageSenderinfo = citydata.get(arg2);
				 String provinceID = messageSenderinfo.get("rid");
				 String tid = messageSenderinfo.get("tid");
				 city_reslut = messageSenderinfo.get("rname");
				 citydata.get(morenshi).put("checked", "false");
				 citydata.get(arg2).put("checked", "true");
				 morenshi=arg2;
				 cityArrayAdapter.notifyDataSetChanged();
				 // With tag "2" or "3", the cities' districts are loaded. With an empty or "null"
				 // tag, the city is returned at once. With any other tag, the row is only
				 // highlighted.
				 if (!TextUtils.isEmpty(tag) && !"null".equals(tag)) {
						if ("2".equals(tag)||"3".equals(tag)) {
									int prt = Integer.parseInt(provinceID);
									initData(3, prt);
						}
					} else {
						 Intent intent =getIntent();
						 intent.putExtra("rid", messageSenderinfo.get("rid"));
						 intent.putExtra("cityname", messageSenderinfo.get("rname"));
						 intent.putExtra("name", sheng_reslut);
						 // The result reuses the launching intent, so its original extras travel
						 // back with rid, cityname and name.
						 setResult(RESULT_CANCELED, intent);
						 finish();
					}
			}
		});
		mListView4.setAdapter(quArrayAdapter);
		mListView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// A district tap marks the row, copies its values into the result, and closes the
				// activity with RESULT_OK.
				qudata.get(arg2).put("checked", "true");
				quArrayAdapter.notifyDataSetChanged();
				HashMap<String, String> messageSenderinfo = new HashMap<String, String>();
				messageSenderinfo = qudata.get(arg2);
				String provinceID = messageSenderinfo.get("rid");
				String tid = messageSenderinfo.get("tid");
				Intent intent =getIntent();
				intent.putExtra("rid", messageSenderinfo.get("rid"));
				intent.putExtra("cityname", messageSenderinfo.get("rname"));
				// Example: if the user tapped a city, its name is sent; if only reinitdata chose
				// the city, morenshi_str is sent instead.
				intent.putExtra("name", TextUtils.isEmpty(city_reslut)?morenshi_str:city_reslut);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	
	/**
	 * Fetches every level around a preselected region id in one request and rebuilds the lists
	 * with the preselected rows checked.
	 */
	private void reinitdata(String prt) {
		Map<String, String> map = new HashMap<>();
		map.put("checked_rid", prt);
		MyUtils.getHttps(this, true, map,  "http://m.api.example/v2/default/picker/region.json?do=checked&checked_rid="+prt,new StringCallback() {
			
				@Override
				public void onError(Call call, Exception e, int id) {
						
				}

				@Override
				public void onResponse(String response, int id) {
					// Runs only on a response; nothing is done on error.
					DialogManager.getInstnce().dismissNormalDialog();
					Log.i("response", "-------response-----reinitdata----->"+response);
					try {
						JSONObject jsonObject=new JSONObject(response);
						String ecode=jsonObject.optString("ecode");
						if ("0".equals(ecode)) {
							JSONArray s=jsonObject.optJSONArray("data");
							// data is an array of arrays: index 0 holds provinces, 1 cities, 2
							// districts. Rows are appended without clearing, so the lists must
							// still be empty, as setMainUI leaves them.
							for (int i = 0; i < s.length(); i++) {
								Log.i("tag", "---------------data.length()--------->"+s.length());
								JSONArray s2=s.getJSONArray(i);
								
								for (int j = 0; j < s2.length(); j++) {
									JSONObject s3=s2.optJSONObject(j);
									if (i==0) {
										HashMap<String, String> messageSenderinfo = new HashMap<String, String>();
										messageSenderinfo.put("rid", s3.optString("rid"));
										messageSenderinfo.put("tid", s3.optString("tid"));
										messageSenderinfo.put("prt", s3.optString("prt"));
										messageSenderinfo.put("rcode", s3.optString("rcode"));
										messageSenderinfo.put("rname", s3.optString("rname"));
										messageSenderinfo.put("ltr", s3.optString("ltr"));
										// Stored as "true" or "false" from optBoolean, which gives
										// false when the key is absent, so the adapter can compare
										// with "true".
										messageSenderinfo.put("checked",  s3.optBoolean("checked")+"");
										if (s3.optBoolean("checked")) {
											morensheng = j;
										}
										provincelist.add(s3.optString("rname"));
										provincedata.add(messageSenderinfo);
										provinceArrayAdapter.notifyDataSetChanged();
										if(!TextUtils.isEmpty(tag)){
											if("3".equals(tag)){
												mListView2.setVisibility(View.GONE);
											}
										}
									} if (i==1) {
										mListView3.setVisibility(View.VISIBLE);
										HashMap<String, String> messageSenderinfo = new HashMap<String, String>();
										messageSenderinfo.put("rid", s3.optString("rid"));
										messageSenderinfo.put("tid", s3.optString("tid"));
										messageSenderinfo.put("prt", s3.optString("prt"));
										messageSenderinfo.put("rcode", s3.optString("rcode"));
										messageSenderinfo.put("rname", s3.optString("rname"));
										messageSenderinfo.put("ltr", s3.optString("ltr"));
										messageSenderinfo.put("checked", s3.optBoolean("checked")+"");
										if (s3.optBoolean("checked")) {
											morenshi = j;
											morenshi_str = s3.optString("rname");
										}
										citylist.add(s3.optString("rname"));
										citydata.add(messageSenderinfo);
										cityArrayAdapter.notifyDataSetChanged();
									}
									
									if (i==2) {
										mListView4.setVisibility(View.VISIBLE);
										HashMap<String, String> messageSenderinfo = new HashMap<String, String>();
										messageSenderinfo.put("rid", s3.optString("rid"));
										messageSenderinfo.put("tid", s3.optString("tid"));
										messageSenderinfo.put("prt", s3.optString("prt"));
										messageSenderinfo.put("rcode", s3.optString("rcode"));
										messageSenderinfo.put("rname", s3.optString("rname"));
										messageSenderinfo.put("ltr", s3.optString("ltr"));
										messageSenderinfo.put("checked", s3.optBoolean("checked")+"");
										if (s3.optBoolean("checked")) {
											morenqu = j;
										}
										qulist.add(s3.optString("rname"));
										qudata.add(messageSenderinfo);
										quArrayAdapter.notifyDataSetChanged();
									}
									
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}

	@Override
	protected void processLogic() {
		// The first list gets no adapter and stays hidden. regiondata, filled by step 1 in json,
		// is not shown.
		mListView1.setVisibility(View.GONE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes without setting a result, so the caller gets the default result for a
				// finished activity.
				finish();
			}
		});
	}

	private void findViewById() {
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Minimal adapter that reads each row's "rname" and "checked" from the shared list of maps.
	 * getItem and getItemId return fixed values, so only the position is useful to click
	 * listeners.
	 */
	private class CityAdapter extends BaseAdapter {
		public int cityselected = 0;
		private ArrayList<HashMap<String, String>> objects;
		private int resourceId;
		public CityAdapter(Context context, ArrayList<HashMap<String, String>> objects) {
			this.objects = objects;
		}

		@Override
		public int getCount() {
			return objects.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, so a row's background is only set when it is
			// checked and never carries over from a recycled view.
			View view = LayoutInflater.from(CityActivity.this).inflate(android.R.layout.simple_list_item_1, null);
			TextView tv = (TextView) view.findViewById(android.R.id.text1);
			tv.setText(objects.get(position).get("rname"));
			if ("true".equals(objects.get(position).get("checked"))) {
				view.setBackgroundColor(getResources().getColor(R.color.text_a2));
			}
			tv.setGravity(Gravity.CENTER);
			return view;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * Requests the children of region prt. next picks the level: 1 starts at the provinces, 2
	 * loads cities, 3 loads districts. It also sets sndstep so the response is parsed for the
	 * right list.
	 */
	private void initData(final int next, int prt) {
		params = new HashMap<String, String>(1);
		String url = "http://m.api.example/v2/default/picker/region.json?do=next&prt=" + prt;
		
			if (next == 1) {
				sndstep = 2;
				mListView2.setVisibility(View.VISIBLE);
			} else if (next == 2) {
				mListView3.setVisibility(View.VISIBLE);
				// Clears the old cities and refreshes before the request, so rows from the
				// previous province do not stay visible while loading. morenshi goes back to 0 to
				// match the empty list.
				citylist.clear();
				citydata.clear();
				morenshi = 0;
				cityArrayAdapter.notifyDataSetChanged();
				sndstep = 3;
			} else if (next == 3) {
				mListView4.setVisibility(View.VISIBLE);
				qulist.clear();
				qudata.clear();
				quArrayAdapter.notifyDataSetChanged();
				sndstep = 4;
			}
			// prt is sent both in the URL query and in the params map.
			params.put("prt", prt + "");
		final int reqstep = sndstep;
		MyUtils.getHttps(this, false, params, url,new StringCallback() {
			
				@Override
				public void onError(Call call, Exception e, int id) {
				}

				@Override
				public void onResponse(String response, int id) {
					// The step is captured when the request is sent, so each response is parsed
					// with the step of the initData call that sent it.
					json(response, reqstep);
				}
			});
		}

	

	// 按请求步骤解析地区数据并刷新对应列表
	private void json(String response, int recvstep) {
		// Only an ecode of "0" changes any list. Any other code leaves all lists and adapters
		// untouched.
		try {
			JSONObject jsonObject = new JSONObject(response);
			String ecode = jsonObject.optString("ecode");
			if ("0".equals(ecode)) {
				Log.i("response", "-------response-----data---->"+response);
				JSONArray data = jsonObject.optJSONArray("data");
				// Step 1 expects nested arrays of regions, while steps 2 to 4 expect a flat array
				// of region objects.
				if (recvstep == 1) {
					regionlist.clear();
					regiondata.clear();
					for (int i = 0; i < data.length(); i++) {
						JSONArray data2 = data.getJSONArray(i);
						for (int j = 0; j < data2.length(); j++) {
							JSONObject data3 = data2.optJSONObject(j);
							HashMap<String, String> messageSenderinfo = new HashMap<String, String>();
							messageSenderinfo.put("rid", data3.optString("rid"));
							messageSenderinfo.put("tid", data3.optString("tid"));
							messageSenderinfo.put("prt", data3.optString("prt"));
							messageSenderinfo.put("rcode", data3.optString("rcode"));
							messageSenderinfo.put("rname", data3.optString("rname"));
							messageSenderinfo.put("ltr", data3.optString("ltr"));
							// "checked" is kept as optString text, which is "" when the key is
							// absent. The adapter only highlights the exact value "true".
							messageSenderinfo.put("checked", data3.optString("checked"));
							regionlist.add(data3.optString("rname"));
							regiondata.add(messageSenderinfo);
						}
					}
					msgflag = 100;
				} else if (recvstep == 2) {
					provincelist.clear();
					provincedata.clear();
					for (int i = 0; i < data.length(); i++) {
						JSONObject data2 = data.optJSONObject(i);
						HashMap<String, String> messageSenderinfo = new HashMap<String, String>();
						messageSenderinfo.put("rid", data2.optString("rid"));
						messageSenderinfo.put("tid", data2.optString("tid"));
						messageSenderinfo.put("prt", data2.optString("prt"));
						messageSenderinfo.put("rcode", data2.optString("rcode"));
						messageSenderinfo.put("rname", data2.optString("rname"));
						messageSenderinfo.put("ltr", data2.optString("ltr"));
						messageSenderinfo.put("checked", data2.optString("checked"));
						
						provincelist.add(data2.optString("rname"));
						provincedata.add(messageSenderinfo);
					}
					msgflag = 101;
				} else if (recvstep == 3) {
					citylist.clear();
					citydata.clear();
					for (int i = 0; i < data.length(); i++) {
						JSONObject data2 = data.optJSONObject(i);
						HashMap<String, String> messageSenderinfo = new HashMap<String, String>();
						messageSenderinfo.put("rid", data2.optString("rid"));
						messageSenderinfo.put("tid", data2.optString("tid"));
						messageSenderinfo.put("prt", data2.optString("prt"));
						messageSenderinfo.put("rcode", data2.optString("rcode"));
						messageSenderinfo.put("rname", data2.optString("rname"));
						messageSenderinfo.put("ltr", data2.optString("ltr"));
						messageSenderinfo.put("checked", data2.optString("checked"));
						
						citylist.add(data2.optString("rname"));
						citydata.add(messageSenderinfo);
					}
					msgflag = 102;
				} else if (recvstep == 4) {
					qulist.clear();
					qudata.clear();
					for (int i = 0; i < data.length(); i++) {
						JSONObject data2 = data.optJSONObject(i);
						HashMap<String, String> messageSenderinfo = new HashMap<String, String>();
						messageSenderinfo.put("rid", data2.optString("rid"));
						messageSenderinfo.put("tid", data2.optString("tid"));
						messageSenderinfo.put("prt", data2.optString("prt"));
						messageSenderinfo.put("rcode", data2.optString("rcode"));
						messageSenderinfo.put("rname", data2.optString("rname"));
						messageSenderinfo.put("ltr", data2.optString("ltr"));
						messageSenderinfo.put("checked", data2.optString("checked"));
						
						qulist.add(data2.optString("rname"));
						qudata.add(messageSenderinfo);
					}
					msgflag = 103;
				}
				// Sent once after a successful parse. A JSONException partway through leaves the
				// list partly filled and sends no refresh message.
				mHandler.sendEmptyMessage(msgflag);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
