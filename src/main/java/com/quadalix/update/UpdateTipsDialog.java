/*
 * Offers an available update and, if the user accepts, downloads the package and starts installing
 * it. Choosing "now" closes the prompt and starts a download through UpdateVerion from the URL
 * stored in the application's last version info. The result comes back through the UpdateListener
 * callbacks. The downloaded file is handed to the system installer only if it has this app's
 * package name and the same signer set as the installed app. Otherwise a failure message is shown.
 */
package com.quadalix.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quadalix.oa.R;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class UpdateTipsDialog implements UpdateVerion.UpdateListener {
	private Context context;

	private MyDialog dialog;

	private TeamApplication mApp;

	private UpdateVerion mUpdateVerion;

	public UpdateTipsDialog(Context context) {
		this.context = context;
		mApp = (TeamApplication) context.getApplicationContext();
		mUpdateVerion = new UpdateVerion(context);
	}

	public void showUpdateTips(String updateMsg) {
		// The dialog is created lazily on first use and reused afterwards, with only its message
		// text replaced on each call.
		if (dialog == null) {
			dialog = new MyDialog(context);
		}
		dialog.setShowMsg(updateMsg);
		dialog.show();
	}

	public void closeDialog() {
		if (dialog != null) {
			dialog.cancel();
		}
	}

	private void downVersion() {
		// The listener is registered before the download starts, because UpdateVerion only
		// forwards progress and the result when a listener is set.
		mUpdateVerion.setListener(this);
		mUpdateVerion.onUpdate(mApp.getLastVersionInfo().getLast_version_url());
	}

	private class MyDialog extends Dialog implements View.OnClickListener {
		private TextView update_msg_text;

		public MyDialog(Context context) {
			super(context, R.style.MYdialog);
			setContentView(R.layout.dialog_updatetips);
			update_msg_text = (TextView) findViewById(R.id.update_msg_text);

			findViewById(R.id.update_now).setOnClickListener(this);
			findViewById(R.id.update_later).setOnClickListener(this);
		}

		public void setShowMsg(String updateMsg) {
			update_msg_text.setText(updateMsg);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.update_later:// 稍后再查
				closeDialog();
				break;
			case R.id.update_now:// 现在去查看
				closeDialog();
				downVersion();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onProgressUpdate(int values) {

	}

	@Override
	public void onUpdateResult(String result) {
		// An empty result means the download failed or was cancelled; a file signed differently
		// from the installed app is treated the same way.
		if (TextUtils.isEmpty(result) || !isSignedAsInstalledApp(result)) {
			TeamToast.getToast(context).showToast(
					R.string.update_version_failure_hint);
		} else {
			File file = new File(result);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Opens the file with the standard package-archive MIME type so the system installer
			// handles it.
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}

	private boolean isSignedAsInstalledApp(String apkPath) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath,
					PackageManager.GET_SIGNATURES);
			// Rejects archives that cannot be parsed, carry no signatures, or declare a package
			// name other than this app's.
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			// Compares signers as sets, so order and duplicates do not matter; an archive signed
			// by the same certificate matches, while any extra or missing signer fails.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
