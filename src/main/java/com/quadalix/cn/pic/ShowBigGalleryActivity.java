/*
 * Shows the images of a PicData passed in the launching Intent in a full-screen pager, with pinch
 * zoom, panning and double-tap zoom on the current page. One listener object takes clicks, page
 * changes, raw touches, gesture callbacks and the prompt dialog's answers. onTouch feeds each
 * event to the gesture and scale detectors and then decides whether the pager also gets it, so a
 * zoomed image pans instead of paging. When the "add" extra is true, the title's right button
 * deletes the current image and its cached files; otherwise it offers to save the picture to the
 * album. The back button returns the possibly shrunk PicData with GALLERY_RESULT_CODE and
 * finishes, and the back key sets the same result before default handling.
 */
package com.quadalix.cn.pic;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadalix.MyActivity_NoSystemBar;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.oa.R;

import java.io.File;

import org.talbenor.log.TeamToast;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.PictureLogic;
import org.talbenor.logic.TextLogic;

public class ShowBigGalleryActivity extends MyActivity_NoSystemBar{

	/**
	 * Passed to setResult on each exit path, together with the PicData under PIC_DATA_STRING.
	 */
	public static final int GALLERY_RESULT_CODE = 1003;
	public static final String PIC_DATA_STRING = "picData";
	public static final String PIC_HEAD_STRING = "head";
	public static final String PIC_ADD_STRING = "add";

	/**
	 * Read from the PIC_ADD_STRING extra, defaulting to false. True turns the right title button
	 * into delete; false turns it into save.
	 */
	private boolean isAddFlag;

	/**
	 * Cleared in onStart and set in onStop. While set, onScroll and onDoubleTap do nothing and
	 * return false.
	 */
	private boolean mPaused;
	/**
	 * True from scale begin until 300 ms after scale end. While it is set, onTouch skips the
	 * gesture detector and does not pass events to the pager.
	 */
	private boolean mOnScale = false;
	private boolean mOnPagerScoll = false;
	/**
	 * Toggled by each confirmed single tap to hide or show the title layout; starts false.
	 */
	private boolean mControlsShow = false;

	private TextView gallery_title_text;
	private TextView gallery_delete_text;

	private ViewPager gallery_pager;

	private ShowBigGalleryAdapter mAdapter;

	private PicData mPicData;
	private FileLogic mFileLogic;

	private ShowBigGalleryListener listener;

	private GestureDetector mGestureDetector;

	private ScaleGestureDetector mScaleGestureDetector;

	private RelativeLayout gallery_title_layout;

	private TeamToast toast;

	private PictureLogic picLogic;

	private PromptDialog promptDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gallery);

		init();
	}

	private void init() {
		// The extra must be present, since the lines below call methods on mPicData without a null
		// check.
		mPicData = (PicData) getIntent().getParcelableExtra(PIC_DATA_STRING);
		mFileLogic = new FileLogic();
		listener = new ShowBigGalleryListener();
		toast = TeamToast.getToast(this);
		picLogic = new PictureLogic();
		promptDialog = new PromptDialog(this, listener);

		findViewById(R.id.gallery_back_image).setOnClickListener(listener);

		gallery_title_text = (TextView) findViewById(R.id.gallery_title_text);
		gallery_delete_text = (TextView) findViewById(R.id.gallery_delete_text);

		gallery_pager = (ViewPager) findViewById(R.id.gallery_pager);

		mAdapter = new ShowBigGalleryAdapter(this, gallery_pager, mPicData);

		gallery_pager.setAdapter(mAdapter);
		gallery_pager.setCurrentItem(mPicData.getIndex());

		gallery_title_layout = (RelativeLayout)findViewById(R.id.gallery_title_layout);
		// The title is 1-based, e.g. index 0 of 5 images shows "1/5".
		gallery_title_text.setText((mPicData.getIndex() + 1) + "/" + mPicData.getImageUrlsSize());
		isAddFlag = getIntent().getBooleanExtra(PIC_ADD_STRING, false);
		// The layout's own label is kept in add mode; otherwise the button is relabelled as save.
		if (!isAddFlag) {
			gallery_delete_text.setText(R.string.save_text);
		}

		gallery_pager.setOnPageChangeListener(listener);
		setupOnTouchListeners(gallery_pager);

		gallery_delete_text.setOnClickListener(listener);
	}

	@Override
	public void onStart() {
		super.onStart();
		mPaused = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		mPaused = true;
	}

	private void setupOnTouchListeners(View rootView) {
		// The scale detector is created only on API 7 and above, and onTouch checks the same
		// condition before using it.
		if (Build.VERSION.SDK_INT >= 7) {
			mScaleGestureDetector = new ScaleGestureDetector(this,
					new MyOnScaleGestureListener());
		}

		mGestureDetector = new GestureDetector(this, listener);

		rootView.setOnTouchListener(listener);
	}

	/**
	 * During a pinch it records the latest scale and focus point, and at the end it clamps the
	 * scale into the image's min/max range.
	 */
	private class MyOnScaleGestureListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		float currentScale;

		float currentMiddleX;

		float currentMiddleY;

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			ImageViewTouch imageView = mAdapter.getCurrentImageView();
			if (imageView != null) {
				// Above the maximum it animates using the ratio currentScale / mMaxZoom, e.g. 5 /
				// 4 = 1.25, toward 1, then fixes the scale at mMaxZoom at the same focus point;
				// below the minimum it does the reverse.
				if (currentScale > imageView.mMaxZoom) {
					imageView.zoomToNoCenterWithAni(
							(currentScale / imageView.mMaxZoom), 1f,
							currentMiddleX, currentMiddleY);
					currentScale = imageView.mMaxZoom;
					imageView.zoomToNoCenterValue(currentScale, currentMiddleX,
							currentMiddleY);
				} else if (currentScale < imageView.mMinZoom) {
					imageView.zoomToNoCenterWithAni(currentScale,
							imageView.mMinZoom, currentMiddleX, currentMiddleY);
					currentScale = imageView.mMinZoom;
					imageView.zoomToNoCenterValue(currentScale, currentMiddleX,
							currentMiddleY);
				} else {
					imageView.zoomToNoCenter(currentScale, currentMiddleX,
							currentMiddleY);
				}
				imageView.center(true, true);
				// Clearing mOnScale only after 300 ms keeps the finger-up events that end a pinch
				// away from the gesture detector and the pager.
				imageView.postDelayed(new Runnable() {

					@Override
					public void run() {
						mOnScale = false;
					}
				}, 300);
			}
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			mOnScale = true;
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector, float mx, float my) {
			ImageViewTouch imageView = mAdapter.getCurrentImageView();
			if (imageView != null) {
				// The new scale is the current scale times the detector's step factor, e.g. 1.5 ×
				// 1.1 = 1.65. It is always stored for onScaleEnd but applied live only while the
				// detector reports a gesture in progress.
				float ns = imageView.getScale() * detector.getScaleFactor();
				currentScale = ns;
				currentMiddleX = mx;
				currentMiddleY = my;
				if (detector.isInProgress()) {
					imageView.zoomToNoCenter(ns, mx, my);
				}
			}
			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is not consumed here; the result is set first so that the default back handling
		// finishes with it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent data = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putParcelable(ShowBigGalleryActivity.PIC_DATA_STRING, mPicData);
			data.putExtras(mBundle);
			this.setResult(ShowBigGalleryActivity.GALLERY_RESULT_CODE, data);
		}
		return super.onKeyDown(keyCode, event);
	}

	private class ShowBigGalleryListener extends GestureDetector.SimpleOnGestureListener
			implements View.OnClickListener, ViewPager.OnPageChangeListener,
			View.OnTouchListener, PromptDialog.OnPromptListener{

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			boolean result = true;
			// During a pinch this returns true without panning. Otherwise the current image moves
			// by the negated scroll distances, so it follows the finger.
			if (!mOnScale) {
				if (mPaused) {
					result = false;
				} else {
					ImageViewTouch imageView = mAdapter.getCurrentImageView();
					if (imageView != null) {
						imageView.panBy(-distanceX, -distanceY);
						imageView.center(true, true);
						imageView.center(true, true);
					}
				}
			}
			return result;
		}

		@Override
		public boolean onUp(MotionEvent e) {
			return super.onUp(e);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			boolean result = true;
			if (mControlsShow) {
				gallery_title_layout.setVisibility(View.GONE);
			} else {
				gallery_title_layout.setVisibility(View.VISIBLE);
			}
			mControlsShow = !mControlsShow;
			return result;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			boolean result = true;
			if (mPaused) {
				result = false;
			} else {
				ImageViewTouch imageView = mAdapter.getCurrentImageView();
				if (imageView != null) {
					// An image whose base zoom is below 1 toggles between scale 1 and 3× at the
					// tap point, with 2 as the threshold. Any other image toggles between mMinZoom
					// and mMaxZoom, with their midpoint as the threshold, e.g. 1 and 3 give 2.
					if (imageView.mBaseZoom < 1) {
						if (imageView.getScale() > 2F) {
							imageView.zoomTo(1f);
						} else {
							imageView.zoomToPoint(3f, e.getX(), e.getY());
						}
					} else {
						if (imageView.getScale() > (imageView.mMinZoom + imageView.mMaxZoom) / 2f) {
							imageView.zoomTo(imageView.mMinZoom);
						} else {
							imageView.zoomToPoint(imageView.mMaxZoom, e.getX(), e.getY());
						}
					}
				}
			}

			return result;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.gallery_back_image:

				Intent data = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putParcelable(ShowBigGalleryActivity.PIC_DATA_STRING, mPicData);
				data.putExtras(mBundle);
				ShowBigGalleryActivity.this.setResult(ShowBigGalleryActivity.GALLERY_RESULT_CODE, data);
				ShowBigGalleryActivity.this.finish();

				break;
			case R.id.gallery_delete_text:
				int index = gallery_pager.getCurrentItem();
				if (!isAddFlag) {
					// The index is checked against the current size before it is used, in both
					// modes.
					if (mPicData.getImageUrlsSize() > index) {
						ImageUrlItem item = mPicData.getImageUrlsItem(index);
						onLongClick(item.getBig_pic_url());
					}
				} else {
					if (mPicData.getImageUrlsSize() > index) {
						// The removed item is returned, so both of its cached files can be
						// deleted. Only paths that getPicFilePath resolves are deleted.
						ImageUrlItem item = mPicData.removeImageUrls(index);
						String picPath = getPicFilePath(item.getBig_pic_url());
						if (picPath != null) {
							mFileLogic.deleteFile(picPath, false);
						}
						picPath = getPicFilePath(item.getSmall_pic_url());
						if (picPath != null) {
							mFileLogic.deleteFile(picPath, false);
						}

						// Deleting the last image returns the now-empty PicData and closes the
						// screen.
						if (mPicData.getImageUrlsSize() == 0) {
							Intent data01 = new Intent();
							Bundle mBundle01 = new Bundle();
							mBundle01.putParcelable(ShowBigGalleryActivity.PIC_DATA_STRING, mPicData);
							data01.putExtras(mBundle01);
							ShowBigGalleryActivity.this.setResult(ShowBigGalleryActivity.GALLERY_RESULT_CODE, data01);
							finish();
						} else {
							// Setting the adapter again rebuilds the pages after the removal. If
							// the deleted page was the last one, the pager steps back, e.g.
							// deleting index 4 of 5 leaves 4 images and shows "4/4".
							gallery_pager.setAdapter(mAdapter);
							if (index < mPicData.getImageUrlsSize()) {
								gallery_title_text.setText((index + 1) + "/" + mPicData.getImageUrlsSize());
								gallery_pager.setCurrentItem(index, false);
							} else {
								gallery_pager.setCurrentItem(mPicData.getImageUrlsSize() - 1, false);
								gallery_title_text.setText(mPicData.getImageUrlsSize() + "/" + mPicData.getImageUrlsSize());
							}
						}
					}
				}
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position,int prePosition) {
			// position is 0-based, so 1 is added for the title.
			gallery_title_text.setText(position + 1 + "/" + mPicData.getImageUrlsSize());
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The gesture detector gets the event only outside a pinch. The scale detector gets it
			// whenever the pager is not marked as scrolling.
			if (!mOnScale && !mOnPagerScoll) {
				mGestureDetector.onTouchEvent(event);
			}

			if (Build.VERSION.SDK_INT >= 7 && !mOnPagerScoll) {
				mScaleGestureDetector.onTouchEvent(event);
			}

			ImageViewTouch imageView = mAdapter.getCurrentImageView();

			if (imageView != null && !mOnScale) {
				Matrix m = imageView.getImageViewMatrix();
				// With no bitmap shown, the pager always receives the event.
				if (imageView.mBitmapDisplayed != null && imageView.mBitmapDisplayed.getBitmap() != null) {

					RectF rect = new RectF(0, 0, imageView.mBitmapDisplayed.getBitmap().getWidth(),
													imageView.mBitmapDisplayed.getBitmap().getHeight());

					m.mapRect(rect);
					// the pager only gets the touch unless the image overflows the view on both sides
					if (!(rect.right > imageView.getWidth() + 0.1 && rect.left < -0.1)) {
						try {
							gallery_pager.onTouchEvent(event);
						} catch (Exception e) {
						}
					}
				} else {
					gallery_pager.onTouchEvent(event);
				}
			}
			// Returning true keeps this view receiving the rest of the gesture.
			return true;
		}

		private void onLongClick(String bigPicUrl) {
			// The big picture URL is the dialog's tag, which is handed back to
			// onPromptRightListener.
			promptDialog.showDialog(bigPicUrl, "保存图片到相册", "取消", "确定");
		}

		@Override
		public void onPromptLeftListener(String tag) {
			promptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag) {
			promptDialog.cancelDialog();
			// Saving needs a local file. If the URL does not resolve to one, the user is told to
			// wait and try again.
			String picPath = getPicFilePath(tag);
			if (picPath != null) {
				savePicTo(picPath);
			} else {
				toast.showToast("文件正在加载,请稍候再试");
			}
		}
	}

	private void savePicTo(String picPath) {
		// Checks run in order: card present, then free space, then the save itself. Each failure
		// shows its own toast.
		if (mFileLogic.ifHasSDCard()) {
			if (!mFileLogic.isSDCardSizeIsFull()) {
				boolean isSaveOk = picLogic.savePicToAlbum(picPath);
				if (isSaveOk) {
					toast.showToast("图片已保存到" + picPath);
				} else {
					toast.showToast("图片保存失败");
				}
			} else {
				toast.showToast("SDCard 空间不足");
			}
		} else {
			toast.showToast("没有 SDcard");
		}
	}

	/**
	 * Looks for a cache file named by the MD5 of the URL under PIC_FILE and returns that path if
	 * it exists. Otherwise it returns the URL unchanged only if it contains ROOT_FILE, and null in
	 * every other case.
	 */
	private String getPicFilePath(String picUrl) {
		String picName = TextLogic.getIntent().getMD5(picUrl);
		File mFile = new File(FileLogic.PIC_FILE + picName);
		if (mFile.exists()) {
			picUrl = FileLogic.PIC_FILE + picName;
		} else {
			if (picUrl.indexOf(FileLogic.ROOT_FILE) == -1) {
				picUrl = null;
			}
		}
		return picUrl;
	}

}
