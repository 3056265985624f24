/*
 * Shows short messages through one shared toast: getToast keeps a single instance on the
 * application context, and each showToast cancels the toast still on screen before showing the new
 * one, so quick messages replace each other instead of queuing.
 */
package org.talbenor.log;

import android.content.Context;
import android.widget.Toast;

/**
 * One short toast for the whole app: a new text replaces the one on screen.
 */
public class TeamToast {

	private static TeamToast mTeamToast;

	private final Context mContext;

	private Toast mToast;

	private TeamToast(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized TeamToast getToast(Context context) {
		if (mTeamToast == null) {
			mTeamToast = new TeamToast(context);
		}
		return mTeamToast;
	}

	public void showToast(int resId) {
		showToast(mContext.getString(resId));
	}

	public void showToast(String text) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
		mToast.show();
	}
}
