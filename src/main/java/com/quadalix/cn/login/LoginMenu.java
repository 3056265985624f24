/*
 * Shows a list of teams in a dialog and reports the one the user taps. onShowMenu copies the given
 * teams, sets the list height to 50 dp per row with at most six rows, clears the selection and
 * shows the dialog. LoginAdapter draws each row with the team id, the team name and a check image
 * tagged with the id. A tap marks that row, then 200 ms later passes the team to the listener and
 * cancels the dialog. TeamId is the shared selection state: 0 means nothing has been chosen yet,
 * and any other value blocks further taps until the next onShowMenu.
 */
package com.quadalix.cn.login;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.logic.PictureLogic;

public class LoginMenu {
	
	private Activity mActivity;
	private Dialog mDialog;
	private LayoutInflater inflater;
	private LoginAdapter mAdapter;
	
	/**
	 * The menu's own copy of the teams, replaced on each onShowMenu so later changes to the
	 * caller's list do not reach the adapter.
	 */
	private ArrayList<LoginItem> mItems;
	
	private PictureLogic mPictureLogic;
	
	private View mView;
	private ListView data_list;
	private LinearLayout dialog_data_layout;
	
	/**
	 * Team id of the tapped row; 0 while no choice has been made.
	 */
	private int TeamId;
	
	private OnMenuItemClickListener mListener;

	public LoginMenu(Activity mActivity, OnMenuItemClickListener mListener) {
		this.mActivity = mActivity;
		this.mListener = mListener;
		inflater = LayoutInflater.from(mActivity);
		initView();
	}
	
	/**
	 * The dialog and list are built once per LoginMenu and reused by every onShowMenu call.
	 */
	private void initView() {
		mItems = new ArrayList<LoginItem>();
		mPictureLogic = new PictureLogic();

		mDialog = new Dialog(mActivity, R.style.MYdialog);
		mView = View.inflate(mActivity, R.layout.login_dialog_list, null);
		dialog_data_layout = (LinearLayout) mView.findViewById(R.id.dialog_data_layout);
		data_list = (ListView) mView.findViewById(R.id.data_list);
		// The default tap highlight is hidden because the selection is shown by the row's check
		// image.
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new LoginAdapter();
		data_list.setAdapter(mAdapter);
		data_list.setOnItemClickListener(new LoginMenuListener());
		
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setContentView(mView);
	}
	
	public void onShowMenu(ArrayList<LoginItem> mItems) {
		this.mItems.clear();
		this.mItems.addAll(mItems);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dialog_data_layout.getLayoutParams();
		// For example, 4 teams give 4 times the 50 dp size, while 9 teams give 6 times that size
		// and the list scrolls for the rest.
		params.height = mItems.size() > 6?(mPictureLogic.dip2px(mActivity, 50) * 6):(mItems.size() * mPictureLogic.dip2px(mActivity, 50));
		dialog_data_layout.setLayoutParams(params);
		// Clearing the selection lets a reopened menu accept a tap again.
		TeamId = 0;
		mAdapter.notifyDataSetChanged();
		mDialog.show();
	}
	
	protected void onCancelMenu() {
		mDialog.cancel();
	}
	
	class LoginMenuListener implements AdapterView.OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int arg2,long arg3) {
			// Only the first tap with a valid position counts; later taps are ignored while TeamId
			// is set.
			if (TeamId == 0 && arg2 < mItems.size()) {
				final LoginItem item = mItems.get(arg2);
				TeamId = item.getTeamId();
				// The visible check image is found by the team id string that getView sets as its
				// tag, and this returns null when that row is not on screen.
				ImageView item_select_image = (ImageView) data_list.findViewWithTag(new StringBuilder().append(TeamId).toString());
				if (item_select_image != null) {
					item_select_image.setImageResource(R.drawable.selected_logo);
				}
				// The delay lets the selected image show before the listener runs and the dialog
				// closes.
				mView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if (mListener != null) {
							mListener.OnMenuItemClick(item);
						}
						onCancelMenu();
					}
				}, 200);
			}
		}
	}
	
	public interface OnMenuItemClickListener
	{
		public void OnMenuItemClick(LoginItem item);
	}
	
	class LoginAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mItems.size();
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
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.login_dialog_item, null);
				mViewHolder.item_id_text = (TextView) convertView.findViewById(R.id.item_id_text);
				mViewHolder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
				mViewHolder.item_select_image = (ImageView) convertView.findViewById(R.id.item_select_image);
				mViewHolder.item_select_layout = (RelativeLayout) convertView.findViewById(R.id.item_select_layout);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewHolder.item_select_layout.getLayoutParams();
				// The row height is fixed at 50 dp to match the container height set in
				// onShowMenu.
				params.height = mPictureLogic.dip2px(mActivity, 50);
				mViewHolder.item_select_layout.setLayoutParams(params);
				convertView.setTag(mViewHolder);
			}else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			LoginItem item = mItems.get(position);
			mViewHolder.item_id_text.setText(new StringBuilder().append(item.getTeamId()).toString());
			mViewHolder.item_name_text.setText(item.getTeam_name());
			// This tag is what the click listener searches for to mark the tapped row.
			mViewHolder.item_select_image.setTag(new StringBuilder().append(item.getTeamId()).toString());
			// The image is reset on every bind, so a recycled row never keeps another team's check
			// mark.
			if (TeamId == item.getTeamId()) {
				mViewHolder.item_select_image.setImageResource(R.drawable.selected_logo);
			}else {
				mViewHolder.item_select_image.setImageResource(R.drawable.not_selected_logo);
			}
			return convertView;
		}
		
		class ViewHolder{
			TextView item_id_text;
			TextView item_name_text;
			ImageView item_select_image;
			RelativeLayout item_select_layout;
		}
	}
}
