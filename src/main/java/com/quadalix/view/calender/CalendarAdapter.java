/*
 * Abstract BaseAdapter for a seven-column month grid that works out one cell size from the screen
 * width and leaves binding to subclasses, which are given their CalendarView.
 */
package com.quadalix.view.calender;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.BaseAdapter;

import org.talbenor.logic.PictureLogic;

public abstract class CalendarAdapter extends BaseAdapter {

	public int height ;

	public CalendarAdapter(Context context){
		// 得到屏幕宽度，分成7等分，用来作为item宽度
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int w = dm.widthPixels;

		int padding = new PictureLogic().dip2px(context, 12); // gridview两侧padding的距离
		w = w - padding;
		// Example: a 1080 px screen minus 36 px of padding gives 1044 / 7 = 149 px per cell.
		height = w/7;
	}
	
	public abstract void onUnprocessedSignedLog(boolean flag , long time);

	public abstract void setCalendarView(CalendarView calendarview) ;

}
