package com.quadalix.cn.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quadalix.cn.apply.create.CreateApplyActivity;
import com.quadalix.cn.apply.selectuser.ApplySelectUserActivity;
import com.quadalix.oa.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import teamstub.App;

/** Approvals from the Work tab. */
@RunWith(RobolectricTestRunner.class)
public class ApplyJobsTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	private ApplyFragmentActivity openApprovals() {
		app = App.start();
		return app.openWorkItem(R.string.work_apply_text, ApplyFragmentActivity.class);
	}

	/** The text fields the template built into the form, in order. */
	private static java.util.List<EditText> edits(Activity a) {
		java.util.List<EditText> out = new java.util.ArrayList<EditText>();
		collect((LinearLayout) a.findViewById(R.id.container), out);
		return out;
	}

	private static void collect(android.view.View v, java.util.List<EditText> out) {
		if (v instanceof EditText)
			out.add((EditText) v);
		else if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				collect(((android.view.ViewGroup) v).getChildAt(i), out);
	}

	/** A general apply to Ben from its template; it is listed under my applies. */
	@Test
	public void submitFromTemplate() throws Exception {
		ApplyFragmentActivity list = openApprovals();
		org.json.JSONArray applies = app.server.store().table("applies");
		int before = applies.length();
		app.click(R.id.create_text);
		app.clickPopupText("通用申请");
		CreateApplyActivity create = app.waitFor(CreateApplyActivity.class);
		assertEquals("通用申请", ((android.widget.TextView) create.findViewById(R.id.apply_title)).getText().toString());

		// Without an approver nothing is sent.
		app.click(R.id.submit_text);
		assertEquals(before, applies.length());

		app.click(R.id.apply_approval_superior);
		ApplySelectUserActivity picker = app.waitFor(ApplySelectUserActivity.class);
		app.clickText("Sales");
		app.clickText("Ben Cole");
		app.waitClosed(picker);

		// The template's required fields are checked.
		app.click(R.id.submit_text);
		assertEquals(before, applies.length());

		java.util.List<EditText> fields = edits(create);
		fields.get(0).setText("New laptop");
		fields.get(1).setText("The old one broke.");
		app.click(R.id.submit_text);
		app.until("the apply is stored", () -> applies.length() == before + 1);
		JSONObject a = applies.getJSONObject(before);
		assertEquals(1, a.getInt("template_type"));
		assertEquals(1002, a.getInt("approver"));
		JSONObject content = new JSONObject(a.getString("content"));
		assertTrue(content.toString(), content.toString().contains("New%20laptop") || content.toString().contains("New+laptop"));

		app.waitFor(ApplyFragmentActivity.class);
		app.click(R.id.apply_i_apply_layout);
		app.until("my apply is listed", () -> app.shows("通用申请"));
	}

	/** A purchase of two and a half units sends the quantity and the total with the price. */
	@Test
	public void purchaseOfPartQuantity() throws Exception {
		openApprovals();
		JSONArray applies = app.server.store().table("applies");
		int before = applies.length();
		app.click(R.id.create_text);
		app.clickPopupText("采购申请");
		CreateApplyActivity create = app.waitFor(CreateApplyActivity.class);
		app.click(R.id.apply_approval_superior);
		ApplySelectUserActivity picker = app.waitFor(ApplySelectUserActivity.class);
		app.clickText("Sales");
		app.clickText("Ben Cole");
		app.waitClosed(picker);

		edits(create).get(0).setText("Paper");
		((EditText) create.findViewById(R.id.item_edit_1)).setText("2.5");
		((EditText) create.findViewById(R.id.item_edit_2)).setText("10");
		app.click(R.id.submit_text);
		app.until("the apply is stored", () -> applies.length() == before + 1);
		JSONObject content = new JSONObject(applies.getJSONObject(before).getString("content"));
		assertEquals("10.00", content.getString("price"));
		assertEquals("2.5", content.optString("num"));
		assertEquals("25.00", content.optString("total"));
	}

	/** A template view whose colours are left blank keeps the default colours. */
	@Test
	public void templateWithBlankColours() throws Exception {
		java.lang.reflect.Constructor<?> parser = App.appClass("com.quadalix.cn.apply.model.ApplyXmlManeger")
				.getDeclaredConstructor(android.content.Context.class);
		java.lang.reflect.Constructor<?> info = App.appClass("com.quadalix.cn.apply.model.ApplyViewInfo").getDeclaredConstructor();
		parser.setAccessible(true);
		info.setAccessible(true);
		Object viewInfo = info.newInstance();
		String xml = "<Template template_name=\"T\"><view view_position=\"1\" view_type=\"ViewType_Text\" view_hintColor=\" \" view_textColor=\"\" /></Template>";
		App.call(parser.newInstance((Object) null), "parserXml", viewInfo, new java.io.ByteArrayInputStream(xml.getBytes("UTF-8")));
		assertEquals(1, App.call(viewInfo, "getViewSize"));
		assertEquals("#989898", App.call(App.call(viewInfo, "getViewItem", 0), "getHintColor"));
	}
}
