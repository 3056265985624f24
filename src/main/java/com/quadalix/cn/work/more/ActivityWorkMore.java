/*
 * Builds a settings screen with one section per module name that VersionFactory.getModulList
 * returns, and stacks the sections in work_layout. Every section shares one WorkItemManger, which
 * initShowData prepares before the first section is built. Leaving by the back key or by the back
 * image both set WorkMore_ResultCode as the result.
 */
package com.quadalix.cn.work.more;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.quadalix.MyActivity;
import com.quadalix.cn.main.WorkItemManger;
import com.quadalix.oa.R;
import com.quadalix.versionmodul.VersionFactory;

import java.util.ArrayList;

public class ActivityWorkMore extends MyActivity {

	public static final int WorkMore_RequestCode = 1;
	/**
	 * Result code set on both exit paths, so the caller gets the same code however the screen is
	 * left.
	 */
	public static final int WorkMore_ResultCode = 10;

	private WorkItemManger itemManger;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_more);
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The result is set before super handles the key, so it is already in place when the
			// default back handling closes the screen.
			setResult(ActivityWorkMore.WorkMore_ResultCode);
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initViews() {
		LinearLayout work_layout = (LinearLayout) findViewById(R.id.work_layout);

		itemManger = new WorkItemManger(this);

		// Must run before the loop, because each WorkModulItem constructor asks this same manager
		// for its remove list.
		itemManger.initShowData();

		VersionFactory factory = VersionFactory.getIntence(this);
		ArrayList<String> modulList = factory.getModulList();

		for (int i = 0; i < modulList.size(); i++) {
			WorkModulItem child = new WorkModulItem(this, modulList.get(i), itemManger);

			work_layout.addView(child.getView());
		}

		MyListener listener = new MyListener();
		// Only the back image gets the listener; MyListener's switch handles no other id.
		findViewById(R.id.back_image).setOnClickListener(listener);
	}

	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.back_image:
				setResult(ActivityWorkMore.WorkMore_ResultCode);
				finish();
				break;
			}
		}
	}

}
