/*
 * Routes JsonClient broadcasts to DepartInfoLogic. Types 102 and 260 trigger a reload from the
 * shared department data, and 251 delivers the delete reply JSON. Any other type is ignored, and a
 * missing type is read as 0.
 */
package com.quadalix.cn.teammanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DepartInfoReceiver extends BroadcastReceiver{

    private DepartInfoLogic mLogic;

    public DepartInfoReceiver(DepartInfoLogic mLogic) {
        this.mLogic = mLogic;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if("org.work.data.JsonClient.Action".equals(intent.getAction())){
            int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
            // The JSON extra is read once before the switch. Only the delete reply uses this
            // value.
            String json = intent.getStringExtra("org.work.data.JsonClient.json");
            switch (type){
                case 102:
                case 260:
                    mLogic.onRevTeamOrganization(intent.getStringExtra("org.work.data.JsonClient.json"));
                    break;
                case 251: //删除部门
                    mLogic.onRevDeleteDepartment(json);
                    break;
            }
        }
    }

}
