/*
 * Loads a list of choices from a URL and shows them in a full-screen popup at the bottom, with a
 * footer for typing a custom value. getSelector saves its arguments in static fields, so each call
 * overwrites the state of the previous one. initData then fetches with POST or GET according to
 * type, json parses the "data" array into id/text maps, and showPopwindow binds those maps to the
 * ListView. Results go back through the caller's StringCallback: onResponse for a picked item or
 * custom text, and onError for request or parse failures and for the back button.
 */
package com.welnevex.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.R;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Selector {
    private static Activity contexts;
    private static String title;
    private static View view;
    private static View footer;
    private static TextView tv;
    private static EditText et;
    private static Button send;
    private static ListView lv;
    private static List<Map<String, String>> lists;
    private static PopupWindow popupWindow;
    private static SimpleAdapter adapter;
    private static int tid = 1;
    /**
     * This buffer is never reset, so every item click appends to the same text. Picking "A" and
     * then "B" reports "A " and then "A B ", even across separate getSelector calls.
     */
    private static StringBuffer buffer = new StringBuffer();
    private static List<Integer> tids;
    private static ImageView back;
    private static StringCallback callback;
    private static String urls, type;
    private static Map<String, String> maps;

    public static void getSelector(Activity context, String titles, String url, String types, Map<String, String> map, StringCallback callBack) {
        contexts = context;
        title = titles;
        urls = url;
        maps = map;
        type = types;
        callback = callBack;
        tids = new ArrayList<>();

        view = LayoutInflater.from(context).inflate(R.layout.car_activity_popwindowlayout, null);
        footer = LayoutInflater.from(context).inflate(R.layout.item_car_activity_footer, null);


        findViewById();
        initData();


    }

    private static void initData() {
        // Inflates a fresh popup view and footer and rebinds the view fields, replacing the views
        // made in getSelector; the popup shows these new views.
        view = LayoutInflater.from(contexts).inflate(R.layout.car_activity_popwindowlayout, null);
        footer = LayoutInflater.from(contexts).inflate(R.layout.item_car_activity_footer, null);
        findViewById();
        tv.setText(title);
        // type must equal "post" or "get" exactly; any other value sends no request and shows
        // nothing.
        if ("post".equals(type)) {
            // A network error is passed to callBack.onError and no popup appears.
            MyUtils.jSON(contexts, true, maps, urls, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    callback.onError(call, e, id);
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        json(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onError(null, e, id);
                    }
                }
            });
        }
        if ("get".equals(type)) {
            MyUtils.getHttps(contexts, true, maps, urls, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    callback.onError(call, e, id);
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        json(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onError(null, e, id);
                    }
                }
            });
        }
    }

    private static void json(String json) throws JSONException {
        lists = new ArrayList<Map<String, String>>();
        JSONObject object = new JSONObject(json);
        JSONArray jsonArray = object.optJSONArray("data");
        // With a data array, the popup opens through mHandler; without one, it opens at once with
        // an empty list.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.optJSONObject(i);
                Map<String, String> map = new HashMap<>();
                map.put("id", obj.optString("id"));
                map.put("text", obj.optString("text"));
                lists.add(map);
            }
            mHandler.sendEmptyMessage(100);
        } else {
            showPopwindow();
        }
    }

    private static void showPopwindow() {
        adapter = new SimpleAdapter(contexts, lists, R.layout.item_car_activity_pw, new String[]{"text"}, new int[]{R.id.item_car_activity_pw_text});
        lv.setAdapter(adapter);
        // The footer, holding the custom-text field and the send button, sits below the list
        // items.
        lv.addFooterView(footer);
        // The popup is full-screen and focusable, so the footer EditText can take keyboard input.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        lv.setOnItemClickListener(new ItemClickListener());
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back reports onError with a null Call, a null exception and id 0; closing the
                // popup is left to the caller.
                callback.onError(null, null, 0);
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = et.getText().toString().trim();
                if (TextUtils.isEmpty(s)) {
                    Toast.makeText(contexts, "自定义不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // Custom text is delivered through onResponse with the fixed id 2, while empty
                    // or blank input only shows a toast.
                    callback.onResponse(s, 2);
                }
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that initialises Selector's static
     * fields. Any message, whatever its code, just opens the popup.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showPopwindow();
        }
    };
    public static class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
            // position indexes lists directly, matching the SimpleAdapter rows that sit above the
            // footer.
            Map<String, String> map = lists.get(position);
            buffer.append(map.get("text") + " ");
            String id = map.get("id");

            // The item id must parse as an int; an empty or non-numeric id throws
            // NumberFormatException here.
            callback.onResponse(buffer.toString(), Integer.parseInt(id));
        }
    }

    /**
     * The back button, list and title come from view, and the text field and send button come from
     * footer, so both must be inflated before this runs.
     */
    private static void findViewById() {
        back = (ImageView) view.findViewById(R.id.car_activity_popwindowlayout_back);
        lv = (ListView) view.findViewById(R.id.car_activity_popwindowlayout_mListView);
        tv = (TextView) view.findViewById(R.id.car_activity_popwindowlayout_text);
        et = (EditText) footer.findViewById(R.id.item_car_activity_footer_name);
        send = (Button) footer.findViewById(R.id.item_car_activity_footer_send);
    }

    /**
     * Same as getSelector under another name.
     */
    public static void getBack(Activity context, String titles, String url, String types, Map<String, String> map, StringCallback callBack) {
        getSelector(context, titles, url, types, map, callBack);
    }
}
