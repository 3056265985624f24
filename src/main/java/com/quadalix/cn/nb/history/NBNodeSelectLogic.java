/*
 * Holds the report and current node that HistoryReportLogic.onSetNode passes in. On a tap it
 * records the node, redraws the list, and returns the node id with result code 12005.
 */
package com.quadalix.cn.nb.history;

import android.content.Intent;
import android.os.Handler;

import com.quadalix.cn.nb.NBReportItem;

public class NBNodeSelectLogic {

	private NBNodeSelectActivity mActivity;
	private NBReportItem mReportItem;
	
	private int node_id;
	private Handler handler = new Handler();
	public NBNodeSelectLogic(NBNodeSelectActivity mActivity) {
		super();
		this.mActivity = mActivity;
		mReportItem = mActivity.getIntent().getParcelableExtra("nb_report_item");
		node_id = mActivity.getIntent().getIntExtra("nb_report_node_id", 0);
	}

	protected NBReportItem getReportItem() {
		return mReportItem;
	}

	protected int getNode_id() {
		return node_id;
	}
	
	protected void onItemClick(int position){
		node_id = mReportItem.getNodeListItem(position);
		mActivity.onNotifyDataSetChanged();
		// The 300 ms delay lets the new tick show before the screen closes.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Intent data = new Intent();
				data.putExtra("nb_report_node_id", node_id);
				mActivity.setResult(12005, data);
				mActivity.finish();
			}
		}, 300);
	}
}
