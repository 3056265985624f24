/*
 * Two tests that each start from a seeded customer's new-follow-up screen, reached through
 * openNewFollowUp. The first shows that a missing label blocks the save, stores the follow-up, and
 * posts a reply from the dynamic tab. It then stores a reply from user 1002 and pushes message 213
 * to user 1001, so the open screen must show that reply without a reload. The second fakes the
 * device position with App.position and picks a place. It then moves the position and checks that
 * the reopened picker centres on the first place.
 */
package com.quadalix.cn.customer.create;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.amap.api.maps2d.MapView;
import com.quadalix.cn.location.LocationMapActivity;
import com.quadalix.oa.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.CustomerPart;
import teamstub.FieldPart;
import teamstub.App;
import teamstub.Store;

/** Record a follow-up on a customer (a label is required), then reply to it from the dynamic tab. */
@RunWith(RobolectricTestRunner.class)
public class FollowUpTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
		// This runs even when app was never started, so a position set by one test never carries
		// into the next.
		App.noPosition();
	}

	@Test
	public void followUpAndReply() throws Exception {
		app = App.start();
		JSONObject c = CustomerPart.addCustomer(app.server.store(), "Granit AS", 1001, 2);
		openNewFollowUp();

		app.type(R.id.follow_edit, "Called, wants a quote");
		// Counting code-201 messages before and after the click shows the follow-up without a
		// label was never sent.
		int sent = app.server.received(201).size();
		app.click(R.id.complete_text);
		assertEquals("no label, nothing sent", sent, app.server.received(201).size());
		// the label panel is open when the screen opens
		app.clickText("Visit");
		app.click(R.id.complete_text);
		app.waitFor("com.quadalix.cn.customer.info.CustomerInfoActivity");
		// p is the stored follow-up row, and later polls read its replies array in place.
		JSONObject p = app.server.store().row("ctm_progress", "ctm_id", c.getInt("ctm_id"));
		assertEquals("Called, wants a quote", p.getString("content"));
		assertEquals("Visit", p.getString("title"));

		app.click(R.id.info_dynamic_layout);
		app.until("the follow-up is listed", () -> app.shows("Called, wants a quote"));
		Activity info = app.top();
		// On the dynamic tab, handle_image opens the reply input for the listed follow-up.
		View handle = info.findViewById(R.id.handle_image);
		handle.performClick();
		app.idle();
		app.type(R.id.msg_content_edit, "Send it Monday");
		app.click(R.id.send_text);
		app.until("the reply is stored", () -> p.optJSONArray("replies").length() == 1);
		assertEquals("Send it Monday", p.getJSONArray("replies").getJSONObject(0).getString("reply_content"));
		app.until("the reply is shown", () -> app.shows("Send it Monday"));

		// Ben answers on his phone: the server stores his reply and pushes it (213) to Anna.
		int time = Store.now() + 5, replyId = Store.nextId();
		p.getJSONArray("replies").put(new JSONObject().put("reply_id", replyId).put("reply_uid", 1002).put("receiver_id", 1001)
				.put("reply_type", 1).put("reply_time", time).put("reply_content", "Monday is fine"));
		// The push names the customer and the follow-up, with business and contract ids 0 because
		// the follow-up hangs on the customer itself. Names and content are passed through
		// Store.enc before being sent.
		app.server.sendToUser(app.server.store(), 1001, 213, new JSONObject().put("ctm_id", c.getInt("ctm_id")).put("business_id", 0)
				.put("contract_id", 0).put("pro_log_id", p.getInt("pro_log_id")).put("reply_id", replyId).put("sender_id", 1002)
				.put("sender_name", Store.enc("Ben Cole")).put("update_time", time).put("last_reply_time", time)
				.put("reply_content", Store.enc("Monday is fine")).put("reply_type", 1));
		app.until("Ben's reply is shown", () -> app.shows("Monday is fine"));
	}

	/** From a follow-up: the place picker reopened starts at the place picked before. */
	@Test
	public void pickerReopensAtPickedPlace() throws Exception {
		// The fake position is set before the app starts.
		App.position(FieldPart.LAT, FieldPart.LON, FieldPart.ADDRESS);
		app = App.start();
		CustomerPart.addCustomer(app.server.store(), "Granit AS", 1001, 2);
		openNewFollowUp();
		app.click(R.id.follow_location);
		LocationMapActivity picker = app.waitFor(LocationMapActivity.class);
		// The picker has located itself once its addressName equals the faked address. Only then
		// is the place confirmed.
		app.until("the centre named", () -> FieldPart.ADDRESS.equals(App.field(picker, "addressName")));
		app.click(R.id.ok_text);
		app.waitClosed(picker);
		// Moving the device position means a picker that re-centred on the device would show a
		// different latitude.
		App.position(FieldPart.LAT + 1, FieldPart.LON + 1, "Elsewhere");
		app.click(R.id.follow_location);
		LocationMapActivity reopened = app.waitFor(LocationMapActivity.class);
		// The reopened map's camera must sit on the first latitude, within 1e-6.
		assertEquals(FieldPart.LAT, ((MapView) reopened.findViewById(R.id.map)).getMap().getCameraPosition().target.latitude, 1e-6);
	}

	/** From the customer list, Granit AS's file, its menu's new follow-up. */
	private void openNewFollowUp() {
		app.openWorkItem(R.string.crm_customer, "com.quadalix.cn.customer.CustomerActivity");
		app.clickText("Granit AS");
		app.waitFor("com.quadalix.cn.customer.info.CustomerInfoActivity");
		app.click(R.id.info_menu_image);
		app.clickPopupText(app.top().getString(R.string.crm_customer_menu_create_follow));
		app.waitFor("com.quadalix.cn.customer.create.CustomerCreateFollow");
	}
}
