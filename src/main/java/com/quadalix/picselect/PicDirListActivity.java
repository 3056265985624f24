/*
 * Shows the list of image folders and returns the chosen one to its caller with result_Code. Row 0
 * stands for all photos and returns no title; row n returns the name of folder n-1 under
 * "Key_Title". Cancel clears the shared selection and closes without setting a result.
 */
package com.quadalix.picselect;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quadalix.MyActivity;
import com.quadalix.oa.R;

/**
 * 选择图片的文件夹列表画面
 */
public class PicDirListActivity extends MyActivity {

	public final static int request_Code = 0xcd01;
	public final static int result_Code = 0xcd02;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picdir_list);
		init();
	}
	
	private void init(){
		
		ListView dir_list = (ListView) findViewById(R.id.dir_list);
		// A transparent selector hides the pressed-row highlight.
		dir_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		Mylistener listener = new Mylistener();
		findViewById(R.id.cancel_text).setOnClickListener(listener);
		dir_list.setOnItemClickListener(listener);

		PicDirListAdapter adapter = new PicDirListAdapter(this, dir_list);
		dir_list.setAdapter(adapter);
	}
	
	class Mylistener implements View.OnClickListener, AdapterView.OnItemClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_text:
				PicDataLogic.getIntence().clearCache();
				finish();
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			Intent data = new Intent();
			// Position 0 is the all-photos row the adapter adds, so folder indexes are shifted
			// down by one.
			if(position > 0){
				
				String Key = PicDataLogic.getIntence().getImageData().getImageDirName(position - 1);
				
				data.putExtra("Key_Title", Key);
			}
			setResult(result_Code, data);
			finish();
			
		}
		
	}
	
	

}
