/*
 * Expandable list with three touch-driven extras: a pull-down refresh header, a load-more footer
 * added when the last row scrolls into view, and a pinned group title drawn over the top rows.
 * Touch events go through the pull state machine (DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH,
 * REFRESHING) when a refresh listener is set, then through the pinned-title hit test before
 * reaching the list. The adapter must implement IphoneTreeHeaderInterface; it reports each group's
 * open status and the pinned title state, and paints the title. Callers end a refresh with
 * onRefreshComplete, which hides the header and removes the footer.
 */
package com.quadalix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadalix.oa.R;

public class IphoneTreeView extends ExpandableListView implements AbsListView.OnScrollListener,ExpandableListView.OnGroupClickListener,View.OnClickListener{
	
	private final static int MAX_ALPHA = 255;
	/**
	 * Finger travel is divided by this before it moves the header: with a 60px header, a 180px
	 * drag is needed to reach the release state.
	 */
	private static final float RATIO = 3.0f;
	private static final int DONE = 0;// 完成状态  
	private static final int PULL_TO_REFRESH = 1;// 下拉刷新状态  
	private static final int RELEASE_TO_REFRESH = 2;// 释放刷新状态  
	private static final int REFRESHING = 3;// 正在刷新状态  
	private View headView;
	private ImageView headArrow;
	private ProgressBar progressBar;
	private TextView headTitle;
	private Animation animation;// 向上的旋转动画  
	private Animation reverseAnimation;// 向下的旋转动画  
	/**
	 * Measured once in init; a top padding of minus this value hides the header above the list.
	 */
	private int headContentHeight;
	private float startY;
	private int state;
	private OnRefreshListner refreshListener;
	/**
	 * Guards startY so it is taken once per gesture, and only while the first row is visible;
	 * cleared on UP or CANCEL.
	 */
	private boolean isRecored = false;
	/**
	 * Set when a drag falls back from release to pull, so the arrow plays the up rotation once on
	 * the way back.
	 */
	private boolean isBack = false;
	
	private View footer_complete;
	private View footer_refresh;
	private TextView list_footer_complete_text;
	private boolean hasFoot = false;
	private View pull_foot_view;
	private boolean isFootLoading = false;
	private ImageView pull_foot_image;
	private View footView;
	/**
	 * Starts true, so no footer is added and no load-more fires until setFooterLock(false) is
	 * called.
	 */
	private boolean mFooterLock = true;
	
	private IphoneTreeHeaderInterface mAdapter;
	/**
	 * Starts at -1 so the first layout with an adapter always lays out the title.
	 */
	private int mOldState = -1;
	private float mDownX;
	private float mDownY;
	private View mTitleView;
	private int mTitleViewWidth;
	private int mTitleViewHeight;
	/**
	 * Decides both whether dispatchDraw paints the title and whether touches on it are taken.
	 */
	private boolean mTitleViewVisible;

	public IphoneTreeView(Context context) {
		super(context);
		init(context);
	}
	
	public IphoneTreeView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
        init(context);  
	}  
	
	public IphoneTreeView(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
        init(context);  
	}  
	
	private void init(Context context){
		setCacheColorHint(0);
		headView = View.inflate(context, R.layout.list_head_refresh, null);
		headArrow = (ImageView)headView.findViewById(R.id.head_arrow);
		progressBar = (ProgressBar)headView.findViewById(R.id.progressbar);
		headTitle = (TextView)headView.findViewById(R.id.head_title);
		
		headArrow.setMinimumWidth(50);
		headArrow.setMinimumHeight(70);
		// The header has no parent yet, so it is measured by hand to learn its height; padding of
		// minus that height, e.g. -60 for 60px, pushes it fully out of view.
		MeasureView(headView);
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -1 * headContentHeight, 0, 0);
		addHeaderView(headView);
		
		// Rotates the arrow from -180 back to 0 about its centre when returning to pull;
		// reverseAnimation turns it 0 to -180 on entering release, and fillAfter keeps the end
		// angle.
		animation = new RotateAnimation(-180, 0,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(250);
		animation.setFillAfter(true);
		animation.setInterpolator(new LinearInterpolator());
		reverseAnimation = new RotateAnimation(0, -180,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		state = DONE;
		
		// The two footers are only inflated here; onAddFoot picks one and adds it later, while
		// pull_foot_view stays attached for the list's lifetime.
		footer_refresh = View.inflate(getContext(), R.layout.list_footer_refresh, null); 
		footer_complete = View.inflate(getContext(), R.layout.list_footer_complete, null);
		list_footer_complete_text = (TextView)footer_complete.findViewById(R.id.list_footer_complete_text);
		
		pull_foot_view = View.inflate(getContext(), R.layout.pull_foot_view, null);
		pull_foot_image = (ImageView)pull_foot_view.findViewById(R.id.pull_foot_image);
		pull_foot_image.setPadding(0, 0, 0, 0);
		addFooterView(pull_foot_view);
		
		list_footer_complete_text.setOnClickListener(this);
		setOnScrollListener(this);
		setOnGroupClickListener(this);
	}
	
	private void MeasureView(View child) {  
		// Without layout params the view is treated as full width with its natural height.
		ViewGroup.LayoutParams p = child.getLayoutParams();  
        if (p == null) {  
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT); // 获取布局里的参数  
        }  
        int myViewWidth = ViewGroup.getChildMeasureSpec(0, 0, p.width);// 使用getChildMeasureSpec方法，根据父View的测量，获取子View水平相关信息，确定宽度方向上资源大小  
        int height;  
        int tempHeight = p.height;  
        if (tempHeight > 0) {  
            // 如果自定义了子view的高度
            height = MeasureSpec.makeMeasureSpec(p.height,MeasureSpec.EXACTLY);  
        } else {  
            // 如果子view的高度不固定
            height = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);  
        } 
        child.measure(myViewWidth, height);// 精确测量Specify测量模式（MeasureSpec） 
    }
	
	public void setOnRefreshListener(OnRefreshListner refreshListener) {  
        this.refreshListener = refreshListener;  
    }
	
	public void setTitleView(View view) {
		mTitleView = view;

		AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// The title gets list-style params of full width and wrapped height; requestLayout makes
		// onMeasure size it.
		view.setLayoutParams(params);

		if (mTitleView != null) {
			setFadingEdgeLength(0);
		}

		requestLayout();
	}
	
	private void titleViewClick(){
		// The group under the first visible row owns the pinned title. Status 1 means open:
		// collapse it and report 0; any other status expands and reports 1; then scroll to the
		// group row.
		long pos = getExpandableListPosition(getFirstVisiblePosition());
        int groupPos = ExpandableListView.getPackedPositionGroup(pos);
		if(mAdapter.getHeadViewClickStatus(groupPos) == 1){
			collapseGroup(groupPos);
			mAdapter.onTitleViewClick(groupPos, 0);
		}
		else{
			expandGroup(groupPos);
			mAdapter.onTitleViewClick(groupPos, 1);
		}
		setSelectedGroup(groupPos);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev){
		// Pull handling runs only with a listener, but the return value always comes from the
		// title hit test.
		if(refreshListener != null){
			onTouchEventHeadView(ev);
		}
		return onTitleView(ev);
	}
	
	protected void onTouchEventHeadView(MotionEvent event){
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// If the list was not at the top on DOWN, the start point is taken on the first MOVE
			// that finds it at the top.
			if (getFirstVisiblePosition() == 0 && !isRecored) {
				startY = event.getY();
				isRecored = true;
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			// Letting go short of the threshold hides the header; past it the header stays fully
			// shown in REFRESHING and the listener is told to reload. A refresh in progress is
			// left as is until completion.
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
		}
		case MotionEvent.ACTION_MOVE: {
			float tempY = event.getY();

			if (getFirstVisiblePosition() == 0 && !isRecored) {
				startY = tempY;
				isRecored = true;
			}
			if (state != REFRESHING) {
				if (state == PULL_TO_REFRESH) {
					// With RATIO 3 and a 60px header, a 180px drag gives 180/3 = 60 >= 60 and
					// switches to release; dragging back to 150px gives 50 < 60 and returns to
					// pull; moving at or above the start point resets to DONE.
					if (((tempY - startY) / RATIO) >= headContentHeight && tempY - startY > 0) {
						state = RELEASE_TO_REFRESH;
						changeHeadViewOfState();
					} else if (tempY - startY <= 0) {
						state = DONE;
						changeHeadViewOfState();
					}
				}
				else if (state == RELEASE_TO_REFRESH) {	
					if (((tempY - startY) / RATIO) < headContentHeight && tempY - startY > 0) {
						state = PULL_TO_REFRESH;
						changeHeadViewOfState();
						isBack = true;
					} else if (tempY - startY <= 0) {
						state = DONE;
						changeHeadViewOfState();
					}
				}
				else if (state == DONE) {
					// From DONE a pull starts only on a downward drag while the first row is
					// visible.
					if (getFirstVisiblePosition() == 0 && tempY - startY > 0) {
						state = PULL_TO_REFRESH;
						changeHeadViewOfState();
					}
				}
				if (state == PULL_TO_REFRESH) {
					setSelection(0); 
					// Padding is drag/3 minus header height: a 90px drag with a 60px header gives
					// 30 - 60 = -30, half the header shown; past the threshold it turns positive
					// and adds space above. setSelection(0) keeps the list held at the top.
					headView.setPadding(0, (int)(((tempY - startY) / RATIO - headContentHeight)), 0, 0);
				}
				if (state == RELEASE_TO_REFRESH) {
					setSelection(0); 
					headView.setPadding(0, (int)(((tempY - startY) / RATIO - headContentHeight)), 0, 0);
				}
			}
			break;
		}
		}
	}
	
	/**
	 * Coordinates are tested against the measured title size from the list's top-left corner. A
	 * DOWN inside the title is taken so the list neither scrolls nor clicks; an UP inside it, with
	 * movement no larger than the title, counts as a tap. Everything else goes to
	 * ExpandableListView.
	 */
	protected boolean onTitleView(MotionEvent ev){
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
				float offsetX = Math.abs(x - mDownX);
				float offsetY = Math.abs(y - mDownY);

				if (x <= mTitleViewWidth && y <= mTitleViewHeight && offsetX <= mTitleViewWidth && offsetY <= mTitleViewHeight) {
					if (mTitleView != null) {
						titleViewClick();
					}

					return true;
				}

				break;
			}
		}
		return super.onTouchEvent(ev);
	}
	
	/**
	 * Only DONE and REFRESHING set the header padding; PULL and RELEASE leave it to the move
	 * handler. Any running arrow rotation is cleared before the next one starts.
	 */
	private void changeHeadViewOfState(){
		switch (state) {
		case DONE:
			headArrow.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			headTitle.setVisibility(View.VISIBLE);
			headArrow.clearAnimation();
			headTitle.setText(R.string.list_head_pull_down_prompt);
			headView.setPadding(0, headContentHeight*-1, 0, 0);
			break;
		case PULL_TO_REFRESH:
			headArrow.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			headTitle.setVisibility(View.VISIBLE);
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
			headTitle.setVisibility(View.VISIBLE);
			headArrow.clearAnimation();
			headArrow.startAnimation(reverseAnimation);
			headTitle.setText(R.string.list_head_refresh_prompt);
			break;
		case REFRESHING:
			headArrow.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			headTitle.setVisibility(View.VISIBLE);
			headArrow.clearAnimation();
			headTitle.setText("正在刷新...");
			headView.setPadding(0, 0, 0, 0);
			break;
		}
	}
	
	private void onHeadViewRefresh(boolean flag){
		if(refreshListener != null){
			refreshListener.onHeadLoading(flag);
		}
	}
	
	@Override
	public void setAdapter(ExpandableListAdapter adapter){
		super.setAdapter(adapter);
		// The cast throws ClassCastException unless the adapter implements
		// IphoneTreeHeaderInterface.
		mAdapter = (IphoneTreeHeaderInterface) adapter;
	}

	@Override
	public boolean onGroupClick(ExpandableListView adapterView, View view, int groupPosition, long id) {
		// Status 0 expands, reports 1 and scrolls the group to the top; status 1 collapses and
		// reports 0; other values do nothing. Returning true stops the list's default toggle so
		// the adapter status and the list stay in step.
		if(mAdapter.getHeadViewClickStatus(groupPosition)==0){
			mAdapter.onTitleViewClick(groupPosition, 1);
			adapterView.expandGroup(groupPosition);
			adapterView.setSelectedGroup(groupPosition);
		}
		else if(mAdapter.getHeadViewClickStatus(groupPosition)==1){
			mAdapter.onTitleViewClick(groupPosition, 0);
			adapterView.collapseGroup(groupPosition);
		}
		return true;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (mTitleView != null) {
			// The title is measured with the list's own specs; its size is reused as both the hit
			// box and the layout bounds.
			measureChild(mTitleView, widthMeasureSpec, heightMeasureSpec);
			mTitleViewWidth = mTitleView.getMeasuredWidth();
			mTitleViewHeight = mTitleView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		long flatPostion = getExpandableListPosition(getFirstVisiblePosition());
		int groupPos = ExpandableListView.getPackedPositionGroup(flatPostion);
		int childPos = ExpandableListView.getPackedPositionChild(flatPostion);
		int state = mAdapter != null ? mAdapter.getTreeHeaderState(groupPos, childPos) : mOldState;

		// The title is laid out again at the top only when the adapter's header state changes.
		if (mTitleView != null && mAdapter != null && state != mOldState) {
			mOldState = state;

			mTitleView.layout(0, 0, mTitleViewWidth, mTitleViewHeight);
		}

		// Only groups past the first are configured here; onScroll handles the rest while
		// scrolling.
		if (groupPos > 0) {
			configureHeaderView(groupPos, childPos);
		}
	}
	
	/**
	 * The adapter picks the state. Any state other than the three cases leaves visibility
	 * unchanged.
	 */
	public void configureHeaderView(int groupPosition, int childPosition) {
		if (mTitleView == null || mAdapter == null || ((ExpandableListAdapter) mAdapter).getGroupCount() == 0) {
			return;
		}

		int state = mAdapter.getTreeHeaderState(groupPosition, childPosition);
		switch (state) {
		case IphoneTreeHeaderInterface.PINNED_HEADER_GONE:
			mTitleViewVisible = false;
			break;
		case IphoneTreeHeaderInterface.PINNED_HEADER_VISIBLE:
			mAdapter.configureTreeHeader(mTitleView, groupPosition, childPosition, MAX_ALPHA);

			if (mTitleView.getTop() != 0) {
				mTitleView.layout(0, 0, mTitleViewWidth, mTitleViewHeight);
			}

			mTitleViewVisible = true;
			break;
		case IphoneTreeHeaderInterface.PINNED_HEADER_PUSHED_UP:
			int alpha;
			int pos;

			View firstView = getChildAt(0);
			int bottom = firstView.getBottom();
			int titleHeight = mTitleView.getHeight();

			// The next group's row pushes the title up and fades it: with a 40px title and a
			// first-row bottom of 10, pos = -30 and alpha = 255 * 10 / 40 = 63.
			if (bottom < titleHeight) {
				pos = bottom - titleHeight;
				alpha = MAX_ALPHA * (titleHeight + pos) / titleHeight;
			} else {
				pos = 0;
				alpha = MAX_ALPHA;
			}

			mAdapter.configureTreeHeader(mTitleView, groupPosition, childPosition, alpha);

			if (mTitleView.getTop() != pos) {
				mTitleView.layout(0, pos, mTitleViewWidth, mTitleViewHeight + pos);
			}

			mTitleViewVisible = true;
			break;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mTitleViewVisible) {// 绘制头部view  
			// Drawn after the rows so the title paints over them.
			drawChild(canvas, mTitleView, getDrawingTime());
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		long flatPos = getExpandableListPosition(firstVisibleItem);
		int groupPosition = ExpandableListView.getPackedPositionGroup(flatPos);
		int childPosition = ExpandableListView.getPackedPositionChild(flatPos);
		// Flat position 0 is the refresh header, so the title is hidden there; a negative group,
		// from a row outside any group, is skipped.
		if (firstVisibleItem == 0) {
			mTitleViewVisible = false;
		} else if (groupPosition >= 0) {
			configureHeaderView(groupPosition, childPosition);
		}
		int last = getLastVisiblePosition();
		int first = getFirstVisiblePosition();
		// The footer is added once the last row is visible, none is attached yet, the list has
		// rows and the first screen has been scrolled past.
		if(last == getCount()-1 && !hasFoot && last != -1 && first > 0){
			onAddFoot();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Load-more fires only when the header is idle or hidden, scrolling has stopped and the
		// refresh footer, not the complete one, is showing.
		if((state==DONE || headView.getPaddingTop() <= -headContentHeight)){
			if (hasFoot && scrollState == OnScrollListener.SCROLL_STATE_IDLE && footView == footer_refresh) {
				onFootLoading();
			}
		}
	}
	
	/**
	 * 顶部刷新成功
	 */
	private void onHeadLoadingComplete(){
		state = DONE;
		changeHeadViewOfState();
	}
	
	/**
	 * 刷新顶部headView
	 * @param flag 
	 * 		True:刷新数据
	 * 		False:不刷新数据
	 */
	public void onRefreshHeadView(boolean flag){
		// Shows the refreshing header without a drag and passes flag through to the listener.
		state = REFRESHING;
		changeHeadViewOfState();
		onHeadViewRefresh(flag);
	}
	
	/**
	 * 全部刷新完成:顶部和底部同时完成
	 */
	public void onRefreshComplete(){
		onHeadLoadingComplete();
		onFootLoadingComplete();
	}
	
	/**
	 * 底部刷新完成
	 */
	public void onFootLoadingComplete() {
		// Clearing the flags lets the next visit to the bottom add a footer again; removal is
		// posted to run later rather than inside the current call.
		hasFoot = false;
		isFootLoading = false;
		if(getFooterViewsCount() > 0 && footView != null){
			final View oldFoot = footView;
			oldFoot.post(new Runnable() {
				@Override
				public void run() {
					removeFooterView(oldFoot);
				}
			});
		}
	}

	/**
	 * 底部加载更多
	 */
	public void onFootLoading() {
		// isFootLoading blocks repeat requests until onFootLoadingComplete; the lock blocks them
		// entirely.
		if (refreshListener != null && !isFootLoading && !mFooterLock) {
			isFootLoading = true;
			refreshListener.onFootLoading();
		}
	}
	
	/**
	 * 设置底部加载更多的锁
	 * @param mFooterLock 
	 * 		true:底部不会自动加载更多 
	 * 		false:底部会根据是否可以加载更多自动加载
	 */
	public void setFooterLock(boolean mFooterLock) {
		this.mFooterLock = mFooterLock;
	}
	
	/**
	 * hasFoot is set even with no listener, in which case no footer is added. A listener returning
	 * true from onFootComplete gets the complete footer; otherwise the refresh footer is used,
	 * which triggers loading once scrolling stops.
	 */
	private void onAddFoot(){
		if(!mFooterLock){
			hasFoot = true;
			if(refreshListener != null){
				if(refreshListener.onFootComplete()){
					footView = footer_complete;
				}
				else{
					footView = footer_refresh;
				}
				addFooterView(footView);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the complete footer's text scrolls back to the first row.
		case R.id.list_footer_complete_text:
			setSelection(0);
			break;
		default:
			break;
		}
	}
}
