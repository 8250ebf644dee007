/*
 * Shows one car-search request, identified by the "fid" intent extra, together with the merchant
 * offers made on it, and lets the owner act on the request and its offers. Each resume resets the
 * page index, clears the detail map and offer list, and sends two signed GET requests. The detail
 * reply goes through json() into the map field and then into initActivity(), which picks the
 * visible panels and buttons from the request type and status. The offers reply goes through
 * jsonData() into lists. A Timer counts the detail's "lsec" seconds down inside the map and posts
 * to mHanlder, which redraws the remaining-time label on the main thread. Buttons either open
 * other screens or POST actions (accept, stop, copy, pay) whose callbacks reload the data or
 * navigate away.
 */
package com.welnevex.mineactivity.xunche;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.R;
import com.welnevex.ReportActivity;
import com.welnevex.ServiceActivity;
import com.welnevex.base.BaseActivity;
import com.welnevex.fragment.addactivity.xunchepublishfragment.JJActivity;
import com.welnevex.fragment.addactivity.xunchepublishfragment.PTActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.mineactivity.MyXunCheActivity;
import com.welnevex.pay.PayActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.view.AmountView;
import com.welnevex.view.MyGridView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaoJiaDesActivity extends BaseActivity {
	/** 标题上****/
	private LinearLayout activity;
	private ImageView back;
	private TextView acticity_title;
	private ImageView acticity_explain;
	private TextView baojia_stat;
	private TextView inquire_xunche, inquire_dingdan;
	private MyAdapter adapter;
	/**
	 * Request id read from the launching intent. It goes into every request made here and is
	 * passed on to the screens opened from this one.
	 */
	private String fid;
	private Timer timer;
	/**
	 * Detail fields parsed by json(), stored as strings. The timer thread also rewrites the "lsec"
	 * entry here once a second.
	 */
	private Map<String, String> map;
	/**
	 * Page index sent as "idx" with the offers request. It is set back to 1 before each full
	 * reload.
	 */
	private int n;
	private MyGridView mygridview;
	private List<String> sptlists;
	private TextView time;
	/**
	 * Raw "stat" of the detail. It stays empty until json() runs, and initActivity skips the
	 * bottom-bar switch while it is empty.
	 */
	private String list_stat = "";
	private LinearLayout gridview_line, detail_area;
	private LinearLayout bottom_line;
	/**
	 * Keyed by offer row position. jsonData resets every row to false, and the row's toggle area
	 * flips the value.
	 */
	private Map<Integer, Boolean> is_visible;// 存放bufuhearea的显示隐藏
	private ImageView acticity_fenxiang;
	/**
	 * The int "role" extra turned into a string, "1" when the extra is absent. The value "2" hides
	 * the bottom bar and every accept button.
	 */
	private String role;
	private TextView jj_carinfo, jj_carstyle, jj_carcolor, jj_shangpai, jj_area, jj_product, jj_findcar, jj_timtime,
			jj_ticket, jj_mailing, jj_looking, jj_logistics, jj_remarks, jj_success,jj_guide;
	private RelativeLayout jj_product_line, jj_looking_line, jj_timtime_line, jj_findcar_line, jj_ticket_line, jj_mailing_line,
			jj_logistics_line,jj_remarks_relate;
	private LinearLayout bottom_jingjiazhong;
	private LinearLayout jj_piaoju_line;
	private TextView jj_no;
	private TextView del_jingjia, xiugai_jingjia, chakan_jingjia, right_price;
	private TextView dele_xunche,chakan_dingdan,xiugai_xunche;
	private View jj_info_split;
	private LinearLayout jj_lsec_line;
	private RelativeLayout shangjia_line;
	private TextView shangjia_num;
	private ImageView jj_right_icon;
	private TextView pt_right_chakan,leaveTime;
	private LinearLayout bottom_xunchezhong;
	private View shangjia_split;
	/**
	 * One map per offer, filled by jsonData and read by MyAdapter by position.
	 */
	private List<Map<String, String>> lists;
	private String list_response;
	private String rid;
	private EditText addr;
	private RelativeLayout city;
	private TextView tv;
	/**
	 * tid and oid come from the detail reply, with tid "1" or "2" selecting the layout. item_oid
	 * records the offer whose accept button was pressed last.
	 */
	private String tid,oid,item_oid;
	/**
	 * Numeric detail status, assigned only for type-2 requests in initActivity and 0 otherwise.
	 * MyAdapter reads it to force every offer to the ended state at 70 or above.
	 */
	private int stat;
	private TextView baojiaName, baojiaPerson, baojiaPrice, baojiaTime, beizhu, carInfor, no;
	private RelativeLayout dingjin_view;
	private Button mButton;
	private AmountView price;
	private String uid;
	private LinearLayout users;
	private LinearLayout viewGroup;
	/**
	 * Parallel to title_key: title[k] labels the offer field named title_key[k], with nine entries
	 * in each array.
	 */
	private String[] title = {"外观内饰", "提车时间", "区域要求", "上牌地点", "寻车要求", "生产日期", "合格证复印件", "票种要求", "票证邮寄时间"};
	private String[] title_key = {"cinfo2", "espell", "area", "erid", "fstat", "mspell", "cert", "itype", "tspell"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		// The layout must be set before findViewById() runs, or every lookup would return null.
		setContentView(R.layout.activity_xiangqing_xunche);
		
		Intent intent = this.getIntent();
		fid = intent.getStringExtra("fid");
		// getIntExtra falls back to 1, so a launch without "role" behaves like role "1".
		role = intent.getIntExtra("role", 1) + "";
		findViewById();
		// The collections are created before the timer starts because the timer task reads map on
		// its first run.
		map = new HashMap<String, String>();
		lists = new ArrayList<Map<String, String>>();
		is_visible = new HashMap<Integer, Boolean>();
		n = 1;
		sptlists = new ArrayList<String>();
		if (role.equals("2")) {
			bottom_line.setVisibility(View.GONE);
		}
		timer = new Timer();
		// The first run is immediate, then once every 1000 ms on the Timer's own thread.
		timer.schedule(task, 0, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops the timer thread, so no further tick posts to the handler after the
		// activity is gone.
		timer.cancel();
	}

	@Override
	protected void setMainUI() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first show and again whenever the user returns from a screen opened here, so
		// edits made elsewhere show up on return.
		n = 1;
		map.clear();
		lists.clear();
		initData();
		initListViewData();
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaoJiaDesActivity.this.finish();
			}
		});
		inquire_xunche.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BaoJiaDesActivity.this, ViewBidsActivity.class);
				intent.putExtra("fid", fid);
				startActivity(intent);
			}
		});
		inquire_dingdan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BaoJiaDesActivity.this, DesXunCheActivity.class);
				intent.putExtra("oid", oid);
				startActivity(intent);
			}
		});
		xiugai_jingjia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// fid and tid come from the last parsed detail, not from the intent, so they are
				// null until a detail reply has arrived.
				copy(map.get("fid"),map.get("tid"));
			}
		});
		jj_right_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BaoJiaDesActivity.this, ViewBidsActivity.class);
				intent.putExtra("fid", fid);
				startActivity(intent);
				// Unlike the similar bottom-bar link, this one also closes the detail screen.
				BaoJiaDesActivity.this.finish();
			}
		});
		
		pt_right_chakan.setOnClickListener(new View.OnClickListener(){
			@Override public void onClick(View v) {
				Intent intent = new Intent(BaoJiaDesActivity.this, ViewBidsActivity.class);
				intent.putExtra("fid", fid);
				startActivity(intent);
				BaoJiaDesActivity.this.finish();
			}
		});
		
		chakan_jingjia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BaoJiaDesActivity.this, ViewBidsActivity.class);
				intent.putExtra("fid", fid);
				startActivity(intent);
			}
		});
		
		acticity_fenxiang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Integer.parseInt needs a numeric "fid" in the map, which requires the detail
				// reply to have been parsed.
				MyUtils.showShare(BaoJiaDesActivity.this, 3, Integer.parseInt(map.get("fid")));
			}
		});
		
		acticity_explain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only plain (type "1") requests open the service screen; type "2" ignores the
				// tap.
				if ("1".equals(tid)) {
					Intent intent = new Intent(BaoJiaDesActivity.this, ServiceActivity.class);
					startActivity(intent);
				}
				
			}
		});
		
		del_jingjia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both stop buttons lead to the same confirmation dialog in cancel().
				cancel(fid);
			}
		});
		
		dele_xunche.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel(fid);
			}
		});
		
		chakan_dingdan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Same action as the modify button: fetch the request data and reopen it in the
				// publish form.
				copy(map.get("fid"),map.get("tid"));
			}
		});
	}

	@Override
	protected void processLogic() {

	}

	/**
	 * 更新
	 * **/
	private void update(String fid) {
		String url = null;
		try {
			// getTicket can throw; the method then returns without sending anything.
			url = "https://m.2.carapp.example/default/mine/find.json?" + "do=save_first" + "&ticket=" + MyUtils.getTicket(this);
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}
		Random random = new Random();
		int i = random.nextInt();
		Map<String, String> map = new HashMap<String, String>();
		map.put("fid", fid);
		// A fresh random int is sent with each call, so no two requests carry the same parameters.
		map.put("random", i + "");

		MyUtils.jSON(this, true, map, url, new StringCallback() {

			@Override
			public void onError(Call call, Exception e, int i) {
			}

			@Override
			public void onResponse(String s, int i) {
				// The reply body is not inspected, so any non-error response shows the success
				// toast and reloads the first page.
				Toast.makeText(BaoJiaDesActivity.this, "更新成功", Toast.LENGTH_SHORT).show();
				n = 1;
				lists.clear();
				initData();
				initListViewData();
			}
		});
	}

	/**
	 * 弹窗提示是否删除
	 */
	private void delete(final String fid) {
		// Nothing is sent until the user presses the positive button. The negative button only
		// closes the dialog.
		new AlertDialog.Builder(this).setTitle("删除").setMessage("您即将删除该条数据，是否继续？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						String url = null;
						Random random = new Random();
						int rnd = random.nextInt();
						try {
							url = "https://m.2.carapp.example/default/mine/find.json?"
									+ "do=del" + "&ticket="
									+ MyUtils.getTicket(BaoJiaDesActivity.this);
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}

						Map<String, String> map = new HashMap<String, String>();
						map.put("fid", fid);
						map.put("random", rnd + "");
						MyUtils.jSON(BaoJiaDesActivity.this, true,
								map, url, new StringCallback() {
									@Override
									public void onError(Call call, Exception e,
											int i) {
									}

									@Override
									public void onResponse(String s, int i) {
										try {
											// lastJson shows the outcome to the user. A malformed
											// reply is only logged, and the reload below still
											// happens.
											MyUtils.lastJson(
													BaoJiaDesActivity.this, s,
													"操作成功");
										} catch (JSONException e) {
											e.printStackTrace();
										}
										// Resets to the first page and refetches both the detail
										// and the offers so the screen matches the server.
										n = 1;
										lists.clear();
										initData();
										initListViewData();
									}
								});
					}
				}).setNegativeButton("取消", null).create().show();

	}

	/**
	 * 填充数据
	 */
	private void initData() {
		String ticket = null;
		try {
			ticket = MyUtils.getTicket(this);
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}
		Random random = new Random();
		int i = random.nextInt();
		// The sign is an MD5 over exactly the fid, ticket and random values that are also placed
		// in the query string.
		Map<String, String> map = new HashMap<String, String>();
		map.put("fid", fid);
		map.put("ticket", ticket);
		map.put("random", "" + i);

		String url = "https://m.2.carapp.example/default/mine/find.json?do=detail&fid="
				+ fid + "&ticket=" + ticket + "&random=" + i + "&sign="
				+ MyUtils.getMd5(map);
		HttpUtils.getInstance().OLDOkhttpget(this, true, url,
				new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int i) {
					}

					@Override
					public void onResponse(String s, int i) {
						json(s);
					}
				});
	}

	/******** 获取车辆详情 ************/
	private void json(String s) {
		try {
			JSONObject result = new JSONObject(s);
			JSONObject data = result.optJSONObject("data");
			map.put("fid", data.optString("fid"));
			map.put("fkey", data.optString("fkey"));
			map.put("tid", data.optString("tid"));
			// getString throws when "tid" is missing, which aborts the rest of the parse. The
			// optString on the next line then stores the same value.
			tid = data.getString("tid");
			tid=data.optString("tid");
			map.put("oid", data.optString("oid"));
			oid=data.optString("oid");
			map.put("lsec", data.optString("lsec"));
			map.put("logo", data.optString("logo"));

			JSONArray cinfo1 = data.getJSONArray("cinfo1");
			// Only positions 1 and 2 of cinfo1 are shown. Fewer than three entries throws and
			// stops the parse here.
			map.put("car_name", cinfo1.get(1) + "");// 品牌车系
			map.put("car_style", cinfo1.get(2) + "");// 车身

			JSONArray cinfo2 = data.getJSONArray("cinfo2");

			// Joins exterior and interior colour with "、", for example "白、黑".
			map.put("car_color", cinfo2.get(0) + "、" + cinfo2.get(1));// 外色内色
			map.put("guide", data.optString("guide"));
			map.put("samt", data.optString("samt"));
			map.put("ertext", data.optString("ertext"));
			map.put("area", data.optString("area"));
			map.put("mstext", data.optString("mstext"));
			map.put("fstext", data.optString("fstext"));
			map.put("estext", data.optString("estext"));
			map.put("cetext", data.optString("cetext"));
			map.put("itext", data.optString("itext"));
			map.put("tstext", data.optString("tstext"));
			map.put("ewamt", data.optString("ewamt"));
			map.put("rmk", data.optString("rmk"));
			map.put("ord", data.optString("ord"));
			map.put("offer_user_cnt", data.optString("offer_user_cnt"));
			map.put("stat", data.optString("stat")); // 20--已接受 45--"已支付订金"
			// Must be set before initActivity() on the next lines, because initActivity reads
			// list_stat to choose the bottom bar.
			list_stat = data.getString("stat");
			// tid must parse as an integer, otherwise a NumberFormatException ends the method
			// here.
			initActivity(Integer.parseInt(data.optString("tid")));
			/********** 获取GridView数据 **************/
			sptlists.clear();
			// optJSONArray returns null when "spt" is missing or is not an array. In that case the
			// grid is left as it was.
			JSONArray sptarray = data.optJSONArray("spt");
			if (!"null".equals(sptarray) && !"".equals(sptarray)) {
				if (sptarray != null) {
					if (sptarray.length() != 0) {
						if ("".equals(data.optString("rmk"))) {
						}
						if (sptarray.length() == 0) {
							mygridview.setVisibility(View.GONE);
						} else {
							mygridview.setVisibility(View.VISIBLE);
						}
					}
					// Copies every tag string. BeiZhuAdapter then shows at most the first nine.
					for (int i = 0; i < sptarray.length(); i++) {
						String sptstr = sptarray.getString(i);
						sptlists.add(sptstr);
					}

					if (sptlists.size() > 0) {
						// A new adapter is attached only when there is at least one tag.
						BeiZhuAdapter adapter = new BeiZhuAdapter();
						mygridview.setAdapter(adapter);
					}
				}
			}
			/** GridView数据 **/

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 填充listView lists
	 */
	private void initListViewData() {
		String ticket = null;
		try {
			ticket = MyUtils.getTicket(this);
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}
		Random random = new Random();
		int i = random.nextInt();
		// The same signing scheme as initData, with the page index added to both the signed map
		// and the query.
		Map<String, String> map = new HashMap<String, String>();
		map.put("fid", fid);
		map.put("idx", n + "");
		map.put("ticket", ticket);
		map.put("random", i + "");

		String url = "https://m.2.carapp.example/default/mine/find.json?do=offers&fid="
				+ fid + "&idx=" + n + "&ticket=" + ticket + "&random=" + i
				+ "&sign=" + MyUtils.getMd5(map);
		HttpUtils.getInstance().OLDOkhttpget(this, true, url,
				new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int i) {
					}

					@Override
					public void onResponse(String s, int i) {
						// The raw reply is kept alongside the parsed rows.
						list_response = s;
						jsonData(s);
					}
				});
	}

	/**
	 * 解析json数据
	 * 
	 * @param s
	 */
	private void jsonData(String s) {
		try {
			// Clearing first means a failed parse leaves only the rows read before the error.
			lists.clear();

			JSONObject result = new JSONObject(s);
			// getJSONArray throws if "data" is missing; the catch below then leaves lists empty.
			JSONArray data = result.getJSONArray("data");

			if (data == null || data.length() == 0) {
				// Shown only when the server returns no offers. With offers present its visibility
				// is left unchanged.
				activity.setVisibility(View.VISIBLE);
			} else {
				for (int i = 0; i < data.length(); i++) {
					JSONObject jsonObject = data.getJSONObject(i);
					Map<String, String> map = new HashMap<String, String>();
					map.put("oid", jsonObject.optString("oid"));
					map.put("uid", jsonObject.optString("uid"));
					map.put("uname", jsonObject.optString("uname"));

					// optString yields "null", "" or "[]" when mat is absent or empty, and these
					// mean the offer matches the request (status "1"). Any other value is read as
					// an object of mismatched fields (status "2"). A non-empty array makes
					// getJSONObject throw and ends the loop.
					String s1 = jsonObject.optString("mat");
					if (!"null".equals(s1) && !"".equals(s1) && !"[]".equals(s1)) {
						JSONObject mat = jsonObject.getJSONObject("mat");
						map.put("status", "2");
						// A key is added only when its value is not JSON null, so the adapter can
						// use containsKey to decide whether each mismatch line is shown.
						if (!mat.isNull("cinfo2")) {
							map.put("cinfo2", mat.optString("cinfo2"));
						}
						if (!mat.isNull("erid")) {
							map.put("erid", mat.optString("erid"));
						}
						if (!mat.isNull("area")) {
							map.put("area", mat.optString("area"));
						}
						if (!mat.isNull("mspell")) {
							map.put("mspell", mat.optString("mspell"));
						}
						if (!mat.isNull("espell")) {
							map.put("espell", mat.optString("espell"));
						}
						if (!mat.isNull("cert")) {
							map.put("cert", mat.optString("cert"));
						}
						if (!mat.isNull("itype")) {
							map.put("itype", mat.optString("itype"));
						}
						if (!mat.isNull("tspell")) {
							map.put("tspell", mat.optString("tspell"));
						}
						if (!mat.isNull("fstat")) {
							map.put("fstat", mat.optString("fstat"));
						}
					} else {
						map.put("status", "1");// 1--正常状态 2--不符合状态
					}
					map.put("nude", jsonObject.optString("nude"));// 裸车类型
					map.put("assure", jsonObject.optString("assure"));// 店保类型
					map.put("sub", jsonObject.optString("sub"));// 单独加配
					map.put("subrmk", jsonObject.optString("subrmk"));// 加配附言
					map.put("amt", jsonObject.optString("amt"));// 裸车价格
					map.put("unit", jsonObject.optString("unit"));// 优惠类型
					map.put("mut", jsonObject.optString("mut"));// 优惠幅度
					map.put("samt", jsonObject.optString("samt"));// 订金
					map.put("ewamt", jsonObject.optString("ewamt"));// 最高物流费用
					map.put("lsec", jsonObject.optString("lsec"));
					map.put("rmk", jsonObject.optString("rmk"));
					map.put("stat", jsonObject.optString("stat")); // 状态码
					map.put("mtime", jsonObject.optString("mtime"));// 时间
					lists.add(map);
					// Every row starts collapsed after a reload, even one that was expanded
					// before.
					is_visible.put(i, false);
				}
				// Updates the remaining-time label at once rather than waiting for the next timer
				// tick.
				mHanlder.sendEmptyMessage(100);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 导入定时器处理显示时间逻辑
	private Handler mHanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String str = map.get("lsec");
			if (str != null) {
				// lsec is in seconds and fomatTime takes milliseconds; for example "90" becomes
				// fomatTime(90000). Zero or a negative value shows the expired text.
				if (Long.parseLong(str) > 0) {// 剩余
					baojia_stat.setText("剩余 "
							+ MyUtils.fomatTime(Long.parseLong(map.get("lsec")) * 1000));
				} else {// 已过期
					baojia_stat.setText("已过期");
				}
			}
		}
	};
	/**
	 * Runs on the Timer thread. It lowers "lsec" by one each second and stops at 0, so "3" becomes
	 * "2", then "1", then "0", and stays there.
	 */
	private TimerTask task = new TimerTask() {
		@Override
		public void run() {
			String str = map.get("lsec");
			if (str != null) {
				long time = Long.parseLong(str);
				if (time > 0) {// 剩余
					map.put("lsec", (time - 1) + "");
				}
			}
			// Posts even when lsec is absent; the handler then does nothing.
			mHanlder.sendEmptyMessage(100);
		}
	};

	/**
	 * type is the parsed tid. 1 is the plain request and 2 the detailed one, and other values only
	 * get the shared fields.
	 */
	private void initActivity(int type) {
		jj_carinfo.setText(map.get("car_name"));
		jj_carstyle.setText(map.get("car_style"));
		jj_carcolor.setText(map.get("car_color"));
		jj_shangpai.setText(map.get("ertext"));
		jj_area.setText(map.get("area"));
		// The guide price is divided by 10000 and shown in units of 万, so "235000" becomes
		// "23.5万". A non-numeric value throws here.
		right_price.setText(Double.parseDouble(map.get("guide")) / 10000 + "万");
		String remark = map.get("rmk");
		if (!"".equals(remark)) {
			jj_remarks.setVisibility(View.VISIBLE);
			jj_remarks.setText(remark);
		} else {
			jj_remarks.setVisibility(View.GONE);
		}
		// A status of 20 or more swaps the in-progress bar for the bottom bar, and 60 or more
		// relabels its button. For type 1 the block below runs afterwards and hides both bars
		// again.
		if(!"".equals(list_stat)){
			int statnum = Integer.parseInt(list_stat);
			if(statnum >= 20){
				bottom_jingjiazhong.setVisibility(View.GONE);
				bottom_line.setVisibility(View.VISIBLE);
				if(statnum >= 60){
					inquire_dingdan.setText("重新发布");
				}
			}
		}
		if (type == 1) {
			acticity_title.setText("普通寻车详情");
			acticity_explain.setImageResource(R.drawable.kefu1);
			jj_success.setVisibility(View.GONE);
			jj_info_split.setVisibility(View.GONE);
			jj_lsec_line.setVisibility(View.GONE);
			jj_product_line.setVisibility(View.GONE);
			jj_looking_line.setVisibility(View.GONE);
			jj_timtime_line.setVisibility(View.GONE);
			jj_piaoju_line.setVisibility(View.GONE);
			jj_findcar_line.setVisibility(View.GONE);
			jj_ticket_line.setVisibility(View.GONE);
			jj_mailing_line.setVisibility(View.GONE);
			jj_logistics_line.setVisibility(View.GONE);
			shangjia_line.setVisibility(View.VISIBLE);
			this.bottom_jingjiazhong.setVisibility(View.GONE);
			bottom_line.setVisibility(View.GONE);
			bottom_xunchezhong.setVisibility(View.VISIBLE);
			// "0" means no offers yet: the offer links are hidden and the view-order button is
			// shown. Any other count, such as "3", gives "共3条报价" and shows the modify button
			// instead.
			String user_cnt = map.get("offer_user_cnt");
			if(!"0".equals(user_cnt)){
				shangjia_num.setText("共" + user_cnt + "条报价");
				xiugai_xunche.setVisibility(View.VISIBLE);
				chakan_dingdan.setVisibility(View.GONE);
				xiugai_xunche.setClickable(false);
			}else{
				shangjia_num.setText("等待商家报价");
				pt_right_chakan.setVisibility(View.GONE);
				jj_right_icon.setVisibility(View.GONE);
				xiugai_xunche.setVisibility(View.GONE);
				chakan_dingdan.setVisibility(View.VISIBLE);
			}
		} else if (type == 2) {
			acticity_fenxiang.setVisibility(View.GONE);
			shangjia_split.setVisibility(View.GONE);
			shangjia_line.setVisibility(View.GONE);
			bottom_xunchezhong.setVisibility(View.GONE);
		}
		if (type == 2) {
			detail_area.setVisibility(View.VISIBLE);
			jj_product.setText(map.get("mstext"));
			jj_timtime.setText(map.get("estext"));
			jj_findcar.setText(map.get("cetext"));
			jj_ticket.setText(map.get("itext"));
			jj_mailing.setText(map.get("tstext"));
			jj_looking.setText(map.get("fstext"));
			// For example ewamt "500" shows as "¥500以内".
			jj_logistics.setText("¥"+map.get("ewamt") + "以内");
			jj_no.setText("冻结订金" + map.get("samt") + "元");
			int samt = (int) Double.parseDouble(map.get("samt"));
			// Stored in the field so MyAdapter can apply the ended state to every offer.
			stat = Integer.parseInt(map.get("stat"));
			if(stat <= 20){
			}else if(stat >= 45 && stat <= 60){
			}else{
				if(stat <= 60){
				}
			}
			
			
			
			// Each known status code sets its own label. A code not listed here, such as 15,
			// leaves the label's previous text.
			String state = map.get("stat");
			if("10".equals(state))
				jj_success.setText("【竞价中】");
			if ("1".equals(state) || "18".equals(state))
				jj_success.setText("【待支付订金】");
			if ("19".equals(state)) {
				jj_success.setText("【待车商支付诚意金】");
			}
			if ("20".equals(state))
				jj_success.setText("【已接受报价】");
			if ("45".equals(state))
				jj_success.setText("【已支付订金】");
			if ("50".equals(state))
				jj_success.setText("【车商已交车】");
			if ("60".equals(state))
				jj_success.setText("【用户已签收】");
			if ("70".equals(state))
				jj_success.setText("【交易被强制终止】");
			if ("100".equals(state))
				jj_success.setText("【用户已终止】");
		}
	}

	/**
	 * 界面上所有组件
	 */
	private void findViewById() {
		// Every view field used later must be bound here. The ids belong to the layout set in
		// loadViewLayout.
		activity = (LinearLayout) findViewById(R.id.xiangqing_xunche_acticity);
		back = (ImageView) findViewById(R.id.xiangqing_xunche_acticity_back);
		acticity_explain = (ImageView) findViewById(R.id.xiangqing_xunche_acticity_explain);
		detail_area = (LinearLayout) findViewById(R.id.xiangqing_xunche_details_area);
		jj_carinfo = (TextView) findViewById(R.id.xiangqing_xunche_activity_jj_carInfor);
		jj_carstyle = (TextView) findViewById(R.id.xiangqing_xunche_acticity_jj_carstyle);
		jj_carcolor = (TextView) findViewById(R.id.xiangqing_xunche_acticity_jj_carcolor);
		jj_shangpai = (TextView) findViewById(R.id.xiangqing_xunche_acticity_jj_shangpai);
		jj_area = (TextView) findViewById(R.id.xiangqing_xunche_jj_area);
		jj_product = (TextView) findViewById(R.id.xiangqing_xunche_jj_product);
		jj_findcar = (TextView) findViewById(R.id.xiangqing_xunche_jj_findcar);
		jj_timtime = (TextView) findViewById(R.id.xiangqing_xunche_jj_timtime);
		jj_ticket = (TextView) findViewById(R.id.xiangqing_xunche_jj_ticket);
		jj_mailing = (TextView) findViewById(R.id.xiangqing_xunche_jj_mailing);
		jj_looking = (TextView) findViewById(R.id.xiangqing_xunche_jj_looking);
		jj_logistics = (TextView) findViewById(R.id.xiangqing_xunche_jj_logistics);
		jj_remarks_relate = (RelativeLayout) findViewById(R.id.xiangqing_xunche_jj_remarks_relate);
		jj_success = (TextView) findViewById(R.id.xiangqing_xunche_activity_jj_success);
		jj_no = (TextView) findViewById(R.id.xiangqing_xunche_acticity_jj_no);
		jj_remarks = (TextView) findViewById(R.id.xiangqing_xunche_beizhu);
		acticity_title = (TextView) findViewById(R.id.xiangqing_xunche_acticity_title);
		baojia_stat = (TextView) findViewById(R.id.xiangqing_xunche_baojia_state);
		inquire_xunche = (TextView) findViewById(R.id.xiangqing_xunche_inquire_xunche);
		inquire_dingdan = (TextView) findViewById(R.id.xiangqing_xunche_inquire_dingdan);
		mygridview = (MyGridView) findViewById(R.id.xiangqing_xunche_gridview);
		gridview_line = (LinearLayout) findViewById(R.id.xiangqing_xunche_gridview_line);
		bottom_line = (LinearLayout) findViewById(R.id.xiangqing_xunche_bottom_line);
		jj_info_split = findViewById(R.id.xiangqing_xunche_acticity_jj_info_split);
		jj_lsec_line = (LinearLayout) findViewById(R.id.xiangqing_xunche_acticity_jj_lsec_line);
		jj_product_line = (RelativeLayout) findViewById(R.id.xiangqing_xunche_jj_product_line);
		jj_looking_line = (RelativeLayout) findViewById(R.id.xiangqing_xunche_jj_looking_line);
		jj_timtime_line = (RelativeLayout) findViewById(R.id.xiangqing_xunche_jj_timtime_line);
		jj_findcar_line = (RelativeLayout) findViewById(R.id.xiangqing_xunche_jj_findcar_line);
		jj_ticket_line = (RelativeLayout) findViewById(R.id.xiangqing_xunche_jj_ticket_line);
		jj_mailing_line = (RelativeLayout) findViewById(R.id.xiangqing_xunche_jj_mailing_line);
		jj_logistics_line = (RelativeLayout) findViewById(R.id.xiangqing_xunche_jj_logistics_line);
		jj_piaoju_line = (LinearLayout) findViewById(R.id.xiangqing_xunche_jj_piaoju_line);
		bottom_jingjiazhong = (LinearLayout) findViewById(R.id.xiangqing_xunche_bottom_jingjiazhong);
		del_jingjia = (TextView) findViewById(R.id.xiangqing_xunche_del_jingjia);
		xiugai_jingjia = (TextView) findViewById(R.id.xiangqing_xunche_xiugai_jingjia);
		chakan_jingjia = (TextView) findViewById(R.id.xiangqing_xunche_chakan_jingjia);
		acticity_fenxiang = (ImageView) findViewById(R.id.xiangqing_xunche_acticity_fenxiang);
		right_price = (TextView) findViewById(R.id.xiangqing_xunche_acticity_jj_right_price);
		jj_guide = (TextView) findViewById(R.id.xiangqing_xunche_acticity_jj_guide);
		shangjia_line = (RelativeLayout) findViewById(R.id.xiangqing_xunche_jj_shangjia_line);
		shangjia_num = (TextView) findViewById(R.id.xiangqing_xunche_jj_shangjia_num);
		jj_right_icon = (ImageView) findViewById(R.id.xiangqing_xunche_jj_right_icon);
		pt_right_chakan = (TextView) findViewById(R.id.xiangqing_xunche_pt_right_chakan);
		bottom_xunchezhong = (LinearLayout) findViewById(R.id.xiangqing_xunche_bottom_xunchezhong);
		dele_xunche = (TextView) findViewById(R.id.xiangqing_xunche_dele_xunche);
		xiugai_xunche = (TextView) findViewById(R.id.xiangqing_xunche_xiugai_xunche);
		chakan_dingdan = (TextView) findViewById(R.id.xiangqing_xunche_chakan_dingdan);
		shangjia_split = findViewById(R.id.xiangqing_xunche_jj_shangjia_split);
	}

	// 失效时间倒计时
	private void getTime(final long endtime, final TextView tv) {
		// endtime is in seconds. CountDownTimer takes milliseconds, so 60 becomes 60000 and ticks
		// once a second.
		final CountDownTimer t = new CountDownTimer(endtime * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				tv.setTextColor(getResources().getColor(R.color.red));
				tv.setText(MyUtils.fomatTime(millisUntilFinished) + "后失效");
			}

			@Override
			public void onFinish() {
				// On expiry the text turns grey and reads "已失效", replacing the red countdown.
				tv.setTextColor(getResources().getColor(R.color.grey));
				tv.setText("已失效");
			}
		};
		t.start();
	}

	/**
	 * Adapter over lists, one row per offer. Expanded and collapsed state comes from is_visible,
	 * and the accept button state comes from each row's stat and lsec plus the detail's stat.
	 */
	private class MyAdapter extends BaseAdapter {

		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int i) {
			return lists.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			ViewHolder holder;// item内控件
			// Standard holder reuse: a recycled row keeps its looked-up child views in its tag, so
			// findViewById runs only once per inflated row.
			if (view == null) {
				view = LayoutInflater.from(BaoJiaDesActivity.this).inflate(R.layout.item_xunche_baojia_list, null);
				holder = new ViewHolder();
				holder.name = (TextView) view.findViewById(R.id.item_xunche_baojia_name);// 商家名称
				holder.time = (TextView) view.findViewById(R.id.item__xunche_baojia_time);
				holder.insurance = (TextView) view.findViewById(R.id.item__xunche_baojia_insurance);// 保险
				holder.youhuiprice = (TextView) view.findViewById(R.id.item_xunche_baojia_youhuiprice);
				holder.wuliuprice = (TextView) view.findViewById(R.id.item_xunche_baojia_wuliuprice);// 物流费用
				holder.dingjin = (TextView) view.findViewById(R.id.item_xunche_baojia_dingjin);
				holder.price = (TextView) view.findViewById(R.id.item__xunche_baojia_price);
				holder.beizu = (TextView) view.findViewById(R.id.item_xunche_baojia_beizu);
				holder.xiala_state = (ImageView) view.findViewById(R.id.item_xunche_baojia_xiala_state);
				holder.xiala_state_area = (LinearLayout) view.findViewById(R.id.item_xunche_baojia_xiala_state_area);
				holder.acceptprice = (TextView) view.findViewById(R.id.item_xunche_baojia_acceptprice);
				holder.jubao = (TextView) view.findViewById(R.id.item_xunche_baojia_jubao);
				holder.leaveTime = (TextView) view.findViewById(R.id.item_xunche_baojia_leavetime);

				holder.dingjin_area = (LinearLayout) view.findViewById(R.id.item_xunche_baojia_dingjin_area);
				holder.rmk_area = (LinearLayout) view.findViewById(R.id.item_xunche_baojia_rmk_area);
				holder.bufuhearea = (LinearLayout) view.findViewById(R.id.item_xunche_baojia_bufuhe);
				holder.cinfo2 = (LinearLayout) view.findViewById(R.id.item_xunche_baojia_cinfo2);
				holder.cinfo2_text = (TextView) view.findViewById(R.id.item_xunche_baojia_cinfo2_text);
				holder.erid = (LinearLayout) view.findViewById(R.id.item_xunche_baojia_erid);
				holder.erid_text = (TextView) view.findViewById(R.id.item_xunche_baojia_erid_text);
				holder.area = (LinearLayout) view.findViewById(R.id.item_xunche_baojia_area);
				holder.area_text = (TextView) view.findViewById(R.id.item_xunche_baojia_area_text);
				holder.mspell = (LinearLayout) view.findViewById(R.id.item_xunche_baojia_mspell);
				holder.mspell_text = (TextView) view.findViewById(R.id.item_xunche_baojia_mspell_text);
				holder.espell = (LinearLayout) view.findViewById(R.id.item_xunche_baojia_espell);
				holder.espell_text = (TextView) view.findViewById(R.id.item_xunche_baojia_espell_text);
				holder.cert = (LinearLayout) view.findViewById(R.id.item_xunche_baojia_cert);
				holder.cert_text = (TextView) view.findViewById(R.id.item_xunche_baojia_cert_text);
				holder.itype = (LinearLayout) view.findViewById(R.id.item_xunche_baojia_itype);
				holder.itype_text = (TextView) view.findViewById(R.id.item_xunche_baojia_itype_text);
				holder.tspell = (LinearLayout) view.findViewById(R.id.item_xunche_baojia_tspell);
				holder.tspell_text = (TextView) view.findViewById(R.id.item_xunche_baojia_tspell_text);
				holder.fstat = (LinearLayout) view.findViewById(R.id.item_xunche_baojia_fstat);
				holder.fstat_text = (TextView) view.findViewById(R.id.item_xunche_baojia_fstat_text);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			final Map<String, String> mapdata = lists.get(i);
			holder.name.setText(mapdata.get("uname"));
			// Status "1" rows have no mismatches, so the expand area is hidden and made
			// unclickable. Status "2" rows show one line per mismatched field that jsonData
			// stored.
			if (mapdata.get("status").equals("1")) {
				holder.bufuhearea.setVisibility(View.GONE);
				holder.xiala_state_area.setClickable(false);
				holder.xiala_state_area.setVisibility(View.GONE);
			} else if (mapdata.get("status").equals("2")) {
				holder.bufuhearea.setVisibility(View.GONE);
				holder.xiala_state_area.setClickable(true);

				if (!mapdata.containsKey("cinfo2")) {
					holder.cinfo2.setVisibility(View.GONE);
				} else {
					holder.cinfo2.setVisibility(View.VISIBLE);
					holder.cinfo2_text.setText(mapdata.get("cinfo2"));
				}
				if (!mapdata.containsKey("erid")) {
					holder.erid.setVisibility(View.GONE);
				} else {
					holder.erid.setVisibility(View.VISIBLE);
					holder.erid_text.setText(mapdata.get("erid"));
				}
				if (!mapdata.containsKey("area")) {
					holder.area.setVisibility(View.GONE);
				} else {
					holder.area.setVisibility(View.VISIBLE);
					holder.area_text.setText(mapdata.get("area"));
				}
				if (!mapdata.containsKey("mspell")) {
					holder.mspell.setVisibility(View.GONE);
				} else {
					holder.mspell.setVisibility(View.VISIBLE);
					holder.mspell_text.setText(mapdata.get("mspell"));
				}
				if (!mapdata.containsKey("espell")) {
					holder.espell.setVisibility(View.GONE);
				} else {
					holder.espell.setVisibility(View.VISIBLE);
					holder.espell_text.setText(mapdata.get("espell"));
				}
				if (!mapdata.containsKey("cert")) {
					holder.cert.setVisibility(View.GONE);
				} else {
					holder.cert.setVisibility(View.VISIBLE);
					holder.cert_text.setText(mapdata.get("cert"));
				}
				if (!mapdata.containsKey("itype")) {
					holder.itype.setVisibility(View.GONE);
				} else {
					holder.itype.setVisibility(View.VISIBLE);
					holder.itype_text.setText(mapdata.get("itype"));
				}
				if (!mapdata.containsKey("tspell")) {
					holder.tspell.setVisibility(View.GONE);
				} else {
					holder.tspell.setVisibility(View.VISIBLE);
					holder.tspell_text.setText(mapdata.get("tspell"));
				}
				if (!mapdata.containsKey("fstat")) {
					holder.fstat.setVisibility(View.GONE);
				} else {
					holder.fstat.setVisibility(View.VISIBLE);
					holder.fstat_text.setText(mapdata.get("fstat"));
				}
				// is_visible holds an entry for every row jsonData added, so unboxing here finds a
				// value for each position.
				if (is_visible.get(i)) {// 显示状态
					holder.bufuhearea.setVisibility(View.VISIBLE);
					holder.xiala_state.setImageResource(R.drawable.shouqi);
				} else {// 隐藏状态
					holder.bufuhearea.setVisibility(View.GONE);
					holder.xiala_state.setImageResource(R.drawable.chequan_tinyicon_zhankai);
				}
			}
			// Builds a "、"-separated summary from the three flags. For example nude=1 and sub=1
			// with subrmk "X" gives "裸车无要求、加配:X".
			String s = "";
			if (mapdata.get("nude").equals("1")) {// 裸车无要求
				if (s.equals("")) {
					s += "裸车无要求";
				} else {
					s += "、裸车无要求";
				}
			}
			if (mapdata.get("assure").equals("1")) {// 店保
				if (s.equals("")) {
					s += "店保";
				} else {
					s += "、店保";
				}
			}
			if (mapdata.get("sub").equals("1")) {
				if (s.equals("")) {
					s += "加配" + ":" + mapdata.get("subrmk");

				} else {
					s += "、加配" + ":" + mapdata.get("subrmk");
				}
			}
			holder.insurance.setText(s);
			holder.price.setText(Double.parseDouble(mapdata.get("amt")) / 10000
					+ "万");
			holder.wuliuprice.setText(mapdata.get("ewamt") + "元");
			// The deposit line is shown only for type "1" requests.
			if ("1".equals(tid)) {
				holder.dingjin.setText(mapdata.get("samt") + "元");
				holder.dingjin_area.setVisibility(View.VISIBLE);
			} else {
				holder.dingjin_area.setVisibility(View.GONE);
			}

			Double amt = Double.parseDouble(mapdata.get("amt"));
			Double mut = Double.parseDouble(mapdata.get("mut"));
			// With amt 200000 and mut 5000: unit "1" shows "0.5万", unit "2" shows "20.5万/下0.5万",
			// unit "3" shows "19.5万/上0.5万". Unit "4" treats mut as points: with mut 5 it shows
			// 200000/95*100/10000 ≈ "21.05…万/下5点". Any other unit leaves the recycled view's old
			// text.
			switch (mapdata.get("unit")) {
			case "1":
				holder.youhuiprice.setText(mut / 10000 + "万");
				break;
			case "2":
				holder.youhuiprice.setText(((amt + mut) / 10000) + "万" + "/下" + mut / 10000 + "万");
				break;
			case "3":
				holder.youhuiprice.setText((amt - mut) / 10000 + "万" + "/上" + mut / 10000 + "万");
				break;
			case "4":
				holder.youhuiprice.setText(((amt / (100 - mut)) * 100 / 10000) + "万" + "/下" + mut + "点");
				break;
			}

			holder.time.setText(mapdata.get("mtime"));
			// Per-offer lsec is shown as it was parsed. The timer only counts down the detail's
			// lsec, so this label changes only on a rebind after a reload.
			long leaveTimeLong = Long.parseLong(mapdata.get("lsec"));
			if (leaveTimeLong > 0) {
				holder.leaveTime.setText(MyUtils.fomatTime(leaveTimeLong * 1000) + "后失效");
			} else {
				holder.leaveTime.setText("已失效");
			}
			// jsonData always stores "rmk", so this key check always passes and the empty test
			// decides the visibility.
			if (mapdata.containsKey("rmk")) {// 备注
				if ("".equals(mapdata.get("rmk"))) {
					holder.rmk_area.setVisibility(View.GONE);
				} else {
					holder.beizu.setText(mapdata.get("rmk"));
					holder.rmk_area.setVisibility(View.VISIBLE);
				}
			}
			if (role.equals("2")) {
				holder.acceptprice.setVisibility(View.GONE);
			} else {
				// "接受报价" stays enabled only while stat is "10" or "15" and lsec is not "0".
				// Otherwise stat "20" reads accepted, "50" reads cancelled, and anything else
				// reads ended.
				if (!(mapdata.get("stat").equals("10") || mapdata.get("stat").equals("15")) || mapdata.get("lsec").equals("0")) {
					if ("20".equals(mapdata.get("stat"))) {
						holder.acceptprice.setText("已接受");
						holder.acceptprice.setEnabled(false);
						holder.acceptprice.setTextColor(getResources().getColor(R.color.blue));
						holder.acceptprice.setBackgroundResource(R.drawable.shape_dd_activity_item_blue);
					} else if ("50".equals(mapdata.get("stat"))) {
						holder.acceptprice.setText("已取消");
						holder.acceptprice.setTextColor(getResources().getColor(R.color.grey));
						holder.acceptprice.setBackgroundResource(R.drawable.shape_dd_activity_item_grey);
						holder.acceptprice.setEnabled(false);
					} else {
						holder.acceptprice.setText("已结束");
						holder.acceptprice.setTextColor(getResources().getColor(R.color.grey));
						holder.acceptprice.setBackgroundResource(R.drawable.shape_dd_activity_item_grey);
						holder.acceptprice.setEnabled(false);
					}
				} else {
					holder.acceptprice.setTextColor(getResources().getColor(R.color.blue));
					holder.acceptprice.setBackgroundResource(R.drawable.shape_dd_activity_item_blue);
					holder.acceptprice.setEnabled(true);
					holder.acceptprice.setText("接受报价");
				}
				// A detail status of 70 or above overrides the per-offer state and marks every row
				// as ended.
				if (stat >= 70) {
					holder.acceptprice.setText("已结束");
					holder.acceptprice.setTextColor(getResources().getColor(R.color.grey));
					holder.acceptprice.setBackgroundResource(R.drawable.shape_dd_activity_item_grey);
					holder.acceptprice.setEnabled(false);
				}

			}
			final ViewHolder finalVh1 = holder;
			holder.acceptprice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The action is picked by the button's current label, so the label texts set
					// above double as the state.
					if ("接受报价".equals(finalVh1.acceptprice.getText().toString())) {
						item_oid = mapdata.get("oid");
						accept(mapdata.get("oid"));
					} else if ("支付订金".equals(finalVh1.acceptprice.getText().toString())) {
						if ("1".equals(tid)) {
							pay(oid, tid);
						} else if ("2".equals(tid)) {
							pay(fid, tid);
						}
					}
				}
			});
			holder.jubao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent i = new Intent(BaoJiaDesActivity.this, ReportActivity.class);
					// Report type "4" with the offer's oid as the reported item.
					i.putExtra("tid", "4");
					i.putExtra("lid", mapdata.get("oid"));
					startActivity(i);
				}
			});
			final ViewHolder finalVh = holder;
			holder.xiala_state_area.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Flips the row's entry in is_visible and rebinds every row, so getView
					// redraws the area from the new value.
					if (finalVh.bufuhearea.isShown()) {
						is_visible.put(i, false);
						finalVh.xiala_state.setImageResource(R.drawable.chequan_tinyicon_zhankai);
						MyAdapter.this.notifyDataSetChanged();
					} else {
						is_visible.put(i, true);
						finalVh.xiala_state.setImageResource(R.drawable.shouqi);
						MyAdapter.this.notifyDataSetChanged();
					}
				}
			});
			return view;
		}

		class ViewHolder {
			/**
			 * Child views of one offer row, cached in the row's tag.
			 */
			public TextView name, time, insurance, jubao, youhuiprice, wuliuprice, dingjin, price, beizu, acceptprice,leaveTime;
			public LinearLayout dingjin_area;
			public LinearLayout rmk_area;

			public LinearLayout bufuhearea;
			public LinearLayout cinfo2, erid, area, mspell, espell, cert, itype, tspell, fstat;
			public TextView cinfo2_text, erid_text, area_text, mspell_text, espell_text,
					cert_text, itype_text, tspell_text, fstat_text;
			public ImageView xiala_state;
			public LinearLayout xiala_state_area;
		}

	}

	// 接受报价网络请求
	private void accept(final String oid) {
		String ticket = null;
		try {
			ticket = MyUtils.getTicket(this);
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}
		Random random = new Random();
		int i = random.nextInt();
		Map<String, String> map = new HashMap<String, String>();
		map.put("oid", oid);
		map.put("random", i + "");

		// Unlike the signed GET requests, this is a POST through MyUtils.jSON with the ticket in
		// the query and the offer oid and nonce in the body.
		String url = "https://m.2.carapp.example/default/mine/find.json?do=save_intent" + "&ticket=" + ticket;
		MyUtils.jSON(this, true, map, url, new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int i) {
			}

			@Override
			public void onResponse(String s, int i) {
				try {
					JSONObject jsonObject = new JSONObject(s);
					// optInt returns 0 when "ecode" is absent, so a reply without it counts as
					// success.
					if (jsonObject.optInt("ecode") == 0) {
						// For type "1" requests, accepting goes straight to payment using the
						// accepted offer's oid. In every success case the offer list is reloaded.
						if ("1".equals(tid)) {
							pay(oid, tid);
						}
						lists.clear();
						initListViewData();
					} else {
						Toast.makeText(BaoJiaDesActivity.this, jsonObject.optString("etext"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without data is ignored for every request code.
		if (data != null) {
			if (requestCode == 0) {
				rid = data.getStringExtra("rid");
				tv.setText(data.getStringExtra("result"));
			}
			if (requestCode == 1) {// 刷新界面
				// Only the "refresh" result triggers a reload of the detail and the first page of
				// offers.
				if ("refresh".equals(data.getStringExtra("result"))) {
					initData();
					n = 1;
					lists.clear();
					initListViewData();
				}
			}
		}
	}

	/**
	 * Holder for the tag grid cells. It is separate from MyAdapter's own nested ViewHolder.
	 */
	class ViewHolder {
		TextView addview;
	}

	/**
	 * 备注 GridView 的适配器
	 */
	class BeiZhuAdapter extends BaseAdapter {

		/**
		 * Set through setShowDelete, which also asks the grid to redraw.
		 */
		private boolean isShowDelete;

		protected void setShowDelete(boolean isShowDelete) {
			this.isShowDelete = isShowDelete;
			notifyDataSetChanged();
		}

		protected boolean getShowDelete() {
			return isShowDelete;
		}

		@Override
		public int getCount() {
			int count;
			// Caps the grid at nine cells, so twelve tags show as nine and five tags show as five.
			if (sptlists.size() <= 9) {
				count = sptlists.size();
			} else {
				count = 9;
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return sptlists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(BaoJiaDesActivity.this).inflate(R.layout.item_beizhu_gridview, null);
				viewHolder = new ViewHolder();
				viewHolder.addview = (TextView) convertView.findViewById(R.id.item_beizhu_model);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			String str = sptlists.get(position);
			viewHolder.addview.setText(str);
			return convertView;
		}
	}

	private void copy(final String fid,final String tid) {
		String ticket = null;
		try {
			ticket = MyUtils.getTicket(this);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		Random random = new Random();
		int r1 = random.nextInt();
		Map<String, String> map = new HashMap<String, String>();
		map.put("fid", fid);
		map.put("random", "" + r1);
		map.put("ticket", ticket);

		// Signed like initData but against the bss path with do=act. The reply is not parsed here.
		String url = "https://m.2.carapp.example/default/bss/find.json?do=act&fid="	+ fid + "&ticket=" + ticket + "&random=" + r1 + "&sign=" + MyUtils.getMd5(map);
		HttpUtils.getInstance().OLDOkhttpget(this, true, url, new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int i) {
			}

			@Override
			public void onResponse(String s, int i) {
				Intent intent;
				// The raw reply is handed to the plain publish form for tid "1". Any other tid,
				// including null, opens the detailed form.
				if ("1".equals(tid)) {
					intent = new Intent(BaoJiaDesActivity.this, PTActivity.class);
				} else {
					intent = new Intent(BaoJiaDesActivity.this, JJActivity.class);
				}
				intent.putExtra("json", s);
				startActivity(intent);
			}
		});
	}

	/**
	 * 支付订金
	 */
	private void pay(final String oid, String tid) {
		// Payment type "106" for plain requests and "104" otherwise.
		String type = "104";
		if ("1".equals(tid)) {// 普通寻车
			type = "106";
		}
		MyUtils.getOid(BaoJiaDesActivity.this, type, oid, new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int i) {
			}

			@Override
			public void onResponse(String s, int i) {
				Intent intent = new Intent(BaoJiaDesActivity.this, PayActivity.class);
				intent.putExtra("oid", s);
				// The detail's fid field is passed, not a parameter. The "oid" extra is whatever
				// string MyUtils.getOid returned.
				intent.putExtra("fid", fid);
				intent.putExtra("status", "1");
				startActivity(intent);
			}
		});
	}

	private void cancel(final String fid) {
		// The request is only sent after the user confirms. The dialog warns that deposits are
		// unfrozen and that the step cannot be undone.
		new AlertDialog.Builder(this).setTitle("警告")
				.setMessage("终止寻车后将解冻车商诚意金以及您支付的订金，此操作不可逆，继续吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						String url = null;
						Random random = new Random();
						int rnd = random.nextInt();
						try {
							url = "https://m.2.carapp.example/default/mine/find.json?do=save_stop&ticket=" + MyUtils.getTicket(BaoJiaDesActivity.this);
						} catch (Exception e) {
							e.printStackTrace();
						}

						Map<String, String> map = new HashMap<String, String>();
						map.put("fid", fid);
						map.put("random", rnd + "");
						MyUtils.jSON(BaoJiaDesActivity.this, true, map, url, new StringCallback() {
							@Override
							public void onError(Call call, Exception e, int i) {
							}

							@Override
							public void onResponse(String s, int i) {
								// HttpUtils.json decides whether the reply counts as success. Only
								// then does the screen go to the request list and close itself.
								if (!HttpUtils.getInstance().json(s, BaoJiaDesActivity.this)) return;
								Intent intent = new Intent(BaoJiaDesActivity.this, MyXunCheActivity.class);
								startActivity(intent);
								BaoJiaDesActivity.this.finish();
							}
						});
					}
				}).setNegativeButton("取消", null).create().show();
	}
}
