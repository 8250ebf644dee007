package com.welnevex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.http.HttpData;
import com.welnevex.http.HttpUtils;
import com.welnevex.loginactivity.PWDActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

/**
 * The app's shared helpers: the session kept in prefs "user", the request sign, the request
 * helpers, dialogs and toasts, and formats.
 */
public class MyUtils {
    /** Screens that a finished login or profile edit closes. */
    public static List<Activity> activitys = new ArrayList<>();
    /** The car picker's picked texts (CarXLActivity). */
    public static StringBuilder builder = new StringBuilder();
    public static String s = "";
    /** ProtocolActivity keys of the agreements. */
    public static String url_register = "register";
    public static String url_online = "online";
    public static String url_service = "service";
    public static String url_service_agreement = "service_agreement";

    private static boolean logstate;

    public interface Callback {
        /** Return true to keep the dialog open. */
        boolean sure(View sure);

        boolean cancel(View cancel);
    }

    public interface MyCallback {
        void call(List<Map<String, String>> maps);
    }

    // ---------------------------------------------------------------- session

    /** "stamp,ket" of the logged-in user; "," when nobody is logged in. */
    public static String getTicket(Context context) {
        SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        return sp.getString("stamp", "") + "," + sp.getString("ket", "");
    }

    /** The ket of a login reply (data.ket), "" when there is none. */
    public static String getJson(String response, Context context) {
        try {
            JSONObject data = new JSONObject(response).optJSONObject("data");
            return data == null ? "" : data.optString("ket");
        } catch (JSONException e) {
            return "";
        }
    }

    public static void setLogstate(boolean state) {
        logstate = state;
    }

    /** True when a user is logged in; otherwise opens the login screen and returns false. */
    public static boolean jumptologin(Context context) {
        if (!",".equals(getTicket(context))) {
            return true;
        }
        context.startActivity(new Intent(context, PWDActivity.class));
        return false;
    }

    /** The uid of the login reply. */
    public static String getUid(Context context) {
        return SPHelper.getuid();
    }

    /** The user type of the login reply, for example "200", "201" or "204". */
    public static String getTid(Context context) {
        return SPHelper.getTid();
    }

    public static String getcstat(Context context) {
        return context.getSharedPreferences("user_person", Context.MODE_PRIVATE).getString("cstat", "");
    }

    public static String getistat(Context context) {
        return context.getSharedPreferences("user_person", Context.MODE_PRIVATE).getString("istat", "");
    }

    public static String getPhoneNum(Context context) {
        return context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("phone", "");
    }

    // ---------------------------------------------------------------- requests

    /**
     * The request sign: the entries sorted by key, written "key=value" (a null value as "") and
     * joined with "&", then MD5 over the UTF-8 bytes, as 32 lowercase hex digits.
     * For example {ticket=",", random="5"} signs "random=5&ticket=,".
     */
    public static String getMd5(Map<String, String> map) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(map).entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** GET: map, the ticket, random and sign go into the query; the callback gets the whole envelope. */
    public static void getHttps(Context context, boolean showDialog, Map<String, String> map, String url, StringCallback callback) {
        HttpUtils.getInstance().request(context, showDialog, false, url, map, false, callback);
    }

    /** POST: map, the ticket, random and sign as the form; the callback gets the whole envelope. */
    public static void jSON(Context context, boolean showDialog, Map<String, String> map, String url, StringCallback callback) {
        HttpUtils.getInstance().request(context, showDialog, true, url, map, false, callback);
    }

    /** POST without the loading dialog, of a map that already holds the ticket. */
    public static void jSON(Map<String, String> map, String url, StringCallback callback) {
        HttpUtils.getInstance().request(null, false, true, url, map, false, callback);
    }

    /** Saves a car search (fid "0" for a new one); the callback gets the envelope, data.fid the saved id. */
    public static void publishSend(Context context, Map<String, String> map, StringCallback callback) {
        jSON(context, true, map, HttpData.baseurl + "/mine/find.json?do=save", callback);
    }

    /** Asks for an SMS code for phone at url, unless canSend is false (a countdown runs) or the number is wrong. */
    public static void getYZM(String phone, Context context, boolean canSend, String url, StringCallback callback) {
        if (!canSend || !isPhoneNum(context, phone)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phone);
        jSON(context, true, map, url, callback);
    }

    /** Makes the pay order for item id of module tid (odr/order.json?do=add); the callback gets the oid. */
    public static void getOid(Context context, String tid, String id, final StringCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("tid", tid);
        map.put("lid", id);
        HttpUtils.getInstance().OkHttpPostTicket(true, HttpData.baseurl + "/odr/order.json?do=add", map, context, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                callback.onError(call, e, i);
            }

            @Override
            public void onResponse(String response, int i) {
                try {
                    callback.onResponse(new JSONObject(response).optString("oid"), i);
                } catch (JSONException e) {
                    callback.onError(null, e, i);
                }
            }
        });
    }

    /** Uploads the picture at path; the callback gets data.src, the picture's address. */
    public static void getPicUrl(Context context, String path, final StringCallback callback) {
        HttpUtils.getPicUrlJson(context, path, 0, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onError(call, e, id);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject data = new JSONObject(response).optJSONObject("data");
                    if (data == null) {
                        callback.onError(null, new Exception(new JSONObject(response).optString("etext")), id);
                    } else {
                        callback.onResponse(data.optString("src"), id);
                    }
                } catch (JSONException e) {
                    callback.onError(null, e, id);
                }
            }
        });
    }

    /** Uploads the picture at path; the callback gets the envelope (data {src, name, md5}) and id. */
    public static void getPicUrlJson(Context context, String path, int id, StringCallback callback) {
        HttpUtils.getPicUrlJson(context, path, id, callback);
    }

    /**
     * The guide price of car model id (picker/attr.json?do=guide, data in 万): the callback gets
     * it formatted in 万 as the response and in yuan as the int.
     */
    public static void getZhiDaoJia(Context context, String id, final StringCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("model_id", id);
        HttpUtils.getInstance().OkHttpGet(context, false, HttpData.baseurl + "/picker/attr.json?do=guide", map, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                callback.onError(call, e, i);
            }

            @Override
            public void onResponse(String response, int i) {
                try {
                    BigDecimal yuan = new BigDecimal(response.trim()).multiply(new BigDecimal(10000)); // the answer is in 万
                    callback.onResponse(changeguideformat(yuan.toPlainString()), yuan.intValue());
                } catch (NumberFormatException e) {
                    callback.onError(null, e, i);
                }
            }
        });
    }

    /** The options of key (sys/param.json?do=datas), each a map with "id" and "text". */
    public static void getYBM(final Context context, final String key, final MyCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("keys", new JSONArray().put(key).toString());
        HttpUtils.getInstance().OkHttpGet(context, true, HttpData.baseurl + "/sys/param.json?do=datas", map, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (call != null) {
                    titleToast(context, "网络异常，请稍后再试");
                }
            }

            @Override
            public void onResponse(String response, int id) {
                List<Map<String, String>> maps = new ArrayList<>();
                try {
                    JSONArray array = new JSONObject(response).optJSONArray(key);
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject o = array.optJSONObject(i);
                        Map<String, String> item = new HashMap<>();
                        item.put("id", o.optString("id"));
                        item.put("text", o.optString("text"));
                        maps.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.call(maps);
            }
        });
    }

    /** A list picker of the options of key: the pick's text goes into tv, its id into tv's tag. */
    public static void setCarStat(Context context, TextView tv, String key, String title) {
        setCarStat(null, context, tv, key, title);
    }

    /** As above, and then sends message 102 to handler with the picked id in arg1. */
    public static void setCarStat(final Handler handler, final Context context, final TextView tv, String key, final String title) {
        getYBM(context, key, new MyCallback() {
            @Override
            public void call(final List<Map<String, String>> maps) {
                String[] texts = new String[maps.size()];
                for (int i = 0; i < texts.length; i++) {
                    texts[i] = maps.get(i).get("text");
                }
                new AlertDialog.Builder(context).setTitle(title).setItems(texts, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String id = maps.get(which).get("id");
                        tv.setText(maps.get(which).get("text"));
                        tv.setTag(id);
                        if (handler != null) {
                            Message msg = handler.obtainMessage(102);
                            try {
                                msg.arg1 = Integer.parseInt(id);
                            } catch (NumberFormatException e) {
                                msg.arg1 = 0;
                            }
                            handler.sendMessage(msg);
                        }
                    }
                }).show();
            }
        });
    }

    // ---------------------------------------------------------------- dialogs and toasts

    public static void titleToast(Context context, String text) {
        CustomToast.showToast(context, text, Toast.LENGTH_SHORT);
    }

    /** Shows okMsg when the envelope's ecode is 0, else its etext; says whether it was 0. */
    public static boolean lastJson(Context context, String response, String okMsg) throws JSONException {
        JSONObject object = new JSONObject(response);
        boolean ok = "0".equals(object.optString("ecode"));
        titleToast(context, ok ? okMsg : object.optString("etext"));
        return ok;
    }

    /** A confirm dialog with msg; the buttons call callback.sure and callback.cancel. */
    public static void cassleDialog(Context context, String msg, final Callback callback) {
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle("提示").setMessage(msg)
                .setPositiveButton("确定", null).setNegativeButton("取消", null).create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!callback.sure(v)) {
                    dialog.dismiss();
                }
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!callback.cancel(v)) {
                    dialog.dismiss();
                }
            }
        });
    }

    /** Shows view as a sheet at the bottom of the screen, dimming the rest until it closes. */
    public static PopupWindow payChengYiJing(final Activity activity, View view) {
        PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        window.setOutsideTouchable(true);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpaha(activity, 1f);
            }
        });
        window.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        backgroundAlpaha(activity, 0.5f);
        return window;
    }

    /** Opens the soft keyboard for view once it can take it. */
    public static void popupInputMethodWindow(final View view) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);
    }

    /** Dims (0.0 to 1.0) the window of activity behind a popup. */
    public static void backgroundAlpaha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    /** Shares item id of kind tid: asks the server for the share text and shows the share sheet. */
    public static void showShare(Context context, int tid, int id) {
        sharDialog.sharInit(context, tid, id);
    }

    /** Shows the share sheet for a given link. */
    public static void showShare(Activity activity, String url, String title, String text) {
        sharDialog.shar(activity, title, text, url, "", "");
    }

    /** Asks the server at url for the template and shows what it answers (data or etext) in a dialog. */
    public static void showSuccessDialog(final Context context, String url) {
        jSON(context, true, new HashMap<String, String>(), url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                titleToast(context, "网络异常，请稍后再试");
            }

            @Override
            public void onResponse(String response, int id) {
                String text;
                try {
                    JSONObject object = new JSONObject(response);
                    text = "0".equals(object.optString("ecode")) ? object.optString("data") : object.optString("etext");
                } catch (JSONException e) {
                    text = response;
                }
                new AlertDialog.Builder(context).setTitle("提示").setMessage(text).setPositiveButton("确定", null).show();
            }
        });
    }

    /** Checks a mobile number (11 digits starting with 1), with a toast when it is wrong. */
    public static boolean isPhoneNum(Context context, String phone) {
        if (phone != null && phone.matches("^1\\d{10}$")) {
            return true;
        }
        titleToast(context, "请输入正确的手机号码");
        return false;
    }

    // ---------------------------------------------------------------- formats and dates

    /** A price in yuan shown in 万, at most two decimals, trailing zeros dropped ("305000" gives "30.5"); other text unchanged. */
    public static String changeguideformat(String number) {
        try {
            return new DecimalFormat("0.##").format(Double.parseDouble(number) / 10000);
        } catch (NumberFormatException | NullPointerException e) {
            return number;
        }
    }

    /** A remaining time in ms as "1天2小时3分4秒", leading units that are 0 left out ("3分4秒"). */
    public static String fomatTime(long ms) {
        long sec = Math.max(0, ms / 1000);
        long[] parts = {sec / 86400, sec % 86400 / 3600, sec % 3600 / 60, sec % 60};
        String[] units = {"天", "小时", "分", "秒"};
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] > 0 || text.length() > 0 || i == parts.length - 1) {
                text.append(parts[i]).append(units[i]);
            }
        }
        return text.toString();
    }

    /** "yyyy-MM-dd HH:mm:ss". */
    public static String getTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }

    /** A 60 s countdown: handler gets messages whose what is the seconds left, 60 now down to 0. */
    public static void getTime(Handler handler) {
        for (int i = 0; i <= 60; i++) {
            handler.sendEmptyMessageDelayed(60 - i, i * 1000L);
        }
    }

    /** Whether day one ("yyyy-MM-dd") is day two or later. */
    public static boolean isDateOneBigger(String one, String two) {
        return compareDay(one, two) >= 0;
    }

    /** Whether day one ("yyyy-MM-dd") is after day two. */
    public static boolean isDateOneBigger1(String one, String two) {
        return compareDay(one, two) > 0;
    }

    private static int compareDay(String one, String two) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            return format.parse(one).compareTo(format.parse(two));
        } catch (ParseException e) {
            return -1;
        }
    }

    /** A date picker from today on; the day picked goes into tv as "yyyy-MM-dd". */
    public static void AriveTime(Context context, final TextView tv) {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                tv.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(now.getTimeInMillis() - 1000);
        dialog.show();
    }

    /** This time yesterday. */
    public static Date getzuotianriqi() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return calendar.getTime();
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The picture at path, decoded at the smallest power-of-two scale that still covers width by height. */
    public static Bitmap getBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static String[] stringsplit(String text, String regex) {
        return (text == null ? "" : text).split(regex);
    }

    /**
     * JSON text of a list of maps written by toString ("[{src=a, md5=b}]" gives
     * [{"src":"a","md5":"b"}]); text that is already JSON comes back unchanged.
     */
    public static String stringtojson(String text) {
        if (text == null) {
            return "";
        }
        try {
            Object value = new JSONTokener(text).nextValue();
            if ((value instanceof JSONObject || value instanceof JSONArray)
                    && !text.trim().matches("(?s)[\\[\\s]*\\{\\s*[^\"\\s}].*")) {
                return text;
            }
        } catch (JSONException e) {
            // not JSON: read it as toString output
        }
        String body = text.trim();
        boolean list = body.startsWith("[");
        if (list) {
            body = body.substring(1, body.length() - (body.endsWith("]") ? 1 : 0)).trim();
        }
        JSONArray array = new JSONArray();
        for (String item : body.isEmpty() ? new String[0] : body.split("\\}\\s*,\\s*\\{")) {
            item = item.replaceAll("^\\{", "").replaceAll("\\}$", "");
            JSONObject object = new JSONObject();
            for (String entry : item.split(",\\s*(?=[\\w]+=)")) {
                int eq = entry.indexOf('=');
                if (eq > 0) {
                    try {
                        object.put(entry.substring(0, eq).trim(), entry.substring(eq + 1));
                    } catch (JSONException ignored) {
                        // keys are never null here
                    }
                }
            }
            array.put(object);
        }
        return list ? array.toString() : (array.length() > 0 ? array.optJSONObject(0).toString() : "{}");
    }

    /** The texts of a JSON list of picks (cinfo2, [{"id":..,"text":..}]) joined by spaces; other text unchanged. */
    public static String jsonstringtostring(String json) {
        try {
            JSONArray array = new JSONArray(json);
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < array.length(); i++) {
                Object item = array.get(i);
                String part = item instanceof JSONObject ? ((JSONObject) item).optString("text") : String.valueOf(item);
                if (!TextUtils.isEmpty(part)) {
                    text.append(text.length() > 0 ? " " : "").append(part.trim());
                }
            }
            return text.toString();
        } catch (JSONException | NullPointerException e) {
            return json == null ? "" : json;
        }
    }

    /** The area requirement; none given reads "不限". */
    public static String AreaXuQiu(String area) {
        return TextUtils.isEmpty(area) || "null".equals(area) || "0".equals(area) ? "不限" : area;
    }

    /** The user type as text: 200/300 an ordinary user, 201/301 verified by name, 204 a factory store, 302/303 a driver or a logistics company (as SeeUserActivity names them), others a verified dealer. */
    public static void setUserType(int tid, TextView tv) {
        switch (tid) {
            case 200:
            case 300:
                tv.setText("普通用户");
                break;
            case 201:
            case 301:
                tv.setText("实名认证");
                break;
            case 302:
                tv.setText("个人司机");
                break;
            case 303:
                tv.setText("公司物流");
                break;
            case 204:
                tv.setText("厂家直营");
                break;
            default:
                tv.setText("认证车商");
                break;
        }
    }

    /** Whether the user of type tid is verified (any type but 200). */
    public static void setAuthentication(int tid, TextView tv) {
        tv.setText(tid == 200 ? "未认证" : "已认证");
    }

    /** Insurance of a vacancy: insure "1" shows the insured amount per car. */
    public static void setbaoxian(TextView tv, String insure, String iamt) {
        tv.setText("1".equals(insure) ? iamt + "万元/辆" : "不投保");
    }

    /** Carrier vehicle of a vacancy: "1" a small tow truck, "2" a car carrier. */
    public static void settcar(TextView tv, String tcar) {
        tv.setText("1".equals(tcar) ? "小拖车" : "2".equals(tcar) ? "大板车" : "");
    }

    /** Whether the pick-up type gtype is a pick-up at the door ("2"; "1" is dropped at the depot). */
    public static boolean gtypeishangmen(String gtype) {
        return "2".equals(gtype);
    }

    /** Whether the delivery type etype is a delivery to the door ("1"; "2" is collected by the owner). */
    public static boolean etypeishangmen(String etype) {
        return "1".equals(etype);
    }

    /** A count badge: hidden at 0 or none, the number otherwise ("99+" above 99). */
    public static void setconut(TextView tv, String count) {
        int n;
        try {
            n = Integer.parseInt(count);
        } catch (NumberFormatException e) {
            n = 0;
        }
        tv.setVisibility(n > 0 ? View.VISIBLE : View.GONE);
        tv.setText(n > 99 ? "99+" : n + "");
    }

    // ---------------------------------------------------------------- app

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Opens the store page of appPkg in the market app marketPkg, or in any market app when that
     * one is missing; with no market app at all it shows a toast.
     */
    public static void jumpToMarket(Context context, boolean update, String appPkg, String marketPkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(marketPkg) && intent.setPackage(marketPkg).resolveActivity(context.getPackageManager()) == null) {
            intent.setPackage(null);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            titleToast(context, update ? "未找到应用市场，无法更新" : "未找到应用市场");
        }
    }
}
