/*
 * Feeds a list view with the tips held by the application's shared tips data manager, which it
 * reaches through the activity's application object. The row count and items are read from that
 * manager on every call, so the adapter keeps no copy and shows changes once its owner refreshes
 * the list. Each row is inflated once and reused through a view holder. getView then picks a
 * divider and fills in the label, name and icon from the tip's type.
 */
package com.quadalix.cn.nbplustips;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;

class NbPlusTipsAdapter extends BaseAdapter {
	
	private TeamApplication ta;
	private NbPlusTipsActivity nbPlus;

	public NbPlusTipsAdapter(NbPlusTipsActivity nbPlus) {
		super();
		this.nbPlus = nbPlus;
		// The cast requires the activity's application to be a TeamApplication, because every
		// later count and item lookup goes through it.
		ta = (TeamApplication) nbPlus.getApplication();
	}

	@Override
	public int getCount() {
		return ta.getNbPulsTipsDataManager().getListSize();
	}

	@Override
	public NbPulsTipsData getItem(int position) {
		return ta.getNbPulsTipsDataManager().getData(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = View.inflate(nbPlus, R.layout.list_item_nbplus_tips, null);
			mHolder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
			mHolder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
			mHolder.team_name_text = (TextView) convertView.findViewById(R.id.team_name_text);
			mHolder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
			mHolder.item_bottom_margin_line = (ImageView) convertView.findViewById(R.id.item_bottom_margin_line);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		// Only the final row shows the full-width bottom line and every other row shows the margin
		// line. Both branches set both views, so a reused row never keeps the divider from its
		// previous position.
		if (position == getCount() - 1) {
			mHolder.item_bottom_line.setVisibility(View.VISIBLE);
			mHolder.item_bottom_margin_line.setVisibility(View.GONE);
		} else {
			mHolder.item_bottom_line.setVisibility(View.GONE);
			mHolder.item_bottom_margin_line.setVisibility(View.VISIBLE);
		}
		
		NbPulsTipsData data = getItem(position);
		
		// The three form-based tip types show the form name under a fixed label, and the two
		// team-based types show the team name. The icon is shared by the form types but differs
		// for the check and invite tips.
		switch (data.getType()) {
		case NbPulsTipsDataManager.tips_type_newForm:
			mHolder.item_name_text.setText("新建报表审批");
			mHolder.team_name_text.setText(data.getForm_name());
			mHolder.item_pic_image.setImageResource(R.drawable.nb_report_tips_log);
			break;
		case NbPulsTipsDataManager.tips_type_joinReport:
			mHolder.item_name_text.setText("联合上报邀请");
			mHolder.team_name_text.setText(data.getForm_name());
			mHolder.item_pic_image.setImageResource(R.drawable.nb_report_tips_log);
			break;
		case NbPulsTipsDataManager.tips_type_noAdminUser:
			mHolder.item_name_text.setText("设置报表管理员");
			mHolder.team_name_text.setText(data.getForm_name());
			mHolder.item_pic_image.setImageResource(R.drawable.nb_report_tips_log);
			break;
		case NbPulsTipsDataManager.tips_type_joinCtmCheck:
			mHolder.item_name_text.setText("联合查重");
			mHolder.team_name_text.setText(data.getTeam_name());
			mHolder.item_pic_image.setImageResource(R.drawable.nb_check_tips_log);
			break;
		case NbPulsTipsDataManager.tips_type_nbPlusInvite:
			mHolder.item_name_text.setText("NB+邀请");
			mHolder.team_name_text.setText(data.getTeam_name());
			mHolder.item_pic_image.setImageResource(R.drawable.nb_tips_log);
			break;
		default:
			break;
		}
		return convertView;
	}
	
	class ViewHolder {
		ImageView item_pic_image;
		TextView item_name_text;
		TextView team_name_text;
		ImageView item_bottom_line;
		ImageView item_bottom_margin_line;
	}

}
