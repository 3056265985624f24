/*
 * A ListView with a header that stretches as the user pulls down from the top and starts a head
 * refresh when released past a threshold. It also adds a loading or "all loaded" footer when the
 * list is scrolled to its end. onSetHeadView must be called before setAdapter, because it creates
 * the header, the footers, the filler view used by setAdapter, and the scroll and click listener.
 * Touch handling changes state and the header paddings. The Listener class watches scrolling to
 * add footers and start footer loading. Callers report the end of loading through
 * onHeadLoadingComplete, onFootLoadingComplete or onRefreshComplete.
 */
package com.quadalix.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.oa.R;

public class PullRefreshListView extends ListView {

	private static final int DONE = 0;

	private static final int PULL_TO_REFRESH = 1;

	private static final int RELEASE_TO_REFRESH = 2;

	/**
	 * Finger travel is divided by this ratio and then by 2 before it reduces the header's top
	 * padding.
	 */
	private static final float RATIO = 2.5f;

	/**
	 * Both hidden paddings start at this value; the header is at rest when padding_top equals it.
	 */
	private float headContentHeight; // 每次拉动中认定的头尾布局高度
	private float padding_top, padding_bottom; // 头部拉动后顶部与底部Padding值
	private int state;
	private int scrollPos;
	private int scrollTop;
	private int measuredHeight;
	/**
	 * True once a gesture's start Y and header top have been recorded; cleared on ACTION_UP or
	 * ACTION_CANCEL.
	 */
	private boolean isRecored = false;
	private boolean isComputeScroll;
	private float startY;
	private View footView = null, headView = null;
	private View footer_refresh = null; // 加载中的尾布局
	private LinearLayout head_data_layout;
	private View footer_complete = null; // 全部加载完成后的尾布局
	private View pull_foot_view;
	private TextView list_footer_complete_text;
	private ImageView pull_foot_image;

	/**
	 * hasFoot is set once a footer is added and cleared by onFootLoadingComplete, so only one
	 * footer is added per load.
	 */
	private boolean hasFoot = false; // 是否有尾布局表示符
	private boolean isFootLoading = false; // 是否正在加载数据表示符
	private boolean mFooterLock = false; // 控制尾布局禁止激活标识符

	private OnScrollTitleListener titleListener;
	private OnRefreshListner refreshListener; // 刷新监听器
	
	/**
	 * Header top at the start of the gesture, added to finger travel in ACTION_MOVE; the local top
	 * there shadows it.
	 */
	int top;

	public interface OnScrollTitleListener {

		void onTitleShow(boolean isShow);
	}

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFadingEdgeLength(0);
		setOverScrollMode(OVER_SCROLL_NEVER); // 样式设置
		init(context);
	}

	private void init(Context context) {
		setCacheColorHint(Color.TRANSPARENT);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float screenScale = dm.density;
		int headshowHeight = (int) (150 * screenScale + 0.5f);
		int Bg_Height = (int) (300 * screenScale + 0.5f);
		// Half the gap between 300dp and 150dp: at density 2 this is (600 - 300) / 2 = 150 pixels.
		headContentHeight = (Bg_Height - headshowHeight) / 2;
		padding_top = headContentHeight;
		padding_bottom = headContentHeight;
		headView = View.inflate(context, R.layout.listview_item_head_refresh, null);
		head_data_layout = (LinearLayout) headView.findViewById(R.id.head_data_layout);
	}

	public void onSetHeadView(View view) {
		head_data_layout.removeAllViews();
		head_data_layout.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		MeasureView(headView);
		// Negative top and bottom padding hides headContentHeight pixels at each end, and the
		// inner layout's bottom padding keeps its content above the hidden part.
		headView.setPadding(0, -(int) padding_top, 0, -(int) padding_bottom);
		head_data_layout.setPadding(0, 0, 0, (int) padding_bottom);
		addHeaderView(headView);
		state = DONE;

		// 加载中的尾布局
		footer_refresh = View.inflate(getContext(), R.layout.list_footer_refresh, null);

		// 刷新完成后尾布局
		footer_complete = View.inflate(getContext(), R.layout.list_footer_complete, null);
		list_footer_complete_text = (TextView) footer_complete.findViewById(R.id.list_footer_complete_text);

		// 加载完成时的填充布局
		pull_foot_view = View.inflate(getContext(), R.layout.pull_foot_view, null);
		pull_foot_image = (ImageView) pull_foot_view.findViewById(R.id.pull_foot_image);
		pull_foot_image.setPadding(0, 0, 0, 0);
		// Only the filler is added now; the refresh or complete footer is added later by
		// onAddFoot.
		addFooterView(pull_foot_view);

		Listener listener = new Listener();
		list_footer_complete_text.setOnClickListener(listener);
		setOnScrollListener(listener);
	}

	// 点击与滚动监听
	private class Listener implements OnClickListener, OnScrollListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.list_footer_complete_text:
				PullRefreshListView.this.setSelection(0);
				break;
			default:
				break;
			}
		}

		public void onScrollStateChanged(AbsListView v, int s) {

			// Position and offset saved on idle are what restorePosition(false) returns to.
			if (s == SCROLL_STATE_IDLE) {
				PullRefreshListView.this.scrollPos = PullRefreshListView.this.getFirstVisiblePosition();
			}

			if (PullRefreshListView.this.getAdapter().getCount() > 0) {
				View view = PullRefreshListView.this.getChildAt(0);
				PullRefreshListView.this.scrollTop = view != null ? view.getTop() : 0;
			}

			// Footer loading starts once scrolling stops, the header is at rest, and the loading
			// footer is showing; isFootLoading stops a second call until onFootLoadingComplete.
			if ((state == DONE || (headView.getPaddingTop() <= -headContentHeight)) && PullRefreshListView.this.hasFoot && !isFootLoading && s == SCROLL_STATE_IDLE
					&& PullRefreshListView.this.footView == PullRefreshListView.this.footer_refresh) {
				isFootLoading = true;
				onFootLoading();
			}
		}

		// 滚动时调用
		public void onScroll(AbsListView v, int f, int c, int t) {
			int num = PullRefreshListView.this.getLastVisiblePosition();
			int index = PullRefreshListView.this.getFirstVisiblePosition();
			// The title is reported shown whenever the header row has scrolled out (first visible
			// position 1 or more).
			if (titleListener != null) {
				if (index >= 1) {
					titleListener.onTitleShow(true);
				} else {
					titleListener.onTitleShow(false);
				}
			}
			// Reaching the last row after scrolling away from the top adds a footer, but only if
			// none is present.
			if (num == PullRefreshListView.this.getCount() - 1) {
				if (!PullRefreshListView.this.hasFoot && num != -1 && index > 0) {
					onAddFoot();
				}
			}
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		isComputeScroll = false;
		// Before the real measurement, the filler is padded by the whole last measured height.
		pull_foot_image.setPadding(0, measuredHeight, 0, 0);
		super.setAdapter(adapter);
	}

	@Override
	public void computeScroll() {
		// The flag limits measurement to the first scroll pass after each setAdapter.
		if (!isComputeScroll) {
			measuredHeight = getMeasuredHeight();
			isComputeScroll = true;
			getPullFootHeight();
		}
		super.computeScroll();
	}

	/**
	 * The filler's top padding is set so a short list still fills the view. Item heights from
	 * index 1 up to the second-to-last are summed and capped at the view height. For example, a
	 * height of 1000 with 600 of rows gives 400 of padding while the header is at rest.
	 */
	private void getPullFootHeight() {
		int allHeight = 0;
		int height = measuredHeight;
		for (int i = 1; i < getCount() - 1; i++) {
			View view = getChildAt(i);
			if (view != null) {
				if (view != pull_foot_view && view != headView) {
					allHeight += view.getMeasuredHeight();
				}
			} else {
				view = getAdapter().getView(i, null, this);
				if (view != null && view != pull_foot_view && view != headView) {
					view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
					allHeight += view.getMeasuredHeight();
				}
			}
			if (allHeight >= measuredHeight) {
				allHeight = measuredHeight;
				break;
			}
		}
		height -= allHeight;
		height -= (int) (padding_top - headContentHeight);
		pull_foot_image.setPadding(0, height, 0, 0);
	}

	private void MeasureView(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Width comes from the layout params with no parent size; height is exact only when
		// positive, otherwise unbounded.
		int width = ViewGroup.getChildMeasureSpec(0, 0, params.width);
		int mHeight;
		if (params.height > 0) {
			mHeight = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
		} else {
			mHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		view.measure(width, mHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing before the threshold only resets the header; releasing past it resets the
			// header and calls onHeadLoading(true).
			if (state == PULL_TO_REFRESH) {
				state = DONE;
				padding_top = headContentHeight;
				padding_bottom = headContentHeight;
				headView.setPadding(0, -(int) padding_top, 0, -(int) padding_bottom);
				head_data_layout.setPadding(0, 0, 0, (int) padding_bottom);
			} else if (state == RELEASE_TO_REFRESH) {
				state = DONE;
				padding_top = headContentHeight;
				padding_bottom = headContentHeight;
				headView.setPadding(0, -(int) padding_top, 0, -(int) padding_bottom);
				head_data_layout.setPadding(0, 0, 0, (int) padding_bottom);
				onHeadViewRefresh(true); // 头布局刷新
			}
			isRecored = false;
			break;
		case MotionEvent.ACTION_DOWN:
			if (this.getFirstVisiblePosition() == 0 && !isRecored) {
				startY = event.getY();
				isRecored = true;
				top = headView.getTop();
			}

			break;

		case MotionEvent.ACTION_MOVE:
			float tempY = event.getY();
			if (!isRecored) {
				startY = tempY;
				top = headView.getTop();
				isRecored = true;
			}

			if (this.getFirstVisiblePosition() == 0) {
				if (headView.getTop() == 0) {
					// Padding drops by travel/5. With headContentHeight 150, the release state
					// needs padding under 90, so (finger travel + start top) must exceed 300
					// pixels.
					float top = (tempY - startY + this.top) / RATIO; // 下拉滑动了多少距离
					padding_top = headContentHeight - top / 2;
					if (padding_top < headContentHeight * 0.6f) { // 下拉距离达到了需要刷新距离的支点，头尾布局高度变化
						state = RELEASE_TO_REFRESH;
						padding_top = (padding_top < 0 ? 0 : padding_top);
					} else if (padding_top < headContentHeight) {
						state = PULL_TO_REFRESH;
					} else {
						state = DONE;
						padding_top = headContentHeight;
					}
					// While pulling, the bottom padding follows the top, and setSelection(0) keeps
					// the header pinned during the pull.
					padding_bottom = (state == DONE ? headContentHeight : padding_top);
					if (state != DONE) {
						setSelection(0);
					}
					headView.setPadding(0, -(int) padding_top, 0, -(int) padding_bottom);
					head_data_layout.setPadding(0, 0, 0, (int) padding_bottom);
				}
			}

			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	private void onHeadViewRefresh(boolean flag) {
		if (refreshListener != null) {
			refreshListener.onHeadLoading(flag);
		}
	}

	public void onFootLoading() {
		// The listener is called only while isFootLoading is set.
		if (refreshListener != null && isFootLoading == true) {
			refreshListener.onFootLoading();
		}
	}

	private void onAddFoot() {
		if (!mFooterLock) {
			hasFoot = true;
			if (refreshListener != null) {
				// A true result from onFootComplete shows the "all loaded" footer, whose text
				// scrolls back to the top when clicked; otherwise the loading footer is shown.
				if (refreshListener.onFootComplete()) {
					footView = footer_complete;
				} else {
					footView = footer_refresh;
				}
				addFooterView(footView);
			}
		}
	}

	public void onFootLoadingComplete() {
		hasFoot = false;
		isFootLoading = false;
		// Clearing hasFoot lets onScroll add a footer again the next time the end is reached.
		if (getFooterViewsCount() > 0) {
			removeFooterView(footView);
		}
	}

	public void onHeadLoadingComplete() {
		state = DONE;
		padding_top = headContentHeight;
		padding_bottom = headContentHeight;
		headView.setPadding(0, -(int) padding_top, 0, -(int) padding_bottom);
		head_data_layout.setPadding(0, 0, 0, (int) padding_bottom);
	}

	public void onRefreshComplete() {
		onHeadLoadingComplete();
		// Footer state is reset only if footer loading was running.
		if (isFootLoading == true) {
			onFootLoadingComplete();
		}
	}

	public void onRefreshHeadView(boolean flag) {
		padding_top = headContentHeight;
		padding_bottom = headContentHeight;
		headView.setPadding(0, -(int) padding_top, 0, -(int) padding_bottom);
		head_data_layout.setPadding(0, 0, 0, (int) padding_bottom);
		onHeadViewRefresh(flag);
	}

	public void setFooterLock(boolean mFooterLock) {
		this.mFooterLock = mFooterLock;
	}

	public void restorePosition(boolean isToTitleLebel) {
		if (isToTitleLebel) {
			// Position 1 is the first row after the header.
			setSelection(1);
		} else {
			setSelectionFromTop(scrollPos, scrollTop);
		}
	}

	public void setOnScrollTitleListener(OnScrollTitleListener l) {
		this.titleListener = l;
	}

	public void setOnRefreshListner(OnRefreshListner onRefreshListner) {
		refreshListener = onRefreshListner;
	}

}
