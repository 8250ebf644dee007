/*
 * A modal confirm dialog with a title, two message lines and two buttons, all texts supplied to
 * the constructor. The texts are stored and applied in onCreate once the layout is inflated. Each
 * button forwards its click to a callback registered through setOnClickDetermine or
 * setOnClickCancel. Touches outside the dialog do not close it.
 */
package com.welnevex.wuliu.dingdanguanli;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welnevex.R;

public class DialogButton1 extends AlertDialog {

	private TextView tv_text1,text1,qd,qx,text;
	private String textvlue,tv_text1_t,qd_text,qx_text,text_one;


	/**
	 * Argument order matters. tv_text1_t is the title, textvalue goes to textv, text_one goes to
	 * textv1, and qd and qx are the confirm and cancel labels.
	 */
	public DialogButton1(Context context,String tv_text1_t,String textvalue,String text_one,String qd,String qx){
		super(context);
		this.textvlue = textvalue;
		this.tv_text1_t = tv_text1_t;
		this.qd_text = qd;
		this.qx_text = qx;
		this.text_one = text_one;
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_button1);
		setCanceledOnTouchOutside(false);
		tv_text1 = (TextView) findViewById(R.id.tv_text1);
		text = (TextView) findViewById(R.id.textv);
		text1 = (TextView) findViewById(R.id.textv1);
		qd = (TextView) findViewById(R.id.queding);
		qx = (TextView) findViewById(R.id.quxiao);
		// Neither handler dismisses the dialog, so closing it is up to the callback. The matching
		// callback must be registered before a button is tapped, since both fields start null.
		qd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				determine.onClickDetermine();
			}
		});
		qx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel.onClickCancel();
			}
		});
		qd.setText(qd_text);
        text.setText(textvlue);
		text1.setText(text_one);
        qx.setText(qx_text);
		tv_text1.setText(tv_text1_t);
	}


	/**
	 * Set through the two setters below. They can be assigned before or after show(), because the
	 * click handlers read them at tap time.
	 */
	Determine determine = null;
	Cancel cancel = null;

	// 供Activity调用的接口
	public void setOnClickDetermine(Determine deter){
		this.determine = deter;
	}
	public void setOnClickCancel(Cancel can){
		this.cancel = can;
	}



	//提供供Activity实现的接口
	public interface Determine{
		public void onClickDetermine(); //对应的是对话框的确定键
	}
	public interface Cancel{
		public void onClickCancel();//对应的是对话框的取消键
	}



}
