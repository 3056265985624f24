/*
 * Listens for the client's broadcast action while registered, and asks the activity to refresh its
 * tips list when the broadcast carries one of four listed type codes. registerReceiver and
 * unregisterReceiver work on the same receiver field, so they are meant to be called as a pair
 * over the activity's lifecycle.
 */
package com.quadalix.cn.nbplustips;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

class NbPlusTipsLogic {
	
	private MyReceiver receiver;
	private NbPlusTipsActivity nbPlus;
	
	public NbPlusTipsLogic(NbPlusTipsActivity nbPlus) {
		super();
		this.nbPlus = nbPlus;
	}

	public void registerReceiver(){
		receiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("org.work.data.JsonClient.Action");
		nbPlus.registerReceiver(receiver, intentFilter);
	}
	
	public void unregisterReceiver() {
		nbPlus.unregisterReceiver(receiver);
	}
	
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("org.work.data.JsonClient.Action".equals(intent.getAction())) {
				// A missing type extra reads as 0, which matches no case and is ignored.
				int type = intent.getIntExtra("org.work.data.JsonClient.type", 0);
				// Tips-related server responses refresh the list
				switch (type) {
				case 371:
					nbPlus.onUpdateUi();
					break;
				case 376:
					nbPlus.onUpdateUi();
					break;
				case 382:
					nbPlus.onUpdateUi();
					break;
				case 395:
					nbPlus.onUpdateUi();
					break;
				default:
					break;
				}
			}
		}
	}
	
}
