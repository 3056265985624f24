/*
 * Feeds the expandable sign-management list: each group is a user id from logic's user list, and
 * its children are that user's sign records from SignInfo, or one placeholder row when there are
 * none. Group rows show the staff name and, on days other than today, either a selection checkbox
 * for unaudited users or an audit result icon. Tapping the icon toggles the user in SignInfo's
 * selected-user list, or confirms through a prompt dialog and then calls the activity's
 * checkOkToError or checkErrorToOk. Child rows derive late-arrival and early-leave status from
 * actual and scheduled times, load thumbnails, and open map or gallery screens on tap.
 * onNotifyDataSetChanged re-sorts users and recounts unaudited ones, which drives the select-all
 * state, before redrawing.
 */
package com.quadalix.cn.sign;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffInfoActivity;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.location.MapActivity;
import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.oa.R;
import com.quadalix.view.IphoneTreeHeaderInterface;
import com.quadalix.view.IphoneTreeView;

import java.util.ArrayList;
import java.util.Collections;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

class SignManageAdapter extends BaseExpandableListAdapter implements IphoneTreeHeaderInterface{

	private SignManageActivity mSignManage;
	private LayoutInflater inflater;
	private IphoneTreeView mListView;

	/**
	 * True when every unaudited user is selected. Checkbox clicks set it by comparing against
	 * notAudit, opreateAll flips it, and both pass it to the activity through selectedAll.
	 */
	private boolean isSelectedAll;
	/**
	 * One dialog serves all group rows. The user id travels as the dialog tag string, so the
	 * confirm callback knows which user to change.
	 */
	private PromptDialog promptDialog;
	
	private SignManageLogic logic;
	
	private SignInfo mSignInfo;
	
	private TeamApplication ta;
	
	private DateLogic mDateLogic;
	
	public SignManageAdapter(SignManageActivity signManage, SignManageLogic logic,  
			IphoneTreeView mListView) {  
		mSignManage = signManage;
		this.logic = logic;
		this.mListView = mListView;
		ta  = (TeamApplication) signManage.getApplication();
		// Read once here, so every later lookup uses the SignInfo that logic returned at
		// construction.
		mSignInfo = logic.getSignInfo();
		inflater = LayoutInflater.from(signManage);  
		mDateLogic = new DateLogic(signManage);
		
		promptDialog = new PromptDialog(signManage, new PromptDialog.OnPromptListener() {
			
			@Override
			public void onPromptRightListener(String tag) {
				promptDialog.cancelDialog();
				try {
					// The tag is turned back into the user id; a non-numeric tag is ignored, so
					// confirming then only closes the dialog.
					int userId = Integer.parseInt(tag);
					modifyAuditStatus(userId);
				} catch (NumberFormatException e) {}
				
			}
			
			@Override
			public void onPromptLeftListener(String tag) {
				promptDialog.cancelDialog();
			}
		});
	}
	
	/**
	 * The first record's audit status stands for the whole user, and every record's sign_id is
	 * sent in one call. Example: records 7 and 9 with status 1 lead to checkOkToError([7, 9]); any
	 * other status goes to checkErrorToOk. A user with no records triggers nothing.
	 */
	private void modifyAuditStatus(int userId){
		SignDayItem mItem = mSignInfo.getUserSignMap(userId);
		if(mItem.getSignListSize() > 0){
			int status = mItem.getSignListItem(0).getAudit_status();
			ArrayList<Integer> handle_id_list = new ArrayList<Integer>();
			for(int i = 0; i < mItem.getSignListSize(); i++){
				SignItem si = mItem.getSignListItem(i);
				handle_id_list.add(si.getSign_id());
			}
			if(status == 1){
				mSignManage.checkOkToError(handle_id_list);
			}else{
				mSignManage.checkErrorToOk(handle_id_list);
			}
		}
	}
	
	@Override  
	public int getGroupCount() {  
		return logic.getUserListSize();
	}  

	@Override  
	public int getChildrenCount(int groupPosition) {  
		
		// Group position is mapped to a user id first, because sign records are keyed by user id.
		int userId = getGroup(groupPosition);
		int signSize = mSignInfo.getUserSignMap(userId).getSignListSize();
		// a user without sign records still shows one placeholder row
		return signSize == 0 ? 1 : signSize;
	}  
	
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		
		// Type 0 is the placeholder row and type 1 a real record. The type depends only on the
		// group, so all children of one group share it, matching the count of 2 below.
		int userId = getGroup(groupPosition);
		int signSize = mSignInfo.getUserSignMap(userId).getSignListSize();
		return signSize == 0 ? 0 : 1;
	}
	
	@Override
	public int getChildTypeCount() {
		return 2;
	}

	@Override  
	public Integer getGroup(int groupPosition) {  
		return logic.getUserId(groupPosition);  
	}  

	@Override  
	public SignItem getChild(int groupPosition, int childPosition) {   
		// Indexes the user's record list directly, so it is only meaningful for type 1 rows.
		return mSignInfo.getUserSignMap(getGroup(groupPosition)).getSignListItem(childPosition);
	}  

	@Override  
	public long getGroupId(int groupPosition) {  
		return 0;  
	}  

	@Override  
	public long getChildId(int groupPosition, int childPosition) {  
		return 0;  
	}  

	@Override  
	public boolean hasStableIds() {  
		return false;  
	}  

	@Override  
	public View getGroupView(int groupPosition, boolean isExpanded,  
			View convertView, ViewGroup parent) {  

		// groups are always kept expanded
		mListView.expandGroup(groupPosition); 
		ViewHolderGroup holder;
		
		if(convertView == null){
			
			holder = new ViewHolderGroup();
			
			// Inflated without a parent; the list attaches the row itself.
			convertView = inflater.inflate(R.layout.list_sign_group_item, null);
			
			holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			holder.check_image = (ImageView) convertView.findViewById(R.id.check_image);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolderGroup) convertView.getTag();
		}
		
		
		int userId = getGroup(groupPosition);
		
		
		StaffItem staffItem = ta.getDepartData().getStaffMap(userId);
		String name = staffItem.getUserName();
		// A blank or missing name falls back to the numeric user id.
		if(name == null || name.trim().length() == 0){	
			name = userId + "";
			
		}
		
		holder.name_text.setText(name);
		
		// Today's rows never show a checkbox or status icon; auditing is only offered for other
		// days.
		if(mSignManage.isToday()){
			holder.check_image.setVisibility(View.GONE);
		}else{
			SignDayItem mItem = mSignInfo.getUserSignMap(userId);
			if(mItem.getSignListSize() > 0){
				// Status 0 means unaudited: a checkbox whose pressed state follows membership in
				// the selected-user list. Status 1 shows the ok icon and any other value the error
				// icon.
				int status = mItem.getSignListItem(0).getAudit_status();
				if(status == 0){
					holder.check_image.setVisibility(View.VISIBLE);
					if(mSignInfo.containsSignUserIdList(userId)){
						holder.check_image.setImageResource(R.drawable.acute_check_press);
					}else{
						holder.check_image.setImageResource(R.drawable.acute_check_default);
					}
				}else{
					holder.check_image.setVisibility(View.VISIBLE);
					if(status == 1){
						holder.check_image.setImageResource(R.drawable.sign_check_status_ok);
					}else{
						holder.check_image.setImageResource(R.drawable.sign_check_status_error);
					}
				}
			}else{
				holder.check_image.setVisibility(View.GONE);
			}
		}
		
		// A fresh listener per bind captures the current group position and this recycled row.
		MyGroupListener listener = new MyGroupListener(groupPosition, convertView);
		holder.name_text.setOnClickListener(listener);
		holder.check_image.setOnClickListener(listener);
		
		return convertView;  
	}  

	/**
	 * Snapshots the user id and first-record audit status at bind time; audit_status stays 0 when
	 * the user has no records.
	 */
	class MyGroupListener implements View.OnClickListener{
		
		private View convertView;
		private final int userId;
		private int audit_status;
		
		public MyGroupListener(int groupPosition, View convertView) {
			this.convertView = convertView;
			userId = getGroup(groupPosition);
			
			SignDayItem mItem = mSignInfo.getUserSignMap(userId);
			if(mItem.getSignListSize() > 0){
				audit_status = mItem.getSignListItem(0).getAudit_status();
			}
		}



		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.check_image:
				if(audit_status == 0){
					// Selection is toggled and the image swapped in place, with no full list
					// refresh.
					ImageView check_image = (ImageView) convertView.findViewById(R.id.check_image);
					if(mSignInfo.containsSignUserIdList(userId)){
						mSignInfo.removeSignUserIdList(userId);
						check_image.setImageResource(R.drawable.acute_check_default);
					}else{
						check_image.setImageResource(R.drawable.acute_check_press);
						mSignInfo.addSignUserIdList(userId);
					}
					// Select-all holds only when the selected count equals the last notAudit
					// count. Example: with 3 unaudited users, selecting the third gives 3 == 3, so
					// it becomes true. notAudit must be current, which getNotAuditCount ensures.
					if(notAudit == mSignInfo.getSignUserIdListSize()){
						isSelectedAll = true;
					}else{
						isSelectedAll = false;
					}
					mSignManage.selectedAll(isSelectedAll);
				}else if(audit_status == 1){
					// Status 1 asks to turn ok into error, and other statuses ask the reverse;
					// confirming reaches modifyAuditStatus through the dialog listener.
					promptDialog.showDialog(userId + "", R.string.verify_edit_check_to_error, R.string.cancel_text, R.string.ok_text);
				}else{
					promptDialog.showDialog(userId + "", R.string.verify_edit_check_to_ok, R.string.cancel_text, R.string.ok_text);
				}
				break;
			case R.id.name_text:
				StaffItem staffItem = ta.getDepartData().getStaffMap(userId);
				Intent intent = new Intent(mSignManage,StaffInfoActivity.class);
				// The staff item travels as an intent extra, so it must be Parcelable or
				// Serializable.
				intent.putExtra("StaffItem",staffItem);
				mSignManage.startActivity(intent);
				break;
			default:
				break;
			}
		}
		
	}
	
	@Override  
	public View getChildView(int groupPosition, int childPosition,  
			boolean isLastChild, View convertView, ViewGroup parent) {  

		ViewHolderChild holder;
		
		if(convertView == null){
			
			holder = new ViewHolderChild();
			
			// The layout is chosen by type only when inflating. Recycled rows match because the
			// list reuses views by getChildType. A placeholder's holder keeps null fields, which
			// are never read.
			switch (getChildType(groupPosition, childPosition)) {
			case 0:
				convertView = inflater.inflate(R.layout.list_sign_item_no, null);
				break;
			case 1:
				convertView = inflater.inflate(R.layout.list_sign_item, null);
				
				holder.in_pic_image = (ImageView) convertView.findViewById(R.id.checkin_pic_image);
				holder.in_location_text = (TextView) convertView.findViewById(R.id.checkin_location_text);
				holder.in_status_text = (TextView) convertView.findViewById(R.id.checkin_status_text);
				holder.in_time_text = (TextView) convertView.findViewById(R.id.checkin_time_text);

				holder.out_pic_image = (ImageView) convertView.findViewById(R.id.checkout_pic_image);
				holder.out_location_text = (TextView) convertView.findViewById(R.id.checkout_location_text);
				holder.out_status_text = (TextView) convertView.findViewById(R.id.checkout_status_text);
				holder.out_time_text = (TextView) convertView.findViewById(R.id.checkout_time_text);
				
				break;
			default:
				break;
			}
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolderChild) convertView.getTag();
		}
		
		if(getChildType(groupPosition, childPosition) == 1){
			SignItem mItem = getChild(groupPosition, childPosition);

			
			// Times are in seconds (multiplied by 1000 for display), so the difference divided by
			// 60 gives whole minutes, truncated. Example: signing in at 09:07:30 against 09:00:00
			// gives 450 s, so 7 minutes late. Above late_time it counts as an exception rather
			// than late.
			long lateMinute = (mItem.getSign_in_time() - mItem.getSystem_in_time()) / 60;
		
			if(lateMinute <= 0){
				holder.in_status_text.setText(R.string.normal_text);
				holder.in_status_text.setTextColor(getColor(R.color.sign_check_ok));
			}else if(lateMinute > mItem.getLate_time()){
				
				holder.in_status_text.setText(R.string.sign_exception);
				holder.in_status_text.setTextColor(getColor(R.color.sign_check_error));
			}else{
				
				// Minutes are split into hours and remainder: 75 gives 1 h 15 m (hour-minute
				// text), 60 gives the hour text, 45 the minute text.
				long l = lateMinute/60;
				long m = lateMinute%60;
				if(l > 0 && m > 0){
					holder.in_status_text.setText(mSignManage.getString(R.string.late_hour_minute_text, l, m));
				}else if(l > 0){
					holder.in_status_text.setText(mSignManage.getString(R.string.late_hour_text, l));
				}else{
					holder.in_status_text.setText(mSignManage.getString(R.string.late_minute_text, m));
				}
				holder.in_status_text.setTextColor(getColor(R.color.sign_check_late));
			}
			
			// With no sign-out on today's list, only rows before the last one show an exception,
			// because the last record may still be open. Past days always show an exception.
			if(mItem.getSign_out_time() <= 0){
				if(mSignManage.isToday()){
					holder.out_status_text.setText("");
					if(childPosition < getChildrenCount(groupPosition) - 1){
						holder.out_status_text.setText(R.string.sign_exception);
					}
				}else{
					holder.out_status_text.setText(R.string.sign_exception);
				}
				
				holder.out_status_text.setTextColor(getColor(R.color.sign_check_error));
			}else{
				
				// Early-leave minutes are scheduled minus actual sign-out. Example: scheduled
				// 18:00 and left 17:20 gives 40 minutes, then compared with leave_time.
				lateMinute = (mItem.getSystem_out_time() - mItem.getSign_out_time()) / 60 ;
				if(lateMinute <= 0){
					holder.out_status_text.setText(R.string.normal_text);
					holder.out_status_text.setTextColor(getColor(R.color.sign_check_ok));
				}else if(lateMinute > mItem.getLeave_time()){
					holder.out_status_text.setText(R.string.sign_exception);
					holder.out_status_text.setTextColor(getColor(R.color.sign_check_error));
				}else{
					
					long l = lateMinute/60;
					long m = lateMinute%60;
					if(l > 0 && m > 0){
						holder.out_status_text.setText(mSignManage.getString(R.string.early_hour_minute_text, l, m));
					}else if(l > 0){
						holder.out_status_text.setText(mSignManage.getString(R.string.early_hour_text, l));
					}else{
						holder.out_status_text.setText(mSignManage.getString(R.string.early_minute_text, m));
					}
					
					
					holder.out_status_text.setTextColor(getColor(R.color.sign_check_leave));
					
				}
			}
			
			holder.in_time_text.setText(mDateLogic.getHour_Minute(mItem.getSign_in_time() * 1000L));
			
			String signInAdd = mItem.getSign_in_addr();
			if(signInAdd == null || signInAdd.trim().length() == 0){
				holder.in_location_text.setVisibility(View.GONE);
			}else{
				holder.in_location_text.setVisibility(View.VISIBLE);
				holder.in_location_text.setText(signInAdd.trim());
			}
			
			// Without a sign-out, the location line is reused for the scheduled sign-out time in
			// grey with no icon. With a sign-out, the icon and blue colour are restored, because
			// the view may be recycled from the other state.
			if(mItem.getSign_out_time() <= 0){
				holder.out_time_text.setText("");
				holder.out_location_text.setVisibility(View.VISIBLE);
				holder.out_location_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				String time = mDateLogic.getDate(mItem.getSystem_out_time()*1000L,"HH:mm");
				holder.out_location_text.setText("下班时间:" + time);
				
				holder.out_location_text.setTextColor(getColor(R.color.text_c3c3c3));
			}else{
				holder.out_time_text.setText(mDateLogic.getHour_Minute(mItem.getSign_out_time() * 1000L));
				
				holder.out_location_text.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.memorandum_item_location, 0, 0, 0);
				holder.out_location_text.setTextColor(getColor(R.color.text_129cff));
				
				String signOutAdd = mItem.getSign_out_addr();
				if(signOutAdd == null || signOutAdd.trim().length() == 0){
					holder.out_location_text.setVisibility(View.GONE);
				}else{
					holder.out_location_text.setVisibility(View.VISIBLE);
					holder.out_location_text.setText(signOutAdd.trim());
				}
				
			}
			
			// One listener handles both clicks and image-loading callbacks for this row.
			MyListener listener = new MyListener(groupPosition, childPosition);
			
			// Rows lacking a time get an empty image URL and cleared click handlers, so a recycled
			// row keeps nothing from its previous record.
			if(mItem.getSign_in_time() > 0){
				displayImage(holder.in_pic_image, mItem.getSign_in_urls().getSmall_pic_url(), listener);
				holder.in_pic_image.setOnClickListener(listener);
				holder.in_location_text.setOnClickListener(listener);
			}else{
				displayImage(holder.in_pic_image, "", listener);
				holder.in_pic_image.setOnClickListener(null);
				holder.in_location_text.setOnClickListener(null);
			}
			
			if(mItem.getSign_out_time() > 0){

				displayImage(holder.out_pic_image, mItem.getSign_out_urls().getSmall_pic_url(), listener);
				holder.out_pic_image.setOnClickListener(listener);
				holder.out_location_text.setOnClickListener(listener);
			}else{
				displayImage(holder.out_pic_image, "", listener);
				holder.out_pic_image.setOnClickListener(null);
				holder.out_location_text.setOnClickListener(null);
			}
		}
		
		return convertView;  
	}  

	/**
	 * Captures the SignItem at bind time, so clicks act on the record that row showed when bound.
	 */
	class MyListener implements View.OnClickListener, ImageLoadingListener{
		
		private final SignItem mItem;

		public MyListener(int groupPosition, int childPosition) {
			
			mItem = getChild(groupPosition, childPosition);
		}



		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.checkin_pic_image :
				onStartPic(mItem, true);
				break;
			case R.id.checkout_pic_image:
				onStartPic(mItem, false);
				break;
			case R.id.checkin_location_text:
				Intent intent = new Intent(mSignManage, MapActivity.class);
				intent.putExtra("latitude", mItem.getSign_in_latitude());
				intent.putExtra("longitude", mItem.getSign_in_longitude());		
				intent.putExtra("addressName", mItem.getSign_in_addr());

				mSignManage.startActivity(intent);
				break;
			case R.id.checkout_location_text:

				Intent intent2 = new Intent(mSignManage, MapActivity.class);
				intent2.putExtra("latitude", mItem.getSign_out_latitude());
				intent2.putExtra("longitude", mItem.getSign_out_longitude());
				intent2.putExtra("addressName", mItem.getSign_out_addr());
				mSignManage.startActivity(intent2);
				break;
			default:
				break;
			}
		}

		@Override
		public void onLoadingStarted(String tag) {}

		@Override
		public void onLoadingFailed(String tag) {}

		@Override
		public void onLoadingComplete(String tag, Bitmap loadedImage) {
			// Finds the target view by the URL tag set in displayImage. A row rebound to another
			// URL no longer matches, so the bitmap is not applied to it.
			ImageView imageView = (ImageView) mListView.findViewWithTag(tag);
			if (imageView != null) {
				imageView.setImageBitmap(loadedImage);
			}
		}

		@Override
		public void onLoadingDefault(ImageView imageView, Bitmap mBitmap, int imageRes) {
			// Shows the loader's default bitmap, or clears the image when none is given.
			if(mBitmap != null){
				imageView.setImageBitmap(mBitmap);
			}else{
				imageView.setImageBitmap(null);
			}
		}

		@Override
		public void onProgressUpdate(String tag, int offset, int len) {
			
		}

	}
	
	@Override  
	public boolean isChildSelectable(int groupPosition, int childPosition) {  
		return true;  
	}  

	/**
	 * The tree-header callbacks return fixed zeros or do nothing, so no header state is tracked.
	 */
	@Override  
	public int getTreeHeaderState(int groupPosition, int childPosition) {   

		return 0;  
	}  

	@Override  
	public void configureTreeHeader(View header, int groupPosition,  
			int childPosition, int alpha) {  
	}  
	@Override  
	public void onTitleViewClick(int groupPosition, int status) {  

	}  


	@Override
	public int getHeadViewClickStatus(int groupPosition) {  
		return 0;  
	} 
	
	private int getColor(int res){
		return mSignManage.getResources().getColor(res);
	}
	
	/**
	 * Builds a gallery list of up to two photos, sign-in first and then sign-out, each added only
	 * when its small URL is non-blank. The start index is 0 for sign-in and 1 for sign-out.
	 */
	private void onStartPic(SignItem mItem, boolean isSignIn){
		ArrayList<ImageUrlItem> imageUrls = new ArrayList<ImageUrlItem>();
		String signInPicUrl = mItem.getSign_in_urls().getSmall_pic_url();
		if(signInPicUrl != null && signInPicUrl.trim().length() > 0){
			ImageUrlItem item = new ImageUrlItem();
			item.setBig_pic_url(mItem.getSign_in_urls().getBig_pic_url());
			item.setSmall_pic_url(mItem.getSign_in_urls().getSmall_pic_url());
			imageUrls.add(item);
		}
		String signOutPicUrl = mItem.getSign_out_urls().getSmall_pic_url();
		if(signOutPicUrl != null && signOutPicUrl.trim().length() > 0){
			ImageUrlItem item = new ImageUrlItem();
			item.setBig_pic_url(mItem.getSign_out_urls().getBig_pic_url());
			item.setSmall_pic_url(mItem.getSign_out_urls().getSmall_pic_url());
			imageUrls.add(item);
		}
		
		// When neither photo exists, no screen opens.
		if(imageUrls.size() > 0){
			Intent intent = new Intent(mSignManage, ShowBigGalleryActivity.class);
			PicData data = new PicData();
			data.setIndex(isSignIn ? 0 : 1);
			data.setImageUrls(imageUrls);
			Bundle mBundle = new Bundle();
			mBundle.putParcelable("picData", data);
			intent.putExtras(mBundle);
			mSignManage.startActivity(intent);
		}
		
		
		
	}
	
	private void displayImage(ImageView picImg,String url, ImageLoadingListener listener){
		// The tag must be set before loading so onLoadingComplete can match the view. The URL also
		// serves as cache key, loader tag and sole URI. RGB_565 uses two bytes per pixel, and disk
		// caching is on.
		picImg.setTag(url);
		DisplayImageData data = new DisplayImageData.Builder()
		.setKey(url)
		.setPictureType(DisplayImageData.PictureType.PREVIEW)
		.setTag(url)
		.setUri(new String[]{url})
		.build();		

		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.cacheOnDisc(true)
		.build();

		ImageLoader.getInstance().displayImage(data, picImg, options, listener);
	}
	
	/**
	 * Sorts the shared user id list in place with a comparator built from SignInfo, the
	 * application and time. A failing sort is swallowed and the list is used as it stands. The
	 * count is refreshed before notifying, so the select-all controls match the redrawn list.
	 */
	public void onNotifyDataSetChanged(int time){

		try {
			Collections.sort(logic.getUserIdList(), new SignManageCompatCreator(mSignInfo, ta, time));
		} catch (Exception e) {}
	
		getNotAuditCount();
		notifyDataSetChanged();
	}
	
	/**
	 * Number of users whose first record has audit status 0; recomputed only by getNotAuditCount.
	 */
	private int notAudit = 0;
	public void getNotAuditCount(){
		notAudit = 0;
		for(int i = 0; i < getGroupCount(); i++){
			int userId = getGroup(i);
			SignDayItem mItem = mSignInfo.getUserSignMap(userId);
			if(mItem.getSignListSize() > 0){
				SignItem si = mItem.getSignListItem(0);
				if(si.getAudit_status() == 0){
					notAudit++;
				}
			}
		}
		// Select-all and operate controls show only when some user is unaudited and the day is
		// neither today nor later.
		if(notAudit <= 0){
			mSignManage.onShowSelectAllVisible(View.GONE);
			mSignManage.onShowOpreateVisible(View.GONE);
		}else{
			if(mSignManage.isToday() || mSignManage.isTodayLater()){
				mSignManage.onShowSelectAllVisible(View.GONE);
				mSignManage.onShowOpreateVisible(View.GONE);
				
			}else{
				mSignManage.onShowSelectAllVisible(View.VISIBLE);
				mSignManage.onShowOpreateVisible(View.VISIBLE);
			}
		}
	}

	/**
	 * If all are selected, the selection is cleared (the clear repeats per user with records, with
	 * the same result). Otherwise every unaudited user not yet selected is added. Users without
	 * records are skipped.
	 */
	public void opreateAll(){
		for(int i = 0; i < getGroupCount(); i++){
			int userId = getGroup(i);
			SignDayItem mItem = mSignInfo.getUserSignMap(userId);
			if(mItem.getSignListSize() > 0){
				SignItem si = mItem.getSignListItem(0);
				if(isSelectedAll){
					mSignInfo.clearSignUserIdList();
				}else{
					if(!mSignInfo.containsSignUserIdList(userId) && si.getAudit_status() == 0){
						mSignInfo.addSignUserIdList(userId);
					}
				}
			}
		}
		// The flag flips unconditionally; then the activity is told and a full redraw updates
		// every checkbox.
		isSelectedAll = isSelectedAll ? false : true;
		mSignManage.selectedAll(isSelectedAll);
		notifyDataSetChanged();
	}

	class ViewHolderGroup{
		TextView name_text;
		ImageView check_image;
	}
	
	/**
	 * Caches the row's views; all fields stay null for placeholder rows.
	 */
	class ViewHolderChild{
		TextView in_status_text;
		TextView in_time_text;
		ImageView in_pic_image;
		TextView in_location_text;

		TextView out_status_text;
		TextView out_time_text;
		ImageView out_pic_image;
		TextView out_location_text;
	}

}
