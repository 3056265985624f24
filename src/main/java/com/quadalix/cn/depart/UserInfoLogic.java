/*
 * Supplies the data and actions for UserInfoActivity. It reads the user info from the application
 * object, pushes it into the activity's views, and launches the field editors, photo capture or
 * album picking, and the full-size picture viewer. Results return through onActivityResult:
 * request codes 20001 and 20002 hand the picture to BitmapLogic with 101, and any other result is
 * matched by its result code to refresh one field.
 */
package com.quadalix.cn.depart;

import android.content.Intent;
import android.os.Bundle;

import com.quadalix.cn.pic.BitmapLogic;
import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.imageloader.ImageUrlItem;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class UserInfoLogic {

	private UserInfoActivity mUserInfo;

	private TeamApplication ta;

	private BitmapLogic mBitmapLogic;

	private ArrayList<ImageUrlItem> imageUrls;

	public UserInfoLogic(UserInfoActivity mUserInfo) {
		this.mUserInfo = mUserInfo;
		ta = (TeamApplication) mUserInfo.getApplication();
		mBitmapLogic = new BitmapLogic();
		imageUrls = new ArrayList<ImageUrlItem>();
	}

	protected void initData() {
		mUserInfo.onShowNicker(ta.getUserInfo().getNick_name());
		mUserInfo.onShowDepartment(ta.getUserInfo().getDepartment_name());
		mUserInfo.onShowPosition(ta.getUserInfo().getPosition());
		mUserInfo.onShowEmail(ta.getUserInfo().getEmail());

		mUserInfo.onShowAccount(ta.getUserInfo().getAccount());
		mUserInfo.onShowPhone(ta.getUserInfo().getPhone());
		mUserInfo.onShowtTele(ta.getUserInfo().getTele());

		mUserInfo.displayImage(ta.getUserInfo().getHead_pic_url());
	}


	protected void onMenuItemClick(int index) {
		if (index == 0) {
			// Index 0 calls takePicture with 20001 and index 1 calls takePhoto with 20002; other
			// indexes do nothing. These codes must match the ones checked in onActivityResult.
			mBitmapLogic.takePicture(mUserInfo, 20001);
		} else if (index == 1) {
			mBitmapLogic.takePhoto(mUserInfo, 20002);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes are checked first, and any other request falls through to the resultCode
		// chain. The editors are started with request code 1, so an editor returning 1002, for
		// example, refreshes only the telephone.
		if(requestCode == 20001){
			// The album result is handled only when an Intent came back.
			if(data != null){
				mBitmapLogic.onResultAblum(mUserInfo, data, 101);
			}
		} else if(requestCode == 20002){
			// A resultCode of 0 is Activity.RESULT_CANCELED, so a cancelled capture is skipped.
			if(resultCode != 0){
				mBitmapLogic.onResultTake(mUserInfo, 101);
			}
		}else if(resultCode == 101){
			mUserInfo.displayImage(ta.getUserInfo().getHead_pic_url());
		}else if (resultCode == 1001){
			mUserInfo.onShowPhone(ta.getUserInfo().getPhone());
		}else if (resultCode == 1002){
			mUserInfo.onShowtTele(ta.getUserInfo().getTele());
		}else if (resultCode == 1003){
			mUserInfo.onShowEmail(ta.getUserInfo().getEmail());
		}
	}

	protected void onGotEmail() {
		Intent intent = new Intent(mUserInfo , UserPhoneActivity.class);
		// "Title" carries the same code the editor's result is later matched against (1003 email,
		// 1001 phone, 1002 telephone), and "Content" carries the current value.
		intent.putExtra("Title", 1003);
		intent.putExtra("Content", ta.getUserInfo().getEmail());
		mUserInfo.startActivityForResult(intent, 1);
	}

	protected void onGotPhone() {
		Intent intent = new Intent(mUserInfo , UserPhoneActivity.class);
		intent.putExtra("Title", 1001);
		intent.putExtra("Content", ta.getUserInfo().getPhone());
		mUserInfo.startActivityForResult(intent, 1);
	}

	protected void onGotTele() {
		Intent intent= new Intent(mUserInfo , UserPhoneActivity.class);
		intent.putExtra("Title", 1002);
		intent.putExtra("Content", ta.getUserInfo().getTele());
		mUserInfo.startActivityForResult(intent, 1);
	}

	protected void onStartPic() {
		Intent intent=new Intent(mUserInfo , ShowBigGalleryActivity.class);
		PicData picData = new PicData();
		// The list is a field reused across clicks, so it is cleared to hold exactly one entry.
		imageUrls.clear();
		ImageUrlItem item = new ImageUrlItem();
		item.setBig_pic_url(ta.getUserInfo().getBig_pic_url());
		item.setSmall_pic_url(ta.getUserInfo().getHead_pic_url());
		imageUrls.add(item);
		picData.setIndex(0);
		picData.setImageUrls(imageUrls);
		Bundle mBundle = new Bundle();
		mBundle.putParcelable("picData",picData);
		intent.putExtras(mBundle);
		// Index 0 selects that single entry, and the "head" extra is set to true.
		intent.putExtra("head", true);
		mUserInfo.startActivity(intent);
	}

}
