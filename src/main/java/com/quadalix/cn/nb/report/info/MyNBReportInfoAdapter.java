/*
 * Shows one list row per node id held by the logic, and each row holds one numeric field for every
 * column id. Each field is tagged with its node and column ids so that a text watcher can find it
 * again through the list with findViewWithTag and rewrite it. Typed values are checked in a posted
 * runnable and then stored in the node's value map. Once the report deadline is earlier than the
 * system time, the fields are locked and a label appears whose click calls the logic's
 * onQuoteReport.
 */
package com.quadalix.cn.nb.report.info;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.cn.nb.NBColumnItem;
import com.quadalix.cn.nb.NBNodeItem;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;

public class MyNBReportInfoAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private ListView data_list;
	private MyNBReportInfoLogic mLogic;
	private TeamApplication mApplication;
	private DateLogic mDateLogic;
	private final int decimal = 2;
	/**
	 * Upper bound for one value; input above it is rejected in onInput.
	 */
	private final double maxValue = 99999999.99;
	/**
	 * The system time in seconds is turned into milliseconds for DateLogic.getDayTime, and the
	 * result is turned back into seconds, so it compares directly with report times.
	 */
	private long sys_day_time;
	private TeamToast mToast;

	public MyNBReportInfoAdapter(MyNBReportInfoActivity mMyNBReportInfo, MyNBReportInfoLogic mLogic, ListView data_list) {
		this.mLogic = mLogic;
		this.data_list = data_list;
		this.inflater = LayoutInflater.from(mMyNBReportInfo);
		this.mApplication = (TeamApplication) mMyNBReportInfo.getApplication();
		this.mDateLogic = new DateLogic(mMyNBReportInfo);
		this.sys_day_time = mDateLogic.getDayTime(mApplication.getSystermTime() * 1000L) / 1000L;
		this.mToast = TeamToast.getToast(mMyNBReportInfo);
	}

	@Override
	public int getCount() {
		return mLogic.getNodeList().size();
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
		final ViewHolder mViewHolder;
		if(convertView == null){
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_nb_info_edit_item, null);
			mViewHolder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
			mViewHolder.item_report_text = (TextView) convertView.findViewById(R.id.item_report_text);
			mViewHolder.item_data_layout = (LinearLayout) convertView.findViewById(R.id.item_data_layout);
			mViewHolder.item_bottom_image = (ImageView) convertView.findViewById(R.id.item_bottom_image);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		int node_id = mLogic.getNodeList().get(position);
		NBNodeItem mNodeItem = mLogic.getReportItem().getNodeMap(node_id);
		// A deadline earlier than the day value is rebuilt from the report time and that day, the
		// same way MyNBReportInfoLogic.onSetSubmit does it, so the adapter and the logic compare
		// against one deadline.
		if(mLogic.getReportItem().getNb_report_time() < sys_day_time){
			mLogic.getReportItem().setNb_report_time(mDateLogic.getEnd_time(mLogic.getReportItem().getReport_time(), sys_day_time));
		}
		mViewHolder.item_name_text.setText(mNodeItem.getNode_name());
		boolean isReport;
		// True once the deadline is in the past; it locks every field of the row in onAddColumn.
		if(mLogic.getReportItem().getNb_report_time() < mApplication.getSystermTime()){
			isReport = true;
		} else {
			isReport = false;
		}
		// Whether the node already has values picks which of the two label texts is shown; before
		// the deadline the label is hidden.
		if(mNodeItem.getValueMapSize() > 0){
			if(mLogic.getReportItem().getNb_report_time() < mApplication.getSystermTime()){
				mViewHolder.item_report_text.setVisibility(View.VISIBLE);
				mViewHolder.item_report_text.setText("重报");
			}else{
				mViewHolder.item_report_text.setVisibility(View.GONE);
			}
		}else{
			if(mLogic.getReportItem().getNb_report_time() < mApplication.getSystermTime()){
				mViewHolder.item_report_text.setVisibility(View.VISIBLE);
				mViewHolder.item_report_text.setText("补报");
			}else{
				mViewHolder.item_report_text.setVisibility(View.GONE);
			}
		}
		mViewHolder.item_report_text.setOnClickListener(new InfoGroupListener(mNodeItem));
		// The bottom image is shown on every row except the last one.
		if(position < getCount() - 1){
			mViewHolder.item_bottom_image.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.item_bottom_image.setVisibility(View.GONE);
		}
		onAddColumn(mViewHolder.item_data_layout, mNodeItem, isReport);
		return convertView;
	}

	private void onAddColumn(LinearLayout item_data_layout, NBNodeItem mNodeItem, boolean isReport) {
		// A recycled convertView still holds the previous row's column views, so they are cleared
		// before rebuilding.
		item_data_layout.removeAllViews();
		for(int i = 0; i < mLogic.getColumnList().size(); i++){
			View child = inflater.inflate(R.layout.list_nb_info_report_item, null);
			TextView item_name_text = (TextView) child.findViewById(R.id.item_name_text);
			TextView item_unit_text = (TextView) child.findViewById(R.id.item_unit_text);
			EditText item_value_edit = (EditText) child.findViewById(R.id.item_value_edit);
			int column_id = mLogic.getColumnList().get(i);
			NBColumnItem item = mLogic.getReportItem().getColumnMap(column_id);
			item_name_text.setText(item.getColumn_name());
			item_unit_text.setText(item.getColumn_unit());
			// For node 5 and column 3 the tag is "node_id_5_column_id_3", the same string that
			// ReportInfoListener.setText looks up.
			item_value_edit.setTag("node_id_"+mNodeItem.getNode_id()+"_column_id_"+column_id);
			if(isReport){
				item_value_edit.setFocusable(false);
			}else{
				item_value_edit.setFocusable(true);
			}
			// The watcher is attached before the text is set, so setting the text fires it too. On
			// an editable row with no stored value, "0" passes through onInput: it has no point,
			// and it is a single zero, not longer than one character, so "0" is stored in the map.
			item_value_edit.addTextChangedListener(new ReportInfoListener(column_id, mNodeItem, isReport));
			String str = mNodeItem.getValueMap(column_id);
			if(TextUtils.isEmpty(str)){
				item_value_edit.setText("0");
			}else{
				item_value_edit.setText(str);
			}
			item_data_layout.addView(child);
		}
	}

	class ViewHolder{
		TextView item_name_text;
		TextView item_report_text;
		LinearLayout item_data_layout;
		ImageView item_bottom_image;
	}

	class InfoGroupListener implements View.OnClickListener{

		private NBNodeItem mNodeItem;

		public InfoGroupListener(NBNodeItem mNodeItem) {
			this.mNodeItem = mNodeItem;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.item_report_text:
					mLogic.onQuoteReport(mNodeItem);
					break;
				default:
					break;
			}
		}

	}

	class ReportInfoListener implements TextWatcher {

		private NBNodeItem mNodeItem;
		private int column_id;
		private boolean isReport;

		public ReportInfoListener(int column_id,NBNodeItem mNodeItem, boolean isReport) {
			this.column_id = column_id;
			this.mNodeItem = mNodeItem;
			this.isReport = isReport;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Locked rows never store anything. Posting to the list's queue makes onInput, and any
			// setText it does, run after this callback returns and not inside it.
			if(!isReport){
				final String str = s.toString();
				data_list.post(new Runnable() {

					@Override
					public void run() {
						onInput(mNodeItem, column_id, str);
					}
				});
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		private void onInput(NBNodeItem mNodeItem, int column_id, String str) {
			// An empty string is stored unchanged, in the final branch.
			if(str.length() > 0){
				// Input that starts with a point is replaced whole: ".5" is stored as "0.".
				if(str.indexOf(".") == 0){
					mNodeItem.putValueMap(column_id, "0."); 
					setText(mNodeItem, column_id, "0.");
				} else if(str.indexOf("0") == 0 && str.indexOf("0.") != 0 && str.length() > 1){
					String string = str.substring(1, str.length());
					mNodeItem.putValueMap(column_id, string); 
					setText(mNodeItem, column_id, string);
				} else {
					// More than decimal digits after the point: for "1.234" the point is at 1, and
					// 1+1+2=4 is less than 5. The map is not updated, so the field is reset to the
					// value stored before.
					int pointIdx = str.indexOf(".");
					if(pointIdx != -1 && pointIdx+1+decimal < str.length()){
						str.substring(0, pointIdx+1+decimal);
						setText(mNodeItem, column_id);
						mToast.showToast(mApplication.getString(R.string.fee_input_point_limit, decimal));
					} else {
						try {
							// Values above maxValue, and text Double cannot parse such as "1..",
							// also reset the field to the value stored before and show a message.
							if(Double.valueOf(str) > maxValue){
								setText(mNodeItem, column_id);
								mToast.showToast(R.string.fee_input_max);
							}else{
								mNodeItem.putValueMap(column_id, str);
							}
						} catch (NumberFormatException e) {
							setText(mNodeItem, column_id);
							mToast.showToast(R.string.fee_input_error);
						}
					}
				}
			} else {
				mNodeItem.putValueMap(column_id, str);
			}
		}

		private void setText(NBNodeItem mNodeItem, int column_id) {
			// findViewWithTag returns null when no field with this tag is attached to the list,
			// for example once its row is off screen; the map still keeps the value.
			EditText item_name_text = (EditText) data_list.findViewWithTag("node_id_"+mNodeItem.getNode_id()+"_column_id_"+column_id);
			if(item_name_text != null)
			{
				item_name_text.setText(mNodeItem.getValueMap(column_id));
				// The caret moves to the end so typing continues after the rewritten text.
				item_name_text.setSelection(item_name_text.getText().length());
			}
		}

		/**
		 * Writes the node's stored value for the column into its field, the same as the
		 * two-argument form.
		 */
		private void setText(NBNodeItem mNodeItem, int column_id, String str) {
			EditText item_name_text = (EditText) data_list.findViewWithTag("node_id_"+mNodeItem.getNode_id()+"_column_id_"+column_id);
			if(item_name_text != null)
			{
				item_name_text.setText(mNodeItem.getValueMap(column_id));
				item_name_text.setSelection(item_name_text.getText().length());
			}
		}

	}

}
