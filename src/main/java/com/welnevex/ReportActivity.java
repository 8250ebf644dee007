/*
 * Shows one reported item chosen by the tid and lid extras, lets the user write a description and
 * attach photos, then uploads the photos and submits the report. loadViewLayout binds the views
 * and reveals the section for tid; processLogic seeds the photo grid and fetches the item, whose
 * JSON json() routes to one of four fillers. imgslist is shared by the grid adapter, the picker
 * results, deletions and the upload step; it keeps an "addflag" entry at its end that draws the
 * add button, so its photo count is size minus one. send() uploads each photo and gathers the
 * results in lists, and sends() posts the report once lists holds one entry per photo.
 */
package com.welnevex;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.base.BaseActivity;
import com.welnevex.utils.CircleImageView;
import com.welnevex.utils.MyUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yongchun.library.view.ImageSelectorActivity;
import com.zhy.http.okhttp.OkHttpUtils;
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

public class ReportActivity extends BaseActivity {

	private MyAdapter myadapter;
	private ImageView back,help;
	private LinearLayout people,findcar,logistics,cardealers,resource;
	private ImageView people_icon,findcar_icon,logistics_icon,cardealers_icon,resource_icon;
	private TextView people_identity,people_main,people_name;
	private TextView findcar_info,findcar_color,findcar_price;
	private TextView logistics_from,logistics_to,logistics_quotes,logistics_time;
	private TextView cardealers_info,cardealers_color,cardealers_guideprice,cardealers_price;
	private TextView resource_info,resource_color,resource_guideprice,resource_price;
	private Button ok;
	private TextView content_num,evidence_num;
	private EditText content;
	private GridView gridView;
	/**
	 * Grid items, each a map with a single "path" key; new photos are inserted at index 0 so the
	 * "addflag" entry added by initImage stays last, and the displayed evidence count is size() -
	 * 1.
	 */
	private List<Map<String, String>> imgslist = new ArrayList<>();
	private int n;
	/**
	 * Upload results, one map of src, name and md5 per photo; send() replaces it with a new list
	 * before each submission, and its size reaching imgslist.size() - 1 is the signal that every
	 * photo is uploaded.
	 */
	private List<Map<String,String>> lists;
	/**
	 * Item type and item id from the launching intent; tid picks which section is shown and which
	 * parser fills it, and both are sent with the load and the save request.
	 */
	private int tid,lid;
	private Intent intent;
	
	/**
	 * Created while the activity is constructed, so messages run on that thread; what 100 rebuilds
	 * the grid from imgslist, and callers post it after every change to the list.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				// A new adapter is built over the same imgslist object on every message, so list
				// changes appear on screen only after another message 100.
				myadapter = new MyAdapter(ReportActivity.this, imgslist);
				myadapter.notifyDataSetChanged();
				gridView.setAdapter(myadapter);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_report);
		intent = getIntent();
		// Both extras must hold decimal integer text, because Integer.parseInt throws on a null or
		// non-numeric value.
		tid = Integer.parseInt(intent.getStringExtra("tid"));
		lid = Integer.parseInt(intent.getStringExtra("lid"));
		findViewById();
		// show() needs the section layouts bound, which is why it runs after findViewById().
		show(tid);
	}

	@Override
	protected void setMainUI() {
		
	}

	private void findViewById() {
		back = (ImageView) findViewById(R.id.report_activity_back);
		help = (ImageView) findViewById(R.id.report_activity_help);
		//找车,人， 车商,物流
		findcar = (LinearLayout) findViewById(R.id.report_activity_findcar);
		findcar_icon = (ImageView) findViewById(R.id.report_activity_findcar_icon);
		findcar_info = (TextView) findViewById(R.id.report_activity_findcar_info);
		findcar_color = (TextView) findViewById(R.id.report_activity_findcar_color);
		findcar_price = (TextView) findViewById(R.id.report_activity_findcar_price);
		people = (LinearLayout) findViewById(R.id.report_activity_people);
		people_icon = (ImageView) findViewById(R.id.report_activity_people_icon);
		people_name = (TextView) findViewById(R.id.report_activity_people_name);
		people_main = (TextView) findViewById(R.id.report_activity_people_main);
		people_identity = (TextView) findViewById(R.id.report_activity_people_identity);
		logistics = (LinearLayout) findViewById(R.id.report_activity_logistics);
		logistics_icon = (ImageView) findViewById(R.id.report_activity_logistics_icon);
		logistics_from = (TextView) findViewById(R.id.report_activity_logistics_from);
		logistics_to = (TextView) findViewById(R.id.report_activity_logistics_to);
		logistics_quotes = (TextView) findViewById(R.id.report_activity_logistics_quotes);
		logistics_time = (TextView) findViewById(R.id.report_activity_logistics_time);
		cardealers = (LinearLayout) findViewById(R.id.report_activity_cardealers);
		cardealers_icon = (ImageView) findViewById(R.id.report_activity_cardealers_icon);
		cardealers_info = (TextView) findViewById(R.id.report_activity_cardealers_info);
		cardealers_color = (TextView) findViewById(R.id.report_activity_cardealers_color);
		cardealers_guideprice = (TextView) findViewById(R.id.report_activity_cardealers_guideprice);
		cardealers_price = (TextView) findViewById(R.id.report_activity_cardealers_price);
		resource = (LinearLayout) findViewById(R.id.report_activity_resource);
		resource_icon = (ImageView) findViewById(R.id.report_activity_resource_icon);
		resource_info = (TextView) findViewById(R.id.report_activity_resource_info);
		resource_color = (TextView) findViewById(R.id.report_activity_resource_color);
		resource_guideprice = (TextView) findViewById(R.id.report_activity_resource_guideprice);
		resource_price = (TextView) findViewById(R.id.report_activity_resource_price);
		
		content_num = (TextView) findViewById(R.id.report_activity_content_num);
		evidence_num = (TextView) findViewById(R.id.report_activity_evidence_num);
		content = (EditText) findViewById(R.id.report_activity_content);//内容
		ok = (Button) findViewById(R.id.report_activity_ok);
		gridView = (GridView) findViewById(R.id.report_activity_gridview);
		
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//发送 举报
				send();
			}
		});
		// The counter shows the length of the whole current text, so pasting or deleting several
		// characters at once still leaves it exact.
		content.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				content_num.setText(""+content.getText().length());
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(ReportActivity.this, ReportExplainActivity.class));
			}
		});
		
	}

	@Override
	protected void processLogic() {
		// initImage runs first so the grid has its add button before the remote item arrives.
		initImage();
		init();
	}

	/**
	 * Makes one of four item sections visible for tid 1 to 4 and hides the others; the logistics
	 * section is hidden in each of these cases, and any other tid leaves every section as the
	 * layout set it.
	 */
	private void show(int tid) {
		switch (tid) {
			case 1: //人
				people.setVisibility(View.VISIBLE);
				findcar.setVisibility(View.GONE);
				logistics.setVisibility(View.GONE);
				cardealers.setVisibility(View.GONE);
				resource.setVisibility(View.GONE);
				break;
			case 2: //资源
				people.setVisibility(View.GONE);
				findcar.setVisibility(View.GONE);
				logistics.setVisibility(View.GONE);
				cardealers.setVisibility(View.GONE);
				resource.setVisibility(View.VISIBLE);
				break;
			case 3: //找车
				people.setVisibility(View.GONE);
				findcar.setVisibility(View.VISIBLE);
				logistics.setVisibility(View.GONE);
				cardealers.setVisibility(View.GONE);
				resource.setVisibility(View.GONE);
				break;
			case 4: //车商
				people.setVisibility(View.GONE);
				findcar.setVisibility(View.GONE);
				logistics.setVisibility(View.GONE);
				cardealers.setVisibility(View.VISIBLE);
				resource.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Loads the reported item with a signed GET: tid, lid, ticket and a random int go both into
	 * the query string and into the map hashed by MyUtils.getMd5 for the sign parameter. If no
	 * ticket can be obtained the method returns and nothing is loaded; a network error shows a
	 * toast, and a response goes to json().
	 */
	private void init() {
        String ticket = null;
        try {
            ticket = MyUtils.getTicket(ReportActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Random random = new Random();
        // nextInt can be negative, so the random parameter may carry a minus sign; it enters the
        // signed map in the same text form as in the URL.
        int rand = random.nextInt();
        Map<String, String> params = new HashMap<>();
        params.put("tid", tid + "");
        params.put("lid", lid + "");
        params.put("ticket", ticket);
        params.put("random", rand + "");
        String url = "https://m.2.carreport.example/default/sys/report.json?tid="+tid+"&lid="+lid+"&ticket="+ticket+"&random="+rand+"&sign="+MyUtils.getMd5(params);
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(ReportActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onResponse(String response, int id) {
                json(response);
            }
        });
    }

    /**
     * Parses the response and dispatches its "data" object by tid to the matching filler; an empty
     * object or a tid outside 1 to 4 leaves the section blank, and a missing "data" key is only
     * logged.
     */
    private void json(String response) {
        try {
            JSONObject root = new JSONObject(response);
            JSONObject data = root.getJSONObject("data");
            if (data.length()>0) {
                switch (tid){//显示view
                    case 1: //人
                        initPeople(data);
                        break;
                    case 2: //资源
                        initResource(data);
                        break;
                    case 3: //找车
                        initFind(data);
                        break;
                    case 4: //车商
                        initCarDealer(data);
                        break;
                    default:
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initPeople(JSONObject data) {
        try {
        	//头像
            CircleImageView.getImg(ReportActivity.this, data.optString("head"), people_icon);
            //标签
            MyUtils.setUserType(Integer.parseInt(data.optString("tid")), people_identity);
            //名字
            if ("".equals(data.optString("rtext"))) {
                // With uname "abc" and rtext "x" the label reads "abc(x)"; an empty or missing
                // rtext shows the bare name, since optString turns absence into "".
                people_name.setText(data.optString("uname"));
            } else {
                people_name.setText(data.optString("uname")+"("+data.optString("rtext")+")");
            }

            //主营品牌
            JSONArray brands = data.getJSONArray("brands");

            StringBuffer stringBuffer = new StringBuffer();
            // Joins the brands with "、" and no trailing separator: ["A","B","C"] becomes "A、B、C",
            // and an empty array yields an empty label.
            for (int i = 0; i < brands.length(); i++) {
                if (i==(brands.length()-1)) {
                    stringBuffer.append(brands.getString(i));
                }else {
                    stringBuffer.append(brands.getString(i) + "、");
                }
            }
            people_main.setText(stringBuffer.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initFind(JSONObject data) {
        try {
        	//头像
            CircleImageView.getImg(ReportActivity.this, data.optString("head"), findcar_icon);
            
            //信息
            JSONArray cinfo1 = data.getJSONArray("cinfo1");
            // cinfo1 needs at least three entries; they show as first-second followed directly by
            // third, so ["a","b","c"] gives "a-bc". A shorter array throws JSONException, which
            // skips the remaining fields.
            findcar_info.setText(cinfo1.get(0)+"-"+cinfo1.get(1)+cinfo1.get(2));

            //颜色
            JSONArray cinfo2 = data.getJSONArray("cinfo2");
            // Needs two colour entries, joined by a comma; the guide price after it is divided by
            // 10000 and wrapped in 【 万】, so "235000" shows as "【23.5万】".
            findcar_color.setText(cinfo2.get(0)+","+cinfo2.get(1));

            //指导价
            findcar_price.setText("【"+Double.parseDouble(data.optString("guide")) / 10000+"万】");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initCarDealer(JSONObject data) {
        try {
        	//头像
            CircleImageView.getImg(ReportActivity.this, data.optString("head"), cardealers_icon);
            //信息
            JSONArray cinfo1 = data.getJSONArray("cinfo1");
            // Same info and colour layout as the find-car section; the guide price uses
            // Double.parseDouble, which throws NumberFormatException on a missing field, while amt
            // uses optDouble, which yields NaN and prints "NaN万".
            cardealers_info.setText(cinfo1.get(0)+"-"+cinfo1.get(1)+cinfo1.get(2));
            //颜色
            JSONArray cinfo2 = data.getJSONArray("cinfo2");
            cardealers_color.setText(cinfo2.get(0)+","+cinfo2.get(1));
            //指导价
            cardealers_guideprice.setText("【" + Double.parseDouble(data.optString("guide")) / 10000 + "万】");
            //底价
            cardealers_price.setText(data.optDouble("amt")/10000+"万");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 资源
     * @param data
     */
    private void initResource(JSONObject data) {
        // stat is the above/below prefix for wunit 2 to 4, fav the difference text built only for
        // wunit 1, and unit the suffix; all start empty, so an unlisted wunit shows just the guide
        // price and wmut / 10000.
        String stat = "";//上/下 标志
        String fav = "";//优惠
        String unit = "";//单位
        try {
        	//头像
            CircleImageView.getImg(ReportActivity.this, data.optString("head"), resource_icon);
            //信息
            JSONArray cinfo1 = data.getJSONArray("cinfo1");
            resource_info.setText(cinfo1.get(0)+"-"+cinfo1.get(1)+cinfo1.get(2));
            //颜色
            JSONArray cinfo2 = data.getJSONArray("cinfo2");
            resource_color.setText(cinfo2.get(0)+","+cinfo2.get(1));
            // wunit decides how the offer relates to the guide price: 1 derives the difference
            // from wamt and guide, 2 and 3 take wmut as an amount below or above, and 4 takes wmut
            // as points.
            switch (data.optInt("wunit")) {
                case 1:
                    stat="";
                    unit="万";
                    double amt = Double.parseDouble(data.optString("wamt"));
                    double gud = Double.parseDouble(data.optString("guide"));
                    // For ordinary numbers exactly one of the three comparisons matches; the
                    // difference stays in the raw unit and is passed as text to
                    // MyUtils.changeguideformat.
                    if (amt > gud) {
                        double res = amt - gud;
                        String val = MyUtils.changeguideformat(res + "");
                        fav = "上"+ val +"万";
                    }
                    if (amt < gud){
                        double res = gud - amt;
                        String val = MyUtils.changeguideformat(res + "");
                        fav = "下" + val + "万";
                    }
                    // Equal prices are shown with the below prefix and zero.
                    if (amt == gud) {
                        fav = "下0万";
                    }
                    break;
                case 2:
                    stat="下";
                    unit="万";
                    break;
                case 3:
                    stat="上";
                    unit="万";
                    break;
                case 4:
                    stat="下";
                    unit="点";
                    break;
            }
            // Points are shown unscaled: wunit 4 with guide 200000 and wmut 3 gives
            // "【20.0万/下3.0点】".
            if (data.optInt("wunit") == 4) {//点数不换算成万
                resource_guideprice.setText("【"+Double.parseDouble(data.optString("guide")) / 10000+"万/"+stat+data.optDouble("wmut")+unit+"】");
            }else{
                if (data.optInt("wunit") == 1) {
                    // For wunit 1 the suffix is the fav text built above.
                    resource_guideprice.setText("【"+Double.parseDouble(data.optString("guide")) / 10000+"万/"+fav+"】");
                } else {
                    // Amounts for wunit 2 or 3 are scaled by 10000 like the guide: wunit 2, guide
                    // 200000 and wmut 5000 give "【20.0万/下0.5万】".
                    resource_guideprice.setText("【"+Double.parseDouble(data.optString("guide")) / 10000+"万/"+stat+data.optDouble("wmut") / 10000+unit+"】");
                }
            }
            // wamt must be numeric text for every wunit, since Double.parseDouble throws
            // NumberFormatException rather than JSONException on a missing value.
            resource_price.setText(Double.parseDouble(data.optString("wamt"))/10000+"万");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始添加加图片bt
     */
    private void initImage() {
		Map<String, String> viewmap = new HashMap<>();
		// The "addflag" path is the marker MyAdapter draws as the add button instead of a photo.
		viewmap.put("path", "addflag");
		imgslist.add(viewmap);
		// Handled by mHandler, which builds the first adapter for the grid.
		mHandler.sendEmptyMessage(100);
	}
	
	/**
	 * 添加图片
	 */
	private void addPic() {
		// Request code 100 ties onFailed to this request; the picker opens only after storage
		// permission is granted.
		AndPermission.with(this).requestCode(100).permission(Permission.STORAGE).callback(new PermissionListener() {

            @Override
            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                // 申请权限成功，可以去做点什么了。
                int t = imgslist.size()-1;
                // Caps the total at three photos: t leaves out the addflag entry, so with two
                // photos already attached selnum is 1.
                int selnum = 3-t;
                ImageSelectorActivity.start(ReportActivity.this, selnum, 1, false, true, false); //选择多张照片
            }

            @Override
            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                if (requestCode == 100) {
                    // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
                    if (AndPermission.hasAlwaysDeniedPermission(ReportActivity.this, deniedPermissions)) {
                        AndPermission.defaultSettingDialog(ReportActivity.this, 400).show();
                    }
                }
            }
        }).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent skips both handled results.
		if (data != null) {
			if (resultCode == RESULT_OK && requestCode == 66) {
	            // The picker returns the chosen paths in "outputList"; each is inserted at index
	            // 0, so picking a then b turns [addflag] into [b, a, addflag].
	            ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
	            for (String path : images) {
					Map<String, String> viewmap2 = new HashMap<>();
					viewmap2.put("path", path);
					imgslist.add(0, viewmap2);
					n++;
				}
	            // The count leaves out the add entry.
	            evidence_num.setText(""+(imgslist.size()-1));
				mHandler.sendEmptyMessage(100);
	        }
			if (requestCode == 1010 && resultCode == RESULT_OK) {
				// Resolves the picked content URI to a file path through its "_data" column; only
				// the first row is read, so the query must return one.
				Uri selectedImage = data.getData();
				String[] filePathColumn = { "_data" };
				Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();
				if (!TextUtils.isEmpty(picturePath)) {
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					// hh ends as the larger screen dimension; on a 1080 x 1920 screen each side in
					// the params is 1920 / 8 = 240 px.
					int ww = dm.heightPixels;
					int hh = dm.widthPixels;
					if (ww > hh) {
						hh = ww;
					}
					ImageView view = new ImageView(ReportActivity.this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(hh / 8, hh / 8);
					int margin = (int) (float) MyUtils.dip2px(ReportActivity.this, 3.0F);
					params.setMargins(margin, 0, margin, 0);
					view.setLayoutParams(params);
					Map<String, String> viewmap = new HashMap<>();
					viewmap.put("path", picturePath);
					imgslist.add(0, viewmap);
					n++;
					evidence_num.setText(""+(imgslist.size()-1));
				}
				// Runs even when no path was found, in which case it only rebuilds the grid from
				// the unchanged list.
				mHandler.sendEmptyMessage(100);
			}
        }
	}

	/** 适配器 */
	class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private boolean isShowDelete;
		private Context context;
		private int clickItemIndex = -1;
		/**
		 * Receives the imgslist object itself, so removals through imgslist change what getCount
		 * and getItem report.
		 */
		private List icons;

		public MyAdapter(Context context, List icons) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			this.icons = icons;
		}

		protected void setShowDelete(boolean isShowDelete) {
			this.isShowDelete = isShowDelete;
			notifyDataSetChanged();
		}

		protected boolean getShowDelete() {
			return isShowDelete;

		}

		protected void setClickItemIndex(int postion) {
			clickItemIndex = postion;
		}

		@Override
		public int getCount() {
			return icons.size();
		}

		@Override
		public Object getItem(int position) {
			return icons.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				// Cells are inflated once and reused; the ViewHolder stored as the tag spares
				// repeated view lookups.
				convertView = inflater.inflate(R.layout.activity_qun_gridview, null);
				viewHolder = new ViewHolder();
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.qun_ziyuan_img_src);
				viewHolder.dele = (ImageView) convertView.findViewById(R.id.qun_ziyuan_imv_dele);
				viewHolder.addview = (TextView) convertView.findViewById(R.id.qun_ziyuan_activity_add_pic);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Each item's "path" is either the addflag marker or a file path.
			String path = (String) ((Map) icons.get(position)).get("path");
			// The add cell hides the picture and the delete icon and starts the permission and
			// picker flow when tapped.
			if (path.equals("addflag")) {//加号的view
				viewHolder.icon.setVisibility(View.GONE);
				viewHolder.dele.setVisibility(View.GONE);
				viewHolder.addview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						addPic();
					}
				});
			} else {
				viewHolder.addview.setVisibility(View.GONE);
				// Decodes the file through MyUtils.getBitmap with 500 and 500 as arguments on
				// every bind.
				Bitmap bitmap = MyUtils.getBitmap(path, 500, 500);
				viewHolder.icon.setImageBitmap(bitmap);
				viewHolder.icon.setClickable(false);
				viewHolder.dele.setVisibility(View.VISIBLE);
				if (viewHolder.dele.getVisibility() == View.VISIBLE) {
					viewHolder.dele.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// position is the index captured when this cell was bound; each change
							// rebuilds the adapter through message 100, so indices match the list
							// again after every removal.
							imgslist.remove(position);
							evidence_num.setText(""+(imgslist.size()-1));
							mHandler.sendEmptyMessage(100);
						}
					});
				}
			}
			return convertView;
		}
	}

	/**
	 * Caches a grid cell's picture, delete icon and add button views.
	 */
	class ViewHolder {
		ImageView icon;
		ImageView dele;
		TextView addview;
	}
	
	/**
	 * 发送举报
	 */
	private void send() {
		// A fresh list each time, so results from an earlier attempt never count toward the total.
		lists=new ArrayList<>();
		//1,先上传图片集合,s上传成功后, 判断集合size等于成功上传次数,再发送
		if (imgslist==null || imgslist.size()==1) {//没有图片的发送
			sends();
		}
		for (int i = 0; i < imgslist.size(); i++) {
			String str = imgslist.get(i).get("path");
			if (!str.equals("addflag")) {//标志之外,获取图片路径
                // Each photo is uploaded separately with its list index as the id; callbacks
                // arrive asynchronously, so lists fills in the order responses come back, not in
                // grid order.
                MyUtils.getPicUrlJson(ReportActivity.this, str, i, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(ReportActivity.this, "上传图片失败", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject root = new JSONObject(response);
                            JSONObject data = root.getJSONObject("data");
                            Map<String, String> map = new HashMap<>();
                            map.put("src", data.optString("src"));
                            map.put("name", data.optString("name"));
                            map.put("md5", data.optString("md5"));
                            // Each successful response adds one result map.
                            lists.add(map);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ReportActivity.this, "上传图片失败", Toast.LENGTH_SHORT).show();
                        }
                        // When the last upload is in, the counts match and the report is posted; a
                        // failed or unparsable upload leaves lists short, so no post follows.
                        if (lists.size() == imgslist.size()-1) {//全部上传-1(因为有个加号)
                            sends();
                        }
                    }
                });
			}
		}
	}

	private void sends() {
		String content_str = content.getText().toString().trim();
		// Re-checks the count so the post goes out only when each photo has a result; with no
		// photos both sides are zero.
		if (lists.size()==imgslist.size()-1) {//每次获取路径成功,都判断一次
			// The result maps are converted from their toString text by MyUtils.stringtojson into
			// the imgpack field.
			String arraystr = MyUtils.stringtojson(lists.toString());
			String ticket = null;
			try {
				ticket = MyUtils.getTicket(ReportActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
				// Without a ticket nothing is sent and the activity stays open.
				return;
			}
			// The ticket rides in the URL, while tid, lid, the images, the description text and a
			// random int travel in the map passed to MyUtils.jSON.
			String url = "https://m.2.carreport.example/default/sys/report.json?do=save&ticket="+ticket;
			Map<String, String> map = new HashMap<>();
			Random random = new Random();
			int rand = random.nextInt();
			map.put("tid", tid+"");
			map.put("lid", lid+"");
			map.put("imgpack", ""+arraystr);
			map.put("content", ""+content.getText().toString());
			map.put("random", rand+"");
			// An error callback does nothing, leaving the screen open for another attempt; on a
			// response MyUtils.lastJson reports the outcome with the given success text, and the
			// activity then finishes whatever that outcome was.
			MyUtils.jSON(ReportActivity.this, true, map, url, new StringCallback() {
				@Override
				public void onError(Call call, Exception e, int id) {
				}
				@Override
				public void onResponse(String response, int id) {
					try {
						MyUtils.lastJson(ReportActivity.this, response,"举报成功");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					finish();
				}
			});
		}
	}
}
