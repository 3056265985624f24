package com.quadalix.cn.customer.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.quadalix.cn.customer.CustomerJobs;
import com.quadalix.oa.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.App;

/** C9: add a contact to a customer from the contacts tile (a bad e-mail is refused), then delete it. */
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
		app = CustomerJobs.start();
		JSONObject c = CustomerJobs.addCustomer(app, "Holm Fisk", 1001);
		Activity list = CustomerJobs.openTile(app, R.string.crm_contacts, "contacts.ContactsAcitvity");
		app.click(R.id.create_text);
		Activity create = CustomerJobs.screen(app, "contacts.CreateContactsActivity");
		app.click(R.id.contacts_belong_text);
		Activity select = CustomerJobs.screen(app, "CustomerSelectActivity");
		CustomerJobs.clickText(app, "Holm Fisk");
		CustomerJobs.deliverResult(app, create, select);
		app.until("the customer is chosen", () -> CustomerJobs.shows(app, "Holm Fisk"));

		CustomerJobs.type(app, R.id.contacts_name_edit, "Ola Holm");
		CustomerJobs.type(app, R.id.contacts_email_edit, "ola-at-holm");
		int sent = app.server.received(197).size();
		app.click(R.id.save_text);
		assertEquals("a bad e-mail is not sent", sent, app.server.received(197).size());
		CustomerJobs.type(app, R.id.contacts_email_edit, "ola@holm.example");
		app.click(R.id.save_text);
		CustomerJobs.deliverResult(app, list, create);
		JSONObject contact = CustomerJobs.row(app, "contacters", "contacter", "Ola Holm");
		assertNotNull(contact);
		assertEquals(c.getInt("ctm_id"), contact.getInt("ctm_id"));
		assertEquals("ola@holm.example", contact.getString("ctt_mail"));

		CustomerJobs.clickText(app, "Ola Holm");
		CustomerJobs.screen(app, "contacts.ContactsDetailInfoActivity");
		app.click(R.id.delete_text);
		CustomerJobs.clickDialogText(app, app.top().getString(R.string.ok_text));
		app.until("the contact is deleted", () -> {
			try {
				return CustomerJobs.row(app, "contacters", "contacter", "Ola Holm") == null;
			} catch (Exception e) {
				return false;
			}
		});
		assertNull(CustomerJobs.row(app, "contacters", "contacter", "Ola Holm"));
	}
}
