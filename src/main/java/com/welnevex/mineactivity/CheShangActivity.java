/*
 * Shows a paged, pull-to-refresh list of dealer rows fetched as JSON, narrowed by a brand id
 * (aid), a region id (rid) and a search word. Changing a filter, searching or pulling down clears
 * maps, sets page n back to 1 and calls initData. initData builds a signed GET request, and json
 * appends each returned row to maps, which MyAdapter renders. Pulling up raises n to fetch the
 * next page, and the footer "all" appears once a page comes back empty after rows already exist.
 * Brand and region choices come back through onActivityResult, and a separate popup helper
 * (showPopWind, getList, PopAdapter) shows a one-choice list under a TextView.
 */
package com.welnevex.mineactivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnevex.CarInforActivity;
import com.welnevex.CityActivity;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.loginactivity.PWDActivity;
import com.welnevex.mineactivity.cheshang.DesCheShangActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.view.MyListView;
import com.welnevex.view.MyTextView;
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

/**
 * The fields hold the state that all callbacks share: the query filters, the page counter and the
 * row list behind the adapter.
 */
public class CheShangActivity extends BaseActivity {
	private LinearLayout pinpai, quyu;
	private TextView sousuo;
	private TextView p,pre, all, pinpai_str, space_str;
	/**
	 * aid and rid are 0 when no brand or region filter is set, and initData leaves the matching
	 * parameter out in that case; n is the 1-based page index sent as idx.
	 */
	private int aid, rid,n;
	/**
	 * Holds every row loaded so far for the current query, one map per dealer with the keys bid,
	 * cname, rtext and brands; pages are appended, and the list is cleared only when the query
	 * restarts.
	 */
	private List<Map<String, String>> maps;
	private ImageView back, pinpai_icon, space_icon;
	private PullToRefreshListView mPullToRefreshListView;
	private EditText search;
	private MyAdapter adapter;
	/**
	 * Compared with the response's ecode in json; on a match the login screen is opened instead of
	 * reading rows.
	 */
	private String unlogin="62";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		// findViewById must run before initData, because the response handling uses
		// mPullToRefreshListView and the footer view it creates; maps must exist before initData
		// too, since json appends to it.
		setContentView(R.layout.activity_che_shang_list);
		findViewById();
		n=1;
		maps = new ArrayList<Map<String, String>>();
		initData();
		adapter = new MyAdapter();
		mPullToRefreshListView.setAdapter(adapter);
	}
	@Override
	protected void setMainUI() {
	}
	
	/**
	 * Message 100 is sent after a page with rows: it redraws the list, hides the empty-state view
	 * that an earlier empty result may have shown, ends the refresh animation and hides the
	 * footer. Message 101 only redraws.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				adapter.notifyDataSetChanged();
				findViewById(R.id.mine_cheshang_no_content).setVisibility(View.GONE);
				mPullToRefreshListView.onRefreshComplete();
				all.setVisibility(View.GONE);
				break;
			case 101:
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};
	/**
	 * A private no-argument overload, separate from Activity.findViewById(int). Besides binding
	 * views, it builds the "all loaded" footer TextView and attaches it to the inner ListView.
	 */
	private void findViewById() {
		back = (ImageView) findViewById(R.id.mine_cheshang_back);
		pinpai = (LinearLayout) findViewById(R.id.mine_cheshang_pinpai);
		quyu = (LinearLayout) findViewById(R.id.mine_cheshang_quyu);
		sousuo = (TextView) findViewById(R.id.mine_cheshang_realse);
		search = (EditText) findViewById(R.id.mine_cheshang_search);
		pinpai_str = (TextView) findViewById(R.id.mine_cheshang_pinpai_string);
		pinpai_icon = (ImageView) findViewById(R.id.mine_cheshang_pinpai_icon);
		space_str = (TextView) findViewById(R.id.mine_cheshang_quyu_string);
		space_icon = (ImageView) findViewById(R.id.mine_cheshang_quyu_icon);
		mPullToRefreshListView=(PullToRefreshListView)findViewById(R.id.mine_cheshang_mPullToRefreshListView);
		all = new TextView(this);
		all.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		all.setTextColor(getResources().getColor(R.color.black1));
		all.setText("已全部加载完毕");
		all.setTextSize(15);
		all.setGravity(Gravity.CENTER);
		// The footer is added only once, here; afterwards only its visibility changes.
		mPullToRefreshListView.getRefreshableView().addFooterView(all);
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheShangActivity.this.finish();
			}
		});
		// Works as a toggle. With no brand filter (aid 0) it opens CarInforActivity for request
		// code 0. With a filter set, it clears aid and reloads from page 1. The label is reset to
		// the placeholder either way.
		pinpai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pinpai_str.setText("品 牌");
				pinpai_str.setTextColor(getResources().getColor(R.color.black3));
				if (aid == 0) {
					Intent intent = new Intent(CheShangActivity.this, CarInforActivity.class);
					intent.putExtra("i", 1);
					startActivityForResult(intent, 0);
				} else {
					aid = 0;
					pinpai_icon.setImageResource(R.drawable.xiala);
					maps.clear();
					adapter.notifyDataSetChanged();
					n=1;
					initData();
				}
			}
		});
		// Same toggle for the region: it opens CityActivity for request code 1 when rid is 0,
		// otherwise it clears rid and reloads page 1.
		quyu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				space_str.setText("区 域");
				space_str.setTextColor(getResources().getColor(R.color.black3));
				if (rid == 0) {
					Intent intent = new Intent(CheShangActivity.this, CityActivity.class);
					intent.putExtra("title", "选择区域");
					startActivityForResult(intent, 1);
				} else {
					rid = 0;
					space_icon.setImageResource(R.drawable.xiala);
					maps.clear();
					adapter.notifyDataSetChanged();
					n=1;
					initData();
				}
			}
		});
		ILoadingLayout lable = mPullToRefreshListView.getLoadingLayoutProxy();
		lable.setPullLabel("下拉刷新数据");//下拉刷新提示
		lable.setRefreshingLabel("正在刷新数据中...");//刷新中提示
		lable.setReleaseLabel("放开以刷新数据");//顶部松开刷新提示
		// OnRefreshListener2 gives separate callbacks, so pull-down can restart the query and
		// pull-up can fetch the next page.
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String time = DateUtils.formatDateTime(CheShangActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				mPullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(//下拉时显示刷新时间
						"最后更新:" + time);
				all.setVisibility(View.GONE);
				// A pull-down always restarts from page 1 with the current filters and word,
				// dropping every loaded row.
				n=1;
				maps.clear();
				adapter.notifyDataSetChanged();
				initData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				all.setVisibility(View.GONE);
				// The page index is rolled back if the request fails, but not if it returns nothing.
				n++;
				initData();
			}
		});
		// The search button copies the field text into word and restarts from page 1; word then
		// stays in use for later pages and filter changes until the next search.
		sousuo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				maps.clear();
				adapter.notifyDataSetChanged();
				n=1;
				word=search.getText().toString();
				initData();
			}
		});
	}

	@Override
	protected void processLogic() {
	}

		/**
		 * Holds the popup created by getList, so the item-click handler can dismiss it.
		 */
		private PopupWindow window;
	/**
	 * Loads the option list for type through MyUtils.getYBM, then opens it under tvs. For
	 * "bss_find_tids" an extra entry with id "0" is put first, before the loaded options.
	 */
	private void showPopWind(final String type,final TextView tvs,final CallBack call) {
		MyUtils.getYBM(CheShangActivity.this, type,new MyUtils.MyCallback() {
			@Override
			public void call(List<Map<String, String>> maps) {
				if(type.equals("bss_find_tids")){
					Map<String,String> item=new HashMap<String,String>();
					item.put("text", "所有寻车");
					item.put("id", "0");
					maps.add(0, item);
				}
				getList(maps, tvs, call);
			}
		});
	}
	
	/**
	 * Inflates a popup holding a MyListView and shows it under tvs. PopAdapter highlights the
	 * entry whose text matches tvs's current text. Clicking an entry copies its text into tvs,
	 * moves the check mark and the green color to that row, and dismisses the popup.
	 */
	private void getList(final List<Map<String, String>> maps,final TextView tvs,final CallBack call) {
		
		MyUtils.dip2px(this,40);
		View view = LayoutInflater.from(this).inflate(R.layout.pop_wind_listview, null);
		MyListView lv=(MyListView) view.findViewById(R.id.pop_wind_listview);
		PopAdapter adapter=new PopAdapter(maps,tvs.getText().toString());
		lv.setAdapter(adapter);
		window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        // 设置点击窗口外边窗口消失
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        window.setBackgroundDrawable(dw);
        backgroundAlpaha(CheShangActivity.this,1f);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView tv=(TextView) view.findViewById(R.id.item_title_xiaoche_right);
				TextView tv2=(TextView) view.findViewById(R.id.item_title_xiaoche);
				// p and pre remember the check-mark view and the title view marked last, so the
				// previous mark can be cleared before the new one is shown.
				if(p !=null){
					p.setVisibility(View.GONE);
				}
				tv.setVisibility(View.VISIBLE);
				p=tv;
				String text=maps.get(position).get("text");
				tvs.setText(text);
				if(pre!=null){
					pre.setTextColor(getResources().getColor(R.color.black2));
				}
				tv2.setTextColor(getResources().getColor(R.color.wxgreen));
				pre=tv2;
				window.dismiss();
			}
		});
        window.setContentView(view);
        // 设置外部可点击
        window.setOutsideTouchable(true);
        // 开启popupwindow
        window.showAsDropDown(tvs);
        lv.setFocusable(true);
        lv.setFocusableInTouchMode(true);
        // Dismissal happens both after a choice and after a tap outside; both paths restore the
        // window alpha and run call.callBack exactly once.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpaha(CheShangActivity.this, 1f);
				call.callBack();
			}
		});
	}
	
	/**
	 * Runs when a popup from getList closes, so the caller can act on the text now in its
	 * TextView.
	 */
	public interface CallBack{
			public void callBack();
		}

	/**
	 * 设置窗口背景透明度
	 */
	public void backgroundAlpaha(Activity context, float bgAlpha) {
		// A bgAlpha of 1f is fully opaque; both calls in this class pass 1f.
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		context.getWindow().setAttributes(lp);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data, for example when the picker is closed without a choice, leaves the filters
		// unchanged.
		if (data != null) {
			if (requestCode == 0) {
				String result = data.getStringExtra("result");
				// Integer.parseInt throws NumberFormatException if the picker returns a missing or
				// non-numeric id; the same holds for "rid" below.
				aid = Integer.parseInt(data.getStringExtra("id"));
				pinpai_str.setText(result);
				pinpai_str.setTextColor(getResources().getColor(R.color.blue));
				pinpai_icon.setImageResource(R.drawable.xiala_active);
				maps.clear();
				adapter.notifyDataSetChanged();
				n=1;
				initData();
			}
			if (requestCode == 1) {
				String result = data.getStringExtra("cityname");
				rid = Integer.parseInt(data.getStringExtra("rid"));
				space_str.setText(result);
				space_str.setTextColor(getResources().getColor(R.color.blue));
				space_icon.setImageResource(R.drawable.xiala_active);
				maps.clear();
				adapter.notifyDataSetChanged();
				n=1;
				initData();
				}
			}
		}

	/**
	 * Builds the request for page n. Every parameter goes both into the URL and into map, and
	 * MyUtils.getMd5(map) turns the map into the sign parameter. Example: n=2, aid=5, no word,
	 * rid=0 gives a map holding random, idx=2, ticket and aid=5, and the URL carries those four
	 * plus sign.
	 */
	private void initData() {
		String ticket;
		try {
			ticket = MyUtils.getTicket(this);
		} catch (Exception e) {
			e.printStackTrace();
			// Without a ticket no request is sent, and n and the list stay as they are.
			return ;
		}
		// A fresh random value goes into each request and into its signature.
		Random r=new Random();
		int random=r.nextInt();
		Map<String,String> map=new HashMap<String,String>();
		map.put("random", ""+random);
		map.put("idx", ""+n);
		map.put("ticket", ticket);
		String url="https://m.api.example/default/inc/book.json?idx="+n+"&ticket="+ticket+"&random="+random;
		if(!"".equals(word)&&word!=null){
			// The URL carries the encoded word while map keeps the raw word, so the signature is
			// computed over the unencoded text.
			url+="&word="+Uri.encode(word);
			map.put("word", word);
		}
		if(aid!=0){
			url+="&aid="+aid;
			map.put("aid", ""+aid);
		}
		if(rid!=0){
			url+="&rid="+rid;
			map.put("rid", ""+rid);
		}
		// Any parameter added to the URL must also go into map before this line, or it is left out
		// of the signature.
		String sign=MyUtils.getMd5(map);
		url+="&sign="+sign;
		
		HttpUtils.getInstance().OLDOkhttpget(this, true, url, new StringCallback() {
			
			@Override
			public void onResponse(String response, int id) {
				json(response);
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				// The rollback stops at 1, so a failed first page leaves n at 1; for example, a
				// failed page 3 sets n back to 2.
				if(n>1){
					n--;
				}
				mPullToRefreshListView.onRefreshComplete();
			}
		});
	}
	/**
	 * Stays null until the first search, and initData skips the word parameter while it is null or
	 * empty.
	 */
	private String word;

	/**
	 * Reads the response: a login ecode opens PWDActivity and adds no rows. Otherwise each entry
	 * in data becomes a row in maps. An empty or missing data array shows the footer when rows
	 * already exist, or the empty-state view when none do.
	 */
	private void json(String response){
		try {
			JSONObject jsonObject=new JSONObject(response);
			JSONArray data = jsonObject.optJSONArray("data");
			String ecode=jsonObject.optString("ecode");
			if(unlogin.equals(ecode)){
				startActivity(new Intent(CheShangActivity.this, PWDActivity.class));
			}else{
				if (data != null && data.length() != 0) {
					for (int i = 0; i < data.length(); i++) {
						JSONObject object = data.optJSONObject(i);
						Map<String,String> map=new HashMap<String,String>();
						map.put("bid", object.optString("bid"));
						map.put("cname", object.optString("cname"));
						map.put("rtext", object.optString("rtext"));
						// A missing "brands" array throws JSONException, which ends the loop. Rows
						// added before it stay in maps and are shown, but message 100 is not sent.
						JSONArray array = object.getJSONArray("brands");
						// Joins the brand names after the prefix, for example ["A","B","C"] gives
						// "主营:A、B、C", and an empty array leaves only the prefix.
						StringBuffer brands=new StringBuffer("主营:");
						for(int j=0;j<array.length();j++){
							// The last name is appended with no separator, so the text never ends
							// in "、".
							if(j==array.length()-1){
								brands.append(array.get(j));
							}else{
								brands.append(array.get(j)+"、");
							}
						}
						map.put("brands",brands.toString() );
						maps.add(map);
					}
					mHandler.sendEmptyMessage(100);
				} else {
					if(maps.size()>0){
						all.setVisibility(View.VISIBLE);
					}else{
						findViewById(R.id.mine_cheshang_no_content).setVisibility(View.VISIBLE);
						adapter.notifyDataSetChanged();
					}
					mPullToRefreshListView.onRefreshComplete();
				}
			}
		} catch (JSONException e) {
			// A parse failure still shows the rows added so far and ends the refresh animation.
			e.printStackTrace();
			adapter.notifyDataSetChanged();
			mPullToRefreshListView.onRefreshComplete();
		}
	}
	
	/**
	 * Reads the outer maps field directly, so each change to maps is followed by
	 * notifyDataSetChanged in this class.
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
			ViewHolder vh=null;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine_cheshang_list, null);
				vh = new ViewHolder();
				vh.name = (TextView) convertView.findViewById(R.id.item_mine_cheshang_car_name);
				vh.zhuying = (TextView) convertView.findViewById(R.id.item_mine_cheshang_zhuying);
				vh.address = (TextView) convertView.findViewById(R.id.item_mine_cheshang_addr);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			final Map<String,String> map=maps.get(position);
			if(map==null){
				convertView=null;
			}else{
				vh.name.setText(map.get("cname"));
				vh.zhuying.setText(map.get("brands"));
				vh.address.setText(map.get("rtext"));
				// The listener reads bid from maps at click time by position and passes it to
				// DesCheShangActivity.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent =new Intent(CheShangActivity.this, DesCheShangActivity.class);
						intent.putExtra("bid", maps.get(position).get("bid"));
						startActivity(intent);
					}
				});
			}
			return convertView;
		}
		class ViewHolder {
			private TextView name, zhuying, address;
		}
	}
	
	/**
	 * Keeps its own maps list, separate from the outer field, plus index, the anchor's text when
	 * the popup opened; the row whose text equals index is drawn green with its check icon shown.
	 */
	private class PopAdapter extends BaseAdapter {
		private List<Map<String, String>> maps;
		private String index;

		public PopAdapter(List<Map<String, String>> maps ,String index ) {
			this.maps = maps;
			this.index=index;
		}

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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_title_xiaoche, null);
				vh = new ViewHolder();
				vh.text = (TextView) convertView.findViewById(R.id.item_title_xiaoche);
				vh.icon=(MyTextView) convertView.findViewById(R.id.item_title_xiaoche_right);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			Map<String, String> map = maps.get(position);
			if (map == null) {
				convertView = null;
			} else {
				vh.text.setText(map.get("text"));
				// The placeholder "所在区域" is changed to "不限" so the unrestricted option is marked.
				// The change is kept in index, so it applies to every later row as well.
				if(index.equals("所在区域")){
					index="不限";
				}
				if(map.get("text").equals(index)){
					vh.text.setTextColor(getResources().getColor(R.color.wxgreen));
					vh.icon.setTextColor(getResources().getColor(R.color.wxgreen));
					vh.icon.setVisibility(View.VISIBLE);
				}else{
					vh.icon.setVisibility(View.GONE);
					vh.text.setTextColor(getResources().getColor(R.color.black));
				}
			}
			return convertView;
		}
		class ViewHolder {
			private TextView text;
			private MyTextView icon;
		}
	}
}
