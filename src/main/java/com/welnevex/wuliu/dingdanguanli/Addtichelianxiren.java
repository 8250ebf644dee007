/*
 * Lets a user view, enter and forward the pickup person's details for an order: name, mobile, ID
 * card number, plate and expected arrival time at the store. On start it reads the order ids, the
 * entry mode (from) and the status from the intent. It then loads the stored details from the
 * server and shows them in the text box as labelled lines. In mode 5 the user types or pastes free
 * text, which savedata breaks into fields with regexes and label stripping before posting it. In
 * mode 2 the box is read-only, and the details can be copied or forwarded. The status blocks
 * forwarding and editing once pickup is finished.
 */
package com.welnevex.wuliu.dingdanguanli;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.MyUtils;
import com.welnevex.utils.TongYongCallback;
import com.welnevex.utils.dialog.DialogManager;
import com.welnevex.utils.sharDialog;
import com.welnevex.view.BaojiaDialog;
import com.welnevex.view.BaojiaOKListener;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Addtichelianxiren extends BaseActivity implements View.OnClickListener, BaojiaOKListener{
	
	EditText edt;
	TextView tv_right;
	TextView tv_send,tv_time_qi;
	
	TextView tv_time,tv_fuzhi,tv_zhuanfa;
	
	Dialog dia_chongzhi;
	/**
	 * Static, so a callback set through setCallback is shared by every instance of this screen.
	 */
	static TongYongCallback callback;
	public String lid;
	public String tid;
	/**
	 * Entry mode from the intent, defaulting to 5. Mode 5 is editable and saves, mode 2 is
	 * read-only with copy and forward, and mode 6 picks the courier share endpoints in
	 * assignOrder.
	 */
	int from;
	/**
	 * Order status; any value above 20 blocks forwarding and editing.
	 */
	int stat;
	//日期选择
	Date currentTime = new Date(System.currentTimeMillis());
	//初始选择
	Date initcurrentTime = new Date(System.currentTimeMillis() + 2 * 60 * 60 * 1000);
	/**
	 * Public and static, so other screens can read it after this one closes; it is set to true
	 * only after a successful upload.
	 */
	public static boolean istianjia=false;
	
	Context context;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_addtichelianxiren);
		context=this;
		
		
		// tid and lid are sent unchanged as request parameters in initdata and savedata;
		// assignOrder sends lid as oid.
		tid=getIntent().getStringExtra("tid");
		lid=getIntent().getStringExtra("lid");
		from=getIntent().getIntExtra("from", 5);
		String s=getIntent().getStringExtra("stat");
		// A missing status defaults to 10, which is below the 20 threshold, so editing and
		// forwarding stay allowed; a non-numeric value would make parseInt throw.
		if (TextUtils.isEmpty(s)) {
			s="10";
		}
		stat=Integer.parseInt(s);
	}

	@Override
	protected void setMainUI() {
		edt=(EditText) findViewById(R.id.edt);
		tv_time_qi=(TextView) findViewById(R.id.tv_time_qi);
		tv_time=(TextView) findViewById(R.id.tv_time);
		tv_fuzhi=(TextView) findViewById(R.id.tv_fuzhi);
		tv_zhuanfa=(TextView) findViewById(R.id.tv_zhuanfa);
		tv_right=(TextView) findViewById(R.id.tv_right);
		tv_right.setText("保存");
		
		// In mode 2 the box takes no focus, so the loaded text can only be read, copied or
		// forwarded; the other modes hide those two buttons.
		if (2==from) {
			edt.setFocusable(false);
			edt.setFocusableInTouchMode(false);
			
			tv_time.setText("预计到店时间");
			tv_fuzhi.setVisibility(View.VISIBLE);
			tv_zhuanfa.setVisibility(View.VISIBLE);
		}else {
			tv_right.setVisibility(View.VISIBLE);
			tv_fuzhi.setVisibility(View.GONE);
			tv_zhuanfa.setVisibility(View.GONE);
		}
		
		tv_send=(TextView) findViewById(R.id.tv_send);
		
		((TextView) findViewById(R.id.tv_title)).setText("提车人信息");
	}

	@Override
	protected void setListener() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		tv_right.setOnClickListener(this);
		tv_time_qi.setOnClickListener(this);
		tv_zhuanfa.setOnClickListener(this);
		tv_fuzhi.setOnClickListener(this);
		
		// The arrival-time picker is disabled only in read-only mode 2.
		tv_time_qi.setEnabled(2!=from);
	}

	@Override
	protected void processLogic() {
		initdata();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_time_qi:
			initDatePicker_hh();
			break;
		case R.id.tv_fuzhi:
			fuzhi();
			break;
		case R.id.tv_zhuanfa:
			// For example, stat 30 shows the toast and skips assignOrder, while stat 20 passes.
			if (stat>20) {
				showToast("提车已完成，不能转发提车司机");
				return;
			}
			assignOrder();
			break;
			//返回
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_right:
			if ("保存".equals(tv_right.getText().toString())) {
				// Only mode 5 parses and uploads; in any other mode the save button just closes
				// the screen.
				if (from==5) {
					savedata();
				}else{
					finish();
				}
			}else {
				if (stat>20) {
					showToast("提车已完成，不能修改提车司机");
					return;
				}
				// Leaving view mode re-reads the clipboard, then restores the save label and
				// re-enables the box and the time picker.
				jianchejianqieban();
				tv_right.setText("保存");
				edt.setEnabled(true);
				tv_time_qi.setEnabled(true);
			}
			break;

		default:
			break;
		}
	}
	private void fuzhi() {
		ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// Copies the whole box, which holds the labelled lines that initdata builds.
		cm.setText(edt.getText());
		Toast.makeText(this, "复制成功，可以发给朋友们了。", Toast.LENGTH_LONG).show();
	}
	/**
	 * 保存
	 */
	private void savedata() {
		if(TextUtils.isEmpty(edt.getText())){
			Toast.makeText(this, "请输入信息", Toast.LENGTH_SHORT).show();
			return;
		}
		String content = edt.getText().toString();
		String uname = "", mobile = "", chepai="", sfzh="";
		// Order matters here: the plate and the ID number are found and cut out before digit runs
		// are collected, so their digits are not taken for a mobile number. Each step also strips
		// its own label words. Removing spaces and hyphens first turns "138-0013-8000" into one
		// 11-digit run.
		try {
			//去空格和"-"
			content=content.replaceAll(" ", "").replaceAll("-", "");
			//车牌号
			chepai=getchepaihao(content);
			// For example, "京A12345" matches; if several plates appear, the last match wins.
			if (!TextUtils.isEmpty(chepai)) {
				content=content.replaceAll(chepai, "").replaceAll("车牌号", "").replaceAll("车号","").replaceAll("车牌","");
				Log.i("tag", "=======2========>"+content);
			}
			//	身份证号
			sfzh=getsfzhao(content);
			content=content.replaceAll(sfzh,"").replaceAll("身份证号码","").replaceAll("身份证号","").replaceAll("身份证","");
	        //联系方式
			List<String> numbers = getNumbers(content);
			for (String nums : numbers) {
				if(nums.length()==11)
				{
					mobile=nums;
				}
				content=content.replaceAll("电话号码", "").replaceAll("电话号", "")
						.replaceAll("手机号", "").replaceAll("手机", "").replaceAll("电话", "");
				Log.i("tag", "======3=========>"+content);
				content=content.replaceAll(nums, "");
				Log.i("tag", "========5=======>"+content);
			}
			//姓名 
			content = content.replaceAll("姓名", "").replaceAll("提车人","").replaceAll("提车","").replaceAll("名字","");
			Log.i("tag", "========6=======>"+content);
			// Only CJK characters survive, so the leftover ":" disappears: ":王五" gives "王五".
			uname = clearNotChinese(content);
		} catch (Exception e1) {
			e1.printStackTrace();
			showToast("内容转换出错，请检查");
		}
		
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("tid", tid);
		params.put("lid", lid);
		// "extr" names the same section that initdata reads back through getExtr.
		params.put("key", "extr");
		// Name, mobile and ID number must all be found; the plate is optional and may be sent
		// empty.
		if (TextUtils.isEmpty(uname)){
			Toast.makeText(this, "请按示例格式填写", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(mobile)){
			Toast.makeText(this, "请按示例格式填写", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(sfzh)){
			Toast.makeText(this, "请按示例格式填写", Toast.LENGTH_SHORT).show();
			return;
		}
		if (tv_time_qi.getText().toString().trim().equals("")) {
			Toast.makeText(this, "请选择到店时间", Toast.LENGTH_SHORT).show();
			return;
		}
		params.put("etime", tv_time_qi.getText().toString());
		params.put("idcard", sfzh);
		params.put("plate", chepai);
		params.put("uname", uname);
		params.put("mobile", mobile);
		
		HttpUtils.getInstance().OkHttpPostTicket(true, "https://m.2.api.example/v2/default/mine/expdatum.json?do=save", params, context,
				new StringCallback() {
				
					@Override
					public void onResponse(String response, int id) {
						DialogManager.getInstnce().dismissNormalDialog();
						try {
							Toast.makeText(Addtichelianxiren.this, "上传成功", Toast.LENGTH_SHORT).show();
							istianjia=true;
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						DialogManager.getInstnce().dismissNormalDialog();
						if (call != null) {//拒绝时(call为null)已提示etext
							showToast("上传失败，请检查网络");
						}
					}
				});

	}

	private void initDatePicker_hh() {
		DatePickDialog dialog = new DatePickDialog(this);
		dialog.setYearLimt(50);
		dialog.setTitle("选择时间");
		dialog.setType(DateType.TYPE_YMDH);

		dialog.setMessageFormat("yyyy-MM-dd HH");
		
		// The picker opens two hours after this activity was created, since both Date fields are
		// set when the object is built.
		dialog.setStartDate(initcurrentTime);
		
		dialog.setOnSureLisener(new OnSureLisener() {
			@Override
			public void onSure(Date date) {
				
				//选择的时间字符串
				String choiceTime = MyUtils.getTime(date).split(" ")[0];
				//当前日期的字符串
				String time = MyUtils.getTime(currentTime).split(" ")[0];
				
				System.out.println("choiceTime-->" + choiceTime);
				System.out.println("time--->" + time);
				//如果时间大于当前时间则可以选择,否则不可以选择
				if (MyUtils.isDateOneBigger(choiceTime, time)) {
					// Drops the last three characters of the formatted time and appends ":00".
					tv_time_qi.setText(MyUtils.getTime(date).substring(0,MyUtils.getTime(date).length()-3)+":00");
				} else {
					tv_time_qi.setText("");
					Toast.makeText(Addtichelianxiren.this,"请选择正确的时间",Toast.LENGTH_SHORT).show();
				}
			}
		});
		dialog.show();

	}

	private void initdata() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("tid", tid);
		params.put("lid", lid);
		MyUtils.getHttps(context, true, params, "https://m.2.api.example/v2/default/mine/expdatum.json?",
				new StringCallback() {
					@Override
					public void onResponse(String response, int id) {
						Gson gson = new GsonBuilder().create();
						FillCarInFormationBean quotesBean = gson.fromJson(response, FillCarInFormationBean.class);
						// A nonzero ecode leaves the box untouched and skips the clipboard check.
						if (quotesBean.getEcode() == 0) {
							if (quotesBean.getData().getExtr() == null || TextUtils.isEmpty(quotesBean.getData().getExtr().getUname())) {
								//信息为空
								tv_right.setText("保存");
							}else {
								// The lines use label words that savedata strips, so a loaded
								// entry can be saved again as it is.
								edt.setText(
										"姓名:" + quotesBean.getData().getExtr().getUname()
										+ "\n电话:" + quotesBean.getData().getExtr().getMobile()
										+ "\n身份证:" + quotesBean.getData().getExtr().getIdcard()
										);
								String chepai=quotesBean.getData().getExtr().getPlate();
								if (!TextUtils.isEmpty(chepai)) {
									edt.append("\n车牌号:" + chepai);
								}
								tv_time_qi.setText(quotesBean.getData().getExtr().getEtime());
							}
							//剪切板检测
							jianchejianqieban();
						}
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						showToast("加载失败，请检查网络");
						//剪切板检测
						jianchejianqieban();
					}
				});
	}

	/**
	 * Only in mode 5 does this keep the first clipboard item's text in content and build the
	 * dialog, once, reusing it afterwards; baojiaok later writes content into the box.
	 */
	private void jianchejianqieban() {
		//剪切板检测
		if (from==5) {
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clipData = clipboard.getPrimaryClip();
			if (clipData != null && clipData.getItemCount() > 0) {
				// 从数据集中获取（粘贴）第一条文本数据
				CharSequence text = clipData.getItemAt(0).getText();
				content=""+text;
				if (dia_chongzhi==null) {
					dia_chongzhi=new BaojiaDialog(this, this, 3);
				}
			}
		}
	}

	
	/**
	 * 提取数字
	 * @param content
	 * @return
	 */
	 private List<String> getNumbers(String content) {
		 List<String> digitList = new ArrayList<String>();
	      // 正则表达式：数字
	      Pattern p = Pattern.compile("(\\d+)");
	      Matcher m = p.matcher(content);
	      
	      // 应用正则表达式
	      while (m.find()) {
	          String find=m.group(1).toString();
	          digitList.add(find);
	      }
	      // 返回所有匹配数字   
	      
	      
	      return digitList; 
	 }

	 /**
	  * 提取车牌号
	  * @param content
	  * @return
	  */
	 private  String getchepaihao(String content){ 
		 String chepai="";
		 // One CJK character, one uppercase letter, then five uppercase letters, digits or
		 // underscores: seven characters in all.
		 Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]{1}[A-Z]{1}[A-Z_0-9]{5}");
		 Matcher m = p.matcher(content);
		       
		 while (m.find()) {
			 chepai = m.group(0).toString();
		 }
		return chepai; 
		}
	 /**
	  * 身份证号
	 * @return 
	  */
	 private  String getsfzhao(String content){ 
		 String chepai="";
		 // Seventeen digits followed by a digit or x/X, 18 characters; if the text holds several,
		 // the last match is returned.
		 Pattern p =Pattern.compile("(\\d{17})(\\d|[xX])");
		 Matcher m = p.matcher(content);
		 while (m.find()) {
			 chepai = m.group(0).toString();
			 }
		 return chepai;
	 }
	 
	 
	 /**
	  * 提取中文
	  * @param buff
	  * @return
	  */
	  private String clearNotChinese(String buff){

	  // Keeps only letters, digits and CJK characters, dropping punctuation such as colons.
	  String tmpString = buff.replaceAll("(?i)[^a-zA-Z0-9\u4E00-\u9FA5]", ""); 
	  char[] carr = tmpString.toCharArray(); 
	  for(int i=0; i<tmpString.length(); i++)
		{ 
		// Every character below 0xFF, meaning the remaining ASCII letters and digits, becomes a
		// space; trim removes spaces only at the ends, so a space between CJK characters stays.
		if(carr[i]<0xFF){
		 carr[i]=' ';
		} 
	   }  
	  return String.copyValueOf(carr).trim();
	  }


		private void assignOrder(){
			Map<String, String> params = new HashMap<String, String>();
			params.put("oid", lid);
			
			// The URL depends on the mode and tid: modes 5 and 6 choose the endpoint by tid 1, 2
			// or 3, and mode 2 always uses the carry share_extract endpoint and also sends tid.
			String url="";
			if (from==5) {
				if ("1".equals(tid)) {
					url="https://m.2.api.example/v2/default/mine/carry.json?do=share";
				}else if ("2".equals(tid)) {
					url="https://m.2.api.example/v2/default/mine/free.json?do=share";
				}else if ("3".equals(tid)) {
					url="https://m.2.api.example/v2/default/mine/circuit.json?do=share";
				}
			}else if (from==6) {
				if ("1".equals(tid)) {
					url="https://m.2.api.example/v2/default/mine/carry.json?do=share_courier";
				}else if ("2".equals(tid)) {
					url="https://m.2.api.example/v2/default/mine/free.json?do=share_courier";
				}else if ("3".equals(tid)) {
					url="https://m.2.api.example/v2/default/mine/circuit.json?do=share_courier";
				}
			}else if (from==2) {
				url="https://m.2.api.example/v2/default/mine/carry.json?do=share_extract";
				params.put("tid", tid);
			}
			MyUtils.getHttps(this, false,params,url,new StringCallback() {
						@Override
						public void onResponse(String response, int id) {
							System.out.println("指派订单"+response);
							try {
								JSONObject data=new JSONObject(response).optJSONObject("data");
								if (data==null) {
									showToast("转发失败");
									return;
								}
								// Share type and id passed to sharDialog: mode 6 sends type 8 with
								// cid, mode 2 sends 10 with eid, and any other mode sends 7 with
								// eid. This local tid hides the field of the same name.
								int eid=data.optInt("eid");
								int tid=7;
								if (from==6) {
									tid=8;
									eid=data.optInt("cid");
								}else if(from==2){
									tid=10;
								}
								Log.i("tag", tid+"===========onResponse========>"+eid);
								sharDialog.sharInit(context,tid,eid);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onError(Call call, Exception e, int id) {
						}
					});
		}

		public static void setCallback(TongYongCallback callback) {
			Addtichelianxiren.callback = callback;
		}

	/**
	 * Holds the clipboard text captured by jianchejianqieban until baojiaok copies it into the
	 * box.
	 */
	String content = "" ;
	
	@Override
	public void baojiaok(Object obj) {
		// Replaces the whole box with the captured clipboard text, discarding what was loaded or
		// typed.
		edt.setText(content);
	}

}
