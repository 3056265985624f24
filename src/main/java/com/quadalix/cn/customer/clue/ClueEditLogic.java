/*
 * Drives a one-field editor for a cached clue. The intent extras choose the field through
 * change_type, and initData shows that field's current value. onInputData keeps the typed text
 * within the length limit. onSave copies the cached clue, replaces the one field and queues a
 * request on the TCP manager. ClueEditReceiver hands the reply to onRevUpdateCustomerClue or
 * onRevUpdateClueContacter, which update the cached item and SQLite and then finish with result
 * 10101. initData must run before onSave, because it registers the receiver and sets content and
 * tempContent.
 */
package com.quadalix.cn.customer.clue;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.EditText;

import com.quadalix.cn.customer.CustomerJsonManager;
import com.quadalix.cn.customer.info.CustomerProgressJsonManager;
import com.quadalix.oa.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.TransToSpellLogic;

public class ClueEditLogic {
	
	private ClueEditActivity mClueEdit;
	private TeamApplication ta;
	private TeamToast mToast;
	private CustomerJsonManager mJsonManager;
	
	private ClueItem mItem;
	private ClueEditReceiver mReceiver;
	
	/**
	 * All three come from intent extras that default to 0. If "len" is missing, MaxLen is 0, so
	 * onInputData rejects any text that is not blank after trimming.
	 */
	private final int MaxLen;
	private final int clue_id;
	private final int change_type;
	
	public ClueEditLogic(ClueEditActivity mClueEdit) {
		this.mClueEdit = mClueEdit;
		this.ta = (TeamApplication) mClueEdit.getApplication();
		this.mJsonManager = new CustomerJsonManager(ta);
		this.mToast =  TeamToast.getToast(mClueEdit);
		
		this.MaxLen = mClueEdit.getIntent().getIntExtra("len", 0);
		this.clue_id = mClueEdit.getIntent().getIntExtra("clue_id", 0);
		this.change_type = mClueEdit.getIntent().getIntExtra("modify_type", 0);
		this.mItem = ta.getCustomerData().getClueMap(clue_id);
	}
	
	/**
	 * Each call creates a new receiver and overwrites mReceiver, so it must be paired with exactly
	 * one onUnRegisterReceiver.
	 */
	protected void onRegisterReceiver() {
		mReceiver = new ClueEditReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.work.data.JsonClient.Action");
		mClueEdit.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver() {
		mClueEdit.unregisterReceiver(mReceiver);
	}
	
	
	protected void initData() {
		onRegisterReceiver();
		// Cases 2 and 6 edit the clue name and address, and cases 8 to 11 edit the contacter's
		// fields. Any other value, including the default 0, edits the note. Cases 10 and 11 also
		// switch the editor's input type.
		switch (change_type) {
		case 2:
			mClueEdit.onShowTitle(R.string.clue_name_title);
			content = mItem.getClue_name();
			break;
		case 6:
			mClueEdit.onShowTitle(R.string.customer_info_addr_title);
			content = mItem.getAddress();
			break;
			
		case 8:
			mClueEdit.onShowTitle(R.string.regist_contact);
			content = mItem.getConItem().getContacter_name();
			break;
		case 9:
			mClueEdit.onShowTitle(R.string.position_text);
			content = mItem.getConItem().getJob();
			break;
		case 10:
			mClueEdit.onShowTitle(R.string.tele_text);
			mClueEdit.onShowInputType();
			content = mItem.getConItem().getTele();
			break;
		case 11:
			mClueEdit.onShowTitle(R.string.phone_text);
			mClueEdit.onShowInputType();
			content = mItem.getConItem().getMobile();
			break;
			
		default:
			mClueEdit.onShowTitle(R.string.crm_customer_note);
			content = mItem.getNote();
			break;
		}
		// tempContent keeps the starting value, so getUpdateClueInfo can skip the request when
		// nothing changed.
		tempContent = content;
		mClueEdit.onShowContent(content);
	}
	
	private String content;
	private String tempContent;
	/**
	 * The length is checked after trimming, and only trimmed text is stored. With MaxLen 5, typing
	 * "abcdef" puts the last accepted content back into the field and shows a toast, while "  abc
	 * " is stored as "abc".
	 */
	protected void onInputData(String text, EditText content_edit) {
		if (text.trim().length() > MaxLen) {
			content_edit.setText(content);
			mToast.showToast(R.string.input_limit_tips);
		}else {
			content = text.trim();
		}
	}

	/**
	 * Edits go into a fresh copy, so the cached mItem stays as it was until the server confirms.
	 * Only case 2 passes its own change_type on; the other clue-data cases pass 0. An empty clue
	 * name or contact name is refused with a toast, but the other fields may be saved empty.
	 */
	protected void onSave() {
		ClueItem mItem = new ClueItem();
		mItem.setClue_id(clue_id);
		onCopyClueItem(this.mItem, mItem);
		switch (change_type) {
		case 2:
			mItem.setClue_name(content);
			if (TextUtils.isEmpty(content)) {
				mToast.showToast(R.string.crm_customer_name_input_tips);
			}else {
				getUpdateClueInfo(change_type, mItem, true);
			}
			break;
		case 6:
			mItem.setAddress(content);
			getUpdateClueInfo(0, mItem, true);
			break;
			
		case 8:
			if (TextUtils.isEmpty(content)) {
				mToast.showToast(R.string.clue_contacts_input_tips);
			}else {
				mItem.getConItem().setContacter_name(content);
				getUpdateClueInfo(0, mItem, false);
			}
			break;
		case 9:
			mItem.getConItem().setJob(content);
			getUpdateClueInfo(0, mItem, false);
			break;
		case 10:
			mItem.getConItem().setTele(content);
			getUpdateClueInfo(0, mItem, false);
			break;
		case 11:
			mItem.getConItem().setMobile(content);
			getUpdateClueInfo(0, mItem, false);
			break;
			
		default:
			mItem.setNote(content);
			getUpdateClueInfo(0, mItem, true);
			break;
		}
	}
	
	/**
	 * Copies each scalar field, then each contacter field into the ConItem that disItem already
	 * holds. Fields not listed here, such as the update time and the spell fields, keep the values
	 * a new ClueItem has.
	 */
	private void onCopyClueItem(ClueItem item, ClueItem disItem) {
		disItem.setClue_name(item.getClue_name());
		disItem.setLeader_id(item.getLeader_id());
		disItem.setStatus(item.getStatus());
		disItem.setBusiness(item.getBusiness());
		disItem.setProvince(item.getProvince());
		disItem.setCity(item.getCity());
		disItem.setAddress(item.getAddress());
		disItem.setNote(item.getNote());
		
		disItem.getConItem().setContacter_id(item.getConItem().getContacter_id());
		disItem.getConItem().setContacter_name(item.getConItem().getContacter_name());
		disItem.getConItem().setJob(item.getConItem().getJob());
		disItem.getConItem().setMobile(item.getConItem().getMobile());
		disItem.getConItem().setTele(item.getConItem().getTele());
	}
	
	/**
	 * The change_type parameter hides the field of the same name. isData picks the clue-info
	 * request or the contacter request, which is keyed by the field clue_id. The progress dialog
	 * stays up until a reply handler cancels it. If nothing changed, no request is sent and the
	 * editor finishes at once with "save ok".
	 */
	private void getUpdateClueInfo(int change_type, ClueItem mItem, boolean isData) {
		if (!content.equals(tempContent)) {
			mClueEdit.onShowProgressDialog();
			byte[]data;
			if (isData) {
				data = mJsonManager.getUpdateClueInfo(change_type, mItem);
				ta.getTcpManager().onAddSendData(true, data);
			}else {
				data = mJsonManager.getUpdateClueContacter(clue_id, mItem.getConItem());
				ta.getTcpManager().onAddSendData(true, data);
			}
		}else {
			mToast.showToast(R.string.save_ok);
			mClueEdit.finish();
		}
	}
	
	/**
	 * The local clue_id hides the field, so replies for any other clue are ignored and leave the
	 * dialog up. A result below 20000 counts as success. On success the handler asks for the
	 * clue's progress list again, stamps the update time and writes content into the shared cached
	 * item.
	 */
	protected void onRevUpdateCustomerClue(String json) {
		int result = mJsonManager.getJsonResult(json);
		int clue_id = mJsonManager.getJsonClueId(json);
		if (clue_id == this.clue_id) {
			mClueEdit.onCancelProgressDialog();
			if (result < 20000) {
				mToast.showToast(R.string.save_ok);
				new CustomerProgressJsonManager(mClueEdit).getJsonGetProgressIDList(clue_id, 0);
				mItem.setUpdate_time(ta.getCurrSystermTime());
				switch (change_type) {
				case 2:
					mItem.setClue_name(content);
					// Renaming also recomputes the two spell fields from the new name, taken from
					// elements 0 and 1 of the returned array.
					String[] sprll = TransToSpellLogic.getInstance().getSpells(content);
					mItem.setSprll1(sprll[0]);
					mItem.setSprll2(sprll[1]);
					break;
				case 6:
					mItem.setAddress(content);
					break;
				default:
					mItem.setNote(content);
					break;
				}
				int teamId = ta.getUserInfo().getTeamId();
				int userId = ta.getUserInfo().getUserId();
				// The update is stored under the current team and user. Result 10101 carries
				// modify_type so the caller knows which field changed.
				ta.getSQLiteHelper().updateClueInfo(ta, teamId, userId, mItem);
				Intent data = new Intent();
				data.putExtra("modify_type", change_type);
				mClueEdit.setResult(10101, data);
				mClueEdit.finish();
			}else {
				mToast.showToast(R.string.save_failed);
			}
		}
	}
	
	/**
	 * Handles replies to contacter edits (cases 8 to 11). Unlike the clue-info handler, it neither
	 * stamps an update time nor requests the progress list again.
	 */
	protected void onRevUpdateClueContacter(String json) {
		int result = mJsonManager.getJsonResult(json);
		int clue_id = mJsonManager.getJsonClueId(json);
		if (clue_id == this.clue_id) {
			mClueEdit.onCancelProgressDialog();
			if (result < 20000) {
				mToast.showToast(R.string.save_ok);
				switch (change_type) {
				case 8:
					mItem.getConItem().setContacter_name(content);
					break;
				case 9:
					mItem.getConItem().setJob(content);
					break;
				case 10:
					mItem.getConItem().setTele(content);
					break;
				case 11:
					mItem.getConItem().setMobile(content);
					break;

				default:
					break;
				}
				ta.getSQLiteHelper().updateClueInfo(ta, 
						ta.getUserInfo().getTeamId(), ta.getUserInfo().getUserId(), mItem);
				Intent data = new Intent();
				data.putExtra("modify_type", change_type);
				mClueEdit.setResult(10101, data);
				mClueEdit.finish();
			}else {
				mToast.showToast(R.string.save_failed);
			}
		}
	}
}
