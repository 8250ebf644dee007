/*
 * Shows the insurance details for one consignment and lets the user save insurance for it and then
 * pay. loadViewLayout binds the views, reads cid from the intent and requests the insure data.
 * json fills the offer and insured-party fields, preselects the plan from the server's tid and
 * picks the button action from stat. The fields tid, aDouble and esti are shared between json and
 * the radio listener, and send posts whatever tid holds. Saving runs send and then pay, which
 * fetches an order id before opening PayActivity and closing this screen.
 */
package com.welnevex.mineactivity.tyactivity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.R;
import com.welnevex.UserInforActivity;
import com.welnevex.base.BaseActivity;
import com.welnevex.pay.PayActivity;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class InsuranceDesActivity extends BaseActivity{

	private ImageView back;
	private String cid;
	private TextView name,phone,price, name1,phone1, name2,insurancePrice, basePrice;
	private RelativeLayout person;
	private RadioGroup mRadioGroup;
	private RadioButton jiben, quane;
	private Button mButton;
	/**
	 * Plan code, 2 for basic and 3 for full; it is overwritten from insure.tid in json and by the
	 * radio listener, and send posts it as tid.
	 */
	private int tid = 1;
	private double aDouble = 0;
	/**
	 * Offerer's user id from offer.uid, passed as the uid extra when the person row is tapped; it
	 * is null until json has run.
	 */
	private String oid ;
	/**
	 * Vehicle valuation in units of 10,000 (the text shows it with 万), read from data.esti; optInt
	 * gives 0 when it is absent.
	 */
	private int esti ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_insurance_des);
		findViewById();
		// cid must be read before initData, which builds the request URL from it.
		cid = getIntent().getStringExtra("cid");
		initData();
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InsuranceDesActivity.this.finish();
			}
		});
	}

	@Override
	protected void setMainUI() {
		
	}
	
	private void initData(){
		String ticket = "";
		try {
			 ticket = MyUtils.getTicket(this);
		} catch (Exception e1) {
			e1.printStackTrace();
			// Without a ticket no request is made and the screen stays unfilled.
			return;
		}
		Random random = new Random();
		int i = random.nextInt();
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("ticket", ticket);
		mMap.put("random", i+"");
		String url = "https://m.2.backend.example/default/mine/consign-"+cid+".html?do=insure";
		// Errors are ignored, so on failure the fields stay empty and the button keeps no
		// listener.
		MyUtils.getHttps(this, true,mMap, url, new StringCallback() {
			
			@Override
			public void onError(Call call, Exception e, int id) {
				
			}

			@Override
			public void onResponse(String response, int id) {
				json(response);
			}
			
		});
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void json(String json) {
		try {
			JSONObject object = new JSONObject(json);
			JSONObject data = object.optJSONObject("data");
			// With no data object, nothing is filled and no button listener is set.
			if(data == null) return;
			JSONObject offer = data.optJSONObject("offer");
			if(offer != null){
					price.setText(offer.optString("price"));		
					name.setText(offer.optString("uname"));
					phone.setText(offer.optString("mobile"));
					oid = offer.optString("uid");
			}
			JSONObject insure = data.optJSONObject("insure");
			// A missing insure is replaced by an empty object, so the setText calls below show
			// empty strings and optInt gives tid 0.
			if(insure == null) insure = new JSONObject();
			name1.setText(insure.optString("puname"));
			phone1.setText(insure.optString("pmobile"));
			name2.setText(insure.optString("buname"));
		tid = insure.optInt("tid");
		// Any tid other than 1, including 0 from a missing field, makes the price visible.
		if(tid != 1){
			price.setVisibility(View.VISIBLE);
		}
		if(tid==2){
			jiben.setChecked(true);
			quane.setChecked(false);
			aDouble = 0;
			tid = 2;
			insurancePrice.setText("保险金额: ￥0.00");
			basePrice.setText("基本保险=完全免费，保险费用由平台支付");
		}
		//车辆估值
		esti = data.optInt("esti");
		if(tid==3){
			quane.setChecked(true);
			jiben.setChecked(false);
			// Example: esti 25 gives 25*10000*0.0004 = 100.0, shown as ￥100.00; the radio listener
			// reaches the same amount as esti*4.
			aDouble = esti*10000*0.0004;
			tid = 3;
			insurancePrice.setText("保险金额: ￥"+String.format(Locale.US, "%.2f", aDouble));
			basePrice.setText("全额保险=车辆估值（"+esti+"万）* 0.0004");
		}
			//人物info详情
			person.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(InsuranceDesActivity.this,UserInforActivity.class);
					intent.putExtra("uid", oid);
					startActivity(intent);
				}
			});
		
		//默认选择基本保险
		if(tid != 3){
			// For any plan other than full, including tid 0, the basic-plan texts are shown.
			insurancePrice.setText("保险金额: ￥ 0.00");
			basePrice.setText("基本保险=完全免费，保险费由平台支付");
		}
		// This local tid comes from data, not insure, and shadows the field; it only decides
		// whether the first radio option is visible.
		String tid = data.optString("tid");
		// The listener is attached after the setChecked calls above, so those calls do not trigger
		// it.
		setListener();
		findViewById(R.id.insurance_des_activity_mRadioButton0).setVisibility(View.GONE);
		if("2".equals(tid)){
			findViewById(R.id.insurance_des_activity_mRadioButton0).setVisibility(View.VISIBLE);
		}
		
		//判断是保存还是支付 stat ==1已经保存，但是没有支付   2==已经支付过了
		String stat = insure.optString("stat");
		// stat 1 means saved but unpaid: the inputs lock and the button goes straight to pay,
		// skipping the save.
		if("1".equals(stat)){
			mButton.setBackground(getResources().getDrawable(R.drawable.shape_button_red));
			mButton.setText("现在支付保费");
			name1.setEnabled(false);
			name2.setEnabled(false);
			phone1.setEnabled(false);
			phone.setEnabled(false);
			jiben.setEnabled(false);
			quane.setEnabled(false);
			mRadioGroup.setEnabled(false);
			//直接跳转至支付页面
			mButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pay();
				}
			});
		} else if("2".equals(stat)){
			// stat 2 means already paid: the inputs lock and no click listener is set, so the
			// button does nothing.
			mButton.setBackground(getResources().getDrawable(R.drawable.shape_button_grey));
			mButton.setText("已支付保费");
			name1.setEnabled(false);
			name2.setEnabled(false);
			phone1.setEnabled(false);
			phone.setEnabled(false);
			jiben.setEnabled(false);
			quane.setEnabled(false);
			mRadioGroup.setEnabled(false);
		} else{
			// Any other stat, including an empty one, leaves the inputs editable and routes the
			// button through send.
			saveAndpay();
		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void setListener() {
		
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Option 0 hides the explanation text, so each change first makes it visible
				// again.
				basePrice.setVisibility(View.VISIBLE);
				switch (group.getCheckedRadioButtonId()) {
				case R.id.insurance_des_activity_mRadioButton0:
					insurancePrice.setText("保险金额: ￥ 0.00");
					basePrice.setVisibility(View.GONE);
					break;
				case R.id.insurance_des_activity_mRadioButton1:
					insurancePrice.setText("保险金额: ￥ 0.00");
					basePrice.setText("基本保险=完全免费，保险费由平台支付");
					tid = 2;
					aDouble = 0;
					break;
				case R.id.insurance_des_activity_mRadioButton2:
					// Integer arithmetic, so esti 25 shows ￥ 100 元 with no decimals, unlike the
					// text json writes.
					insurancePrice.setText("保险金额: ￥ "+esti*4+" 元");
					basePrice.setText("全额保险=车辆估值（"+esti+" 万) * 0.0004");
					aDouble = esti*4;
					tid = 3;
					break;
				}
				
			}
		});
	}

	@Override
	protected void processLogic() {
		
	}
	
	private void saveAndpay(){
		mButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
			send();
			}

		});
	}
	
	//投保信息
	private void send(){
		String ticket = "";
		try {
			 ticket = MyUtils.getTicket(this);
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}
		Random random = new Random();
		int i = random.nextInt();	
		
		String phone_num = phone1.getText().toString().trim();
		// Accepts exactly 11 digits starting with 1, such as 13800000000, after trimming.
		boolean matches = phone_num.matches("[1][0-9]{10}");
		if(!matches){
			Toast.makeText(this, "请输入正确的投保人手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		String puname= name1.getText().toString().trim();
		if(TextUtils.isEmpty(puname)){
			Toast.makeText(this, "请输入投保人姓名", Toast.LENGTH_SHORT).show();
			return;
		}
		String buname= name2.getText().toString().trim();
		if(TextUtils.isEmpty(buname)){
			Toast.makeText(this, "请输入收益人姓名", Toast.LENGTH_SHORT).show();
			return;
		}
		
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("random", i+"");
		mMap.put("cid", cid);
		// Posts whichever plan tid currently holds, either the server's value or the last radio
		// choice.
		mMap.put("tid", tid+"");
		mMap.put("puname", puname);
		mMap.put("pmobile", phone_num);
		mMap.put("buname", buname);
		// The ticket travels in the URL query here, while the form fields go through MyUtils.jSON.
		String url = "https://m.2.backend.example/default/mine/consign.html?do=save_insure&ticket="+ticket;
		MyUtils.jSON(this, true, mMap, url, new StringCallback() {
			
			@Override
			public void onError(Call call, Exception e, int id) {
				
			}

			@Override
			public void onResponse(String response, int id) {
				try {
					JSONObject o = new JSONObject(response);
					String ecode = o.optString("ecode");
					// Only ecode 0 continues to payment; any other reply or an error leaves the
					// user on this screen with no message.
					if("0".equals(ecode)){
						pay();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	
	//pay
	private void pay(){
		// Requests an order id with the fixed code 102 and this cid, then passes the raw response
		// body on as the oid extra.
		MyUtils.getOid(this, "102", cid, new StringCallback() {
			
			@Override
			public void onError(Call call, Exception e, int id) {
				
			}

			@Override
			public void onResponse(String response, int id) {
				Intent intent= new Intent(InsuranceDesActivity.this,PayActivity.class);
				intent.putExtra("oid", response);
				startActivity(intent);
				// Finishing here means leaving PayActivity does not return to this screen.
				finish();
			}
		});
	}
	
	private void findViewById(){
		back = (ImageView) findViewById(R.id.insurance_des_activity_back);
		name = (TextView) findViewById(R.id.insurance_des_activity_name);
		phone = (TextView) findViewById(R.id.insurance_des_activity_phone);
		phone1 = (TextView) findViewById(R.id.insurance_des_activity_phone2);
		price = (TextView) findViewById(R.id.insurance_des_activity_price);
		name1 = (TextView) findViewById(R.id.insurance_des_activity_name2);
		name2 = (TextView) findViewById(R.id.insurance_des_activity_name3);
		insurancePrice = (TextView) findViewById(R.id.insurance_des_activity_insurance_price);
		basePrice = (TextView) findViewById(R.id.insurance_des_activity_insurance_price_des);
		person = (RelativeLayout) findViewById(R.id.insurance_des_activity_person);
		mRadioGroup = (RadioGroup) findViewById(R.id.insurance_des_activity_mRadioGroup);
		mButton = (Button) findViewById(R.id.insurance_des_activity_mButton);
		jiben = (RadioButton) findViewById(R.id.insurance_des_activity_mRadioButton1);
		quane = (RadioButton) findViewById(R.id.insurance_des_activity_mRadioButton2);
	}
	
}
