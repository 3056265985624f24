/*
 * Draws the connector lines to the left of one row in an indented tree list, from a per-column
 * flag array given to setData, which also requests a redraw. Column spacing and row height are set
 * separately and apply from the next draw.
 */
package com.quadalix.cn.formstatistics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class HelperLineView extends View {
	
	private Paint paint;
	private int[] lineFlag;
	private boolean isHasChild = false;
	private boolean isFirst = false;
	
	private int space1 = 30;
	private int space2 = 80;
	private int height = 120;

	public HelperLineView(Context context) {
		super(context);
	}

	public HelperLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setAntiAlias(true);
        paint.setColor(0xffa0a0a0);
        paint.setStrokeWidth(2);
	}
	
	public HelperLineView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (lineFlag != null) {
			for (int i = 0; i < lineFlag.length; i++) {
				// Column i sits at space1 + space2 * i, so with the defaults that is 30, 110, 190.
				// Flag 1 draws a full-height line, flag 2 only the top half, and any other value
				// leaves the column blank.
				int startX = space1 + space2 * i;
				switch (lineFlag[i]) {
				case 1:
					canvas.drawLine(startX, 0, startX, height, paint);
					break;
				case 2:
					canvas.drawLine(startX, 0, startX, height / 2, paint);
					break;
				default:
					break;
				}
			}
			// The horizontal branch starts at the last column and stops 20 short of the next one:
			// three flags with the defaults give a line from 190 to 250 at y 60.
			int startX = space1 + (lineFlag.length - 1) * space2;
			canvas.drawLine(startX, height / 2, startX + space2 - 20, height / 2, paint);
			if (isHasChild) {
				startX = space1 + lineFlag.length * space2;
				canvas.drawLine(startX, height - 20, startX, height, paint);
			}
		} else {
			if (isFirst && isHasChild) {
				// With no flags, a first row with children gets a line from height - (height -
				// space1) / 4 to the bottom: 120 - 90 / 4 = 98 by integer division with the
				// defaults.
				canvas.drawLine(space1, height - (height - space1) / 4, space1, height, paint);
			}
		}
		super.onDraw(canvas);
	}

	public void setSpaceWidth(int space1, int space2) {
		this.space1 = space1;
		this.space2 = space2;
	}
	
	public void setItemHeight(int height) {
		this.height = height;
	}
	
	public void setData(int[] lineFlag, boolean isHasChild, boolean isFirst) {
		this.lineFlag = lineFlag;
		this.isHasChild = isHasChild;
		this.isFirst = isFirst;
		invalidate();
	}

}
