/*
 * Shows one knowledge-base folder as a single list in which all subfolders come first and the
 * files follow. Positions below the folder count map to folder ids, and the rest map to file ids
 * after subtracting that count. Both id lists and the item lookups come from KnowledgeListLogic,
 * so the adapter holds no list data of its own.
 */
package com.quadalix.cn.knowledge;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.oa.R;

import org.talbenor.logic.DateLogic;

public class KnowledgeListAdapter extends BaseAdapter{

	private KnowledgeListActivity mKnowledge;
	private KnowledgeListLogic mLogic;
	private DateLogic mDateLogic;
	
	public KnowledgeListAdapter(KnowledgeListActivity mKnowledge,KnowledgeListLogic mLogic) {
		this.mKnowledge = mKnowledge;
		this.mLogic = mLogic;
		this.mDateLogic = new DateLogic(mKnowledge);
	}

	@Override
	public int getCount() {
		// Both lists belong to KnowledgeListLogic and are refilled there, so each change must be
		// followed by a data-set-changed notification or the count will go stale.
		return  mLogic.getFolderList().size()+mLogic.getFileList().size();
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
	public int getItemViewType(int position) {	
		// With 3 folders, positions 0 to 2 are type 0 and position 3 is type 1, the first file.
		// KnowledgeListLogic.onItemClick and onItemLongClick use the same split, so the two must
		// stay in step.
		return mLogic.getFolderList().size()>position ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		// With two view types, ListView only recycles a convertView that was inflated from the
		// same layout, so the holder taken from its tag matches the type.
		return 2;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder mViewHolder = null;
		// A folder holder fills only file_name_text and leaves its other fields null; this works
		// only because onShowFolder reads no other field.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			switch (type) {
			case 0:
				convertView = View.inflate(mKnowledge, R.layout.list_knowledge_folder_item, null);
				mViewHolder.file_name_text = (TextView) convertView.findViewById(R.id.file_name_text);
				break;
			default:
				convertView = View.inflate(mKnowledge, R.layout.list_knowledge_item, null);
				mViewHolder.top_line_image = (ImageView) convertView.findViewById(R.id.top_line_image);
				mViewHolder.file_logo_image = (ImageView) convertView.findViewById(R.id.file_logo_image);
				mViewHolder.file_name_text = (TextView) convertView.findViewById(R.id.file_name_text);
				mViewHolder.creator_name_text = (TextView) convertView.findViewById(R.id.creator_name_text);
				mViewHolder.file_time_text = (TextView) convertView.findViewById(R.id.file_time_text);
				break;
			}
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		switch (type) {
		case 0:
			onShowFolder(mViewHolder, position);
			break;
		default:
			// The file index is the position minus the folder count: with 3 folders, position 5
			// shows file index 2.
			onShowFile(mViewHolder, position - mLogic.getFolderList().size());
			break;
		}
		return convertView;
	}
	
	private void onShowFolder(ViewHolder mViewHolder,int position) {

		// The list holds folder ids, and the item itself is looked up by id in the KnowledgeData
		// map.
		int folder_id = mLogic.getFolderList().get(position);
		FolderItem mFolderItem = mLogic.getKnowledgeData().getFolderMap(folder_id);
		
		mViewHolder.file_name_text.setText(mFolderItem.getFname());
	}
	
	private void onShowFile(ViewHolder mViewHolder, int position) {
		
		// The divider shows only above the first file, and only when folders come before it. Both
		// branches set the visibility because a recycled view keeps whatever it had before.
		if (position == 0 && mLogic.getFolderList().size()!=0) {
			mViewHolder.top_line_image.setVisibility(View.VISIBLE);
		}
		else {
			mViewHolder.top_line_image.setVisibility(View.GONE);
		}
		
		int file_id = mLogic.getFileList().get(position);
		FileItem mFileItem = mLogic.getKnowledgeData().getFileMap(file_id);
		mViewHolder.file_name_text.setText(mFileItem.getFname());
		mViewHolder.creator_name_text.setText(mFileItem.getUname());
		// Multiplying by 1000L turns seconds into milliseconds in long arithmetic. In int
		// arithmetic, any value above 2,147,483 seconds would overflow.
		mViewHolder.file_time_text.setText(mDateLogic.getDate(mFileItem.getCreate_time()*1000L, "yyyy-MM-dd HH:mm"));
		
		// File type codes 0 to 3 each pick their own logo, and any other code gets the generic
		// logo.
		switch (mFileItem.getFileType()) {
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
		
	}
	
	/**
	 * Holds the looked-up child views in the row's tag so that findViewById runs only when a row
	 * is inflated.
	 */
	class ViewHolder {
		
		ImageView top_line_image;
		ImageView file_logo_image;
		TextView file_name_text;
		TextView creator_name_text;
		TextView file_time_text;
	}
}
