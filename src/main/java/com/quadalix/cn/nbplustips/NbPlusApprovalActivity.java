/*
 * Base approval screen that shows a title, a name and a time, with agree and refuse buttons whose
 * actions subclasses supply through opreateAgree and opreateRefuse. init wires the back, refuse
 * and agree views to one listener. The package-private setters let subclasses fill in the texts
 * once super.onCreate has looked up the views.
 */
package com.quadalix.cn.nbplustips;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.oa.R;

public abstract class NbPlusApprovalActivity extends MyActivity {

	private TextView title_text, name_text, time_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nbplus_approval);
		init();
	}

	private void init(){
		title_text = (TextView) findViewById(R.id.title_text);
		name_text = (TextView) findViewById(R.id.name_text);
		time_text = (TextView) findViewById(R.id.time_text);

		MyListener listener = new MyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.refuse_text).setOnClickListener(listener);
		findViewById(R.id.agree_text).setOnClickListener(listener);
	}

	class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.back_image:
					finish();
					break;
				case R.id.refuse_text:
					opreateRefuse();
					break;
				case R.id.agree_text:
					opreateAgree();
					break;
			}
		}

	}

	/**
	 * title is a string resource id, not literal text.
	 */
	final void setTitleStr(int title) {
		title_text.setText(title);
	}

	final void setNameStr(String name) {
		name_text.setText(name);
	}

	final void setTimeStr(String time) {
		time_text.setText(time);
	}

	public abstract void opreateAgree();

	public abstract void opreateRefuse();

}
