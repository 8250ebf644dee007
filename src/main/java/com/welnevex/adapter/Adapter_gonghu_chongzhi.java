/*
 * Lists accounts (GongHuinfo) for top-up transfers. Each row shows the account name, number and
 * bank, and a logo that Glide loads from the server host plus the item's url. The copy button puts
 * the name, number and bank on the clipboard as three lines and shows a toast. Each call inflates
 * a new row, so nothing is carried over from recycled views.
 */
package com.welnevex.adapter;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.welnevex.Entity.GongHuinfo;
import com.welnevex.R;

import java.util.List;

public class Adapter_gonghu_chongzhi extends BaseAdapter {
    List<GongHuinfo> list;
    Context context;
    LayoutInflater inflater;


    public Adapter_gonghu_chongzhi(Context context, List<GongHuinfo> list  ) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = inflater.inflate(R.layout.item_gongzhang_chongzhi, null);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView card = (TextView) view.findViewById(R.id.card);
        TextView name_bank = (TextView) view.findViewById(R.id.name_bank);
        TextView tv_fuzhi = (TextView) view.findViewById(R.id.tv_fuzhi);
        ImageView img = (ImageView)view.findViewById(R.id.img);

        final GongHuinfo info = list.get(i);
        name.setText("开户名:"+info.getTname());
        card.setText(info.getTnum());
        name_bank.setText("开户行:"+info.getOpen_bank());
        // The relative url is appended directly to the host string. log_defout is shown while the
        // logo loads and if the load fails.
        Glide.with(context).load("http://m.app.example" + info.getUrl())
                .error(R.drawable.log_defout)
                .placeholder(R.drawable.log_defout)
                .into(img);

        tv_fuzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the older android.text.ClipboardManager, whose setText takes plain text.
                // The copied text has the same labels as the row, with "账户:" in front of the
                // number.
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText("开户名:" + info.getTname()+"\n账户:"+info.getTnum()+"\n开户行:"+info.getOpen_bank());
                Toast.makeText(context,"复制成功，可以发给朋友们了。",Toast.LENGTH_LONG).show();

            }
        });


        return view;
    }

}
