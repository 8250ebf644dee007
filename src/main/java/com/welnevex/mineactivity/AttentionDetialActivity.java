/*
 * Shows a detail screen for one GZ entry passed in through the launching Intent. loadViewLayout
 * sets the layout, reads the entry from the "gz" extra and binds the views; setListener then makes
 * the back arrow close the screen and the report label open ReportActivity for that entry.
 * setListener uses fields bound in loadViewLayout, so it needs that call to have run first.
 */
package com.welnevex.mineactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnevex.Entity.GZ;
import com.welnevex.R;
import com.welnevex.ReportActivity;
import com.welnevex.base.BaseActivity;

public class AttentionDetialActivity extends BaseActivity {
	private TextView title,report,name,area,main;
	private ImageView back,icon;
	private Button cancel;
	private GZ gz;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_attention_detial);
		// The launching Intent must carry extras holding a GZ under "gz"; with no extras
		// getExtras() returns null and this line throws.
		gz = (GZ) getIntent().getExtras().get("gz");
		findViewByID();
	}

	@Override
	protected void setMainUI() {
		
	}

	private void findViewByID(){
		title = (TextView) findViewById(R.id.attention_detial_activity_title);
		report = (TextView) findViewById(R.id.attention_detial_activity_report);
		name = (TextView) findViewById(R.id.attention_detial_activity_name);
		area = (TextView) findViewById(R.id.attention_detial_activity_area);
		main = (TextView) findViewById(R.id.attention_detial_activity_main);
		back = (ImageView) findViewById(R.id.attention_detial_activity_back);
		icon = (ImageView) findViewById(R.id.attention_detial_activity_icon);
		cancel = (Button) findViewById(R.id.attention_detial_activity_cancel);
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AttentionDetialActivity.this.finish();
			}
		});
		
		report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes a fixed "tid" of "1" and the entry's uid as "lid"; the uid is read at
				// click time from the gz loaded in loadViewLayout.
				Intent intent = new Intent(AttentionDetialActivity.this, ReportActivity.class);
				intent.putExtra("tid", "1");
				intent.putExtra("lid", gz.getUid());
				AttentionDetialActivity.this.startActivity(intent);
			}
		});
	}

	@Override
	protected void processLogic() {
		
	}
}
