/*
 * Builds a paged face picker inside a ViewStub, inflating it only on the first onShowFace. It then
 * adds a tab icon, a row of page dots and a ViewPager of 7-column grids, each holding up to 20
 * faces. One inner listener handles both grid clicks and page changes. Page changes move pageIndex
 * and the highlighted dot, and clicks use pageIndex to turn a grid position into a face name or a
 * delete request for OnItemFaceListener. Later show and hide calls only toggle visibility.
 */
package com.quadalix.cn.news;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quadalix.oa.R;
import com.quadalix.view.MyGridView;

import java.util.ArrayList;

import org.talbenor.logic.PictureLogic;

public class FaceLogic {
	
	private ArrayList<View> pageViews;
	private ViewStub expression_stub;
	private View expression_layout;

	private FaceListener listener;
	private LinearLayout face_page_layout;
	private LinearLayout face_group_layout;
	private ViewPager	face_grid_viewpager;
	private OnItemFaceListener mFaceListener;
	private Activity mActivity;
	/**
	 * Current page, shared by showPage (dot swapping) and onItemClick (position to name); it
	 * starts at 0 to match the first highlighted dot.
	 */
	private int pageIndex = 0;
	
	//表情图片之间的上下间隔值
	private final int FaceR_top_bottom;
	//每行表情图片数
	private static final int sysPageCluNum = 7;
	//每页格数（表情 + 删除键）
	private static final int MaxPageNum = 3*sysPageCluNum;
	
	private PictureLogic mPictureLogic;
	
	/**
	 * Only stores references and converts 16dp to pixels; no view is touched until onShowFace
	 * inflates the stub.
	 */
	public FaceLogic(Activity mActivity,ViewStub expression_stub,OnItemFaceListener mFaceListener) {
		this.expression_stub = expression_stub;
		this.mActivity = mActivity;
		this.mFaceListener = mFaceListener;
		mPictureLogic = new PictureLogic();
		FaceR_top_bottom = mPictureLogic.dip2px(mActivity, 16.0F);
		pageViews = new ArrayList<View>();
		listener = new FaceListener();
	}
	
	/**
	 * 初始化表情视图
	 */
	private void init() {
		face_page_layout = (LinearLayout) expression_layout.findViewById(R.id.face_page_layout);
		face_grid_viewpager = (ViewPager) expression_layout.findViewById(R.id.face_grid_viewpager);
		face_group_layout = (LinearLayout) expression_layout.findViewById(R.id.face_group_layout);
		addFaceGroup();
	}
	
	/**
	 * 添加表情图标视图
	 */
	private void addFaceGroup() {
		RelativeLayout relative_layout = new RelativeLayout(mActivity);
		ImageView imgBg = new ImageView(mActivity);
		imgBg.setBackgroundResource(R.drawable.face_item_bg);
		relative_layout.addView(imgBg);
		ImageView img = new ImageView(mActivity);
		img.setImageResource(R.drawable.face_logo);
		// A 20dp square face icon centred over the tab background.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mPictureLogic.dip2px(mActivity, 20.0F),new PictureLogic().dip2px(mActivity, 20.0F));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		relative_layout.addView(img, params);
		face_group_layout.addView(relative_layout);
		addFaceView();
	}

	/**
	 * 添加表情视图
	 */
	private void addFaceView() {
		// Uses the picker drawables, 90 entries; pageSize = ceil(90/20) = 5 pages.
		int []mFaceLogoId = FaceInfo.getInstance(mActivity.getApplicationContext()).getFaceListLogoId();
		int pageSize = getMaxPageNum(mFaceLogoId.length,MaxPageNum);
		addPageDots(pageSize);
		pageViews.clear();
		ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
		for (int i = 0; i < pageSize; i++) {
			MyGridView grid = new MyGridView(mActivity);
			grid.setNumColumns(sysPageCluNum);
			grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			grid.setCacheColorHint(0x00000000);
			grid.setOnItemClickListener(listener);
			grid.setSelector(colorDrawable);
			grid.setPadding(0, FaceR_top_bottom, 0 , FaceR_top_bottom);
			grid.setVerticalSpacing(FaceR_top_bottom);
			// Pages hold 20 faces each, so page i starts at i*20; the last page gets 90 - 4*20 =
			// 10.
			int startIndex = i * (MaxPageNum-1);
			int count;
			if(i!=pageSize-1){
				count=MaxPageNum-1;
			}else{
				count=mFaceLogoId.length-(pageSize-1)*(MaxPageNum-1);
			}
			ArrayList<Integer> idlist=new ArrayList<Integer>();
			for(int k=0;k<count;k++){
				idlist.add(mFaceLogoId[startIndex+k]);
			}
			// The adapter receives the 21-cell page size along with however many face IDs this
			// page actually has.
			FaceAdapter mAdapter = new FaceAdapter(mActivity, idlist,MaxPageNum);
			grid.setAdapter(mAdapter);
			pageViews.add(grid);
		}
		face_grid_viewpager.setAdapter(new MyPagerAdapter(pageViews, null));
		face_grid_viewpager.setOnPageChangeListener(listener);
		// Reapplies the saved page, which is 0 on the first build.
		face_grid_viewpager.setCurrentItem(pageIndex);
	}
	/**
	 * 计算表情页总数
	 * @param allSize 总表情数
	 * @param MaxPageNum 每个表情页格数（含删除键）
	 */
	private int getMaxPageNum(int allSize,int MaxPageNum){
		int pageSize = allSize/(MaxPageNum-1);
		if(allSize%(MaxPageNum-1)!=0){
			pageSize ++;
		}
		return pageSize;
	}
	
	/**
	 * 添加当前页标示视图
	 */
	private void addPageDots(int pageSize) {
		face_page_layout.removeAllViews();
		if(pageSize == 0){
			return;
		}
		ImageView[] dots = new ImageView[pageSize];
		int MarginLeft=mPictureLogic.dip2px(mActivity, 10.0F);
		for (int i = 0; i < dots.length; i++) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			dots[i] = new ImageView(mActivity);
			if (i == 0) {
				dots[i].setImageResource(R.drawable.face_dot_press);
				lp.setMargins(0, 0, 0, 0);
			} else {
				dots[i].setImageResource(R.drawable.face_dot_default);
				lp.setMargins(MarginLeft, 0, 0, 0);
			}
			dots[i].setTag("dots" + i);
			face_page_layout.addView(dots[i],lp);
		}
	}
	
	/**
	 * 当前显示页标记点
	 */
	private void showPage(int pageIndex){
		if(this.pageIndex != pageIndex){
			ImageView imageView_0 = ((ImageView)face_page_layout.findViewWithTag("dots"+this.pageIndex));
			ImageView imageView_1 = ((ImageView)face_page_layout.findViewWithTag("dots"+pageIndex));
			if(imageView_0!=null){
				imageView_0.setImageResource(R.drawable.face_dot_default);
			}
			if(imageView_1!=null){
				imageView_1.setImageResource(R.drawable.face_dot_press);
			}
			this.pageIndex = pageIndex;
		}
	}
	
	/**
	 * 判断表情视图是否显示
	 */
	public boolean isShowFace(){
		return expression_layout != null && expression_layout.getVisibility() != View.GONE;
	}
	
	/**
	 * 显示表情视图
	 */
	public void onShowFace(){
		if(expression_layout == null){
			expression_layout = expression_stub.inflate();
			init();
		}else {
			expression_layout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 隐藏表情视图
	 */
	public void onGoneFace(){
		if(expression_layout != null ){
			expression_layout.setVisibility(View.GONE);
		}
	}
	
	class FaceListener implements AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override
		public void onPageSelected(int arg0) {
			showPage(arg0);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(mFaceListener != null){
				if(position==MaxPageNum-1){
					mFaceListener.onDelInput();
				}
				else{
					int temp= pageIndex * (MaxPageNum-1) + position;
					String[] FaceNames=FaceInfo.getInstance(mActivity).getFaceNames();
					if(temp>=0&&temp<FaceNames.length)
						mFaceListener.onItemFace(FaceNames[temp]);	
				}
			}
		}
		
	}
	
	/**
	 * Receives a tapped face's name, or a delete press from the last cell of any page.
	 */
	public interface OnItemFaceListener{
		public void onItemFace(String facestr);
		public void onDelInput();
	}
}
