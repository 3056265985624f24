/*
 * Adapter for the team list with two row types. Position 0 is an endless banner pager, position 1
 * is the user's own team from user info, and positions from 2 map to entries of mLogic's team
 * list. With 3 teams getCount is 5, and position 4 shows team list index 2. The banner's inner
 * ListPagerAdapter also acts as the page-change listener and finds the indicator dots in the list
 * by tag. Cancel taps go back to the logic with the row's team item.
 */
package com.quadalix.cn.nb.set;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadalix.cn.nb.NBTeamItem;
import com.quadalix.oa.R;
import com.quadalix.view.CustomListView;
import com.quadalix.view.ListViewPager;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class NBSetAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ListPagerAdapter mPageAdaper;
	private NBSetLogic mLogic;
	private TeamApplication mApplication;
	
	private NBSetActivity mActivity;
	private CustomListView nb_list;
	/**
	 * These values are returned by getItemViewType, and getViewTypeCount of 2 keeps banner and
	 * data rows from being recycled into each other.
	 */
	private final int type_nb_image = 0, type_nb_data = 1;

	public NBSetAdapter(NBSetActivity mActivity, NBSetLogic mLogic, CustomListView nb_list) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		this.nb_list = nb_list;
		inflater = LayoutInflater.from(mActivity);
		mPageAdaper = new ListPagerAdapter();
		mApplication = (TeamApplication) mActivity.getApplication();
	}

	@Override
	public int getCount() {
		// The two extra rows are the banner and the user's own team.
		return mLogic.getNbList().size() + 2;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? type_nb_image : type_nb_data;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			switch (getItemViewType(position)) {
			case type_nb_image:
				convertView = inflater.inflate(R.layout.list_nb_pager_item, null);
				mViewHolder.mViewPager = (ListViewPager) convertView.findViewById(R.id.view_pager);
				mViewHolder.dot_image_1 = (ImageView) convertView.findViewById(R.id.dot_image_1);
				mViewHolder.dot_image_2 = (ImageView) convertView.findViewById(R.id.dot_image_2);
				// One pager adapter instance is shared, so every inflated banner row shows the
				// same page views.
				mViewHolder.mViewPager.setAdapter(mPageAdaper);
				// Starting at page 300 lets the user swipe backwards as well; 300 % 6 is 0, so the
				// first image and the first dot match.
				mViewHolder.mViewPager.setCurrentItem(300, false);
				mViewHolder.mViewPager.setOnPageChangeListener(mPageAdaper);
				
				RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) mViewHolder.mViewPager.getLayoutParams();
				// The pager height is scaled so the banner image fills the screen width without
				// distortion.
				params.height = mPageAdaper.height;
				mViewHolder.mViewPager.setLayoutParams(params);
				
				// onPageSelected finds the dots by these tags through nb_list.
				mViewHolder.dot_image_1.setTag("dot_image_1");
				mViewHolder.dot_image_2.setTag("dot_image_2");
				break;
			case type_nb_data:
				convertView = inflater.inflate(R.layout.list_nb_data_item, null);
				mViewHolder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
				mViewHolder.item_cancel_text = (TextView) convertView.findViewById(R.id.item_cancel_text);
				mViewHolder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
				mViewHolder.item_id_text = (TextView) convertView.findViewById(R.id.item_id_text);
				mViewHolder.item_status_text = (TextView) convertView.findViewById(R.id.item_status_text);
				break;
			}
			convertView.setTag(mViewHolder);

		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// Banner rows need no per-bind work; only data rows are refilled.
		switch (getItemViewType(position)) {
		case type_nb_data:
			onShowNBData(mViewHolder, position);
			break;
		}
		return convertView;
	}
	
	private void onShowNBData(ViewHolder mViewHolder, int position){
		// Row 1 always shows the user's own team, with no cancel button or status.
		if (position == 1) {
			mViewHolder.item_pic_image.setImageResource(R.drawable.nb_team_mine);
			mViewHolder.item_cancel_text.setVisibility(View.GONE);
			mViewHolder.item_status_text.setVisibility(View.GONE);
			mViewHolder.item_name_text.setText(mApplication.getUserInfo().getTeam_name());
			mViewHolder.item_id_text.setText(mApplication.getUserInfo().getTeamId() + "");
		} else {
			mViewHolder.item_pic_image.setImageResource(R.drawable.nb_tips_log);
			mViewHolder.item_cancel_text.setVisibility(View.VISIBLE);
			
			// The offset of 2 skips the banner and own-team rows; each id is resolved through the
			// application's team data.
			int team_id = mLogic.getNbList().get(position - 2);
			NBTeamItem item = mApplication.getNbData().getNbMap(team_id);
			
			mViewHolder.item_name_text.setText(item.getTeam_name());
			mViewHolder.item_id_text.setText(item.getTeam_id() + "");
			// A new listener is attached on every bind so that a recycled row cancels its current
			// team, not the one it showed before.
			mViewHolder.item_cancel_text.setOnClickListener(new NBSetListener(item));
			// Status 0 shows the status text and one cancel label; any other status hides it and
			// uses the other label.
			if (item.getStatus()== 0) {
				mViewHolder.item_status_text.setVisibility(View.VISIBLE);
				mViewHolder.item_cancel_text.setText("取消邀请");
			} else {
				mViewHolder.item_cancel_text.setText("移除");
				mViewHolder.item_status_text.setVisibility(View.GONE);
			}
			
		}
	}
	
	class ViewHolder {
		ViewPager mViewPager;
		
		ImageView dot_image_1;
		ImageView dot_image_2;
		
		ImageView item_pic_image;
		TextView item_cancel_text;
		TextView item_name_text;
		TextView item_id_text;
		TextView item_status_text;
	}
	
	class NBSetListener implements View.OnClickListener{
		private NBTeamItem item;
		
		public NBSetListener(NBTeamItem item){
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_cancel_text:
				mLogic.onShowDetele(item);
				break;
			}
		}
		
		
	}

	/**
	 * Simulates an endless carousel: the count is Integer.MAX_VALUE and each position maps to one
	 * of six prebuilt page views by position % 6, with the two explain images alternating.
	 */
	class ListPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

		private int mChildCount = 0;
		private ArrayList<View> mListViews = new ArrayList<View>();
		public final int height;
		
		public ListPagerAdapter() {
			// The drawable is decoded only for its size and recycled at once. For example, a
			// 720-wide, 400-high image on a 1080-pixel screen gives a scale of 1.5 and a height of
			// 600.
			Bitmap handleBit = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.nb_explain_1);
			int height = handleBit.getHeight();
			int width = handleBit.getWidth();
			handleBit.recycle();
			int widthPixels = mActivity.getResources().getDisplayMetrics().widthPixels;
			float sele = (float) widthPixels / width;
			this.height = (int) (height * sele);
			addViewPager(R.drawable.nb_explain_1);
			addViewPager(R.drawable.nb_explain_2);
			// Six views instead of two mean that neighbouring positions the pager keeps at the
			// same time map to different View objects, so one view is never added twice.
			addViewPager(R.drawable.nb_explain_1);
			addViewPager(R.drawable.nb_explain_2);
			addViewPager(R.drawable.nb_explain_1);
			addViewPager(R.drawable.nb_explain_2);
		}
		
		private void addViewPager(int resId){
			View child = inflater.inflate(R.layout.frament_nb_pager_image, null);
			ImageView imageView = (ImageView) child.findViewById(R.id.image);
			imageView.setImageResource(resId);
			mListViews.add(child);
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mListViews.get(arg1 % mListViews.size()));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(mListViews.get(arg1 % mListViews.size()), 0);
			return mListViews.get(arg1 % mListViews.size());
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void notifyDataSetChanged() {
			// The count is recorded so getItemPosition can report POSITION_NONE that many times
			// and force the pages to be rebuilt.
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			// mChildCount counts down once per call; after a notify it starts at
			// Integer.MAX_VALUE, so in practice every page reports POSITION_NONE.
			if (mChildCount > 0) {
				mChildCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			ImageView dot_image_1 = (ImageView)nb_list.findViewWithTag("dot_image_1");
			ImageView dot_image_2 = (ImageView)nb_list.findViewWithTag("dot_image_2");
			// The dots are null when the banner row is not attached to the list, and nothing
			// changes then.
			if (dot_image_1 != null && dot_image_2 != null) {
				// Even pages show the first image, because six is even and the images alternate.
				// For example, page 301 gives 301 % 6 = 1, the second image, and is odd, so the
				// second dot is highlighted.
				if (arg0%2 == 0) {
					dot_image_1.setImageResource(R.drawable.dot_current);
					dot_image_2.setImageResource(R.drawable.dot_notcurrent);
				} else {
					dot_image_1.setImageResource(R.drawable.dot_notcurrent);
					dot_image_2.setImageResource(R.drawable.dot_current);
				}
			}
		}
	}

}
