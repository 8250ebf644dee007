/*
 * Shows one car-search request (fid) and lets the user fill in and send a price offer for it,
 * optionally prefilled from an earlier offer (oid). onCreate hides the content, wires listeners
 * and calls initData, whose signed GET response goes to rejson; rejson fills the request details,
 * restores a previous offer when oid is nonzero, and only then shows the content. The price is
 * entered in a pop-up with four modes, each adding a TextWatcher that turns the typed value into a
 * preview price and stores the value later sent as mut in amount's tag; setNum copies the preview
 * into amount and final_price. submit checks the agreement box, a remark choice, the final price
 * and that tag, then posts the form and shows a success pop-up. The unit string and the guide
 * price are shared state read by the pop-up, its watchers, setNum and submit.
 */
package com.welnevex.fragment.addactivity.xunche;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.MainActivity;
import com.welnevex.ProtocolActivity;
import com.welnevex.R;
import com.welnevex.fragment.homefragment.XunCheActivity;
import com.welnevex.utils.CircleImageView;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also the click listener for the back button, price field, validity row, service link, submit
 * button and every control inside the price pop-up, all routed through onClick by view id.
 */
public class DesJJXunCheQuotesActivity extends AppCompatActivity implements View.OnClickListener {
	private LinearLayout activity;
	private RelativeLayout title;
	private ImageView back;
	private ImageView icon;
	private TextView name;
	private TextView deposit;
	private TextView model;
	private TextView color;
	private TextView address;
	private TextView area;
	private TextView product;
	private TextView timtime;
	private TextView certificate;
	private TextView ticket;
	private TextView mailing;
	private TextView looking;
	private TextView remarks_1;
	private TextView amount;
	private TextView final_price;
	private TextView valid_period_time;
	private EditText description_1;
	private EditText description_2;
	private EditText description_3;
	private EditText description_4;
	private EditText description_5;
	private EditText description_6;
	private EditText description_7;
	private EditText description_8;
	private EditText description_9;
	private EditText description_10;
	private EditText remarks_2;
	private EditText logistics;
	private Button ok;
	private RadioGroup color_group;
	private RadioButton color_conform;
	private RadioButton color_similar;
	private RadioGroup address_group;
	private RadioButton address_conform;
	private RadioButton address_similar;
	private RadioGroup area_group;
	private RadioButton area_conform;
	private RadioButton area_similar;
	private RadioGroup product_group;
	private RadioButton product_conform;
	private RadioButton product_similar;
	private RadioGroup timtime_group;
	private RadioButton timtime_conform;
	private RadioButton timtime_similar;
	private RadioGroup certificate_group;
	private RadioButton certificate_confirm;
	private RadioButton certificate_similar;
	private RadioGroup ticket_group;
	private RadioButton ticket_conform;
	private RadioButton ticket_similar;
	private RadioGroup mailing_group;
	private RadioButton mailing_conform;
	private RadioButton mailing_similar;
	private RadioGroup looking_group;
	private RadioButton looking_conform;
	private RadioButton looking_similar;
	private CheckBox checkbox_1;
	private CheckBox checkbox_2;
	private CheckBox checkbox_3;
	private CheckBox agree;
	private LinearLayout valid_period;
	private TextView service;



	/**
	 * Views of the price pop-up; showPopWindow rebinds these fields to a newly inflated layout on
	 * each opening, so they refer to the latest pop-up only.
	 */
	private TextView youhuiDianshu;
	private TextView youhuiJine;
	private TextView jiajiaJine;
	private TextView zhijie;
	private TextView pop_unit;
	private TextView guideprice;
	private TextView chengjiaojia;
	private EditText tiaojia;
	private ImageView close;
	private Button submit;
	/**
	 * Holds whichever pop-up was shown last, the price pop-up or the success pop-up; the close and
	 * pop-up submit clicks dismiss it.
	 */
	private PopupWindow window;
	private TextView pop_stat;
	private String pri;
	/**
	 * Request and previous-offer ids from the launching intent, both 0 when absent; a nonzero oid
	 * makes rejson restore that offer.
	 */
	private int oid, fid;
	private LinearLayout pop_stat_view;
	/**
	 * Price mode code shared by the pop-up, its watchers, setNum and submit: "1" direct price, "2"
	 * discount amount, "3" markup amount, "4" discount points. It starts as direct price and
	 * rejson overwrites it from a previous offer.
	 */
	private String unit = "1";
	/**
	 * Guide price in 万元, the server value divided by 10000; it stays null until rejson sets it.
	 */
	private Double guide;
	private String response;
	private int stat ;
	private  int tid = 104;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_des_jj_xunche_quotes);
		findViewById();
		// Content stays hidden until rejson has processed a response; when the ticket is empty no
		// request is sent and it stays hidden.
		activity.setVisibility(View.GONE);
		stat =0;
		// Default validity code sent as vspell unless a previous offer or a selection replaces the
		// tag.
		valid_period_time.setTag("3");
		oid = getIntent().getIntExtra("oid", 0);
		fid = getIntent().getIntExtra("fid", 0);
		setListener();
		// Listeners are attached before the data loads, so the setChecked calls in rejson also run
		// them and set the description-field visibility.
		initData();

	}


	/**
	 * Binds every view of the main layout; it must run before setListener and initData, which use
	 * these fields.
	 */
	private void findViewById() {
		activity=(LinearLayout) findViewById(R.id.des_jj_xunche_activity);
		title = (RelativeLayout) findViewById(R.id.des_jj_xunche_quotes_title);
		back = (ImageView) findViewById(R.id.des_jj_xunche_quotes_back);
		icon = (ImageView) findViewById(R.id.des_jj_xunche_quotes_icon);
		name = (TextView) findViewById(R.id.des_jj_xunche_quotes_name);
		deposit = (TextView) findViewById(R.id.des_jj_xunche_quotes_deposit);
		deposit.setVisibility(View.GONE);
		model = (TextView) findViewById(R.id.des_jj_xunche_quotes_model);
		color = (TextView) findViewById(R.id.des_jj_xunche_quotes_color);
		address = (TextView) findViewById(R.id.des_jj_xunche_quotes_address);
		area = (TextView) findViewById(R.id.des_jj_xunche_quotes_area);
		product = (TextView) findViewById(R.id.des_jj_xunche_quotes_product);
		timtime = (TextView) findViewById(R.id.des_jj_xunche_quotes_timtime);
		certificate = (TextView) findViewById(R.id.des_jj_xunche_quotes_certificate);
		ticket = (TextView) findViewById(R.id.des_jj_xunche_quotes_ticket);
		mailing = (TextView) findViewById(R.id.des_jj_xunche_quotes_mailing);
		looking = (TextView) findViewById(R.id.des_jj_xunche_quotes_looking);
		remarks_1 = (TextView) findViewById(R.id.des_jj_xunche_quotes_remarks_1);
		amount = (TextView) findViewById(R.id.des_jj_xunche_quotes_amount);
		final_price = (TextView) findViewById(R.id.des_jj_xunche_quotes_final_price);
		valid_period_time = (TextView) findViewById(R.id.des_jj_xunche_quotes_valid_period_time);
		description_1 = (EditText) findViewById(R.id.des_jj_xunche_quotes_description_1);
		description_2 = (EditText) findViewById(R.id.des_jj_xunche_quotes_description_2);
		description_3 = (EditText) findViewById(R.id.des_jj_xunche_quotes_description_3);
		description_4 = (EditText) findViewById(R.id.des_jj_xunche_quotes_description_4);
		description_5 = (EditText) findViewById(R.id.des_jj_xunche_quotes_description_5);
		description_6 = (EditText) findViewById(R.id.des_jj_xunche_quotes_description_6);
		description_7 = (EditText) findViewById(R.id.des_jj_xunche_quotes_description_7);
		description_8 = (EditText) findViewById(R.id.des_jj_xunche_quotes_description_8);
		description_9 = (EditText) findViewById(R.id.des_jj_xunche_quotes_description_9);
		description_10 = (EditText) findViewById(R.id.des_jj_xunche_quotes_description_10);
		remarks_2 = (EditText) findViewById(R.id.des_jj_xunche_quotes_remarks_2);
		logistics = (EditText) findViewById(R.id.des_jj_xunche_quotes_logistics);
		ok = (Button) findViewById(R.id.des_jj_xunche_quotes_submit);
		color_group = (RadioGroup) findViewById(R.id.des_jj_xunche_quotes_color_group);
		color_conform = (RadioButton) findViewById(R.id.des_jj_xunche_quotes_color_conform);
		color_similar = (RadioButton) findViewById(R.id.des_jj_xunche_quotes_color_similar);
		address_group = (RadioGroup) findViewById(R.id.des_jj_xunche_quotes_address_group);
		address_conform = (RadioButton) findViewById(R.id.des_jj_xunche_quotes_address_conform);
		address_similar = (RadioButton) findViewById(R.id.des_jj_xunche_quotes_address_similar);
		area_group = (RadioGroup) findViewById(R.id.des_jj_xunche_quotes_area_group);
		area_conform = (RadioButton) findViewById(R.id.des_jj_xunche_quotes_area_conform);
		area_similar = (RadioButton) findViewById(R.id.des_jj_xunche_quotes_area_similar);
		product_group = (RadioGroup) findViewById(R.id.des_jj_xunche_quotes_product_group);
		product_conform = (RadioButton) findViewById(R.id.des_jj_xunche_quotes_product_conform);
		product_similar = (RadioButton) findViewById(R.id.des_jj_xunche_quotes_product_similar);
		timtime_group = (RadioGroup) findViewById(R.id.des_jj_xunche_quotes_timtime_group);
		timtime_conform = (RadioButton) findViewById(R.id.des_jj_xunche_quotes_timtime_conform);
		timtime_similar = (RadioButton) findViewById(R.id.des_jj_xunche_quotes_timtime_similar);
		certificate_group = (RadioGroup) findViewById(R.id.des_jj_xunche_quotes_certificate_group);
		certificate_confirm = (RadioButton) findViewById(R.id.des_jj_xunche_quotes_certificate_conform);
		certificate_similar = (RadioButton) findViewById(R.id.des_jj_xunche_quotes_certificate_similar);
		ticket_group = (RadioGroup) findViewById(R.id.des_jj_xunche_quotes_ticket_group);
		ticket_conform = (RadioButton) findViewById(R.id.des_jj_xunche_quotes_ticket_conform);
		ticket_similar = (RadioButton) findViewById(R.id.des_jj_xunche_quotes_ticket_similar);
		mailing_group = (RadioGroup) findViewById(R.id.des_jj_xunche_quotes_mailing_group);
		mailing_conform = (RadioButton) findViewById(R.id.des_jj_xunche_quotes_mailing_conform);
		mailing_similar = (RadioButton) findViewById(R.id.des_jj_xunche_quotes_mailing_similar);
		looking_group = (RadioGroup) findViewById(R.id.des_jj_xunche_quotes_looking_group);
		looking_conform = (RadioButton) findViewById(R.id.des_jj_xunche_quotes_looking_conform);
		looking_similar = (RadioButton) findViewById(R.id.des_jj_xunche_quotes_looking_similar);
		checkbox_1 = (CheckBox) findViewById(R.id.des_jj_xunche_quotes_checkbox_1);
		checkbox_2 = (CheckBox) findViewById(R.id.des_jj_xunche_quotes_checkbox_2);
		checkbox_3 = (CheckBox) findViewById(R.id.des_jj_xunche_quotes_checkbox_3);
		agree = (CheckBox) findViewById(R.id.des_jj_xunche_quotes_agree);
		valid_period = (LinearLayout) findViewById(R.id.des_jj_xunche_quotes_valid_period);
		service = (TextView) findViewById(R.id.des_jj_xunche_quotes_service);
	}

	private void setListener(){
		amount.setOnClickListener(this);
		back.setOnClickListener(this);
		ok.setOnClickListener(this);
		service.setOnClickListener(this);
		valid_period.setOnClickListener(this);
		// Each of the nine radio groups shows its matching description field only while its
		// similar option is checked and hides it otherwise; submit sends every description text
		// whether or not it is visible.
		color_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				if (radioGroup.getCheckedRadioButtonId()==R.id.des_jj_xunche_quotes_color_similar){
					description_1.setVisibility(View.VISIBLE);
				}else {
					description_1.setVisibility(View.GONE);
				}
			}
		});
		address_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				if (radioGroup.getCheckedRadioButtonId()==R.id.des_jj_xunche_quotes_address_similar){
					description_2.setVisibility(View.VISIBLE);
				}else {
					description_2.setVisibility(View.GONE);
				}
			}
		});
		area_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				if (radioGroup.getCheckedRadioButtonId()==R.id.des_jj_xunche_quotes_area_similar){
					description_3.setVisibility(View.VISIBLE);
				}else {
					description_3.setVisibility(View.GONE);
				}
			}
		});
		product_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				if (radioGroup.getCheckedRadioButtonId()==R.id.des_jj_xunche_quotes_product_similar){
					description_4.setVisibility(View.VISIBLE);
				}else {
					description_4.setVisibility(View.GONE);
				}
			}
		});
		timtime_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				if (radioGroup.getCheckedRadioButtonId()==R.id.des_jj_xunche_quotes_timtime_similar){
					description_5.setVisibility(View.VISIBLE);
				}else {
					description_5.setVisibility(View.GONE);
				}
			}
		});
		certificate_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				if (radioGroup.getCheckedRadioButtonId()==R.id.des_jj_xunche_quotes_certificate_similar){
					description_6.setVisibility(View.VISIBLE);
				}else {
					description_6.setVisibility(View.GONE);
				}
			}
		});
		ticket_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				if (radioGroup.getCheckedRadioButtonId()==R.id.des_jj_xunche_quotes_ticket_similar){
					description_7.setVisibility(View.VISIBLE);
				}else {
					description_7.setVisibility(View.GONE);
				}
			}
		});
		mailing_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				if (radioGroup.getCheckedRadioButtonId()==R.id.des_jj_xunche_quotes_mailing_similar){
					description_8.setVisibility(View.VISIBLE);
				}else {
					description_8.setVisibility(View.GONE);
				}
			}
		});
		looking_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				if (radioGroup.getCheckedRadioButtonId()==R.id.des_jj_xunche_quotes_looking_similar){
					description_9.setVisibility(View.VISIBLE);
				}else {
					description_9.setVisibility(View.GONE);
				}
			}
		});
		// The three remark boxes form a group where the first excludes the other two, while the
		// second and third may be checked together.
		checkbox_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					checkbox_2.setChecked(false);
					checkbox_3.setChecked(false);
				}
			}
		});
		// CompoundButton toggles itself before this listener runs, so a tap on a checked first box
		// unchecks it and this puts it back: the first box cannot be cleared by tapping, only by
		// checking the second or third.
		checkbox_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!checkbox_1.isChecked()){
					checkbox_1.setChecked(true);
				}
			}
		});
		checkbox_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					checkbox_1.setChecked(false);
				}
			}
		});
		// Lets the second box be cleared by tapping only while the third stays checked, so one of
		// the two remains checked.
		checkbox_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!checkbox_2.isChecked() && !checkbox_3.isChecked()){
					checkbox_2.setChecked(true);
				}
			}
		});
		// The third box also shows description_10 while checked; submit sends that text as subrmk
		// either way.
		checkbox_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if (b){
					checkbox_1.setChecked(false);
					description_10.setVisibility(View.VISIBLE);
				}else {
					description_10.setVisibility(View.GONE);
				}
			}
		});
		// Same rule as the second box: the third can be unchecked by tapping only while the second
		// remains checked.
		checkbox_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!checkbox_2.isChecked() && !checkbox_3.isChecked()){
					checkbox_3.setChecked(true);
				}
			}
		});

	}



	@Override
	public void onClick(View view) {
		// Pop-up ids are handled here too because showPopWindow registers this activity as their
		// click listener.
		switch (view.getId()){
			case R.id.des_jj_xunche_quotes_back:
				finish();
				break;
			case R.id.des_jj_xunche_quotes_amount:
				showPopWindow();
				break;
			case R.id.des_jj_xunche_quotes_valid_period:
				// Lets the user pick the validity period; submit later sends valid_period_time's
				// tag as vspell.
				MyUtils.setCarStat(this, valid_period_time, "bss_find_offer_vspells", "报价有效期");
				break;
			case R.id.des_jj_xunche_quotes_service:
				Intent intent5=new Intent(this, ProtocolActivity.class);
				intent5.putExtra("key", MyUtils.url_online);
				// Request code 100 is the one onActivityResult checks for an accept result to tick
				// the agreement box.
				startActivityForResult(intent5,100);
				break;
			case R.id.des_jj_xunche_quotes_submit:
				if (agree.isChecked()) {
					// The request id is passed as a string and becomes the fid parameter of the
					// saved offer.
					submit("" + fid);
				} else {
					new AlertDialog.Builder(DesJJXunCheQuotesActivity.this).setTitle("提醒")
							.setMessage("您尚未阅读《在线交易协议》，请先阅读并同意该条款！")
							.setPositiveButton("去阅读", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent1 = new Intent(DesJJXunCheQuotesActivity.this, ProtocolActivity.class);
									intent1.putExtra("key", MyUtils.url_online);
									startActivityForResult(intent1, 100);
								}
							}).setNegativeButton("取消", null).create().show();
				}
				break;
			case  R.id.xunche_pop_close:
				window.dismiss();
				break;
			// Mode switches: each clears the input, resets the preview to the guide price,
			// highlights its tab and adds a watcher for its mode. Earlier watchers stay on the
			// field but test unit first, so only those for the current mode change anything.
			case R.id.xunche_baojia_activity_youhui_dianshu:
				unit = "4";
				tiaojia.setText("");
				tiaojia.setHint("请输入优惠点数");
				pop_unit.setText("点");
				pop_stat.setVisibility(View.VISIBLE);
				// setColor numbers tabs by position, not by unit code: 1 points, 2 discount
				// amount, 3 markup, 4 direct.
				setColor(1);
				chengjiaojia.setText(guide + "万元");
				pop_stat.setText("下");
				pre2("" + guide);
				break;
			case R.id.xunche_baojia_activity_youhui_jine:
				unit = "2";
				tiaojia.setText("");
				tiaojia.setHint("请输入优惠金额");
				pop_unit.setText("万元");
				pop_stat.setVisibility(View.VISIBLE);
				setColor(2);
				chengjiaojia.setText(guide + "万元");
				pop_stat.setText("下");
				pre("" + guide);
				break;
			case R.id.xunche_baojia_activity_jiajia_jine:
				unit = "3";
				tiaojia.setText("");
				tiaojia.setHint("请输入加价金额");
				pop_unit.setText("万元");
				chengjiaojia.setText(guide + "万元");
				pop_stat.setVisibility(View.VISIBLE);
				setColor(3);
				pop_stat.setText("上");
				add("" + guide);
				break;
			case R.id.xunche_baojia_activity_zhijie:
				unit = "1";
				tiaojia.setText("");
				chengjiaojia.setText(guide + "万元");
				tiaojia.setHint("请输入直接价格");
				pop_unit.setText("万元");
				// Direct price has no up or down marker, so the label is hidden.
				pop_stat.setVisibility(View.GONE);
				setColor(4);
				pre3("" + guide);
				break;
			case R.id.xunche_pop_submit:
				window.dismiss();
				// setNum runs after dismissal; when it rejects the input with a toast the pop-up
				// is already closed and amount keeps its previous text.
				setNum();
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				break;
		}
	}

	/**
	 * 报价金额
	 */

	private  void showPopWindow(){
		// Inflated anew on each opening, so input text and watchers from an earlier pop-up go away
		// with the old view.
		View view = LayoutInflater.from(this).inflate(R.layout.view_xun_che_bao_jia_popwindow, null);
		guideprice= (TextView) view.findViewById(R.id.xunche_baojia_activity_zhidao_price);
		youhuiDianshu= (TextView) view.findViewById(R.id.xunche_baojia_activity_youhui_dianshu);
		jiajiaJine= (TextView) view.findViewById(R.id.xunche_baojia_activity_jiajia_jine);
		youhuiJine= (TextView) view.findViewById(R.id.xunche_baojia_activity_youhui_jine);
		zhijie= (TextView) view.findViewById(R.id.xunche_baojia_activity_zhijie);
		pop_stat= (TextView) view.findViewById(R.id.xunche_baojia_activity_pop_stat);
		pop_unit= (TextView) view.findViewById(R.id.xunche_pop_unit);
		chengjiaojia= (TextView) view.findViewById(R.id.xunche_pop_chengjiaojia);
		tiaojia= (EditText) view.findViewById(R.id.xunche_baojia_activity_tiaojia);
		close=(ImageView) view.findViewById(R.id.xunche_pop_close);
		submit=(Button) view.findViewById(R.id.xunche_pop_submit);

		//设置弹出输入法
		tiaojia.setFocusable(true);
		tiaojia.setFocusableInTouchMode(true);
		tiaojia.requestFocus();
		MyUtils.popupInputMethodWindow(tiaojia);
		youhuiDianshu.setOnClickListener(this);
		jiajiaJine.setOnClickListener(this);
		youhuiJine.setOnClickListener(this);
		zhijie.setOnClickListener(this);
		close.setOnClickListener(this);
		submit.setOnClickListener(this);
		tiaojia.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable edt) {
				String temp = edt.toString();
				// Keeps at most two digits after the decimal point: in "1.234" the dot is at 1
				// with three digits after it, so the character at index 4 is deleted, giving
				// "1.23". Text with no dot or starting with a dot is left alone. The deletion runs
				// the watchers again with the shortened text.
				int posDot = temp.indexOf(".");
				if (posDot <= 0) return;
				if (temp.length() - posDot - 1 > 2) {
					edt.delete(posDot + 3, posDot + 4);
				}
			}
		});
		guideprice.setText(guide+"万元");
		// An empty amount means no price has been set yet, so the pop-up opens in direct mode at
		// the guide price.
		if ("".equals(amount.getText().toString())){
			chengjiaojia.setText(guide+"万元");
			pre3("" + guide);
		}else {

			// Otherwise it reopens in the saved mode: callOnClick runs that mode's onClick branch,
			// which registers its watcher before the number is put back. The number is cut from
			// amount's text by dropping the one-character prefix and the unit suffix, e.g.
			// "下1.5万元" gives "1.5", "12万元" gives "12" and "下5点" gives "5".
			switch (unit){
				case "1":
					zhijie.callOnClick();
					tiaojia.setText(amount.getText().toString().substring(0,amount.getText().toString().length()-2));
					break;
				case "2":
					youhuiJine.callOnClick();
					tiaojia.setText(amount.getText().toString().substring(1,amount.getText().toString().length()-2));
					break;
				case "3":
					jiajiaJine.callOnClick();
					tiaojia.setText(amount.getText().toString().substring(1,amount.getText().toString().length()-2));
					break;
				case "4":
					youhuiDianshu.callOnClick();
					tiaojia.setText(amount.getText().toString().substring(1,amount.getText().toString().length()-1));
					break;

			}

		}


		// FILL_PARENT is the older name of MATCH_PARENT, so the pop-up spans the screen width.
		window =new PopupWindow(view,ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置窗口里可点击
		window.setFocusable(true);
		// The opaque white background is set on the pop-up window itself; the rest of the screen
		// is dimmed separately by backgroundAlpaha.
		ColorDrawable dw = new ColorDrawable(0xffffffff);
		window.setBackgroundDrawable(dw);
		// 设置背景色
		backgroundAlpaha(this,0.5f);
		window.setContentView(view);
		// 设置点击窗口之外销毁
		window.setOutsideTouchable(true);
		// Anchored to the top of the screen, offset down by 23dp converted to pixels.
		window.showAtLocation(view, Gravity.TOP, 0, MyUtils.dip2px(this, 23));
		// Dismissal by any path, including a touch outside, restores full window opacity.
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// 设置背景颜色变化
				backgroundAlpaha(DesJJXunCheQuotesActivity.this,1f);

			}
		});
		// Adds another direct-price watcher; duplicates repeat the same update, and all of them
		// ignore input while unit is not "1".
		pre3("" + guide);
	}

	// 设置手机屏幕背景颜色
	public void backgroundAlpaha(Activity context, float bgAlpha) {
		// Dims the whole activity window by setting its alpha, e.g. 0.5 while a pop-up is up and 1
		// after dismissal; FLAG_DIM_BEHIND is added on each call and never cleared here.
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		context.getWindow().setAttributes(lp);
	}

	private void initData(){
		// If the ticket cannot be read the method returns without a request, so the screen stays
		// hidden.
		String ticket = null;
		try {
			ticket = MyUtils.getTicket(this);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		if (!TextUtils.isEmpty(ticket)) {
			Random random = new Random();
			int rand = random.nextInt();

			// The same four values that go into the query string are signed by MyUtils.getMd5 and
			// sent as sign; a fresh random value goes into both the query and the signed map.
			Map<String, String> map1 = new HashMap<>();
			map1.put("fid", "" + fid);
			map1.put("oid", "" + oid);
			map1.put("random", "" + rand);
			map1.put("ticket", "" + ticket);
			String url = "https://m.2.service-host.example/default/bss/find.json?do=offer&fid=" + fid + "&oid=" + oid + "&ticket=" + ticket + "&random=" + rand + "&sign=" + MyUtils.getMd5(map1);
			OkHttpUtils
					.get()
					.url(url)
					.build()
					.execute(new StringCallback() {
						@Override
						public void onError(Call call, Exception e, int id) {
							Toast.makeText(DesJJXunCheQuotesActivity.this, "网络异常，请稍后重试", Toast.LENGTH_LONG).show();
							finish();
						}

						@Override
						public void onResponse(String response, int id) {
							rejson(response);
						}
					});
		}
	}

	/**
	 * Fills the screen from the find response and, when oid is nonzero, restores the earlier
	 * offer: matches, remark flags, unit, amount, logistics, remark and validity.
	 */
	private void rejson(String response){
		try{
			JSONObject object = new JSONObject(response);
			// optJSONObject returns null when "data" is absent, so the ecode check below runs for
			// every response and a missing data object closes the screen.
			JSONObject data =object.optJSONObject("data");
			// A nonzero ecode shows the server's etext and closes the screen before any view is
			// filled.
			if (object.optInt("ecode") != 0) {
				Toast.makeText(this,object.optString("etext"),Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			if (data == null){
				finish();
				return;
			}
			JSONObject find=data.getJSONObject("find");
			// guide is stored in 万元: a guide of "125800" becomes 12.58.
			guide=Double.parseDouble(find.optString("guide"))/10000;
			CircleImageView.getImg(this, find.optString("logo"), icon);
			JSONArray find_cinfo1 =find.getJSONArray("cinfo1");
			StringBuffer name_text =new StringBuffer();
			// All cinfo1 entries but the last are joined with "-" into the name and the last
			// becomes the model: ["A","B","C"] gives name "A-B" and model "C". With one entry the
			// name is empty.
			for (int i = 0; i < find_cinfo1.length(); i++) {
				if (i == find_cinfo1.length() - 1) {
					model.setText(find_cinfo1.getString(i));
				} else if (i == find_cinfo1.length() - 2) {
					name_text.append(find_cinfo1.getString(i));
				} else {
					name_text.append(find_cinfo1.getString(i) + "-");
				}
			}
			name.setText(name_text.toString());
			JSONArray find_cinfo2 =find.getJSONArray("cinfo2");
			StringBuffer string2 = new StringBuffer();
			// Colour entries are joined with "、", e.g. ["red","black"] gives "red、black".
			for (int j = 0; j < find_cinfo2.length(); j++) {
				if (j != find_cinfo2.length() - 1) {
					string2.append(find_cinfo2.getString(j) + "、");
				} else {
					string2.append(find_cinfo2.getString(j));
				}
			}
			color.setText(string2.toString());
			address.setText(find.optString("ertext"));
			area.setText(find.optString("area"));
			product.setText(find.optString("mstext"));
			timtime.setText(find.optString("estext"));
			certificate.setText(find.optString("cetext"));
			ticket.setText(find.optString("itext"));
			mailing.setText(find.optString("tstext"));
			looking.setText(find.optString("fstext"));
			remarks_1.setText(find.optString("rmk"));


			// The expected logistics amount is truncated to whole yuan for the hint, e.g. 350.8
			// shows as 350.
			logistics.setHint("客户预计物流费¥"+(int)find.optDouble("ewamt")+"元以内");
			// final_price starts at the guide price and changes only when setNum accepts a value
			// from the pop-up; submit parses it by dropping the "万元" suffix.
			final_price.setText(guide+"万元");


			// Restoring a previous offer reads data.mat and its nine entries with getJSONObject; a
			// missing one throws JSONException, which ends the restore at that point while the
			// screen is still shown.
			if (oid != 0){
				JSONObject mat =data.getJSONObject("mat");
				JSONObject cinfo2 =mat.getJSONObject("cinfo2");
				// match 1 selects the conform option; any other value selects similar and restores
				// the description text. setChecked fires the group listener, which also sets
				// visibility.
				if (cinfo2.optInt("match") == 1){
					color_conform.setChecked(true);
				}else {
					color_similar.setChecked(true);
					description_1.setVisibility(View.VISIBLE);
					description_1.setText(cinfo2.optString("text"));
				}
				JSONObject erid =mat.getJSONObject("erid");
				if (erid.optInt("match") == 1){
					address_conform.setChecked(true);
				}else {
					address_similar.setChecked(true);
					description_2.setVisibility(View.VISIBLE);
					description_2.setText(erid.optString("text"));
				}
				JSONObject area =mat.getJSONObject("area");
				if (area.optInt("match") == 1){
					area_conform.setChecked(true);
				}else {
					area_similar.setChecked(true);
					description_3.setVisibility(View.VISIBLE);
					description_3.setText(area.optString("text"));
				}
				JSONObject mspell =mat.getJSONObject("mspell");
				if (mspell.optInt("match") == 1){
					product_conform.setChecked(true);
				}else {
					product_similar.setChecked(true);
					description_4.setVisibility(View.VISIBLE);
					description_4.setText(mspell.optString("text"));
				}
				JSONObject espell =mat.getJSONObject("espell");
				if (espell.optInt("match") == 1){
					timtime_conform.setChecked(true);
				}else {
					timtime_similar.setChecked(true);
					description_5.setVisibility(View.VISIBLE);
					description_5.setText(espell.optString("text"));
				}
				JSONObject cert =mat.getJSONObject("cert");
				if (cert.optInt("match") == 1){
					certificate_confirm.setChecked(true);
				}else {
					certificate_similar.setChecked(true);
					description_6.setVisibility(View.VISIBLE);
					description_6.setText(cert.optString("text"));
				}
				JSONObject itype =mat.getJSONObject("itype");
				if (itype.optInt("match") == 1){
					ticket_conform.setChecked(true);
				}else {
					ticket_similar.setChecked(true);
					description_7.setVisibility(View.VISIBLE);
					description_7.setText(itype.optString("text"));
				}
				JSONObject tspell =mat.getJSONObject("tspell");
				if (tspell.optInt("match") == 1){
					mailing_conform.setChecked(true);
				}else {
					mailing_similar.setChecked(true);
					description_8.setVisibility(View.VISIBLE);
					description_8.setText(tspell.optString("text"));
				}
				JSONObject fstat =mat.getJSONObject("fstat");
				if (fstat.optInt("match") == 1){
					looking_conform.setChecked(true);
				}else {
					looking_similar.setChecked(true);
					description_9.setVisibility(View.VISIBLE);
					description_9.setText(fstat.optString("text"));
				}


				// These setChecked calls fire the exclusion listeners in order: nude checked
				// clears the other two, and a later assure or sub checked clears nude again, so
				// when the server marks nude and assure both, only assure stays checked.
				if (data.optString("nude").equals("1")){
					checkbox_1.setChecked(true);
				}else {
					checkbox_1.setChecked(false);
				}
				if (data.optString("assure").equals("1")){
					checkbox_2.setChecked(true);
				}else {
					checkbox_2.setChecked(false);
				}
				if (data.optString("sub").equals("1")){
					checkbox_3.setChecked(true);
				}else {
					checkbox_3.setChecked(false);
				}
				// An empty subrmk leaves whatever description_10 already shows.
				if (!data.optString("subrmk").equals("")){
					description_10.setText(data.optString("subrmk"));
				}

				// Only amount's text is rebuilt here, in the same shapes showPopWindow slices
				// apart; amount's tag, which submit sends as mut, is set only by the pop-up
				// watchers, so submit refuses the offer until the price pop-up has set it. Codes
				// other than 1 to 4 leave amount unchanged.
				unit = data.optString("unit");
				switch (unit){
					case "1":
						String pri = MyUtils.changeguideformat(data.optString("mut"));
						amount.setText(pri+"万元");
						break;
					case "2":
						String xiapri = MyUtils.changeguideformat(data.optString("mut"));
						amount.setText("下"+xiapri+"万元");
						break;
					case "3":
						String shangpri = MyUtils.changeguideformat(data.optString("mut"));
						amount.setText("上"+shangpri+"万元");
						break;
					case "4":
						amount.setText("下"+data.optString("mut")+"点");
						break;
				}


				// A value that truncates to 0, such as 0.5, leaves the logistics field empty so
				// only its hint shows.
				if (((int)data.optDouble("ewamt")) == 0){
					logistics.setText("");
				}else {
					logistics.setText(data.optString("ewamt"));
				}
				if (!data.optString("rmk").equals("")){
					remarks_2.setText(data.optString("rmk"));
				}


				stat = data.optInt("stat");
				// The raw vspell code becomes the tag that submit sends; the label is mapped only
				// for codes 1 to 5, and other codes keep the previous label.
				valid_period_time.setTag(data.optString("vspell"));
				switch (data.optString("vspell")){
					case "1":
						valid_period_time.setText("3小时");
						break;
					case "2":
						valid_period_time.setText("7小时");
						break;
					case "3":
						valid_period_time.setText("1天");
						break;
					case "4":
						valid_period_time.setText("2天");
						break;
					case "5":
						valid_period_time.setText("3天");
						break;
				}


			}

		}catch (JSONException e){
			e.printStackTrace();
		}
		// Reached after success and after a JSONException, so a partly filled screen is still
		// shown; the early returns above finish instead.
		activity.setVisibility(View.VISIBLE);

	}

	/**
	 * Validates the form and posts the offer. Checks run in order: ticket, a remark box, a final
	 * price of at least 0.01 万元, and a nonempty amount tag; each failure shows a message and
	 * stops, except a missing ticket, which stops silently.
	 */
	private void submit(String fid){
		String ticket = null;
		try {
			ticket = MyUtils.getTicket(this);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		if (!TextUtils.isEmpty(ticket)) {
			if (!checkbox_1.isChecked() && !checkbox_2.isChecked() && !checkbox_3.isChecked()){
				MyUtils.titleToast(DesJJXunCheQuotesActivity.this, "请选择备注：裸车无要求/店保/加配中的一种。");
				return;
			}
			Random random = new Random();
			int rand = random.nextInt();
			Map<String, String> map = new HashMap<>();
			map.put("oid", ""+oid);
			map.put("fid",fid);
			JSONObject mat=new JSONObject();
			try {
				JSONObject cinfo2=new JSONObject();
				// match is 1 for conform and 2 otherwise, including when neither option is
				// checked; each text is sent even when its field is hidden.
				cinfo2.put("match",color_group.getCheckedRadioButtonId()==R.id.des_jj_xunche_quotes_color_conform?1:2);
				cinfo2.put("text",description_1.getText().toString());
				mat.put("cinfo2",cinfo2);

				JSONObject erid=new JSONObject();
				erid.put("match",address_group.getCheckedRadioButtonId()==R.id.des_jj_xunche_quotes_address_conform?1:2);
				erid.put("text",description_2.getText().toString());
				mat.put("erid",erid);

				JSONObject area=new JSONObject();
				area.put("match",area_group.getCheckedRadioButtonId()==R.id.des_jj_xunche_quotes_area_conform?1:2);
				area.put("text",description_3.getText().toString());
				mat.put("area",area);

				JSONObject mspell=new JSONObject();
				mspell.put("match",product_group.getCheckedRadioButtonId()==R.id.des_jj_xunche_quotes_product_conform?1:2);
				mspell.put("text",description_4.getText().toString());
				mat.put("mspell",mspell);

				JSONObject espell=new JSONObject();
				espell.put("match",timtime_group.getCheckedRadioButtonId()==R.id.des_jj_xunche_quotes_timtime_conform?1:2);
				espell.put("text",description_5.getText().toString());
				mat.put("espell",espell);

				JSONObject cert=new JSONObject();
				cert.put("match",certificate_group.getCheckedRadioButtonId()==R.id.des_jj_xunche_quotes_certificate_conform?1:2);
				cert.put("text",description_6.getText().toString());
				mat.put("cert",cert);

				JSONObject itype=new JSONObject();
				itype.put("match",ticket_group.getCheckedRadioButtonId()==R.id.des_jj_xunche_quotes_ticket_conform?1:2);
				itype.put("text",description_7.getText().toString());
				mat.put("itype",itype);

				JSONObject tspell=new JSONObject();
				tspell.put("match",mailing_group.getCheckedRadioButtonId()==R.id.des_jj_xunche_quotes_mailing_conform?1:2);
				tspell.put("text",description_8.getText().toString());
				mat.put("tspell",tspell);

				JSONObject fstat=new JSONObject();
				fstat.put("match",looking_group.getCheckedRadioButtonId()==R.id.des_jj_xunche_quotes_looking_conform?1:2);
				fstat.put("text",description_9.getText().toString());
				mat.put("fstat",fstat);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			map.put("mat",mat.toString());
			// Flags are 1 for checked and 2 for unchecked, mirroring the match values.
			map.put("nude",(checkbox_1.isChecked()?1:2)+"");
			map.put("assure",(checkbox_2.isChecked()?1:2)+"");
			map.put("sub",(checkbox_3.isChecked()?1:2)+"");
			map.put("subrmk",description_10.getText().toString());
			map.put("unit",""+unit);
			// final_price ends in the two-character "万元", which is cut off before parsing:
			// "11.08万元" gives 11.08.
			Double num=Double.parseDouble(final_price.getText().toString().substring(0, final_price.getText().length()-2));
			if (num<0.01){
				Toast.makeText(this,"报价不能低于0.01万元",Toast.LENGTH_SHORT).show();
			}else if (amount.getTag()!=null && !amount.getTag().equals("")){
				// mut is whatever the active mode's watcher last stored: the typed 万元 value times
				// 10000 for the amount modes ("1.5" becomes "15000.0"), the raw points for mode 4,
				// or the guide string when the input could not be parsed.
				map.put("mut",(String) amount.getTag());
				map.put("samt","0");
				// Empty logistics is sent as 0.
				if (logistics.getText().toString().equals("")){
					map.put("ewamt","0");
				}else {
					map.put("ewamt", logistics.getText().toString());
				}
				map.put("vspell",""+valid_period_time.getTag());
				map.put("rmk",remarks_2.getText().toString());
				map.put("random",rand+"");
				String url = "https://m.2.service-host.example/default/bss/find.json?do=save_offer&ticket="+ticket;
				// Posted through MyUtils.jSON with the form map; ecode is compared as a string,
				// and optString gives "0" for a numeric zero.
				MyUtils.jSON(DesJJXunCheQuotesActivity.this, true, map, url, new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {

					}

					@Override
					public void onResponse(String response, int id) {
						try {
							JSONObject object=new JSONObject(response);
							if (object.optString("ecode").equals("0")){
								showSuccessWindow();
							}else {
								String etext=object.optString("etext");
								Toast.makeText(DesJJXunCheQuotesActivity.this,etext,Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}else {
				MyUtils.titleToast(this,"请输入报价金额");
			}
		}
	}

	/**
	 * Commits the pop-up's value: copies the preview price into final_price and writes amount's
	 * text with the mode's prefix and unit. An empty input, a preview below 0.01 万元 or a whole
	 * part with a leading zero is rejected with a toast and changes nothing.
	 */
	public void setNum(){
		if ("".equals(tiaojia.getText().toString())){
			Toast.makeText(this,"请输入报价金额",Toast.LENGTH_SHORT).show();
			return;
		}
		// chengjiaojia always ends in "万元", so dropping two characters leaves the number, e.g.
		// "11.95万元" gives 11.95.
		Double num=Double.parseDouble(chengjiaojia.getText().toString().substring(0, chengjiaojia.getText().length()-2));
		if (num<0.01){
			Toast.makeText(this,"报价不能低于0.01万元",Toast.LENGTH_SHORT).show();
		}else if ("".equals(tiaojia.getText().toString())){
			Toast.makeText(this,"请输入报价金额",Toast.LENGTH_SHORT).show();
		}else {
			// A whole part longer than one digit that starts with 0, such as "05" in "05.5", is
			// rejected; "0.5" passes because its whole part is the single digit 0.
			String[] strs = MyUtils.stringsplit(tiaojia.getText().toString(), "\\.");
			String strhead = strs[0];
			if (strhead.length() > 1) {
				String lst = strhead.substring(0, 1);
				if ("0".equals(lst)) {
					Toast.makeText(this, "输入的报价无效，请重新输入", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Mode 4's unit label is "点", so a 5-point discount shows as "下5点"; the other modes
			// use "万元", e.g. "上2万元" for a markup.
			switch (Integer.parseInt(unit)){
				case 1:
					amount.setText(tiaojia.getText().toString()+pop_unit.getText().toString());
					break;
				case 2:
					amount.setText("下"+tiaojia.getText().toString()+pop_unit.getText().toString());
					break;
				case 3:
					amount.setText("上"+tiaojia.getText().toString()+pop_unit.getText().toString());
					break;
				case 4:
					amount.setText("下"+tiaojia.getText().toString()+pop_unit.getText().toString());
					break;
			}
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); //隐藏输入法键盘
			final_price.setText(chengjiaojia.getText());
		}

	}

	/**
	 * Discount-amount watcher for unit "2": the preview is guide minus the typed 万元 amount. With
	 * guide 12.58 and input 1.5 the preview is "11.08万元" and the tag becomes "15000.0".
	 */
	private void pre(final String guidePrice) {
		tiaojia.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			public void afterTextChanged(Editable editable) {
				String s = tiaojia.getText().toString().trim();
				double c;
				if ("2".equals(unit)) {
					try {
						double a = Double.parseDouble(s);
						double b = Double.parseDouble(guidePrice);
						// An amount above the guide is replaced by guide minus 0.01; setText runs
						// the watchers again with that value, which then passes this check. An
						// amount equal to the guide passes and gives a preview of 0.00.
						if (a > b) {
							tiaojia.setText(""+(b-0.01));
							a=b-0.01;
							Toast.makeText(DesJJXunCheQuotesActivity.this, "优惠金额不能大于等于指导价", Toast.LENGTH_SHORT).show();
							return;
						}
						pri = "" + (b - a);
						c = b - a;
						String x = "0.00";
						String y = "";
						DecimalFormat decimal = new DecimalFormat(x);
						// DecimalFormat "0.00" rounds to two decimals; a negative difference shows
						// as 0.00.
						if (c < 0) {
							y = decimal.format(0.0);
						} else {
							y = decimal.format(c);
						}
						pop_stat.setText("下");
						chengjiaojia.setText(y + "万元");
						if (!s.equals("")) {
							amount.setTag("" + Double.parseDouble(s) * 10000);
						}
					} catch (Exception e) {
						pop_stat.setText("下");
						chengjiaojia.setText(guidePrice + "万元");
						amount.setTag("" + guidePrice);

					}
				}
			}


		});
	}
	/**
	 * Discount-points watcher for unit "4": the typed value is a percentage taken off the guide.
	 * With guide 12.58 and 5 points the price is 95 × 12.58 / 100 = 11.951, shown as "11.95万元",
	 * and the tag holds the raw "5".
	 */
	private void pre2(final String guidePrice) {
		tiaojia.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			public void afterTextChanged(Editable editable) {
				String s = tiaojia.getText().toString().trim();
				double c;

				if ("4".equals(unit)) {
					try {
						double a = Double.parseDouble(s);
						double b = Double.parseDouble(guidePrice);
						// Points above 100 are replaced by 100; the setText reruns the watchers
						// with "100".
						if (a > 100) {
							tiaojia.setText("100");
							a=100d;
						}
						pri = "" + (100 - a) * b / 100;
						Double num = Double.parseDouble(pri);
						// A price under 0.01 万元, such as the 0 given by 100 points, shows a toast,
						// writes into amount the point value that would give 0.01 (about 99.92 for
						// guide 12.58) and returns without updating the preview or tag.
						if (num < 0.01) {
							Toast.makeText(DesJJXunCheQuotesActivity.this, "报价不能低于0.01万元", Toast.LENGTH_SHORT).show();
							num=0.01;
							amount.setText(""+(1 - num / b)*100);
							return;
						}
						c = (100 - a) * b / 100;
						String x = "0.00";
						String y = "";
						DecimalFormat decimal = new DecimalFormat(x);
						if (c < 0) {
							y = decimal.format(0.0);
						} else {
							y = decimal.format(c);
						}
						pop_stat.setText("下");
						chengjiaojia.setText(y + "万元");
						if (!s.equals("")) {
							amount.setTag("" + s);
						}
					} catch (Exception e) {
						pop_stat.setText("下");
						chengjiaojia.setText(guidePrice + "万元");
						amount.setTag("" + guidePrice);
					}
				}

			}


		});
	}
	/**
	 * Markup watcher for unit "3": the preview is guide plus the typed amount, e.g. guide 12.58
	 * plus 2 gives "14.58万元" and tag "20000.0".
	 */
	private void add(final String guidePrice) {
		tiaojia.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			public void afterTextChanged(Editable editable) {
				String s = tiaojia.getText().toString().trim();
				double c;
				if ("3".equals(unit)) {
					try {
						double a = Double.parseDouble(s);
						double b = Double.parseDouble(guidePrice);
						// A markup larger than the guide is replaced by the guide, and setText
						// runs this watcher again with that value. A markup equal to the guide is
						// accepted.
						if (a > guide) {
							tiaojia.setText("" + b);
							Toast.makeText(DesJJXunCheQuotesActivity.this, "加价金额不得超过指导价的100%", Toast.LENGTH_SHORT).show();
							return;
						}
						pri = "" + (b + a);
						c = b + a;
						String x = "0.00";
						String y = "";
						DecimalFormat decimal = new DecimalFormat(x);
						// A sum that is not positive shows 0.00.
						if (c > 0) {
							y = decimal.format(b + a);
						} else {
							y = decimal.format(0);
						}
						pop_stat.setText("上");
						chengjiaojia.setText(y + "万元");
						if (!s.equals("")) {
							amount.setTag("" + Double.parseDouble(s) * 10000);
						}
					} catch (Exception e) {
						pop_stat.setText("上");
						chengjiaojia.setText(guidePrice + "万元");
						amount.setTag("" + guidePrice);
					}
				}
			}


		});
	}
	/**
	 * Direct-price mode, unit "1": the typed value is the final price in 万元. Values up to twice
	 * the guide are accepted. Above that, the input is replaced by 2 × guide, which updates the
	 * preview and tag. Empty text leaves only the unit in the preview and does not touch the tag.
	 */
	private void pre3(final String guidePrice) {

		tiaojia.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			public void afterTextChanged(Editable editable) {
				String s = tiaojia.getText().toString().trim();
				if ("1".equals(unit)) {
					// e.g. with guide 12.58, typing 30 replaces the text with the doubled guide,
					// 25.16, and the watchers run again with it; typing 13 shows "13万元" without
					// formatting and stores "130000.0".
					if (!"".equals(s) && Double.parseDouble(s) > guide * 2) {
						tiaojia.setText("" + guide * 2);
						Toast.makeText(DesJJXunCheQuotesActivity.this, "直接报价金额不得超过指导价的100%", Toast.LENGTH_SHORT).show();
					} else {
						chengjiaojia.setText(s + "万元");
						if (!s.equals("")) {
							amount.setTag("" + Double.parseDouble(s) * 10000);
						}
					}
				}
			}


		});
	}

	/**
	 * Highlights the selected tab with the white background and greys the other three; positions
	 * are 1 points, 2 discount amount, 3 markup, 4 direct price. Other values change nothing.
	 */
	private void setColor(int i) {
		switch (i){
			case 1:
				youhuiDianshu.setBackgroundResource(R.drawable.bg_white);
				youhuiJine.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);
				jiajiaJine.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);
				zhijie.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);
				break;
			case 2:
				youhuiJine.setBackgroundResource(R.drawable.bg_white);
				youhuiDianshu.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);
				jiajiaJine.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);
				zhijie.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);
				break;
			case 3:
				jiajiaJine.setBackgroundResource(R.drawable.bg_white);
				youhuiJine.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);
				youhuiDianshu.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);
				zhijie.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);
				break;
			case 4:
				zhijie.setBackgroundResource(R.drawable.bg_white);
				youhuiJine.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);
				jiajiaJine.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);
				youhuiDianshu.setBackgroundResource(R.drawable.shape_dd_activity_item_grey2);
				break;
		}
	}

	/**
	 * Shown after a saved offer; it replaces window, and each button opens another screen and
	 * dismisses it, which restores full opacity.
	 */
	private void showSuccessWindow() {
		View view=LayoutInflater.from(this).inflate(R.layout.pop_baojia_success,null);
		Button pop_continue=(Button) view.findViewById(R.id.pop_baojia_success_continue);
		Button pop_back=(Button) view.findViewById(R.id.pop_baojia_success_back);
		window =new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置窗口里可点击
		window.setFocusable(true);
		window.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_dd_activity_item_white_radius10));
		// 设置背景色
		backgroundAlpaha(this,0.5f);
		window.setContentView(view);
		// 设置点击窗口之外销毁
		window.setOutsideTouchable(true);
		window.showAtLocation(view, Gravity.CENTER, 0, 0);
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// 设置背景颜色变化
				backgroundAlpaha(DesJJXunCheQuotesActivity.this,1f);

			}
		});
		pop_continue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(DesJJXunCheQuotesActivity.this,XunCheActivity.class));
				window.dismiss();
			}
		});
		pop_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(DesJJXunCheQuotesActivity.this, MainActivity.class);
				intent.putExtra("position", 0);
				// CLEAR_TOP brings an existing MainActivity in the task to the top and finishes
				// the activities above it.
				intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				window.dismiss();
			}
		});
	}



	/**
	 * Both the service link and the reminder dialog open the protocol screen with request code
	 * 100; only a "result" extra of "accept" ticks the agreement box, and any other result leaves
	 * it as it was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==100 && data != null){
			String result=data.getStringExtra("result");
			if ("accept".equals(result)){
				agree.setChecked(true);
			}
		}
	}


}
