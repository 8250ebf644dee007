/*
 * Shows the car-search entries the server returns for the current ticket in a pull-to-refresh
 * list, filtered by kind and time range and loaded one page at a time. initData sends a GET signed
 * with an MD5 of its parameters, json() turns each returned row into a string map in the shared
 * list, and the Handler refreshes MyAdapter on the main thread. The shared state is the list, the
 * page counter n, the filters tid and dr, the popup window field and the menu counts in num. Every
 * action that changes an entry on the server (refresh, delete, cancel) sets n back to 1, clears
 * the list and reloads. getView relabels each row's buttons from its stat, and the click handlers
 * choose their action by reading the button's current text.
 */
package com.welnevex.mineactivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnevex.MainActivity;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.fragment.addactivity.xunchepublishfragment.JJActivity;
import com.welnevex.fragment.addactivity.xunchepublishfragment.PTActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.mineactivity.xiaoche.ManagerMultiChoice;
import com.welnevex.mineactivity.xunche.BaoJiaDesActivity;
import com.welnevex.mineactivity.xunche.DesXunCheActivity;
import com.welnevex.pay.PayActivity;
import com.welnevex.utils.MyUtils;
import com.welnevex.view.PopListAdapter;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的寻车数据界面
 */
public class MyXunCheActivity extends BaseActivity{
	// 顶部的四个控件
	private ImageView back;
	/**
	 * Opens the management popup, whose single action hands the whole loaded list to a
	 * multi-choice screen.
	 */
	private TextView manager;
	/**
	 * The kind and time containers open the filter popups, and their text views hold the current
	 * filter label, which getIndex maps back to an array position.
	 */
	private LinearLayout kind;
	private TextView kind_text;
	private LinearLayout time;
	private TextView time_text;
	// ListView
	private PullToRefreshListView mPullToRefreshListView;
	// 适配器
	private MyAdapter adapter;
	// 无内容界面
	private LinearLayout noConten;
	// PopList显示过程是否需要添加后边的标签数量
	// 分别是左上角popList、右上角popList对应的添加数量
	private List<Integer> num = new ArrayList<Integer>();
	// 寻车类别数据
	private String[] kindlist={"全部","普通寻车","竞价寻车"};
	// 时间类别数据
	private String[] timelist={"全部","一周内","两周内","一个月内","两个月内"};
	// list数据存储
	private List<Map<String, String>> list;	
	// popwindows
	private PopupWindow window;
	// 当前PopList的位置
	private int currentPosition=0;
	// 当前加载的页码
	private int n=1;
	// 寻车类别与时间筛选
	private int tid=0;
	/**
	 * tid and dr hold the item position last picked in the kind and time popups, where 0 is the
	 * first entry, and both go into every list request as query values.
	 */
	private int dr=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/**
	 * Creates list before initData runs because json() clears and fills it, and binds MyAdapter
	 * over that same list so every later change only needs notifyDataSetChanged.
	 */
	@Override
	protected void loadViewLayout() {
		// 设置内容视图
		setContentView(R.layout.activity_xc);
		// 先findviewbyid
		findViewById();
		// list
		list = new ArrayList<Map<String,String>>();
		// 初始化数据,进行网络操作
		initData();
		// 初始化菜单数据，进行网络操作
		initMenuNum();
		// 绑定适配器
		adapter = new MyAdapter();
		mPullToRefreshListView.setAdapter(adapter);
	}
	
	@Override
	protected void setMainUI() {
	}
	// 初始化数据
	private  void initData(){
		// Builds the request for page n under the current tid and dr filters, and gives up
		// silently if no ticket can be read.
		String ticket=null;
		try {
			ticket = MyUtils.getTicket(this);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// A new random value goes into each request, both in the query and in the signed map, so
		// no two requests carry the same signature input.
		Random r = new Random();
		int random=r.nextInt();
		
		// 准备md5数据
		Map<String, String> pair = new HashMap<String, String>();
		pair.put("ticket", ticket);
		pair.put("random", random+"");
		pair.put("tid", tid+"");
		pair.put("dr", dr+"");
		pair.put("idx", n+"");
		// 准备网络请求所需要json数据
		String json="https://m.2.carapp.example/default/mine/find.json?tid="+tid+"&dr="+dr+"&idx="+n+"&ticket="+ticket+"&random="+random+"&sign="+MyUtils.getMd5(pair);
		// 网络请求json数据
		HttpUtils.getInstance().OLDOkhttpget(this, true, json, new StringCallback() {
			@Override
			public void onResponse(String response, int id) {
				// 进入解析界面，解析json数据
				json(response);
			}
			@Override
			public void onError(Call call, Exception e, int id) {
				// On a failed request only the spinner stops, and the rows already shown stay as
				// they are.
				mPullToRefreshListView.onRefreshComplete();
			}
		});
	}
	// 解析json数据，完成UI更新
	private void json(String response){
		// Parses one page of entries into list and then triggers the UI refresh through mHanlder.
		try {
			JSONObject obj_data = new JSONObject(response);
			JSONArray array = obj_data.optJSONArray("data");
			// An empty or missing data array means different things by context: with rows already
			// loaded it ends paging with a toast, and with none it shows the empty view.
			if(array==null||array.length()==0){
				if(list.size()>0){
					Toast.makeText(this, "已加载全部数据", Toast.LENGTH_SHORT).show();
				}else{
					noConten.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
				mPullToRefreshListView.onRefreshComplete();
				return;
			}
			// 进行UI传值操作
			if(n==1) list.clear();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				Map<String, String>map = new HashMap<String, String>();
				map.put("fid", obj.optString("fid"));
				map.put("oid", obj.optString("oid"));
				map.put("tid",obj.optString("tid"));
				// 车款类型
				JSONArray obj_array = obj.getJSONArray("cinfo1");
				map.put("car_name", obj_array.get(1)+"");
				map.put("car_info", obj_array.get(2)+"");
				JSONArray obj_array2 = obj.getJSONArray("cinfo2");
				// The two colour values are joined with a Chinese enumeration comma, so ["A","B"]
				// becomes "A、B".
				map.put("car_color",obj_array2.get(0)+"、"+obj_array2.get(1));
				map.put("ord", obj.optString("ord"));//信息的刷新时间
				map.put("samt", obj.optString("samt"));
				map.put("bamt", obj.optString("bamt"));
				map.put("offer_cnt", obj.optString("offer_cnt"));//报价个数
				map.put("stat",obj.optString("stat"));
				list.add(map);
			}
			// The message code is not checked by mHanlder, and any message triggers the same
			// refresh.
			mHanlder.sendEmptyMessage(100);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	// 初始化顶部menu的数量的网络请求
	private void initMenuNum(){
		// Fetches the two counts shown next to the kind menu entries, and sends only the ticket
		// and random value, which are both signed.
		String ticket=null;
		try {
			ticket = MyUtils.getTicket(this);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		Random r = new Random();
		int random=r.nextInt();
		// 准备md5数据
		Map<String, String> pair = new HashMap<String, String>();
		pair.put("ticket", ticket);
		pair.put("random", random+"");
		// 准备网络请求所需要json数据
		String json="https://m.2.carapp.example/default/mine/find.json?do=count&ticket="+ticket+"&random="+random+"&sign="+MyUtils.getMd5(pair);
		// 网络请求json数据
		HttpUtils.getInstance().OLDOkhttpget(this, true, json, new StringCallback() {
			@Override
			public void onResponse(String response, int id) {
				try {
					JSONObject obj = new JSONObject(response);
					JSONObject data = obj.getJSONObject("data");
					// find1 is appended before find2 so their order matches kindlist entries 1 and
					// 2. If the request fails, num stays empty.
					num.add(data.getInt("find1"));
					num.add(data.getInt("find2"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(Call call, Exception e, int id) {	}
		});
	}
	@Override
	protected void processLogic() {
	}
	/**
	 * Declared with no arguments, so it overloads rather than overrides Activity.findViewById and
	 * simply caches the views named in the layout.
	 */
	private void findViewById() {
		back = (ImageView) findViewById(R.id.my_xunche_activity_back);
		manager = (TextView) findViewById(R.id.my_xunche_activity_manager);
		kind = (LinearLayout) findViewById(R.id.my_xunche_activity_kind);
		kind_text = (TextView) findViewById(R.id.my_xunche_activity_kind_text);
		time = (LinearLayout) findViewById(R.id.my_xunche_activity_time);
		time_text = (TextView) findViewById(R.id.my_xunche_activity_time_text);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.my_xunche_activity_mPullToRefreshListView);
		noConten = (LinearLayout) findViewById(R.id.my_xunche_activity_nocontent);
	}
	/**
	 * Pull-down reloads from page 1, and pull-up asks for the next page with the same filters.
	 */
	@Override
	protected void setListener() {
		// 设置pulltorefresh
		// 刷新中.....显示标签
		ILoadingLayout lable=mPullToRefreshListView.getLoadingLayoutProxy();
		lable.setPullLabel("下拉刷新数据");
		lable.setRefreshingLabel("正在刷新数据中...");
		lable.setReleaseLabel("放开以刷新数据");
		// 设置回调接口
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.
				// 创建更新的时间label
				String time = DateUtils.formatDateTime(MyXunCheActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				mPullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新:" + time);				
				// 数据网络操作
				n=1;
				list.clear();
				adapter.notifyDataSetChanged();
				initData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.
				n++;
				initData();
			}
		});
		// back键，返回主界面
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyXunCheActivity.this,MainActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP finishes the activities stacked above an existing
				// MainActivity in the task, and the position extra is passed through to it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//关闭其上的activity
				intent.putExtra("position", 3);
				startActivity(intent);
				finish();
			}
		});
		// 其他的点击事件，处理点击时的popwindows弹出
		manager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 弹出pop管理窗口
				showManagerPopWindow();
			}
		});
		kind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> data = Arrays.asList(kindlist);
				// The highlighted popup entry comes from the current label, so a label of "竞价寻车"
				// gives index 2, and type 1 selects the kind menu with counts.
				showPopWindow(data, kind_text, getIndex(kindlist, kind_text.getText().toString()), 1);
			}
		});
		
		time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> data = Arrays.asList(timelist);
				showPopWindow(data, time_text, getIndex(timelist, time_text.getText().toString()), 2);
			}
		});
	}
	
	// 获取当前bg显示layout的序号
	private int getIndex(String[] data,String text){
		// A linear search for an exact text match that returns -1 when no entry matches.
		for (int i = 0; i < data.length; i++) {
			if(text.equals(data[i])){
				return i;
			}
		}
		return -1;
	}
	// 弹出pay窗口，进行支付操作
	private void pay(String oid,String tid){
		// Receives the row's fid as oid. tid "1" selects zid "106" and any other value selects
		// "104", and the response string is passed to PayActivity as its "oid" extra with status
		// "1".
		String zid = null;
		if(tid.equals("1")){
			zid="106";
		}else{
			zid="104";
		}
		MyUtils.getOid(this, zid, oid, new StringCallback() {
			@Override
			public void onResponse(String response, int id) {
				Intent intent = new Intent(MyXunCheActivity.this,PayActivity.class);
				intent.putExtra("oid", response);
				intent.putExtra("status", "1");
				startActivity(intent);
			}
			@Override
			public void onError(Call call, Exception e, int id) {
			}
		});
	}
	// 更新操作
	private void updata(String fid){
		// Posts fid and a random value through MyUtils.jSON with the ticket in the URL. An ecode
		// of "0" reloads from page 1, and any other value shows the server's etext.
		Random r = new Random();
		int random=r.nextInt();
		// 准备post数据内容
		Map<String, String> pair = new HashMap<String, String>();
		pair.put("random", random+"");
		pair.put("fid", fid);
		// 准备json连接
		String json;
		try {
			json = "https://m.2.carapp.example/default/mine/find.json?do=save_first&ticket="+MyUtils.getTicket(this);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		MyUtils.jSON(this, true, pair, json, new StringCallback() {
			@Override
			public void onResponse(String response, int id) {
				try {
					JSONObject obj = new JSONObject(response);
					String ecode = obj.optString("ecode");
					// 解析响应的json数据ecode==0
					if("0".equals(ecode)){
						Toast.makeText(MyXunCheActivity.this, "更新成功", Toast.LENGTH_SHORT).show();
						// 重新更新数据
						n=1;
						list.clear();
						initData();
					}else{
						Toast.makeText(MyXunCheActivity.this, obj.optString("etext"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(Call call, Exception e, int id) {
			}
		});
	}
	// copy操作
	private void copy(final String fid,final String tid){
		// Sends a signed GET for this entry and passes the raw response as the "json" extra,
		// starting PTActivity when tid is "1" and JJActivity otherwise.
		String ticket;
		try {
			ticket = MyUtils.getTicket(this);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		Random r = new Random();
		int random=r.nextInt();
		// md5数据
		Map<String, String> pair = new HashMap<String, String>();
		pair.put("fid", fid);
		pair.put("random", random+"");
		pair.put("ticket", ticket);
		// 准备json连接
		String json="https://m.2.carapp.example/default/bss/find.json?do=act&fid="+fid+"&ticket="+ticket+"&random="+random+"&sign="+MyUtils.getMd5(pair);
		HttpUtils.getInstance().OLDOkhttpget(this, true, json, new StringCallback() {
			@Override
			public void onResponse(String response, int id) {
				Intent intent;
				if("1".equals(tid)){
					intent=new Intent(MyXunCheActivity.this, PTActivity.class);
				}else{
					intent=new Intent(MyXunCheActivity.this, JJActivity.class);
				}
				intent.putExtra("json", response);
				startActivity(intent);
			}
			@Override
			public void onError(Call call, Exception e, int id) {	}
		});
	}
	// 删除操作
	private void delete(final String fid){
		// Sends the delete request only after the user confirms. The negative button has no
		// listener and just closes the dialog.
		AlertDialog.Builder create = new AlertDialog.Builder(this)
		.setTitle("删除")
		.setMessage("您即将删除该条数据，是否继续？")
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// ---------------------------------------------处理网络
				Random r = new Random();
				int random=r.nextInt();
				// 准备json数据
				String json;
				try {
					json = "https://m.2.carapp.example/default/mine/find.json?do=del&ticket="+MyUtils.getTicket(MyXunCheActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				Map<String, String> pair = new HashMap<String, String>();
				pair.put("fid", fid);
				pair.put("random", random+"");
				MyUtils.jSON(MyXunCheActivity.this, true, pair, json, new StringCallback() {
					@Override
					public void onResponse(String response, int id) {
						try {
							// Whatever lastJson reports, including a JSONException, the list is
							// still reloaded from page 1 below.
							MyUtils.lastJson(MyXunCheActivity.this, response, "操作成功");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// 重新更新数据
						n=1;
						list.clear();
						initData();
					}
					@Override
					public void onError(Call call, Exception e, int id) {
					}
				});
			}
		}).setNegativeButton("取消", null);
		AlertDialog dialog = create.create();
		dialog.show();
	}
	// 取消操作
	private void cancel(final String fid){
		// Asks for confirmation before stopping the entry. The list reloads only when
		// HttpUtils.json accepts the response.
		AlertDialog.Builder create = new AlertDialog.Builder(this)
		.setTitle("警告")
		.setMessage("终止寻车后将解冻车商诚意金以及您支付的订金，此操作不可逆，继续吗？")
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// ---------------------------------------------处理网络
				Random r = new Random();
				int random=r.nextInt();
				// 准备json数据
				String json = null;
				try {
					json = "https://m.2.carapp.example/default/mine/find.json?do=save_stop&ticket="+MyUtils.getTicket(MyXunCheActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Map<String, String> pair = new HashMap<String, String>();
				pair.put("fid", fid);
				pair.put("random", random+"");
				MyUtils.jSON(MyXunCheActivity.this, true, pair, json, new StringCallback() {
					@Override
					public void onResponse(String response, int id) {
						if (HttpUtils.getInstance().json(response, MyXunCheActivity.this)) {
							Toast.makeText(MyXunCheActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
							// 重新更新数据
							n=1;
							list.clear();
							initData();
						}
					}
					@Override
					public void onError(Call call, Exception e, int id) {
					}
				});
			}
		}).setNegativeButton("取消", null);
		AlertDialog dialog = create.create();
		dialog.show();
	}

	/**
	 * Created during field initialisation on the main thread, so it is bound to the main Looper
	 * and runs the refresh there. It also hides the empty view because rows have arrived.
	 */
	private Handler mHanlder = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
			mPullToRefreshListView.onRefreshComplete();
			noConten.setVisibility(View.GONE);
		};
	};
	
	
	// 管理按钮的弹窗
	private void showManagerPopWindow(){
		// Reuses the manager layout with the off-shelf item hidden and the update item relabelled.
		// That item passes the current list as Serializable (an ArrayList of HashMaps) with tid
		// and features set to "1".
		View view = LayoutInflater.from(this).inflate(R.layout.pop_manager, null);
		TextView off_shelf = (TextView) view.findViewById(R.id.pop_manager_off_shelf);
		TextView update = (TextView) view.findViewById(R.id.pop_manager_update);
		off_shelf.setVisibility(View.GONE);
		update.setText("全部更新");
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyXunCheActivity.this,ManagerMultiChoice.class);
				intent.putExtra("data", (Serializable)list);
				intent.putExtra("tid", "1");
				intent.putExtra("features", "1");
				startActivity(intent);
				window.dismiss();
			}
		});
		
		// The window is kept in a field so the click handler can dismiss it. Focusable plus a
		// background drawable plus outside-touchable lets taps outside close it.
		window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xFfffffff);
		window.setBackgroundDrawable(dw);
		// The screen is dimmed to half alpha while the popup is open and set back to 1 in
		// onDismiss.
		backgroundAlpaha(this, 0.5f);
		window.setContentView(view);
		window.setOutsideTouchable(true);
		window.showAtLocation(view, Gravity.BOTTOM, 0, 0);	
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpaha(MyXunCheActivity.this, 1f);
			}
		});
	}	
	
	
	
	// 弹出当前的pop，并处理数据
	private void showPopWindow(final List<String> data,final TextView textView,int currentPosition,final int type ){
		// 准备对应的布局
		View view = LayoutInflater.from(this).inflate(R.layout.pop_list, null);
		// type 1 builds the kind menu with counts and type 2 the time menu without them. The
		// currentPosition parameter shadows the field and only sets the highlighted row.
		ListView listView = (ListView) view.findViewById(R.id.pop_list_listview);
		// 准备对应的适配器
		PopListAdapter adapter;
		if(type==1){
			// Puts a 0 count in front for the "全部" entry, so [3,5] becomes [0,3,5] to line up with
			// the three kindlist items. After that the size is 3, so the insert happens once.
			if(num.size()==2) num.add(0, 0);
			adapter = new PopListAdapter(this, data, num, textView);//注意将num数组更新完毕
		}else{
			adapter = new PopListAdapter(this, data,textView);
		}
		listView.setAdapter(adapter);
		adapter.setCurrentPosition(currentPosition);
		// 处理点击事件
		listView .setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 改变当前的内容
				textView.setText(data.get(position));
				// type=1寻车类别菜单；2时间菜单
				if(type==1){
					// Storing the clicked position as the filter means kind position 1 sends
					// tid=1, and time position 3 sends dr=3.
					MyXunCheActivity.this.tid=position;
				}else if(type==2){
					MyXunCheActivity.this.dr=position;
				}
				// 重置所有的数据，加载新的type数据
				n=1;
				list.clear();
				// Inside this listener adapter is the local PopListAdapter, which shadows the
				// field. The emptied list is redrawn when the next page arrives through mHanlder.
				adapter.notifyDataSetChanged();
				initData();
				// 最后进行popdis
				window.dismiss();
			}
		});
		// 准备PopWindow
		window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xFfffffff);
		window.setBackgroundDrawable(dw);
		window.setContentView(view);
		window.setOutsideTouchable(true);
		// The popup opens below the kind container whichever menu is showing.
		window.showAsDropDown(kind);
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpaha(MyXunCheActivity.this, 1f);
			}
		});
	}	
	/**
	 *  设置添加屏幕的背景透明度  
	 */    
	public void backgroundAlpaha(Activity context,float bgAlpha)      
	 {        
		 // Sets the activity window's alpha, from 0.0 to 1.0, with the dim-behind flag, so 0.5f
		 // dims the screen and 1f restores it.
		 WindowManager.LayoutParams lp = context.getWindow().getAttributes();        
		 lp.alpha = bgAlpha; //0.0-1.0        
		 context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);        
		 context.getWindow().setAttributes(lp);        
	 }   
	// 适配器
	private class MyAdapter extends BaseAdapter{
		/**
		 * Reads list directly, so count and items always match its current contents, and the row
		 * position is used as the item id.
		 */
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when
			// a row is first inflated.
			final ViewHolder vh;
			if(convertView==null){
				convertView = LayoutInflater.from(MyXunCheActivity.this).inflate(R.layout.item_my_xunche, null);
				vh = new ViewHolder();
				vh.time = (TextView) convertView.findViewById(R.id.item_my_xunche_time);
				vh.name = (TextView) convertView.findViewById(R.id.search_car_my_xunche_name);
				vh.carsection = (TextView) convertView.findViewById(R.id.search_car_kw_carsection);
				vh.state = (TextView) convertView.findViewById(R.id.search_car_kw_time);
				vh.kw_color = (TextView) convertView.findViewById(R.id.search_car_kw_color);
				vh.num= (TextView) convertView.findViewById(R.id.item_my_xunche_num);
				vh.num_text = (TextView) convertView.findViewById(R.id.item_my_xunche_num_text);
				vh.copy= (TextView) convertView.findViewById(R.id.item_my_xunche_copy);
				vh.updata= (TextView) convertView.findViewById(R.id.item_my_xunche_update);
				vh.stop= (TextView) convertView.findViewById(R.id.item_my_xunche_stop);
				vh.dingjin_price= (TextView) convertView.findViewById(R.id.search_car_kw_dingjin_price);
				vh.icon = (ImageView) convertView.findViewById(R.id.search_car_kw_icon);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}
			// 最后绑定数据
			final Map<String, String> map = list.get(position);
			// 有没有竞价这个角标的显示
			if(map.get("tid").equals("1")){
				vh.icon.setVisibility(View.GONE);
			}else{
				vh.icon.setVisibility(View.VISIBLE);
				vh.icon.setImageResource(R.drawable.jingjia_label1);
			}
			// 备注信息时间显示
			vh.time.setText(map.get("ord"));
			// 车型的名称
			vh.name.setText(map.get("car_name"));
			// 为了专属角标中的数字
			if(!map.get("offer_cnt").equals("0")){
				vh.num.setText(map.get("offer_cnt"));
				vh.num_text.setVisibility(View.VISIBLE);
				vh.num.setVisibility(View.VISIBLE);
			}else{
				//报价=0、不是报价中
				vh.num_text.setVisibility(View.GONE);
				vh.num.setVisibility(View.GONE);
			}
			// 车型简写：carsection
			vh.carsection.setText(map.get("car_info"));
			// 颜色区块：
			vh.kw_color.setText(map.get("car_color"));
			//额外信息：
			if((int)Double.parseDouble(map.get("samt"))!=0){
				vh.dingjin_price.setVisibility(View.VISIBLE);
				vh.dingjin_price.setText("冻结订金"+(int)Double.parseDouble(map.get("samt"))+"元");
			}else{
				vh.dingjin_price.setVisibility(View.GONE);
			}
			
			// ------------------------------------------stat版本，处理复杂许多
			String state = map.get("stat");//stat状态：
			// Because rows are recycled, all three buttons are reset to their default text and
			// visibility first. Without this, a row would keep the buttons set for the previous
			// entry shown in that view.
			vh.stop.setText("取消");vh.stop.setVisibility(View.VISIBLE);
			vh.copy.setText("发布同款");vh.copy.setVisibility(View.VISIBLE);
			vh.updata.setText("刷新");vh.updata.setVisibility(View.VISIBLE);
			// 10 报价中
			if("10".equals(state)){
				if(map.get("tid").equals("1")){
					vh.state.setText("报价中");
				}else{
					vh.state.setText("竞价中");
				}
			}
			// 1、18 待支付订金
			if("1".equals(state)||"18".equals(state)){
				vh.state.setText("待支付订金");
				vh.copy.setVisibility(View.GONE);//发布同款不显示
				vh.updata.setText("支付订金");//更新为支付按钮
				vh.dingjin_price.setText("");vh.dingjin_price.setVisibility(View.GONE);// 订金不显示
			}
			// 19 待车商支付诚意金
			if("19".equals(state)){
				vh.state.setText("待车商支付诚意金");
				vh.updata.setVisibility(View.GONE);// 更新去掉
			}
			// 20 已接受报价
			if("20".equals(state)){
				vh.state.setText("已接受报价");
				vh.stop.setVisibility(View.GONE);//取消按钮去掉
				vh.updata.setText("查看订单");//更新为查看订单
			}
			// 45 已支付订金
			if("45".equals(state)){
				vh.state.setText("已支付订金");
				vh.stop.setVisibility(View.GONE);//取消按钮去掉
				vh.updata.setText("查看订单");//更新为查看订单
			}
			// 50 车商已交车
			if("50".equals(state)){
				vh.state.setText("车商已交车");
				vh.stop.setVisibility(View.GONE);//取消按钮去掉
				vh.updata.setText("查看订单");//更新为查看订单
				// 竞价发布
				if(map.get("tid").equals("1")){
					vh.icon.setVisibility(View.GONE);
				}else{
					vh.icon.setVisibility(View.VISIBLE);
					vh.icon.setImageResource(R.drawable.jingjia_label2);//更新竞价交车的图片
				}
			}
			// 60 用户已签收
			if("60".equals(state)){
				vh.state.setText("用户已签收");
				vh.stop.setVisibility(View.GONE);//取消按钮去掉
				vh.updata.setText("查看订单");//更新为查看订单
				if(map.get("tid").equals("1")){ // 竞价发布
					vh.icon.setVisibility(View.GONE);
				}else{
					vh.icon.setVisibility(View.VISIBLE);
					vh.icon.setImageResource(R.drawable.jingjia_label2);//更新竞价交车的图片
				}
			}
			// 70 交易被强制终止
			if("70".equals(state)){
				vh.state.setText("交易被强制终止");
				vh.updata.setVisibility(View.GONE);//更新按钮去掉
				vh.stop.setText("删除");//取消为 删除
				if(map.get("tid").equals("1")){ // 竞价发布
					vh.icon.setVisibility(View.GONE);
				}else{
					vh.icon.setVisibility(View.VISIBLE);
					vh.icon.setImageResource(R.drawable.jingjia_label2);//更新竞价交车的图片
				}
			}
			// 100 用户关闭
			if("100".equals(state)){
				vh.state.setText("用户已终止");
				vh.updata.setVisibility(View.GONE);//更新按钮去掉
				vh.stop.setText("删除");//取消为 删除
				if(map.get("tid").equals("1")){ // 竞价发布
					vh.icon.setVisibility(View.GONE);
				}else{
					vh.icon.setVisibility(View.VISIBLE);
					vh.icon.setImageResource(R.drawable.jingjia_label2);//更新竞价交车的图片
				}
			}
			
			// The action is chosen from the button text at click time, so these strings must stay
			// identical to the labels set above, or the click does nothing.
			vh  .stop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if("取消".equals(vh.stop.getText().toString())){
						cancel(map.get("fid"));
					}else if("删除".equals(vh.stop.getText().toString())){
						delete(map.get("fid"));
					}
				}
			});
			// "支付订金" pays with this row's fid and tid, "刷新" posts a refresh for the fid, and
			// "查看订单" opens the order view with the row's oid.
			vh  .updata.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(vh.updata.getText().toString().equals("支付订金")){
						pay(map.get("fid"),map.get("tid"));
					}else if(vh.updata.getText().toString().equals("刷新")){
						updata(map.get("fid"));
					}else if("查看订单".equals(vh.updata.getText().toString())){
						Intent intent = new Intent(MyXunCheActivity.this, DesXunCheActivity.class);
						intent.putExtra("oid", map.get("oid"));
						startActivity(intent);
					}
				}
			});
			vh  .copy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					copy(map.get("fid"),map.get("tid"));		
				}
			});
			// Tapping the row opens the detail screen with tid "1" for tid "1" rows and "2" for
			// all others, along with fid, role 1 and the row's stat.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {//------------------------------需要进入报价单详情页面 
					Intent intent;
					if(map.get("tid").equals("1")){
						intent = new Intent(MyXunCheActivity.this, BaoJiaDesActivity.class);
						intent.putExtra("tid", "1");
					}else{
						intent = new Intent(MyXunCheActivity.this, BaoJiaDesActivity.class);
						intent.putExtra("tid", "2");
					}
					intent.putExtra("fid", map.get("fid"));
					intent.putExtra("role", 1);//从寻车发布单进入时role=1
					intent.putExtra("stat", map.get("stat"));
					startActivity(intent);

				}
			});
			
			
			
			return convertView;
		}
		/**
		 * Caches the row's views as the convertView tag, so a recycled row reuses them instead of
		 * looking them up again.
		 */
		class ViewHolder{
			public TextView time;
			public TextView name;
			public TextView quoted;// 已报价、已收到、已签收
			public TextView qianshou;// 已报价、已收到、已签收
			public TextView yiqianshou;// 已报价、已收到、已签收
			public TextView leaveTime;//离寻车关闭时间
			public TextView no;
			public TextView offer;
			public TextView delete;
			public TextView carsection;//车型简写
			public TextView name2;
			public TextView kw_color;//车型颜色
			public TextView state;//车型状态
			public TextView pay;
			public TextView copy;//复制
			public TextView updata;//更新
			public TextView stop;//终止
			public ImageView icon;//竟价图标
			public TextView jingjiaflag;//竟价标签
			public TextView dingjin_price;//订金
			public TextView fans;//倒计时
			public TextView jingjiazhong;//竟价中
			public TextView num;//已有竟价人数
			public TextView num_text;//已有竟价人数文字
		}
	}
}
