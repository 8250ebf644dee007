/*
 * Shows a paged, pull-to-refresh list of listings fetched from a signed sell request, filtered by
 * a search word passed in by the caller, with a per-row countdown that ticks every second.
 * onCreate reads the login stamp and the word extra, then calls initData and starts a one-second
 * timer. initData builds the parameter map, signs it, and sends the GET request; json turns each
 * returned item into a string map in maps and posts a handler message, and the handler redraws the
 * adapter. Pulling down resets the page index n to 1 and clears maps; pulling up increments n and
 * appends. The timer task decrements each row's lsec in the same maps and posts the same redraw
 * message, so maps is shared by the network callback, the timer and the adapter.
 */
package com.welnevex.fragment.homefragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnevex.R;
import com.welnevex.fragment.addactivity.xiaoche.DesXiaocheActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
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

public class ZiYingActivity extends AppCompatActivity {

	private ImageView back;//返回
	private LinearLayout noContent;//无内容
	private PullToRefreshListView mPullToRefreshListView;//下拉刷新
	/**
	 * One row per listing, keyed by the JSON field names; json appends to it, a pull-down clears
	 * it, and the timer task rewrites each row's lsec.
	 */
	private List<Map<String, String>> maps;
	private MyAdapter adapter;
	private Timer timer;
	private TextView ziying_search;//搜索
	/** 刷新 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message, whether from a loaded page or the one-second tick, redraws the list,
			// ends any refresh spinner and hides the empty view; the message code 100 is never
			// checked.
			adapter.notifyDataSetChanged();
			mPullToRefreshListView.onRefreshComplete();
			noContent.setVisibility(View.GONE);
		}
	};
	/**
	 * 下拉刷新 上啦加载数据 序号
	 */
	private int n;
	/**
	 * The word goes raw into the signed map and URL-encoded into the URL.
	 */
	private String word = "";
	/**
	 * These price, car state and unit filters, and aid, direct and tid below, are never reassigned
	 * here, so every request sends the same values for them.
	 */
	private String wamtmix = "0";
	private String wamtmax = "0";
	private String carstat = "0";
	private String wunityh = "0";
	private int aid = 0;//品牌
	private int direct = 1;
	private int tid = 0;
	/**
	 * Cleared when no login stamp is stored; while false, the adapter replaces prices with ***.
	 */
	private boolean loginstat = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zi_ying_car);
		findViewById();
		// Page index sent as idx; the first page is 1, and it must be set before initData reads
		// it.
		n = 1;
		setListener();
		SharedPreferences preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		String stamp = preferences.getString("stamp", "");
		if (TextUtils.isEmpty(stamp)){
			loginstat = false;
		}

		maps = new ArrayList<Map<String, String>>();
		adapter = new MyAdapter();
		mPullToRefreshListView.setAdapter(adapter);
		word = getIntent().getStringExtra("word");
		// A missing extra comes back null; an empty word is used instead, so neither the map nor
		// encodeParam receives null.
		if (word == null) {
			word = "";
		}
		initData();
		//开启定时任务
		timer = new Timer();
		// No initial delay and a period of 1000 ms, so lsec, which is in seconds, loses one for
		// each tick.
		timer.schedule(task, 0, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer thread so the task no longer posts redraws after the activity is gone.
		timer.cancel();
	}

	private void findViewById() {
		back = (ImageView) findViewById(R.id.home_ziying_back);
		noContent = (LinearLayout) findViewById(R.id.home_ziying_no_content);
		ziying_search = (TextView) findViewById(R.id.home_ziying_search);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.home_ziying_mPullToRefreshListView);
		// The "all loaded" footer is built once and added before onCreate sets the adapter; json
		// makes it visible when an empty page follows existing rows.
		all = new TextView(this);
		all.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		all.setTextColor(getResources().getColor(R.color.black1));
		all.setText("已全部加载完毕");
		all.setTextSize(15);
		all.setGravity(Gravity.CENTER);
		mPullToRefreshListView.getRefreshableView().addFooterView(all);
		all.setVisibility(View.GONE);

	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/**
		 * 下拉刷新 和 上拉加载
		 */
		ILoadingLayout lable = mPullToRefreshListView.getLoadingLayoutProxy();
		lable.setPullLabel("下拉刷新数据");
		lable.setRefreshingLabel("正在刷新数据中...");
		lable.setReleaseLabel("放开以刷新数据");
		// OnRefreshListener2 gives separate callbacks for a pull from the top and a pull from the
		// bottom.
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//刷新
				String label = DateUtils.formatDateTime(ZiYingActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				mPullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新:" + label);
				all.setVisibility(View.GONE);//加载完毕
				// The index is reset and the list cleared before the request, so the first page
				// replaces the old rows instead of being appended to them.
				n = 1;//序号
				maps.clear();
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				all.setVisibility(View.GONE);
				// The next page's rows are appended by json; for example, after two pages a
				// pull-up requests idx 3.
				n++;//序号
				initData();

			}
		});
		ziying_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZiYingActivity.this, HomeSearchActivity.class);
				intent.putExtra("source", "ziying");
				startActivity(intent);
			}
		});


	}

	private TextView all;//加载完毕

	/**
	 * 获取网络数据
	 */
	private void initData() {
		// The ticket stays empty unless a "ket" value is stored; if getTicket throws, the method
		// returns and no request is sent.
		String ticket = "";
		try {
			SharedPreferences ketpf   = getSharedPreferences("user" , Context.MODE_PRIVATE);
			String ket = ketpf.getString("ket", "");
			if (!"".equals(ket)) {
				ticket=MyUtils.getTicket(this);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}
		// The random value goes into both the map and the URL, so the signature differs from one
		// request to the next.
		Random random = new Random();
		int i = random.nextInt();
		// getMd5 signs this map, so any parameter added to the URL needs the same value added
		// here. The one exception is word, which the map holds unencoded.
		Map<String, String> map = new HashMap<>();
		map.put("random", i + "");
		map.put("ticket", ticket);
		map.put("tid", tid + "");
		map.put("direct", direct + "");
		map.put("word", word);
		map.put("brand_id", aid + "");
		map.put("serie_id", 0 + "");
		map.put("model_id", 0 + "");
		map.put("erid", "0");
		map.put("wamt1", wamtmix);
		map.put("wamt2", wamtmax);
		map.put("cstat", carstat);
		map.put("wunit", wunityh);
		map.put("idx", n + "");
		String quyu_a = "0";
		map.put("prov", quyu_a);
		String waiguan_a = "0";
		map.put("outside", waiguan_a);
		String url = "https://api.example/default/bss/sell.json?word=" + encodeParam(word) + "&brand_id=" + aid + "&outside=" + waiguan_a + "&prov=" + quyu_a + "&wamt1=" + wamtmix + "&wamt2=" + wamtmax + "&cstat=" + carstat + "&wunit=" + wunityh + "&tid=" + tid + "&direct=" + direct + "&serie_id=0&model_id=0&erid=0&ticket=" + ticket + "&random=" + i + "&idx=" + n + "&sign=" + MyUtils.getMd5(map);
		// onError is empty, so a failed request changes nothing on screen.
		HttpUtils.getInstance().OLDOkhttpget(ZiYingActivity.this, true, url, new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
			}

			@Override
			public void onResponse(String response, int id) {
				json(response);
			}
		});
	}

	private static String encodeParam(String value) {
		try {
			// For example, "a b" becomes "a+b"; UTF-8 is a charset every Java platform must
			// support, so the catch returning the raw value is only a fallback.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * 解析json
	 *
	 * @param response
	 */
	private void json(String response) {
		try {
			JSONObject object = new JSONObject(response);
			JSONArray data = object.optJSONArray("data");
			String datastr = object.optString("data");
			// A page counts as empty if data is missing or not an array, has no elements, or reads
			// as the text [].
			if (data == null || data.length()==0 || datastr.equals("[]")) {
				// Existing rows mean the last page was passed, so only the footer is shown; with
				// no rows at all, the empty view is shown instead.
				if (maps.size() > 0) {
					all.setVisibility(View.VISIBLE);//已全部加载完毕
				} else {
					//无数据时
					maps.clear();
					adapter.notifyDataSetChanged();
					noContent.setVisibility(View.VISIBLE);
				}
				mPullToRefreshListView.onRefreshComplete();
			} else {
				for (int i = 0; i < data.length(); i++) {
					// optString gives an empty string for any absent field, so every key is
					// present in the row map.
					JSONObject jsonObject = data.optJSONObject(i);
					Map<String, String> map = new HashMap<>();
					map.put("sid", jsonObject.optString("sid"));
					map.put("tid", jsonObject.optString("tid"));
					map.put("direct", jsonObject.optString("direct"));
					map.put("wamt", jsonObject.optString("wamt"));//竞买价
					map.put("guide", jsonObject.optString("guide"));//指导价
					map.put("wunit", jsonObject.optString("wunit"));//口价
					map.put("wmut", jsonObject.optString("wmut"));//加价幅度
					map.put("mamt", jsonObject.optString("mamt"));//保证金
					map.put("cnt", jsonObject.optString("cnt"));//数量
					map.put("sale", jsonObject.optString("sale"));
					map.put("area", jsonObject.optString("area"));
					map.put("lsec", jsonObject.optString("lsec"));
					map.put("ord", jsonObject.optString("ord"));
					map.put("rmk", jsonObject.optString("rmk"));
					map.put("stat", jsonObject.optString("stat"));
					map.put("cstext", jsonObject.optString("cstext"));
					String col = MyUtils.jsonstringtostring(jsonObject.optString("cinfo2"));
					map.put("cinfo2", col);//颜色 colour
					// getJSONArray throws if cinfo1 is absent; the catch then drops the rest of
					// this page, and the redraw message is never sent.
					JSONArray cinfo1 = jsonObject.getJSONArray("cinfo1");//名字
					StringBuffer name = new StringBuffer();
					// Only the last element (model) and the one before it (name) are kept. For
					// example, ["A","B","C"] gives name "B" and model "C", and a one-element array
					// gives an empty name.
					for (int index = 0; index < cinfo1.length(); index++) {
						if (index == cinfo1.length() - 1) {
							map.put("model", cinfo1.getString(index));
						} else {
							if (index == cinfo1.length() - 2) {
								name.append(cinfo1.getString(index));
							}
						}
					}
					map.put("name", name.toString());
					maps.add(map);
				}//for结束
				// The redraw runs on the handler's thread rather than on the HTTP callback.
				mHandler.sendEmptyMessage(100);
			}//if else结束

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置适配器
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return maps.size();
		}

		@Override
		public Object getItem(int position) {
			return maps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Row views are recycled; the holder caches the child views so findViewById runs only
			// when a new row is inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(ZiYingActivity.this).inflate(R.layout.item_xiaoche_activity, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.item_xiaoche_activity_name);
				holder.zhidaojia = (TextView) convertView.findViewById(R.id.item_xiaoche_activity_zhidao);//指导价
				holder.color = (TextView) convertView.findViewById(R.id.item_xiaoche_activity_inandout);//内饰颜色
				holder.sale = (TextView) convertView.findViewById(R.id.item_xiaoche_activity_price);//竞买价
				holder.shangpai_sapce = (TextView) convertView.findViewById(R.id.item_xiaoche_activity_shangpai_sapce);//销售区域
				holder.xianche = (TextView) convertView.findViewById(R.id.item_ty_fragment_xianche);//是否现车
				holder.chengyijing = (TextView) convertView.findViewById(R.id.item_ty_dingjin_price);//多少参拍保证金
				holder.time = (TextView) convertView.findViewById(R.id.item_xiaoche_activity_time);//竞价结束时间
				holder.shouchang = (LinearLayout) convertView.findViewById(R.id.item_xiaoche_activity_shouchang);
				holder.kuncun = (TextView) convertView.findViewById(R.id.item_ty_fragment_kuncun);
				holder.ziyingflag = (TextView) convertView.findViewById(R.id.item_xiaoche_activity_ziyingflag);//自营标记
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Map<String, String> map = maps.get(position);
			if (map != null) {
				holder.ziyingflag.setVisibility(View.VISIBLE);
				holder.name.setText(map.get("name") + " " + map.get("model"));
				// cnt and sale must be integer strings; parseInt throws on an empty or decimal
				// value.
				int count = Integer.parseInt(map.get("cnt")); //总数量
				int sal = Integer.parseInt(map.get("sale"));   //已经售出
				int lst = count - sal;  //剩余数量
				holder.kuncun.setText(lst+"");
				String val = MyUtils.changeguideformat(map.get("wamt"));
				// Logged-out users see a masked bid price instead of the formatted wamt.
				if (!loginstat){
					holder.sale.setText("***"+"万");
				}else {
					holder.sale.setText(val + "万");//竞买价
				}

				//指导价高为正   低为负
				//口价      数字就变成正     价格减去口价就变成负
				//增加幅度    数字就变为正
				//指导价   口价            增加幅度
				//11万       8万/下             2万/下       口价已经出现
				//10万       9万/下             1万/下        那么口价和指导价低于就会出现增加幅度
				//9万        10万/上            1万/上        口价高于指导价出现增加幅度
				//9万        不出现              不出现        口价等于指导价
				//9万        不出现              2万/上         口价不出现，只有增加幅度，只有上去
				val = MyUtils.changeguideformat(map.get("guide"));      //指导价
				// These defaults apply when wunit matches none of the cases below. In that case
				// the text reads as the guide price, then 下, then the guide price again, in 万.
				String fav = "下";
				String strdanwei = "万";//万元
				String unit = map.get("wunit");
				// An empty or "1" wunit shows the gap between bid and guide. For example, wamt 10
				// and guide 9 give 上 with a formatted 1.0, and equal prices give 下0.
				if (unit.equals("1") || unit.equals("")) {         /**判断口价 =1 减法*/
					double amt = Double.parseDouble(map.get("wamt"));//竞买价
					double gud = Double.parseDouble(map.get("guide"));//指导价D
					//  fav =="下"   口价低于指导价
					if (amt > gud) {    //口价高于指导价，口价上升
						double res = amt - gud;
						val = MyUtils.changeguideformat(res + "");//口价
						fav = "上";
						strdanwei = "万";//万元
					}
					if (amt < gud) { //口价低于指导价，口价下降
						double res = gud - amt;
						val = MyUtils.changeguideformat(res + "");//口价
						fav = "下";
						strdanwei = "万";//万元
					}
					if (amt == gud) { //口价 等于  指导价 口价与指导价都不显示，那么就显示指导价下  0万
						val = "0";
						fav = "下";
						strdanwei = "万";//万元
					}
				}
				// Units 2 and 3 show the fixed markup wmut, below or above the guide price.
				if (unit.equals("2")) {                  /**口价=2则为负数*/
					val = MyUtils.changeguideformat(map.get("wmut"));//口价幅度
					fav = "下";
					strdanwei = "万";//万元
				}
				if (unit.equals("3")) {               /**口价=3则为正数*/
					val = MyUtils.changeguideformat(map.get("wmut"));//口价幅度
					fav = "上";
					strdanwei = "万";//万元
				}
				// intValue truncates toward zero, so a wmut of 2.7 is shown as 2 点.
				if (unit.equals("4")) {
					Double wmut = Double.parseDouble(map.get("wmut"));
					int dians = new Double(wmut).intValue();
					val = dians + "";//口价幅度
					fav = "下";
					strdanwei = "点";
				}
				if (!loginstat){
					holder.zhidaojia.setText(MyUtils.changeguideformat(map.get("guide")) + "万/" + fav + "***" + strdanwei);
				}else {
					holder.zhidaojia.setText(MyUtils.changeguideformat(map.get("guide")) + "万/" + fav + val + strdanwei);
				}
				holder.color.setText(map.get("cinfo2"));
				String areastr = map.get("area");
				// Codes 0 to 5 map to region names; any other area code is shown as received.
				if (areastr.equals("0")||areastr.equals("1")){
					areastr = "全国";
				}else   if (areastr.equals("2")){
					areastr="东区";
				}else if (areastr.equals("3")){
					areastr  = "南区";
				}else if (areastr.equals("4")){
					areastr = "西区";
				}else if (areastr.equals("5")){
					areastr = "北区";
				}
				holder.shangpai_sapce.setText("销售区域：" + areastr);
				holder.time.setText(map.get("ord"));
				holder.chengyijing.setVisibility(View.VISIBLE);
				String xianc = (map.get("cstext"));
				holder.xianche.setText(xianc);
				// cstext codes 1 and 2 become 现车 and 期货; any other value is shown raw.
				if ("1".equals(xianc)){
					holder.xianche.setText("现车");
				}
				if ("2".equals(xianc)){
					holder.xianche.setText("期货");
				}
				/**
				 * 大于0 在拍  并且因为存在库存是否也在拍 要在判断
				 * 等于0 结束(已全部加载完毕)  不可拍
				 * 小于0 在拍  无库存 不可拍
				 */
				int lescnt = Integer.parseInt(map.get("cnt")) - Integer.parseInt(map.get("sale"));
				// Remaining stock is cnt minus sale. Zero and negative stock both show 已售罄 with
				// the grey order time; positive stock shows the count and a countdown or 已结束.
				if (lescnt == 0) {  //库存 等于0 结束
					holder.kuncun.setText("已售罄");//库存 没有、已售罄
					holder.time.setTextColor(getResources().getColor(R.color.grey));////时间
					holder.time.setText(map.get("ord"));//时间
				} else if (lescnt > 0) {
					holder.time.setText("");//时间
					// lsec is in seconds and is multiplied by 1000 for fomatTime. Because the
					// timer lowers it and redraws every second, the countdown text updates live.
					if (Long.parseLong(map.get("lsec")) > 0) {   //在拍
						holder.time.setTextColor(getResources().getColor(R.color.red));
						holder.time.setText("倒计时：" + MyUtils.fomatTime(Long.parseLong(map.get("lsec")) * 1000));//时间
					} else if (Long.parseLong(map.get("lsec")) <= 0) { //结束
						holder.time.setTextColor(getResources().getColor(R.color.grey));
						holder.time.setText("已结束");//时间
					}
					holder.kuncun.setText("剩" + lescnt + "辆");//库存 只展示库存
				} else { //库存小于0 结束
					holder.time.setTextColor(getResources().getColor(R.color.grey));////时间
					holder.time.setText(map.get("ord"));//时间
					holder.kuncun.setText("已售罄");//库存 没有、已售罄
				}
				// Only the part before the decimal point is kept, so "500.00" shows as 500. A zero
				// hides the line, and tid "1" labels it 诚意金 rather than 保证金.
				String cstr = MyUtils.stringsplit(map.get("mamt"), "\\.")[0];
				if ("1".equals(map.get("tid"))) {
					if (cstr.equals("0")) {
						holder.chengyijing.setVisibility(View.GONE);
					} else {
						holder.chengyijing.setText("诚意金￥ " + cstr);
					}
				} else {
					if (cstr.equals("0")) {
						holder.chengyijing.setVisibility(View.GONE);
					} else {
						holder.chengyijing.setText("保证金￥ " + cstr);
					}
				}
				// The listener is set again on every bind and captures this position's map, so a
				// recycled view opens the sid of the row it now shows.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ZiYingActivity.this, DesXiaocheActivity.class);
						intent.putExtra("sid", map.get("sid"));
						startActivity(intent);
					}
				});
			} else {
				convertView = null;
			}

			return convertView;
		}
	}


	/**
	 * Holds one row's child views, stored as the row view's tag.
	 */
	class ViewHolder {
		public TextView name;//名字
		public TextView zhidaojia;//指导价
		public TextView color;//颜色
		public TextView sale;//竞买价
		public TextView shangpai_sapce;//销售区域
		public TextView area;
		public TextView chengyijing;//诚意金
		public TextView time;//时间
		public TextView uname;
		public LinearLayout shouchang;//收藏整体
		public TextView xianche;//是否现车
		public TextView ziyingflag;//自营标记
		public TextView kuncun;//库存
	}

	/**
	 * Runs on the Timer's background thread. Each positive lsec drops by one per tick and stops at
	 * zero. The redraw is posted even when the list is empty.
	 */
	private TimerTask task = new TimerTask() {
		@Override
		public void run() {
			for (Map<String, String> map : maps) {
				long time = Long.parseLong(map.get("lsec"));
				if (time > 0) {
					map.put("lsec", (time - 1) + "");
				}
			}
			mHandler.sendEmptyMessage(100);
		}
	};
}
