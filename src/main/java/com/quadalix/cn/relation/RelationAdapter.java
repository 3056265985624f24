/*
 * Binds the relation list. Row 0 shows the signed-in user from TeamApplication, and every later
 * row shows one RelationData entry with its head image, nick name, team name and new-message mark.
 * The flag image marks the current account on row 0. On other rows in edit mode it becomes a
 * delete button, whose click asks RelationActivity to show the cancel dialog for that index. Head
 * images load through ImageLoader, with this adapter as the listener.
 */
package com.quadalix.cn.relation;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.data.UserInfo;

public class RelationAdapter extends BaseAdapter implements ImageLoadingListener {

	private RelationActivity activity;
	private ListView listView;
	private TeamApplication ta;
	private boolean isEditStatus;
	
	public RelationAdapter(RelationActivity activity, ListView listView) {
		this.activity = activity;
		this.listView = listView;
		ta = (TeamApplication) activity.getApplication();
	}

	// the first row is the current user, the rest are related accounts
	@Override
	public int getCount() {
		int size = RelationData.getIntence().getCount();
		return size + 1;
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return placeholders, so callers read entries from RelationData at
		// position minus one instead of through the adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled through a ViewHolder that caches the lookups of the child views.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.activity_accassociation_item, null);
			holder.headImg = (ImageView) convertView.findViewById(R.id.acc_head);
			holder.nameTv = (TextView) convertView.findViewById(R.id.acc_name);
			holder.teamTv = (TextView) convertView.findViewById(R.id.acc_team);
			holder.accFlagImg = (ImageView) convertView.findViewById(R.id.acc_flagimg);
			holder.acc_new_trad_image = (ImageView) convertView.findViewById(R.id.acc_new_trad_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserInfo userInfo;
		if(position == 0){
			userInfo = ta.getUserInfo();
			// The listener is cleared because a recycled view may still carry one from a
			// related-account row.
			holder.accFlagImg.setOnClickListener(null);
		}else{
			// For example, with two related accounts getCount is 3, and position 2 binds
			// RelationData index 1.
			int idx = position - 1;
			userInfo = RelationData.getIntence().getData(idx);
			holder.accFlagImg.setOnClickListener(new MyListener(idx));
		}
		displayImage(holder.headImg, userInfo.getHead_pic_url());
		String name = userInfo.getNick_name();
		holder.nameTv.setText(name);
		String team = userInfo.getTeam_name();
		holder.teamTv.setText(team);
		if(userInfo.isMessage_flag()){
			holder.acc_new_trad_image.setVisibility(View.VISIBLE);
		}else{
			holder.acc_new_trad_image.setVisibility(View.GONE);
		}
		// The flag is reset first because recycled views keep their last visibility, so it then
		// shows only on row 0 or in edit mode.
		holder.accFlagImg.setVisibility(View.INVISIBLE);
		if(position == 0){
			holder.accFlagImg.setVisibility(View.VISIBLE);
			holder.accFlagImg.setImageResource(R.drawable.selected_logo);
		}else if(isEditStatus){
			holder.accFlagImg.setVisibility(View.VISIBLE);
			holder.accFlagImg.setImageResource(R.drawable.acc_relation_delete);
		}
		return convertView;
	}

	protected void setEditStatus() {
		isEditStatus = !isEditStatus;
		notifyDataSetChanged();
	}
	
	protected boolean isEditStatus() {
		return isEditStatus;
	}

	private void displayImage(ImageView item_pic_image, String url) {
		// The url serves as the cache key, the request tag and the only uri, and that tag is what
		// onLoadingComplete searches the list for.
		DisplayImageData data = new DisplayImageData.Builder()
				.setKey(url).setPictureType(DisplayImageData.PictureType.PREVIEW)
				.setTag(url).setUri(new String[] { url }).build();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnFail(R.drawable.user_head_default)
		.showImageForEmptyUri(R.drawable.user_head_default)
		.showStubImage(R.drawable.user_head_default).cacheOnDisc(true)
		.build();
		ImageLoader.getInstance().displayImage(data, item_pic_image, options, this);
	}
	
	protected void deleteAcc(int deleteIdx) {
		RelationData.getIntence().removeData(deleteIdx);
		// Later entries shift down one index, and the refresh rebinds the rows so each MyListener
		// gets its new index.
		notifyDataSetChanged();
	}
	
	private class ViewHolder {
		private ImageView headImg, accFlagImg, acc_new_trad_image;
		private TextView nameTv, teamTv;
		
	}

	@Override
	public void onLoadingStarted(String Tag) {
		
	}

	@Override
	public void onLoadingFailed(String Tag) {
		
	}

	@Override
	public void onLoadingComplete(String Tag, Bitmap loadedImage) {
		// If no view in the list currently carries that tag, the loaded bitmap is not shown
		// anywhere.
		ImageView imageView = (ImageView) listView.findViewWithTag(Tag);
		if (imageView != null) {
			imageView.setImageBitmap(loadedImage);
		}
	}

	@Override
	public void onLoadingDefault(ImageView imageView, Bitmap mBitmap,
			int imageRes) {
		// Without a bitmap, the given resource is shown instead, such as the default head set in
		// displayImage's options.
		if (mBitmap != null) {
			imageView.setImageBitmap(mBitmap);
		} else {
			imageView.setImageResource(imageRes);
		}
	}
	
	@Override
	public void onProgressUpdate(String Tag, int offset, int len) {
	}
	
	
	private class MyListener implements View.OnClickListener{
		
		/**
		 * Fixed when the row is bound and updated only when the row is bound again.
		 */
		private int index;
		
		private MyListener(int index){
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			activity.showCancelAccDialog(index);
		}
		
	}
}
