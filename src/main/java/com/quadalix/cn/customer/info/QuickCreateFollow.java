/*
 * Drives a compose bar that lets the user send either typed text or a recorded voice clip, and
 * plays voice clips on request. The constructor binds the views inside the included layout and
 * attaches one MyListener for clicks, finished recordings and downloads. It hands the audio label
 * to AudioMedia, which does the recording and playback. Typed text is policed by MyWatcher, which
 * also swaps the send and switch buttons, while tempStr carries the last accepted text across mode
 * switches. Results leave only through QuickCreateCallBack, and the host must forward focus
 * changes and call onDestroy.
 */
package com.quadalix.cn.customer.info;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.cn.news.AudioMedia;
import com.quadalix.file.LocSignDownFileLoader;
import com.quadalix.oa.R;
import com.quadalix.view.ResizeRelativeLayout;

import org.talbenor.log.TeamToast;
import org.talbenor.system.AndroidSystem;

public class QuickCreateFollow {

    /**
     * Upper bound on typed characters; MyWatcher rolls back any edit that would go past it.
     */
    private final int maxLen = 500;

    private EditText msg_edit;
    private TextView send_text;
    private TextView switch_text;
    private TextView audio_text;

    private TeamToast toast;

    /**
     * Last accepted text, written only by MyWatcher; showText puts it back into the field, and the
     * over-length branch restores it.
     */
    private String tempStr;
    private Activity mActivity;
    private View follow_layout;

    private QuickCreateCallBack callBack;

    private AudioMedia mAudioMedia;

    /**
     * Receives what the user sends; both methods are called only when a callback was supplied, so
     * null disables sending.
     */
    public interface QuickCreateCallBack {
        void onSendText(String text);
        void onSendAudio(String url, int len);
    }

    public QuickCreateFollow(Activity context, ResizeRelativeLayout mView, ListView listView, QuickCreateCallBack callBack) {
        this.callBack = callBack;
        mActivity = context;
        toast = TeamToast.getToast(context);

        // The bar lives inside the given layout and is made visible here, so creating this object
        // shows it.
        follow_layout = mView.findViewById(R.id.include_follow_send_layout);
        follow_layout.setVisibility(View.VISIBLE);

        send_text = (TextView) follow_layout.findViewById(R.id.send_text);
        switch_text = (TextView) follow_layout.findViewById(R.id.switch_text);
        msg_edit = (EditText) follow_layout.findViewById(R.id.msg_content_edit);
        audio_text = (TextView) follow_layout.findViewById(R.id.msg_audio_text);

        MyListener listener = new MyListener();

        msg_edit.addTextChangedListener(new MyWatcher());

        send_text.setOnClickListener(listener);
        switch_text.setOnClickListener(listener);

        mAudioMedia = new AudioMedia(context, listView, audio_text, listener);
        mAudioMedia.setCancelTipsText(R.string.up_cancel_recode_text, R.string.release_cancel_recode_text);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        mAudioMedia.onWindowFocusChanged(hasFocus);
    }

    public void onGone() {
        follow_layout.setVisibility(View.GONE);
    }

    public void onShow() {
        follow_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Plays a clip at once if the loader already holds the file; otherwise it starts a download
     * with a fresh listener, and playback begins from downLoadComplete once the download succeeds.
     */
    public void startPlayAduio(String url, String tag) {
        if (!LocSignDownFileLoader.getInstance().isFileExits(url)) {
            LocSignDownFileLoader.getInstance().execute(url, new MyListener(), tag);
        } else {
            mAudioMedia.startPlayer(url, tag);
        }
    }

    public void stopPlayAudio() {
        mAudioMedia.stopPlayer();
    }

    public void onDestroy() {
        mAudioMedia.onDestroy();
    }

    public void clearText() {
        msg_edit.setText("");
    }

    public void onHidekeyBoard() {
        AndroidSystem.getIntent().onHideInputKeyboard(mActivity, msg_edit);
    }

    /**
     * Audio mode: the text field and send button go away and the keyboard is closed, since no
     * visible field is left to type into.
     */
    private void showAudio(){
        switch_text.setBackgroundResource(R.drawable.text_logo_selecteor);
        audio_text.setVisibility(View.VISIBLE);
        send_text.setVisibility(View.GONE);
        msg_edit.setVisibility(View.GONE);
        onHidekeyBoard();
    }

    /**
     * Back to text mode: tempStr is restored, and setting it fires MyWatcher again, which brings
     * back the send button if the text is non-empty; the cursor goes to the end.
     */
    private void showText(){
        audio_text.setVisibility(View.GONE);
        msg_edit.setVisibility(View.VISIBLE);
        switch_text.setBackgroundResource(R.drawable.audio_logo_selecteor);
        msg_edit.setText(tempStr);
        msg_edit.setSelection(msg_edit.getText().length());
    }

    /**
     * The field's visibility is the only record of the current mode.
     */
    private void onSwitchFollowType(){
        if (msg_edit.getVisibility() == View.VISIBLE) {
            showAudio();
        } else {
            showText();
        }
    }

    class MyListener implements View.OnClickListener, AudioMedia.OnOutTimeListener, LocSignDownFileLoader.DownLoadCallBack {

        @Override
        public void onClick(View v) {
            switch (v.getId())
            {
                case R.id.send_text:
                    if (null != callBack) {
                        // Trailing spaces are trimmed here; leading ones never survive MyWatcher.
                        callBack.onSendText(msg_edit.getText().toString().trim());
                    }
                    break;
                case R.id.switch_text:
                    onSwitchFollowType();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void OnRecordOk(String url, int len) {
            if (null != callBack) {
                callBack.onSendAudio(url, len);
            }
        }

        @Override
        public void downLoadComplete(String position, String url) {
            // Playback starts only when the loader reports a non-null first argument and a
            // non-blank url.
            if (position != null && !TextUtils.isEmpty(url.trim())) {
                mAudioMedia.startPlayer(url, position);
            }
        }

        @Override
        public void downLoadFailed(String url) {
            toast.showToast(R.string.download_failed);
        }
    }

    class MyWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every edit, including edits it makes itself: each setText below fires this
            // method again with the new text.
            String str = s.toString();
            if (str.length() > 0) {
                // A leading space is cut off one character per pass: for "  hi" the first pass
                // sets " hi", the re-entry sets "hi", and the third pass accepts it.
                if (str.startsWith(" ")) {
                    tempStr = str.substring(1);
                    msg_edit.setText(tempStr);
                    msg_edit.setSelection(msg_edit.getText().length());
                } else if (str.length() > maxLen) {
                    msg_edit.setText(tempStr);
                    msg_edit.setSelection(msg_edit.getText().length());
                    toast.showToast(R.string.input_limit_tips);
                } else {
                    // Non-empty text shows send in place of switch, so switching modes is offered
                    // only on an empty field.
                    tempStr = str;
                    send_text.setVisibility(View.VISIBLE);
                    switch_text.setVisibility(View.GONE);
                }
            } else {
                // Empty field: switch comes back and tempStr is reset, so showText restores
                // nothing.
                send_text.setVisibility(View.GONE);
                switch_text.setVisibility(View.VISIBLE);
                tempStr = "";
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
