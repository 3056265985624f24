package com.quadalix.cn.apply;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyFragmentActivity;
import com.quadalix.cn.apply.create.CreateApplyActivity;
import com.quadalix.cn.apply.data.ModelData;
import com.quadalix.cn.main.VersionUpActivity;
import com.quadalix.oa.R;
import com.quadalix.view.MyViewPager;

import org.talbenor.data.TeamApplication;

public class ApplyFragmentActivity extends MyFragmentActivity{

	public static final String Check_Detail_RowId = "row_id";
	public static final String Check_Detail_isOnlyCopy = "isApply";

	public static final int RequestCode_Create = 241;
	public static final int ResultCode_Create = 242;

	private TextView apply_title;
	private ImageView iApprovalLine,iApplyLine,iCopyLine;
	private TextView iApprovalText,iApplyText,iCopyText;
	private ImageView iApprovalNewFlag,iApplyNewFlag,iCopyNewFlag;

	private MyViewPager viewPager;
	private ApplyPagerAdapter pagerAdapter;
	private int currItemIdx;

	private ApplySiftMenu menuSift;
	private ApplyCreateMenu menuCreate;
	private ApplyFragmentReceiver receiver;
	private int siftModelType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_apply);
		init();
	}

	@Override
	protected void onRestart() {
		updateUIData();
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(requestCode == RequestCode_Create && resultCode== ResultCode_Create){

			currItemIdx = 1;
			viewPager.setCurrentItem(currItemIdx,false);
		}
	}

	private void init(){

		apply_title = (TextView) findViewById(R.id.apply_title);
		TextView createTv = (TextView) findViewById(R.id.create_text);
		iApprovalText = (TextView) findViewById(R.id.apply_i_approval_text);
		iApprovalNewFlag = (ImageView) findViewById(R.id.apply_i_approval_new_flag);
		iApprovalLine = (ImageView) findViewById(R.id.apply_i_approval_line);
		FrameLayout iApplyLayout = (FrameLayout) findViewById(R.id.apply_i_apply_layout);
		iApplyText = (TextView) findViewById(R.id.apply_i_apply_text);
		iApplyNewFlag = (ImageView) findViewById(R.id.apply_i_apply_new_flag);
		iApplyLine = (ImageView) findViewById(R.id.apply_i_apply_line);
		iCopyText = (TextView) findViewById(R.id.apply_i_copy_text);
		iCopyNewFlag = (ImageView) findViewById(R.id.apply_i_copy_new_flag);
		iCopyLine = (ImageView) findViewById(R.id.apply_i_copy_line);
		viewPager = (MyViewPager) findViewById(R.id.viewpager);

		ImageView dataView = (ImageView) findViewById(R.id.bg_image);
		MyListener listener = new MyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.apply_title_layout).setOnClickListener(listener);
		createTv.setOnClickListener(listener);
		findViewById(R.id.apply_i_approval_layout).setOnClickListener(listener);
		iApplyLayout.setOnClickListener(listener);
		findViewById(R.id.apply_i_copy_layout).setOnClickListener(listener);
		viewPager.setOnPageChangeListener(listener);

		receiver = new ApplyFragmentReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		registerReceiver(receiver, filter);

		pagerAdapter = new ApplyPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);

		menuSift = new ApplySiftMenu(this,findViewById(R.id.navigation_layout), dataView, (ImageView)findViewById(R.id.title_arrow), listener);
		menuCreate = new ApplyCreateMenu(this, createTv, dataView, listener);
		viewPager.setCurrentItem(currItemIdx);

		updateUIData();
	}

	private void showTitle(String title){

		apply_title.setText(title);
	}

	private void showPage(int pageIdx){

		Resources res = getResources();
		if(pageIdx == 0){
			iApprovalText.setTextColor(res.getColor(R.color.text_129cff));
			iApprovalLine.setBackgroundColor(res.getColor(R.color.item_line_129cff));
			iApplyText.setTextColor(res.getColor(R.color.text_989898));
			iApplyLine.setBackgroundColor(res.getColor(R.color.item_line_dce1e8));
			iCopyText.setTextColor(res.getColor(R.color.text_989898));
			iCopyLine.setBackgroundColor(res.getColor(R.color.item_line_dce1e8));
		}else if(pageIdx == 1){
			iApprovalText.setTextColor(res.getColor(R.color.text_989898));
			iApprovalLine.setBackgroundColor(res.getColor(R.color.item_line_dce1e8));
			iApplyText.setTextColor(res.getColor(R.color.text_129cff));
			iApplyLine.setBackgroundColor(res.getColor(R.color.item_line_129cff));
			iCopyText.setTextColor(res.getColor(R.color.text_989898));
			iCopyLine.setBackgroundColor(res.getColor(R.color.item_line_dce1e8));
		}else if(pageIdx == 2){
			iApprovalText.setTextColor(res.getColor(R.color.text_989898));
			iApprovalLine.setBackgroundColor(res.getColor(R.color.item_line_dce1e8));
			iApplyText.setTextColor(res.getColor(R.color.text_989898));
			iApplyLine.setBackgroundColor(res.getColor(R.color.item_line_dce1e8));
			iCopyText.setTextColor(res.getColor(R.color.text_129cff));
			iCopyLine.setBackgroundColor(res.getColor(R.color.item_line_129cff));
		}
	}

	private void showApprovalNewFlag(boolean isHasNew){

		int i = isHasNew?View.VISIBLE:View.INVISIBLE;
		iApprovalNewFlag.setVisibility(i);
	}

	private void showApplyNewFlag(boolean isHasNew){

		int i = isHasNew?View.VISIBLE:View.INVISIBLE;
		iApplyNewFlag.setVisibility(i);
	}

	private void showCopyNewFlag(boolean isHasNew){

		int i = isHasNew?View.VISIBLE:View.INVISIBLE;
		iCopyNewFlag.setVisibility(i);
	}

	@SuppressWarnings("unchecked")
	protected void updateUIData(){

		TeamApplication ta = (TeamApplication) getApplication();
		int userId = ta.getUserInfo().getUserId();
		int teamId = ta.getUserInfo().getTeamId();

		int []nums = ta.getSQLiteHelper().queryApprovalNotRead(this, teamId, userId);
		showApplyNewFlag(nums[0] > 0);
		showApprovalNewFlag(nums[1] > 0);
		showCopyNewFlag(nums[2] > 0);
		ta.getSQLiteHelper().queryApprovalList(this, teamId, userId, ta.getApplyData());
		pagerAdapter.onNotifyDataChange();
	}

	protected int getSiftModelType(){
		return siftModelType;
	}

	private void onCreateApply(){

		TeamApplication ta = (TeamApplication) getApplication();

		if (ta.getUserInfo().getTeam_pay_type() == 10) {
			startActivity(new Intent(this,VersionUpActivity.class));
		} else {
			menuCreate.showMenu();
		}
	}

	/**************************************MyListener**********************************************************************************/

	private class MyListener implements View.OnClickListener, ViewPager.OnPageChangeListener, ModelSelectedListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.apply_title_layout:
				menuSift.showMenu();
				break;
			case R.id.create_text:
				onCreateApply();
				break;
			case R.id.apply_i_approval_layout:
				currItemIdx = 0;
				viewPager.setCurrentItem(currItemIdx,false);
				break;
			case R.id.apply_i_apply_layout:
				currItemIdx = 1;
				viewPager.setCurrentItem(currItemIdx,false);
				break;
			case R.id.apply_i_copy_layout:
				currItemIdx = 2;
				viewPager.setCurrentItem(currItemIdx,false);
				break;
			default:
				break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			currItemIdx = arg0;
			showPage(arg0);
		}

		@Override
		public void onModelSelected(int type, ModelData data) {
			if (type == 0) {
				Intent intent = new Intent(ApplyFragmentActivity.this,CreateApplyActivity.class);
				intent.putExtra("template_type", data.getModelId());
				ApplyFragmentActivity.this.startActivityForResult(intent, RequestCode_Create);
			}else if(type== 1){
				siftModelType = data.getModelId();
				showTitle(data.getModelName());
				pagerAdapter.onSift(siftModelType);
			}
		}
	}
}
