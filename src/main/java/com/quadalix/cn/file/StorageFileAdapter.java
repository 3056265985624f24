/*
 * Feeds the storage list from StorageFileLogic's word data: each position maps to a path in a
 * list, and the path to a WordItem in a map. Directories and files use two row layouts, each row
 * caching a ViewHolder in its tag so a recycled row skips findViewById. File rows also show size,
 * date, a selection mark and a type icon.
 */
package com.quadalix.cn.file;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.oa.R;

import org.talbenor.logic.DateLogic;

public class StorageFileAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private StorageFileLogic mLogic;
	private DateLogic mDateLogic;

	public StorageFileAdapter(StorageFileActivity mStorageFile, StorageFileLogic mLogic) {
		inflater = LayoutInflater.from(mStorageFile);
		this.mLogic = mLogic;
		this.mDateLogic = new DateLogic(mStorageFile);
	}

	@Override
	public int getCount() {
		// Row count is the path list size, so every listed path needs its entry in the item map.
		return mLogic.getWordData().getWordPathListSize();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	// 0 = directory, 1 = file
	@Override
	public int getItemViewType(int position) {

		String path = mLogic.getWordData().getWordPathListItem(position);
		// Both lookups run on every call, and getView calls this twice per row.
		WordItem item = mLogic.getWordData().getLinkedHashMap(path);

		return item.isDirectory ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		// Two types make ListView hand back only a row of the same type, so a directory row, whose
		// holder has only the name field, never reaches the file branch.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;

		if (convertView == null) {

			mViewHolder = new ViewHolder();
			switch (getItemViewType(position)) {
			case 0:
				convertView = inflater.inflate(R.layout.list_file_directory_item, null);
				mViewHolder.file_name_text = (TextView) convertView.findViewById(R.id.file_name_text);
				break;
			default:
				convertView = inflater.inflate(R.layout.list_file_item, null);
				mViewHolder.file_logo_image = (ImageView) convertView.findViewById(R.id.file_logo_image);
				mViewHolder.file_selected_image = (ImageView) convertView.findViewById(R.id.file_selected_image);
				mViewHolder.file_name_text = (TextView) convertView.findViewById(R.id.file_name_text);
				mViewHolder.file_size_text = (TextView) convertView.findViewById(R.id.file_size_text);
				mViewHolder.file_time_text = (TextView) convertView.findViewById(R.id.file_time_text);
				break;
			}

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		String path = mLogic.getWordData().getWordPathListItem(position);
		WordItem item = mLogic.getWordData().getLinkedHashMap(path);

		mViewHolder.file_name_text.setText(item.name);

		// Directory rows stop after the name; the file-only holder fields are null for them.
		switch (getItemViewType(position)) {
		case 0:
			break;
		default:
			mViewHolder.file_name_text.setText(item.name);
			mViewHolder.file_size_text.setText(item.str_size);
			// Only the date part of time is shown, in yyyy-MM-dd form.
			mViewHolder.file_time_text.setText(mDateLogic.getDate(item.time, "yyyy-MM-dd"));

			// Selection is looked up by path, so the mark stays with the file across refreshes.
			if (mLogic.getWordData().containsSelectPathList(path)) {
				mViewHolder.file_selected_image.setImageResource(R.drawable.selected_logo);
			} else {
				mViewHolder.file_selected_image.setImageResource(R.drawable.not_selected_logo);
			}

			// Codes 0 to 3 pick the four known icons; every other code sets the generic one, so a
			// recycled row never keeps an old icon.
			switch (item.file_type) {
			case 0:
				mViewHolder.file_logo_image.setImageResource(R.drawable.word_logo);
				break;
			case 1:
				mViewHolder.file_logo_image.setImageResource(R.drawable.excel_logo);
				break;
			case 2:
				mViewHolder.file_logo_image.setImageResource(R.drawable.ppt_logo);
				break;
			case 3:
				mViewHolder.file_logo_image.setImageResource(R.drawable.pdf_logo);
				break;
			default:
				mViewHolder.file_logo_image.setImageResource(R.drawable.file_other_logo);
				break;
			}
			break;
		}

		return convertView;
	}

	class ViewHolder {
		ImageView file_logo_image;
		ImageView file_selected_image;
		TextView file_name_text;
		TextView file_size_text;
		TextView file_time_text;
	}
}
