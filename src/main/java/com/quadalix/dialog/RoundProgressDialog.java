/*
 * Shows a modal dialog with a round progress bar and a message. It has two modes: determinate,
 * where callers push values through onSetProgress, and indeterminate, where onShowDialog starts a
 * Timer task that keeps advancing the bar. The tag given to showDialog is handed back to the
 * CancelListener when the back key is pressed or the dialog is dismissed. Only one Timer is kept
 * at a time, because cancelDialog and each indeterminate show stop the previous one first.
 */
package com.quadalix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quadalix.oa.R;
import com.quadalix.view.RoundProgressBar;

import java.util.Timer;
import java.util.TimerTask;

public class RoundProgressDialog extends Dialog {

	private LayoutInflater mInflater;

	private CancelListener mListener;
	private RoundProgressBar mRoundProgressBar;
	private TextView dialog_message_text;
	/**
	 * Registered as the dismiss listener in init, so every dismissal, including one from
	 * cancelDialog, reports the current tag.
	 */
	private ProgressListener listener;
	
	private Timer mTimer;
	/**
	 * This is null until showDialog(String, String) sets it, and it is kept across later shows,
	 * including ones made through onShowDialog.
	 */
	private String tag;

	public interface CancelListener {
		void onCancel(String tag);
	}

	public RoundProgressDialog(Context mContext, CancelListener mListener) {
		super(mContext, R.style.MYdialog);
		this.mListener = mListener;
		mInflater = LayoutInflater.from(mContext);
		mTimer = new Timer();
		init();

	}

	private void init() {
		View mView = mInflater.inflate(R.layout.dialog_round_progress, null);
		dialog_message_text = (TextView) mView.findViewById(R.id.dialog_message_text);
		mRoundProgressBar = (RoundProgressBar) mView.findViewById(R.id.roundProgressBar);

		mView.setFocusableInTouchMode(false);
		setCanceledOnTouchOutside(false);

		setContentView(mView);

		listener = new ProgressListener();
		this.setOnDismissListener(listener);
	}

	public void onSetProgress(int progress, String msg) {
		mRoundProgressBar.setTextIsDisplayable(true);
		mRoundProgressBar.setProgress(progress);
		dialog_message_text.setText(msg);
	}

	public void onSetProgress(int progress) {
		mRoundProgressBar.setTextIsDisplayable(true);
		mRoundProgressBar.setProgress(progress);
	}

	public void onSetProgress(boolean isBoolean, int progress, String msg) {
		mRoundProgressBar.setTextIsDisplayable(isBoolean);
		mRoundProgressBar.setProgress(progress);
		dialog_message_text.setText(msg);
	}

	/**
	 * Consumes every key: back only notifies the listener with the tag and leaves the dismissal to
	 * it, so the dialog does not close on its own.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK && mListener != null) {
			mListener.onCancel(tag);
		}
		return true;
	}

	public void cancelDialog() {
		this.cancel();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * This is the determinate show. It resets the bar to 0 only when the dialog is not already
	 * visible, so a repeat call just swaps the message and tag, and no Timer is started.
	 */
	public void showDialog(String tag, String msg) {
		this.tag = tag;
		dialog_message_text.setText(msg);
		if (!this.isShowing()) {
			mRoundProgressBar.setProgress(0);
			this.show();
		}
	}

	public void onShowDialog(String msg) {
		dialog_message_text.setText(msg);
		onShowDialog();
	}

	public void onShowDialog(int msg) {
		dialog_message_text.setText(msg);
		onShowDialog();
	}

	/**
	 * Replaces any running Timer so that only one task drives the bar. At 100 ms per step, one
	 * sweep from 1 to 99 takes about 9.9 seconds.
	 */
	private void onShowDialog() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mTimer = new Timer();
		mTimer.schedule(new ProgressBarTask(), 100, 100);
		mRoundProgressBar.setTextIsDisplayable(false);
		show();
	}

	// Cycles the progress bar from 1 to 99 while an indeterminate task runs
	class ProgressBarTask extends TimerTask {

		private int progress = 0;
		
		@Override
		public void run() {
			progress++;
			if (progress == 100) {
				progress = 1;
			}
			// run executes on the Timer thread, so the view update is posted to the UI thread
			// instead of being made here.
			dialog_message_text.post(new Runnable() {
				
				@Override
				public void run() {
					mRoundProgressBar.setProgress(progress);
				}
			});

		}

	}

	class ProgressListener implements DialogInterface.OnDismissListener {

		@Override
		public void onDismiss(DialogInterface dialog) {
			if (mListener != null) {
				mListener.onCancel(tag);
			}
		}

	}
}
