/*
 * Lists the signed-in user and the related accounts held in RelationData, with an edit mode that
 * reveals a delete button on each row. All clicks go through one RelationListener. The add button
 * and row taps go to RelationLogic, and delete buttons open AccCancelDialog, whose confirmation
 * reaches RelationLogic.onDeleteRelation. Expired accounts can be shown through AccExpiredDialog.
 * The logic's receiver is registered at the end of init and unregistered in onDestroy.
 */
package com.quadalix.cn.relation;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.oa.R;
import com.quadalix.view.MyListView;

import org.talbenor.data.UserInfo;

public class RelationActivity extends MyActivity {
	
	private TextView editBtn;
	private MyListView accListView;
	private AccExpiredDialog accExpiredDialog;
	private AccCancelDialog accCancelDialog;
	private RelationAdapter adapter;
	private RelationLogic mLogic;
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accassociation);
		init();
	}
	
	@Override
	protected void onRestart() {
		// A screen such as AddRelationActivity may have changed RelationData while this one was
		// stopped, so the list and the edit button are refreshed here.
		adapter.notifyDataSetChanged();
		showEditBtn();
		super.onRestart();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLogic.onUnRegisterReceiver();
	}
	
	private void init(){
		mLogic = new RelationLogic(this);
		editBtn = (TextView) findViewById(R.id.edit_text);
		accListView = (MyListView) findViewById(R.id.acc_listview);
		RelationListener listener = new RelationListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		editBtn.setOnClickListener(listener);
		findViewById(R.id.acc_add).setOnClickListener(listener);
		accListView.setOnItemClickListener(listener);
		// A transparent selector removes the highlight when a row is pressed.
		accListView.setSelector(new ColorDrawable(0));
		accExpiredDialog = new AccExpiredDialog(this);
		accCancelDialog = new AccCancelDialog(this, listener);
		mProgressDialog = new ProgressDialog(this, listener);
		adapter = new RelationAdapter(this, accListView);
		accListView.setAdapter(adapter);
		showEditBtn();
		mLogic.onRegisterReceiver();
	}
	
	protected void onNotifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}
	
	protected void showEditBtn() {
		// INVISIBLE rather than GONE keeps the button's layout space when there are no related
		// accounts.
		if(RelationData.getIntence().getCount() > 0){
			editBtn.setVisibility(View.VISIBLE);
		}else{
			editBtn.setVisibility(View.INVISIBLE);
		}
	}
	
	protected void showCancelAccDialog(int deleteIdx) {
		accCancelDialog.showDialog(deleteIdx);
	}
	
	protected void showAccExpiredDialog(UserInfo userInfo) {
		accExpiredDialog.showDialog(userInfo);
	}
	
	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.switch_processing_prompt);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	protected boolean isShowing() {
		return mProgressDialog.isShowing();
	}
	
	class RelationListener implements View.OnClickListener, AccCancelDialog.AccDeleteInterface,
			AdapterView.OnItemClickListener, ProgressDialog.CancelListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
				
			case R.id.edit_text:
				// The adapter toggles first, so the label follows the new state: entering edit
				// mode shows the cancel text.
				adapter.setEditStatus();
				if(adapter.isEditStatus()){
					editBtn.setText(R.string.cancel_text);
				}else{
					editBtn.setText(R.string.edit_text);
				}
				break;
				
			case R.id.acc_add:
				mLogic.onAddRelation();
				break;
			}
		}

		@Override
		public void onDeleteAcc(int index) {
			mLogic.onDeleteRelation(index);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Row 0 is the signed-in user and is not clickable, and taps are ignored in edit mode.
			// The raw position is passed on unchanged, while the adapter maps position p to
			// RelationData index p minus one.
			if(position > 0 && !adapter.isEditStatus()){
				mLogic.onItemClick(position);
			}
		}

		@Override
		public void onCancel(String tag) {
		}
	}
}
