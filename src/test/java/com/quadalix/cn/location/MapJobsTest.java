/*
 * Sets a fixed device position with App.position and checks the map screens that use it. The
 * sign-in location screen marks the position and centres on it. In a chat, the third entry of the
 * add menu opens a place picker, the chosen place is sent as a message, and its row opens a route
 * screen. Markers, camera and polylines are read through AMap and polled, because they fill in
 * after the screen opens.
 */
package com.quadalix.cn.location;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.GridView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.quadalix.cn.sign.SignClockActivity;
import com.quadalix.oa.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.FieldPart;
import teamstub.App;

/** My position on the map; picking a place; the route to a shared place. */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
		// Cleared after every test so the next one starts without a position.
		App.noPosition();
	}

	@Test
	public void myPositionOnMap() {
		App.position(FieldPart.LAT, FieldPart.LON, FieldPart.ADDRESS);
		app = App.start();
		app.click(R.id.main_work_layout);
		app.click(R.id.sign_clock_layout);
		app.waitFor(SignClockActivity.class);
		app.click(R.id.location_text);
		LocationActivity map = app.waitFor(LocationActivity.class);
		AMap aMap = ((MapView) map.findViewById(R.id.map)).getMap();
		// Exactly one marker: only the user's own position is marked.
		app.until("my position marked", () -> aMap.getMapScreenMarkers().size() == 1);
		Marker me = aMap.getMapScreenMarkers().get(0);
		// Coordinates are compared to within 1e-6 degrees.
		assertEquals(FieldPart.LAT, me.getPosition().latitude, 1e-6);
		assertEquals(FieldPart.ADDRESS, me.getTitle());
		// The camera target shows that the map was moved to the position.
		assertEquals(FieldPart.LON, aMap.getCameraPosition().target.longitude, 1e-6);
	}

	/** A place picked on the map goes to a colleague in a chat; its row routes there. */
	@Test
	public void pickPlaceAndRoute() {
		App.position(FieldPart.LAT, FieldPart.LON, FieldPart.ADDRESS);
		app = App.start();
		app.click(R.id.main_team_layout);
		app.clickText("Sales");
		app.clickText("Ben Cole");
		app.waitFor(com.quadalix.cn.depart.StaffInfoActivity.class);
		app.click(R.id.send_msg_text);
		Activity chat = app.waitFor(com.quadalix.cn.news.StaffNewsActivity.class);
		app.click(R.id.add_image);
		GridView menu = (GridView) chat.findViewById(R.id.menu_grid);
		// Position 2 is the third menu item; performItemClick is given the row view, its position
		// and its id.
		menu.performItemClick(menu.getChildAt(2), 2, 2);
		app.idle();
		LocationMapActivity picker = app.waitFor(LocationMapActivity.class);
		AMap pickMap = ((MapView) picker.findViewById(R.id.map)).getMap();
		// The picker names its centre by putting the reported address in a marker's snippet, and
		// confirming before that could send no place.
		app.until("the centre named", () -> {
			for (Marker m : pickMap.getMapScreenMarkers())
				if (FieldPart.ADDRESS.equals(m.getSnippet()))
					return true;
			return false;
		});
		app.click(R.id.ok_text);
		// The picker closing is the sign that the place went back to the chat.
		app.waitClosed(picker);
		app.until("the place in the chat", () -> chat.findViewById(R.id.item_location_image) != null
				&& chat.findViewById(R.id.item_location_image).isShown());

		chat.findViewById(R.id.item_location_image).performClick();
		NavigationActivity route = app.waitFor(NavigationActivity.class);
		AMap routeMap = ((MapView) route.findViewById(R.id.map)).getMap();
		app.click(R.id.ok_text);
		// One polyline is the drawn route, and its first point is the start position.
		app.until("the route drawn", () -> routeMap.getPolylines().size() == 1);
		assertEquals(FieldPart.LAT, routeMap.getPolylines().get(0).getPoints().get(0).latitude, 1e-6);
	}
}
