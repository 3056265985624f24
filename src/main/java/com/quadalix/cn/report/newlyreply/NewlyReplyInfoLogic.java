/*
 * Backs the detail screen of one report and its replies, with every lookup keyed on the reportId
 * given at construction. Report and reply rows are copied from SQLite into a private
 * ReportDataManger, and the getters read from that copy. getReportDataFromServer then asks the
 * server over TCP for either the whole report or only newer replies. The class also loads preview
 * images, sends a new reply and opens the full-size gallery. getReportDataFromServer must run
 * before sendReplyDaily, because only it creates rJsonManager.
 */
package com.quadalix.cn.report.newlyreply;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.cn.report.ReportDataManger;
import com.quadalix.cn.report.ReportDateLogic;
import com.quadalix.cn.report.ReportItem;
import com.quadalix.cn.report.ReportReplyItem;
import com.quadalix.cn.report.daily.DailyJsonManager;
import com.quadalix.imageloader.DisplayImageData;
import com.quadalix.imageloader.DisplayImageOptions;
import com.quadalix.imageloader.ImageLoader;
import com.quadalix.imageloader.ImageLoadingListener;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

class NewlyReplyInfoLogic {

	private TeamApplication ta;
	private NewlyReplyInfoActivity infoActivity;
	/**
	 * Assigned only in getReportDataFromServer and null before that, so every method that sends a
	 * request depends on that call having happened first.
	 */
	private DailyJsonManager rJsonManager;
	/**
	 * Private to this screen; filled by queryDailyData and queryDailyReply, and read by
	 * getReportItem, getReplyList and getReportReplyItem.
	 */
	private ReportDataManger rDataManger;
	private DateLogic mDateLogic;
	private int reportId;
	private View mainView;

	protected NewlyReplyInfoLogic(NewlyReplyInfoActivity infoActivity, int reportId, View mainView) {
		this.infoActivity = infoActivity;
		this.reportId = reportId;
		this.mainView = mainView;

		rDataManger = new ReportDataManger();
		ta = (TeamApplication) infoActivity.getApplication();
		mDateLogic = new DateLogic(ta);
	}

	protected ReportItem getReportItem() {
		return rDataManger.getReportItem(reportId);
	}

	protected ArrayList<Integer> getReplyList() {
		return rDataManger.getReplyList(reportId);
	}

	protected ReportReplyItem getReportReplyItem(int replyId) {
		return rDataManger.getReplyItem(replyId);
	}

	protected void addReplyIdToList(int replyId) {
		rDataManger.addReplyIdToList(reportId, replyId);
	}

	/**
	 * Reloads the local row first, so getReportItem reflects the database. Empty local content
	 * means the report itself is missing, so it is requested by id. Otherwise the cached report is
	 * shown at once and only replies newer than the cached ones are requested.
	 */
	protected void getReportDataFromServer() {
		queryDailyData();
		rJsonManager = new DailyJsonManager(infoActivity);
		if (TextUtils.isEmpty(getReportItem().getReportContent())) {
			byte[] data = rJsonManager.sendJsonGetReportListByIdArr(getReportItem().getUserType(), new int[] { reportId });
			ta.getTcpManager().onAddSendData(true, data);
		} else {
			infoActivity.showReportItem();
			ArrayList<Integer> rl = getReplyList();
			int uTime = 0;
			// With no cached replies the cutoff stays 0. With a cached list such as [5, 9], the
			// reply time of reply 9 becomes the cutoff.
			if (rl.size() > 0) {
				int replyId = rl.get(rl.size() - 1);
				uTime = getReportReplyItem(replyId).getReplyTime();
			}
			byte[] data = rJsonManager.sendJsonGetReplyListByUTime(getReportItem().getUserType(), new int[] { reportId }, new int[] { uTime });
			ta.getTcpManager().onAddSendData(true, data);
		}
	}

	protected void queryDailyReply() {
		ta.getSQLiteHelper().queryDailyReply(ta, ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(), reportId, rDataManger);
	}

	/**
	 * The url serves as the cache key, the tag and the only uri. defaltDrawabel is used as the
	 * stub, for an empty uri and on failure, and the image is cached on disc as RGB_565.
	 */
	protected void displayImage(ImageView item_pic_image, String url, float showWidth, int defaltDrawabel) {
		DisplayImageData data = new DisplayImageData.Builder().setKey(url).setPictureType(DisplayImageData.PictureType.PREVIEW).setTag(url).setUri(new String[] { url }).build();
		// 图片显示参数设置
		DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(defaltDrawabel).showImageForEmptyUri(defaltDrawabel)
				.setShowWidth(showWidth).showStubImage(defaltDrawabel).cacheOnDisc(true).build();
		// 调用加载网络图片方法、带有回调函数
		ImageLoader.getInstance().displayImage(data, item_pic_image, options, new ImageLoadingListener() {
			@Override
			public void onProgressUpdate(String Tag, int offset, int len) {

			}

			@Override
			public void onLoadingStarted(String Tag) {
			}

			@Override
			public void onLoadingFailed(String Tag) {
			}

			@Override
			public void onLoadingDefault(ImageView imageView, Bitmap mBitmap, int imageRes) {
				// A bitmap from the loader wins; otherwise the resource id it supplied is shown.
				if (mBitmap != null) {
					imageView.setImageBitmap(mBitmap);
				} else {
					imageView.setImageResource(imageRes);
				}
			}

			@Override
			public void onLoadingComplete(String Tag, Bitmap loadedImage) {
				// Applies the bitmap only to a view in mainView that currently carries this tag;
				// if none is found, the loaded image is dropped.
				ImageView imageView = (ImageView) mainView.findViewWithTag(Tag);
				if (imageView != null) {
					imageView.setImageBitmap(loadedImage);
				}
			}

		});
	}

	protected String getTimeStr(ReportItem ri) {
		String timeStr = ReportDateLogic.getDailyTimeStr(infoActivity, mDateLogic, ri.getReportTime(), ta.getCurrSystermTime());
		return timeStr;
	}

	/**
	 * The current system time is both the key for a temporary reply entry in the application-wide
	 * data manager and the client_flag sent with the request. Fields are filled before sending so
	 * the entry holds the outgoing reply.
	 */
	protected void sendReplyDaily(int replyType, String content, int receiverId, String receiverName) {
		int client_flag = ta.getCurrSystermTime();
		ReportReplyItem rItem = ta.getReportDataManger().getTempReplyData(client_flag);
		rItem.setReportId(reportId);
		rItem.setReplyerId(ta.getUserInfo().getUserId());
		rItem.setReplyerName(ta.getUserInfo().getNick_name());
		rItem.setReplyRecverId(receiverId);
		rItem.setReplyRecverName(receiverName);
		rItem.setReplyContent(content);
		rItem.setReplyTime(ta.getCurrSystermTime());
		rItem.setReplyType(replyType);
		rItem.setReplyStatus(1);
		byte[] data = rJsonManager.sendJsonReplyReport(reportId, rItem.getReplyRecverId(), rItem.getReplyContent(), rItem.getReplyType(), client_flag);
		ta.getTcpManager().onAddSendData(true, data);
	}

	/**
	 * Hides the reply editor, then passes the report's image urls and the starting index to the
	 * gallery as a Parcelable under "picData".
	 */
	protected void onStartShowBig(int index) {
		infoActivity.onGoneEditText();
		ReportItem item = rDataManger.getReportItem(reportId);
		Intent intent = new Intent(infoActivity, ShowBigGalleryActivity.class);
		PicData data = new PicData();
		data.setImageUrls(item.getImageUrls());
		data.setIndex(index);
		Bundle mBundle = new Bundle();
		mBundle.putParcelable("picData", data);
		intent.putExtras(mBundle);
		infoActivity.startActivity(intent);
	}

	/**
	 * The helper takes a list, so the single reportId is wrapped in one.
	 */
	protected void queryDailyData() {
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(reportId);
		ta.getSQLiteHelper().queryDaily(ta, list, rDataManger, false);
	}

}
