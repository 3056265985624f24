/*
 * An ExpandableListView with three extras: a pull-down refresh header, a load-more footer and a
 * pinned group title. The refresh header is hidden by negative padding, and dragging down shrinks
 * that padding to reveal it. The footer is added when scrolling reaches the end and is removed in
 * onFootLoadingComplete. The pinned title view is positioned and faded from adapter state, then
 * drawn over the rows. onSetHeadView must run before touches reach the header, and the adapter
 * must implement IphoneTreeHeaderInterface. Touches go first to the header drag logic, only when a
 * refresh listener is set, and then to title-view hit testing, which falls back to normal list
 * handling.
 */
package com.quadalix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.oa.R;

public class RefreshIphoneTreeView extends ExpandableListView implements AbsListView.OnScrollListener,
		ExpandableListView.OnGroupClickListener, View.OnClickListener {

	/**
	 * Finger travel is divided by this, so the header opens at a third of the drag speed.
	 */
	private static final float RATIO = 3.0f;

	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	/**
	 * DONE means the header is fully collapsed back to its resting padding.
	 */
	private static final int DONE = 0;

	private int state;
	private float startY;
	private int headContentHeight;
	/**
	 * Whether startY and top were captured for the current gesture; cleared on up or cancel.
	 */
	private boolean isRecored = false;

	/**
	 * Current hidden amounts; headView receives the negatives of both.
	 */
	private float padding_top;
	private float padding_bottom;

	private LinearLayout head_data_layout;
	private View headView;
	private View footView;
	private View footer_refresh;
	private View footer_complete;
	private View pull_foot_view;

	private TextView list_footer_complete_text;
	private ImageView pull_foot_image;

	private boolean hasFoot = false;
	private boolean isFootLoading = false;
	/**
	 * When true, onAddFoot adds no footer.
	 */
	private boolean mFooterLock = false;

	/**
	 * Header top at gesture start, added to the drag distance.
	 */
	int top;
	private OnRefreshListner refreshListener;

	private View mTitleView;
	private int mTitleViewHeight;
	private int mTitleViewWidth;
	private boolean mTitleViewVisible;

	private IphoneTreeHeaderInterface mAdapter;

	private static final int MAX_ALPHA = 255;

	/**
	 * Last adapter header state the title view was laid out for; -1 forces the first layout.
	 */
	private int mOldState = -1;

	/**
	 * Touch-down point, used to tell a tap on the title view from a drag.
	 */
	private float mDownX;
	private float mDownY;

	public RefreshIphoneTreeView(Context context) {
		super(context);
		init(context);
	}

	public RefreshIphoneTreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RefreshIphoneTreeView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Turns off the cache color hint, fading edges and over-scroll glow, and registers this view
	 * as its own scroll and group-click listener. The header is only inflated here; onSetHeadView
	 * adds it.
	 */
	private void init(Context context) {

		setCacheColorHint(0);
		setFadingEdgeLength(0);
		setOverScrollMode(View.OVER_SCROLL_NEVER);
		this.setOnScrollListener(this);
		this.setOnGroupClickListener(this);
		headView = View.inflate(context, R.layout.listview_item_head_refresh,
				null);
		head_data_layout = (LinearLayout) headView
				.findViewById(R.id.head_data_layout);

	}

	/**
	 * showHeight is in dp against a 300 dp background, and each side hides half of the remainder.
	 * For example, at density 2 with showHeight 100, 200 px stay visible of 600 px, so
	 * headContentHeight is 200. Also adds the pull footer and inflates the two load-more footers
	 * that onAddFoot adds later.
	 */
	public void onSetHeadView(View childView, int showHeight) {

		final float screenScale = getResources().getDisplayMetrics().density;

		int headshowHeight = (int) (showHeight * screenScale + 0.5f);

		int Bg_Height = (int) (300 * screenScale + 0.5f);

		headContentHeight = (Bg_Height - headshowHeight) / 2;

		padding_top = headContentHeight;
		padding_bottom = headContentHeight;

		head_data_layout.removeAllViews();
		head_data_layout.addView(childView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		MeasureView(headView);

		// Negative padding pulls the header's content out of view at top and bottom; the inner
		// bottom padding offsets the bottom cut.
		headView.setPadding(0, -(int) padding_top, 0, -(int) padding_bottom);
		head_data_layout.setPadding(0, 0, 0, (int) padding_bottom);

		addHeaderView(headView);

		state = DONE;

		footer_refresh = View.inflate(getContext(),
				R.layout.list_footer_refresh, null);
		footer_complete = View.inflate(getContext(),
				R.layout.list_footer_complete, null);

		list_footer_complete_text = (TextView) footer_complete
				.findViewById(R.id.list_footer_complete_text);

		pull_foot_view = View.inflate(getContext(), R.layout.pull_foot_view,
				null);
		pull_foot_image = (ImageView) pull_foot_view
				.findViewById(R.id.pull_foot_image);
		pull_foot_image.setPadding(0, 0, 0, 0);

		addFooterView(pull_foot_view);

		list_footer_complete_text.setOnClickListener(this);

	}

	/**
	 * Width spec comes from the layout params against a zero parent size. Height is EXACTLY only
	 * for a positive fixed height; FILL_PARENT and WRAP_CONTENT are negative constants, so they
	 * take UNSPECIFIED and the view gets its natural height.
	 */
	private void MeasureView(View child) {
		android.view.ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new android.view.ViewGroup.LayoutParams(
					android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	public void setOnRefreshListener(OnRefreshListner listener) {
		refreshListener = listener;
	}

	/**
	 * The title view is never added as a child. This list measures, lays out and draws it itself,
	 * and the AbsListView params let measureChild handle it.
	 */
	public void setTitleView(View view) {

		mTitleView = view;
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);

		if (mTitleView != null) {
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	/**
	 * Toggles the group currently at the top (status 1 means expanded), reports the new status to
	 * the adapter and scrolls that group to the top.
	 */
	private void titleViewClick() {

		long pos = getExpandableListPosition(getFirstVisiblePosition());

		int groupPosition = ExpandableListView.getPackedPositionGroup(pos);

		if (mAdapter.getHeadViewClickStatus(groupPosition) == 1) {
			collapseGroup(groupPosition);
			mAdapter.onTitleViewClick(groupPosition, 0);
		} else {
			expandGroup(groupPosition);
			mAdapter.onTitleViewClick(groupPosition, 1);
		}

		setSelectedGroup(groupPosition);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshListener != null) {
			onTouchEventHeadView(event);
		}

		// The return value comes only from title-view handling; the header logic never consumes
		// events.
		return onTitleView(event);
	}

	protected void onTouchEventHeadView(MotionEvent event) {

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:

			// A start point is recorded only while the list is scrolled to its top.
			if (getFirstVisiblePosition() == 0 && !isRecored) {
				startY = event.getY();
				isRecored = true;
				top = headView.getTop();
			}

			break;
		case MotionEvent.ACTION_UP:

		// ACTION_UP falls through, so up and cancel are handled the same way.
		case MotionEvent.ACTION_CANCEL:

			// Released before the threshold: the header snaps back without a refresh.
			if (state == PULL_TO_REFRESH) {
				state = DONE;

				padding_top = headContentHeight;
				padding_bottom = headContentHeight;

				headView.setPadding(0, -(int) padding_top, 0,
						-(int) padding_bottom);
				head_data_layout.setPadding(0, 0, 0, (int) padding_bottom);

			} else if (state == RELEASE_TO_REFRESH) {
				state = DONE;

				padding_top = headContentHeight;
				padding_bottom = headContentHeight;

				headView.setPadding(0, -(int) padding_top, 0,
						-(int) padding_bottom);
				head_data_layout.setPadding(0, 0, 0, (int) padding_bottom);

				// Released past the threshold: the header snaps back and the listener is told to
				// refresh.
				onHeadViewRefresh(true);
			}

			isRecored = false;

			break;

		case MotionEvent.ACTION_MOVE:

			float tempY = event.getY();

			// If the down happened away from the top, the first move becomes the start point.
			if (!isRecored) {
				startY = tempY;
				top = headView.getTop();
				isRecored = true;
			}

			if (getFirstVisiblePosition() == 0 && headView.getTop() == 0) {

				// Example with headContentHeight 200 and top 0: a 300 px drag gives 100, then
				// 200-50=150. That is at least 120 (0.6×200), so the state is PULL_TO_REFRESH. A
				// 600 px drag gives 100, below 120, so RELEASE_TO_REFRESH. An upward drag exceeds
				// 200 and is clamped as DONE.
				padding_top = (tempY - startY + top) / RATIO;

				padding_top = headContentHeight - padding_top / 2;

				if (padding_top < headContentHeight * 0.6f) {
					state = RELEASE_TO_REFRESH;
					if (padding_top < 0) {
						padding_top = 0;
					}
				} else if (padding_top >= headContentHeight) {

					state = DONE;
					padding_top = headContentHeight;

				} else {
					state = PULL_TO_REFRESH;
				}

				if (state == DONE) {
					padding_bottom = headContentHeight;
				} else {
					// While open, the bottom follows the top so both sides reveal equally.
					padding_bottom = padding_top;
				}

				if (state != DONE) {
					// Keeps the header as the first item while it is being pulled.
					setSelection(0);
				}

				headView.setPadding(0, -(int) padding_top, 0,
						-(int) padding_bottom);
				head_data_layout.setPadding(0, 0, 0, (int) padding_bottom);

			}
			break;

		default:

			break;

		}

	}

	/**
	 * Down and up events inside the title view's measured rectangle at the top-left are consumed,
	 * and the up runs titleViewClick. Everything else goes to the list's normal handling.
	 * Consuming the down keeps the row under the title from getting a press.
	 */
	protected boolean onTitleView(MotionEvent ev) {
		if (mTitleViewVisible) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				if (mDownX <= mTitleViewWidth && mDownY <= mTitleViewHeight) {
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:

				float x = ev.getX();
				float y = ev.getY();
				float offsetX = Math.abs((x - mDownX));
				float offsetY = Math.abs((y - mDownY));

				if (x <= mTitleViewWidth && y <= mTitleViewHeight
						&& offsetX <= mTitleViewWidth
						&& offsetY <= mTitleViewHeight) {
					if (mTitleView != null) {
						titleViewClick();
					}
					return true;
				}
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void onHeadViewRefresh(boolean flag) {

		if (refreshListener != null) {
			refreshListener.onHeadLoading(flag);
		}
	}

	/**
	 * The adapter must implement IphoneTreeHeaderInterface, or the cast throws ClassCastException.
	 */
	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		mAdapter = (IphoneTreeHeaderInterface) adapter;
	}

	/**
	 * Status 0 expands and status 1 collapses; other statuses do nothing. Returning true skips the
	 * list's default expand and collapse.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		if (mAdapter.getHeadViewClickStatus(groupPosition) == 0) {
			mAdapter.onTitleViewClick(groupPosition, 1);
			parent.expandGroup(groupPosition);
			parent.setSelectedGroup(groupPosition);
		} else if (mAdapter.getHeadViewClickStatus(groupPosition) == 1) {
			mAdapter.onTitleViewClick(groupPosition, 0);
			parent.collapseGroup(groupPosition);
		}
		return true;
	}

	/**
	 * Caches the title view's size for hit testing and for layout.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (null != mTitleView) {
			measureChild(mTitleView, widthMeasureSpec, heightMeasureSpec);
			mTitleViewWidth = mTitleView.getMeasuredWidth();
			mTitleViewHeight = mTitleView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (null == mAdapter) {
			return;
		}

		final long flatPostion = getExpandableListPosition(getFirstVisiblePosition());
		final int groupPos = ExpandableListView
				.getPackedPositionGroup(flatPostion);
		final int childPos = ExpandableListView
				.getPackedPositionChild(flatPostion);

		// The local state shadows the pull-refresh state field; it is the adapter's pinned-header
		// state.
		int state = mAdapter.getTreeHeaderState(groupPos, childPos);
		if (null != mTitleView && null != mAdapter && state != mOldState) {
			mOldState = state;
			mTitleView.layout(0, 0, mTitleViewWidth, mTitleViewHeight);
		}

		// Group 0 is left to onScroll, which hides the title while the header row is first.
		if (groupPos > 0) {
			configureHeaderView(groupPos, childPos);
		}
	}

	public void configureHeaderView(int groupPosition, int childPosition) {
		if (null == mTitleView || null == mAdapter
				|| ((ExpandableListAdapter) mAdapter).getGroupCount() == 0) {
			return;
		}

		// 0: header hidden, 1: header shown, 2: header pushed up by the next group
		int state = mAdapter.getTreeHeaderState(groupPosition, childPosition);
		switch (state) {
		case IphoneTreeHeaderInterface.PINNED_HEADER_GONE: {
			mTitleViewVisible = false;
			break;
		}

		case IphoneTreeHeaderInterface.PINNED_HEADER_VISIBLE: {
			mAdapter.configureTreeHeader(mTitleView, groupPosition,
					childPosition, MAX_ALPHA);
			if (mTitleView.getTop() != 0) {
				mTitleView.layout(0, 0, mTitleViewWidth, mTitleViewHeight);
			}
			mTitleViewVisible = true;
			break;
		}

		// Example: header height 60 and first row bottom 40 give y=-20 and alpha 40×255/60=170, so
		// the title slides up and fades as the next group pushes it.
		case IphoneTreeHeaderInterface.PINNED_HEADER_PUSHED_UP: {
			View firstView = getChildAt(0);
			int bottom = firstView.getBottom();
			int headerHeight = mTitleView.getHeight();
			int y;
			int alpha;
			if (bottom < headerHeight) {
				y = (bottom - headerHeight);
				alpha = ((headerHeight + y) * MAX_ALPHA) / headerHeight;
			} else {
				y = 0;
				alpha = MAX_ALPHA;
			}
			mAdapter.configureTreeHeader(mTitleView, groupPosition,
					childPosition, alpha);
			if (mTitleView.getTop() != y) {
				mTitleView.layout(0, y, mTitleViewWidth, mTitleViewHeight + y);
			}
			mTitleViewVisible = true;
			break;
		}
		}
	}

	/**
	 * Drawn after the children so the title covers the rows.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mTitleViewVisible) {
			drawChild(canvas, mTitleView, getDrawingTime());
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		long flatPos = this.getExpandableListPosition(firstVisibleItem);
		int groupPosition = ExpandableListView.getPackedPositionGroup(flatPos);
		int childPosition = ExpandableListView.getPackedPositionChild(flatPos);

		// Position 0 is the refresh header, so no title is shown over it.
		if (firstVisibleItem == 0) {
			mTitleViewVisible = false;
		} else if (groupPosition >= 0) {
			configureHeaderView(groupPosition, childPosition);
		}

		int lastPos = getLastVisiblePosition();
		int firstPos = getFirstVisiblePosition();

		// The footer is added once the last item is visible, no footer exists yet, and the list is
		// not at its top, which means the content overflows the screen.
		if (lastPos == getCount() - 1 && !hasFoot && lastPos != -1
				&& firstPos > 0) {
			onAddFoot();
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading runs only with the header closed, on idle, and only for the refresh footer, not
		// the complete footer. isFootLoading blocks repeat calls until onFootLoadingComplete.
		if (state == DONE || headView.getPaddingTop() <= -headContentHeight) {
			if (hasFoot && !isFootLoading
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& footView == footer_refresh) {
				isFootLoading = true;
				onFootLoading();
			}
		}
	}

	private void onHeadLoadingComplete() {

		state = DONE;

		padding_top = headContentHeight;
		padding_bottom = headContentHeight;

		headView.setPadding(0, -(int) padding_top, 0, -(int) padding_bottom);
		head_data_layout.setPadding(0, 0, 0, (int) padding_bottom);

	}

	/**
	 * Collapses the header and notifies the listener without showing the pull animation.
	 */
	public void onRefreshHeadView(boolean flag) {
		padding_top = headContentHeight;
		padding_bottom = headContentHeight;

		headView.setPadding(0, -(int) padding_top, 0, -(int) padding_bottom);
		head_data_layout.setPadding(0, 0, 0, (int) padding_bottom);

		onHeadViewRefresh(flag);
	}

	public void onRefreshComplete() {
		onHeadLoadingComplete();
		onFootLoadingComplete();
	}

	/**
	 * Clearing hasFoot lets onScroll add a footer again. Removal is posted and captures the
	 * current footer, so a later change to footView does not alter which view is removed.
	 */
	public void onFootLoadingComplete() {

		hasFoot = false;

		isFootLoading = false;

		if (getFooterViewsCount() > 0 && footView != null) {
			final View oldFoot = footView;
			oldFoot.post(new Runnable() {

				@Override
				public void run() {
					removeFooterView(oldFoot);
				}

			});
		}
	}

	public void onFootLoading() {
		if (refreshListener != null && isFootLoading) {
			refreshListener.onFootLoading();
		}
	}

	public void setFooterLock(boolean mFooterLock) {
		this.mFooterLock = mFooterLock;
	}

	/**
	 * The listener's onFootComplete picks the complete footer or the refresh footer. With no
	 * listener, hasFoot is still set, so no footer is added until onFootLoadingComplete.
	 */
	private void onAddFoot() {

		if (!mFooterLock) {
			hasFoot = true;

			if (refreshListener != null) {

				if (refreshListener.onFootComplete()) {
					footView = footer_complete;
				} else {
					footView = footer_refresh;
				}

				addFooterView(footView);

			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.list_footer_complete_text:

			// Tapping the completion text scrolls back to the first item.
			setSelection(0);

			break;

		}
	}

}
