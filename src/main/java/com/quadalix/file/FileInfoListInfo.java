/*
 * Binds a ListView to file entries supplied through FileInfoInterface, showing an icon chosen by
 * file type, the name and a formatted size, and opening FileRecvCheck on tap. The constructor
 * installs the click listener, a transparent selector and the adapter. The adapter holds no data
 * of its own; it asks the interface for the count and for each row every time. Callers change
 * their data and then call onNotifyFileData to redraw.
 */
package com.quadalix.file;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.cn.file.FileRecvCheck;
import com.quadalix.oa.R;

import org.talbenor.logic.FileLogic;

public class FileInfoListInfo {

	private Context mContext;
	private FileInfoInterface fii;
	private FileInfoAdapter adapter;
	
	
	public FileInfoListInfo(Context context, ListView listView, FileInfoInterface fii) {
		this.mContext = context;
		this.fii = fii;
		listView.setOnItemClickListener(new MyListener());
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new FileInfoAdapter();
		listView.setAdapter(adapter);
	}
	
	class FileInfoAdapter extends BaseAdapter {
		
		private FileLogic fileLogic = new FileLogic();
		
		public FileInfoAdapter() {

		}

		@Override
		public int getCount() {
			
			// The count comes straight from the interface on each call and must agree with the
			// positions getFileItem accepts.
			return fii.getFileSize();
		}

		@Override
		public Object getItem(int position) {
			
			// Returns null here and 0 in getItemId; getView and the click listener fetch rows by
			// position from the interface instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			
			// Child views are inflated and looked up only for a new row; a recycled row reuses the
			// holder stored as its tag.
			if (convertView == null) {
				
				holder = new ViewHolder();
				
				convertView = View.inflate(mContext, R.layout.include_file_item2, null);
				
				holder.file_logo_img = (ImageView) convertView.findViewById(R.id.file_logo_img);
				holder.file_name_text = (TextView) convertView.findViewById(R.id.file_name_text);
				holder.file_size_text = (TextView) convertView.findViewById(R.id.file_size_text);
				
				convertView.setTag(holder);
				
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			FileItemData data = fii.getFileItem(position);
			
			int type = data.getFileType();
			
			// File types 0 to 3 map to the doc, xls, ppt and pdf icons; any other value, including
			// a negative one, shows the generic icon.
			switch (type) {
			case 0:
				holder.file_logo_img.setImageResource(R.drawable.file_type_logo_doc);
				break;
			case 1:
				holder.file_logo_img.setImageResource(R.drawable.file_type_logo_xls);
				break;
			case 2:
				holder.file_logo_img.setImageResource(R.drawable.file_type_logo_ppt);
				break;
			case 3:
				holder.file_logo_img.setImageResource(R.drawable.file_type_logo_pdf);
				break;
			default:
				holder.file_logo_img.setImageResource(R.drawable.file_type_logo_other);
				break;
			}
			
			holder.file_name_text.setText(data.getFileName());
			// getFormetFileSize turns the raw size into display text.
			holder.file_size_text.setText(fileLogic.getFormetFileSize(data.getFileSize()));
			
			return convertView;
		}
		
	}
	
	class ViewHolder {
		ImageView file_logo_img;
		TextView file_name_text;
		TextView file_size_text;
	}

	
	/**
	 * Call after the data behind the interface changes, so the list re-reads the count and rebinds
	 * visible rows.
	 */
	public void onNotifyFileData() {
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Supplies the rows; getFileItem is called with positions from 0 to getFileSize() - 1.
	 */
	public interface FileInfoInterface {
		int getFileSize();
		FileItemData getFileItem(int position);
	}
	
	class MyListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
			
			Intent intent = new Intent(mContext, FileRecvCheck.class);
			
			FileItemData data = fii.getFileItem(position);
			
			// The path goes under File_url, with the size and name under File_size and File_name.
			intent.putExtra("File_url", data.getFilePath());
			intent.putExtra("File_size", data.getFileSize());
			intent.putExtra("File_name", data.getFileName());
			
			mContext.startActivity(intent);
		}
		
	}
}
