/*
 * Shows the device's pictures in a grid for multi-selection, with the selection and image lists
 * held by the shared PicDataLogic instance. The album button opens PicDirListActivity, and the
 * title it returns filters the grid; a grid tap opens the preview at that picture over the grid's
 * current list, while the preview button opens it over the selection only. Preview results are
 * handed to PicDataLogic first, then either refresh the grid and buttons or finish with the
 * selection. Ok returns the selected paths under result_code; cancel clears the logic's cache and
 * finishes without setting a result.
 */
package com.quadalix.picselect;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.oa.R;

public class PicSelectActivity extends MyActivity {
	
	/**
	 * Key_MaxNum defaults to 9 when absent, and Key_Title filters the grid by album.
	 */
	public static final String Key_SelectedPicUrls = "Key_SelectedPicUrls";
	public static final String Key_MaxNum = "Key_MaxNum";
	public static final String Key_Title = "Key_Title";
	public static final int request_code = 0xCC01;
	public static final int result_code = 0xCC02;
	
	private TextView title_text,ok_text,preView_text;
	
	private PicSelectAdapter mAdapter;
	private PicDataLogic mLogic;
	private int maxNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picselect);
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both preview result codes are passed to PicDataLogic before branching, so the edited
		// selection is adopted even when the user leaves the preview with back.
		if(requestCode == PicPreViewActivity.request_Code && data != null){
			mLogic.onActivityResult(requestCode, resultCode, data);
			if(resultCode == PicPreViewActivity.result_Code_back){
				mAdapter.notifyDataSetChanged();
				isCanOpreat();
			}else if(resultCode == PicPreViewActivity.result_Code_ok){
				selectPicOk();
			}
		}else if(requestCode == 52481
				&& resultCode == 52482 
				&& data != null){
			String title = data.getStringExtra(Key_Title);
			showPic(title);
		}
	}

	private void init() {
		title_text = (TextView) findViewById(R.id.title_text);
		preView_text = (TextView) findViewById(R.id.preView_text);
		ok_text = (TextView) findViewById(R.id.ok_text);
		
		GridView pic_grid = (GridView) findViewById(R.id.pic_grid);
		// A transparent selector removes the grid's default press highlight.
		pic_grid.setSelector(new ColorDrawable(0));
		MediaPicListener listener = new MediaPicListener();
		pic_grid.setOnItemClickListener(listener);
		findViewById(R.id.album_text).setOnClickListener(listener);
		findViewById(R.id.cancel_text).setOnClickListener(listener);
		preView_text.setOnClickListener(listener);
		ok_text.setOnClickListener(listener);
		
		maxNum = getIntent().getIntExtra(Key_MaxNum, 9);
		// The logic object is a shared instance, so its selection outlives this activity until
		// clearCache runs.
		mLogic = PicDataLogic.getIntence();
		
		mAdapter = new PicSelectAdapter(PicSelectActivity.this, mLogic, pic_grid);
		pic_grid.setAdapter(mAdapter);
		mLogic.getSysImageData(this);
		mLogic.setMaxSelectNum(maxNum);
		
		String title = getIntent().getStringExtra(Key_Title);
		showPic(title);
	}
	
	private void showPic(String title){
		// A null or blank title means all photos, requested with an empty string.
		if (title == null || title.trim().length() == 0) {
			title_text.setText(R.string.all_photos_text);
			mAdapter.setImageList(mLogic.getShowImageList(""));
		} else {
			title_text.setText(title);
			mAdapter.setImageList(mLogic.getShowImageList(title));
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The preview button only changes background here; onPreview ignores taps while nothing is
	 * selected.
	 */
	public void isCanOpreat() {
		int size = mLogic.getSelectFilePath().size();
		if (mLogic.getSelectFilePath().size() == 0) {
			preView_text.setBackgroundResource(R.drawable.pic_preview_btn_press);
			ok_text.setText(R.string.ok_text);
			ok_text.setBackgroundResource(R.drawable.pic_preview_btn_press);
			ok_text.setTextColor(0xFF989898);
		} else {
			preView_text.setBackgroundResource(R.drawable.pic_preview_btn_selector);
			ok_text.setText(getString(R.string.ok_text_front, size));
			ok_text.setBackgroundResource(R.drawable.botton_bg_selecteor);
			ok_text.setTextColor(0xFFFFFFFF);
		}
	}
	
	class MediaPicListener implements AdapterView.OnItemClickListener, View.OnClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(PicSelectActivity.this,PicPreViewActivity.class);
			// The grid position indexes the adapter's show list, the same list and order the
			// preview pages through.
			intent.putStringArrayListExtra(PicPreViewActivity.Key_SelectedPicUrls, mLogic.getSelectFilePath());
			intent.putStringArrayListExtra(PicPreViewActivity.Key_ShowPicUrls, mAdapter.getShowImageList());
			intent.putExtra(PicPreViewActivity.Key_ShowIndex, position);
			// The cap is passed on so the preview enforces the same limit as the grid.
			intent.putExtra(PicPreViewActivity.Key_SelectedMax, maxNum);
			startActivityForResult(intent, PicPreViewActivity.request_Code);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_text:
				mLogic.clearCache();
				finish();
				break;
			case R.id.album_text:
				Intent intent_album = new Intent(PicSelectActivity.this,PicDirListActivity.class);
				startActivityForResult(intent_album, 52481);
				break;
			case R.id.preView_text:
				onPreview();
				break;
			case R.id.ok_text:
				selectPicOk();
				break;
			}
		}

	}

	/**
	 * Does nothing on an empty selection, which is also what a preview result_Code_ok leads to.
	 */
	private void selectPicOk() {
		if (mLogic.getSelectFilePath().size() > 0) {
			Intent intent = new Intent();
			intent.putStringArrayListExtra(Key_SelectedPicUrls, mLogic.getSelectFilePath());
			setResult(result_code, intent);
			finish();
		}
	}

	/**
	 * No show index is sent, so the preview pages through the selected pictures only, starting at
	 * the first.
	 */
	private void onPreview() {
		if (mLogic.getSelectFilePath().size() > 0) {
			Intent intent = new Intent(PicSelectActivity.this,PicPreViewActivity.class);
			intent.putStringArrayListExtra(PicPreViewActivity.Key_SelectedPicUrls, mLogic.getSelectFilePath());
			startActivityForResult(intent, PicPreViewActivity.request_Code);
		}
	}

}
