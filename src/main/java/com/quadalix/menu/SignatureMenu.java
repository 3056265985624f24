/*
 * Shows a bottom popup where the user draws a signature on a PaintView, dimming the activity
 * window while it is open. On confirmation it saves the drawing to a temp file and passes the
 * file's path, with the tag given to onShowMenu, to an OnSignatureListener. initView builds the
 * popup once, in the constructor. Each onShowMenu clears the canvas and stores the tag, which
 * onSaveBitmap later hands back unchanged. One inner listener handles the three buttons and the
 * popup's dismissal, restoring full window alpha however the popup closes.
 */
package com.quadalix.menu;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.quadalix.oa.R;
import com.quadalix.view.PaintView;

import java.io.File;
import java.io.IOException;

import org.talbenor.logic.FileLogic;

public class SignatureMenu {
    private Activity mActivity;
    private PopupWindow popupWindow;
    private View mView;
    private OnSignatureListener mListener;
    private PaintView mPaintView;
    /**
     * Output size of the saved bitmap is 200 by width / 2 = 100 pixels, independent of the
     * on-screen canvas size.
     */
    private final int width = 200;
    private String tag;

    public SignatureMenu(Activity mActivity, OnSignatureListener mListener) {
        super();
        this.mActivity = mActivity;
        this.mListener = mListener;
        initView();
    }

    private void initView() {
        mView = View.inflate(mActivity, R.layout.menu_signature,
                null);
        SignatureMenuListener mListener = new SignatureMenuListener();
        mView.findViewById(R.id.resign_text).setOnClickListener(mListener);
        mView.findViewById(R.id.ok_text).setOnClickListener(mListener);
        mView.findViewById(R.id.cancel_text).setOnClickListener(mListener);

        mPaintView = (PaintView) mView.findViewById(R.id.paint_view);
        // The drawing area spans the screen width and is half as tall, e.g. a 1080 px wide screen
        // gives a 1080 by 540 canvas.
        DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) mPaintView
                .getLayoutParams();
        mParams.height = w / 2;
        mPaintView.setLayoutParams(mParams);
        mPaintView.onSetCanvasWidthHeight(w, w / 2);
        popupWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that touches outside the popup close it, which fires
        // onDismiss.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setContentView(mView);
        popupWindow.setOnDismissListener(mListener);
    }

    /**
     * Changes the alpha of the whole activity window: 0.5 dims the content behind the popup and 1
     * restores it.
     */
    private void setAlpha(float alpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }

    public void onShowMenu(String tag) {
        this.tag = tag;
        // Clears strokes left from a previous signature before showing the popup again.
        mPaintView.onDeletedPaint();
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.AnimationPreview);
        popupWindow.setFocusable(true);
        popupWindow.update();
        popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
        setAlpha(0.5f);
    }

    private void onDismissMenu() {
        mPaintView.onDismissPaint();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        setAlpha(1f);
    }

    private void onSaveBitmap() {
        File fileDir = new File(FileLogic.PIC_TEMP_FILE);
        if(!fileDir.exists()){
            fileDir.mkdirs();
        }
        String path = "";
        boolean isSave = false;
        try {
            // An empty suffix gives a file name with no extension, and a new unique file is made
            // for each save.
            File mFile = File.createTempFile("Signature", "", fileDir);
            path = mFile.getPath();
            isSave = mPaintView.onSaveBitmap(path, width, width / 2);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The listener gets an empty path when the file could not be created or the PaintView
        // reported a failed save.
        if (mListener != null) {
            mListener.onSignature(tag, isSave ? path : "");
        }
    }

    public interface OnSignatureListener {
        void onSignature(String tag, String path);
    }

    class SignatureMenuListener implements android.view.View.OnClickListener,
            android.widget.PopupWindow.OnDismissListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ok_text:
                    // OK does nothing until the user has drawn something, so an empty signature is
                    // never saved.
                    if (mPaintView.isTouch()) {
                        onSaveBitmap();
                        onDismissMenu();
                    }
                    break;
                case R.id.resign_text:
                    mPaintView.onDeletedPaint();
                    break;
                case R.id.cancel_text:
                    onDismissMenu();
                    break;
            }
        }

        @Override
        public void onDismiss() {
            mPaintView.onDismissPaint();
            setAlpha(1f);
        }
    }
}
