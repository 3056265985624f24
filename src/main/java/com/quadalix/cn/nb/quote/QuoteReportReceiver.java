/*
 * Forwards JsonClient broadcasts whose type extra is 404 to QuoteReportLogic.onRevUpdateFormData,
 * passing their JSON string. The logic registers and unregisters this receiver.
 */
package com.quadalix.cn.nb.quote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class QuoteReportReceiver extends BroadcastReceiver {

    private QuoteReportLogic mLogic;

    public QuoteReportReceiver(QuoteReportLogic mLogic) {
        this.mLogic = mLogic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if("org.work.data.JsonClient.Action".equals(intent.getAction())) {
            // A missing type defaults to 0, which matches no case, so the broadcast is ignored.
            int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
            String json;
            switch (type) {
                case 404:
                    json = intent.getStringExtra("org.work.data.JsonClient.json");
                    mLogic.onRevUpdateFormData(json);
                    break;
            }
        }
    }
}
