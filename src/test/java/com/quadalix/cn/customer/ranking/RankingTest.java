package com.quadalix.cn.customer.ranking;

import com.quadalix.cn.customer.CustomerJobs;
import com.quadalix.oa.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.App;
import teamstub.Store;

/** C19: the month's sales ranking lists who won contracts, with the amount. */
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
		app = CustomerJobs.start();
		JSONObject c = CustomerJobs.addCustomer(app, "Ranking Kunde", 1002);
		app.server.store().table("contracts").put(new JSONObject().put("con_id", Store.nextId()).put("ctm_id", c.getInt("ctm_id"))
				.put("leader", 1002).put("total_money", "5400").put("deal_date", Store.now()).put("create_time", Store.now()));
		CustomerJobs.openTile(app, R.string.crm_target_ranking, "ranking.RankingActivity");
		app.until("Ben is ranked with 5,400", () -> CustomerJobs.shows(app, "Ben Cole") && CustomerJobs.shows(app, "5,400"));
	}
}
