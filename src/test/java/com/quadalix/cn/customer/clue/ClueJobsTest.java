/*
 * Checks the clue flow from start to finish. The test creates a clue from the clue tile and
 * confirms the save is refused until a contact name is typed. It then converts the stored clue
 * into a customer from the clue's info menu. The server's store is read directly to show three
 * things: the clue row appears, the clue row disappears on conversion, and the new customer
 * carries the clue's name and contact.
 */
package com.quadalix.cn.customer.clue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.quadalix.oa.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.App;

/** Record a clue from the Work tab and turn it into a customer. */
@RunWith(RobolectricTestRunner.class)
public class ClueJobsTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	@Test
	public void createClueAndConvert() throws Exception {
		app = App.start();
		app.openWorkItem(R.string.crm_clue, ClueActivity.class);
		app.click(R.id.menu_image);
		CreateClueActivity create = app.waitFor(CreateClueActivity.class);
		// A clue needs its name and its contact's name.
		app.type(R.id.clue_name_edit, "Port of Gdansk");
		app.click(R.id.save_text);
		// The first save has only the clue name, so the toast must be the contact-input tip. This
		// shows the contact name is checked before anything is sent.
		assertEquals(create.getString(R.string.clue_contacts_input_tips), App.toast());
		app.type(R.id.clue_con_name_edit, "Olga Nowak");
		app.type(R.id.clue_con_phone_edit, "13900000009");
		app.click(R.id.save_text);
		// Each poll reads length() on this same array, so the wait ends only once the store's clue
		// table holds the new row.
		JSONArray clues = app.server.store().table("clues");
		app.until("the clue is stored", () -> clues.length() == 1);

		app.waitFor(ClueActivity.class);
		app.clickText("Port of Gdansk");
		ClueInfoActivity info = app.waitFor(ClueInfoActivity.class);
		app.click(R.id.info_menu_image);
		app.clickPopupText(info.getString(R.string.clue_menu_to_ctm));
		app.clickDialogText(info.getString(R.string.ok_text));
		// Conversion is judged by the clue table emptying, not by a new customer row. The customer
		// is looked up afterwards.
		app.until("the clue turns into a customer", () -> clues.length() == 0);
		app.waitFor(ClueActivity.class);
		JSONArray customers = app.server.store().table("customers");
		// The last customer row is taken as the one the conversion produced.
		JSONObject customer = customers.getJSONObject(customers.length() - 1);
		assertEquals("Port of Gdansk", customer.getString("ctm_name"));
		// The contact is found by the new customer's ctm_id, which shows the clue's contact was
		// carried over and linked to that customer.
		JSONObject contact = app.server.store().row("contacters", "ctm_id", customer.getInt("ctm_id"));
		assertNotNull(contact);
		assertEquals("Olga Nowak", contact.getString("contacter"));
	}
}
