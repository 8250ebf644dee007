/*
 * Shows logistics orders in eight tabbed pages; each page is a fragment held in mFragments, served
 * by MyPagerAdapter to a NoScrollViewPager, which is bound to a SlidingTabLayout. getNumber
 * fetches per-tab counts from the server and shows or hides a badge on each tab. It runs from
 * processLogic, onRestart, any broadcast with this activity's action name, and the tongyong
 * callback. The "tab" intent extra picks the starting page, and the receiver registered in
 * setMainUI is unregistered in onDestroy.
 */
package com.welnevex.wuliu.dingdanguanli;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.welnevex.R;
import com.welnevex.view.NoScrollViewPager;
import com.welnevex.base.BaseActivity;
import com.welnevex.fragment.homefragment.ReleaseDaiZhiFuFragment;
import com.welnevex.utils.MyUtils;
import com.welnevex.utils.TongYongCallback;
import com.welnevex.wuliu.dingdanguanli.fragment.ReleaseConsignmentPendingFragment;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseConsignmentOrderActivity extends BaseActivity implements View.OnClickListener, TongYongCallback{

	/**
	 * Listens for the "ReleaseConsignmentOrderActivity" action and stays registered until
	 * onDestroy unregisters it.
	 */
	private MyBroadcastReceiver myBroadcastReceiver;
	private SlidingTabLayout slidingTabLayout;
	private NoScrollViewPager viewPager;
	/**
	 * Tab titles in page order; each index matches the fragment index in mFragments and the "tabN"
	 * key in the count response.
	 */
	private final String[] mTitles = { "待支付", "待处理", "待验车", "待启运", "运输中","待取车","已完成", "全部" };
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	private MyPagerAdapter mAdapter;
	
	/**
	 * Starting page index as text, "0" when the extra is absent or empty.
	 */
	public String tab;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_bj_order);
	}

	@Override
	protected void setMainUI() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("物流订单");
		findViewById(R.id.iv_back).setOnClickListener(this);
		
		// The extra must hold a numeric page index from 0 to 7, because it is later parsed with
		// Integer.parseInt and used as the current item.
		tab = TextUtils.isEmpty(getIntent().getStringExtra("tab")) ? "0"	: getIntent().getStringExtra("tab");
		myBroadcastReceiver = new MyBroadcastReceiver();
		registerReceiver(myBroadcastReceiver, new IntentFilter("ReleaseConsignmentOrderActivity"));

		
		for (int i = 0; i < mTitles.length; i++) {
			if(mTitles[i].equals("待支付")){
				mFragments.add(new ReleaseDaiZhiFuFragment());
			}else{
				// Each pending fragment receives its own page index as text, so "运输中" at i=4 gets
				// "4".
				mFragments.add(new ReleaseConsignmentPendingFragment(""+i));
			}
		} 
		
		viewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
		mAdapter = new MyPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(mAdapter);
		slidingTabLayout = (SlidingTabLayout) findViewById(R.id.slidingtablayout);
		slidingTabLayout.setViewPager(viewPager);
		slidingTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {

			}

			@Override
			public void onTabReselect(int position) {
			}
		});
		
		// Comes after setViewPager so the tab strip follows the selected page.
		viewPager.setCurrentItem(Integer.parseInt(tab));
		
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void processLogic() {
		getNumber();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		getNumber(); // a row paid or moved on in a screen opened from here
	}

	// 通用回调：刷新数量并切换到指定页
	@Override
	public void tongyong(Object o) {
		getNumber();
		try {
			// Only an Integer argument unboxes here; anything else throws, is caught below, and
			// leaves the counts already refreshed. 0 keeps the current page, while tongyong(3)
			// shows "待启运".
			int pa = (int) o;
			if(pa!=0){
				viewPager.setCurrentItem(pa);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Returns the prebuilt fragments rather than creating new ones, so the page count equals the
	 * eight titles.
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTitles[position];
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}
	}

	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with this action only refreshes the badges; its extras are ignored.
			getNumber();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myBroadcastReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			default:
				break;
		}
	}

	private void getNumber() {
		String token = "";
		try {
			token = MyUtils.getTicket(ReleaseConsignmentOrderActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
			// Without a ticket no request is sent, and the badges keep their last values.
			return;
		}

		// A fresh random int goes into both the signed map and the query string, and the sign from
		// MyUtils.getMd5 covers ticket and random, so the URL must carry exactly the values that
		// were signed.
		Random random = new Random();
		int num = random.nextInt();
		Map<String, String> map = new HashMap<String, String>();
		map.put("ticket", token);
		map.put("random", num+"");// 生成一个随机数
		String sign = MyUtils.getMd5(map);

		String url = "https://m.2.carlogistics.example/default/mine/expbuy.json?do=count_default&ticket="+token+"&random="+num+"&sign="+sign;
		OkHttpUtils.get().url(url).build().execute(new StringCallback() {

			@Override
			public void onResponse(String response, int id) {
				try {
					
		 	 	 	JSONObject jsonObject = new JSONObject(response);
		 	 	 	// getJSONObject throws when "data" is absent; that is caught below, leaving
		 	 	 	// every badge unchanged.
		 	 	 	JSONObject object = jsonObject.getJSONObject("data");
					
					// optInt gives 0 for a missing or non-numeric key, which hides that tab's
					// badge, while a nonzero count is shown and offset by setMsgMargin. For
					// example, data {"tab4":2} shows 2 on "运输中" and hides the other seven badges.
					if(object.optInt("tab0")==0){
						slidingTabLayout.hideMsg(0);
				 	}else{
				 		slidingTabLayout.showMsg(0, object.optInt("tab0"));
				 		slidingTabLayout.setMsgMargin(0, 0, 10);
				 	}
					if(object.optInt("tab1")==0){
						slidingTabLayout.hideMsg(1);
				 	}else{
				 		slidingTabLayout.showMsg(1, object.optInt("tab1"));
				 		slidingTabLayout.setMsgMargin(1, 0, 10);
				 	}
					if(object.optInt("tab2")==0){
						slidingTabLayout.hideMsg(2);
				 	}else{
				 		slidingTabLayout.showMsg(2, object.optInt("tab2"));
				 		slidingTabLayout.setMsgMargin(2, 0, 10);
				 	}
					if(object.optInt("tab3")==0){
						slidingTabLayout.hideMsg(3);
				 	}else{
				 		slidingTabLayout.showMsg(3, object.optInt("tab3"));
				 		slidingTabLayout.setMsgMargin(3, 0, 10);
				 	}
					if(object.optInt("tab4")==0){
						slidingTabLayout.hideMsg(4);
				 	}else{
				 		slidingTabLayout.showMsg(4, object.optInt("tab4"));
				 		slidingTabLayout.setMsgMargin(4, 0, 10);
				 	}
					if(object.optInt("tab5")==0){
						slidingTabLayout.hideMsg(5);
				 	}else{
				 		slidingTabLayout.showMsg(5, object.optInt("tab5"));
				 		slidingTabLayout.setMsgMargin(5, 0, 10);
				 	}
					if(object.optInt("tab6")==0){
						slidingTabLayout.hideMsg(6);
				 	}else{
				 		slidingTabLayout.showMsg(6, object.optInt("tab6"));
				 		slidingTabLayout.setMsgMargin(6, 0, 10);
				 	}
					if(object.optInt("tab7")==0){
						slidingTabLayout.hideMsg(7);
				 	}else{
				 		slidingTabLayout.showMsg(7, object.optInt("tab7"));
				 		slidingTabLayout.setMsgMargin(7, 0, 10);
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

}
