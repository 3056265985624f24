/*
 * Feeds the department list: position 0 is a header row of search, group chat, team manager and
 * group views, and each later position shows the tree entry at position minus one, drawn as a
 * department or a staff member from the application's DepartData. Rows are recycled through a
 * ViewHolder kept per view type. One DepartListener handles both clicks on header views and
 * image-loading callbacks. onChangedGroupView reuses the header's group container, remembered
 * during binding, to rebuild the groups without a full list refresh.
 */
package com.quadalix.cn.depart;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.cn.group.GroupActivity;
import com.quadalix.cn.main.MainFragmentActivity;
import com.quadalix.cn.teammanager.TeamManagerActivity;
import com.quadalix.cn.teammanager.TeamUserManager;
import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.system.SystemConfig;

public class DepartAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private DepartFragment mFragment;
	private MainFragmentActivity mMainFragment;

	private DepartLogic mLogic;
	private ListView mListView;
	private DepartListener listener;

	private TeamApplication mApplication;

	/**
	 * Header row's group container, captured in getView; stays null until position 0 has been
	 * bound, which onChangedGroupView checks before using it.
	 */
	private LinearLayout group_layout;

	public DepartAdapter(DepartFragment mFragment, DepartLogic mLogic, ListView mListView){
		this.mFragment = mFragment;
		this.mMainFragment = (MainFragmentActivity) mFragment.getActivity();
		this.mLogic = mLogic;
		this.mListView = mListView;
		inflater = LayoutInflater.from(mMainFragment);
		mApplication = (TeamApplication) mMainFragment.getApplication();
		listener = new DepartListener();
	}

	@Override
	public int getCount() {
		// One extra row for the header, so an empty tree still gives a count of 1; with 4 tree
		// entries the list has 5 rows.
		return mLogic.getTreeData().getTreeIdListSize() + 1;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		int type;
		switch(position){

		case 0:
			type = 0;
			break;

		default:
			type = 1;
			break;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		ViewHolder holder = null;
		// Inflation and findViewById happen only for a fresh view; a recycled view brings back its
		// holder from the tag, and because recycling keeps to one view type, the holder's fields
		// match the layout.
		if(convertView == null){
			holder = new ViewHolder();
			switch(getItemViewType(position)){

			case 0:
				convertView = inflater.inflate(R.layout.list_depart_top_item, null);
				holder.group_layout = (LinearLayout) convertView.findViewById(R.id.group_layout);
				holder.search_layout = (LinearLayout) convertView.findViewById(R.id.search_layout);
				holder.group_chat_layout = (LinearLayout) convertView.findViewById(R.id.group_chat_layout);
				holder.team_manager_layout = (LinearLayout) convertView.findViewById(R.id.team_manager_layout);
				break;

			default:
				convertView = inflater.inflate(R.layout.list_depart_item, null);
				holder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
				holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
				holder.item_position_text = (TextView) convertView.findViewById(R.id.item_position_text);
				holder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
				holder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
				break;
			}
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		switch(getItemViewType(position)){

		case 0:
			group_layout = holder.group_layout;
			holder.search_layout.setOnClickListener(listener);
			holder.group_chat_layout.setOnClickListener(listener);
			// Experience mode hides the team manager entry outright; otherwise it is shown, with a
			// click handler, only to users in TeamUserManager's list or with is_system_admin equal
			// to 1.
			if(SystemConfig.getIntence(mApplication).isExperience()){
				holder.team_manager_layout.setVisibility(View.GONE);
			}else{
				if(TeamUserManager.getIntence().containsUserList(mApplication.getUserInfo().getUserId()) || 
						mApplication.getUserInfo().getIs_system_admin() == 1){
					holder.team_manager_layout.setVisibility(View.VISIBLE);
					holder.team_manager_layout.setOnClickListener(listener);
				}else{
					holder.team_manager_layout.setVisibility(View.GONE);
				}
			}
			// The group container is refilled on every bind of the header row.
			mLogic.addGroupView(holder.group_layout, listener);
			break;

		default:
			// The last row shows the full bottom line instead of the indented margin line; with
			// getCount 5 that is position 4.
			if(position == getCount() - 1){
				holder.item_bottom_line.setVisibility(View.VISIBLE);
				holder.item_margin_line.setVisibility(View.GONE);
			}else{
				holder.item_bottom_line.setVisibility(View.GONE);
				holder.item_margin_line.setVisibility(View.VISIBLE);
			}
			// Subtract 1 to skip the header row: position 1 reads tree index 0.
			TreeItem item = mLogic.getTreeData().getTreeIdListItem(position - 1);
			if(item.isDepart()){
				DepartItem mItem = mApplication.getDepartData().getDepartMap(item.getId());
				holder.item_position_text.setVisibility(View.GONE);
				holder.item_name_text.setText(mItem.getDepartName());
				// Clearing the tag means a later onLoadingComplete lookup by an earlier staff
				// avatar URL will not find this reused view and overwrite the department logo.
				holder.item_pic_image.setTag("");
				holder.item_pic_image.setImageResource(R.drawable.depart_logo);
			}else{
				StaffItem mItem = mApplication.getDepartData().getStaffMap(item.getId());
				holder.item_position_text.setVisibility(View.VISIBLE);
				holder.item_name_text.setText(mItem.getUserName());
				holder.item_position_text.setText(mItem.getUserPosition());
				displayImage(holder.item_pic_image, mItem.getUserUrl());
			}
			break;
		}

		return convertView;
	}

	/**
	 * Requests the avatar at url as a preview, keyed and tagged by url; the default head image is
	 * shown while loading, on failure and for an empty url, and results return through the shared
	 * listener.
	 */
	private void displayImage(ImageView item_pic_image, String url){
		DisplayImageData data = new DisplayImageData.Builder().setKey(url)
				.setPictureType(DisplayImageData.PictureType.PREVIEW)
				.setTag(url).setUri(new String[]{url}).build();

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.user_head_default)
				.showImageForEmptyUri(R.drawable.user_head_default)
				.showStubImage(R.drawable.user_head_default)
				.cacheOnDisc(true).setRoundPixels(6).build();

		ImageLoader.getInstance().displayImage(data, item_pic_image, options, listener);
	}

	protected void onChangedGroupView(){
		if(group_layout != null){
			mLogic.addGroupView(group_layout, listener);
		}
	}

	class ViewHolder{

		LinearLayout group_layout;

		LinearLayout search_layout;
		LinearLayout group_chat_layout;
		LinearLayout team_manager_layout;

		ImageView item_pic_image;
		TextView item_name_text;
		TextView item_position_text;

		ImageView item_margin_line;
		ImageView item_bottom_line;

	}

	class DepartListener implements ImageLoadingListener,
	View.OnClickListener{

		@Override
		public void onLoadingStarted(String Tag) {

		}

		@Override
		public void onLoadingFailed(String Tag) {

		}

		@Override
		public void onLoadingComplete(String Tag, Bitmap loadedImage) {
			// Finds the target by tag inside the list rather than holding a view reference, so a
			// row that scrolled away or was reused for another tag is skipped.
			ImageView imageView = (ImageView) mListView.findViewWithTag(Tag);
			if(imageView != null){
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap, int imageRes) {
			// Uses the given bitmap when there is one, otherwise falls back to the resource id.
			if(mBitmap != null){
				imageView.setImageBitmap(mBitmap);
			}else{
				imageView.setImageResource(imageRes);
			}
		}

		@Override
		public void onProgressUpdate(String Tag, int offset, int len) {

		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.search_layout:
				// Ignored while the fragment's pull-to-refresh is in progress.
				if(!mFragment.isHeadLoading){
					mMainFragment.onShowTopAnimation();
				}
				break;

			case R.id.group_name_text:
				// Takes the group key from the clicked view's tag, so group name views must carry
				// a non-null tag.
				mLogic.onClickGroupView(v.getTag().toString());
				break;

			case R.id.group_chat_layout:
				mMainFragment.startActivity(new Intent(mMainFragment, GroupActivity.class));
				break;

			case R.id.team_manager_layout:
				mMainFragment.startActivity(new Intent(mMainFragment, TeamManagerActivity.class));
				break;

			default:
				break;
			}
		}

	}

}
