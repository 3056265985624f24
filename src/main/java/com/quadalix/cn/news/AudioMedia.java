/*
 * Handles hold-to-record voice messages and the playback of voice clips for one screen. A touch
 * listener on the record view starts an AMR recording once the finger moves, and a shared Timer
 * drives a floating overlay with a level meter and timer. On release the listener hands the file
 * and its length in seconds to the OnOutTimeListener. Playback toggles per URL: starting a clip
 * animates the speaker image tagged in the parent view, and stopping it or reaching its end resets
 * that image. The owner must forward focus loss and call onDestroy, which removes the overlay and
 * cancels the timer, so no new task can be scheduled afterwards.
 */
package com.quadalix.cn.news;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadalix.oa.R;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.talbenor.log.TeamToast;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;

public class AudioMedia implements MediaPlayer.OnCompletionListener {

	private TeamToast toast;

	private OnOutTimeListener mListener;
	private Activity mActivity;
	private MediaRecorder recorder;
	private MediaPlayer player;

	private TimerTask mPlayer;
	private TimerTask mRecordTask;
	private Timer mTimer;

	private View rView;

	private ImageView record_pro_img;
	private TextView recode_time;

	private LinearLayout cancel_layout;
	private RelativeLayout recording_layout;
	private TextView cancel_text_1;
	private TextView cancel_text_2;

	private String mVoicePath = "";
	private long start_time;
	private String mPlayUrl = "";
	private String suffix;
	private boolean isDestroy;
	private boolean isRecorder;
	private boolean isCancelRecorder;

	private View parentView;

	private float locY;

	/**
	 * Cap for the scaled amplitude in getAmplitude. Since 250 divided by 30 is 8, the cap gives
	 * the top meter level of 8.
	 */
	private final static int MAX_PART = 250;
	/**
	 * Highest speaker animation level, so the play task cycles through levels 1, 2, 0 and repeats.
	 */
	private final static int MAX_PLAYER = 2;
	/**
	 * Recording limit in milliseconds, applied both to the recorder and to the overlay task, which
	 * ends the recording itself when the limit is reached.
	 */
	private final static int LIMIT_TIME = 60 * 1000;

	private OnPlayCompletionListener completionListener;

	private long tocuhTime;
	private boolean isRecordTried;

	public interface OnOutTimeListener {
		void OnRecordOk(String mVoicePath, int voiceTime);
	}

	public interface OnPlayCompletionListener {
		void onCompletion(MediaPlayer mPlayer);
	}

	public void setOnPlayCompletionListener(OnPlayCompletionListener completionListener) {
		this.completionListener = completionListener;
	}

	public AudioMedia(Activity mActivity, View parentView, View recordView, OnOutTimeListener mListener) {
		this.mActivity = mActivity;
		this.parentView = parentView;
		this.mListener = mListener;
		toast = TeamToast.getToast(mActivity);
		init();
		if (recordView != null) {
			recordView.setOnTouchListener(new RecordListener());
		}
	}

	private void init() {
		mTimer = new Timer();
		rView = View.inflate(mActivity, R.layout.widow_audio, null);
		// The overlay is neither focusable nor touchable, so it never takes the touch stream from
		// the record view while the finger is down. It is added once here and afterwards only
		// shown or hidden.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
		isDestroy = false;
		mActivity.getWindowManager().addView(rView, lp);
		rView.setVisibility(View.GONE);
		record_pro_img = (ImageView) rView.findViewById(R.id.record_pro_img);
		recode_time = (TextView) rView.findViewById(R.id.recode_time);

		recording_layout = (RelativeLayout) rView.findViewById(R.id.recording_layout);
		cancel_layout = (LinearLayout) rView.findViewById(R.id.cancel_layout);
		cancel_text_1 = (TextView) rView.findViewById(R.id.cancel_text_1);
		cancel_text_2 = (TextView) rView.findViewById(R.id.cancel_text_2);
	}

	public void setCancelTipsText(int tipsDefault, int tipsScroll) {
		cancel_text_1.setText(tipsDefault);
		cancel_text_2.setText(tipsScroll);
	}

	private void onShowWindow() {
		isCancelRecorder = false;
		rView.setVisibility(View.VISIBLE);
		recording_layout.setVisibility(View.VISIBLE);
		cancel_layout.setVisibility(View.GONE);
		if (mRecordTask != null) {
			mRecordTask.cancel();
			mRecordTask = null;
		}
		mRecordTask = new AudioRecordTask();
		// Refreshes the meter and timer every 100 ms. Any earlier task is cancelled first, so two
		// tasks never update the overlay at once.
		mTimer.schedule(mRecordTask, 100, 100);
	}

	private void onCancelWindow() {
		rView.setVisibility(View.GONE);
		if (mRecordTask != null) {
			mRecordTask.cancel();
			mRecordTask = null;
		}
	}

	private void onUpdateStaues(boolean isCancelRecorder) {
		this.isCancelRecorder = isCancelRecorder;
		if (isCancelRecorder) {
			recording_layout.setVisibility(View.GONE);
			cancel_layout.setVisibility(View.VISIBLE);
		} else {
			recording_layout.setVisibility(View.VISIBLE);
			cancel_layout.setVisibility(View.GONE);
		}
	}

	private void startAudioRecord() {
		stopPlayer();
		File home = new File(FileLogic.PIC_TEMP_FILE);
		if (!home.exists()) {
			home.mkdirs();
		}
		try {
			File file = File.createTempFile("audio_", ".amr", home);
			mVoicePath = file.getAbsolutePath();
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(mVoicePath);
			recorder.setMaxDuration(LIMIT_TIME);
			recorder.prepare();
			recorder.start();
			isRecorder = true;
			start_time = System.currentTimeMillis();
			onShowWindow();
		} catch (Exception e) {
			// Any failure while preparing or starting tears down the recorder and hides the
			// overlay.
			stopAudioRecord();
		}
	}
	
	private void stopAudioRecord() {
		isRecorder = false;
		onCancelWindow();
		if (recorder != null) {
			try {
				// Even when stop throws and the catch returns, the finally block still resets and
				// releases the recorder and clears the field.
				recorder.stop();
			} catch (Exception e) {
				return;
			} finally {
				recorder.reset();
				recorder.release();
				recorder = null;
			}
		}
	}

	public int getVoiceTime(String mVoicePath) {
		int counter = 0;
		if (!TextUtils.isEmpty(mVoicePath)) {
			Uri uri = Uri.parse(mVoicePath);
			try {
				MediaPlayer mediaPlayer = MediaPlayer.create(mActivity, uri);
				// Rounds up to whole seconds by adding 1, so 2500 ms gives 3 and 900 ms gives 1.
				// Any exception leaves the result at 0.
				counter = mediaPlayer.getDuration() / 1000 + 1;
				mediaPlayer.release();
			} catch (IllegalStateException e) {
			} catch (Exception e) {
			}
		}
		return counter;
	}

	private int getAmplitude() {
		try {
			int counter = 0;
			if (isRecorder) {
				// Divides the peak amplitude since the last call by 100, so 12000 gives 120, and
				// the result is then capped at 250.
				counter = recorder.getMaxAmplitude() / 100;
			}
			if (counter > MAX_PART) {
				counter = MAX_PART;
			}

			return counter;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return 0;
		}
	}

	public void startPlayer(String mPlayUrl, String suffix) {
		String path = mPlayUrl;
		// A URL that is not under the app root is mapped to the cached local file named by the MD5
		// of the URL.
		if (mPlayUrl.indexOf(FileLogic.ROOT_FILE) == -1) {
			path = FileLogic.PIC_FILE + TextLogic.getIntent().getMD5(mPlayUrl);
		}
		// Calling again with the URL that is already playing acts as a toggle and only stops it.
		if (!mPlayUrl.equals(this.mPlayUrl)) {
			stopPlayer();
			startImage(mPlayUrl, suffix);
			Uri uri = Uri.parse(path);
			player = MediaPlayer.create(mActivity, uri);
			if (player != null) {
				try {
					player.prepare();
				} catch (IllegalStateException e) {
				} catch (IOException e) {
				}
				player.setOnCompletionListener(this);
				try {
					player.start();
				} catch (IllegalStateException e) {
				}
			}
		} else {
			stopPlayer();
		}
	}

	public void stopPlayer() {
		// stopImage runs before mPlayUrl and suffix are cleared because it needs both to find the
		// tagged image.
		stopImage(mPlayUrl);
		mPlayUrl = "";
		suffix = "";
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	/**
	 * List rows must set this tag on their speaker image so that the play animation can find it
	 * with findViewWithTag.
	 */
	public static String getListTag(String audioPath, String suffix) {
		return "audio" + audioPath + suffix;
	}

	private void startImage(String url, String suffix) {
		this.mPlayUrl = url;
		this.suffix = suffix;
		if (mPlayer != null) {
			mPlayer.cancel();
			mPlayer = null;
		}
		mPlayer = new AudioPlayerTask(url, suffix);
		mTimer.schedule(mPlayer, 0, 200);
	}

	private void stopImage(String url) {
		if (mPlayer != null) {
			mPlayer.cancel();
			mPlayer = null;
		}
		if (parentView != null) {
			ImageView paly_image = (ImageView) parentView.findViewWithTag(getListTag(url, suffix));
			if (paly_image != null) {
				paly_image.getDrawable().setLevel(0);
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mPlayer) {
		stopPlayer();
		if (completionListener != null) {
			completionListener.onCompletion(mPlayer);
		}
	}

	public void onDestroy() {
		stopPlayer();
		stopAudioRecord();
		if (!isDestroy) {
			// The flag keeps removeView from running twice if onDestroy is called again.
			mActivity.getWindowManager().removeView(rView);
			isDestroy = true;
		}
		mTimer.cancel();
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		if (!hasFocus) {
			if (isRecorder) {
				stopAudioRecord();
			} else {
				stopPlayer();
			}
		}
	}

	class RecordListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				locY = event.getY();
				tocuhTime = System.currentTimeMillis();
				isRecordTried = false;
			} else if (isRecorder && event.getAction() == MotionEvent.ACTION_UP) {
				if (!isCancelRecorder) {
					stopAudioRecord();
					int voiceTime = getVoiceTime(mVoicePath);
					if (voiceTime > 1) {
						if (mListener != null) {
							mListener.OnRecordOk(mVoicePath, voiceTime);
						}
					} else {
						toast.showToast(R.string.recording_time_minlimit);
					}
				} else {
					stopAudioRecord();
				}
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				if (isRecorder) {
					// Dragging more than 50 pixels above the press point switches the overlay to
					// the cancel view, and moving back below that point restores the recording
					// view.
					float y = locY - event.getY();
					onUpdateStaues(y > 50);
				} else {
					// Recording starts on the first move event more than 100 ms after the press,
					// and only once per press, so a press with no movement never records.
					if (!isRecordTried && System.currentTimeMillis() - tocuhTime > 100) {
						isRecordTried = true;
						startAudioRecord();
					}
				}
			}
			return true;
		}
	}

	private class AudioRecordTask extends TimerTask {
		@Override
		public void run() {
			// The TimerTask runs on the Timer thread, so all view work is posted to the UI thread.
			record_pro_img.post(new Runnable() {
				@Override
				public void run() {
					long use_time = System.currentTimeMillis() - start_time;
					if (use_time < LIMIT_TIME) {
						// Example: a scaled amplitude of 120 gives level 4, and the cap of 250
						// gives level 8.
						int level = getAmplitude() / 30;
						if (level < 0) {
							level = 1;
						}else if (level > 8) {
							level = 8;
						}
						record_pro_img.setImageLevel(level);
					}else {
						// At the limit the task stops the recording and reports the clip, even if
						// the finger is still down or the overlay shows the cancel view.
						use_time = LIMIT_TIME;
						stopAudioRecord();
						int voiceTime = getVoiceTime(mVoicePath);
						if (mListener != null) {
							mListener.OnRecordOk(mVoicePath, voiceTime);
						}
					}
					recode_time.setText(mActivity.getString(R.string.locsign_audio_time, use_time / 1000));
				}
			});
		}
	}

	private class AudioPlayerTask extends TimerTask {
		private String url;
		private String suffix;
		private int count;

		public AudioPlayerTask(String url, String suffix) {
			this.url = url;
			this.suffix = suffix;
		}

		@Override
		public void run() {
			if (parentView != null) {
				parentView.post(new Runnable() {

					@Override
					public void run() {
						ImageView paly_image = (ImageView) parentView.findViewWithTag(getListTag(url, suffix));
						if (paly_image != null) {
							// count goes 1, 2, then wraps to 0, stepping the drawable's level
							// every 200 ms.
							count = count + 1;
							if (count > MAX_PLAYER) {
								count = 0;
							}
							paly_image.getDrawable().setLevel(count);
						}
					}
				});
			}
		}
	}
}
