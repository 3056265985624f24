/*
 * Passes JSON-client broadcasts to VerifyExperienceLogic, choosing the handler by the integer type
 * extra: 16 for the code reply, 17 for the trial reply and 189 for the experience login reply. Any
 * other type is ignored, including a missing one, which reads as 0.
 */
package com.quadalix.cn.experience;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class VerifyExperienceReceiver extends BroadcastReceiver {

    private VerifyExperienceLogic mLogic;

    public VerifyExperienceReceiver(VerifyExperienceLogic logic){
        this.mLogic = logic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String act = intent.getAction();
        // Putting the constant first means a null action simply fails the test instead of
        // throwing.
        if ("org.work.data.JsonClient.Action".equals(act)) {

            int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
            switch (type) {
                case 16:
                    mLogic.onRevGetMobilephoneVerifyCode(intent.getStringExtra("org.work.data.JsonClient.json"));
                    break;
                case 17:
                    mLogic.onRevGuestUserTryRequest(intent.getStringExtra("org.work.data.JsonClient.json"));
                    break;
                case 189:
                    mLogic.onRevExperienceUserLogin(intent.getStringExtra("org.work.data.JsonClient.json"));
                    break;
            }
        }
    }

}
