/*
 * startBackgroundJob shows an indeterminate, non-cancelable progress dialog and runs the job on a
 * new thread wrapped in a BackgroundJob. The BackgroundJob listens to the activity: it hides the
 * dialog on stop and shows it again on start. The dialog is dismissed and the listener removed
 * when the job ends, through the handler, or at once when the activity is destroyed.
 */
package com.quadalix.cn.crop;

import android.app.ProgressDialog;
import android.os.Handler;

/**
 * Runs a job on a background thread behind a progress dialog that closes when the job ends or
 * the activity is destroyed.
 */
class Util {

	private Util() {
	}

	private static class BackgroundJob extends MonitoredActivity.LifeCycleAdapter implements Runnable {

		private final MonitoredActivity mActivity;
		private final ProgressDialog mDialog;
		private final Runnable mJob;
		private final Handler mHandler;
		private final Runnable mCleanupRunner = new Runnable() {
			public void run() {
				mActivity.removeLifeCycleListener(BackgroundJob.this);
				if (mDialog.getWindow() != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		};

		BackgroundJob(MonitoredActivity activity, Runnable job, ProgressDialog dialog, Handler handler) {
			mActivity = activity;
			mDialog = dialog;
			mJob = job;
			mHandler = handler;
			mActivity.addLifeCycleListener(this);
		}

		public void run() {
			try {
				mJob.run();
			} finally {
				// This is in finally, so the dialog closes even when the job throws; posting runs
				// the cleanup on the handler's thread rather than on the worker.
				mHandler.post(mCleanupRunner);
			}
		}

		@Override
		public void onActivityDestroyed(MonitoredActivity activity) {
			mCleanupRunner.run();
			mHandler.removeCallbacks(mCleanupRunner);
		}

		@Override
		public void onActivityStopped(MonitoredActivity activity) {
			mDialog.hide();
		}

		@Override
		public void onActivityStarted(MonitoredActivity activity) {
			mDialog.show();
		}
	}

	public static void startBackgroundJob(MonitoredActivity activity, String title, String message,
			Runnable job, Handler handler) {
		ProgressDialog dialog = ProgressDialog.show(activity, title, message, true, false);
		new Thread(new BackgroundJob(activity, job, dialog, handler)).start();
	}
}
