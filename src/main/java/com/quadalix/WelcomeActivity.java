package com.quadalix;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.quadalix.cn.login.LoginActivity;
import com.quadalix.oa.R;

import java.util.ArrayList;

/**
 * Four-page guide. The button on the last page leads to the login screen.
 */
public class WelcomeActivity extends Activity {

	private ViewPager mViewPager;
	private ArrayList<View> guides = new ArrayList<View>();
	private ImageView curDot;
	private int offset;
	private int curPos = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome_tabx);
		init();
	}
	
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
	}
	
	private void init() {
		guides.add(View.inflate(this, R.layout.activity_welcome_tabx_1, null));
		guides.add(View.inflate(this, R.layout.activity_welcome_tabx_2, null));
		guides.add(View.inflate(this, R.layout.activity_welcome_tabx_3, null));
		View view = View.inflate(this, R.layout.activity_welcome_tabx_4, null);
		guides.add(view);

		curDot = (ImageView) findViewById(R.id.cur_dot);

		WelcomePagerAdapter mPagerAdapter = new WelcomePagerAdapter(guides);
		mViewPager = (ViewPager) findViewById(R.id.showwelom_page);
		mViewPager.setAdapter(mPagerAdapter);

		WelcomeListener mListener = new WelcomeListener();

		// The dot's width is read before each draw because it is 0 until layout. One page step
		// moves the dot by its own width.
		curDot.getViewTreeObserver().addOnPreDrawListener(mListener);
		mViewPager.setOnPageChangeListener(mListener);
		view.findViewById(R.id.btn_img).setOnClickListener(mListener);
	}

	private void moveCursorTo(int position) {
		// Slides from the current page slot to the new one. With a 20 px dot, moving from page 1
		// to 3 goes from x 20 to x 60. setFillAfter keeps the dot at the end position.
		TranslateAnimation anim = new TranslateAnimation(offset * curPos,
				offset * position, 0, 0);
		anim.setDuration(300);
		anim.setFillAfter(true);
		curDot.startAnimation(anim);
		// The next animation starts from curPos, so it must match where this one ended.
		curPos = position;
	}

	private void skipActivity() {
		Intent mIntent = new Intent(this, LoginActivity.class);
		startActivity(mIntent);
		finish();
	}

	private class WelcomeListener implements ViewPager.OnPageChangeListener, ViewTreeObserver.OnPreDrawListener,
			View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_img:
				skipActivity();
				break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			moveCursorTo(position);
		}

		@Override
		public boolean onPreDraw() {
			offset = curDot.getWidth();
			return true;
		}

	}

}
