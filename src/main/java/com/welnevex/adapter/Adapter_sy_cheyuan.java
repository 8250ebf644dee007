/*
 * Binds home-page car source entries to list rows, with an optional trailing footer and a per-row
 * action button controlled by tid. getView inflates a new row on each call and fills it from the
 * SYCheYuanInfo at that position. It converts price fields to ten-thousands with a "0.##" pattern
 * and picks the guide-price text from wunit, islogin and tid. addFooterView appends a null
 * placeholder to the list the caller passed in and stores the footer view, getView returns that
 * footer for any null entry, and removeAllFooterView strips every null out again.
 */
package com.welnevex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welnevex.Entity.SYCheYuanInfo;
import com.welnevex.R;
import com.welnevex.fragment.addactivity.xiaoche.LiJiDingGouActivity;
import com.welnevex.utils.CustomToast;
import com.welnevex.view.GlideRoundTransform;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 首页车源的适配器
 *
 */
public class Adapter_sy_cheyuan extends BaseAdapter {
    /**
     * Kept as the caller's own list, so placeholders added or removed by the footer methods also
     * change what the caller holds and what getCount reports.
     */
    List<SYCheYuanInfo> list;
    Context context;
    LayoutInflater inflater;
    /**
     * Returned in place of a row for every null list entry.
     */
    View footview;
    /**
     * Decides between real numbers and the asterisk-masked text in the wunit 2, 3 and 4 cases.
     */
    boolean islogin;
    /**
     * Zero hides the send button and any other value shows it; 3 also turns on the remaining-stock
     * bar and the side price label, and shortens the guide-price text.
     */
    int tid = 0;

    public Adapter_sy_cheyuan(Context context, List<SYCheYuanInfo> list, boolean islogin,int tid) {
        this.list = list;
        this.context = context;
        this.islogin = islogin;
        this.tid = tid;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so each row starts from the layout's default
        // visibilities and texts, and the steps below change only what applies to this entry.
        View view = inflater.inflate(R.layout.item_home_cheyuan, null);
        ImageView img_che = (ImageView) view.findViewById(R.id.img_che);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView zhidaojia = (TextView) view.findViewById(R.id.zhidaojia);
        TextView waiguan = (TextView) view.findViewById(R.id.waiguan);
        TextView quyu = (TextView) view.findViewById(R.id.quyu);
        TextView xianhuo = (TextView) view.findViewById(R.id.xianhuo);
        TextView tv_qian = (TextView) view.findViewById(R.id.tv_qian);
        TextView xinghao = (TextView) view.findViewById(R.id.xinghao);
        TextView tv_sheng = (TextView) view.findViewById(R.id.tv_sheng);
        TextView shengyu = (TextView) view.findViewById(R.id.shengyu);
        Button send = (Button) view.findViewById(R.id.send);
        LinearLayout ly_sy = (LinearLayout) view.findViewById(R.id.ly_sy);
        ProgressBar bar = (ProgressBar) view.findViewById(R.id.bar);
        if (list.size() > 0) {
            final SYCheYuanInfo info = list.get(position);
            if (info == null) {
                // null entry marks the footer
                view = footview;
            } else {
                // The listener captures this row's info, so each button acts on its own entry.
                if (0 != tid) {
                    send.setVisibility(View.VISIBLE);
                    send.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A remaining count of "0" stops the purchase with a toast instead of
                            // opening LiJiDingGouActivity, which otherwise receives the entry's
                            // sid as the "sid" extra.
                            if ("0".equals(info.getRes())) {
                                CustomToast.showToast(context, context.getString(R.string.qiangwanle), 0);
                                return;
                            }
                            Intent it = new Intent(context, LiJiDingGouActivity.class);
                            it.putExtra("sid", info.getSid());
                            context.startActivity(it);
                        }
                    });
                }
                // If the image fails to load it falls back to log_defout, and it is drawn through
                // GlideRoundTransform with a value of 10.
                Glide.with(context).load(info.getImgpack()).error(R.drawable.log_defout).transform(new GlideRoundTransform(context, 10)).into(img_che);
                name.setText(info.getBrand());
                xinghao.setText(info.getCinfo1());
                DecimalFormat df = new DecimalFormat("0.##");
                waiguan.setText(info.getCinfo2());
                quyu.setText(info.getArea());
                xianhuo.setText(info.getCstext());
                // Amounts are divided by 10000 and shown with at most two decimals, so a wamt of
                // "125000" becomes 12.5 and "180000" becomes 18. A null or non-numeric field makes
                // parseDouble throw, and a non-integer wunit makes parseInt throw.
                tv_qian.setText(df.format(Double.parseDouble(info.getWamt()) / 10000));
                //的价格-零售价Wamt 的单位-Wunit 零售价下-Wmut
                int wunit =Integer.parseInt(info.getWunit());
                String zdj = df.format(Double.parseDouble(info.getGuide()) / 10000);
                String zhekou =  df.format(Double.parseDouble(info.getWmut()) / 10000);
                //秒杀数据
                if(tid==3){
                    // For tid 3 the bar's maximum is the total count and its progress is the
                    // remaining count, so cnt "20" and res "5" fill a quarter of the bar.
                    tv_sheng.setVisibility(View.VISIBLE);
                    ly_sy.setVisibility(View.VISIBLE);
                    //Cnt 总数 Res剩余
                    bar.setMax(Integer.parseInt(info.getCnt()));
                    bar.setProgress(Integer.parseInt(info.getRes()));
                    shengyu.setText("剩余" + info.getRes() + "辆");
                }
                // wunit picks how the second price relates to the guide price, and values outside
                // 1 to 4 leave the guide-price text as the layout gives it.
                switch (wunit) {
                    case 1:
                        if (!islogin) {
                            zhidaojia.setText("指导价:" + zdj + "万");
                        } else {
                            zhidaojia.setText("指导价:" + zdj + "万");
                        }

                        break;
                    case 2:
                        // With tid 3 the relative amount goes into tv_sheng on two lines and the
                        // method returns at once, skipping the login check. The row is already
                        // fully filled at this point, so the early return gives the same view the
                        // end of the method would.
                        if(tid==3){
                            zhidaojia.setText("指导价:" + zdj + "万");
                            tv_sheng.setText("下\n"+ zhekou + "万");
                            return view;
                        }
                        if (!islogin) {
                            zhidaojia.setText("指导价:**万/下**万");
                        } else {
                            zhidaojia.setText("指导价:" + zdj + "万/下" + zhekou + "万");
                        }
                        break;
                    case 3:
                        if(tid==3){
                            zhidaojia.setText("指导价:" + zdj + "万");
                            tv_sheng.setText("上\n"+ zhekou + "万");
                            return view;
                        }

                        if (!islogin) {
                            zhidaojia.setText("指导价:**万/上**万");
                        } else {
                            zhidaojia.setText("指导价:" + zdj + "万/上" + zhekou + "万");
                        }
                        break;
                    case 4:
                        if(tid==3){
                            zhidaojia.setText("指导价:" + zdj + "万");
                            // Unlike cases 2 and 3, wmut is not divided here, so "3.5" is shown as
                            // 3.5 points.
                            tv_sheng.setText("下\n"+ df.format(Double.parseDouble(info.getWmut())) + "点");
                            return view;
                        }
                        if (!islogin) {
                            zhidaojia.setText("指导价:**万/下**个点");
                        } else
                            zhidaojia.setText("指导价:" + zdj + "万/下" + df.format(Double.parseDouble(info.getWmut())) + "个点");
                        break;

                }
            }
        }
        return view;
    }

    /**
     * Appends a null placeholder at the end of the list; calling it twice adds two placeholders
     * and keeps only the latest footer view. No change notification is sent from here.
     */
    public void addFooterView(View footview) {
        list.add(list.size(), null);
        this.footview = footview;
    }

    public void removeAllFooterView() {
        // Scans from the end down to index 0, so a removal never shifts an index still to be
        // checked.
        for (int i = list.size() - 1; i >= 0; i--)
            if (list.get(i) == null)
                list.remove(i);
    }
}
