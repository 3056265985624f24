/*
 * Shows a dialog listing attached files and opens a FileRecvCheck screen when a row is tapped.
 * showDialog copies the given files into a list owned by this object. The adapter reads that list
 * for the row count and row contents, and the item click handler reads it by position. Notifying
 * the adapter redraws the dialog, which is built once in the constructor and reused on every call.
 */
package com.quadalix.cn.report;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.cn.file.FileRecvCheck;
import com.quadalix.file.FileItemData;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.logic.FileLogic;
import org.talbenor.logic.PictureLogic;

public class FileListDialog {

	private MyDialog myDialog;
	private MyAdapter adapter;
	private Context context;

	/**
	 * Shared by the adapter and the click listener. showDialog replaces the list's contents but
	 * never the reference, so both keep seeing the same list.
	 */
	private ArrayList<FileItemData> fileList;

	private FileLogic fileLogic;

	public FileListDialog(Context context){
		this.context = context;
		this.fileList = new ArrayList<FileItemData>();
		this.fileLogic = new FileLogic();
		// The adapter must exist before the dialog, because the dialog constructor attaches it to
		// the list view. Swapping these two lines would attach null.
		this.adapter = new MyAdapter();
		this.myDialog = new MyDialog(context);
	}

	public void showDialog(ArrayList<FileItemData> fileList){
		// The files are copied rather than kept as the caller's list, so later changes by the
		// caller are not shown until the next showDialog.
		this.fileList.clear();
		this.fileList.addAll(fileList);
		this.adapter.notifyDataSetChanged();
		if(!myDialog.isShowing()){
			myDialog.show();
		}
	}

	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return fileList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Row views are looked up once when a row is inflated and kept in its tag, so recycled
			// rows skip findViewById.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.include_file_item2, null);

				holder.file_logo_img = (ImageView) convertView.findViewById(R.id.file_logo_img);
				holder.file_name_text = (TextView) convertView.findViewById(R.id.file_name_text);
				holder.file_size_text = (TextView) convertView.findViewById(R.id.file_size_text);
				holder.file_bottom_line = (ImageView) convertView.findViewById(R.id.file_bottom_line);

				holder.file_bottom_line.setVisibility(View.VISIBLE);

				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			FileItemData data = fileList.get(position);

			int fileType = data.getFileType();
			// Type codes 0 to 3 pick the doc, xls, ppt and pdf icons; any other value falls back
			// to the generic icon.
			switch (fileType) {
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
			holder.file_size_text.setText(fileLogic.getFormetFileSize(data.getFileSize()));

			return convertView;
		}

		private class ViewHolder{
			private ImageView file_logo_img, //文件类别图标
			file_bottom_line; //底部分隔线
			private TextView file_name_text, //文件名
			file_size_text; //文件大小
		}

	}

	private class MyDialog extends Dialog{
		public MyDialog(Context context) {
			super(context, R.style.MYdialog);
			this.setCanceledOnTouchOutside(true);
			this.setContentView(R.layout.dialog_file_list);

			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			LinearLayout dialog_frame = (LinearLayout) findViewById(R.id.dialog_frame);

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dialog_frame.getLayoutParams();
			// The frame is the screen width minus 20dp on each side, so at density 3 that is 60 px
			// per side. Its height is 270dp converted to pixels, plus 4.
			params.width = dm.widthPixels - (int)(20 * dm.density + 0.5f) * 2;
			params.height = new PictureLogic().dip2px(context, 270f) + 4;

			dialog_frame.setLayoutParams(params);

			ListView file_list = (ListView) findViewById(R.id.file_list);
			// A transparent selector removes the list's press highlight.
			file_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
			file_list.setAdapter(adapter);

			// A tap on the frame itself, when the list does not consume it, cancels the dialog.
			dialog_frame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancel();
				}
			});

			file_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Passes the file's path, size and name as extras. The position indexes the
					// same shared list the adapter drew from.
					Intent intent = new Intent(getContext(), FileRecvCheck.class);
					FileItemData data = fileList.get(position);
					intent.putExtra("File_url", data.getFilePath());
					intent.putExtra("File_size", data.getFileSize());
					intent.putExtra("File_name", data.getFileName());
					getContext().startActivity(intent);
				}
			});

		}


	}

}
