/*
 * Screen for writing and submitting a new notice, with a title, content, chosen recipients and
 * attached pictures and files. Clicks are handed to NoticeCreateLogic. Upload events come back
 * through NoticeCreateListener. When the attachments finish, onUploadComplete passes the content
 * to the logic, and onComplete later hands the title and the first returned file id to
 * onCompleteHtml. Results from other screens go either to the recipient picker or to the upload
 * manager.
 */
package com.quadalix.cn.pubnotice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.apply.pic.PicAndFileUploadManager;
import com.quadalix.file.UpFileAsyncTask;
import com.quadalix.oa.R;

import org.talbenor.system.AndroidSystem;

public class NoticeCreateActivity extends MyActivity
{

    private EditText title_edit;
    private EditText content_edit;
    private TextView user_text;

    private PicAndFileUploadManager mUploadManager;

    private NoticeCreateLogic mLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_create);
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only resultCode 10082 reaches the logic; every other result, whatever its request code,
        // goes to the upload manager.
        super.onActivityResult(requestCode, resultCode, data);
        // result of the user selection screen
        if (resultCode == 10082) {
            mLogic.onActivityUser(data);
        } else {
            mUploadManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy()
    {
        // Pairs with onRegisterReceiver in init.
        mLogic.onUnregisterReceiver();
        super.onDestroy();
    }

    private void init()
    {
        user_text = (TextView) findViewById(R.id.user_text);
        title_edit = (EditText) findViewById(R.id.title_edit);
        content_edit = (EditText) findViewById(R.id.content_edit);

        NoticeCreateListener listener = new NoticeCreateListener();
        findViewById(R.id.back_image).setOnClickListener(listener);
        findViewById(R.id.submit_text).setOnClickListener(listener);
        findViewById(R.id.user_layout).setOnClickListener(listener);

        // Created before the upload manager, which takes the logic's image-URL and file-path lists
        // when it is constructed.
        mLogic = new NoticeCreateLogic(this);
        mUploadManager = new PicAndFileUploadManager(this, findViewById(R.id.include_pic_file),
                4, 9, mLogic.getImageUrls(), 20, mLogic.getFilePaths(), listener, true, true, true);
        mLogic.onRegisterReceiver();
    }

    class NoticeCreateListener implements PicAndFileUploadManager.UploadInterface, UpFileAsyncTask.OnUpFileListener, View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            // The keyboard is hidden on every click, before the action runs.
            onHideInputKeyboard();
            switch (v.getId()) {
                case R.id.back_image :
                    finish();
                    break;
                case R.id.submit_text:
                    // Title and content are trimmed before the logic sees them.
                    mLogic.onClickSubmit(title_edit.getText().toString().trim(),
                            content_edit.getText().toString().trim());
                    break;
                case R.id.user_layout:
                    mLogic.onGotUserSelect();
                    break;
            }
        }

        @Override
        public void onProgress(long RowId, String[] path, int offset, long len)
        {

        }

        @Override
        public void onUploadComplete()
        {
            // Passes this listener along; it also implements UpFileAsyncTask.OnUpFileListener,
            // whose callbacks are onFailed and onComplete below.
            mLogic.onUploadComplete(content_edit.getText().toString().trim(), this);
        }

        @Override
        public void onFailed(long RowId, String[] path)
        {
            mLogic.onFailed();
        }

        @Override
        public void onComplete(long RowId, String[] path, String[] fileIds)
        {
            // Only the first file id is used, and the title is read again at this point, so edits
            // made during the upload are included.
            mLogic.onCompleteHtml(title_edit.getText().toString().trim(), fileIds[0]);
        }

    }

    protected void onUploadFile()
    {
        mUploadManager.onUploadFile();
    }

    protected void onCancelDialog()
    {
        mUploadManager.cancelDialog();
    }

    protected void onShowUser(String user)
    {
        user_text.setText(user);
    }

    private void onHideInputKeyboard()
    {
        AndroidSystem.getIntent().onHideInputKeyboard(NoticeCreateActivity.this, title_edit);
    }
}
