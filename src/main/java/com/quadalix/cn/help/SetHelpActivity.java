/*
 * Shows the help list, whose rows come from SetHelpAdapter, with a back button that closes the
 * screen.
 */
package com.quadalix.cn.help;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.quadalix.MyActivity;
import com.quadalix.oa.R;

public class SetHelpActivity extends MyActivity {

	private ListView help_list;
	private SetHelpAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		init();

	}

	private void init() {
		SetHelpListener listener = new SetHelpListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		help_list = (ListView) findViewById(R.id.help_list);

		// Creating the adapter fills the shared help list if it is empty, so the rows are ready
		// when the adapter is set.
		mAdapter = new SetHelpAdapter(this);
		// A fully transparent ColorDrawable is used as the selector, so tapping a row shows no
		// highlight.
		help_list.setSelector(new ColorDrawable(0));
		help_list.setAdapter(mAdapter);
	}

	class SetHelpListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				SetHelpActivity.this.finish();
				break;

			default:
				break;
			}
		}

	}

}
