/*
 * Feeds the help list view from the HelpInfo kept on the application object. When that list is
 * empty, the constructor fills it from txt/help.xml through XmlPerser, so later adapters reuse the
 * parsed items. Each row shows an item's title and content, while getItem and getItemId return
 * null and 0.
 */
package com.quadalix.cn.help;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadalix.oa.R;
import com.quadalix.xml.XmlPerser;

import org.talbenor.data.TeamApplication;

public class SetHelpAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private TeamApplication mApplication;

	public SetHelpAdapter(SetHelpActivity mSetHelp) {
		inflater = LayoutInflater.from(mSetHelp);
		mApplication = (TeamApplication) mSetHelp.getApplication();
		if (mApplication.getHelpInfo().getHelpListSize() == 0) {
			XmlPerser mXmlPerser = new XmlPerser();
			mXmlPerser.pullHelpXml(mSetHelp, mApplication.getHelpInfo(),
					"txt/help.xml");
		}
	}

	@Override
	public int getCount() {
		return mApplication.getHelpInfo().getHelpListSize();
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

		ViewHolder mViewHolder;
		// Only new rows are inflated and given a ViewHolder tag holding their two text views.
		// Recycled rows reuse the tag instead of calling findViewById again.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_help_item, null);
			mViewHolder.help_item_title_text = (TextView) convertView
					.findViewById(R.id.help_item_title_text);
			mViewHolder.help_item_data_text = (TextView) convertView
					.findViewById(R.id.help_item_data_text);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// position lies within 0 to getCount minus one, and both read the same list.
		HelpItem item = mApplication.getHelpInfo().getHelpListItem(position);
		mViewHolder.help_item_title_text.setText(item.getTitle());
		mViewHolder.help_item_data_text.setText(item.getContent());

		return convertView;
	}

	class ViewHolder {
		TextView help_item_title_text;
		TextView help_item_data_text;
	}

}
