/*
 * Backs a contract detail list in which row 0 is one form of contract fields and each later row is
 * one attached file from the contract's file list. getView inflates one of two layouts by view
 * type, caches the widgets in a ViewHolder kept as the view's tag, and then fills it through
 * onShowData or onShowFile. All data comes from the shared InfoDataLogic. When its isVisibility()
 * is true, the field rows become clickable and report through one ItemClickListener back to that
 * logic, while a tap on a file row opens FileRecvCheck with that file's path, size and name.
 */
package com.quadalix.cn.customer.contract;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.file.FileRecvCheck;
import com.quadalix.file.FileItemData;
import com.quadalix.oa.R;

import org.talbenor.logic.DateLogic;
import org.talbenor.logic.FileLogic;

public class InfoDataAdapter extends BaseAdapter{

	/**
	 * Source of the contract item, the formatted field strings and the edit handlers; it is read
	 * on every count and bind, so each rebind shows its current state.
	 */
	private InfoDataLogic mInfoLogic;
	/**
	 * Used as the context for inflating layouts, reading colors and starting the file viewer.
	 */
	private ContractInfoActivity mInfo;
	/**
	 * One listener is shared by all field rows, which it tells apart by view id.
	 */
	private ItemClickListener listener;
	private FileLogic mFileLogic;
	private DateLogic dateLogic;

	public InfoDataAdapter(ContractInfoActivity mInfo, InfoDataLogic mInfoLogic) {

		this.mInfo = mInfo;
		this.mInfoLogic = mInfoLogic;
		listener = new ItemClickListener();
		mFileLogic = new FileLogic();
		dateLogic = new DateLogic(mInfo);
	}

	@Override
	public int getCount() {

		// One header row plus one row per attached file, so 3 files give 4 rows; an empty file
		// list still yields the header row.
		return mInfoLogic.getContractItem().getFileList().size() + 1;
	}

	@Override
	public Object getItem(int position) {

		// Rows are bound straight from mInfoLogic by position, so no item object or stable id is
		// provided.
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Position 0 is the contract form (type 0) and every other position is a file row (type
		// 1), so a recycled view is only handed back to a row of its own layout.
		return position == 0 ? 0:1;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must match the two values getItemViewType returns, so that the list keeps a separate
		// recycle pool for each layout.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Widgets are looked up once per inflated view; a recycled view reuses the holder from its
		// tag, which fits its layout because the view type keeps the two kinds apart.
		if(convertView == null){
			holder = new ViewHolder();
			switch (getItemViewType(position)) {
			case 0:
				convertView = View.inflate(mInfo, R.layout.fragment_contract_info, null);
				holder.con_ctm_layout = (LinearLayout) convertView.findViewById(R.id.con_ctm_layout);
				holder.con_ctm_text = (TextView) convertView.findViewById(R.id.con_ctm_text);
				
				holder.con_bus_layout = (LinearLayout) convertView.findViewById(R.id.con_bus_layout);
				holder.con_bus_text = (TextView) convertView.findViewById(R.id.con_bus_text);
				
				holder.con_time_text = (TextView) convertView.findViewById(R.id.con_time_text);
				
				holder.con_name_layout = (FrameLayout) convertView.findViewById(R.id.con_name_layout);
				holder.con_name_text = (TextView) convertView.findViewById(R.id.con_name_text);
				holder.con_name_image = (ImageView) convertView.findViewById(R.id.con_name_image);
				
				holder.con_leader_layout = (FrameLayout) convertView.findViewById(R.id.con_leader_layout);
				holder.con_leader_text = (TextView) convertView.findViewById(R.id.con_leader_text);
				holder.con_leader_image = (ImageView) convertView.findViewById(R.id.con_leader_image);
				
				holder.con_money_layout = (FrameLayout) convertView.findViewById(R.id.con_money_layout);
				holder.con_money_text = (TextView) convertView.findViewById(R.id.con_money_text);
				holder.con_money_image = (ImageView) convertView.findViewById(R.id.con_money_image);
				
				holder.con_status_layout = (FrameLayout) convertView.findViewById(R.id.con_status_layout);
				holder.con_status_text = (TextView) convertView.findViewById(R.id.con_status_text);
				holder.con_status_image = (ImageView) convertView.findViewById(R.id.con_status_image);
				
				holder.con_number_layout = (FrameLayout) convertView.findViewById(R.id.con_number_layout);
				holder.con_number_text = (TextView) convertView.findViewById(R.id.con_number_text);
				holder.con_number_image = (ImageView) convertView.findViewById(R.id.con_number_image);
				
				holder.con_start_time_layout = (FrameLayout) convertView.findViewById(R.id.con_start_time_layout);
				holder.con_start_time_text = (TextView) convertView.findViewById(R.id.con_start_time_text);
				holder.con_start_time_image = (ImageView) convertView.findViewById(R.id.con_start_time_image);
				
				holder.con_end_time_layout = (FrameLayout) convertView.findViewById(R.id.con_end_time_layout);
				holder.con_end_time_text = (TextView) convertView.findViewById(R.id.con_end_time_text);
				holder.con_end_time_image = (ImageView) convertView.findViewById(R.id.con_end_time_image);
				
				holder.con_note_layout = (FrameLayout) convertView.findViewById(R.id.con_note_layout);
				holder.con_note_text = (TextView) convertView.findViewById(R.id.con_note_text);
				holder.con_note_image = (ImageView) convertView.findViewById(R.id.con_note_image);
				
				holder.con_file_layout = (FrameLayout) convertView.findViewById(R.id.con_file_layout);
				holder.con_file_image = (ImageView) convertView.findViewById(R.id.con_file_image);
				break;
			default:
				convertView = View.inflate(mInfo, R.layout.include_file_item, null);
				holder.file_layout = (LinearLayout) convertView.findViewById(R.id.file_layout);
				holder.file_logo_img = (ImageView) convertView.findViewById(R.id.file_logo_img);
				holder.file_name_text = (TextView) convertView.findViewById(R.id.file_name_text);
				holder.file_size_text = (TextView) convertView.findViewById(R.id.file_size_text);
				holder.file_delete_img = (ImageView) convertView.findViewById(R.id.file_delete_img);
				holder.file_line_img = (ImageView) convertView.findViewById(R.id.file_line_img);
				
				// File rows get a white background and the delete icon is hidden, so files can be
				// opened here but not removed.
				holder.file_layout.setBackgroundColor(mInfo.getResources().getColor(R.color.white));
				holder.file_delete_img.setVisibility(View.GONE);
				break;
			}
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		switch(getItemViewType(position)){
		case 0:
			onShowData(holder);
			break;
		default:
			// Subtract one because row 0 is the header, so list row 1 maps to file index 0.
			onShowFile(holder,position-1);
			break;
		}
		return convertView;
	}
	
	private void onShowData(ViewHolder mViewHolder) {
		
		// Date-only format, used for the create, start and end times.
		String pattern = "yyyy-MM-dd";
		mViewHolder.con_ctm_text.setText(mInfoLogic.getConBelong());
		mViewHolder.con_bus_text.setText(mInfoLogic.getConBusName());
		long cTime = mInfoLogic.getContractItem().getCreate_time();
		// The stored time is multiplied by 1000, so it is treated as seconds and passed on as
		// milliseconds; for example, 1700000000 becomes 1700000000000.
		mViewHolder.con_time_text.setText(dateLogic.getDate(cTime * 1000, pattern));
		
		mViewHolder.con_name_text.setText(mInfoLogic.getContractItem().getCon_name());
		mViewHolder.con_leader_text.setText(mInfoLogic.getConLeader());
		mViewHolder.con_money_text.setText(mInfoLogic.getConTotalMoney());
		mViewHolder.con_status_text.setText(mInfoLogic.getConStatus());
		mViewHolder.con_number_text.setText(mInfoLogic.getContractItem().getCon_num());
		
		long sTime = mInfoLogic.getContractItem().getStart_time();
		mViewHolder.con_start_time_text.setText(dateLogic.getDate(sTime * 1000, pattern));
		long eTime = mInfoLogic.getContractItem().getEnd_time();
		mViewHolder.con_end_time_text.setText(dateLogic.getDate(eTime * 1000, pattern));
		
		mViewHolder.con_note_text.setText(mInfoLogic.getContractItem().getNote());
		
		// Editable mode wires every field row and the file row to the shared listener and shows
		// their indicator images; the customer and business rows have no image to toggle.
		if (mInfoLogic.isVisibility()) {
			mViewHolder.con_ctm_layout.setOnClickListener(listener);
			mViewHolder.con_bus_layout.setOnClickListener(listener);
			mViewHolder.con_name_layout.setOnClickListener(listener);
			mViewHolder.con_leader_layout.setOnClickListener(listener);
			mViewHolder.con_money_layout.setOnClickListener(listener);
			mViewHolder.con_status_layout.setOnClickListener(listener);
			mViewHolder.con_number_layout.setOnClickListener(listener);
			mViewHolder.con_start_time_layout.setOnClickListener(listener);
			mViewHolder.con_end_time_layout.setOnClickListener(listener);
			mViewHolder.con_note_layout.setOnClickListener(listener);
			mViewHolder.con_file_layout.setOnClickListener(listener);
			
			mViewHolder.con_name_image.setVisibility(View.VISIBLE);
			mViewHolder.con_leader_image.setVisibility(View.VISIBLE);
			mViewHolder.con_money_image.setVisibility(View.VISIBLE);
			mViewHolder.con_status_image.setVisibility(View.VISIBLE);
			mViewHolder.con_number_image.setVisibility(View.VISIBLE);
			mViewHolder.con_start_time_image.setVisibility(View.VISIBLE);
			mViewHolder.con_end_time_image.setVisibility(View.VISIBLE);
			mViewHolder.con_note_image.setVisibility(View.VISIBLE);
			mViewHolder.con_file_image.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.con_name_image.setVisibility(View.GONE);
			mViewHolder.con_leader_image.setVisibility(View.GONE);
			mViewHolder.con_money_image.setVisibility(View.GONE);
			mViewHolder.con_status_image.setVisibility(View.GONE);
			mViewHolder.con_number_image.setVisibility(View.GONE);
			mViewHolder.con_start_time_image.setVisibility(View.GONE);
			mViewHolder.con_end_time_image.setVisibility(View.GONE);
			mViewHolder.con_note_image.setVisibility(View.GONE);
			mViewHolder.con_file_image.setVisibility(View.GONE);
		}
	}

	private void onShowFile(ViewHolder mViewHolder, int position) {

		// position is already the zero-based file index, because getView shifted it past the
		// header.
		FileItemData data = mInfoLogic.getContractItem().getFileList().get(position);
		// The icon is chosen by numeric file type: 0 to 3 give the doc, xls, ppt and pdf icons,
		// and any other value gives the generic icon.
		switch (data.getFileType()) {
		case 0:
			mViewHolder.file_logo_img.setImageResource(R.drawable.file_type_logo_doc);
			break;
		case 1:
			mViewHolder.file_logo_img.setImageResource(R.drawable.file_type_logo_xls);
			break;
		case 2:
			mViewHolder.file_logo_img.setImageResource(R.drawable.file_type_logo_ppt);
			break;
		case 3:
			mViewHolder.file_logo_img.setImageResource(R.drawable.file_type_logo_pdf);
			break;
		default:
			mViewHolder.file_logo_img.setImageResource(R.drawable.file_type_logo_other);
			break;
		}
		mViewHolder.file_name_text.setText(data.getFileName());
		mViewHolder.file_size_text.setText(mFileLogic.getFormetFileSize(data.getFileSize()));
		// A new listener is made on each bind, so a recycled row opens the file it shows now and
		// not the one it showed before.
		mViewHolder.file_layout.setOnClickListener(new FileListener(data));
		// Only the last file shows the line image: with 3 files, index 2 shows it and indexes 0
		// and 1 hide it. Both cases are set because a recycled row keeps its old visibility.
		if (position == mInfoLogic.getContractItem().getFileList().size() - 1) {
			mViewHolder.file_line_img.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.file_line_img.setVisibility(View.GONE);
		}
	}

	/**
	 * Holds the widgets of both layouts; only the group for the row's view type is filled, and the
	 * other group stays null.
	 */
	private class ViewHolder {
		
		FrameLayout con_name_layout;
		FrameLayout con_leader_layout, con_money_layout, con_status_layout, con_number_layout,con_file_layout;
		FrameLayout con_start_time_layout, con_end_time_layout,con_note_layout;
		
		TextView con_ctm_text, con_bus_text,con_time_text;
		TextView con_name_text, con_leader_text,con_money_text,con_status_text;
		TextView con_number_text, con_start_time_text, con_end_time_text;
		TextView con_note_text;
		
		LinearLayout con_ctm_layout, con_bus_layout;
		ImageView con_name_image, con_leader_image, con_money_image;
		ImageView con_status_image, con_number_image,con_file_image;
		ImageView con_start_time_image, con_end_time_image, con_note_image;
		
		LinearLayout file_layout;
		ImageView file_logo_img;
		TextView file_name_text, file_size_text;
		ImageView file_delete_img, file_line_img;
	}
	
	/**
	 * Maps the id of the clicked field row to the matching mInfoLogic handler; any other id is
	 * ignored.
	 */
	private class ItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.con_ctm_layout:
				mInfoLogic.onGotCustomerInfo();
				break;
			case R.id.con_bus_layout:
				mInfoLogic.onGotConBusInfo();
				break;
			case R.id.con_name_layout:
				mInfoLogic.onGotConName();
				break;
			case R.id.con_leader_layout:
				mInfoLogic.onGotConLeader();
				break;
			case R.id.con_money_layout:
				mInfoLogic.onGotConMoney();
				break;
			case R.id.con_status_layout:
				mInfoLogic.onGotConStatus();
				break;
			case R.id.con_number_layout:
				mInfoLogic.onGotConNumber();
				break;
			case R.id.con_start_time_layout:
				mInfoLogic.onGotConStartTime();
				break;
			case R.id.con_end_time_layout:
				mInfoLogic.onGotConEndTime();
				break;
			case R.id.con_note_layout:
				mInfoLogic.onGotConNote();
				break;
			case R.id.con_file_layout:
				mInfoLogic.onGotConFile();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Holds one attachment and, on click, opens FileRecvCheck for it.
	 */
	class FileListener implements View.OnClickListener {

		private FileItemData data;

		FileListener(FileItemData data) {
			this.data = data;
		}

		@Override
		public void onClick(View v) {
			// The file's path, size and name go as extras under these exact keys, which the
			// started screen reads by name.
			Intent intent = new Intent(mInfo, FileRecvCheck.class);
			intent.putExtra("File_url", data.getFilePath());
			intent.putExtra("File_size", data.getFileSize());
			intent.putExtra("File_name", data.getFileName());
			mInfo.startActivity(intent);
		}
	}
}
