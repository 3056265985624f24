/*
 * Drives the contact list screen: it loads contacts from SQLite on a worker thread, groups their
 * ids by initial letter into ContactsData, and answers search, filter, scrolling and clicks.
 * Display work is posted back through a Handler created with this object, so getContacts and the
 * refresh callbacks run on that thread. A receiver reloads the list on server updates, and
 * onActivityResult regroups or redraws using the result codes the detail screen sets.
 */
package com.quadalix.cn.customer.contacts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.oa.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.talbenor.data.TeamApplication;

public class ContactsLogic {

	private ContactsAcitvity mContacts;
	private CustomerJsonManager mJsonManager;
	private TeamApplication mApplication;
	private ContactsReceiver mReceiver;

	private ArrayList<String> mList;
	private ContactsData mContactsData;
	/**
	 * Index into contactsSift: 0 shows all contacts, 1 only those with the responsible flag, and
	 * -1 is set after a staff member is picked.
	 */
	private int ScreenType;
	private final String[] contactsSift;
	private final int all_type = 0, responsible_type = 1;
	private int UserId;
	/**
	 * Five background drawables exposed for the name badges of list items.
	 */
	private int [] name_bg;
	
	public int[] getName_bg() {
		return name_bg;
	}

	public ContactsLogic(ContactsAcitvity mContacts) {
		this.mContacts = mContacts;
		mApplication = (TeamApplication) mContacts.getApplication();
		mJsonManager = new CustomerJsonManager(mApplication);
		mContactsData = new ContactsData();
		mList = new ArrayList<String>();
		contactsSift = mContacts.getResources().getStringArray(R.array.contacts_sift);
		
		name_bg=new int[]{R.drawable.contacts_item_name_bg_1,
				R.drawable.contacts_item_name_bg_2,
				R.drawable.contacts_item_name_bg_3,
				R.drawable.contacts_item_name_bg_4,
				R.drawable.contacts_item_name_bg_5};
	}

	protected void onRegisterReceiver() {
		mReceiver = new ContactsReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		if (Build.VERSION.SDK_INT >= 33) {
			mContacts.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContacts.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver() {
		mContacts.unregisterReceiver(mReceiver);
	}

	protected String[] getContactsSift() {
		return contactsSift;
	}

	protected int getScreenType() {
		return ScreenType;
	}

	protected void initData() {
		// Codes 65 to 90 add the index letters A to Z, with # after them for names that start with
		// no letter.
		for (int i = 65; i < 91; i++) {
			mList.add(((char) i) + "");
		}
		
		mList.add("#");
		mContacts.onShowTitle(contactsSift[ScreenType]);
		// SQLite is read off the calling thread; grouping and redraw are posted back through
		// handler.
		new Thread(){
			public void run(){
				mApplication.getSQLiteHelper().queryContacter(mContacts, mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(), mApplication.getCustomerData());
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						getContacts();
					}
				});
			}
		}.start();
		onRegisterReceiver();
	}

	private void initArrSize(int all, int responsible, int under){
		
	}
	
	protected ContactsData getContactsData() {
		return mContactsData;
	}

	protected ArrayList<String> getList() {
		return mList;
	}

	protected void onSiftTitle(int index) {
		// Out-of-range indexes are ignored, leaving the filter and title as they were.
		if(index >= 0 && index < contactsSift.length){
			mContacts.onShowTitle(contactsSift[index]);
			ScreenType = index;
			getContacts();
		}
	}

	@SuppressLint("DefaultLocale")
	protected void onSearchList(String search) {
		// The old hits are cleared first, so an empty query leaves an empty result list.
		mContactsData.clearSearchList();
		if (!TextUtils.isEmpty(search)) {
			String s = search.toLowerCase();
			for (int i = 0; i < mApplication.getCustomerData().getContacterListSize(); i++) {
				int cut_id = mApplication.getCustomerData().getContacterListItem(i);
				ContacterItem item = mApplication.getCustomerData().getContacterMap(cut_id);
				String name = item.getContacter_name().toLowerCase();
				// The query is lowercased and matched as a substring of the lowercased name or of
				// either spelling form; "li" matches a contact whose spelling form contains li.
				if (name.indexOf(s) != -1 || item.getSprll1().indexOf(s) != -1 || item.getSprll2().indexOf(s) != -1) {
					mContactsData.addSearchList(cut_id);
				}
			}
			// The view handled by onShowVisibility becomes visible only when the search found
			// nothing.
			mContacts.onShowVisibility(mContactsData.getSearchListSize() <= 0 ? View.VISIBLE : View.GONE);
			mContacts.onNotifySearchDataSetChanged();
		} else {
			mContacts.onShowVisibility(View.GONE);
			mContacts.onNotifySearchDataSetChanged();
		}
	}

	@SuppressLint("DefaultLocale")
	protected void getContacts(){
		mContactsData.clearAllContactList();
		int i = 0, responsible = 0, under = 0;
		// Iterating a copy keeps the loop unaffected if the shared list changes meanwhile.
		ArrayList<Integer> mContacterList = new ArrayList<Integer>(mApplication.getCustomerData().getContacterList());
		for (; i < mContacterList.size(); i++) {
			int cut_id = mContacterList.get(i);
			ContacterItem item = mApplication.getCustomerData().getContacterMap(cut_id);
			// Responsible or joined contacts are counted together, and under contacts separately.
			if(item.getResponsible() == 1 || item.getJoined() == 1){
				responsible ++;
			}
			if(item.getUnder() == 1){
				under ++;
			}
			String regex = "^[A-Za-z]+$";
			String str = "";
			// Grouping uses the first character of the second spelling form; an empty form, or a
			// first character that is not an ASCII letter, files the contact under #. A form
			// starting with z goes under Z.
			if(!TextUtils.isEmpty(item.getSprll2())){
				str = str+item.getSprll2().charAt(0);	
			}else{
				str="#";
			}
			if(ScreenType == responsible_type && item.getResponsible() == 1){
				if(str.matches(regex)){
					mContactsData.addInitialList(str.toUpperCase());
					mContactsData.addContactList(str.toUpperCase(), cut_id);
				} else {
					mContactsData.addInitialList("#");
					mContactsData.addContactList("#", cut_id);
				}
			}else if(ScreenType == all_type){
				if(str.matches(regex)){
					mContactsData.addInitialList(str.toUpperCase());
					mContactsData.addContactList(str.toUpperCase(), cut_id);
				} else {
					mContactsData.addInitialList("#");
					mContactsData.addContactList("#", cut_id);
				}
			}
		}

		// "#" always sorts after the letters
		Collections.sort(mContactsData.getInitialList(), new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				if (lhs.equals("#") && !rhs.equals("#")) {
					return 1;
				} else if (!lhs.equals("#") && rhs.equals("#")) {
					return -1;
				} else {
					return lhs.compareTo(rhs);
				}
			}
		});
		
		initArrSize(mApplication.getCustomerData().getContacterListSize(), responsible, under);
		mContacts.onNotifyDataSetChanged();
	}

	protected void setSelection(String str) {
		// A negative index means no group has that initial, and the jump is skipped.
		int index = mContactsData.indexOfInitialListSize(str);
		if (index >= 0) {
			mContacts.onSetSelectedGroup(index);
		}
	}

	protected void onHeadLoading() {
		byte[] data = mJsonManager.getContacterIdList();
		mApplication.getTcpManager().onAddSendData(true, data);
	}

	/**
	 * Created when the object is built, so posted work runs on that thread's Looper.
	 */
	private Handler handler = new Handler();
	/**
	 * Reloads the cache from SQLite off the calling thread, then ends the pull-to-refresh and
	 * regroups.
	 */
	protected void onRevGetContacterList() {
		new Thread(){
			public void run(){
				mApplication.getSQLiteHelper().queryContacter(mContacts, mApplication.getUserInfo().getTeamId(), mApplication.getUserInfo().getUserId(), mApplication.getCustomerData());
				handler.post(new Runnable() {
					@Override
					public void run() {
						mContacts.onRefreshComplete();
						getContacts();
					}
				});
			}
		}.start();
	}

	protected void onChildClick(int groupPosition,int childPosition){
		// The group position picks an initial and the child position picks the id within that
		// group, so it must follow the grouping last built by getContacts.
		String initial = mContactsData.getInitialListItem(groupPosition);
		int ctt_id = mContactsData.getContactListItem(initial, childPosition);
		Intent intent = new Intent(mContacts, ContactsDetailInfoActivity.class);
		intent.putExtra("contacter_id", ctt_id);
		intent.putExtra("isEdit", true);
		// Request code 1 routes the detail screen's result back through onActivityResult.
		mContacts.startActivityForResult(intent, 1);
	}

	protected void onItemClick(int position){
		int ctt_id = mContactsData.getSearchListItem(position);
		Intent intent = new Intent(mContacts, ContactsDetailInfoActivity.class);
		intent.putExtra("contacter_id", ctt_id);
		intent.putExtra("isEdit", true);
		mContacts.startActivityForResult(intent, 1);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// 10082 carries a chosen staff member, whose name becomes the title. 10043 follows an
		// in-place edit, so a redraw suffices; 10044 and 10042 need a full regroup.
		if(resultCode == 10082 && data != null){
			ScreenType = -1;
			UserId = data.getIntExtra("Staff_Id", 0);
			mContacts.onShowTitle(mApplication.getDepartData().getStaffMap(UserId).getUserName());
			getContacts();
		}else if(resultCode == 10043 && data != null){
			mContacts.onNotifyDataSetChanged();
		}else if(resultCode == 10044 && data != null){
			getContacts();
		}else if(resultCode == 10042){
			getContacts();
		}
	}

}
