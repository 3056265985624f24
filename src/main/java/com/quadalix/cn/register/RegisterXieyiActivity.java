/*
 * Shows the text asset txt/xieyi.txt in a TextView, with a back button that finishes the activity.
 */
package com.quadalix.cn.register;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quadalix.SystemBarActivity;
import com.quadalix.oa.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class RegisterXieyiActivity extends SystemBarActivity implements View.OnClickListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_xieyi);
		init();
	}
	
	private void init(){
		TextView xieyi_text = (TextView) findViewById(R.id.team_xieyi_text);
		findViewById(R.id.back_image).setOnClickListener(this);
		
		// If opening or reading the asset throws, the exception is swallowed and the TextView is
		// left as the layout set it.
		try {
			StringBuffer sb = new StringBuffer();
			InputStreamReader isr = new InputStreamReader(getResources()
					.getAssets().open("txt/xieyi.txt"));
			BufferedReader br = new BufferedReader(isr);
			String mimeTypeLine = null;
			// readLine strips line endings, so a newline is appended after each line to keep the
			// breaks; this includes a trailing one after the last line.
			while ((mimeTypeLine = br.readLine()) != null) {
				sb.append(mimeTypeLine).append("\n");
			}
			
			xieyi_text.setText(sb);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			
			finish();
			
			break;

		default:
			break;
		}
	}

}
