/*
 * Fills each row of the managed-report list. The adapter's count and row order come from the form
 * ids held by MyNBManagerLogic, and each id is looked up in the hosting NBReportFragmentActivity's
 * report data to get the NBReportItem whose title, creator, creation date and review state are
 * shown. Rows are recycled through a ViewHolder stored as the view's tag.
 */
package com.quadalix.cn.nb.report;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadalix.cn.nb.NBReportItem;
import com.quadalix.oa.R;

import org.talbenor.logic.DateLogic;

public class MyNBManagerAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private NBReportFragmentActivity mActivity;
	private MyNBManagerLogic mLogic;
	private DateLogic mDateLogic;
	
	/**
	 * The fragment must already be attached, because its activity is cast to
	 * NBReportFragmentActivity and used for inflation and date formatting.
	 */
	public MyNBManagerAdapter(MyNBManagerFragment mMyNBManager,MyNBManagerLogic mLogic) {
		this.mLogic=mLogic;
		this.mActivity=(NBReportFragmentActivity) mMyNBManager.getActivity();
		this.inflater=LayoutInflater.from(mActivity);
		mDateLogic = new DateLogic(mActivity);
	}

	@Override
	public int getCount() {
		return mLogic.getNbManagerList().size();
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder=null;
		if(view==null){
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.list_nb_manager_item, null);
			holder.item_name_text = (TextView) view.findViewById(R.id.item_name_text);
			holder.item_state_text = (TextView) view.findViewById(R.id.item_state_text);
			holder.item_time_text = (TextView) view.findViewById(R.id.item_time_text);
			holder.item_creator_text = (TextView) view.findViewById(R.id.item_creator_text);
			view.setTag(holder);
		}else{
			holder=(ViewHolder) view.getTag();
		}
		
		// The position indexes the logic's id list, so that list and the activity's report map
		// must agree. Notify the adapter after the list changes.
		int form_id = mLogic.getNbManagerList().get(position);
		NBReportItem item = mActivity.getNbReportData().getNBReportMap(form_id);
		holder.item_name_text.setText(item.getTitle());
		holder.item_creator_text.setText(item.getCreator());
		// create_time is in seconds. The long multiply turns, for example, 1700000000 into
		// 1700000000000 ms before it is formatted as a date only.
		holder.item_time_text.setText(mDateLogic.getDate(item.getCreate_time()*1000L, "yyyy-MM-dd"));
		// check_flag 0 shows a pending-review label, 1 hides the label and 2 shows a failed-review
		// label.
		if(item.getCheck_flag() == 0){
			holder.item_state_text.setVisibility(View.VISIBLE);
			holder.item_state_text.setText("等待NB+管理员审核");
		}else if(item.getCheck_flag() == 1){
			holder.item_state_text.setVisibility(View.GONE);
		}else if(item.getCheck_flag() == 2){
			holder.item_state_text.setVisibility(View.VISIBLE);
			holder.item_state_text.setText("审核失败");
		}
		return view;
	}
	
	class ViewHolder {
		TextView item_name_text,item_state_text,item_creator_text,item_time_text;
	}

}
