/*
 * List view with a pull-to-refresh header and a load-more footer, both driven through
 * OnRefreshListner. Touch moves the header state from DONE to PULL_TO_REFRESH to
 * RELEASE_TO_REFRESH by how far the finger has travelled, and the header's top padding follows
 * that travel. Lifting in the release state switches to REFRESHING and calls onHeadLoading.
 * Reaching the last row adds one footer, chosen by onFootComplete, and settling with the loading
 * footer shown calls onFootLoading once. The caller must call the complete methods after each
 * load, or neither part can run again.
 */
package com.quadalix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadalix.oa.R;

/**
 * ListView with a pull-down refresh header (list_head_refresh, as IphoneTreeView has) and a
 * footer added on reaching the end: the loading footer while more can load, the "complete"
 * footer once onFootComplete says everything is there. The footer starts locked
 * (setFooterLock(false) turns paging on); setHeaderLock(true) turns pulling off.
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {

	/**
	 * The header moves one pixel for every three pixels of finger travel.
	 */
	private static final float RATIO = 3.0f;
	private static final int DONE = 0;// 完成状态
	private static final int PULL_TO_REFRESH = 1;// 下拉刷新状态
	private static final int RELEASE_TO_REFRESH = 2;// 释放刷新状态
	/**
	 * Touch handling never leaves REFRESHING; only onHeadLoadingComplete, also reached through
	 * onRefreshComplete, returns to DONE.
	 */
	private static final int REFRESHING = 3;// 正在刷新状态

	private View headView;
	private ImageView headArrow;
	private ProgressBar progressBar;
	private TextView headTitle;
	private Animation animation;
	private Animation reverseAnimation;
	/**
	 * Measured header height, also its hiding offset: a top padding of minus this height keeps it
	 * fully above the list.
	 */
	private int headContentHeight;
	/**
	 * Finger y where the current pull started; meaningful only while isRecored is true.
	 */
	private float startY;
	private int state;
	/**
	 * Whether startY belongs to the current gesture; cleared on up or cancel.
	 */
	private boolean isRecored = false;
	/**
	 * Set when a pull drops back from the release state, so changeHeadViewOfState plays the
	 * arrow's return turn once and clears it.
	 */
	private boolean isBack = false;
	private OnRefreshListner refreshListener;

	private View footer_complete;
	private View footer_refresh;
	private TextView list_footer_complete_text;
	private View footView;
	/**
	 * A footer is attached; keeps onScroll from adding a second one until onFootLoadingComplete.
	 */
	private boolean hasFoot = false;
	/**
	 * onFootLoading has fired and no onFootLoadingComplete has come yet.
	 */
	private boolean isFootLoading = false;
	private boolean mFooterLock = true;
	private boolean mHeaderLock = false;

	public CustomListView(Context context) {
		super(context);
		init(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// A transparent cache hint keeps the list from painting a solid background behind rows
		// while scrolling.
		setCacheColorHint(0);
		headView = View.inflate(context, R.layout.list_head_refresh, null);
		headArrow = (ImageView) headView.findViewById(R.id.head_arrow);
		progressBar = (ProgressBar) headView.findViewById(R.id.progressbar);
		headTitle = (TextView) headView.findViewById(R.id.head_title);
		headArrow.setMinimumWidth(50);
		headArrow.setMinimumHeight(70);
		// The header is not attached yet, so it is measured by hand to get the height needed to
		// hide it.
		measureView(headView);
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -1 * headContentHeight, 0, 0);
		// Passing false makes the header row unselectable.
		addHeaderView(headView, null, false);

		// Turns the arrow back from -180 to 0 when the pull falls under the threshold; fillAfter
		// keeps the final angle.
		animation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(250);
		animation.setFillAfter(true);
		animation.setInterpolator(new LinearInterpolator());
		// Turns the arrow to -180 once the pull passes the threshold.
		reverseAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		state = DONE;

		footer_refresh = View.inflate(context, R.layout.list_footer_refresh, null);
		footer_complete = View.inflate(context, R.layout.list_footer_complete, null);
		list_footer_complete_text = (TextView) footer_complete.findViewById(R.id.list_footer_complete_text);
		list_footer_complete_text.setOnClickListener(this);
		setOnScrollListener(this);
	}

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A parent size of 0 is passed because only the resulting height is used.
		int width = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int height;
		if (p.height > 0) {
			height = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
		} else {
			// No fixed height, so the header reports its natural height.
			height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(width, height);
	}

	public void setOnRefreshListner(OnRefreshListner refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * true: pulling the header does nothing.
	 */
	public void setHeaderLock(boolean mHeaderLock) {
		this.mHeaderLock = mHeaderLock;
	}

	/**
	 * true: no footer and no loading of more at the end; false: the end loads more on its own.
	 */
	public void setFooterLock(boolean mFooterLock) {
		this.mFooterLock = mFooterLock;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no listener or with the header locked, touches go straight to the list.
		if (refreshListener != null && !mHeaderLock) {
			onTouchEventHeadView(event);
		}
		return super.onTouchEvent(event);
	}

	private void onTouchEventHeadView(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The start is taken only when the list is at its top; otherwise MOVE picks it up once
			// the top row shows.
			if (getFirstVisiblePosition() == 0 && !isRecored) {
				startY = event.getY();
				isRecored = true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Lifting below the threshold hides the header, past it starts the refresh, and a
			// refresh already running is left alone.
			if (state != REFRESHING) {
				if (state == PULL_TO_REFRESH) {
					state = DONE;
					changeHeadViewOfState();
				} else if (state == RELEASE_TO_REFRESH) {
					state = REFRESHING;
					changeHeadViewOfState();
					onHeadViewRefresh(true);
				}
			}
			isRecored = false;
			isBack = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float tempY = event.getY();
			// Handles gestures that began mid-list: the pull starts counting once the top becomes
			// visible.
			if (getFirstVisiblePosition() == 0 && !isRecored) {
				startY = tempY;
				isRecored = true;
			}
			if (state != REFRESHING && isRecored) {
				float pulled = tempY - startY;
				if (state == PULL_TO_REFRESH) {
					// Example: with a header of 60 px the finger must travel 180 px before release
					// will refresh.
					if (pulled / RATIO >= headContentHeight && pulled > 0) {
						state = RELEASE_TO_REFRESH;
						changeHeadViewOfState();
					} else if (pulled <= 0) {
						state = DONE;
						changeHeadViewOfState();
					}
				} else if (state == RELEASE_TO_REFRESH) {
					if (pulled / RATIO < headContentHeight && pulled > 0) {
						state = PULL_TO_REFRESH;
						isBack = true;
						changeHeadViewOfState();
					} else if (pulled <= 0) {
						state = DONE;
						changeHeadViewOfState();
					}
				} else if (state == DONE) {
					if (getFirstVisiblePosition() == 0 && pulled > 0) {
						state = PULL_TO_REFRESH;
						changeHeadViewOfState();
					}
				}
				if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH) {
					// Pins the list at its first row so it does not scroll while the header grows.
					setSelection(0);
					// Example: header 60 and 90 px pulled gives padding 30 - 60 = -30, half the
					// header showing.
					headView.setPadding(0, (int) (pulled / RATIO - headContentHeight), 0, 0);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Updates arrow, spinner, prompt and padding to match state, so callers set state first.
	 */
	private void changeHeadViewOfState() {
		switch (state) {
		case DONE:
			headArrow.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			headArrow.clearAnimation();
			headTitle.setText(R.string.list_head_pull_down_prompt);
			headView.setPadding(0, -1 * headContentHeight, 0, 0);
			break;
		case PULL_TO_REFRESH:
			headArrow.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			headArrow.clearAnimation();
			headTitle.setText(R.string.list_head_pull_down_prompt);
			if (isBack) {
				headArrow.startAnimation(animation);
				isBack = false;
			}
			break;
		case RELEASE_TO_REFRESH:
			headArrow.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			headArrow.clearAnimation();
			headArrow.startAnimation(reverseAnimation);
			headTitle.setText(R.string.list_head_refresh_prompt);
			break;
		case REFRESHING:
			headArrow.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			headArrow.clearAnimation();
			headTitle.setText(R.string.list_head_refreshing);
			// Zero padding shows the whole header while the refresh runs.
			headView.setPadding(0, 0, 0, 0);
			break;
		}
	}

	private void onHeadViewRefresh(boolean flag) {
		if (refreshListener != null) {
			refreshListener.onHeadLoading(flag);
		}
	}

	/**
	 * Shows the header as refreshing and calls onHeadLoading(flag).
	 */
	public void onRefreshHeadView(boolean flag) {
		state = REFRESHING;
		changeHeadViewOfState();
		onHeadViewRefresh(flag);
	}

	/**
	 * 顶部刷新完成
	 */
	public void onHeadLoadingComplete() {
		state = DONE;
		changeHeadViewOfState();
	}

	/**
	 * 底部加载完成
	 */
	public void onFootLoadingComplete() {
		hasFoot = false;
		isFootLoading = false;
		// footView is cleared at once so a new footer can be tracked, while the removal itself is
		// posted and runs after the current callback returns.
		if (footView != null && getFooterViewsCount() > 0) {
			final View view = footView;
			footView = null;
			post(new Runnable() {
				@Override
				public void run() {
					removeFooterView(view);
				}
			});
		}
	}

	/**
	 * 全部刷新完成: header and footer.
	 */
	public void onRefreshComplete() {
		onHeadLoadingComplete();
		onFootLoadingComplete();
	}

	private void onFootLoading() {
		// isFootLoading lets this fire only once per footer until onFootLoadingComplete.
		if (refreshListener != null && !isFootLoading && !mFooterLock) {
			isFootLoading = true;
			refreshListener.onFootLoading();
		}
	}

	private void onAddFoot() {
		if (!mFooterLock && refreshListener != null) {
			hasFoot = true;
			// When onFootComplete is true all data is shown, so the end footer goes up and nothing
			// more is requested.
			footView = refreshListener.onFootComplete() ? footer_complete : footer_refresh;
			addFooterView(footView, null, false);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int last = getLastVisiblePosition();
		int first = getFirstVisiblePosition();
		// Needs the last row visible, no footer yet, a non-empty list, and the first row scrolled
		// off; first > 0 stops a list that fits on one screen from paging.
		if (last == getCount() - 1 && !hasFoot && last != -1 && first > 0) {
			onAddFoot();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Paging waits while the header is being pulled or refreshing, unless the header is fully
		// hidden.
		if (state == DONE || headView.getPaddingTop() <= -headContentHeight) {
			// Only the loading footer, once scrolling has settled, asks for more.
			if (hasFoot && scrollState == OnScrollListener.SCROLL_STATE_IDLE && footView == footer_refresh) {
				onFootLoading();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.list_footer_complete_text) {
			// Tapping the end footer's text jumps back to the top.
			setSelection(0);
		}
	}
}
