/*
 * Routes broadcasts from the JSON client to KnowledgeListLogic by the command code in the intent.
 * Each known code maps to one onRev handler, and unknown codes are ignored. The receiver is
 * registered by onRegisterReceiver for this one action only.
 */
package com.quadalix.cn.knowledge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class KnowledgeListReceiver extends BroadcastReceiver {

	private KnowledgeListLogic mLogic;

	public KnowledgeListReceiver(KnowledgeListLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("org.work.data.JsonClient.Action".equals(action)) {
			// If the extra is missing, the command defaults to 0, which matches no case, so the
			// broadcast is ignored.
			int jsonCmd = intent.getIntExtra("org.work.data.JsonClient.type", 0);
			// The json string is passed on unchecked; each handler parses it through
			// KnowledgeJsonManager.
			String json = intent.getStringExtra("org.work.data.JsonClient.json");
			// server command codes
			switch (jsonCmd) {
			case 105:
				mLogic.onRevOnlineInfoChange(json);
				break;
			case 431:
				mLogic.onRevCreateKnowledgeFolder(json);
				break;
			case 433:
				mLogic.onRevGetKnowledgeFolderList(json);
				break;
			case 434:
				mLogic.onRevGetKnowledgeFolderFileList(json);
				break;
			case 432:
				mLogic.onRevDeleteKnowledgeFolder(json);
				break;
			case 435:
				mLogic.onRevDeleteKnowledgeFolderFile(json);
				break;
			case 436:
				mLogic.onRevUploadFileToKnowledgeFolder(json);
				break;
			default:
				break;
			}
		}
	}
}
