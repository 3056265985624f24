/*
 * Routes JSON client broadcasts to the list logic by type: 319 carries the star class list, 320
 * the stars of a class, and every other type is ignored.
 */
package com.quadalix.cn.staffstar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UserStarListReceiver extends BroadcastReceiver {

    private UserStarListLogic mLogic;

    public UserStarListReceiver(UserStarListLogic logic) {
        this.mLogic = logic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(action.equals("org.work.data.JsonClient.Action")){
            // A missing type defaults to 0, which matches no case, so the broadcast is dropped.
            int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
            String jsonString = null;
            switch (type){
                case 319:
                    jsonString = intent.getStringExtra("org.work.data.JsonClient.json");
                    mLogic.onRevGetStaffStarClassList(jsonString);
                    break;
                case 320:
                    jsonString = intent.getStringExtra("org.work.data.JsonClient.json");
                    mLogic.onRevGetStaffStarListByClass(jsonString);
                    break;
            }
        }
    }
}
