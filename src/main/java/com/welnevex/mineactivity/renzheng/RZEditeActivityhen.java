/*
 * Builds a verification form from the "tid" extra, shows its current review status, and submits
 * it. Type "1" gets two identity text fields and two ID-photo slots. Other types get nine company
 * and bank text fields and four photo slots, and "3" and "4" add a fifth showroom slot. Photos are
 * picked from the gallery with request code 1010 plus the slot number; addImg turns that code back
 * into the slot, shows the picture and records its path in picUrl. On submit, send checks the
 * fields and photo count, uploads each photo, and posts the text and image lists through http once
 * every upload has returned a src.
 */
package com.welnevex.mineactivity.renzheng;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welnevex.PictrueActivity;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.utils.MyUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证信息的填写与查看
 */
public class RZEditeActivityhen extends BaseActivity {

	private ImageView back;
	private TextView title;
	private LinearLayout mListView1, mListView2, mListView3;
	/**
	 * The verification type is taken from the "tid" extra and sent back as-is in both the status
	 * URL and the save request.
	 */
	private String tid;
	/**
	 * Labels for the identity text rows; each label also becomes the EditText's tag and is sent as
	 * that field's "key".
	 */
	private String[] name1s = { "真实姓名", "身份证号码" };
	/**
	 * Company rows go into the first list and the bank/title rows below into the second; together
	 * they make nine fields, filled and read in this order.
	 */
	private String[] name1 = { "公司名称", "公司所在地", "公司座机", "执照编号", "主营业务" };
	private String[] name2 = { "开户名", "开户银行", "开户账号", "个人职称" };
	/**
	 * Each pair is a photo slot label and the caption over its sample image; the row index is the
	 * slot number used in request codes.
	 */
	private String[][] name3s = { { "身份证正面", "示例" }, { "身份证反面", "示例" } };
	private String[][] name3 = { { "公司营业执照", "示例" }, { "公司门头", "示例" },
			{ "个人名片", "示例" }, { "前台照片（可选）", "示例" } };
	/**
	 * Sample drawables for the two identity slots, indexed by slot.
	 */
	private int[] user = { R.drawable.user_verify_example1,
			R.drawable.user_verify_example2 };
	private Button mButton;
	private ProgressDialog dialog;
	/**
	 * Photo ImageViews indexed by slot number, so requestCode minus 1010, or an imgpack position,
	 * selects the view.
	 */
	private List<ImageView> img_left;
	/**
	 * Maps slot number to the local file path of the picked photo; send checks its size and the
	 * upload loop counts against it.
	 */
	private Map<Integer, String> picUrl = new HashMap<>();
	/**
	 * Maps slot number to label, sent as the "key" of each uploaded image.
	 */
	private Map<Integer, String> key = new HashMap<>();
	/**
	 * Holds one {src,key} map per finished upload; recreated on every send.
	 */
	private ArrayList<Map<String, String>> list;
	/**
	 * Sample drawables for slots 0–4; index 4 is the showroom sample, used only when tid is "3" or
	 * "4".
	 */
	private int[] pic = { R.drawable.user_verify_example3,
			R.drawable.user_verify_example4, R.drawable.user_verify_example5,
			R.drawable.user_verify_example6, R.drawable.user_verify_example7
	};
	/**
	 * EditTexts in creation order; json fills them by idata position and send reads them in this
	 * order.
	 */
	private List<EditText> string;
	/**
	 * The slot waiting on the storage permission answer, read back in onRequestPermissionsResult
	 * to open the picker for it.
	 */
	private int pendingSlot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * @Title: loadViewLayout
	 * @Description:加载Activity布局。
	 * @see com.welnevex.base.BaseActivity#loadViewLayout()
	 */
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_rzedite_activityhen);
		// tid must be read before checkedTid switches on it; a missing extra leaves it null, and
		// switching on a null String throws NullPointerException.
		tid = getIntent().getStringExtra("tid");
		// The views must be found first, because checkedTid adds rows to the three lists and
		// initData changes the button.
		findViewById();
		checkedTid();
		// The status is fetched only after the rows exist, because json fills and disables the
		// views that checkedTid created.
		initData();
	}

	/**
	 * @Title: setMainUI
	 * @see com.welnevex.base.BaseActivity#setMainUI()
	 */
	@Override
	protected void setMainUI() {
	}

	/**
	 * @Title: setListener
	 * @Description:设置监听。
	 * @see com.welnevex.base.BaseActivity#setListener()
	 */
	@Override
	protected void setListener() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				send();
			}

		});
	}

	/**
	 * @Title: processLogic
	 * @see com.welnevex.base.BaseActivity#processLogic()
	 */
	@Override
	protected void processLogic() {
	}

	private void initData() {
		try {
			String ticket = MyUtils.getTicket(this);
			Random r = new Random();
			// A new random integer, which may be negative, goes with every request.
			int random = r.nextInt();
			Map<String, String> map = new HashMap<>();
			map.put("ticket", ticket);
			map.put("random", random + "");
			String url = "https://m.2.carsource.example/default/mine/verify-" + tid
					+ ".html?do=act";
			MyUtils.getHttps(this, true, map, url, new StringCallback() {
				@Override
				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
				public void onResponse(String response, int id) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						JSONObject data = jsonObject.optJSONObject("data");
						// Without a data object, the button keeps its layout text and the title
						// keeps what checkedTid set.
						if (data == null) {
							return;
						}
						int stat = data.optInt("stat");
						// stat 0 leaves the form editable; 1 (in review) and 2 (passed) fill the
						// form and lock it; 3 (rejected) fills it but keeps it editable; -1 to -3
						// only lock the button and fill nothing.
						if (stat == 0) {
							mButton.setText("提交认证");
						} else if (stat == 1) {
							mButton.setText("认证正在审核");
							mButton.setBackground(getResources().getDrawable(
									R.drawable.shape_button_grey));
							json(response);
							// Disabling stops typing in the fields and the click and long-press
							// handlers on the photo views.
							for (int i = 0; i < string.size(); i++) {
								EditText editText = string.get(i);
								editText.setEnabled(false);
							}
							for (int i = 0; i < img_left.size(); i++) {
								ImageView image = img_left.get(i);
								image.setEnabled(false);
							}
							mButton.setEnabled(false);
						} else if (stat == 2) {
							mButton.setText("已通过认证");
							mButton.setBackground(getResources().getDrawable(
									R.drawable.shape_button_grey));
							json(response);
							for (int i = 0; i < string.size(); i++) {
								EditText editText = string.get(i);
								editText.setEnabled(false);
							}
							for (int i = 0; i < img_left.size(); i++) {
								ImageView image = img_left.get(i);
								image.setEnabled(false);
							}
							mButton.setEnabled(false);
						} else if (stat == 3) {
							// 审核未通过
							TextView tv = (TextView) findViewById(R.id.rz_mText);
							String rmk = data.optString("rmk");
							// An empty rmk, or the literal text "null", leaves the reason hidden.
							if (!TextUtils.isEmpty(rmk) && !"null".equals(rmk)) {
								tv.setVisibility(View.VISIBLE);
								tv.setText("失败原因：" + rmk);
							}
							mButton.setText("重新提交认证");
							mButton.setBackground(getResources().getDrawable(
									R.drawable.shape_button_red));
							json(response);
						} else if (stat == -1) {
							// 请先通过实名认证审核
							mButton.setText("请先通过实名认证审核");
							mButton.setBackground(getResources().getDrawable(
									R.drawable.shape_button_chengse));
							mButton.setEnabled(false);
						} else if (stat == -2) {
							// 其他类型的认证正在审核
							mButton.setText("其他类型的认证正在审核");
							mButton.setBackground(getResources().getDrawable(
									R.drawable.shape_button_chengse));
							mButton.setEnabled(false);
						} else if (stat == -3) {
							// 暂无法降级认证
							mButton.setText("暂无法降级认证");
							mButton.setBackground(getResources().getDrawable(
									R.drawable.shape_button_chengse));
							mButton.setEnabled(false);
						}
						// optString returns "" when "title" is missing, so this always replaces
						// the title checkedTid set, even with empty text, for every stat value.
						String msg = data.optString("title");
						title.setText(msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(Call call, Exception e, int id) {
					MyUtils.titleToast(RZEditeActivityhen.this, "认证信息加载失败");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void send() {
		Random r = new Random();
		int random = r.nextInt();
		Map<String, String> map = new HashMap<>();
		map.put("random", random + "");
		map.put("tid", tid + "");
		List<Map<String, String>> textList = new ArrayList<>();
		// Stops at the first blank field and shows its hint, e.g. "请输入真实姓名", so nothing is
		// uploaded until every field has text.
		for (int i = 0; i < string.size(); i++) {
			EditText editText = string.get(i);
			String trim = editText.getText().toString().trim();
			if (TextUtils.isEmpty(trim)) {
				String hint = (String) editText.getHint();
				MyUtils.titleToast(this, hint);
				return;
			}
			Map<String, String> map2 = new HashMap<>();
			map2.put("key", (String) editText.getTag());
			map2.put("text", trim);
			textList.add(map2);
		}
		// Sent as a JSON array string such as [{"key":"真实姓名","text":"…"}], with keys taken from
		// the tags.
		map.put("idata", new JSONArray(textList) + "");
		if ("1".equals(tid)) {
			// Identity verification needs both ID photos, slots 0 and 1.
			if (picUrl.size() < 2) {
				MyUtils.titleToast(this, "请检查图片是否选择完全");
				return;
			}
		} else if ("3".equals(tid) || "4".equals(tid)) {
			// key.get(4) is "展厅照片" for "3" and "4", so the test reduces to size < 4. For example,
			// slots 0, 1, 2 and 4 give size 4 and pass, leaving optional slot 3 empty.
			if (picUrl.size() < 4 || picUrl.size() == 4
					&& TextUtils.isEmpty(key.get(4))) {
				MyUtils.titleToast(this, "请检查图片是否选择完全");
				return;
			}
		} else {
			// For the other types key.get(3) is the optional front-desk label, which is never
			// empty, so any three of the four photos pass.
			if (picUrl.size() < 3 || picUrl.size() == 3
					&& TextUtils.isEmpty(key.get(3))) {
				MyUtils.titleToast(this, "请检查图片是否选择完全");
				return;
			}
		}
		// picUrl 是一个Map，key是 图片序号，value是 图片的路径
		if (picUrl != null && picUrl.size() != 0) {
			// 首先开启一个进度对话框
			dialog = new ProgressDialog(this);
			dialog.setMessage("正在上传图片请稍候...");
			// 点击旁边空白不能取消对话框
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			// 循环上传图片
			Set<Integer> keys = picUrl.keySet();
			// All uploads start at once and may answer in any order; each callback keeps its own
			// slot in next so it can look up that slot's label.
			Iterator<Integer> iterator = keys.iterator();
			// 一个临时链表
			list = new ArrayList<Map<String, String>>();
			while (iterator.hasNext()) {
				final Integer next = iterator.next();
				// 根据 key，取出 value：图片路径
				String picPath = picUrl.get(next);
				// 上传一张图片，返回网络图片的地址
				MyUtils.getPicUrlJson(this, picPath, next,
						new StringCallback() {
							@Override
							public void onResponse(String response, int id) {
								// 数据放入
								try {
									JSONObject json = new JSONObject(response);
									JSONObject data = json.optJSONObject("data");
									if (data == null) {
										MyUtils.titleToast(
												RZEditeActivityhen.this, "图片上传异常");
									} else {
										Map<String, String> mapss = new HashMap<String, String>();
										mapss.put("src", data.optString("src"));
										mapss.put("key", key.get(next));
										// 将map添加到list
										list.add(mapss);
										// The save runs only when a src has arrived for every
										// entry in picUrl; a reply without data adds nothing to
										// list, so that count is not reached.
										if (picUrl.size() == list.size()) {
											map.put("imgpack", new JSONArray(list) + "");
											dialog.cancel();
											http(map);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onError(Call call, Exception e,
									int id) {
								dialog.cancel();
								MyUtils.titleToast(
										RZEditeActivityhen.this, "图片上传异常");
							}
						});
			}
		}
	}

	/**
	 * The ticket goes into the URL query while the form map is sent through MyUtils.jSON; after
	 * lastJson handles the reply with the success text, the activity closes.
	 */
	private void http(Map<String, String> map) {
		try {
			String ticket = MyUtils.getTicket(this);
			final String url = "https://m.2.carsource.example/"
					+ "default/mine/verify.html?do=save&ticket=" + ticket;
			MyUtils.jSON(this, true, map, url, new StringCallback() {

				@Override
				public void onResponse(String response, int id) {
					try {
						MyUtils.lastJson(RZEditeActivityhen.this, response, "操作成功");
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(Call call, Exception e, int id) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the form from a status response: idata entries go into the EditTexts by position, and
	 * imgpack src URLs load into photo views by position. These remote images are not put into
	 * picUrl, so send still counts only photos picked on this screen.
	 */
	private void json(String re) {
		try {
			JSONObject jsonObject = new JSONObject(re);
			JSONObject data = jsonObject.optJSONObject("data");
			JSONArray idata = data.optJSONArray("idata");
			JSONArray imgpack = data.optJSONArray("imgpack");
			for (int i = 0; i < idata.length(); i++) {
				JSONObject jsonObject2 = idata.optJSONObject(i);
				EditText editText = string.get(i);
				editText.setText(jsonObject2.optString("text"));
			}
			for (int i2 = 0; i2 < imgpack.length(); i2++) {
				JSONObject ipack = imgpack.optJSONObject(i2);
				ImageView imageView = img_left.get(i2);
				imageView.setVisibility(View.VISIBLE);
				Glide.with(this).load(ipack.optString("src"))
						.placeholder(R.drawable.log_defout)
						.error(R.drawable.log_defout).into(imageView);
				imageView.setTag(i2);
				imageView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						// Hides the picture and drops any local pick for that slot; returning
						// false leaves the long press unconsumed.
						int tag = (int) view.getTag();
						view.setVisibility(View.GONE);
						picUrl.remove(tag);
						return false;
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void checkedTid() {
		switch (tid) {
		case "1":
			// 实名认证
			title.setText("实名认证");
			break;
		case "2":
			// 资源公司
			title.setText("资源公司");
			break;
		case "3":
			// 综合展厅
			title.setText("综合展厅");
			View view = LayoutInflater.from(this).inflate(
					R.layout.rz_item_imgandtext, null);
			TextView tv_l = (TextView) view
					.findViewById(R.id.rz_item_text_left);
			TextView tv_r = (TextView) view
					.findViewById(R.id.rz_item_text_right);
			// The showroom row is added to mListView3 first, and its ImageView goes into a
			// temporary img_left; the else branch below appends it after the four standard slots
			// so that it sits at index 4, matching request code 1014.
			key.put(4, "展厅照片");
			tv_r.setText("示例");
			tv_l.setText("展厅照片");
			img_left = new ArrayList<ImageView>();
			addpic(4, view);
			break;
		case "4":
			// 4s认证
			title.setText("4S认证");
			// 综合展厅
			title.setText("综合展厅");
			// "4" builds the same showroom slot as "3"; the second setText leaves the title as
			// "综合展厅".
			View view1 = LayoutInflater.from(this).inflate(
					R.layout.rz_item_imgandtext, null);
			TextView tv_l1 = (TextView) view1
					.findViewById(R.id.rz_item_text_left);
			TextView tv_r1 = (TextView) view1
					.findViewById(R.id.rz_item_text_right);
			key.put(4, "展厅照片");
			tv_r1.setText("示例");
			tv_l1.setText("展厅照片");
			img_left = new ArrayList<ImageView>();
			addpic(4, view1);
			break;
		case "5":
			// 国际贸易
			title.setText("国际贸易");
			break;
		default:
			break;
		}
		if ("1".equals(tid)) {
			// 认证方式是实名认证
			View viewById = findViewById(R.id.ddd123456);
			// The identity form hides this view and the second text list.
			viewById.setVisibility(View.GONE);
			mListView2.setVisibility(View.GONE);
			string = new ArrayList<EditText>();
			for (int i = 0; i < name1s.length; i++) {
				View view = LayoutInflater.from(this).inflate(R.layout.item_rz,
						null);
				TextView tv = (TextView) view.findViewById(R.id.item_rz_tv);
				tv.setText(name1s[i] + ":");
				EditText ed = (EditText) view.findViewById(R.id.item_rz_ed);
				ed.setHint("请输入" + name1s[i]);
				ed.setTag(name1s[i]);
				string.add(ed);
				mListView1.addView(view);
			}
			img_left = new ArrayList<ImageView>();
			for (int i = 0; i < name3s.length; i++) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.rz_item_imgandtext, null);
				TextView tv_l = (TextView) view
						.findViewById(R.id.rz_item_text_left);
				tv_l.setText(name3s[i][0]);
				TextView tv_r = (TextView) view
						.findViewById(R.id.rz_item_text_right);
				tv_r.setText(name3s[i][1]);
				ImageView img_l = (ImageView) view
						.findViewById(R.id.rz_item_img_left);
				ImageView img_r = (ImageView) view
						.findViewById(R.id.rz_item_img_right);
				img_r.setImageDrawable(getResources().getDrawable(user[i]));
				img_left.add(img_l);
				View view_add = view.findViewById(R.id.rz_item_img_add);
				// The row index on the add button tells the handler its slot, so slots 0 and 1
				// pick with codes 1010 and 1011.
				view_add.setTag(i);
				key.put(i, name3s[i][0]);
				view_add.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// 动态申请权限
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							int checkCallPhonePermission = ContextCompat
									.checkSelfPermission(
											RZEditeActivityhen.this,
											Manifest.permission.WRITE_EXTERNAL_STORAGE);
							if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
								// 是false，没有这个权限，去申请
								pendingSlot = (int) view.getTag();
								ActivityCompat
										.requestPermissions(
												RZEditeActivityhen.this,
												new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
												1001);
								return;
							}
						}
						Intent i = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						int tag = (int) view.getTag();
						startActivityForResult(i, tag + 1010);
					}
				});
				mListView3.addView(view);
			}
		} else {
			// 认证方式不是实名认证
			string = new ArrayList<EditText>();
			for (int i = 0; i < name1.length; i++) {
				View view = LayoutInflater.from(this).inflate(R.layout.item_rz,
						null);
				TextView tv = (TextView) view.findViewById(R.id.item_rz_tv);
				tv.setText(name1[i] + ":");
				EditText ed = (EditText) view.findViewById(R.id.item_rz_ed);
				ed.setHint("请输入" + name1[i]);
				ed.setTag(name1[i]);
				string.add(ed);
				mListView1.addView(view);
			}
			for (int i = 0; i < name2.length; i++) {
				View view = LayoutInflater.from(this).inflate(R.layout.item_rz,
						null);
				TextView tv = (TextView) view.findViewById(R.id.item_rz_tv);
				tv.setText(name2[i] + ":");
				EditText ed = (EditText) view.findViewById(R.id.item_rz_ed);
				ed.setHint("请输入" + name2[i]);
				ed.setTag(name2[i]);
				string.add(ed);
				mListView2.addView(view);
			}
			// For "3" and "4" img_left holds only the showroom view at this point; for the other
			// types it is still null, so nothing is appended.
			List<ImageView> showroom = img_left;
			img_left = new ArrayList<ImageView>();
			for (int i = 0; i < name3.length; i++) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.rz_item_imgandtext, null);
				TextView tv_l = (TextView) view
						.findViewById(R.id.rz_item_text_left);
				TextView tv_r = (TextView) view
						.findViewById(R.id.rz_item_text_right);
				key.put(i, name3[i][0]);
				tv_r.setText(name3[i][1]);
				tv_l.setText(name3[i][0]);
				addpic(i, view);
			}
			if (showroom != null) {
				// For example, with "3", indexes 0–3 are the license, storefront, card and
				// front-desk views, and index 4 is the showroom view.
				img_left.addAll(showroom);
			}
		}
	}

	/**
	 * Builds photo row i. Its right side shows sample pic[i], which opens in PictrueActivity with
	 * the drawable id as "src". The left ImageView is appended to img_left, so slots must be added
	 * in index order and img_left must already exist. The add button asks for storage permission
	 * when needed, then picks with code 1010 + i; i must stay below pic's five entries.
	 */
	private void addpic(int i, View view) {
		ImageView img_l = (ImageView) view.findViewById(R.id.rz_item_img_left);
		ImageView img_r = (ImageView) view.findViewById(R.id.rz_item_img_right);
		Glide.with(this).load(pic[i]).into(img_r);
		// The drawable id is kept as the tag so the click handler can pass it on.
		img_r.setTag(pic[i]);
		img_r.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(RZEditeActivityhen.this,
						PictrueActivity.class);
				int resid = (int) img_r.getTag();
				intent.putExtra("src", resid);
				startActivity(intent);
			}
		});
		img_left.add(img_l);
		View view_add = view.findViewById(R.id.rz_item_img_add);
		view_add.setTag(i);
		view_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 动态申请权限
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					int checkCallPhonePermission = ContextCompat
							.checkSelfPermission(RZEditeActivityhen.this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE);
					if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
						// 是false，没有这个权限，去申请
						pendingSlot = (int) view.getTag();
						ActivityCompat
								.requestPermissions(
										RZEditeActivityhen.this,
										new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
										1001);
						return;
					}
				}

				Intent i = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				int tag = (int) view.getTag();
				startActivityForResult(i, tag + 1010);
			}
		});
		mListView3.addView(view);
	}

	private void findViewById() {
		back = (ImageView) findViewById(R.id.rz_ed_back);
		title = (TextView) findViewById(R.id.rz_ed_title);
		mListView1 = (LinearLayout) findViewById(R.id.rz_ed_one);
		mListView2 = (LinearLayout) findViewById(R.id.rz_ed_two);
		mListView3 = (LinearLayout) findViewById(R.id.rz_ed_three);
		mButton = (Button) findViewById(R.id.rz_mButton);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for codes 1010–1016 with RESULT_OK reach addImg, which derives the slot as
		// requestCode minus 1010.
		if (data != null) {
			if (requestCode == 1010) {
				if (resultCode == RESULT_OK && data != null) {
					addImg(requestCode, data);
				}
			}
			if (requestCode == 1011 && resultCode == RESULT_OK && data != null) {
				addImg(requestCode, data);
			}
			if (requestCode == 1012 && resultCode == RESULT_OK && data != null) {
				addImg(requestCode, data);
			}
			if (requestCode == 1013 && resultCode == RESULT_OK && data != null) {
				addImg(requestCode, data);
			}
			if (requestCode == 1014 && resultCode == RESULT_OK && data != null) {
				addImg(requestCode, data);
			}
			if (requestCode == 1015 && resultCode == RESULT_OK && data != null) {
				addImg(requestCode, data);
			}
			if (requestCode == 1016 && resultCode == RESULT_OK && data != null) {
				addImg(requestCode, data);
			}
		}
	}

	/**
	 * Resolves the picked Uri to a file path through MediaStore's DATA column, then shows
	 * MyUtils.getBitmap(path, 500, 500) in that slot's view. For example, code 1012 puts the
	 * picture in img_left.get(2) and stores the path under picUrl key 2, replacing any earlier
	 * pick for that slot.
	 */
	private void addImg(int requestCode, Intent data) {
		final Uri selectedImage = data.getData();
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		// 从系统表中查询指定Uri对应的照片
		Cursor cursor = getContentResolver().query(selectedImage,
				filePathColumn, null, null, null);
		cursor.moveToFirst();
		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		// 获取照片路径
		final String picturePath = cursor.getString(columnIndex);
		cursor.close();
		// An empty path leaves the slot unchanged.
		if (!TextUtils.isEmpty(picturePath)) {
			ImageView imageView = img_left.get(requestCode - 1010);
			// 设置图片
			Bitmap bitmap = MyUtils.getBitmap(picturePath, 500, 500);
			imageView.setImageBitmap(bitmap);
			imageView.setVisibility(View.VISIBLE);
			// The slot number on the tag lets the long-press handler remove the right picUrl
			// entry.
			imageView.setTag(requestCode - 1010);
			// 添加到集合
			picUrl.put(requestCode - 1010, picturePath);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(RZEditeActivityhen.this,
							PictrueActivity.class);
					intent.putExtra("url", "file://" + picturePath);
					startActivity(intent);
				}
			});
			imageView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					v.setVisibility(View.GONE);
					int tag = (int) v.getTag();
					// 删除图片
					picUrl.remove(tag);
					// Returning true consumes the long press, so the preview click does not also
					// fire.
					return true;
				}
			});
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 1001:
			// 判断用户是否允许了存储权限
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent i = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, pendingSlot + 1010);
			} else {
				// 提示用户到设置里手动开启权限
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("您已经禁用了权限，请到自己手动设置");
				builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// 手动设置权限
						Intent intent = new Intent(
								Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
						startActivity(intent);
					}
				});
				builder.setNegativeButton("取消", null);
				builder.setTitle(" ");
				builder.setIcon(R.drawable.login_icon);
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
			break;
		default:
			// Other request codes go to the base implementation.
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
			break;
		}
	}

}
