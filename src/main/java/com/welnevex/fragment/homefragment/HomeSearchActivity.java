/*
 * Offers search-as-you-type suggestions and passes the chosen one to a screen picked by the
 * "source" extra. Every text change, and a tap on the search label, calls inquire_send, which
 * sends a signed preload request for the current text. json turns the returned string array into
 * one-entry maps in maps and asks mHandler to attach a new adapter. The word field, compared
 * against a per-request copy, lets a response be dropped when the text has changed since it was
 * sent. Tapping a suggestion starts XiaoCheActivity, ZiYingActivity or MainActivity with the
 * chosen word and finishes this activity.
 */
package com.welnevex.fragment.homefragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnevex.MainActivity;
import com.welnevex.R;
import com.welnevex.fragment.resouce.XiaoCheActivity;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.MyUtils;
import com.welnevex.view.MyListView;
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

public class HomeSearchActivity extends AppCompatActivity {

    private ImageView back;
    private ImageView close;
    private EditText search;
    private TextView soushuo;
    private MyListView mylistview;
    /**
     * Each entry holds a single key, "name", with one suggestion string.
     */
    private List<Map<String,String>> maps;
    /**
     * The text of the most recent request. Callbacks compare it against their own copy to discard
     * stale responses.
     */
    private String word = "";
    private MyAdapter myadapter;
    private boolean sendflag = false;
    private String source;
    private String cstat;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search);
        findViewById();
        setListener();
        // Chooses the destination when a suggestion is tapped; the handled values are "home",
        // "ziying" and "care".
        source = getIntent().getStringExtra("source");
        maps = new ArrayList<Map<String, String>>();
    }

    private void findViewById() {
        back = (ImageView) findViewById(R.id.home_search_acticity_back);
        close = (ImageView) findViewById(R.id.home_search_acticity_close);
        search = (EditText) findViewById(R.id.home_search_acticity_search);
        soushuo = (TextView) findViewById(R.id.home_search_acticity_soushuo);
        mylistview = (MyListView) findViewById(R.id.home_search_acticity_mylistview);
    }

    private void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        soushuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After sending, the field is switched to InputType.TYPE_NULL.
                sendflag = true;
                inquire_send();
                search.setInputType(InputType.TYPE_NULL);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search.setText("");
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                    // Moving the caret does not change the text, so this does not fire the watcher
                    // again. Old suggestions are cleared at once so they are not shown for newer
                    // text while the request is pending. myadapter stays null until the first
                    // result arrives.
                    search.setSelection(search.getText().length());
                    inquire_send();
                    maps.clear();
                    if (myadapter != null) {
                        myadapter.notifyDataSetChanged();
                    }
            }
        });

    }

    private void inquire_send() {

        String ticket = "";

        // word is updated before any request, so older requests still in flight see a mismatch.
        // For example, after typing "ab" and then "abc", the "ab" response arrives while word is
        // "abc" and is ignored.
        word = search.getText().toString();
        final String requestWord = word;
        String cname = search.getText().toString().trim();
        // Blank or whitespace-only text shows a toast and sends nothing. Because word was already
        // updated, responses still pending for earlier text are discarded too.
        if(TextUtils.isEmpty(cname))
            MyUtils.titleToast(this,"请输入车型/品牌/指导价。");
        else{
            Random random = new Random();
            int i = random.nextInt();
            // The signature map holds the raw word, while the URL carries it encoded with
            // Uri.encode.
            Map<String,String> map = new HashMap<String,String>();
            map.put("random",""+i);
            map.put("ticket",ticket);
            map.put("word",word);
            String url = "http://m.2.logistics.example/default/bss/sell.json?do=preload&word=" + Uri.encode(word)
                    + "&ticket=" + ticket + "&random=" + i + "&sign=" + MyUtils.getMd5(map);
            HttpUtils.getInstance().OLDOkhttpget(this, true, url, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }
                @Override
                public void onResponse(String response, int id) {
                    // Drops the response if the text has changed since this request was sent.
                    if (!requestWord.equals(word)) {
                        return;
                    }
                    json(response);
                }
            });
        }
    }

    private void json(String response) {
        try {
            JSONObject object = new JSONObject(response);
            JSONArray data = object.optJSONArray("data");

            // Any ecode other than "0" shows etext and leaves the current list unchanged.
            String ecode = object.optString("ecode");
            if(!ecode.equals("0")){
                String etext = object.optString("etext");
                MyUtils.titleToast(this,etext);
            }else {
                // The list is cleared before parsing. A "data" value that is empty, "null" or "[]"
                // gives a toast and an empty list, and the handler still runs to redraw.
                maps.clear();
                String datastr = object.optString("data");
                if(datastr.equals("")||datastr.equals("null")||datastr.equals("[]")){
                    MyUtils.titleToast(this,"搜索的内容不存在。");
                }else{
                    // Each element is read as a string. A JSONException partway through leaves the
                    // earlier entries in maps without posting to the handler.
                    for (int a=0;data.length()>a;a++) {
                        StringBuffer name = new StringBuffer();
                        Map<String,String> map = new HashMap<String, String>();
                        name.append(data.getString(a));
                        map.put("name",name.toString());
                        maps.add(map);

                    }
                }
                mHandler.sendEmptyMessage(100);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and sets a new adapter for every result instead of reusing myadapter.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            myadapter = new MyAdapter();
            mylistview.setAdapter(myadapter);
            myadapter.notifyDataSetChanged();
        }
    };

    /**
     * Caches the row's single TextView so recycled rows skip findViewById.
     */
    class ViewHolder {
        public TextView name;
    }
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return maps.size();
        }

        /**
         * getItem and getItemId return constants; rows read maps by position instead.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (view == null) {
                view = LayoutInflater.from(HomeSearchActivity.this).inflate(R.layout.item_home_searchlist, null);
                holder = new ViewHolder();
                holder.name = (TextView) view.findViewById(R.id.item_home_search_list);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The map is captured as final so the click listener opens the suggestion currently
            // bound to this row.
            final Map<String, String> map = maps.get(i);
            if (map == null) {
                return null;
            }
            holder.name.setText(map.get("name"));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // "care" opens MainActivity with position 1. Every branch passes the
                    // suggestion as the "word" extra and then finishes this activity.
                    if(source.equals("home")){
                        intent.setClass(HomeSearchActivity.this,XiaoCheActivity.class);
                    }else if(source.equals("ziying")){
                        intent.setClass(HomeSearchActivity.this,ZiYingActivity.class);
                    }else if(source.equals("care")){
                        intent.setClass(HomeSearchActivity.this, MainActivity.class);
                        intent.putExtra("position",1);
                    }
                    intent.putExtra("word",map.get("name"));
                    startActivity(intent);
                    finish();
                }
            });
            return view;
        }
    }
}
