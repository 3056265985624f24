/*
 * Maps the shared data manager onto a ListView with two row types: row 0 is a fixed picture
 * header, row 1 is the user's own team taken from the application's user info, and each row from 2
 * on shows manager entry position - 2. Each entry row gets a button whose label depends on the
 * entry's sponsor and status. A click on that button goes to NbPlusCtmCheckLogic, which asks for
 * confirmation and sends the request.
 */
package com.quadalix.cn.customer.check.nbplus;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;

class NbPlusCtmCheckAdapter extends BaseAdapter {

	private NbPlusCtmCheckActivity ctmCheck;
	private NbPlusCtmCheckDataManager manager;
	private NbPlusCtmCheckLogic logic;
	private TeamApplication ta;
	private final int type_count = 2;
	private final int type_pic = 0;
	private final int type_team = 1;
	/**
	 * The user's own team id, read once at construction and compared with each entry's sponsor to
	 * pick the button label.
	 */
	private final int myTeamId;

	public NbPlusCtmCheckAdapter(NbPlusCtmCheckActivity ctmCheck, NbPlusCtmCheckLogic logic, NbPlusCtmCheckDataManager manager) {
		super();
		this.ctmCheck = ctmCheck;
		this.logic = logic;
		this.manager = manager;
		ta = (TeamApplication) ctmCheck.getApplication();
		myTeamId = ta.getUserInfo().getTeamId();
	}

	// header picture row and own team row come before the checked teams
	@Override
	public int getCount() {
		return manager.getTeamListSize() + 2;
	}

	@Override
	public NbPlusCtmCheckData getItem(int position) {
		return manager.getTeamData(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return type_pic;
		}
		return type_team;
	}

	@Override
	public int getViewTypeCount() {
		return type_count;
	}

	@Override
	public View getView(int position, View v, ViewGroup arg2) {
		return bindView(position, v);
	}

	@SuppressWarnings("deprecation")
	private View bindView(int position, View view) {

		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			// Views are inflated per view type, and because getViewTypeCount reports two types the
			// ListView only reuses a view for a row of the same type; the picture row's holder
			// stays empty because that row is never bound.
			switch (getItemViewType(position)) {
			case type_pic:
				view = View.inflate(ctmCheck, R.layout.list_item_ctm_check_nbplus_1, null);
				break;
			case type_team:
				view = View.inflate(ctmCheck, R.layout.list_item_ctm_check_nbplus_2, null);
				holder.team_pic_img = (ImageView) view.findViewById(R.id.team_pic_img);
				holder.cancel_text = (TextView) view.findViewById(R.id.cancel_text);
				holder.team_name_text = (TextView) view.findViewById(R.id.team_name_text);
				holder.team_id_text = (TextView) view.findViewById(R.id.team_id_text);
				holder.team_status_text = (TextView) view.findViewById(R.id.team_status_text);
				holder.item_bottom_line = (ImageView) view.findViewById(R.id.item_bottom_line);
				holder.item_bottom_margin_line = (ImageView) view.findViewById(R.id.item_bottom_margin_line);
				break;
			default:
				break;
			}
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}

		if (getItemViewType(position) ==  type_team) {

			// Only the last row draws the full bottom line; e.g. with three checked teams getCount
			// is 5, so position 4 (entry 2) gets it and positions 1 to 3 get the margin line.
			if (position == getCount() - 1) {
				holder.item_bottom_line.setVisibility(View.VISIBLE);
				holder.item_bottom_margin_line.setVisibility(View.GONE);
			}else{
				holder.item_bottom_line.setVisibility(View.GONE);
				holder.item_bottom_margin_line.setVisibility(View.VISIBLE);
			}

			if (position == 1) {

				holder.team_pic_img.setImageResource(R.drawable.nb_team_mine);
				holder.cancel_text.setVisibility(View.GONE);
				holder.team_name_text.setText(ta.getUserInfo().getTeam_name());
				holder.team_id_text.setText(ta.getUserInfo().getTeamId() + "");
				holder.team_status_text.setVisibility(View.GONE);
				// A reused team row may still carry a listener from an entry row, so the own-team
				// row clears it.
				holder.cancel_text.setOnClickListener(null);
			}else{

				NbPlusCtmCheckData cData = getItem(position - 2);
				holder.team_pic_img.setImageResource(R.drawable.nb_tips_log);
				holder.cancel_text.setVisibility(View.VISIBLE);
				holder.team_name_text.setText(cData.getT_team_name());
				holder.team_id_text.setText(cData.getT_team_id() + "");
				// A pending entry (status 0) sponsored by this user's team shows the cancel label
				// and the status text; every other entry shows the delete label.
				if (cData.getSponsor_gid() == myTeamId && cData.getStatus() == 0) {
					holder.cancel_text.setText(R.string.cancel_text);
					holder.team_status_text.setVisibility(View.VISIBLE);
				}else{
					holder.cancel_text.setText(R.string.delete_text);
					holder.team_status_text.setVisibility(View.GONE);
				}
				MyListener listener = new MyListener(cData);
				holder.cancel_text.setOnClickListener(listener);
			}
		}
		return view;
	}

	class MyListener implements View.OnClickListener {

		private NbPlusCtmCheckData cData;

		public MyListener(NbPlusCtmCheckData cData) {
			this.cData = cData;
		}

		@Override
		public void onClick(View v) {
			// The action type depends only on the entry's status: status 0 sends type 1 and any
			// other status sends 4.
			int type = 4;
			if (cData.getStatus() == 0) {
				type = 1;
			}
			logic.onHandleNBCustomerRecheckInvite(cData.getT_team_id(), type);
		}
	}

	class ViewHolder{

		ImageView team_pic_img;
		TextView cancel_text;
		TextView team_name_text;
		TextView team_id_text;
		TextView team_status_text;

		ImageView item_bottom_line;
		ImageView item_bottom_margin_line;
	}
}
