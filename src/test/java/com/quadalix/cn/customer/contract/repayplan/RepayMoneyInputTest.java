/*
 * Builds the repayment screen directly with Robolectric, without the app stub or a server, and
 * sets texts on its money field. Each setText passes through the field's input handling, so the
 * text read back is the corrected amount. The toast is read with ShadowToast.
 */
package com.quadalix.cn.customer.contract.repayplan;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.quadalix.oa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The amount rules of a new repayment: at most two decimals, no leading zero, a leading point becomes "0.". */
@RunWith(RobolectricTestRunner.class)
public class RepayMoneyInputTest {

	@Test
	public void amountIsKeptValidWhileTyping() {
		// Any contract id is enough here, since nothing in this test stores the repayment.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateRepayActivity.class).putExtra("contract_id", 7);
		CreateRepayActivity create = Robolectric.buildActivity(CreateRepayActivity.class, intent).setup().get();
		EditText money = (EditText) create.findViewById(R.id.money_edit);
		// The field is focused first, as it would be while the user is typing.
		money.requestFocus();
		money.setText("12.345");
		assertEquals("12.34", money.getText().toString());
		// For example, "12.345" loses its third decimal, and the toast names the limit of 2
		// decimals.
		assertEquals(create.getString(R.string.fee_input_point_limit, 2), ShadowToast.getTextOfLatestToast());
		money.setText("05");
		assertEquals("5", money.getText().toString());
		money.setText(".");
		assertEquals("0.", money.getText().toString());
	}
}
