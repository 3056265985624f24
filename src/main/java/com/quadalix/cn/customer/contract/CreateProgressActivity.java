/*
 * Screen for adding a follow-up to a contract: a label picked from a popup, free text, an optional
 * map location and pictures. init wires every view to one listener and creates
 * CreateProgressLogic, which holds the record and listens for server replies until onDestroy
 * unregisters it. Saving runs in stages. The complete button calls onSave in the logic, which
 * validates and then calls onStartUploadPic. When the upload manager reports onUploadComplete, the
 * listener calls onSubmit to send the record. The reply closes the upload dialog through
 * onCancelDialog.
 */
package com.quadalix.cn.customer.contract;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.apply.pic.PicAndFileUploadManager;
import com.quadalix.cn.lebelmanager.LebelManager;
import com.quadalix.cn.lebelmanager.LebelPopup;
import com.quadalix.oa.R;
import com.quadalix.view.ChildGridView;
import com.quadalix.view.MyScrollView;

import org.talbenor.system.AndroidSystem;

public class CreateProgressActivity extends MyActivity {

    private CreateProgressLogic mLogic;

    private TextView follow_type;
    private EditText follow_edit;
    private TextView follow_location;
    private LebelManager lebelManager;
    private LebelPopup lebelPopup;
    private PicAndFileUploadManager uploadManager;
    private MyScrollView myScroll;
    private View mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = View.inflate(this, R.layout.customer_create_follow, null);
        setContentView(mView);
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the logic and the upload manager receive every result; the logic acts only on the
        // location picker's result code 200.
        mLogic.onActivityResult(requestCode, resultCode, data);
        uploadManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver that init registered, before the activity is torn down.
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    private void init() {
        follow_type = (TextView) findViewById(R.id.follow_type);
        follow_edit = (EditText) findViewById(R.id.follow_edit);
        follow_location = (TextView) findViewById(R.id.follow_location);
        ImageView report_lebel_triangle = (ImageView) findViewById(R.id.follow_lebel_triangle);
        LinearLayout report_lebel_layout = (LinearLayout) findViewById(R.id.follow_lebel_layout);
        ChildGridView report_lebel_grid = (ChildGridView) findViewById(R.id.follow_lebel_grid);
        ImageView report_lebel_arrowImg = (ImageView) findViewById(R.id.follow_arrowImg);
        myScroll = (MyScrollView) findViewById(R.id.myScroll);

        // Hides the top and business-relation sections of the follow-up layout and shows the
        // separator line.
        findViewById(R.id.top_layout).setVisibility(View.GONE);
        findViewById(R.id.space_line).setVisibility(View.VISIBLE);
        findViewById(R.id.bus_relate_layout).setVisibility(View.GONE);

        CreateFollowListener listener = new CreateFollowListener();
        findViewById(R.id.back_image).setOnClickListener(listener);
        findViewById(R.id.complete_text).setOnClickListener(listener);
        findViewById(R.id.follow_type_layout).setOnClickListener(listener);
        report_lebel_grid.setOnChildScrollListener(listener);
        follow_location.setOnClickListener(listener);
        follow_edit.addTextChangedListener(listener);

        lebelManager = new LebelManager();
        // Labels must be loaded before LebelPopup is built, because the popup is given the same
        // manager.
        initLebelData();
        lebelPopup = new LebelPopup(this, listener, report_lebel_triangle, report_lebel_layout, report_lebel_grid,
                report_lebel_arrowImg, lebelManager);
        lebelPopup.onShow(false);

        // The logic must exist before the upload manager, which is given the record's own image
        // list, so uploaded pictures end up in the list that onSubmit sends.
        mLogic = new CreateProgressLogic(this);
        mLogic.onRegisterReceiver();

        uploadManager = new PicAndFileUploadManager(this, findViewById(R.id.include_pic_file), 4, 9,
                mLogic.getImageUrls(), 0, null, listener, true, true, false);
    }

    private void initLebelData() {
        // Clearing first keeps repeated calls from adding duplicate labels.
        lebelManager.clearLebelData();
        String[] lebels = getResources().getStringArray(R.array.follow_lebe);
        for (int i = 0; i < lebels.length; i++) {
            lebelManager.addLebel(lebels[i]);
        }
    }

    protected void onShowLocation(String addr) {
        follow_location.setText(addr);
    }

    protected void onStartUploadPic() {
        uploadManager.onUploadFile();
    }

    protected void onCancelDialog() {
        uploadManager.cancelDialog();
    }

    class CreateFollowListener implements View.OnClickListener, LebelPopup.LebelSelecteListener,
            ChildGridView.OnChildScrollListener, TextWatcher, PicAndFileUploadManager.UploadInterface {

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mLogic.onInputContent(follow_edit, s.toString());
        }

        @Override
        public void onScroll(boolean isScroll) {
            // Sets the outer scroll view's isTouchEvent flag only while the grid is scrolling and
            // holds more than nine labels.
            myScroll.isTouchEvent = isScroll && (lebelManager.getLebelSize() > 9);
        }

        @Override
        public void onLebelSelected(int position, String lebel, boolean isLast) {
            // Shows the chosen label and stores it; onSave refuses to continue without one.
            follow_type.setText(lebel);
            mLogic.onSetLebel(lebel);
        }

        @Override
        public void onClick(View v) {
            // Hides the keyboard on every click before dispatching on the view id.
            AndroidSystem.getIntent().onHideInputKeyboard(CreateProgressActivity.this, follow_edit);
            switch (v.getId()) {
                case R.id.back_image:
                    finish();
                    break;
                case R.id.complete_text:
                    mLogic.onSave();
                    break;
                case R.id.follow_type_layout:
                    lebelPopup.onShow(false);
                    break;
                case R.id.follow_location:
                    mLogic.onGotLocation();
                    break;
            }
        }

        @Override
        public void onUploadComplete() {
            mLogic.onSubmit();
        }

    }

}
