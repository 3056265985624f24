/*
 * Supplies the rule list's rows from RuleListLogic and reuses each row's views through a
 * ViewHolder kept in the row's tag. Each row shows the rule's creation year and month, the day,
 * the title and the intro.
 */
package com.quadalix.cn.rulemanager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.oa.R;

import org.talbenor.logic.DateInfo;
import org.talbenor.logic.DateLogic;

/**
 * Rows follow the order held by RuleListLogic: the rule's date, title and intro.
 */
class RuleListAdapter extends BaseAdapter {

	private RuleListActivity rule;
	private RuleListLogic mLogic;
	private DateLogic dateLogic;

	public RuleListAdapter(RuleListActivity rule, RuleListLogic mLogic) {
		this.rule = rule;
		this.mLogic = mLogic;
		dateLogic = new DateLogic(rule);
	}

	@Override
	public int getCount() {
		// The count is read from the logic on every call, so notifyDataSetChanged reflects its
		// current size.
		return mLogic.getRuleListSize();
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
		// View lookups happen only for new rows; recycled rows get their holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(rule, R.layout.list_item_rule, null);
			holder.item_date = (TextView) convertView.findViewById(R.id.item_date);
			holder.item_day = (TextView) convertView.findViewById(R.id.item_day);
			holder.item_title = (TextView) convertView.findViewById(R.id.item_title);
			holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
			holder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
			holder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The last row shows the bottom line instead of the separator.
		if (position == getCount() - 1) {
			holder.item_margin_line.setVisibility(View.GONE);
			holder.item_bottom_line.setVisibility(View.VISIBLE);
		} else {
			// Both branches set both lines because a recycled row keeps the visibility it had at
			// its old position.
			holder.item_margin_line.setVisibility(View.VISIBLE);
			holder.item_bottom_line.setVisibility(View.GONE);
		}

		RuleData ruleData = mLogic.getRuleData(position);
		// createTime is in seconds; multiplying by the long 1000L avoids int overflow, which would
		// happen for any value above 2,147,483.
		DateInfo mInfo = dateLogic.getDateInfo(ruleData.getCreateTime() * 1000L);
		holder.item_date.setText(mInfo.getYear() + "-" + mInfo.getMonth());
		holder.item_day.setText(mInfo.getDays());
		holder.item_title.setText(ruleData.getTitle());
		holder.item_name.setText(ruleData.getIntro());
		return convertView;
	}

	class ViewHolder {
		TextView item_date;
		TextView item_day;
		TextView item_title;
		TextView item_name;
		ImageView item_margin_line;
		ImageView item_bottom_line;
	}
}
