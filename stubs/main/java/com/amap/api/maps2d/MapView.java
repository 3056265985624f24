/*
 * Stand-in for the AMap 2D map SDK (outside code): a plain map view. It draws a plain background
 * with the kept lines, markers (the shown info window's title and snippet as text) and my
 * location, and turns a tap into a marker or map click. No tiles. Not the real SDK.
 */
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.Polyline;

import java.util.List;

public class MapView extends FrameLayout {

	private AMap map;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		super(context);
		init();
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setWillNotDraw(false);
		setBackgroundColor(Color.rgb(0xe8, 0xe6, 0xdf));
		setClickable(true);
	}

	public AMap getMap() {
		if (map == null) {
			map = new AMap(this);
		}
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
		getMap();
	}

	/**
	 * Empty here, as are onPause, onSaveInstanceState and onDestroy; in the SDK these calls drive
	 * the map's rendering and resources and are to be forwarded from the host.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}

	/** As the SDK's map: fills the room its parent offers (with none offered, the screen's size). */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		DisplayMetrics screen = getResources().getDisplayMetrics();
		super.onMeasure(fill(widthMeasureSpec, screen.widthPixels), fill(heightMeasureSpec, screen.heightPixels));
	}

	private static int fill(int spec, int fallback) {
		int size = MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED && MeasureSpec.getSize(spec) == 0 ? fallback : MeasureSpec.getSize(spec);
		return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a lifted finger counts, as a tap; drags and pinches never pan or zoom the map here,
		// unlike the SDK's map.
		if (event.getAction() == MotionEvent.ACTION_UP && map != null) {
			map.onTap(event.getX(), event.getY(), 24 * getResources().getDisplayMetrics().density);
		}
		super.onTouchEvent(event);
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (map == null) {
			return;
		}
		int w = getWidth(), h = getHeight();
		float density = getResources().getDisplayMetrics().density;
		for (Polyline line : map.getPolylines()) {
			paint.setColor(line.getColor());
			paint.setStrokeWidth(line.getWidth() * density);
			List<LatLng> points = line.getPoints();
			for (int i = 1; i < points.size(); i++) {
				float[] a = Projection.toScreen(map.getCameraPosition(), points.get(i - 1), w, h);
				float[] b = Projection.toScreen(map.getCameraPosition(), points.get(i), w, h);
				canvas.drawLine(a[0], a[1], b[0], b[1], paint);
			}
		}
		paint.setTextSize(14 * density);
		for (Marker marker : map.getMapScreenMarkers()) {
			if (marker.getPosition() == null) {
				continue;
			}
			float[] p = Projection.toScreen(map.getCameraPosition(), marker.getPosition(), w, h);
			paint.setColor(Color.rgb(0xd9, 0x3b, 0x2b));
			canvas.drawCircle(p[0], p[1], 8 * density, paint);
			if (marker.isInfoWindowShown()) {
				paint.setColor(Color.BLACK);
				String text = (marker.getTitle() == null ? "" : marker.getTitle() + " ")
						+ (marker.getSnippet() == null ? "" : marker.getSnippet());
				canvas.drawText(text, p[0] + 12 * density, p[1], paint);
			}
		}
		LatLng me = map.myLocation();
		if (me != null) {
			float[] p = Projection.toScreen(map.getCameraPosition(), me, w, h);
			paint.setColor(Color.rgb(0x2b, 0x6c, 0xd9));
			canvas.drawCircle(p[0], p[1], 6 * density, paint);
		}
	}
}
