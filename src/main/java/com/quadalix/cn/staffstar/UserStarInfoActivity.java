/*
 * Shows staff-star entries as pages in a ViewPager with a title and a back button. init wires one
 * listener object for the back click and page changes, then builds the logic and adapter and
 * starts the logic last. onShowTitle and onShowCurrentItem are protected, which also lets classes
 * in this package, such as UserStarInfoLogic, call them.
 */
package com.quadalix.cn.staffstar;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.oa.R;

public class UserStarInfoActivity extends MyActivity{

	private UserStarInfoLogic mLogic;
	
	private UserStarInfoAdapter mAdapter;
	
	private ViewPager mViewPager;
	
	private TextView title_text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_user_star_info);
		
		init();
	}

	private void init(){
		
		title_text = (TextView)findViewById(R.id.title_text);
		
		mViewPager = (ViewPager)findViewById(R.id.view_pager);
		
		UserStarInfoListener listener = new UserStarInfoListener();
		
		findViewById(R.id.back_image).setOnClickListener(listener);
		// Only page selection is acted on; the scroll callbacks are empty.
		mViewPager.setOnPageChangeListener(listener);
		
		mLogic = new UserStarInfoLogic(this);
		
		// The adapter gets both the logic and the pager, so paging and content share the same
		// state object.
		mAdapter = new UserStarInfoAdapter(this, mLogic, mViewPager);
		mViewPager.setAdapter(mAdapter);
		
		// Runs last, after the title view, listener and adapter exist, so anything it triggers on
		// them finds them ready.
		mLogic.onInit();
	}
	
	protected void onShowTitle(String title){
		title_text.setText(title);
	}
	
	protected void onShowCurrentItem(int position){
		// false jumps straight to the page without the smooth-scroll animation.
		mViewPager.setCurrentItem(position, false);
	}
	
	class UserStarInfoListener implements View.OnClickListener, ViewPager.OnPageChangeListener{

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;

			default:
				break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Passes the newly selected position to the logic, which owns the reaction.
			mLogic.onPageSelected(position);
		}
		
	}
}
