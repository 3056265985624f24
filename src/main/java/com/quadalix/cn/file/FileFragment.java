/*
 * Fragment offering three storage choices, whose clicks are forwarded to FileFragmentLogic.
 * onCreateView inflates the layout and init wires one shared listener. It then builds the logic
 * object, whose initData calls back into onSetDirectory to show or hide the directory row. That
 * order matters because initData needs file_directory_storage_layout already found.
 */
package com.quadalix.cn.file;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quadalix.oa.R;

public class FileFragment extends Fragment {

	private LinearLayout file_directory_storage_layout;

	private View mView;

	private FileFragmentLogic mLogic;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_file, container, false);
		init();
		return mView;
	}

	private void init() {
		this.file_directory_storage_layout = (LinearLayout) mView.findViewById(R.id.file_directory_storage_layout);

		FileListener listener = new FileListener();
		mView.findViewById(R.id.file_storage_text).setOnClickListener(listener);
		mView.findViewById(R.id.file_sd_text).setOnClickListener(listener);
		mView.findViewById(R.id.file_directory_storage_text).setOnClickListener(listener);

		// FileFragmentLogic casts getActivity() to FileMainActivity, so this fragment only works
		// hosted there.
		mLogic = new FileFragmentLogic(this);
		mLogic.initData();
	}

	/**
	 * type is a View visibility constant passed straight through.
	 */
	protected void onSetDirectory(int type) {
		file_directory_storage_layout.setVisibility(type);
	}

	class FileListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.file_storage_text:
				mLogic.onGotStorage();
				break;
			case R.id.file_sd_text:
				mLogic.onGotSd();
				break;
			case R.id.file_directory_storage_text:
				mLogic.onGotDirectory();
				break;
			}
		}

	}
}
