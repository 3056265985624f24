/*
 * Holds one CollaborationData whose id comes from the mic_id intent extra, defaulting to 0. It
 * fills that record from the application's SQLite helper for the current team and user, and opens
 * the picture gallery at a chosen index.
 */
package com.quadalix.cn.micro_collaboration;

import android.content.Intent;
import android.os.Bundle;

import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;

import org.talbenor.data.TeamApplication;

class MicroCollaborationInfoDataLogic {

	private MicroCollaborationInfoDataActivity info;
	private TeamApplication ta;
	private CollaborationData collaborationData;

	public MicroCollaborationInfoDataLogic(MicroCollaborationInfoDataActivity info){
		this.info = info;
		ta = (TeamApplication)info.getApplication();
		int mic_id = info.getIntent().getIntExtra("mic_id", 0);
		collaborationData = new CollaborationData();
		collaborationData.setId(mic_id);
	}

	public CollaborationData getCollaborationData() {
		return collaborationData;
	}

	/**
	 * The query fills collaborationData in place, and only then does onUpdate refresh the screen.
	 */
	public void initData(){
		ta.getSQLiteHelper().queryMicroCollaborationInfo(info, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(), collaborationData);
		info.onUpdate();
	}

	/**
	 * idx is a zero-based position in the picture list, sent with the whole list as the picData
	 * parcelable.
	 */
	public void onStartShowBig(int idx) {
		Intent intent = new Intent(info, ShowBigGalleryActivity.class);
		PicData data = new PicData();
		data.setImageUrls(collaborationData.getPicList());
		data.setIndex(idx);
		Bundle mBundle = new Bundle();
		mBundle.putParcelable("picData", data);
		intent.putExtras(mBundle);
		info.startActivity(intent);
	}
}
