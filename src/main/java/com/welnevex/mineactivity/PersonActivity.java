/*
 * Loads the signed-in user's profile from the server, shows it, and lets the user change the
 * avatar, city and brand before saving. loadViewLayout binds the views, and processLogic calls
 * initData, whose response json() spreads into the views and into the fields uid, head, rid and
 * qrcode. Picking an avatar by camera or image selector sets headPath in onActivityResult. Save
 * then either uploads that file first through send, or passes the current head URL straight to
 * sends. Tapping the company-verification icon runs inquire_send and inquire_json, which open one
 * of three company screens depending on the server's answer.
 */
package com.welnevex.mineactivity;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.CityActivity;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.mineactivity.renzheng.CompanyRZActivity;
import com.welnevex.mineactivity.renzheng.IndividualRZActivity;
import com.welnevex.mineactivity.renzheng.InquireCompanyActivity;
import com.welnevex.mineactivity.renzheng.JoinCompanyActivity;
import com.welnevex.settactivity.BrandtrademarkActivity;
import com.welnevex.utils.CircleImageView;
import com.welnevex.utils.MyUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yongchun.library.view.ImageSelectorActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonActivity extends BaseActivity {
	private static String TAG = "PersonActivity";
	Context context;
	private ImageView icon,shimingrenzheng,qiyerenzheng;
	private TextView name,tv_name,team,time,phone,place,tv_qiye;
	private EditText jianjie;
	private TextView person_activity_pinpai;
	private ImageView back;
	private Button save;
	private RelativeLayout personhead,city;
	/**
	 * Server URL of the current avatar, taken from head_url; save sends it back unchanged when no
	 * new local image was picked.
	 */
	private String head;
	/**
	 * Starts as the external storage root; the camera branch replaces it with a timestamped .jpg
	 * path before capture, and onActivityResult copies it into headPath.
	 */
	private String picPath;
	/**
	 * Request code for the system gallery pick started after permission request 1000 is granted;
	 * code 11 below is the camera capture.
	 */
	private static int TAKE_PHOTO_IMAGE = 10;
	private static int TAKE_CAMER_IMAGE = 11;
	private Uri picUri;
	/**
	 * Region id, from the profile's rid or from the CityActivity result; sent with every save.
	 */
	private String rid;
	private PopupWindow photoselect;
	/**
	 * Non-empty means a new local image is waiting for upload; it also stops json() from reloading
	 * the server avatar over the picked one.
	 */
	private String headPath;//用户上传的图片的本地地址
	private ProgressDialog dialog;
	/**
	 * Verification states for person and company, defaulting to 1 when missing; values 1, 2 and 3
	 * each pick an icon in json().
	 */
	private int istat,cstat;
	private String uid;
	private String qrcode;
	String name_str="";//用户名称；
	private static final int pinpaiflag=1;//品牌的请求码
	/**
	 * Set true after CityActivity returns, so a later initData run (for example after the brand
	 * page) does not overwrite the chosen city or rid.
	 */
	private boolean cityPicked;//用户是否已重新选择城市
 	String  brands="";//品牌值

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_mine_person);
		context = this;
		findViewById();
		// Default capture location; the camera branch overwrites it with a full file path before
		// use.
		picPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	@Override
	protected void setMainUI() {

	}
	/**
	 * 网络加载个人信息
     */
	private void initData() {
		// A ticket lookup failure ends the load silently, leaving the layout's placeholder values.
		String ticket = null;
		try {
			ticket = MyUtils.getTicket(this);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// A fresh random value each call; ticket and random are signed together through
		// MyUtils.getMd5 and sent as the sign parameter.
		Random r = new Random();
		int i1 = r.nextInt();
		Map<String,String> map = new HashMap<>();
		map.put("ticket", ticket);
		map.put("random", i1+"");
		String API_URL = "http://m.app.example/default/mine/pfe/basic.json?ticket="+ticket+"&random="+i1+"&sign="+ MyUtils.getMd5(map);
		HttpUtils.getInstance().OLDOkhttpget(this, true, API_URL, new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {

			}

			@Override
			public void onResponse(String response, int id) {
				json(response);
			}
		});
	}
	/**
	 * 解析个人信息
     */
	private void json(String str) {
		Log.i("url", str);
		JSONObject jsonObject;
		JSONObject dataobject;
		try {
			jsonObject = new JSONObject(str);
			dataobject  = jsonObject.optJSONObject("data");
			// A response without a data object changes nothing.
			if (dataobject == null) {
				return;
			}
			uid = dataobject.optString("uid");
			head = dataobject.optString("head_url");
			// When headPath is set, the user's freshly picked image stays in the icon instead of
			// the server avatar.
			if (TextUtils.isEmpty(headPath)) {
				CircleImageView.getImg(this, head, icon);
			}
			String cname = dataobject.optString("cname");
			// The text "null" counts as empty here as well; either way the brand row shows the
			// prompt text instead.
			if(!TextUtils.isEmpty(dataobject.optString("brands")) && !"null".equals(dataobject.optString("brands"))) {
				person_activity_pinpai.setText(dataobject.optString("brands"));
			} else {
				person_activity_pinpai.setText("请选择");
			}
			phone.setText(dataobject.optString("mobile"));
			time.setText(dataobject.optString("ltime"));
			name_str = dataobject.optString("uname");
			// An empty or "null" name is stored as "" so the QR page gets no name, and tv_name
			// keeps its layout text.
			if(TextUtils.isEmpty(name_str) || "null".equals(name_str)) {
				name_str="";
			}else {
				tv_name.setText(name_str);
			}
			if(!TextUtils.isEmpty(cname) && !"null".equals(cname)) {
				tv_qiye.setText(dataobject.optString("cname"));
			}
			istat = dataobject.optInt("istat",1);
			cstat = dataobject.optInt("cstat",1);
			// Any status other than 1, 2 or 3 leaves the icon as it was.
			switch (istat){
				case 1:
					shimingrenzheng.setImageResource(R.drawable.img_renzheng_my);
					break;
				case 2:
					shimingrenzheng.setImageResource(R.drawable.img_check_my);
					break;
				case 3:
					shimingrenzheng.setImageResource(R.drawable.img_red_my);
					break;
			}
			switch (cstat){
				case 1:
					qiyerenzheng.setImageResource(R.drawable.img_renzheng_my);
					break;
				case 2:
					qiyerenzheng.setImageResource(R.drawable.img_check_my);
					break;
				case 3:
					qiyerenzheng.setImageResource(R.drawable.img_red_my);
					break;
			}
			if (!cityPicked) {
				String citystr = dataobject.optString("rtext");
				// The values "null", "" and "0" all clear the city text; rid is still copied from
				// the response.
				if(!citystr.equals("null") && !citystr.equals("") && !citystr.equals("0")) {
					place.setText(citystr);
				} else {
					place.setText("");
				}
				rid = dataobject.optString("rid");
			}
			// Passed on to QRcodeActivity when the QR row is tapped.
			qrcode = dataobject.optString("qrcode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Overloads Activity.findViewById(int) with no arguments and binds every view field this
	 * screen uses.
	 */
	private void findViewById() {
		icon = (ImageView) findViewById(R.id.person_activity_head_img);
		back = (ImageView) findViewById(R.id.person_activity_back);
		shimingrenzheng = (ImageView) findViewById(R.id.img_shimingrenzhen);
		qiyerenzheng = (ImageView) findViewById(R.id.img_qiyerenzhen);
		phone = (TextView) findViewById(R.id.person_activity_phone);
		time = (TextView) findViewById(R.id.person_activity_last_login);
		place = (TextView) findViewById(R.id.person_activity_place);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_qiye = (TextView) findViewById(R.id.tv_qiye);
		person_activity_pinpai = (TextView) findViewById(R.id.person_activity_pinpai);
		save = (Button) findViewById(R.id.person_activity_save);
		personhead = (RelativeLayout) findViewById(R.id.person_activity_head1);
		city = (RelativeLayout) findViewById(R.id.person_activity_city);
	}

	@Override
	protected void setListener() {
		person_activity_pinpai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_pinpai = new Intent(context, BrandtrademarkActivity.class);
				// The brand page returns with request code 1 (pinpaiflag); onActivityResult then
				// reloads the profile to show the new brand.
				startActivityForResult(intent_pinpai,pinpaiflag);
			}
		});
		shimingrenzheng.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_shiming = new Intent(context, IndividualRZActivity.class);
				startActivity(intent_shiming);
			}
		});
		qiyerenzheng.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks the server about company verification before choosing which company screen
				// to open.
				inquire_send();
			}
		});
		//返回关闭
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		//二维码
		findViewById(R.id.person_activity_head6).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(PersonActivity.this,QRcodeActivity.class);
				intent.putExtra("qrcode",qrcode);
				intent.putExtra("icon",head);
				intent.putExtra("name",name_str);
				// Read from the view rather than the response, so a city just picked is what the
				// QR page shows.
				intent.putExtra("address",place.getText().toString());
				startActivity(intent);
			}
		});

		//修改头像图片
		findViewById(R.id.person_activity_head1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopFormBottom(v);
			}
		});
		//选择城市
		findViewById(R.id.person_activity_city).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Request code 100; the result carries cityname and rid back to onActivityResult.
				startActivityForResult(new Intent(PersonActivity.this,CityActivity.class) , 100);
			}
		});
		//进行保存数据
		save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Created before branching because both send and sends dismiss it in their
				// callbacks.
				dialog = new ProgressDialog(PersonActivity.this);
				dialog.setMessage("正在上传资料，请稍后。。。");
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				// With no new image the existing avatar URL is resent; otherwise the file is
				// uploaded first.
				if(TextUtils.isEmpty(headPath)) {
					sends(head);
				} else {
					send();
				}
			}
		});
	}

	@Override
	protected void processLogic() {
		initData();
	}

	private void send() {
		// Uploads the local file, then hands the raw response string to sends as the new head
		// value.
		MyUtils.getPicUrl(this,headPath , new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response, int id) {
				sends(response);
			}
		});
	}

	/**
	 * Posts head, rid and a random value to the save endpoint with the ticket in the query string.
	 * An ecode of "0" closes the dialog, sets result code 0 and finishes the screen. Any other
	 * ecode shows the server's etext and keeps the screen open.
	 */
	private void sends(final String head) {
		String ticket = null;
		try {
			ticket = MyUtils.getTicket(this);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		Random r = new Random();
		int i1 = r.nextInt();
		Map<String,String> map = new HashMap<>();
		map.put("head", head);
		map.put("rid", rid);
		map.put("random", i1+"");
		String API_URL = "http://m.app.example/default/mine/pfe/basic.json?do=save&ticket="+ticket;
		MyUtils.jSON(this,true,map,API_URL,new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response, int id) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String ecode = jsonObject.optString("ecode");
					if("0".equals(ecode)) {
						dialog.dismiss();
						setResult(0, getIntent());
						Toast.makeText(getApplicationContext(), "操作成功",Toast.LENGTH_SHORT).show(); 
						finish();
						
					} else {
						dialog.dismiss();
						String etext = jsonObject.optString("etext");
						Toast.makeText(getApplicationContext(), etext, Toast.LENGTH_SHORT).show(); 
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
		// 相机把照片写到 picPath，返回的 data 可能为 null
		if (requestCode == TAKE_CAMER_IMAGE && resultCode == RESULT_OK) {

			headPath = picPath;
			// The bitmap is loaded with a 500 by 500 bound before being drawn into the round icon.
			Bitmap bitmap =	MyUtils.getBitmap(headPath, 500, 500);
			CircleImageView.getImg(this, bitmap, icon);
		}
		// Runs for any result code, since the brand page returns without data.
		if(requestCode==pinpaiflag){//界面跳转回来，再请求网络，获取品牌（品牌页返回时不带 data）
			initData();
		}
		if(data != null){
			if(requestCode==100&&data!=null){
				String result = data.getStringExtra("cityname");
				// A new rid replaces the profile's, and cityPicked protects it from later reloads.
				rid = data.getStringExtra("rid");
				place.setText(result);
				cityPicked = true;
			}
			// Request code 66 is the image selector's result; only the first path in outputList is
			// used.
			if (resultCode == RESULT_OK
					&& requestCode== 66) {
				ArrayList<String> pathList = (ArrayList<String>) data.getSerializableExtra("outputList");
				headPath = pathList.get(0);
				Bitmap bitmap =	MyUtils.getBitmap(headPath, 500, 500);
				CircleImageView.getImg(this, bitmap, icon);
			}
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Request 1000 opens the system gallery on grant; a denial shows a dialog that leads to
		// the app management settings. grantResults[0] is read without a length check.
		switch (requestCode) {
			case 1000:
				//动态授权成功
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(i, TAKE_PHOTO_IMAGE);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(PersonActivity.this);
					builder.setMessage("您已经禁用了权限，请到自己手动设置");
					//设置确定按钮
					builder.setPositiveButton("设置",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS");
									startActivity(intent);
								}
							});
					//设置取消按钮
					builder.setNegativeButton("取消", null);

					builder.setTitle(" ");

					builder.setIcon(R.drawable.login_icon);
					AlertDialog dialog = builder.create();
					dialog.show();
				}
				break;

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Bottom popup with camera, photo and cancel buttons; camera and photo clicks go to the
	 * listener passed in, and cancel dismisses it. The popup is focusable, spans the full width
	 * and has a translucent black background.
	 */
	public class TakePhotoPopWin extends PopupWindow {
		private Context mContext;
		private View view;
		private Button camerabtn, photobtn, cancelbtn;
		
		public TakePhotoPopWin(Context mContext, OnClickListener itemsOnClick) {
			view = LayoutInflater.from(mContext).inflate(R.layout.headimage_select,null);
			camerabtn = (Button) view.findViewById(R.id.activity_select_camear);
			photobtn = (Button) view.findViewById(R.id.activity_select_photo);
			cancelbtn = (Button) view.findViewById(R.id.activity_select_cancel);
			cancelbtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			camerabtn.setOnClickListener(itemsOnClick);
			photobtn.setOnClickListener(itemsOnClick);
			setOutsideTouchable(true);
			view.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// A finger lifted above the top of pop_layout, in the dimmed area, closes the
					// popup; returning true consumes every touch on the root view.
					int height = view.findViewById(R.id.pop_layout).getTop();
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y < height) {
							dismiss();
						}
					}
					return true;
				}
			});
			this.setContentView(view);
			this.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
			this.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
			this.setFocusable(true);
			// ARGB value with alpha 0xb0, that is 176 of 255, so the screen behind shows through
			// about 31 percent.
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			this.setBackgroundDrawable(dw);
			this.setAnimationStyle(R.style.take_photo_anim);
		}
	}

	/**
	 * Handles the popup's camera and photo buttons. The camera needs CAMERA and STORAGE
	 * permissions, and photo needs STORAGE only.
	 */
	private View.OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.activity_select_camear:
					AndPermission.with(PersonActivity.this)
							.requestCode(100)
							.permission(Permission.CAMERA, Permission.STORAGE)
							.callback(new PermissionListener() {
								@Override
								public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
									//进入相机
									picPath = Environment.getExternalStorageDirectory().getPath();
									// File names follow yyyyMMdd_HHmmss plus .jpg, so captures
									// taken in different seconds get different files.
									SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
									String timestamp = sdf.format(new Date());
									String imageFileName = timestamp + ".jpg"; 
									picPath = picPath + "/" + imageFileName;
									File imageFile = new File(picPath);
									Intent cameraintent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									Uri fileUri;
									if (Build.VERSION.SDK_INT <= 23) {
										fileUri = Uri.fromFile(imageFile);
									} else {
										fileUri = FileProvider.getUriForFile(PersonActivity.this, getApplicationContext().getPackageName() + ".provider", imageFile);
									}
									cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
									startActivityForResult(cameraintent,TAKE_CAMER_IMAGE);
									// In the camera branch the popup closes only once permissions
									// are granted; in the photo branch it closes right after the
									// request starts.
									photoselect.dismiss();
								}

								@Override
								public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
									if (requestCode == 100) {

										// The settings dialog appears only when a permission is
										// permanently denied; other denials do nothing.
										if (AndPermission.hasAlwaysDeniedPermission(PersonActivity.this, deniedPermissions)) {
											//提示手动设置
											AndPermission.defaultSettingDialog(PersonActivity.this, 400).show();
										}
									}
								}
							}).start();
					break;
				case R.id.activity_select_photo:
					AndPermission.with(PersonActivity.this)
							.requestCode(100)
							.permission(Permission.STORAGE)
							.callback(new PermissionListener() {
								@Override
								public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
									// On grant the image selector opens; its result comes back to
									// onActivityResult under request code 66.
									ImageSelectorActivity.start(PersonActivity.this, 1, 2, false, true, false);
								}
								@Override
								public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
									if (requestCode == 100) {

										if (AndPermission.hasAlwaysDeniedPermission(PersonActivity.this, deniedPermissions)) {
											//提示手动设置
											AndPermission.defaultSettingDialog(PersonActivity.this, 400).show();
										}
									}
								}
							}).start();
					photoselect.dismiss();
					break;
			}
		}
	};
	public void showPopFormBottom(View view) {
		// Kept in photoselect so the click listener can dismiss it; shown at the bottom of the
		// window holding the head row.
		TakePhotoPopWin takePhotoPopWin = new TakePhotoPopWin(this, onClickListener);
		photoselect = takePhotoPopWin;
		takePhotoPopWin.showAtLocation((View) findViewById(R.id.person_activity_head1), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 点击资质检测的加入企业和创建企业
	 */
	private void inquire_send() {
		String ticket = null;
		try {
			ticket = MyUtils.getTicket(context);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// With an empty ticket nothing is sent and the icon tap has no effect.
		if (!TextUtils.isEmpty(ticket)) {
			Random r = new Random();
			int i1 = r.nextInt();
			Map<String, String> map = new HashMap<>();
			map.put("ticket", ticket);
			map.put("random", i1 + "");
			map.put("cname", "");
			String API_URL = "http://m.app.example/default/mine/verify.json?do=company";//验证权限
			MyUtils.getHttps(this, true, map, API_URL, new StringCallback() {
				@Override
				public void onError(Call call, Exception e, int id) {

				}

				@Override
				public void onResponse(String response, int id) {
					inquire_json(response);
				}
			});
		}
	}

	private void inquire_json(String response) {
		JSONObject object, dataobject;
		try {
			object = new JSONObject(response);
			dataobject = object.optJSONObject("data");
			// Any ecode but "0" only shows etext. Otherwise no company object leads to
			// InquireCompanyActivity, a manager other than "" or "null" leads to
			// JoinCompanyActivity, and anything else leads to CompanyRZActivity.
			if (!object.optString("ecode").equals("0")) {
				String etext = object.optString("etext");
				MyUtils.titleToast(this, etext);
			} else {
				JSONObject companyobject = dataobject.optJSONObject("company");
				if (companyobject == null) {//创建企业
					Intent intent = new Intent(context, InquireCompanyActivity.class);
					startActivity(intent);
				} else {
					String manager = companyobject.optString("manager");//判断是否有管理员
					if (!"null".equals(manager) && !"".equals(manager)) {//有管理员，加入企业
						Intent intent = new Intent(context, JoinCompanyActivity.class);
						intent.putExtra("cname", "");
						startActivity(intent);
					} else {//没有管理员，去企业认证
						Intent intent = new Intent(context, CompanyRZActivity.class);
						intent.putExtra("cname", "");
						startActivity(intent);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
