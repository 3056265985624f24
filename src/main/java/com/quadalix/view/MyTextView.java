/*
 * TextView that reports its width once, after the first global layout in which it is visible, to a
 * registered callback, and can build a StaticLayout of given text at a given width for measuring
 * lines.
 */
package com.quadalix.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class MyTextView extends TextView {

	public MyTextView(Context context) {
		super(context);
	}
	
	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor registers the listener. Width 0 means not yet reported, so the
		// callback fires once per view and passes the pixel width in the linecount argument.
		ViewTreeObserver observer = getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if(Width==0 && getVisibility()==View.VISIBLE){
					Width = getWidth();
					if(callBack != null){
						callBack.onLineCountCallBack(MyTextView.this, getWidth());
					}
				}
			}
		});
	}

	public interface CalculateLineCountCallBack {
		public void onLineCountCallBack(MyTextView textView, int linecount);
	}

	private CalculateLineCountCallBack callBack;
	private int Width;

	public void setCalculateLineCountCallBack(CalculateLineCountCallBack callBack) {
		this.callBack = callBack;
	}
	
	public Layout createWorkingLayout(CharSequence text, int Width) {
        // Wraps at Width minus horizontal padding, e.g. 300 with 10 on each side wraps at 280,
        // with single line spacing and no extra.
        return new StaticLayout(text, getPaint(), Width -getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
    }
}
