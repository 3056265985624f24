/*
 * Adds a contact to a seeded customer through the contacts tile and checks that a malformed e-mail
 * blocks the save. It then confirms the stored row is linked to the chosen customer and deletes
 * the contact from its detail screen. Activities are named by class-name strings and found through
 * the app stub. Each save is judged by counting server messages of one code, or by reading the
 * store's contacters table.
 */
package com.quadalix.cn.customer.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.quadalix.oa.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.CustomerPart;
import teamstub.App;

/** Add a contact to a customer from the contacts tile (a bad e-mail is refused), then delete it. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	@Test
	public void addAndDeleteContact() throws Exception {
		app = App.start();
		// The seeded customer supplies the ctm_id that the stored contact must later carry.
		JSONObject c = CustomerPart.addCustomer(app.server.store(), "Holm Fisk", 1001, 2);
		Activity list = app.openWorkItem(R.string.crm_contacts, "com.quadalix.cn.customer.contacts.ContactsAcitvity");
		app.click(R.id.create_text);
		Activity create = app.waitFor("com.quadalix.cn.customer.contacts.CreateContactsActivity");
		app.click(R.id.contacts_belong_text);
		Activity select = app.waitFor("com.quadalix.cn.customer.CustomerSelectActivity");
		app.clickText("Holm Fisk");
		app.waitClosed(select);
		// Waiting for the name to show confirms the chosen customer reached the create screen
		// before the other fields are typed.
		app.until("the customer is chosen", () -> app.shows("Holm Fisk"));

		app.type(R.id.contacts_name_edit, "Ola Holm");
		app.type(R.id.contacts_email_edit, "ola-at-holm");
		// The number of messages the server has received with code 197 is taken before the save.
		// An unchanged count after it proves the bad address stopped the request on the phone.
		int sent = app.server.received(197).size();
		app.click(R.id.save_text);
		assertEquals("a bad e-mail is not sent", sent, app.server.received(197).size());
		app.type(R.id.contacts_email_edit, "ola@holm.example");
		app.click(R.id.save_text);
		app.waitClosed(create);
		JSONObject contact = app.server.store().row("contacters", "contacter", "Ola Holm");
		assertNotNull(contact);
		// The contact belongs to the customer picked in the selector, not just to any customer.
		assertEquals(c.getInt("ctm_id"), contact.getInt("ctm_id"));
		assertEquals("ola@holm.example", contact.getString("ctt_mail"));

		app.clickText("Ola Holm");
		app.waitFor("com.quadalix.cn.customer.contacts.ContactsDetailInfoActivity");
		app.click(R.id.delete_text);
		app.clickDialogText(app.top().getString(R.string.ok_text));
		// A lookup that throws counts as not yet deleted, so polling goes on instead of ending
		// early.
		app.until("the contact is deleted", () -> {
			try {
				return app.server.store().row("contacters", "contacter", "Ola Holm") == null;
			} catch (Exception e) {
				return false;
			}
		});
		assertNull(app.server.store().row("contacters", "contacter", "Ola Holm"));
	}
}
