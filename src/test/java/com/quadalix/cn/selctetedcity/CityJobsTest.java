/*
 * Starts a new clue and picks its location through two screens, the province list and then that
 * province's districts. It checks that both screens close after confirming and that the clue's
 * location field shows the province and the district joined by a space.
 */
package com.quadalix.cn.selctetedcity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.quadalix.cn.customer.clue.ClueActivity;
import com.quadalix.cn.customer.clue.CreateClueActivity;
import com.quadalix.oa.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.App;

/** A new clue's province and city, picked from the province list and its cities. */
@RunWith(RobolectricTestRunner.class)
public class CityJobsTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	@Test
	public void clueProvinceAndCity() {
		app = App.start();
		app.openWorkItem(R.string.crm_clue, ClueActivity.class);
		app.click(R.id.menu_image);
		CreateClueActivity create = app.waitFor(CreateClueActivity.class);
		app.click(R.id.clue_location_text);
		SelectProvince provinces = app.waitFor(SelectProvince.class);
		// The province 上海 (Shanghai) opens the city screen.
		app.clickText("上海");
		SelectCityActivity cities = app.waitFor(SelectCityActivity.class);
		// 黄浦区 (Huangpu District) is picked there and confirmed with send_text.
		app.clickText("黄浦区");
		app.click(R.id.send_text);
		app.waitClosed(cities);
		app.waitClosed(provinces);
		// The expected text joins province and district with one space.
		assertEquals("上海 黄浦区", ((TextView) create.findViewById(R.id.clue_location_text)).getText().toString());
	}
}
