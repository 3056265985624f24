/*
 * Backs a ListView with the detail of one application, read from InfoApplyLogic on each bind.
 * Position 0 is a header row with applicant, department, content fields, note, picture grid and
 * status. Positions 1 to the file count show attachments. The remaining positions form a progress
 * timeline: a submission row, reply rows, and at most one pending-status row. Images go through
 * the shared ImageLoader, and one load listener puts each finished bitmap into whichever view in
 * the list carries the load's tag. Tapping a picture opens a full gallery, and tapping a file
 * opens a file viewer.
 */
package com.quadalix.cn.apply.info;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.cn.apply.ApplyLogic;
import com.quadalix.cn.apply.data.ApplyItem;
import com.quadalix.cn.apply.data.ApplyReplyItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.file.FileRecvCheck;
import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.oa.R;
import com.quadalix.view.MyGridView;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.PictureLogic;

class InfoApplyAdapter extends BaseAdapter{

	/**
	 * Square size for every thumbnail in the header's picture grid, computed once in the
	 * constructor so four cells fit across the screen.
	 */
	private final LinearLayout.LayoutParams params;
	private TeamApplication ta;
	private InfoApplyActivity activity;
	private InfoApplyLogic logic;
	private FileLogic fileLogic;
	/**
	 * One picture adapter shared by every bind of the header row; its list is replaced on each
	 * bind.
	 */
	private PicAdapter picAdapter;
	private ListView mListView;
	/**
	 * Shared by every displayImage call, so completed loads are routed by tag rather than by a
	 * captured view.
	 */
	private MyPicLoadListener listener;
	private DateLogic dateLogic;

	/**
	 * The activity's Application must be a TeamApplication, or the cast below throws.
	 */
	protected InfoApplyAdapter(InfoApplyActivity activity, InfoApplyLogic logic, ListView mListView) {
		this.activity = activity;
		this.logic = logic;
		this.mListView = mListView;
		ta = (TeamApplication) activity.getApplication();
		dateLogic = new DateLogic(ta);
		picAdapter = new PicAdapter();
		fileLogic = new FileLogic();
		listener = new MyPicLoadListener();

		int numClus = 4;
		PictureLogic mPictureLogic = new PictureLogic();
		int space = mPictureLogic.dip2px(activity, 55);
		int sw = activity.getResources().getDisplayMetrics().widthPixels;
		// For example, on a 1080 px wide screen where dip2px returns 165 for 55, each cell is
		// (1080 - 165) / 4 = 228 px, after integer division drops the 0.75.
		int ItemWidth = (sw - space) / numClus;
		params = new LinearLayout.LayoutParams(ItemWidth, ItemWidth);
	}

	/**
	 * Returns 0 or 1, because the two branches need different approvalStatus values. It yields 1
	 * while approval is pending (status 0), or when approval passed (status 1), a closer is set,
	 * and applyStatus is 3. That extra row shows who still has to act.
	 */
	private int getStatusCount(){
		int count = 0;
		ApplyItem mItem = logic.getApplyData();
		int approvalStatus = mItem.getApprovalStatus();
		if (approvalStatus == 0) {//审批中
			count++;
		}
		if(approvalStatus == 1 && mItem.getCloserId() != 0){//通过
			if(mItem.getApplyStatus() == 3){
				count++;
			}
		}

		return count;
	}

	@Override
	public int getCount() {
		// One header row, plus one row per file, plus the reply-type rows. getItemViewType and
		// getView slice positions in this same order, so all three must change together.
		return logic.getApplyFileList().size() + 1 + logic.getReplyData().getReplyListSize() + getStatusCount();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private final int typeCount = 3;
	private final int typeInfo = 0;
	private final int typeReply = 1;
	private final int typeFile = 2;

	/**
	 * Android requires the returned values to lie in 0 to getViewTypeCount() - 1, and these three
	 * constants do. Every position past the files, including the status row, is a reply-type row.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return typeInfo;
		} else if (position >= 1 && position <= logic.getApplyFileList().size()) {
			return typeFile;
		} else {
			return typeReply;
		}
	}

	@Override
	public int getViewTypeCount() {
		return typeCount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		int type = getItemViewType(position);
		// The list only hands back a convertView of the same view type, so the holder built here
		// always matches the layout that is later filled.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case typeInfo:
				convertView = View.inflate(activity, R.layout.activity_apply_info_detail_item, null);

				holder.apply_userName = (TextView) convertView.findViewById(R.id.apply_userName);
				holder.apply_status = (TextView) convertView.findViewById(R.id.apply_status);
				holder.apply_departLayout = (LinearLayout) convertView.findViewById(R.id.apply_departLayout);
				holder.apply_departName = (TextView) convertView.findViewById(R.id.apply_departName);
				holder.apply_info_container = (LinearLayout) convertView.findViewById(R.id.apply_info_container);
				holder.apply_notice_title = (TextView) convertView.findViewById(R.id.apply_notice_title);
				holder.apply_note_text = (TextView) convertView.findViewById(R.id.apply_notice_text);

				holder.apply_pic_layout = (LinearLayout) convertView.findViewById(R.id.apply_pic_layout);
				holder.apply_pic_grid = (MyGridView) convertView.findViewById(R.id.apply_pic_grid);
				// A transparent drawable (colour 0) removes the pressed highlight from grid cells.
				holder.apply_pic_grid.setSelector(new ColorDrawable(0));

				break;
			case typeReply:
				convertView = View.inflate(activity, R.layout.list_task_progress_item, null);

				holder.reply_content = (TextView) convertView.findViewById(R.id.task_progress_text);
				holder.replyer_name = (TextView) convertView.findViewById(R.id.task_progress_name_text);
				holder.reply_time = (TextView) convertView.findViewById(R.id.task_progress_time_text);

				holder.reply_sign_spic = (ImageView) convertView.findViewById(R.id.task_progress_sign_spic);

				holder.bottom_line = (ImageView) convertView.findViewById(R.id.bottom_line);

				break;
			case typeFile:

				convertView = View.inflate(activity, R.layout.include_file_item, null);

				holder.file_layout = (LinearLayout) convertView.findViewById(R.id.file_layout);
				holder.file_logo_img = (ImageView) convertView.findViewById(R.id.file_logo_img);
				holder.file_name_text = (TextView) convertView.findViewById(R.id.file_name_text);
				holder.file_size_text = (TextView) convertView.findViewById(R.id.file_size_text);

				holder.file_layout.setBackgroundColor(activity.getResources().getColor(R.color.white));

				// The shared file item layout has a delete button, which is hidden because
				// attachments here are read only.
				convertView.findViewById(R.id.file_delete_img).setVisibility(View.GONE);

				break;
			default:
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		switch (type) {
		case typeInfo:
			onShowInfo(holder);
			break;
		case typeReply:
			// Turns the list position into an index within the timeline. With 2 files, position 3
			// becomes timeline index 0, the submission row.
			onShowReply(holder, position - 1 - logic.getApplyFileList().size());
			// Hides the divider under the last row only, so the timeline ends without a trailing
			// line.
			if (position == getCount() - 1) {
				holder.bottom_line.setVisibility(View.GONE);
			} else {
				holder.bottom_line.setVisibility(View.VISIBLE);
			}
			break;
		case typeFile:
			onShowFile(holder, position - 1);
			break;
		default:
			break;
		}

		return convertView;
	}

	/**
	 * Falls back from the stored name to the staff directory, then to the numeric user id. The
	 * result is written back into the item so later binds skip the lookup.
	 */
	private void showApplyer(ApplyItem mItem, TextView name_tv){
		String applyerName = mItem.getApplyerName();
		if (applyerName == null || applyerName.trim().length() == 0) {
			int userId = mItem.getApplyerId();
			StaffItem sItem = ta.getDepartData().getStaffMap(userId);
			applyerName = sItem.getUserName();
			if (applyerName == null || applyerName.trim().length() == 0) {
				applyerName = "" + userId;
			}
			mItem.setApplyerName(applyerName);
		}
		name_tv.setText(applyerName);
	}

	private void onShowInfo(ViewHolder holder) {
		ApplyItem mItem = logic.getApplyData();

		showApplyer(mItem, holder.apply_userName);

		String departName = mItem.getApplyerDepart();
		if (TextUtils.isEmpty(departName)) {
			holder.apply_departLayout.setVisibility(View.GONE);
		} else {
			holder.apply_departLayout.setVisibility(View.VISIBLE);
			holder.apply_departName.setText(departName);
		}

		// The header view may be recycled, so old content fields are cleared before
		// addInfoChildView appends fresh ones; without this, the fields would pile up on each
		// scroll.
		holder.apply_info_container.removeAllViews();
		logic.addInfoChildView(holder.apply_info_container, mItem.getApplyContentJson());
		if (logic.getNoteVisiable()) {
			holder.apply_notice_title.setVisibility(View.VISIBLE);
			holder.apply_note_text.setVisibility(View.VISIBLE);

			holder.apply_notice_title.setText(logic.getNoteHint());
			holder.apply_note_text.setText(mItem.getApplyNote());
		} else {
			holder.apply_note_text.setVisibility(View.GONE);
			holder.apply_notice_title.setVisibility(View.GONE);
		}

		if (mItem.getApplyPicList().size() > 0) {
			holder.apply_pic_layout.setVisibility(View.VISIBLE);
			// setPicList copies the items into the shared adapter's own list, and the grid is
			// re-pointed to it on each bind.
			picAdapter.setPicList(mItem.getApplyPicList());
			holder.apply_pic_grid.setAdapter(picAdapter);
			holder.apply_pic_grid.setOnItemClickListener(new MyPicItemListener());
		} else {
			holder.apply_pic_layout.setVisibility(View.GONE);
		}

		// getStatusResId returns a pair: index 0 holds the status string resource, and index 1
		// holds its left-hand icon.
		int[] arr = getStatusResId(mItem);
		holder.apply_status.setText(arr[0]);
		holder.apply_status.setCompoundDrawablesWithIntrinsicBounds(arr[1], 0, 0, 0);
	}

	class PicAdapter extends BaseAdapter {

		private ArrayList<ImageUrlItem> applyPicList;

		public PicAdapter() {
			applyPicList = new ArrayList<ImageUrlItem>();
		}

		/**
		 * Clears and refills rather than keeping the caller's list, so the adapter's list stays
		 * the one returned by getPicList.
		 */
		public void setPicList(ArrayList<ImageUrlItem> applyPicList) {
			this.applyPicList.clear();
			this.applyPicList.addAll(applyPicList);
		}

		public ArrayList<ImageUrlItem> getPicList() {
			return applyPicList;
		}

		@Override
		public int getCount() {
			return applyPicList.size();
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
			PicViewHolder holder;
			if (convertView == null) {
				holder = new PicViewHolder();
				convertView = View.inflate(activity, R.layout.gallery_work_pic_item, null);
				holder.pic_image = (ImageView) convertView.findViewById(R.id.pic_data_image);
				// Every cell reuses the one square LayoutParams built in the constructor.
				holder.pic_image.setLayoutParams(params);

				convertView.setTag(holder);
			} else {
				holder = (PicViewHolder) convertView.getTag();
			}
			ImageUrlItem item = applyPicList.get(position);
			// Shows the small picture and uses pic_down_default as the stub, empty-url and failure
			// image.
			displayImage(holder.pic_image, item.getSmall_pic_url(), R.drawable.pic_down_default);
			return convertView;
		}

	}

	class PicViewHolder {
		ImageView pic_image;
	}

	/**
	 * idx is the position minus the header row, so the first attachment is 0.
	 */
	private void onShowFile(ViewHolder holder, int idx) {
		FileItemData data = logic.getApplyFileData(idx);

		int fileType = data.getFileType();
		// File types 0 to 3 get the doc, xls, ppt and pdf icons; any other value gets the generic
		// icon.
		switch (fileType) {
		case 0:
			holder.file_logo_img.setImageResource(R.drawable.file_type_logo_doc);
			break;
		case 1:
			holder.file_logo_img.setImageResource(R.drawable.file_type_logo_xls);
			break;
		case 2:
			holder.file_logo_img.setImageResource(R.drawable.file_type_logo_ppt);
			break;
		case 3:
			holder.file_logo_img.setImageResource(R.drawable.file_type_logo_pdf);
			break;
		default:
			holder.file_logo_img.setImageResource(R.drawable.file_type_logo_other);
			break;
		}

		holder.file_name_text.setText(data.getFileName());
		holder.file_size_text.setText(fileLogic.getFormetFileSize(data.getFileSize()));

		// A new listener is set on each bind, so a recycled row always opens the file it now
		// shows.
		holder.file_layout.setOnClickListener(new FileListener(data));
	}

	class FileListener implements View.OnClickListener {

		private FileItemData data;

		FileListener(FileItemData data) {
			this.data = data;
		}

		@Override
		public void onClick(View v) {
			// FileRecvCheck receives the file's path, size and name under the three extra keys
			// below.
			Intent intent = new Intent(activity, FileRecvCheck.class);
			intent.putExtra("File_url", data.getFilePath());
			intent.putExtra("File_size", data.getFileSize());
			intent.putExtra("File_name", data.getFileName());
			activity.startActivity(intent);
		}
	}

	/**
	 * For status 0 (pending approval) and 3 (pending close), the wording depends on whether the
	 * current user is the one who must act and is not only a copy recipient. Any unknown status is
	 * shown like a pending approval.
	 */
	private int[] getStatusResId(ApplyItem applyItem){
		int status = applyItem.getApplyStatus();
		int myId = ta.getUserInfo().getUserId();
		int[] arr = new int[2];
		switch (status) {
			case 0:
				if(applyItem.getApprovalId() == myId && logic.isOnlyCopy() == false){
					arr[0] = R.string.apply_status_approval;
				}else {
					arr[0] = R.string.apply_status_approvaling;
				}
				arr[1] = R.drawable.apply_ing;
				break;
			case 1:
				arr[0] = R.string.apply_status_ok;
				arr[1] = R.drawable.apply_ok;
				break;
			case 2:
				arr[0] = R.string.apply_status_back;
				arr[1] = R.drawable.apply_no;
				break;
			case 3:
				if (applyItem.getCloserId() == myId && logic.isOnlyCopy() == false) {
					arr[0] = R.string.apply_status_confirm;
				} else {
					arr[0] = R.string.apply_status_confirming;
				}
				arr[1] = R.drawable.apply_ing;
				break;
			default:
				arr[0] = R.string.apply_status_approvaling;
				arr[1] = R.drawable.apply_ing;
				break;
			}
		return  arr;
	}

	/**
	 * index counts timeline rows. Index 0 is the submission. Index 1 up to the reply list size
	 * minus 1 shows reply list entry index - 1. Larger indexes are the single status row.
	 */
	private void onShowReply(ViewHolder holder, int index) {
		if (index == 0) {
			ApplyItem mItem = logic.getApplyData();
			showApplyer(mItem, holder.replyer_name);

			holder.reply_content.setText("提交申请");

			String timeStr = ApplyLogic.getReplyTime(dateLogic, mItem.getCreate_time(), ta.getCurrSystermTime());
			holder.reply_time.setText(timeStr);
			holder.reply_sign_spic.setVisibility(View.GONE);
		} else if (index < logic.getReplyData().getReplyListSize()) {
			// Reply rows are looked up by id: the reply list gives the id and the reply map gives
			// the item.
			long _id = logic.getReplyData().getReplyListItem(index - 1);

			ApplyReplyItem rItem = logic.getReplyData().getReplyMap(_id);

			holder.reply_content.setText(rItem.getReplyContent());

			String replyUserName = rItem.getReplyUserName();
			if (replyUserName == null || replyUserName.trim().length() == 0) {
				int userId = rItem.getReplyUserId();
				StaffItem sItem = ta.getDepartData().getStaffMap(userId);
				replyUserName = sItem.getUserName();
				if (replyUserName == null || replyUserName.trim().length() == 0) {
					replyUserName = "" + userId;
				}
				// Caches the resolved name on the reply item, as showApplyer does for the
				// applicant.
				rItem.setReplyUserName(replyUserName);
			}
			holder.replyer_name.setText(replyUserName);

			String timeStr = ApplyLogic.getReplyTime(dateLogic, rItem.getReplyTime(), ta.getCurrSystermTime());
			holder.reply_time.setText(timeStr);

			if (TextUtils.isEmpty(rItem.getSign_spic())) {
				holder.reply_sign_spic.setVisibility(View.GONE);
				// Resetting the tag keeps findViewWithTag in onLoadingComplete from matching this
				// recycled view to an earlier signature url.
				holder.reply_sign_spic.setTag("");
			} else {
				holder.reply_sign_spic.setVisibility(View.VISIBLE);
				displayImage(holder.reply_sign_spic, rItem.getSign_spic(), 0);
			}
		} else {
			holder.reply_content.setText("");
			holder.reply_sign_spic.setVisibility(View.GONE);
			holder.reply_sign_spic.setTag("");

			ApplyItem mItem = logic.getApplyData();
			int approvalStatus = mItem.getApprovalStatus();
			// Offset of this row past the reply rows. Since getStatusCount is at most 1, this is 0
			// in practice.
			int idx_ = index - logic.getReplyData().getReplyListSize();
			// A pending approval names the approver. Any other status row names the closer, which
			// getStatusCount only adds when applyStatus is 3.
			if (idx_ == 0 && approvalStatus == 0) {
				String approvalName = mItem.getApprovalName();
				if (approvalName == null || approvalName.trim().length() == 0) {
					int userId = mItem.getApprovalId();
					StaffItem sItem = ta.getDepartData().getStaffMap(userId);
					approvalName = sItem.getUserName();
					if (approvalName == null || approvalName.trim().length() == 0) {
						approvalName = "" + userId;
					}
					mItem.setApprovalName(approvalName);
				}
				holder.replyer_name.setText(approvalName);
				if(mItem.getApprovalId() == ta.getUserInfo().getUserId() && !logic.isOnlyCopy()){
					holder.reply_time.setText(R.string.apply_status_approval);
				}else {
					holder.reply_time.setText(R.string.apply_status_approvaling);
				}


			} else {
				// Same name fallback as showApplyer, applied to the closer and cached on the item.
				String closerName = mItem.getCloserName();
				if (closerName == null || closerName.trim().length() == 0) {
					int userId = mItem.getCloserId();
					StaffItem sItem = ta.getDepartData().getStaffMap(userId);
					closerName = sItem.getUserName();
					if (closerName == null || closerName.trim().length() == 0) {
						closerName = "" + userId;
					}
					mItem.setCloserName(closerName);
				}
				holder.replyer_name.setText(closerName);

				if(mItem.getCloserId() == ta.getUserInfo().getUserId() && logic.isOnlyCopy() == false){
					holder.reply_time.setText(R.string.apply_status_confirm);
				}else {
					holder.reply_time.setText(R.string.apply_status_confirming);
				}

			}
		}
	}

	private void displayImage(ImageView item_pic_image, String url, int stubImageRes) {
		// The url serves as the cache key, the load tag and the single source, so the listener can
		// find the target view from the tag alone.
		DisplayImageData data = new DisplayImageData.Builder().setKey(url).setPictureType(DisplayImageData.PictureType.PREVIEW).setTag(url).setUri(new String[]{ url }).build();
		// RGB_565 stores two bytes per pixel with no alpha, halving memory against ARGB_8888.
		// stubImageRes covers loading, empty url and failure; the signature call passes 0.
		DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(stubImageRes).showImageForEmptyUri(stubImageRes).showStubImage(stubImageRes).cacheOnDisc(true).build();
		ImageLoader.getInstance().displayImage(data, item_pic_image, options, listener);
	}

	class MyPicLoadListener implements ImageLoadingListener {

		@Override
		public void onLoadingStarted(String tag) {

		}

		@Override
		public void onLoadingFailed(String tag) {

		}

		@Override
		public void onLoadingComplete(String tag, Bitmap mBitmap) {
			// Searches the whole list for a view whose tag equals the loaded url. If that view has
			// scrolled away or been reused, nothing matches and the bitmap is dropped.
			ImageView imageView = (ImageView) mListView.findViewWithTag(tag);
			if (imageView != null) {
				imageView.setImageBitmap(mBitmap);
			}
		}

		/**
		 * Sets a bitmap the loader already has, or falls back to the given resource id.
		 */
		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap, int imageRes) {
			if (mBitmap != null) {
				imageView.setImageBitmap(mBitmap);
			} else {
				imageView.setImageResource(imageRes);
			}
		}

		@Override
		public void onProgressUpdate(String tag, int offset, int len) {
		}

	}

	class MyPicItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Reads the list back from the grid's own adapter, so the gallery opens with the
			// pictures the grid is showing.
			ArrayList<ImageUrlItem> list = ((PicAdapter) parent.getAdapter()).getPicList();
			startActivity(list, position);
		}

		/**
		 * Hands ShowBigGalleryActivity every url plus the tapped index in a PicData parcelable
		 * under the "picData" key.
		 */
		private void startActivity(ArrayList<ImageUrlItem> imageUrls, int index) {
			Intent intent = new Intent(activity, ShowBigGalleryActivity.class);
			PicData data = new PicData();
			data.setImageUrls(imageUrls);
			data.setIndex(index);
			Bundle mBundle = new Bundle();
			mBundle.putParcelable("picData", data);
			intent.putExtras(mBundle);
			activity.startActivity(intent);
		}
	}

	/**
	 * One holder type serves all three row layouts. Only the fields for the row's own type are
	 * filled, and the rest stay null.
	 */
	private class ViewHolder {
		// 申请信息
		TextView apply_userName;
		TextView apply_status;

		LinearLayout apply_departLayout;
		TextView apply_departName;
		LinearLayout apply_info_container;

		TextView apply_notice_title;
		TextView apply_note_text;

		LinearLayout apply_pic_layout;
		MyGridView apply_pic_grid;

		// 进度
		TextView reply_content;
		TextView replyer_name;
		TextView reply_time;
		ImageView reply_sign_spic;
		// 线条
		ImageView bottom_line;

		// 附件
		LinearLayout file_layout;
		ImageView file_logo_img;
		TextView file_name_text;
		TextView file_size_text;
	}
}
