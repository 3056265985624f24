package com.quadalix.cn.customer.repay;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Scratch (to be removed): every sales screen opens. */
@RunWith(RobolectricTestRunner.class)
public class ZzSalesScreensScratchTest {
	@Test
	public void open() throws Exception {
		String[] names = "com.quadalix.cn.customer.business.funnel.SaleFunnelActivity com.quadalix.cn.customer.business.progress.BusProgressNewlyInfoReply com.quadalix.cn.customer.business.progress.BusProgressActivity com.quadalix.cn.customer.business.progress.BusProgressNewlyReply com.quadalix.cn.customer.business.BusinessInfoEditActivity com.quadalix.cn.customer.business.BusInfoDataActivity com.quadalix.cn.customer.business.SaleBusinessActivity com.quadalix.cn.customer.business.BusinessDetailActivity com.quadalix.cn.customer.business.SellStepSelectedActivity com.quadalix.cn.customer.clue.CreateClueActivity com.quadalix.cn.customer.clue.SelectedActivity com.quadalix.cn.customer.clue.ClueInfoActivity com.quadalix.cn.customer.clue.ClueActivity com.quadalix.cn.customer.clue.ClueEditActivity com.quadalix.cn.customer.contract.planchart.PlanChartActivity com.quadalix.cn.customer.contract.ContractFileActivity com.quadalix.cn.customer.contract.CreateContractActivity com.quadalix.cn.customer.contract.InfoDataEditActivity com.quadalix.cn.customer.contract.StatusActivity com.quadalix.cn.customer.contract.CreateProgressActivity com.quadalix.cn.customer.contract.ConInfoDataActivity com.quadalix.cn.customer.contract.ContractActivity com.quadalix.cn.customer.contract.ContractInfoActivity com.quadalix.cn.customer.contract.repayplan.PlanEditActivity com.quadalix.cn.customer.contract.repayplan.CreateRepayActivity com.quadalix.cn.customer.contract.repayplan.CreatePlanActivity com.quadalix.cn.customer.contract.repayplan.RepayTypeActivity com.quadalix.cn.customer.contract.repayplan.ConSelectActivity com.quadalix.cn.customer.repay.RepayInfoActivity com.quadalix.cn.customer.repay.RepayActivity".split(" ");
		StringBuilder bad = new StringBuilder();
		for (String n : names) {
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(n);
				Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
				i.putExtra("SelectData", new String[] { "a", "b" });
				Robolectric.buildActivity(c, i).setup();
				System.out.println("SCREENOK " + n);
			} catch (Throwable t) {
				Throwable r = t;
				StringBuilder where = new StringBuilder();
				for (StackTraceElement e : r.getStackTrace())
					if (e.getClassName().startsWith("com.quadalix") || e.getClassName().startsWith("org.talbenor")) {
						where.append(" @").append(e.getClassName().replaceAll(".*\\.", "")).append(':').append(e.getLineNumber());
						if (where.length() > 300) break;
					}
				while (r.getCause() != null) r = r.getCause();
				System.out.println("SCREENBAD " + n + " " + r + where);
			}
		}
	}
}
