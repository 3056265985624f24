package com.quadalix.cn.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.quadalix.cn.apply.info.InfoApplyActivity;
import com.quadalix.cn.apply.reply.ApplyReplyActivity;
import com.quadalix.cn.apply.selectuser.ApplySelectUserActivity;
import com.quadalix.oa.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.talbenor.data.TeamApplication;

import teamstub.OfficePart;
import teamstub.App;

/** Open an apply; approve it passing it on to a next approver; reject one; delete my rejected apply. */
@RunWith(RobolectricTestRunner.class)
public class ApplyHandleTest {
	private App app;

	@After
	public void tearDown() {
		if (app != null)
			app.stop();
	}

	@Test
	public void approvePassOnAndDelete() throws Exception {
		JSONObject leave = OfficePart.seedApply(2, 1002, 1001, 0, "{\"note\":\"Family%20visit\"}");
		JSONObject review = OfficePart.seedApply(6, 1003, 1001, 0, "{\"note\":\"Six%20months%20done\"}");
		JSONObject mine = OfficePart.seedApply(5, 1001, 1002, 2, "{\"note\":\"Old%20printer\"}");
		app = App.start();
		ApplyFragmentActivity list = app.openWorkItem(R.string.work_apply_text, ApplyFragmentActivity.class);

		// To approve: Ben's leave; I agree and pass it on to Dan.
		app.clickText("请假申请");
		InfoApplyActivity info = app.waitFor(InfoApplyActivity.class);
		app.until("the apply is loaded", () -> app.shows("Family visit"));
		app.click(R.id.ok_layout);
		ApplyReplyActivity reply = app.waitFor(ApplyReplyActivity.class);
		((EditText) reply.findViewById(R.id.reply_edit)).setText("");
		app.click(R.id.ok_text);
		assertEquals(app.top().getString(R.string.apply_reply_input_tips), App.toast());
		app.click(R.id.next_text);
		ApplySelectUserActivity picker = app.waitFor(ApplySelectUserActivity.class);
		app.clickText("Accounts");
		app.clickText("Dan Eke");
		app.waitClosed(picker);
		((EditText) reply.findViewById(R.id.reply_edit)).setText("Fine by me");
		app.click(R.id.ok_text);
		app.until("the step is stored", () -> leave.optInt("approver") == 1004);
		assertEquals(0, leave.getInt("approver_status"));
		assertTrue(leave.getJSONArray("approver_list").toString().contains("1004"));
		assertEquals("Fine by me", leave.getJSONArray("progress").getJSONObject(0).getString("reply_content"));
		app.waitClosed(reply);

		// Cara's review: I reject it with the default words.
		app.waitFor(InfoApplyActivity.class).finish();
		app.waitFor(ApplyFragmentActivity.class);
		app.clickText("转正申请");
		InfoApplyActivity info2 = app.waitFor(InfoApplyActivity.class);
		app.until("the review is loaded", () -> app.shows("Six months done"));
		app.click(R.id.back_layout);
		ApplyReplyActivity back = app.waitFor(ApplyReplyActivity.class);
		app.click(R.id.ok_text);
		app.until("the rejection is stored", () -> review.optInt("approver_status") == 2);
		assertEquals(2, review.getJSONArray("progress").getJSONObject(0).getInt("reply_status"));
		app.waitClosed(back);

		// Mine, rejected: I delete it.
		app.waitFor(InfoApplyActivity.class).finish();
		app.waitFor(ApplyFragmentActivity.class);
		app.click(R.id.apply_i_apply_layout);
		app.clickText("采购申请");
		app.waitFor(InfoApplyActivity.class);
		app.until("my apply is loaded", () -> app.shows("Old printer"));
		app.click(R.id.delete_layout);
		app.confirm();
		app.until("the apply is deleted", () -> mine.optBoolean("deleted"));
	}

	@Test
	public void plainReplyIsSent() throws Exception {
		JSONObject leave = OfficePart.seedApply(2, 1002, 1001, 0, "{\"note\":\"Family%20visit\"}");
		app = App.start();
		app.openWorkItem(R.string.work_apply_text, ApplyFragmentActivity.class);
		app.clickText("请假申请");
		InfoApplyActivity info = app.waitFor(InfoApplyActivity.class);
		app.until("the apply is loaded", () -> app.shows("Family visit"));
		// A reply without an approval step (status 0).
		long rowId = (Long) App.call(App.field(info, "logic"), "getRowId");
		info.startActivityForResult(new Intent(info, ApplyReplyActivity.class).putExtra("status", 0).putExtra("rowId", rowId), 2817);
		ApplyReplyActivity reply = app.waitFor(ApplyReplyActivity.class);
		((EditText) reply.findViewById(R.id.reply_edit)).setText("When do you leave?");
		app.click(R.id.ok_text);
		app.until("the reply is stored", () -> leave.optJSONArray("progress").length() == 1);
		app.waitClosed(reply);
		assertEquals(0, leave.getInt("approver_status"));
		assertEquals(0, ((TeamApplication) app.application).getApplyData().getItemMap(rowId).getApprovalStatus());
	}
}
