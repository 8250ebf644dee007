/*
 * Looks up companies by name as the user types and lists the names found. Each edit empties the
 * list and sends the trimmed text as a query. A reply fills maps only if it was for the text still
 * in the field, and mHandler then redraws the list. Tapping a name opens JoinCompanyActivity with
 * that name. When a send-button query reports success with no names, CompanyRZActivity opens with
 * the typed text.
 */
package com.welnevex.mineactivity.renzheng;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.R;
import com.welnevex.base.BaseActivity;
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

public class InquireCompanyActivity extends BaseActivity {

    private ImageView back;
    private EditText company_name;
    private Button company_send;
    private MyAdapter myadapter;
    private MyListView mylistview;
    private List<Map<String,String>> maps;
    /**
     * Only the send button sets this, and it is cleared once its query is answered or fails, or
     * the text changes. A query fired by typing therefore never leaves this screen on an empty
     * result.
     */
    private boolean sendflag=false;
    /**
     * Every message makes the list redraw from maps, whatever its what value; json posts here
     * after refilling maps.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            myadapter.notifyDataSetChanged();
        }

    };



    @Override
    protected void setMainUI() {

    }

    private void findViewById() {
        ((TextView) findViewById(R.id.tv_title)).setText("企业认证");
        back = (ImageView) findViewById(R.id.iv_back);
        company_name = findViewById(R.id.activity_inquire_company_name);
        company_send = findViewById(R.id.activity_inquire_company_next);
        mylistview = findViewById(R.id.activity_inquire_company_namelist);

    }

    public void onBackPressed() {
        finish();
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_inquire_company);
        findViewById();
        // maps is created before the adapter is attached, because getCount reads its size as soon
        // as the list lays out.
        maps=new ArrayList<>();
        myadapter=new MyAdapter();
        mylistview.setAdapter(myadapter);
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        company_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the query so the reply handlers know the request came from the button
                // and may show the error toast or open registration.
                sendflag=true;
                inquire_send();
            }
        });

        company_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                        // Each edit, deletions included, empties the list at once, so names for an
                        // earlier spelling are not shown while the new query runs.
                        sendflag=false;
                        maps.clear();
                        myadapter.notifyDataSetChanged();
                // Moves the cursor back to the end of the text after every change.
                company_name.setSelection(company_name.getText().length());
                inquire_send();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void processLogic() {

    }

    /**
     * Builds the query from the login ticket, a fresh random int and the trimmed name. It sends
     * nothing if the name is blank, if reading the ticket throws, or if the ticket is empty.
     */
    private void inquire_send() {
        String ticket;
        final String names = company_name.getText().toString().trim();
        if(TextUtils.isEmpty(names))return;
        try {
            ticket = MyUtils.getTicket(InquireCompanyActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (TextUtils.isEmpty(ticket)) return;
        Random mRandom = new Random();
        int random = mRandom.nextInt();

        Map<String, String> mMap = new HashMap<>();
        mMap.put("ticket", ticket);
        mMap.put("random", random + "");
        mMap.put("word",names);
        String url = "https://m.2.app.example/default/mine/verify.json?do=company_query";
        MyUtils.getHttps(InquireCompanyActivity.this, false, mMap, url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A reply is dropped if the field changed after the request: a query for "abc"
                // answered after the user typed "abcd" is ignored, and only the "abcd" query can
                // fill the list.
                if (!names.equals(company_name.getText().toString().trim())) return;
                // Failures of queries started by typing stay silent; only a button request shows
                // the retry toast.
                if (sendflag) {
                    sendflag=false;
                    Toast.makeText(InquireCompanyActivity.this, "查询失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                    if (!names.equals(company_name.getText().toString().trim())) return;
                    // json reads sendflag to decide whether to open registration, so the flag can
                    // only be cleared after this call.
                    json(response);
                    sendflag=false;

            }
        });

    }

    /**
     * Only a reply whose ecode is "0" is acted on; any other reply, or a JSON parse error, leaves
     * the list as it is.
     */
    private void json(String response) {

        try {
            JSONObject json = new JSONObject(response);
            JSONArray data = json.optJSONArray("data");
            String ecode = json.optString("ecode");
            if (ecode.equals("0")) {
                String datastr = json.optString("data");
                // The raw data text "", "null" or "[]" counts as no match; any other value is read
                // as an array of objects with cname.
                if (!datastr.equals("") && !datastr .equals("null") && !datastr.equals("[]")) {
                    // Cleared here as well as on edit, so a second reply for the same text
                    // replaces the list instead of adding to it, for example after typing "ab" and
                    // then pressing send.
                    maps.clear();
                for (int i=0;i<data.length();i++){
                    JSONObject jsonObject = data.getJSONObject(i);
                    String cname = jsonObject.optString("cname");
                    // An entry without cname ends parsing. Names read before it stay in maps and
                    // are shown.
                    if (cname.equals(""))break;
                    Map<String ,String> m=new HashMap<>();
                    m.put("cname",cname);
                    maps.add(m);
                }
                    mHandler.sendEmptyMessage(100);

                } else {
                    // no matching company: go on to register a new one
                    if (sendflag) {
                    sendflag=false;
                    Intent intent = new Intent(InquireCompanyActivity.this, CompanyRZActivity.class);
                        // Passes the untrimmed field text, while the query used the trimmed text.
                        intent.putExtra("name",company_name.getText().toString());
                    startActivity(intent);

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return maps.size();
        }

        @Override
        public Object getItem(int i) {
            return maps.get(i);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(InquireCompanyActivity.this).inflate(R.layout.item_company_nameliest, null);
                holder = new ViewHolder();
                holder.name = view.findViewById(R.id.item_company_name_list);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final Map<String, String> map = maps.get(i);
            if (map == null) return null;
            holder.name.setText(map.get("cname"));
            // Set on every bind because views are recycled; without it a reused row would open the
            // company of the row it showed before.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(InquireCompanyActivity.this, JoinCompanyActivity.class);
                    intent.putExtra("cname",map.get("cname"));
                    startActivity(intent);
                }
            });

            return view;
        }
    }

    /**
     * Kept in each row's tag so findViewById runs only when a row is inflated; getView fills only
     * name.
     */
    class ViewHolder {
        public TextView name;
        public TextView count;
        public TextView time;
    }


}
