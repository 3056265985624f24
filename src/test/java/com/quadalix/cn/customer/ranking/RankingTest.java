/*
 * Seeds a contract won this month by user 1002 and checks that the month's sales ranking lists
 * that user with the amount.
 */
package com.quadalix.cn.customer.ranking;

import com.quadalix.oa.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.CustomerPart;
import teamstub.App;
import teamstub.Store;

/** The month's sales ranking lists who won contracts, with the amount. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	@Test
	public void rankingOfTheMonth() throws Exception {
		app = App.start();
		JSONObject c = CustomerPart.addCustomer(app.server.store(), "Ranking Kunde", 1002, 2);
		// The contract's leader is 1002 and its deal date is the store's current time, so it
		// counts toward this month's ranking.
		app.server.store().table("contracts").put(new JSONObject().put("con_id", Store.nextId()).put("ctm_id", c.getInt("ctm_id"))
				.put("leader", 1002).put("total_money", "5400").put("deal_date", Store.now()).put("create_time", Store.now()));
		app.openWorkItem(R.string.crm_target_ranking, "com.quadalix.cn.customer.ranking.RankingActivity");
		// The wait needs both the user's name and the amount with its grouping separator on
		// screen.
		app.until("Ben is ranked with 5,400", () -> app.shows("Ben Cole") && app.shows("5,400"));
	}
}
