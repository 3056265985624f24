/*
 * Shows pictures one per page in a zoomable pager and lets the user add or remove each shown
 * picture from a selection, up to an optional cap. The launching intent supplies the current
 * selection and, optionally, a list to page through plus a start index; without the index the
 * pager pages through the selection itself. A single listener object handles button clicks, page
 * changes, raw touches on the pager and tap, scroll and double-tap gestures, while a second
 * listener handles pinch zoom. Raw touches are routed to the gesture detector, the scale detector
 * and the pager according to the mOnScale and mOnPagerScoll flags and to whether the zoomed image
 * overflows both side edges. The edited selection is returned to the caller through callBack with
 * either the back or the ok result code.
 */
package com.quadalix.picselect;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadalix.MyActivity_NoSystemBar;
import com.quadalix.cn.pic.GestureDetector;
import com.quadalix.cn.pic.ImageViewTouch;
import com.quadalix.cn.pic.ScaleGestureDetector;
import com.quadalix.cn.pic.ViewPager;
import com.quadalix.oa.R;

import java.util.ArrayList;

import org.talbenor.log.TeamToast;

public class PicPreViewActivity extends MyActivity_NoSystemBar {
	
	/**
	 * Intent extra keys; Key_SelectedPicUrls is used both for the incoming selection and for the
	 * list returned in callBack.
	 */
	public static final String Key_SelectedPicUrls = "Key_SelectedPicUrls";
	public static final String Key_ShowPicUrls = "Key_ShowPicUrls";
	public static final String Key_ShowIndex = "Key_ShowIndex";
	public static final String Key_SelectedMax = "Key_SelectedMax";
	
	/**
	 * Callers start this activity with request_Code; both result codes carry the selection, so
	 * only the code tells a confirm from a back.
	 */
	public static final int request_Code = 0xCA01;
	public static final int result_Code_back = 0xCA02;
	public static final int result_Code_ok = 0xCA03;
	
	private RelativeLayout title_layout;
	private ImageView select_image;
	private TextView ok_text;
	
	private ViewPager gallery_pager;
	private FrameLayout bottom_layout;
	
	/**
	 * The same list object is handed to the adapter, so its contents define the pages and their
	 * order.
	 */
	private ArrayList<String> showPicUrls;
	private ArrayList<String> selectPicUrls;
	
	private ShowBigGalleryListener listener;
	private PicPreViewAdapter mAdapter;
	private TeamToast toast;
	/**
	 * -1 means no cap, because the limit check in onClick is skipped when maxNum is -1.
	 */
	private int maxNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picpreview);
		init();
	}

	private void init() {
		title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		bottom_layout = (FrameLayout) findViewById(R.id.bottom_layout);
		select_image = (ImageView) findViewById(R.id.select_image);
		gallery_pager = (ViewPager) findViewById(R.id.gallery_pager);
		ok_text = (TextView) findViewById(R.id.ok_text);
		
		listener = new ShowBigGalleryListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		gallery_pager.setOnPageChangeListener(listener);
		select_image.setOnClickListener(listener);
		ok_text.setOnClickListener(listener);
		
		toast = TeamToast.getToast(this);
		maxNum = getIntent().getIntExtra(Key_SelectedMax, -1);
		
		showPicUrls = new ArrayList<String>();
		selectPicUrls = new ArrayList<String>();
		ArrayList<String> selectedList = getIntent().getStringArrayListExtra(Key_SelectedPicUrls);
		// The selected entries are copied into a separate list, so toggling here does not touch
		// the list object held in the launching intent.
		selectPicUrls.addAll(selectedList);
		
		// A tap on a grid item passes a show list and an index; the preview button passes neither,
		// so showIdx stays -1 and the pages are the selected pictures, starting at 0.
		int showIdx = getIntent().getIntExtra(Key_ShowIndex, -1);
		if(showIdx != -1){
			ArrayList<String> showList = getIntent().getStringArrayListExtra(Key_ShowPicUrls);
			showPicUrls.addAll(showList);
		}else{
			showPicUrls.addAll(selectedList);
		}
		
		mAdapter = new PicPreViewAdapter(this, gallery_pager, showPicUrls);
		gallery_pager.setAdapter(mAdapter);
		gallery_pager.setCurrentItem((showIdx == -1)?0:showIdx);
		setupOnTouchListeners(gallery_pager);
		
		// The select icon for the start page is set here directly rather than through
		// onPageSelected.
		String picUrl = showPicUrls.get((showIdx == -1)?0:showIdx);
		showSelectFlag(picUrl);
		isCanOpreat();
	}
	
	/**
	 * Membership uses contains, so it compares the url strings by equality.
	 */
	private void showSelectFlag(String picUrl){
		if(selectPicUrls.contains(picUrl)){
			select_image.setImageResource(R.drawable.pic_select_yes);
		}else{
			select_image.setImageResource(R.drawable.pic_select_no);
		}
	}
	
	/**
	 * With no selection the ok button is unclickable and grey; otherwise its text is formatted
	 * with the count, for example 3 selected gives ok_text_front filled with 3.
	 */
	private void isCanOpreat(){
		if(selectPicUrls.size() == 0){
			ok_text.setClickable(false);
			ok_text.setText(R.string.ok_text);
			ok_text.setBackgroundResource(R.drawable.pic_preview_btn_press);
			ok_text.setTextColor(0xFF989898);
		}else{
			ok_text.setClickable(true);
			ok_text.setText(getString(R.string.ok_text_front, selectPicUrls.size()));
			ok_text.setBackgroundResource(R.drawable.botton_bg_selecteor);
			ok_text.setTextColor(0xFFFFFFFF);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// onScroll and onDoubleTap read mPaused and ignore gestures while the activity is stopped.
		mPaused = false;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		mPaused = true;
	}

	private ScaleGestureDetector mScaleGestureDetector;
	private GestureDetector mGestureDetector;
	private boolean mPaused;
	/**
	 * mOnScale is true from the start of a pinch until 300 ms after it ends; mControlsShow tracks
	 * whether the title and bottom bars were last shown by a single tap.
	 */
	private boolean mOnScale = false;
	private boolean mOnPagerScoll = false;
	private boolean mControlsShow = false;

	private void setupOnTouchListeners(View rootView) {
		// The scale detector is created only on API 7 or later, and onTouch repeats the same
		// version check before using it.
		if (Build.VERSION.SDK_INT >= 7) {
			mScaleGestureDetector = new ScaleGestureDetector(this,new MyOnScaleGestureListener());
		}
		mGestureDetector = new GestureDetector(this, listener);
		// The touch listener sits on the pager itself, and onTouch always returns true, so the
		// pager only sees the events onTouch forwards to it.
		rootView.setOnTouchListener(listener);
	}
	
	/**
	 * The gesture callbacks it receives come from mGestureDetector, which is fed only by its own
	 * onTouch.
	 */
	private class ShowBigGalleryListener extends GestureDetector.SimpleOnGestureListener
			implements View.OnClickListener,ViewPager.OnPageChangeListener,
			View.OnTouchListener {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.back_image:
				callBack(result_Code_back);
				break;
			case R.id.select_image:
				// With maxNum 9 and 9 already selected, tapping an unselected picture only shows
				// the limit toast, while tapping a selected one still removes it.
				int index = gallery_pager.getCurrentItem();
				String picUrl = showPicUrls.get(index);
				if(selectPicUrls.contains(picUrl)){
					selectPicUrls.remove(picUrl);
					select_image.setImageResource(R.drawable.pic_select_no);
				}else if(maxNum != -1 && maxNum <= selectPicUrls.size()){
					toast.showToast(R.string.photos_select_limit);
				}else{
					selectPicUrls.add(picUrl);
					select_image.setImageResource(R.drawable.pic_select_yes);
				}
				isCanOpreat();
				break;
			case R.id.ok_text:
				callBack(result_Code_ok);
				break;
			}
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position,int prePosition) {
			// The page position indexes showPicUrls directly, since the adapter builds pages from
			// the same list.
			String picUrl = showPicUrls.get(position);
			showSelectFlag(picUrl);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Taps and scrolls are not detected during a pinch, so a pinch does not also pan the
			// image.
			if (!mOnScale && !mOnPagerScoll) {
				mGestureDetector.onTouchEvent(event);
			}
			if (Build.VERSION.SDK_INT >= 7 && !mOnPagerScoll) {
				mScaleGestureDetector.onTouchEvent(event);
			}
			// No view is found for a blank url or a page not yet attached, and then the event is
			// not passed to the pager.
			ImageViewTouch imageView = mAdapter.getCurrentImageView();
			if (imageView != null && !mOnScale) {
				Matrix m = imageView.getImageViewMatrix();
				if (imageView.mBitmapDisplayed != null
						&& imageView.mBitmapDisplayed.getBitmap() != null) {
					// The bitmap bounds are mapped through the view matrix to get their on-screen
					// position; for example, in a 1080-pixel-wide view, left -200 and right 1500
					// keep the event for panning, while right exactly 1080 lets the pager take it.
					RectF rect = new RectF(0, 0, imageView.mBitmapDisplayed.getBitmap().getWidth(), imageView.mBitmapDisplayed.getBitmap().getHeight());
					m.mapRect(rect);
					// the zoomed image still extends past both edges, so it pans instead of paging
					if (rect.right > (double)imageView.getWidth() + 0.1D && rect.left < -0.1D) {
						return true;
					}
					try {
						gallery_pager.onTouchEvent(event);
					} catch (Exception e) {
					}
				} else {
					// While the bitmap is not yet loaded every touch goes to the pager, so the
					// user can still swipe to another page.
					gallery_pager.onTouchEvent(event);
				}
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,float distanceX, float distanceY) {
			if (!mOnScale) {
				if (mPaused) {
					return false;
				}
				ImageViewTouch imageView = mAdapter.getCurrentImageView();
				if (imageView != null) {
					// Scroll distances are the previous position minus the current one, so they
					// are negated to move the image with the finger.
					imageView.panBy(-distanceX, -distanceY);
					imageView.center(true, true);
					imageView.center(true, true);
				}
			}
			return true;
		}

		@Override
		public boolean onUp(MotionEvent e) {
			return super.onUp(e);
		}
		
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (mControlsShow) {
				title_layout.setVisibility(View.GONE);
				bottom_layout.setVisibility(View.GONE);
			} else {
				title_layout.setVisibility(View.VISIBLE);
				bottom_layout.setVisibility(View.VISIBLE);
			}
			mControlsShow = !mControlsShow;
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (mPaused) {
				return false;
			}
			ImageViewTouch imageView = mAdapter.getCurrentImageView();
			if (imageView != null) {
				// Below a base zoom of 1 the double tap switches between 1x and 3x at the tap
				// point, with 2 as the threshold; otherwise the threshold is the midpoint of min
				// and max, so with min 1 and max 4 a scale of 3 zooms to 1 and a scale of 1.5
				// zooms to 4.
				if (imageView.mBaseZoom < 1.0F) {
					if (imageView.getScale() > 2.0F) {
						imageView.zoomTo(1.0F);
					} else {
						imageView.zoomToPoint(3.0F, e.getX(), e.getY());
					}
				} else if (imageView.getScale() > (imageView.mMinZoom + imageView.mMaxZoom) / 2.0F) {
					imageView.zoomTo(imageView.mMinZoom);
				} else {
					imageView.zoomToPoint(imageView.mMaxZoom, e.getX(), e.getY());
				}
			}
			return true;
		}
	}
	
	/**
	 * The last computed scale and focus point are kept so onScaleEnd can clamp from where the
	 * pinch stopped.
	 */
	private class MyOnScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		float currentScale;
		float currentMiddleX;
		float currentMiddleY;

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			mOnScale = true;
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector, float x, float y) {
			ImageViewTouch imageView = mAdapter.getCurrentImageView();
			if (imageView != null) {
				// The new scale builds on the current one, so a scale of 2 with a factor of 1.1
				// becomes 2.2.
				currentScale = imageView.getScale() * detector.getScaleFactor();
				currentMiddleX = x;
				currentMiddleY = y;
				if(detector.isInProgress()){
					imageView.zoomToNoCenter(currentScale, currentMiddleX, currentMiddleY);
				}
			}
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			ImageViewTouch imageView = mAdapter.getCurrentImageView();
			if (imageView != null) {
				// An overshoot past the cap is animated back and then recorded as the cap; for
				// example, with max 4 and a pinch ending at 5, the animation gets 5 / 4 = 1.25 and
				// 1.0 before the scale is set to 4.
				if (currentScale > imageView.mMaxZoom) {
					imageView.zoomToNoCenterWithAni(
							currentScale / imageView.mMaxZoom, 1.0F,
							currentMiddleX, currentMiddleY);
					currentScale = imageView.mMaxZoom;
					imageView.zoomToNoCenterValue(currentScale, currentMiddleX, currentMiddleY);
				} else if (currentScale < imageView.mMinZoom) {
					imageView.zoomToNoCenterWithAni(currentScale,
							imageView.mMinZoom, currentMiddleX, currentMiddleY);
					currentScale = imageView.mMinZoom;
					imageView.zoomToNoCenterValue(currentScale, currentMiddleX, currentMiddleY);
				} else {
					imageView.zoomToNoCenter(currentScale, currentMiddleX, currentMiddleY);
				}
				imageView.center(true, true);
				// Touches stay blocked from panning and paging for 300 ms after the pinch, then
				// the flag is cleared on the view's thread.
				imageView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mOnScale = false;
					}
				}, 300);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// The back key is consumed and routed through callBack, so the caller gets the edited
		// selection with the back code instead of the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			callBack(result_Code_back);
			flag = true;
			return flag;
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	private void callBack(int result_Code){
		Intent intent = new Intent();
		intent.putStringArrayListExtra(Key_SelectedPicUrls, selectPicUrls);
		setResult(result_Code, intent);
		finish();
	}
}
