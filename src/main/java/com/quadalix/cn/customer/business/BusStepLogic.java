/*
 * Draws a business's progress panel: the name, either a final-status label or the number of days
 * since creation, a five-dot step bar with connecting lines, and the presale and repaid amounts.
 * initView must run first to bind the views and the click listener. showBusInfo then fills them
 * from a BusinessItem and calls onShowLevel to colour the bar.
 */
package com.quadalix.cn.customer.business;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.oa.R;

import java.text.DecimalFormat;
import java.text.Format;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

class BusStepLogic {
	
	private TeamApplication ta;
	private DateLogic mDateLogic;
	private Context context;
	
	/**
	 * Holds the level names from sale_chance_level, and its length bounds the clamped level in
	 * showBusInfo.
	 */
	private final String[] sale_level;
	private ImageView[] status_dot_img;
	private ImageView[] status_line_1;
	private ImageView[] status_line_2;
	
	private TextView pre_money_text;
	private TextView repay_money_text;
	private TextView bus_name_text;
	private TextView day_num_text;
	
	public BusStepLogic(Context context) {
		this.context = context;
		sale_level = context.getResources().getStringArray(R.array.sale_chance_level);
		ta = (TeamApplication) context.getApplicationContext();
		mDateLogic = new DateLogic(context);
	}
	
	/**
	 * The name text and the status layout share the given listener.
	 */
	public void initView(View rootView, BusinessDetailActivity.InfoListener listener) {
		
		bus_name_text = (TextView) rootView.findViewById(R.id.bus_name_text);
		day_num_text = (TextView) rootView.findViewById(R.id.day_num_text);
		pre_money_text = (TextView) rootView.findViewById(R.id.pre_money_text);
		repay_money_text = (TextView) rootView.findViewById(R.id.repay_money_text);
		
		status_dot_img = new ImageView[]{
				(ImageView) rootView.findViewById(R.id.status_dot_img_1),
				(ImageView) rootView.findViewById(R.id.status_dot_img_2),
				(ImageView) rootView.findViewById(R.id.status_dot_img_3),
				(ImageView) rootView.findViewById(R.id.status_dot_img_4),
				(ImageView) rootView.findViewById(R.id.status_dot_img_5)
		};
		
		// Index j of status_line_1 uses the ids for dot j+2, and index j of status_line_2 uses
		// those for dot j+1. onShowLevel colours both arrays with the same j < i rule.
		status_line_1 = new ImageView[]{
				(ImageView) rootView.findViewById(R.id.status_line_img_2_1),
				(ImageView) rootView.findViewById(R.id.status_line_img_3_1),
				(ImageView) rootView.findViewById(R.id.status_line_img_4_1),
				(ImageView) rootView.findViewById(R.id.status_line_img_5_1)
		};
	
		status_line_2 = new ImageView[]{
				(ImageView) rootView.findViewById(R.id.status_line_img_1_2),
				(ImageView) rootView.findViewById(R.id.status_line_img_2_2),
				(ImageView) rootView.findViewById(R.id.status_line_img_3_2),
				(ImageView) rootView.findViewById(R.id.status_line_img_4_2)
		};
		
		bus_name_text.setOnClickListener(listener);
		rootView.findViewById(R.id.bus_status_layout).setOnClickListener(listener);
	}
	
	protected void showBusInfo(BusinessItem mBusItem){
		bus_name_text.setText(mBusItem.getBusiness_name());
		// Step 1 maps to index 0; a step of 0 or below is raised to 0, and a step past the array
		// is lowered to its last index.
		int level = mBusItem.getSell_step()-1;
		if (level > 0) {
			if (level >= sale_level.length) {
				level = sale_level.length - 1;
			}
		} else {
			level = 0;
		}
		
		// The last two levels are final states; others show the days since creation
		if (level>=sale_level.length-2) {
			// For these final states a fixed prefix is joined to the level name.
			day_num_text.setText("\u5df2"+sale_level[level]);
		}else{
			int createTime = mBusItem.getCreate_time();
			// When the creation time is 0 or below, the day text is left as it was.
			if (createTime>0) {
				int sysTime = ta.getCurrSystermTime();
				// Both times are in seconds and are scaled to milliseconds before the days are
				// counted.
				long diffDay = mDateLogic.getDiffDayNum(createTime*1000l, sysTime*1000l);
				day_num_text.setText(context.getString(R.string.bus_follow_day_num_format, diffDay));
			}
		}
		
		onShowLevel(level);
		Format mFormat = new DecimalFormat("#,##0.00");
		double pre_money = 0.00d;
		// The broad catch also covers a null presell, since Double.valueOf(null) throws
		// NullPointerException, and the amount then shows 0.00.
		try {
			pre_money = Double.valueOf(mBusItem.getPresell());
		} catch (Exception e) {
		}
		pre_money_text.setText(context.getString(R.string.pre_money_format, mFormat.format(pre_money)));
		repay_money_text.setText(context.getString(R.string.repay_money_format, mFormat.format(mBusItem.getChecked_repay_money())));
	}
	
	/**
	 * For levels 0 to 4, dots before i show as passed, dot i as current and later dots as next,
	 * and line j turns green when j < i. For i = 2, dots 1 and 2 are passed, dot 3 is current, and
	 * indices 0 and 1 of both line arrays are green while 2 and 3 stay gray. Level 0 greys every
	 * line and level 4 greens every line.
	 */
	private void onShowLevel(int i){
		if (i < 5) {
			for (int j = 0; j < status_dot_img.length; j++) {
				if (i<5) {
					if (j ==i) {
						status_dot_img[j].setImageResource(R.drawable.bus_step_curr_point);
					}else if (j < i) {
						status_dot_img[j].setImageResource(R.drawable.bus_step_last_point);
					}else{
						status_dot_img[j].setImageResource(R.drawable.bus_step_next_point);
					}
				}
			}
			if (i == 0) {
				for (ImageView line_1 : status_line_1) {
					line_1.setBackgroundResource(R.drawable.bus_step_gray_line);
				}
				for (ImageView line_2 : status_line_2) {
					line_2.setBackgroundResource(R.drawable.bus_step_gray_line);
				}
			}else if (i == 4) {
				for (ImageView line_1 : status_line_1) {
					line_1.setBackgroundResource(R.drawable.bus_step_green_line);
				}
				for (ImageView line_2 : status_line_2) {
					line_2.setBackgroundResource(R.drawable.bus_step_green_line);
				}
			}else{
				for (int j = 0; j < status_line_1.length; j++) {
					if (j < i) {
						status_line_1[j].setBackgroundResource(R.drawable.bus_step_green_line);
					}else{
						status_line_1[j].setBackgroundResource(R.drawable.bus_step_gray_line);
					}
				}
				for (int j = 0; j < status_line_2.length; j++) {
					if (j < i) {
						status_line_2[j].setBackgroundResource(R.drawable.bus_step_green_line);
					}else{
						status_line_2[j].setBackgroundResource(R.drawable.bus_step_gray_line);
					}
				}
			}
		}else{
			// A level of 5 or more, which can occur when sale_level has more than five entries,
			// sets every dot to next and every line to gray.
			for (ImageView next_dot : status_dot_img) {
				next_dot.setImageResource(R.drawable.bus_step_next_point);
			}
			for (ImageView line_1 : status_line_1) {
				line_1.setBackgroundResource(R.drawable.bus_step_gray_line);
			}
			for (ImageView line_2 : status_line_2) {
				line_2.setBackgroundResource(R.drawable.bus_step_gray_line);
			}
		}
	}
}
