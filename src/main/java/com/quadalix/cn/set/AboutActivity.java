/*
 * Shows the about screen. init wires the back, help and feedback views to one shared AboutListener
 * and fills the version label. The listener routes each click by view id, either finishing the
 * screen or opening the help or feedback activity.
 */
package com.quadalix.cn.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.help.SetFeedBackActivity;
import com.quadalix.cn.help.SetHelpActivity;
import com.quadalix.oa.R;

import org.talbenor.system.AndroidSystem;

public class AboutActivity extends MyActivity{
	
	private TextView version_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		init();
	}
	
	private void init(){
		AboutListener listener = new AboutListener();
		version_text = (TextView) findViewById(R.id.version_text);
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.help_text).setOnClickListener(listener);
		findViewById(R.id.feedback_text).setOnClickListener(listener);
		// The version name is passed as the format argument of the app_name_text string resource,
		// so the label shows that resource with the version filled in.
		version_text.setText(getString(R.string.app_name_text, AndroidSystem.getIntent().getVersionName(this)));
	}
	
	class AboutListener implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			// Ids other than the three registered views fall to default and do nothing.
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.help_text:
				startActivity(new Intent(AboutActivity.this, SetHelpActivity.class));
				break;
			case R.id.feedback_text:
				startActivity(new Intent(AboutActivity.this, SetFeedBackActivity.class));
				break;
			default:
				break;
			}
		}
	}
}
