/*
 * A dialog of contact buttons for one order. Each button checks its number and shows a toast when
 * the number is empty; otherwise it hands the number to callPhone and closes the dialog. callPhone
 * asks for CALL_PHONE through AndPermission and opens the dialer only once permission is granted.
 * Which buttons appear, and which number the tv_ti button dials, depend on whether p_tuo is empty,
 * on stat, and on MyUtils.gtypeishangmen(gtype).
 */
package com.welnevex.utils;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnevex.R;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

public class CallDialog extends Dialog {
    Context context;
    /**
     * These numbers are kept as fields; p_mu, p_si and gtype reach the click listeners only as
     * final constructor parameters.
     */
    String p_tuo, p_qi, p_cheng, p_ti;
    int stat;

    /**
     * stat is compared against 30 and 40 below, and gtype is only read through
     * MyUtils.gtypeishangmen.
     */
    public CallDialog(@NonNull final Context context, final String p_tuo, final String p_qi, final String p_cheng, final String p_ti, final String p_mu,final String p_si, final int stat,final String gtype) {

        // The dialog uses R.style.dialog_style, and the layout is inflated without a parent and
        // set as content only after the visibilities are decided.
        super(context, R.style.dialog_style);
        this.context = context;
        this.p_tuo = p_tuo;
        this.p_qi = p_qi;
        this.p_cheng = p_cheng;
        this.p_ti = p_ti;
        this.stat = stat;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_call, null);
        ImageView img_cancel = (ImageView) view.findViewById(R.id.img_cancel);
        TextView tv_tuo = (TextView) view.findViewById(R.id.tv_tuo);
        TextView tv_qi = (TextView) view.findViewById(R.id.tv_qi);
        TextView tv_ti = (TextView) view.findViewById(R.id.tv_ti);
        TextView tv_cheng = (TextView) view.findViewById(R.id.tv_cheng);
        final TextView tv_si = (TextView) view.findViewById(R.id.tv_si);
        setCanceledOnTouchOutside(true);

        Log.i("tag","=========TextUtils.isEmpty(p_tuo)==========>"+TextUtils.isEmpty(p_tuo));
        // Only one of the shipper and carrier buttons is shown: an empty or null p_tuo shows
        // tv_cheng instead of tv_tuo.
        if (TextUtils.isEmpty(p_tuo)) {
            tv_tuo.setVisibility(View.GONE);
            tv_cheng.setVisibility(View.VISIBLE);
        } else {
            tv_tuo.setVisibility(View.VISIBLE);
            tv_cheng.setVisibility(View.GONE);
            // The driver button is made visible only when a shipper number exists and stat is 40
            // or more; otherwise its visibility stays as the layout defines it.
            if (stat >= 40) {
                tv_si.setVisibility(View.VISIBLE);
            }
        }
        // The tv_ti click handler repeats this condition, so the label and the dialled number stay
        // in step: stat 20 with gtypeishangmen true keeps the layout label and dials p_ti, while
        // stat 35 shows the replacement label and dials p_mu.
        if (stat>=30||!MyUtils.gtypeishangmen(gtype)){
            tv_ti.setText("  收车人  ");
        }
        setContentView(view);
        img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_qi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button closes the dialog only after a call attempt; an empty number leaves
                // it open with a toast.
                if (TextUtils.isEmpty(p_qi)) {
                    CustomToast.showToast(context, "托运方还没有添加起运地联系人电话", Toast.LENGTH_SHORT);
                } else {
                    callPhone(p_qi);
                    dismiss();
                }
            }
        });
        tv_cheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(p_cheng)) {
                    CustomToast.showToast(context, "没有找到承运方电话", Toast.LENGTH_SHORT);
                } else {
                    callPhone(p_cheng);
                    dismiss();
                }
            }
        });
        tv_tuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(p_tuo)) {
                    CustomToast.showToast(context, "没有找到托运方电话", Toast.LENGTH_SHORT);
                } else {
                    callPhone(p_tuo);
                    dismiss();
                }
            }
        });
        tv_si.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(p_si)) {
                    CustomToast.showToast(context, "承运商还没有添加承运司机电话", Toast.LENGTH_SHORT);
                } else {
                    callPhone(p_si);
                    dismiss();
                }


            }
        });
        tv_ti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other buttons, this one closes the dialog even when the number is
                // missing, because dismiss() sits after the whole if chain. The p_tuo check does
                // not change the outcome, since both of its branches dial p_mu.
                if (stat<30 && MyUtils.gtypeishangmen(gtype)) {
                    if (TextUtils.isEmpty(p_ti)) {
                        CustomToast.showToast(context, "承运商还没有添加提车人电话", Toast.LENGTH_SHORT);
                    } else {
                        callPhone(p_ti);
                    }
                } else if (TextUtils.isEmpty(p_mu)) {
                    CustomToast.showToast(context, "托运方还没有添加目的地联系人电话", Toast.LENGTH_SHORT);
                } else if (TextUtils.isEmpty(p_tuo)) {
                    callPhone(p_mu);
                } else {
                    callPhone(p_mu);
                }
                dismiss();
            }
        });
    }

    /**
     * Uses request code 100; the dialer opens only from onSucceed, so a denied request dials
     * nothing.
     */
    private void callPhone(final String phone) {
        AndPermission.with(context)
                .requestCode(100)
                .permission(Manifest.permission.CALL_PHONE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        Intent intent = new Intent();
                        // ACTION_DIAL opens the dialer with the number filled in rather than
                        // placing the call, and NEW_TASK lets startActivity work when context is
                        // not an Activity.
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri uri = Uri.parse("tel:" + phone);
                        intent.setData(uri);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // A toast appears only when hasAlwaysDeniedPermission reports a permanent
                        // denial; an ordinary denial passes silently.
                        if (requestCode == 100) {
                            if (AndPermission.hasAlwaysDeniedPermission(context, deniedPermissions)) {
                                CustomToast.showToast(context, "权限申请失败", Toast.LENGTH_SHORT);
                            }
                        }

                    }
                }).start();
    }
}
